/*
 * Shows the single sign-on login page in a WebView and watches each page load for a session key. A
 * key is accepted only from a page on the same host as the login URL, and it is handed to
 * AuthViewModel to be saved. While the activity is resumed it observes the view model's session,
 * and any emission opens the dashboard and finishes this screen. The observer is added in onResume
 * and removed in onPause, so a second resume never stacks a second one.
 */
package com.mibezo.studentlink

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.mibezo.studentlink.viewmodel.AuthViewModel

import kotlinx.android.synthetic.main.web.*

class LoginSsoWebActivity : AppCompatActivity() {

    companion object{
        const val TAG = "LoginSsoWebActivity"
    }

    private lateinit var authViewModel:AuthViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        supportActionBar?.apply {
            title = "Login"
            setDisplayHomeAsUpEnabled(true)
        }
        authViewModel = ViewModelProviders.of(this).get(AuthViewModel::class.java)

        val loginUrl = Api.loginViaSso()
        // If the login URL has no host, ssoHost is null, and no key is ever saved from any page.
        val ssoHost = Uri.parse(loginUrl).host

        webView.setWebViewClient(WebViewClient())
        webView.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Every navigation is loaded inside this same WebView rather than an external
                // browser; returning true tells WebView the app has handled it.
                view?.loadUrl(request?.url.toString())
                return true
            }
            // the SSO redirect carries the session key as the "skey" query parameter
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                url?.apply {
                    val pageHost = Uri.parse(this).host
                    // Hosts match ignoring case, so a page on "Auth.Uni.Edu" counts as coming from
                    // a login URL on "auth.uni.edu".
                    val fromSsoHost = ssoHost != null && ssoHost.equals(pageHost, ignoreCase = true)
                    // This is a quick text check on the whole URL, and it also matches "skey" in
                    // paths or other names, so the real parameter is parsed below.
                    if(fromSsoHost && contains("skey", ignoreCase = true)) {
                        // Takes the value of the "skey" query parameter, e.g.
                        // "...?a=1&skey=abc&b=2" gives "abc"; a URL without one gives "".
                        val sessionKey = Uri.parse(url).getQueryParameter("skey").orEmpty()
                        // A URL such as "...?skey=" yields an empty value, and nothing is saved.
                        if(sessionKey.isNotEmpty()){
                            Log.i(TAG, "SKEY received")
                            authViewModel.saveSessionKey(sessionKey)
                        }
                    }
                }


            }
        })
        webView.settings.apply {
            javaScriptEnabled = true
        }
        webView.settings.apply {
            javaScriptCanOpenWindowsAutomatically = true
        }
        // Loading starts only after the client and settings are in place, so the first page
        // already passes through onPageStarted.
        webView.loadUrl(loginUrl)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar up arrow acts like back, and the event still falls through to super.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        Log.i(TAG, "about to load it through the AuthviewModel")
        // The emitted value is ignored; any emission counts as a successful login.
        authViewModel.session().observe(this, Observer { _ ->
            Log.i(TAG, "SSO Success")
            launchDashboard()
            // Finishing removes the login page from the back stack, so back from the dashboard
            // does not return here.
            finish()
        })
    }

    override fun onPause() {
        super.onPause()
        // This drops every observer tied to this activity, so the next onResume starts with none.
        authViewModel.session().removeObservers(this)
    }

    private fun launchDashboard() {
        Log.i(TAG, "launch dashboard clicked")
        Intent(this, DashboardActivity::class.java)
            .also(::startActivity)
    }


}
