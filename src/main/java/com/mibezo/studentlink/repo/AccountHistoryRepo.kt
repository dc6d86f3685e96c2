/*
 * Serves account history from the cached "account_history" page or from Api.accountHistory, and
 * posts it to an optional LiveData. fetchAccountHistory fetches remotely when forced or when
 * isCacheValid(120) rejects the cache; otherwise it posts the cached response.
 * fetchAccountHistoryRemote runs the reply through AccountHistoryResponse.Deserializer, then
 * caches and posts a parsed result. On a null parse, an exception or a network failure it posts a
 * default AccountHistoryResponse(), so observers still get a value.
 */
package com.mibezo.studentlink.repo

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.github.kittinunf.result.Result
import com.mibezo.studentlink.Api
import com.mibezo.studentlink.db.DbPage
import com.mibezo.studentlink.models.AccountHistoryResponse
import com.mibezo.studentlink.models.Session
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AccountHistoryRepo : CoroutineScope {

    companion object {
        const val TAG = "AccountHistoryRepo"
    }

    private val accountHistoryDbPage: DbPage<AccountHistoryResponse> by lazy {
        DbPage<AccountHistoryResponse>("account_history")
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    fun fetchAccountHistory(
        forceRemote: Boolean,
        session: Session,
        liveAccountHistory: MutableLiveData<AccountHistoryResponse>?
    ): Job = launch {
        if (forceRemote) {
            // The remote fetch is launched in this class's scope rather than as a child, so the
            // returned Job does not wait for it to finish.
            fetchAccountHistoryRemote(session, liveAccountHistory)
            return@launch
        }

        if (!accountHistoryDbPage.isCacheValid(120).await()) {
            fetchAccountHistoryRemote(session, liveAccountHistory)
        } else {
            // When no LiveData is given, the cache is not read at all.
            liveAccountHistory?.let {
                it.postValue(accountHistoryDbPage.read().await() ?: AccountHistoryResponse())
            }
        }
    }

    private fun fetchAccountHistoryRemote(
        session: Session,
        accountHistoryResponse: MutableLiveData<AccountHistoryResponse>?
    ): Job = launch {

        val result = Api.accountHistory(session).await()
        when (result) {
            is Result.Success -> {
                val historyResponse = result.get()
                Log.i(TAG, "accountHistory() success!: $historyResponse")
                try {
                    // The parsed response is written to the cache before it is posted. The run
                    // branch fires only when deserialize returns null, because postValue yields
                    // Unit.
                    AccountHistoryResponse.Deserializer.deserialize(historyResponse)?.let { res ->
                        accountHistoryDbPage.write(res)
                        accountHistoryResponse?.postValue(res)
                    } ?: run {
                        accountHistoryResponse?.postValue(AccountHistoryResponse())
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "error parsing account history response", e)
                    accountHistoryResponse?.postValue(AccountHistoryResponse())
                }
            }
            is Result.Failure -> {
                // A network failure also posts the default response instead of leaving the
                // LiveData unchanged.
                Log.e(TAG, "attemptAccountHistory Failed", result.getException().exception)
                accountHistoryResponse?.postValue(AccountHistoryResponse())
            }
        }
    }
}
