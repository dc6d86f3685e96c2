/*
 * Holds one account history response for the UI. accountHistory() creates the holder on its first
 * call, and attemptAccountHistory passes that holder, the session and forceRemote to a lazily
 * built AccountHistoryRepo, which fills it.
 */
package com.mibezo.studentlink.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mibezo.studentlink.models.AccountHistoryResponse
import com.mibezo.studentlink.models.Session
import com.mibezo.studentlink.repo.AccountHistoryRepo

class AccountHistoryViewModel: ViewModel() {
    companion object {
        const val TAG = "AccountHistoryViewModel"
    }

    private var _accountHistory: MutableLiveData<AccountHistoryResponse>? = null
    fun accountHistory(): LiveData<AccountHistoryResponse> {
        if (_accountHistory == null) {
            _accountHistory = MutableLiveData()
        }
        return _accountHistory!!
    }

    private val repo: AccountHistoryRepo by lazy {
        AccountHistoryRepo()
    }

    /**
     * The holder stays null until accountHistory() has run once, so get it before fetching.
     */
    fun attemptAccountHistory(forceRemote: Boolean, session: Session) {
        repo.fetchAccountHistory(forceRemote, session, _accountHistory)
    }
}
