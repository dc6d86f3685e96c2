/*
 * Supplies the help text to observers, reading the copy cached under "info_text" unless a refresh
 * is forced or the cache check fails, in which case it fetches from Api, caches the parsed result
 * and posts it. Errors reach the optional error LiveData as one fixed message.
 */
package com.mibezo.studentlink.repo

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.github.kittinunf.result.Result
import com.mibezo.studentlink.Api
import com.mibezo.studentlink.db.DbPage
import com.mibezo.studentlink.models.InfoText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class InfoTextRepo: CoroutineScope {
    companion object {
        private const val TAG = "InfoTextRepo"
        private const val ERROR = "An error occurred when fetching help information please try again"
    }

    /**
     * Everything runs on the IO pool, hence postValue.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    private val infoTextDbPage by lazy { DbPage<InfoText>("info_text") }

    fun fetchInfoText(forceRemote: Boolean, liveInfoText: MutableLiveData<InfoText>?,
                      liveError: MutableLiveData<String>?) = launch {
        when {
            forceRemote -> fetchInfoTextRemote(liveInfoText, liveError)
            // The remote fetch starts as a separate coroutine in this scope, so the Job returned
            // here can finish before it.
            !infoTextDbPage.isCacheValid(120).await() -> fetchInfoTextRemote(liveInfoText, liveError)
            else -> liveInfoText?.postValue(infoTextDbPage.read().await())
        }
    }

    private fun fetchInfoTextRemote(liveInfoText: MutableLiveData<InfoText>?, liveError: MutableLiveData<String>?) = launch {
        when(val result = Api.fetchInfoText().await()) {
            is Result.Success -> {
                result.value.let {
                    Log.i(TAG, "fetchInfoText success: \n$it")
                    // A null parse posts ERROR; a parsed value is cached before being posted.
                    InfoText.Deserializer.deserialize(it)?.let {
                        infoTextDbPage.write(it)
                        liveInfoText?.postValue(it)
                    } ?: run { liveError?.postValue(ERROR) }
                }
            }
            is Result.Failure -> {
                Log.e(TAG, "fetchInfoText failed", result.getException().exception)
                liveError?.postValue(ERROR)
            }
        }
    }
}
