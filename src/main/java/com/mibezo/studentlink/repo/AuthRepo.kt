/*
 * Keeps saved login credentials and the current session in two DbPage stores, and uses Api to log
 * in and to check sessions. Every method launches a coroutine and returns its Job, so results
 * reach callers later through postValue on the LiveData they pass in. fetchSession reads the
 * stored session and hands it to checkSession, which asks the server whether it is still valid. If
 * it is not, refreshSession logs in again with the saved credentials, and it posts null when that
 * is impossible.
 */
package com.mibezo.studentlink.repo

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.mibezo.studentlink.Api
import com.mibezo.studentlink.db.DbPage
import com.mibezo.studentlink.models.LoginData
import com.mibezo.studentlink.models.Session
import com.mibezo.studentlink.models.SessionValid
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AuthRepo : CoroutineScope {

    /**
     * The context holds only Dispatchers.IO and no Job, so each launch runs on IO with no parent,
     * and the coroutines can't be cancelled together through this scope.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    /**
     * The lazy delegate creates each store on first use, not when AuthRepo is built.
     */
    private val loginDataDbPage: DbPage<LoginData> by lazy {
        DbPage<LoginData>("login_data")
    }

    private val sessionDbPage: DbPage<Session> by lazy {
        DbPage<Session>("current_session")
    }

    fun fetchLoginData(loginData: MutableLiveData<LoginData>?) = launch {
        loginData ?: return@launch

        // Falls back to an empty LoginData when nothing has been stored yet.
        loginData.postValue(loginDataDbPage.read().await() ?: LoginData())
    }

    fun attemptLogin(loginData: LoginData, liveSession: MutableLiveData<Session?>?, liveError: MutableLiveData<String?>?) = launch {
        Api.login(loginData).await().fold (
            { data ->
                Log.i(TAG, "Login Success")
                try {
                    // A null result writes nothing and posts nothing, not even an error.
                    val session = Session.Deserializer.deserialize(data)
                    session?.let {
                        // Credentials are saved only after the server returns a session that
                        // parses, so refreshSession can reuse them later.
                        loginDataDbPage.write(loginData)
                        sessionDbPage.write(it)
                        liveSession?.postValue(it)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Failed Parsing session", e)
                    liveError?.postValue(LOGIN_ERROR)
                }
            },
            { error ->
                Log.e(TAG, "attemptLogin Failed", error.exception)
                liveError?.postValue(LOGIN_ERROR)
            }
        )
    }

    fun saveSessionKey(liveSession: MutableLiveData<Session?>?, sKey: String?) = launch {
        // Wrap the raw key in the session payload format so it can be deserialized
        val data = "{skey : $sKey}"

        Session.Deserializer.deserialize(data)?.let {
            sessionDbPage.write(it)
            liveSession?.postValue(it)
        }
    }

    fun fetchSession(liveSession: MutableLiveData<Session?>?) = launch {
        Log.i(TAG, "fetchSession()")
        val session = sessionDbPage.read().await()
        Log.i(TAG, "session : ${session != null}")
        // With no stored session the server is never contacted and observers get null.
        session?.let {
            checkSession(liveSession, it)
        } ?: liveSession?.postValue(null)
    }

    private fun checkSession(liveSession: MutableLiveData<Session?>?, session: Session) = launch {
        Log.i(TAG, "checkSession")
        Api.checkSessionKey(session).await()
                .fold(
                    { data ->
                        try {
                            Log.i(TAG, "Result success")
                            SessionValid.Deserializer.deserialize(data).let {
                                // Only loggedIn equal to 1 counts as valid; a null parse result or
                                // any other value leads to a re-login.
                                if(it?.loggedIn == 1) {
                                    Log.i(TAG, "post session to liveData")
                                    liveSession?.postValue(session)
                                } else {
                                    // refreshSession launches its own coroutine, so this one ends
                                    // without waiting for it.
                                    refreshSession(liveSession)
                                }
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "failed to parse check session", e)
                            refreshSession(liveSession)
                        }
                    },
                    { error ->
                        Log.e(TAG, "checkSession Failed", error.exception)
                        refreshSession(liveSession)
                    }
                )
    }

    private fun refreshSession(liveSession: MutableLiveData<Session?>?) = launch {
        Log.i(TAG, "refreshSession")
        val loginData = loginDataDbPage.read().await()
        // Without saved credentials there is no way to log in again, so null is posted.
        if (loginData == null) {
            Log.e(TAG, "login data was null")
            liveSession?.postValue(null)
            return@launch
        }
        Api.login(loginData).await().fold(
                { data ->
                    Log.i(TAG, "Login Success")
                    try {
                        val session = Session.Deserializer.deserialize(data)
                        session?.let {
                            loginDataDbPage.write(loginData)
                            sessionDbPage.write(it)
                            liveSession?.postValue(it)
                        } ?: liveSession?.postValue(null)
                    } catch (e: Exception) {
                        Log.e(TAG, "Failed Parsing session", e)
                        liveSession?.postValue(null)
                    }
                },
                { error ->
                    Log.e(TAG, "attemptLogin Failed", error.exception)
                    liveSession?.postValue(null)
                }
        )
    }

    companion object {
        private const val LOGIN_ERROR = "Login failed check your user name and password."
        private const val TAG = "AuthRepo"
    }

}
