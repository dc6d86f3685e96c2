/*
 * Loads account balances either from the cached "account_balances" page or from Api.checkBalances,
 * and posts the list to an optional LiveData. fetchAccountBalances chooses the path. A forced
 * refresh, or a cache that isCacheValid(120) rejects, goes to fetchAccountBalancesRemote;
 * otherwise the cached list is read. The remote path parses the reply, writes only non-empty
 * results back to the cache and posts them, and every failure posts an empty list.
 */
package com.mibezo.studentlink.repo

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.keys
import com.google.gson.JsonArray
import com.mibezo.studentlink.Api
import com.mibezo.studentlink.db.DbPage
import com.mibezo.studentlink.models.AccountBalance
import com.mibezo.studentlink.models.Session
import com.mibezo.studentlink.util.gson
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AccountBalancesRepo : CoroutineScope {

    companion object {
        const val TAG = "AccountBalancesRepo"
    }

    private val accountBalancesDbPage: DbPage<List<AccountBalance>> by lazy {
        DbPage<List<AccountBalance>>("account_balances")
    }

    /**
     * This context has no Job, so each launch here is a top-level coroutine on the IO pool that
     * can be cancelled only through the Job it returns.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    fun fetchAccountBalances(
        forceRemote: Boolean,
        session: Session,
        liveBalances: MutableLiveData<List<AccountBalance>>?
    ): Job = launch {
        if (forceRemote) {
            // fetchAccountBalancesRemote launches in the repository's own scope, not as a child,
            // so the Job returned here may complete before the balances are posted.
            fetchAccountBalancesRemote(session, liveBalances)
            return@launch
        }

        if (!accountBalancesDbPage.isCacheValid(120).await()) {
            fetchAccountBalancesRemote(session, liveBalances)
        } else {
            // A missing cached page posts an empty list, not null.
            liveBalances?.postValue(accountBalancesDbPage.read().await() ?: emptyList())
        }
    }

    private fun fetchAccountBalancesRemote(
        session: Session,
        balancesList: MutableLiveData<List<AccountBalance>>?
    ): Job = launch {
        val result = Api.checkBalances(session).await()
        when (result) {
            is Result.Success -> {
                val balances = ArrayList<AccountBalance>()

                result.get().let {
                    Log.i(TAG, "CheckBalance Success: $it")
                    // Each key of each object becomes one balance: [{"a":"1","b":"2"}] yields two
                    // entries. A reply of another shape gives an empty list, as a failure does.
                    try {
                        gson.fromJson<JsonArray>(it).forEach {
                            val json = it.asJsonObject
                            json.keys().forEach {
                                balances.add(AccountBalance(it, json[it].asString))
                            }
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "check balances parse Failed", e)
                        // Drops any entries added before the failure, so a half-parsed reply is
                        // neither cached nor posted.
                        balances.clear()
                    }

                    // An empty result never overwrites the cached balances.
                    if (balances.isNotEmpty()) {
                        accountBalancesDbPage.write(balances)
                    }

                    balancesList?.postValue(balances)
                }

            }
            is Result.Failure -> {
                Log.e(TAG, "check balances Failed", result.getException().exception)
                balancesList?.postValue(emptyList())
            }

        }
    }
}
