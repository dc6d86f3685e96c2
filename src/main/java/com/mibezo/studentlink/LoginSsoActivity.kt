/*
 * Offers the sign-in choices when Api.hasSSO is set: a school web login, a guest login through
 * LoginActivity, and the locations list. When hasSSO is false, onCreate opens LoginActivity at
 * once, and this activity stays on the back stack beneath it.
 */
package com.mibezo.studentlink

import android.content.Intent
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import android.os.Bundle
import com.google.android.material.button.MaterialButton

class LoginSsoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_sso)
        hasSso()

        findViewById<MaterialButton>(R.id.buttonLocationsSso).setOnClickListener { launchLocations() }
        findViewById<MaterialButton>(R.id.buttonSchoolLogin).setOnClickListener { launchLoginSsoWebActivity() }
        findViewById<MaterialButton>(R.id.buttonGuestLogin).setOnClickListener { launchLoginActivity() }
    }

    private fun hasSso() {
        // Checked once in onCreate, before the click listeners are set, so the redirect happens
        // even though the buttons are still wired.
        if (!Api.hasSSO) launchLoginActivity()
        else Log.i(TAG, "we got an SSO option bro")
    }

    private fun launchLoginActivity() {
        Log.i(TAG, "lauunchLoginActivity()")
        startActivity(Intent(this@LoginSsoActivity, LoginActivity::class.java))
    }

    private fun launchLocations() {
        Log.i(TAG, "launch locations clicked")
        startActivity(Intent(this@LoginSsoActivity, LocationsActivity::class.java))
    }

    private fun launchLoginSsoWebActivity() {
        Log.i(TAG, "launch web login clicked")
        startActivity(Intent(this@LoginSsoActivity, LoginSsoWebActivity::class.java))
    }

    companion object {
        const val TAG = "LoginSsoActivity"
    }
}
