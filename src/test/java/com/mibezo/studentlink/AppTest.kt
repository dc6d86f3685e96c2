package com.mibezo.studentlink

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import cardserver.CardServer
import com.afollestad.materialdialogs.MaterialDialog
import com.github.kittinunf.fuel.core.FuelManager
import io.paperdb.Paper
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The app's job tests run against the card server stand-in on a free port, with Fuel pointed at
 * it (MyApp set the resource's URL first) and an empty Paper store.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun startServer() {
        FuelManager.instance.basePath = "http://localhost:${CardServer.start(0)}/"
        listOf(Paper.book(), Paper.book("jsa_db_student_cards"), Paper.book("jsa_db_locations")).forEach { it.destroy() }
    }

    @After
    fun stopServer() = CardServer.stop()

    /** Runs the main looper while the app's requests finish on their own threads. */
    fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    fun <T : Activity> start(activity: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(activity, intent).setup().get()

    /** The activity that [from] started last, waited for, and then started itself. */
    fun <T : Activity> next(from: Activity, activity: Class<T>): T {
        var intent: Intent? = null
        waitUntil("${activity.simpleName} to start") {
            intent = shadowOf(from).peekNextStartedActivity()?.takeIf { it.component?.className == activity.name }
            intent != null
        }
        return start(activity, intent)
    }

    /** Signs the stand-in's student in through LoginActivity and gives the Dashboard that opens. */
    fun signedInDashboard(): DashboardActivity {
        val login = start(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.textInputUsername).setText("student")
        login.findViewById<EditText>(R.id.textInputPassword).setText("secret")
        login.findViewById<View>(R.id.buttonLogin).performClick()
        return next(login, DashboardActivity::class.java)
    }

    fun dialog(): MaterialDialog? = ShadowDialog.getLatestDialog() as? MaterialDialog

    fun waitForDialog(title: String): MaterialDialog {
        waitUntil("the \"$title\" dialog") { dialog()?.let { it.isShowing && it.titleView.text == title } == true }
        return dialog()!!
    }

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun shows(activity: Activity, text: String) = texts(activity.window.decorView).any { text in it }
}
