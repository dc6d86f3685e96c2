/*
 * Hosts a WebView page for adding cash, which needs a Session to build its URL. The session comes
 * from two places: a coroutine on the main dispatcher reads the stored "current_session" page once
 * in onCreate, and AuthViewModel's session LiveData is observed between onResume and onPause. A
 * non-null session from the LiveData is kept and the page reloaded. A null one shows a
 * non-cancelable expiry dialog that hands off to LoginActivity.
 */
package com.mibezo.studentlink

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.MaterialDialog
import com.mibezo.studentlink.db.DbPage
import com.mibezo.studentlink.models.Session
import com.mibezo.studentlink.viewmodel.AuthViewModel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AddCashActivity : AppCompatActivity(),CoroutineScope{
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    /**
     * Lazy, so the DbPage is only created when it is first read.
     */
    private val sessionDbPage by lazy { DbPage<Session>("current_session") }
    private lateinit var authViewModel: AuthViewModel
    private var session:Session? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.title = "Add Cash"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        authViewModel = ViewModelProviders.of(this).get(AuthViewModel::class.java)
        if(session == null){
                launch{
                    // Runs on Dispatchers.Main, so session is assigned on the UI thread; this only
                    // stores it and does not load the page.
                    session = sessionDbPage.read().await()
                    Log.i(TAG,"Session Is ${session?.sessionKey}")
                }
        }else{
            Log.i(TAG,"session is not null")
            launchWebView()
        }
    }

    override fun onResume() {
        super.onResume()
        // Covers a session already held from an earlier resume or from the stored read, loading
        // the page before the LiveData replies.
        if(session != null){
            launchWebView()
            Log.i(TAG,"finally onresume() ${session?.sessionKey}")
        }
        // Registered on each resume and removed in onPause, so observers do not stack up across
        // resume cycles.
        authViewModel.session().observe(this, Observer { session ->
            if(session == null){
                Log.i(TAG,"Session is null")
                handleInvalidSession()
            }else{
                Log.i(TAG,"Session is valid")
                this.session = session
                launchWebView()
            }
        })
        // The view model is only asked for a session when none is held; its answer arrives through
        // the observer above.
        if(session == null){
            fetchSession()
        }
    }

    override fun onPause() {
        super.onPause()
        authViewModel.session().removeObservers(this)
    }

    private fun launchWebView(){
        val myWebView: WebView = findViewById(com.vfourweb.jsacardapp.cuyahoga.R.id.webView)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        myWebView.webViewClient = WebViewClient()
        val webSettings = myWebView.settings
        webSettings.javaScriptEnabled = true
        // With no session, an empty Session() is passed so a URL can still be built.
        myWebView.loadUrl(Api.addCashWebViewUrl(session ?: Session()))
    }

    private fun handleInvalidSession(){
        // cancelable(false) leaves the Ok button as the way to close the dialog, and every
        // dismissal leads to login.
        MaterialDialog.Builder(this)
            .title("Session Has Expired")
            .content("Your login session has expired please login again.")
            .cancelable(false)
            .positiveText("Ok")
            .dismissListener {
                launchLogin()
            }
            .show()
    }

    private fun fetchSession(){
        Log.i(TAG,"fetching session")
        authViewModel.fetchSession()
    }

    private fun launchLogin() {
        Log.i(TAG,"re-launching login session expired or corrupted")
        startActivity(Intent(this, LoginActivity::class.java))
        // Finishing removes this screen from the back stack, so Back from login does not return
        // here.
        finishAfterTransition()
    }
    companion object{
        const val TAG = "AddCashActivity"
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The Up arrow acts like Back, and the result of super is still returned.
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
