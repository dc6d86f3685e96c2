/*
 * Drives the sign-in screens under Robolectric through the helpers of AppTest, and changes the
 * server side through CardServer's static calls. signIn fills the login form and clicks the login
 * button. Tests that expect success pass the returned activity to next with the dashboard class.
 * storedKey reads the stored session back from Paper's default book under "current_session"; tests
 * also check the log, field errors, the snackbar, dialogs and the school sign-in WebView.
 */
package com.mibezo.studentlink

import android.os.Looper
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import cardserver.CardServer
import com.afollestad.materialdialogs.DialogAction
import com.mibezo.studentlink.models.Session
import com.mibezo.studentlink.viewmodel.AuthViewModel
import io.paperdb.Paper
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class SignInTest : AppTest() {
    /**
     * The fields are set before the click so that validation sees them, and remember me is clicked
     * only when asked. The activity is returned still open, so the caller can check an error on it
     * or pass it to next.
     */
    private fun signIn(user: String, password: String, remember: Boolean = false): LoginActivity {
        val login = start(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.textInputUsername).setText(user)
        login.findViewById<EditText>(R.id.textInputPassword).setText(password)
        if (remember) login.findViewById<android.view.View>(R.id.checkboxRememberMe).performClick()
        login.findViewById<android.view.View>(R.id.buttonLogin).performClick()
        return login
    }

    /**
     * Null until a Session is written under "current_session", which is why tests wait on it
     * becoming non-null.
     */
    private fun storedKey() = Paper.book().read<Session>("current_session")?.sessionKey

    private fun text(activity: LoginActivity, id: Int) = activity.findViewById<EditText>(id).text.toString()

    @Test
    fun passwordSignInOpensTheDashboardAndLogsNoKey() {
        next(signIn("student", "secret"), DashboardActivity::class.java)
        waitUntil("the session to be stored") { storedKey() != null }
        // The wait above makes the key non-null, and no log message may then contain it as text.
        assertTrue(ShadowLog.getLogs().none { storedKey()!! in it.msg })
    }

    @Test
    fun wrongPasswordShowsTheSnackbar() {
        val login = signIn("student", "wrong")
        waitUntil("the snackbar") { shows(login, "Login failed check your user name and password.") }
    }

    @Test
    fun emptyFieldsGiveTheFieldError() {
        val login = signIn("", "secret")
        // Asserted at once with no wait, so the empty username has to be rejected on the click
        // itself.
        assertEquals("Username is Required", login.findViewById<EditText>(R.id.textInputUsername).error)
    }

    @Test
    fun rememberMeFillsTheFormNextTime() {
        next(signIn("student", "secret"), DashboardActivity::class.java)
        val plain = start(LoginActivity::class.java)
        // The view model's saved details are read to show that they are stored even without
        // remember me.
        val saved = ViewModelProviders.of(plain).get(AuthViewModel::class.java).loginData()
        waitUntil("the saved details to be read") { saved.value?.username == "student" }
        // The details are stored but not put into the form, since remember me was not ticked.
        assertEquals("", text(plain, R.id.textInputUsername))

        next(signIn("student", "secret", remember = true), DashboardActivity::class.java)
        val filled = start(LoginActivity::class.java)
        // With remember me ticked, the next login screen fills in both user name and password.
        waitUntil("the form to be filled") { text(filled, R.id.textInputUsername) == "student" }
        assertEquals("secret", text(filled, R.id.textInputPassword))
    }

    @Test
    fun schoolSignInStoresTheKeyAndOpensTheDashboard() {
        val chooser = start(LoginSsoActivity::class.java)
        chooser.findViewById<android.view.View>(R.id.buttonSchoolLogin).performClick()
        val web = next(chooser, LoginSsoWebActivity::class.java)
        val webView = web.findViewById<WebView>(R.id.webView)
        assertEquals(Api.loginViaSso(), shadowOf(webView).lastLoadedUrl)

        // The school's page redirects a signed-in user back to its own host with the key.
        val redirect = (URL(Api.loginViaSso() + "?username=student&password=secret").openConnection() as HttpURLConnection)
            .apply { instanceFollowRedirects = false }.getHeaderField("Location")
        // The Location header, read with redirects off, is handed to onPageStarted by hand. The
        // client must then store what follows "skey=" as the key, open the dashboard and finish
        // the web screen.
        shadowOf(webView).webViewClient.onPageStarted(webView, redirect, null)
        next(web, DashboardActivity::class.java)
        assertEquals(redirect.substringAfter("skey="), storedKey())
        assertTrue(web.isFinishing)
    }

    @Test
    fun keysFromAnotherHostAreIgnored() {
        val web = start(LoginSsoWebActivity::class.java)
        val webView = web.findViewById<WebView>(R.id.webView)
        // The same skey= parameter on another host: no key may be stored and no activity started.
        shadowOf(webView).webViewClient.onPageStarted(webView, "http://elsewhere.example/done?skey=abc", null)
        // There is no event to wait for, so the main looper is idled ten times with 30 ms sleeps,
        // about 300 ms in all, which gives a wrong store or start time to appear.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(30) }
        assertNull(storedKey())
        assertNull(shadowOf(web).peekNextStartedActivity())
    }

    @Test
    fun infoButtonShowsTheInformationDialog() {
        val login = start(LoginActivity::class.java)
        login.findViewById<android.view.View>(R.id.buttonInfo).performClick()
        val dialog = waitForDialog("Information")
        assertTrue(dialog.contentView!!.text.startsWith("Sign in with your student user name and password"))
    }

    @Test
    fun unknownSessionLeadsBackToLogin() {
        // The server does not know this key, so the dashboard must show the expiry dialog, and its
        // positive button leads back to login.
        Paper.book().write("current_session", Session("unknown"))
        val dashboard = start(DashboardActivity::class.java)
        waitForDialog("Session Has Expired").getActionButton(DialogAction.POSITIVE).performClick()
        next(dashboard, LoginActivity::class.java)
    }

    @Test
    fun expiredSessionIsRenewedWithTheStoredDetailsUntilTheyFail() {
        next(signIn("student", "secret"), DashboardActivity::class.java)
        waitUntil("the session to be stored") { storedKey() != null }
        val first = storedKey()
        // Once sessions expire, opening the dashboard must renew the session silently with the
        // saved details: a new key and no dialog.
        CardServer.expireSessions()
        start(DashboardActivity::class.java)
        waitUntil("a new session") { storedKey() != first }
        assertFalse(dialog()?.isShowing == true)

        CardServer.expireSessions()
        // The saved password no longer matches, so renewal fails and the expiry dialog must
        // appear.
        CardServer.setPassword("student", "changed")
        start(DashboardActivity::class.java)
        waitForDialog("Session Has Expired")
    }

    @Test
    fun signOutFromTheMenuReturnsToLogin() {
        val dashboard = next(signIn("student", "secret"), DashboardActivity::class.java)
        // The test waits for the logout item to exist before invoking it, because the menu may be
        // filled after the activity starts.
        waitUntil("the menu") { dashboard.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_logout) != null }
        dashboard.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_logout, 0)
        next(dashboard, LoginActivity::class.java)
        assertTrue(dashboard.isFinishing)
    }
}
