/*
 * Tests the Settings screen against CardServer: the card status row and its instructions,
 * pull-to-refresh of the profile, saving edited and required fields, and a new photo taken from
 * the gallery or the camera. openSettings signs in and builds SettingsActivity through a
 * controller, so the photo test can pause and resume it around an activity result. server reads a
 * field's value straight from the server's profile JSON, so saved edits are checked where they
 * land and not only on screen.
 */
package com.mibezo.studentlink

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cardserver.CardServer
import com.afollestad.materialdialogs.DialogAction
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowDialog

// Tall enough for every row of the Settings list to be laid out.
@Config(qualifiers = "h1600dp")
class SettingsTest : AppTest() {
    /**
     * Each profile field is a JSON object whose value member holds the text.
     */
    private fun server(field: String) = CardServer.user("student").profile[field].asJsonObject["value"].asString

    /** Signs in, opens Settings from the Dashboard and waits for its list. */
    private fun openSettings(): ActivityController<SettingsActivity> {
        val login = start(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.textInputUsername).setText("student")
        login.findViewById<EditText>(R.id.textInputPassword).setText("secret")
        login.findViewById<View>(R.id.buttonLogin).performClick()
        val dashboard = next(login, DashboardActivity::class.java)
        dashboard.findViewById<View>(R.id.buttonSettings).performClick()
        // Built as a controller from the intent that the Dashboard started, instead of through
        // next, so callers can pause and resume it.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup()
        // imagePreview belongs to a row of the list, so once it exists the list has been bound.
        waitUntil("the settings list") { settings.get().findViewById<View>(R.id.imagePreview) != null }
        return settings
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /**
     * Runs the toolbar's save action the way a tap on the menu item would.
     */
    private fun save(a: Activity) = a.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)

    /**
     * The width of the preview's bitmap tells which picture is shown: 30 for the gallery image and
     * 40 for the camera's.
     */
    private fun preview(a: Activity) = (a.findViewById<ImageView>(R.id.imagePreview).drawable as BitmapDrawable).bitmap.width

    @Test
    fun cardStatusChangesOnTheServer() {
        val a = openSettings().get()
        assertEquals("Activated", text(a, R.id.textCardStatusValue))
        assertEquals("Report your card lost or stolen to block it.", text(a, R.id.textInstructions))
        // Reporting the card lost or stolen leaves status 0 on the server, changes the
        // instructions and disables the button.
        a.findViewById<View>(R.id.buttonChangeStatus).performClick()
        waitUntil("the new status") { text(a, R.id.textCardStatusValue) == "Reported Lost/Stolen" }
        assertEquals(0, CardServer.user("student").cardStatus)
        assertEquals("Your card is blocked. Visit the card office to activate it.", text(a, R.id.textInstructions))
        assertFalse(a.findViewById<View>(R.id.buttonChangeStatus).isEnabled)
    }

    /** The card status row once the list's animations have ended, so only its current view is left. */
    private fun statusRow(a: Activity): View? {
        // Moves the looper on by a second so that item animations finish; while the old and new
        // views of a changed row both exist, singleOrNull gives null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return a.findViewById<RecyclerView>(R.id.recycler).let { r -> (0 until r.childCount).map { r.getChildAt(it) } }
            .singleOrNull { it.id == R.id.cardAccountCardStatus }
    }

    @Test
    fun instructionsShowAgainOnARowThatShowedNone() {
        // While this reply is set, every /cardstatus answer has status 1 and empty instructions,
        // so the row first shows no instructions.
        CardServer.replies["/cardstatus"] = """{"cardstatus":1,"instructions":""}"""
        val a = openSettings().get()
        a.findViewById<View>(R.id.buttonChangeStatus).performClick() // answered again without instructions
        waitUntil("the row again") { statusRow(a)?.findViewById<View>(R.id.mainContainer)?.visibility == View.VISIBLE }
        // With the replies cleared, the server answers the next tap itself and includes
        // instructions.
        CardServer.replies.clear()
        statusRow(a)!!.findViewById<View>(R.id.buttonChangeStatus).performClick()
        waitUntil("the new status") { statusRow(a)?.let { text(it, R.id.textCardStatusValue) } == "Reported Lost/Stolen" }
        // The instructions view must be visible again on the row that had hidden it.
        assertEquals(View.VISIBLE, statusRow(a)!!.findViewById<View>(R.id.textInstructions).visibility)
    }

