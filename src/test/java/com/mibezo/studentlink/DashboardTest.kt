/*
 * Checks the Dashboard's card and account pagers and the full-screen card view. Images are
 * compared by the colour at their centre, and bitmap unwraps layered drawables to reach the top
 * image. shown finds the page on display as the resumed fragment whose view sits in the pager. The
 * last test expires every session and changes the password, so a resumed Dashboard can only end in
 * the expired-session dialog.
 */
package com.mibezo.studentlink

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import cardserver.CardServer
import com.afollestad.materialdialogs.DialogAction
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode lets bitmaps hold real pixels, which colour reads.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DashboardTest : AppTest() {
    /** The colour in the middle of the image the view shows, or null while it shows none. */
    private fun colour(image: ImageView?): Int? = bitmap(image?.drawable)?.let { it.getPixel(it.width / 2, it.height / 2) and 0xFFFFFF }

    // Glide's cross-fade shows the image as the top layer of a TransitionDrawable.
    private fun bitmap(d: Drawable?): Bitmap? = when (d) {
        is BitmapDrawable -> d.bitmap
        is LayerDrawable -> bitmap(d.getDrawable(d.numberOfLayers - 1))
        else -> null
    }

    /** The view of the pager's current page: the one page that is resumed. */
    private fun shown(pager: ViewPager) = (pager.context as DashboardActivity).supportFragmentManager
        .fragments.firstOrNull { it.view?.parent === pager && it.isResumed }?.view

    @Test
    fun dashboardShowsCardsAndBalancesAndRefreshFetchesAgain() {
        val dashboard = signedInDashboard()
        val cards = dashboard.findViewById<ViewPager>(R.id.viewPagerCards)
        val accounts = dashboard.findViewById<ViewPager>(R.id.viewPagerAccounts)
        // The student has two cards and two accounts, so each pager needs two pages.
        waitUntil("two cards and two balances") { cards.adapter!!.count == 2 && accounts.adapter!!.count == 2 }
        CardServer.user("student").cards.forEachIndexed { i, card ->
            cards.currentItem = i
            // Each card's page must show an image whose centre has that card's front colour.
            waitUntil("card ${card.id}'s front") { colour(shown(cards)?.findViewById(R.id.imageUserCard)) == card.frontColour }
        }
        listOf("Dining Dollars" to "38.00", "Flex Cash" to "14.50").forEachIndexed { i, (name, balance) ->
            accounts.currentItem = i
            waitUntil("the $name page") { shown(accounts)?.let { texts(it) }?.take(2) == listOf(name, balance) }
            // Besides the name and the balance, an account page must show a third, non-blank text.
            assertTrue(texts(shown(accounts)!!)[2].isNotBlank())
        }

        // The amount is 1000 cents, which raises Flex Cash from 14.50 to 24.50.
        CardServer.addTransaction("student", "Flex Cash", "Deposit", 1000)
        dashboard.findViewById<View>(R.id.buttonRefresh).performClick()
        waitUntil("the new Flex Cash balance") {
            // The second page is selected again on every poll, so the check reads the Flex Cash
            // page whatever the pager shows after the refresh.
            accounts.currentItem = 1
            shown(accounts)?.let { texts(it) }?.take(2) == listOf("Flex Cash", "24.50")
        }
    }

    @Test
    fun tappingACardOpensItFullScreenAndTapsFlipIt() {
        val dashboard = signedInDashboard()
        val cards = dashboard.findViewById<ViewPager>(R.id.viewPagerCards)
        val card = CardServer.user("student").cards[0]
        waitUntil("the card image") { colour(shown(cards)?.findViewById(R.id.imageUserCard)) == card.frontColour }
        shown(cards)!!.findViewById<View>(R.id.imageUserCard).performClick()
        val cardView = next(dashboard, CardViewActivity::class.java)
        fun face() = cardView.supportFragmentManager.findFragmentById(R.id.container)?.view as? ImageView
        // After 0, 1 and 2 taps the face must be front, back and then front again, so each tap
        // turns the card over.
        listOf(card.frontColour, card.backColour, card.frontColour).forEachIndexed { taps, colour ->
            if (taps > 0) face()!!.performClick()
            waitUntil("the face after $taps taps") { colour(face()) == colour }
        }
    }

    @Test
    fun aFaceLeftBeforeItsImageIsShownDoesNotCrash() {
        val dashboard = signedInDashboard()
        waitUntil("the cards") { dashboard.findViewById<ViewPager>(R.id.viewPagerCards).adapter!!.count == 2 }
        // Opens the first card directly, without waiting for its image on the Dashboard.
        dashboard.onStudentCardClicked(CardServer.user("student").cards[0].id)
        val cardView = next(dashboard, CardViewActivity::class.java)
        fun face() = cardView.supportFragmentManager.findFragmentById(R.id.container)?.view as? ImageView
        waitUntil("the front face") { colour(face()) != null }
        var crash: Throwable? = null
        // An exception thrown on another thread would not fail the test by itself, so this handler
        // records it for assertNull.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        try {
            cardView.flipCard(true) // the back face, then the front again before the back's image is drawn
            // Completes the flip to the back now, so that the second flip starts before the back's
            // image is drawn.
            cardView.supportFragmentManager.executePendingTransactions()
            cardView.flipCard(false)
            waitUntil("the front face again") { colour(face()) != null }
        } finally {
            // The handler is cleared in finally, so it does not carry over into later tests.
            Thread.setDefaultUncaughtExceptionHandler(null)
        }
        assertNull(crash)
    }

    @Test
    fun aSessionTheServerNoLongerKnowsGivesSessionHasExpiredOnReturn() {
        val first = signedInDashboard()
        // A second Dashboard on the same stored session, built through its controller so it can be
        // paused and resumed.
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        waitUntil("the balances") { listOf(first, dashboard.get()).all { it.findViewById<ViewPager>(R.id.viewPagerAccounts).adapter!!.count == 2 } }
        CardServer.expireSessions()
        CardServer.setPassword("student", "changed") // so signing in again with the stored details fails too
        // Resuming makes the Dashboard ask the server again, this time with a session that the
        // server has dropped.
        dashboard.pause().resume()
        waitForDialog("Session Has Expired").getActionButton(DialogAction.POSITIVE).performClick()
        next(dashboard.get(), LoginActivity::class.java)
    }
}
