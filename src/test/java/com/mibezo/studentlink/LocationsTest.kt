/*
 * Tests the locations list, its search, the detail view with its plans, the phone and map buttons,
 * and the copy cached in the jsa_db_locations book. rows reads the recycler's current children, so
 * the list and the detail are checked through the same views. openDetail builds on openList by
 * tapping the first row. The phone and map tests use Robolectric's permission and package-manager
 * shadows to reach both outcomes of each button.
 */
package com.mibezo.studentlink

import android.Manifest.permission.CALL_PHONE
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import cardserver.CardServer
import com.mibezo.studentlink.models.Location
import io.paperdb.Paper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

class LocationsTest : AppTest() {
    /**
     * These are the names in the order the list shows them, and openList waits for exactly this
     * order.
     */
    private val all = listOf("Main Dining Hall", "Campus Cafe", "Bookstore")

    /**
     * Only laid-out children are read, not adapter items, so a row counts once it is on screen.
     */
    private fun rows(a: Activity) = a.findViewById<RecyclerView>(R.id.recycler).let { r -> (0 until r.childCount).map { r.getChildAt(it) } }

    private fun shown(a: Activity, id: Int) = rows(a).mapNotNull { it.findViewById<TextView>(id)?.text?.toString() }

    private fun openList(): LocationsActivity = start(LocationsActivity::class.java).also { a ->
        waitUntil("the locations") { shown(a, R.id.textLocationName) == all }
    }

    private fun openDetail(): LocationsActivity = openList().also { a ->
        rows(a)[0].performClick()
        // List rows have no plan names, so any plan name shown means the detail is open.
        waitUntil("the detail") { shown(a, R.id.textLocationPlanName).isNotEmpty() }
    }

    @Test
    fun listShowsEveryLocationWithItsLogo() {
        val a = openList()
        // L2's logo comes as Base64, the others as URLs on the server.
        waitUntil("the logos") { rows(a).all { it.findViewById<ImageView>(R.id.imageLocationLogo).drawable != null } }
        assertEquals(listOf("100 Campus Drive", "12 Library Lane", "7 Commons Way"), shown(a, R.id.textLocationAddress))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // an image that is no image decodes to none
    fun aLogoThatIsNoImageLeavesARecycledCardBlank() {
        val list = Robolectric.buildActivity(LocationsActivity::class.java).setup()
        val a = list.get()
        // All three logos must be shown before the cache is changed, so a later empty image can
        // only come from the rebound row.
        waitUntil("the logos") { rows(a).size == 3 && rows(a).all { it.findViewById<ImageView>(R.id.imageLocationLogo).drawable != null } }
        // Rewrites the cached L2 record with an empty logo, and the resumed list reads the record
        // from this book.
        Paper.book("jsa_db_locations").apply { write("L2", read<Location>("L2")!!.apply { logo = "" }) }
        list.pause().resume() // the list again, from the cache
        // The cafe's row is found by name on each call, because rows can be rebound to other
        // positions.
        val cafe = { rows(a).first { it.findViewById<TextView>(R.id.textLocationName).text == "Campus Cafe" } }
        waitUntil("the cafe without a logo") { cafe().findViewById<ImageView>(R.id.imageLocationLogo).drawable == null }
    }

    @Test
    fun searchNarrowsByName() {
        val a = openList()
        val search = a.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.search).actionView as SearchView
        // The match ignores case, so CAFE finds Campus Cafe.
        search.setQuery("CAFE", false)
        waitUntil("the match") { shown(a, R.id.textLocationName) == listOf("Campus Cafe") }
        search.setQuery("zzz", false) // no match keeps the list shown
        // An empty query brings back all three names.
        search.setQuery("", false)
        waitUntil("the whole list") { shown(a, R.id.textLocationName) == all }
    }

    @Test
    fun tapOpensTheDetailWithItsPlans() {
        val a = openDetail()
        // The detail shows only the tapped location's name, together with its phone number and
        // both plans.
        assertEquals(listOf("Main Dining Hall"), shown(a, R.id.textLocationName))
        assertEquals(listOf("(216) 555-0101"), shown(a, R.id.textLocationPhone))
        assertEquals(listOf("Dining Dollars", "Flex Cash"), shown(a, R.id.textLocationPlanName))
    }

    @Test
    fun phoneButtonDialsAfterThePermission() {
        val a = openDetail()
        val phone = a.findViewById<View>(R.id.imageButtonPhone)
        phone.performClick()
        val request = shadowOf(a).lastRequestedPermission
        assertArrayEquals(arrayOf(CALL_PHONE), request.requestedPermissions)
        // nextStartedActivity may be null at this point, and the safe call keeps the assertion
        // from throwing.
        assertNotEquals(Intent.ACTION_DIAL, shadowOf(a).nextStartedActivity?.action) // not without the permission
        shadowOf(a.application).grantPermissions(CALL_PHONE)
        // Delivers the grant the way the system would, with the same request code and permissions.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_GRANTED))
        waitUntil("the snackbar") { shows(a, "Permissions Granted Try to call again!") }
        // The tap after the grant only asked the user to try again, so this second tap is the one
        // that dials.
        phone.performClick()
        val dial = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dial URI carries the phone's digits only.
        assertEquals("tel:2165550101", dial.dataString)
    }

    @Test
    fun mapButtonOpensTheMapOrSaysThereIsNoMapApp() {
        val a = openDetail()
        val map = a.findViewById<View>(R.id.imageButtonMaps)
        map.performClick()
        // With no app to take the geo intent, the button shows a snackbar instead of starting
        // anything.
        waitUntil("the snackbar") { shows(a, "No Activity Found For Maps") }
        // Registers an app for the exact geo intent built from the location's coordinates, so the
        // second tap can start it.
        val geo = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=41.5020,-81.6070"))
        shadowOf(a.packageManager).addResolveInfoForIntent(geo, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "maps"; name = "maps.Map" }
        })
        map.performClick()
        // Intents have no value equality, so both are compared through their URI form.
        assertEquals(geo.toUri(0), shadowOf(a).nextStartedActivity.toUri(0))
    }

    @Test
    fun listAndDetailComeFromTheCacheWhenTheServerIsGone() {
        openList()
        // With the server stopped, openDetail's list and detail must both come from the cached
        // books.
        CardServer.stop()
        openDetail()
    }
}
