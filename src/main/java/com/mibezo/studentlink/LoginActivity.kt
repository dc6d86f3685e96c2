/*
 * Runs the sign-in screen. The layout is bound to a LoginData object that the view models can
 * replace. Button clicks check the input and start a login, open the locations screen, or fetch
 * info text. Results come back through LiveData observers that are attached in onResume and
 * removed in onPause, so they only react while the screen is in the foreground. A session value
 * closes the progress dialog and moves on to the dashboard. Errors show a snackbar, and dismissing
 * it clears the error in its view model.
 */
package com.mibezo.studentlink

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.mibezo.studentlink.databinding.LoginBinding
import com.mibezo.studentlink.models.InfoText
import com.mibezo.studentlink.models.LoginData
import com.mibezo.studentlink.util.isEmptyOrBlank
import com.mibezo.studentlink.viewmodel.AuthViewModel
import com.mibezo.studentlink.viewmodel.InfoTextViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LoginActivity : AppCompatActivity() {

    private lateinit var authViewModel: AuthViewModel
    private lateinit var infoTextViewModel: InfoTextViewModel

    private lateinit var loginBinding: LoginBinding

    /**
     * Built on its first show or dismiss and reused for every attempt; the session and login error
     * observers both dismiss it.
     */
    private val loginDialog by lazy {
        MaterialDialog.Builder(this@LoginActivity)
            .title("Signing In")
            .progress(true, 0)
            .progressIndeterminateStyle(true)
            .cancelable(true)
            .build()
    }

    /**
     * A separate progress dialog, so info text loading and login attempts each close only their
     * own dialog.
     */
    private val infoDialog by lazy {
        MaterialDialog.Builder(this@LoginActivity)
            .title("Loading")
            .progress(true, 0)
            .progressIndeterminateStyle(true)
            .cancelable(true)
            .build()
    }
    /**
     * Starts empty and is shared with the binding; onResume swaps in remembered login data, and
     * inputValid reads whatever object it holds.
     */
    private var mLoginData: LoginData = LoginData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginBinding = DataBindingUtil.setContentView(this, R.layout.login)
        // Binds the initial empty object; the loginData observer rebinds when it replaces
        // mLoginData.
        loginBinding.loginData = mLoginData
        authViewModel = ViewModelProviders.of(this@LoginActivity).get(AuthViewModel::class.java)
        infoTextViewModel = ViewModelProviders.of(this@LoginActivity).get(InfoTextViewModel::class.java)

        findViewById<MaterialButton>(R.id.buttonLogin).setOnClickListener {
            // Login starts only when both fields pass inputValid; otherwise the first empty field
            // shows its error.
            if (inputValid()) attemptLogin()
        }
        findViewById<MaterialButton>(R.id.buttonLocations).setOnClickListener { launchLocations() }
        findViewById<ImageView>(R.id.buttonInfo).setOnClickListener { fetchInfoText() }
    }

    override fun onResume() {
        super.onResume()
        // Observers are registered on each resume and removed in onPause, so returning to the
        // foreground does not add them a second time.
        authViewModel.loginData().observe(this@LoginActivity, Observer {
            Log.d(TAG, "We have login data")
            // Data without rememberMe is ignored, so the current object and its fields stay as
            // they are.
            if (it.rememberMe) {
                mLoginData = it
                loginBinding.loginData = mLoginData
                // Refreshes all bound expressions so the fields show the new object's values.
                loginBinding.notifyChange()
            }
        })
        // Any emitted session counts as success: the dialog closes and the dashboard replaces this
        // activity.
        authViewModel.session().observe(this@LoginActivity, Observer {
            loginDialog.dismiss()
            Log.i(TAG, "Session Auth Success")
            launchDashboard()
        })
        authViewModel.loginError().observe(this@LoginActivity, Observer {
            loginDialog.dismiss()
            // Null values are ignored; otherwise the message shows in a snackbar, and
            // clearLoginError runs once the snackbar closes.
            if (it != null) {
                showSnack(it) {
                    authViewModel.clearLoginError()
                }
            }
        })
        infoTextViewModel.infoText().observe(this@LoginActivity, Observer {
            infoDialog.dismiss()
            if (it != null) showInfo(it)
        })
        infoTextViewModel.error().observe(this@LoginActivity, Observer {
            infoDialog.dismiss()
            if (it != null) showSnack(it) { infoTextViewModel.clearError() }
        })
        // Stored login data is requested only while the bound object is blank.
        if (mLoginData.isBlank()) authViewModel.fetchLoginData()
    }

    override fun onPause() {
        super.onPause()
        authViewModel.loginData().removeObservers(this@LoginActivity)
        authViewModel.session().removeObservers(this@LoginActivity)
        authViewModel.loginError().removeObservers(this@LoginActivity)
        infoTextViewModel.infoText().removeObservers(this@LoginActivity)
        infoTextViewModel.error().removeObservers(this@LoginActivity)
    }

    private fun launchDashboard() {
        startActivity(Intent(this@LoginActivity, DashboardActivity::class.java))
        // Finishing removes the login screen, so going back from the dashboard does not return
        // here.
        finish()
    }

    private fun launchLocations() {
        Log.i(TAG, "launchCreateAccount()")
        startActivity(Intent(this@LoginActivity, LocationsActivity::class.java))
    }

    private fun inputValid(): Boolean {
        // Username is checked first and failure returns at once, so only one field at a time gets
        // an error and focus.
        if (mLoginData.username.isEmptyOrBlank()) {
            findViewById<TextInputEditText>(R.id.textInputUsername).apply {
                error = "Username is Required"
                requestFocusFromTouch()
            }
            return false
        }
        if (mLoginData.password.isEmptyOrBlank()) {
            findViewById<TextInputEditText>(R.id.textInputPassword).apply {
                error = "Password is Required"
                requestFocusFromTouch()
            }
            return false
        }
        return true
    }

    private fun attemptLogin() {
        Log.i(TAG, "login: Clicked the button ")
        loginDialog.show()
        // Reads the object from the binding, which is the same one held in mLoginData.
        loginBinding.loginData?.let {
            authViewModel.attemptLogin(it)
        }
    }

    /**
     * Shows the dialog and starts the fetch on the main thread; the infoText or error observer
     * closes the dialog when a result arrives.
     */
    private fun fetchInfoText(): Job = GlobalScope.launch(Dispatchers.Main) {
        infoDialog.show()
        infoTextViewModel.fetchInfoText()
    }

    private fun showInfo(infoText: InfoText) {
        // Nothing is shown when info is null; pressing OK also clears the info text in the view
        // model.
        infoText.info?.let { info ->
            MaterialDialog.Builder(this@LoginActivity)
                .title("Information")
                .content(info.getParsedText())
                .cancelable(true)
                .autoDismiss(true)
                .positiveText("OK")
                .onPositive { materialDialog, _ ->
                    materialDialog.dismiss()
                    infoTextViewModel.clearInfoText()
                }.build().show()
        }
    }

    private fun showSnack(text: String, onDismiss: () -> Unit) {
        // Anchored to the login button's view, which Snackbar uses to find a parent to attach to.
        Snackbar.make(findViewById<MaterialButton>(R.id.buttonLogin), text, Snackbar.LENGTH_LONG).apply {
            addCallback(object : Snackbar.Callback() {
                // Called for every way the snackbar can close, including timeout, swipe or
                // replacement, so onDismiss runs once whenever it goes away.
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    super.onDismissed(transientBottomBar, event)
                    onDismiss()
                }
            })
            show()
        }
    }

    companion object {
        private const val TAG = "LgnAct"
    }
}
