/*
 * Keeps login state for the UI in three holders: stored login data, a login error message and the
 * current session, each created on its getter's first call. Every fetch or login method passes its
 * holders to one lazily built AuthRepo, which fills them. attemptLogin gets both the session and
 * error holders, so a single attempt can report either outcome.
 */
package com.mibezo.studentlink.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mibezo.studentlink.models.LoginData
import com.mibezo.studentlink.models.Session
import com.mibezo.studentlink.repo.AuthRepo

class AuthViewModel : ViewModel() {
    private var _loginData: MutableLiveData<LoginData>? = null
    fun loginData(): LiveData<LoginData> {
        if (_loginData == null) {
            _loginData = MutableLiveData()
        }
        return _loginData!!
    }

    private var _loginError: MutableLiveData<String?>? = null
    fun loginError(): LiveData<String?> {
        if (_loginError == null) {
            _loginError = MutableLiveData()
        }
        return _loginError!!
    }

    private var _session: MutableLiveData<Session?>? = null
    fun session(): LiveData<Session?> {
        if (_session == null) {
            _session = MutableLiveData()
        }
        return _session!!
    }

    private val repo: AuthRepo by lazy {
        AuthRepo()
    }

    fun fetchLoginData() {
        repo.fetchLoginData(_loginData)
    }

    fun fetchSession() {
        Log.i("AuthRepo", "fetching sesh in auth repo")
        repo.fetchSession(_session)
    }

    /**
     * Call session() and loginError() first, because any holder not yet created is passed as null.
     */
    fun attemptLogin(
        loginData: LoginData
    ) {
        repo.attemptLogin(loginData, _session, _loginError)
    }

    fun saveSessionKey(sKey: String) {
        repo.saveSessionKey(_session, sKey)
    }

    fun clearLoginError() {
        // postValue can be called from any thread. The safe call does nothing if loginError() has
        // never been called.
        _loginError?.postValue(null)
    }
}