    @Test
    fun pullToRefreshShowsTheProfileChangedOnTheServer() {
        val a = openSettings().get()
        CardServer.user("student").profile["email"].asJsonObject.addProperty("value", "sam@new.example.edu")
        // Delays the profile answer so the card status arrives first, and the check covers that
        // order of replies.
        CardServer.profileDelayMillis = 500 // the card status comes first
        // Starts the spinner by hand and then calls the layout's private refresh listener, which
        // is the call a finished pull would make.
        val refresh = a.findViewById<SwipeRefreshLayout>(R.id.refresh).apply { isRefreshing = true }
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil("the list with the new e-mail") { !refresh.isRefreshing && text(a, R.id.textInputEmail) == "sam@new.example.edu" }
    }

    @Test
    fun editedProfileIsSaved() {
        val a = openSettings().get()
        a.findViewById<EditText>(R.id.textInputEmail).setText("sam@new.example.edu")
        a.findViewById<EditText>(R.id.textInputCustom).setText("216-555-0199")
        // Entry 1 of the custom spinner is saved as South Hall in custom1, and the text field goes
        // to custom2.
        a.findViewById<Spinner>(R.id.spinnerCustom).setSelection(1)
        save(a)
        waitUntil("the snackbar") { shows(a, "Profile Update Success") }
        assertEquals("sam@new.example.edu", server("email"))
        assertEquals("216-555-0199", server("custom2"))
        assertEquals("South Hall", server("custom1"))
    }

    @Test
    fun blankRequiredFieldsAreRefused() {
        // Marks custom2 as required before the screen loads, so the list reads the rule.
        CardServer.user("student").profile["custom2"].asJsonObject.addProperty("required", "1")
        val a = openSettings().get()
        a.findViewById<EditText>(R.id.textInputEmail).setText("")
        // The blank e-mail is refused first; only after it is filled in does the required field's
        // check show.
        save(a)
        waitUntil("the e-mail snackbar") { shows(a, "Email May Not Be Blank") }
        a.findViewById<EditText>(R.id.textInputEmail).setText("sam@new.example.edu")
        save(a)
        waitUntil("the field snackbar") { shows(a, "Mobile Phone is required") }
        // Neither save reached the server, which still holds the original e-mail.
        assertEquals("sam.student@example.edu", server("email"))
    }

    /** Taps New Picture, passes the two dialogs, picks [source]; the app returns to the screen with [result]. */
    private fun newPhoto(settings: ActivityController<SettingsActivity>, source: Int, result: Intent) {
        val a = settings.get()
        a.findViewById<View>(R.id.buttonNewPicture).performClick()
        val terms = waitForDialog("Terms and Conditions")
        assertEquals("Your photo is used on your student card.", terms.contentView!!.text.toString().trim())
        // Both dialogs must be confirmed before the app asks where the picture comes from.
        terms.getActionButton(DialogAction.POSITIVE).performClick()
        waitForDialog("Image Instructions").getActionButton(DialogAction.POSITIVE).performClick()
        waitUntil("the source choice") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, source, source.toLong())
        val request = shadowOf(a).nextStartedActivityForResult
        // The result is delivered while the screen is paused and the screen is then resumed, which
        // is the order an activity sees when it returns from another.
        settings.pause()
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, result)
        settings.resume()
        // A condition that is already true runs the main looper once, so the preview is redrawn.
        waitUntil("the redraw") { true } // runs the looper once
    }

    @Test
    fun newPhotoFromGalleryOrCameraIsShownAndSaved() {
        val settings = openSettings()
        val a = settings.get()
        // Registers an app for both the gallery pick and the camera capture, so either request can
        // start.
        listOf(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), Intent(MediaStore.ACTION_IMAGE_CAPTURE)).forEach {
            shadowOf(a.packageManager).addResolveInfoForIntent(it, ResolveInfo().apply {
                activityInfo = ActivityInfo().apply { packageName = "photos"; name = "photos.Photos" }
            })
        }
        val picked = Uri.parse("content://media/external/images/media/7")
        // Gives the picked content URI a 30 by 20 size, which the preview then reads back as width
        // 30.
        ShadowBitmapFactory.provideWidthAndHeightHints(picked, 30, 20) // the picked image's size
        newPhoto(settings, 1, Intent().setData(picked))
        assertEquals(30, preview(a))
        // The camera result carries its bitmap in the data extra, 40 pixels wide, and it replaces
        // the gallery picture.
        newPhoto(settings, 0, Intent().putExtra("data", Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888)))
        assertEquals(40, preview(a))
        save(a)
        waitUntil("the snackbar") { shows(a, "Profile Update Success") }
        // The server holds the uploaded image as Base64; its decoded width of 40 shows that the
        // saved picture is the last one chosen.
        val sent = Base64.decode(CardServer.user("student").profile["image"].asString, Base64.DEFAULT)
        assertEquals(40, BitmapFactory.decodeByteArray(sent, 0, sent.size).width)
    }
}
