/*
 * Drives the balance screens against CardServer after a sign-in: the account list and its
 * expandable transaction history, the Dashboard's account pager when balances fail,
 * pull-to-refresh after a transaction added on the server, the add-cash web page and the
 * expired-session dialog. Each test reaches its screen the way a user would and then polls the
 * views with waitUntil, because the app's requests answer on their own threads.
 */
package com.mibezo.studentlink

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import cardserver.CardServer
import com.afollestad.materialdialogs.DialogAction
import com.mibezo.studentlink.models.Session
import io.paperdb.Paper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URL
import java.time.LocalDate

@Config(qualifiers = "h1000dp") // room for every row
class BalancesTest : AppTest() {
    /**
     * Signs in, taps the given Dashboard button and builds the activity that the Dashboard started
     * from it.
     */
    private fun <T : Activity> fromDashboard(button: Int, activity: Class<T>): T {
        val dashboard = signedInDashboard()
        dashboard.findViewById<View>(button).performClick()
        return next(dashboard, activity)
    }

    /** The texts of the list's rows in order: an account is (name, balance), a transaction (date, amount, description, balance). */
    private fun rows(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { list.layoutManager!!.findViewByPosition(it)?.let(::texts) }

    private val dining = listOf("Dining Dollars", "$38.00")
    private val flex = listOf("Flex Cash", "$14.50")
    /**
     * The balances run down from 50.00: 50.00 − 7.25 = 42.75, then 42.75 − 4.75 = 38.00, which is
     * the Dining Dollars total that the account row shows.
     */
    private val diningHistory = listOf(listOf("2024-09-01", "50.00", "Deposit", "50.00"),
        listOf("2024-09-03", "-7.25", "Main Dining Hall", "42.75"), listOf("2024-09-04", "-4.75", "Campus Cafe", "38.00"))

    @Test
    fun checkBalancesListsAccountsAndExpandingOneShowsItsTransactionsInOrder() {
        val list = fromDashboard(R.id.buttonCheckBalances, CheckBalancesActivity::class.java).findViewById<RecyclerView>(R.id.recycler)
        // A row that is not laid out yet gives a null entry, so the comparison stays false until
        // both rows are drawn.
        waitUntil("the accounts") { rows(list) == listOf(dining, flex) }
        // Expanding the first account inserts its transactions directly below it, ahead of the
        // Flex Cash row.
        list.getChildAt(0).performClick()
        waitUntil("Dining Dollars' transactions") { rows(list) == listOf(dining) + diningHistory + listOf(flex) }
    }

    @Test
    fun balancesTheServerCannotGiveLeaveTheDashboardWithoutAccounts() {
        val dashboard = signedInDashboard()
        val accounts = dashboard.findViewById<ViewPager>(R.id.viewPagerAccounts)
        waitUntil("two balances") { accounts.adapter!!.count == 2 }
        // From now on the server answers /balances with an error object, and after the refresh the
        // pager holds one page instead of two.
        CardServer.replies["/balances"] = """{"error":"accounts unavailable"}"""
        dashboard.findViewById<View>(R.id.buttonRefresh).performClick()
        waitUntil("the one empty page") { accounts.adapter!!.count == 1 }
    }

    @Test
    fun pullToRefreshShowsATransactionAddedOnTheServer() {
        val balances = fromDashboard(R.id.buttonCheckBalances, CheckBalancesActivity::class.java)
        val list = balances.findViewById<RecyclerView>(R.id.recycler)
        waitUntil("the accounts") { rows(list) == listOf(dining, flex) }
        // The amount is in cents: −300 takes Dining Dollars from 38.00 to 35.00.
        CardServer.addTransaction("student", "Dining Dollars", "Bookstore", -300)
        val refresh = balances.findViewById<SwipeRefreshLayout>(R.id.refresh)
        pullDown(refresh)
        // The spinner must also have stopped, so the list is checked only after the refresh has
        // finished.
        waitUntil("the new balance") { rows(list) == listOf(listOf("Dining Dollars", "$35.00"), flex) && !refresh.isRefreshing }
        list.getChildAt(0).performClick()
        waitUntil("the new transaction, last") {
            // Index 4 is the third transaction below the account row at index 0, which is where
            // the new one must appear, dated today by the server.
            rows(list).getOrNull(4) == listOf(LocalDate.now().toString(), "-3.00", "Bookstore", "35.00")
        }
    }

    /** Drags the list down past the spinner's trigger distance and lets go. */
    private fun pullDown(refresh: SwipeRefreshLayout) {
        val down = SystemClock.uptimeMillis()
        // Every event keeps the same down time and the layout's horizontal middle, so all of them
        // form one gesture.
        fun send(action: Int, y: Float) =
            refresh.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, refresh.width / 2f, y, 0))
        send(MotionEvent.ACTION_DOWN, 10f)
        // Moves run from y 40 to 1000 in steps of 30, which makes 33 moves, and end at the y where
        // the finger lifts.
        for (y in 40..1000 step 30) send(MotionEvent.ACTION_MOVE, y.toFloat())
        send(MotionEvent.ACTION_UP, 1000f)
        // This is checked before the listener is called, so the drag alone must have started the
        // spinner.
        assertTrue(refresh.isRefreshing)
        // The layout calls the screen's listener when the spinner's move ends; Robolectric draws no frames to end it.
        (SwipeRefreshLayout::class.java.getDeclaredField("mRefreshListener").apply { isAccessible = true }
            .get(refresh) as Animation.AnimationListener).onAnimationEnd(null)
    }

    @Test
    fun addCashLoadsTheServersPageForTheSignedInSession() {
        val web = fromDashboard(R.id.buttonAddCash, AddCashActivity::class.java).findViewById<WebView>(R.id.webView)
        // The URL is built from the stored current session, and it must carry a non-empty skey.
        val url = Api.addCashWebViewUrl(Paper.book().read<Session>("current_session")!!)
        assertTrue(url, "skey=" in url && !url.endsWith("skey="))
        waitUntil("the add-cash page") { shadowOf(web).lastLoadedUrl == url }
        // Fetches the same URL outside the WebView to check that the server renders the signed-in
        // student and both balances.
        val page = URL(url).readText()
        assertTrue(page, "Sam Student" in page && "Dining Dollars: $38.00" in page && "Flex Cash: $14.50" in page)
    }

    @Test
    fun balancesAndAddCashSendAnUnknownSessionBackToLogin() {
        // Stores a session that the server does not know, so each screen must show the dialog and,
        // once it is confirmed, start LoginActivity.
        Paper.book().write("current_session", Session("unknown"))
        for (screen in listOf(CheckBalancesActivity::class.java, AddCashActivity::class.java)) {
            val activity = start(screen)
            waitForDialog("Session Has Expired").getActionButton(DialogAction.POSITIVE).performClick()
            next(activity, LoginActivity::class.java)
        }
    }
}
