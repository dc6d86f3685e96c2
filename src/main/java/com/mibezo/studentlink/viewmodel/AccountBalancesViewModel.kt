/*
 * Holds account balances for the UI. accountBalances() creates the holder on its first call and
 * returns it read-only, and fetchAccountBalances passes that same holder, the session and
 * forceRemote to a lazily built AccountBalancesRepo, which fills it.
 */
package com.mibezo.studentlink.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mibezo.studentlink.models.AccountBalance
import com.mibezo.studentlink.models.Session
import com.mibezo.studentlink.repo.AccountBalancesRepo

class AccountBalancesViewModel : ViewModel() {
    private var _accountBalances: MutableLiveData<List<AccountBalance>>? = null
    fun accountBalances(): LiveData<List<AccountBalance>> {
        if (_accountBalances == null) {
            _accountBalances = MutableLiveData()
        }
        return _accountBalances!!
    }

    private val repo: AccountBalancesRepo by lazy {
        AccountBalancesRepo()
    }

    /**
     * Call accountBalances() first, because until then the holder is null and null is passed on.
     */
    fun fetchAccountBalances(forceRemote: Boolean, session: Session) {
        repo.fetchAccountBalances(forceRemote, session, _accountBalances)
    }
}
