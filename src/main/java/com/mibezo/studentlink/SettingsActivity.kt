/*
 * Shows a settings screen that lists the user's card status and editable profile fields, lets the
 * user save edits, and lets them change the profile photo. In onResume, a valid session triggers
 * fetchData, which asks UserProfileViewModel for the card status and the profile. Both results
 * feed dataMerger, whose observer builds or updates the list items. Once both halves are present,
 * populateItems fills the adapter a single time. Swipe-to-refresh clears hasFilledList and fetches
 * the session again, which resets the items and reloads them. Every observer attached in onResume
 * is removed in onPause, so the two callbacks must stay paired.
 */
package com.mibezo.studentlink

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.snackbar.Snackbar
import com.mibezo.studentlink.bindable.CardStatusItem
import com.mibezo.studentlink.bindable.ProfileCustomSpinnerItem
import com.mibezo.studentlink.bindable.ProfileCustomTextItem
import com.mibezo.studentlink.bindable.ProfileEmailItem
import com.mibezo.studentlink.bindable.ProfileNameAccountItem
import com.mibezo.studentlink.bindable.ProfilePhotoItem
import com.mibezo.studentlink.models.CardStatus
import com.mibezo.studentlink.models.Session
import com.mibezo.studentlink.models.UserProfile
import com.mibezo.studentlink.util.isEmptyOrBlank
import com.mibezo.studentlink.util.stop
import com.mibezo.studentlink.viewmodel.AuthViewModel
import com.mibezo.studentlink.viewmodel.UserProfileViewModel
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import java.io.ByteArrayOutputStream
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as a CoroutineScope so that fetchData and populateItems can use launch. It also receives
 * card status changes from CardStatusItem and photo taps from ProfilePhotoItem.
 */
class SettingsActivity : AppCompatActivity(), CoroutineScope, CardStatusItem.ChangeStatusListener, ProfilePhotoItem.PhotoItemListener{

    companion object {
        const val TAG = "SettingsActivity"
        /**
         * The two request codes must differ, because onActivityResult uses them to tell a camera
         * result from a gallery result.
         */
        private const val REQUEST_IMAGE_CAPTURE = 8343
        private const val REQUEST_GALLERY_PHOTO = 4919
    }

    /**
     * Blocks started with launch run on the main thread, so they may touch views and the adapter
     * directly.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    private lateinit var authViewModel: AuthViewModel
    private lateinit var userProfileViewModel : UserProfileViewModel

    /**
     * Filled from the session LiveData. Fetching, saving and changing card status all do nothing
     * while it is null.
     */
    private var session : Session? = null
    /**
     * Set to true by populateItems and back to false by a swipe refresh. While it is false, a
     * complete merge fills the list, and a fresh profile may replace the local copy.
     */
    private var hasFilledList = false
    /**
     * Created on the first card status and updated in place after that, so the list keeps the same
     * item.
     */
    private var cardStatusItem : CardStatusItem? = null

    /**
     * Holds the latest card status and profile as a pair. Each source replaces only its own half;
     * a refresh clears both, so the list is rebuilt only from fresh ones.
     */
    private var dataMerger = MediatorLiveData<Pair<CardStatus?, UserProfile?>>()
    private var ourCardStatus : CardStatus? = null
    /**
     * The local copy that the profile items edit and that updateProfile submits. Later profile
     * emissions replace it only during a refresh whose list is not yet filled, so edits survive
     * other refetches.
     */
    private var userProfile : UserProfile? = null
    private var groupAdapter = GroupAdapter<GroupieViewHolder>()
    /**
     * Each item below stays null when its field is disabled or was never built, and populateItems
     * skips null items.
     */
    private var profileAccountNameItem : ProfileNameAccountItem? = null
    private var profileEmailItem : ProfileEmailItem? = null
    private var customOneSpinnerItem : ProfileCustomSpinnerItem? = null
    private var customOneTextItem : ProfileCustomTextItem? = null
    private var customTwoSpinnerItem : ProfileCustomSpinnerItem? = null
    private var customTwoTextItem : ProfileCustomTextItem? = null
    private var profilePhotoItem : ProfilePhotoItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.toolbar_swipe_refresh)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        userProfileViewModel = ViewModelProviders.of(this).get(UserProfileViewModel::class.java)
        authViewModel = ViewModelProviders.of(this).get(AuthViewModel::class.java)
        supportActionBar?.apply {
            title = "Settings"
            setDisplayHomeAsUpEnabled(true)
        }

        findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(this@SettingsActivity)
            adapter = groupAdapter
        }

        // Resets hasFilledList so that the next fetchData clears the old items. The session
        // observer then sees isRefreshing and reloads the data.
        findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener {
            hasFilledList = false
            fetchSession()
        }
    }

    override fun onResume() {
        super.onResume()

        // A null session stops the spinner and shows the expiry dialog. A valid session forces a
        // reload during a refresh. Otherwise it reloads only when either half is missing, so
        // coming back to a filled screen does not refetch.
        authViewModel.session().observe(this, Observer {
            if (it == null) {
                findViewById<SwipeRefreshLayout>(R.id.refresh).stop()
                Log.i(TAG, "Session is null")
                handleInvalidSession()
            }else {
                Log.i(TAG, "Session is valid")
                session = it
                // Within this branch isRefreshing is true, so the call is the same as
                // fetchData(true).
                if(findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) fetchData(findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) else {
                    if(ourCardStatus == null || userProfile == null) fetchData(true)
                }
            }
        })

        // MediatorLiveData throws if the same source is added again with a different observer.
        // Removing both sources in onPause is therefore what allows each onResume to add them
        // again.
        dataMerger.addSource(userProfileViewModel.cardStatus(), Observer {
            dataMerger.value = Pair(it, dataMerger.value?.second)
        })

        dataMerger.addSource(userProfileViewModel.userProfile(), Observer {
            dataMerger.value = Pair(dataMerger.value?.first, it)
        })

        dataMerger.observe(this, Observer { merged->
            merged?.apply {
                first?.let {
                    ourCardStatus = it
                    // The activity is passed as the listener, so status changes made in the item
                    // come back through onChangeStatus.
                    if (cardStatusItem == null) cardStatusItem = CardStatusItem(it, this@SettingsActivity)
                    else
                        cardStatusItem?.updateCardStatus(it)
                }

                second?.let {
                    Log.i(TAG, "Profile Fetched again IsRefreshing: ${findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing} HasFilledList: $hasFilledList")
                    // On the first load userProfile is null, so the fetched profile is taken.
                    // After a successful save, fetchData(true) delivers a new profile, but nothing
                    // is refreshing and userProfile is set, so the edited local copy is kept.
                    if((findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing && !hasFilledList) || userProfile == null)
                        userProfile = it
                    userProfile?.let {userProfile->
                        if(profileAccountNameItem == null) profileAccountNameItem = ProfileNameAccountItem(userProfile)
                        if(userProfile.email.isEnabled()){
                            if(profileEmailItem == null) profileEmailItem = ProfileEmailItem(userProfile.email)
                        }
                        if(userProfile.custom1.isEnabled()){
                            // An inputType of "text" makes a text item and "select" makes a
                            // spinner item. Any other value adds no item for this field.
                            when(userProfile.custom1.inputType){
                                "text" ->{
                                    customOneTextItem = ProfileCustomTextItem(userProfile.custom1)
                                }
                                "select" ->{
                                    customOneSpinnerItem = ProfileCustomSpinnerItem(this@SettingsActivity, userProfile.custom1)
                                }
                            }
                        }

                        if(userProfile.custom2.isEnabled()){
                            when(userProfile.custom2.inputType){
                                "text" ->{
                                    customTwoTextItem = ProfileCustomTextItem(userProfile.custom2)
                                }
                                "select" ->{
                                    customTwoSpinnerItem = ProfileCustomSpinnerItem(this@SettingsActivity, userProfile.custom2)
                                }
                            }
                        }

                        if(userProfile.isImageEnabled()){
                            if(profilePhotoItem == null) profilePhotoItem = ProfilePhotoItem(this@SettingsActivity, userProfile, this@SettingsActivity)
                        }

                    }
                }

                // The adapter is filled once both halves have arrived. Later emissions only update
                // the items in place until a refresh clears hasFilledList.
                if(first!= null && second!= null && !hasFilledList){
                    populateItems()
                }
            }

        })

        // True means the server accepted the change. Card status is then fetched again with
        // forceRemote, and the result reaches cardStatusItem through dataMerger.
        userProfileViewModel.cardStatusChanged().observe(this, Observer {
            if(it == true){
                session?.apply {
                    Log.i(TAG, "Re-Fetching Card Status")
                    userProfileViewModel.fetchCardStatus(true, this)
                }
            }else{
                Log.e(TAG, "Card Status Change Failed")
            }
        })

        // Null matches neither branch, so nothing is shown. Each snackbar asks the view model to
        // clear the result when it is dismissed. A success also reloads from the server, but the
        // profile half does not replace the local copy outside a refresh.
        userProfileViewModel.updateProfileSuccess().observe(this, Observer {
            if(it == true){
                Snackbar.make(findViewById<RecyclerView>(R.id.recycler), "Profile Update Success", Snackbar.LENGTH_SHORT).addCallback(object : Snackbar.Callback(){
                    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                        userProfileViewModel.clearUpdateProfileSuccess()
                    }
                }).show()
                fetchData(true)
            }else if(it == false){
                Snackbar.make(findViewById<RecyclerView>(R.id.recycler), "Profile Update Failed", Snackbar.LENGTH_SHORT).addCallback(object : Snackbar.Callback(){
                    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                        userProfileViewModel.clearUpdateProfileSuccess()
                    }
                }).show()
            }
        })


        // Only fetches while no session is held. Otherwise the session observer above receives the
        // current value when it is attached.
        if(session == null){
            Log.i(TAG, "Session Is Null")
            fetchSession()
        }

    }

    /**
     * Detaches exactly what onResume attached, so each resume starts with one set of observers.
     */
    override fun onPause() {
        super.onPause()
        authViewModel.session().removeObservers(this)
        dataMerger.removeSource(userProfileViewModel.cardStatus())
        dataMerger.removeSource(userProfileViewModel.userProfile())
        dataMerger.removeObservers(this)
        userProfileViewModel.cardStatusChanged().removeObservers(this)
        userProfileViewModel.updateProfileSuccess().removeObservers(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.settings_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Home behaves like back, and save submits the profile. Both still return the result of
        // super.
        when(item.itemId){

            android.R.id.home ->{
                onBackPressed()
            }
            R.id.action_save ->{
                updateProfile()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    //Validates the edited profile and submits it
    private fun updateProfile() {
        // With no profile loaded, the error falls back to an empty string, and the let blocks
        // below then skip the submission.
        val payloadError = userProfile?.validatePayload() ?: ""
        if(payloadError.isEmptyOrBlank()){
            Log.i(TAG, "Profile Payload: ${userProfile?.toPayload()}")
            // Submission needs both the profile and the session. The outcome arrives through
            // updateProfileSuccess.
            userProfile?.let { userProfile->
                session?.let { session ->
                    userProfileViewModel.updateProfile(session, userProfile)
                }
            }
        }else{
            Snackbar.make(findViewById<RecyclerView>(R.id.recycler), payloadError, Snackbar.LENGTH_SHORT).show()
        }
    }

    private fun fetchSession() {
        authViewModel.fetchSession()
    }

    /**
     * The reset runs only during a refresh that has not yet refilled the list. It clears every
     * item and the local data so the list is rebuilt from the new fetch, and then both halves are
     * requested.
     */
    private fun fetchData(forceRemote:Boolean) = launch{
        if(findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing && !hasFilledList ){
            //reset
            profileAccountNameItem = null
            profileEmailItem = null
            customOneTextItem = null
            customOneSpinnerItem = null
            customTwoTextItem = null
            customTwoSpinnerItem = null
            profilePhotoItem = null
            ourCardStatus = null
            userProfile = null
            // A null value is skipped by the dataMerger observer. The source observers then pair
            // their new half with null until the other half arrives.
            dataMerger.value = null

        }
        session?.apply {

            userProfileViewModel.fetchCardStatus(forceRemote, this)
            userProfileViewModel.fetchUserProfile(forceRemote, this)
        }
    }

    /**
     * Stops the refresh spinner and rebuilds the adapter in a fixed order: card status, name,
     * email, photo, then custom field one and custom field two. Marking the list as filled stops
     * later merges from rebuilding it.
     */
    private fun populateItems() = launch {
        findViewById<SwipeRefreshLayout>(R.id.refresh).stop()
        groupAdapter.apply {
            clear()
            cardStatusItem?.let { add(it) }
            profileAccountNameItem?.let { add(it) }
            profileEmailItem?.let { add(it) }
            profilePhotoItem?.let { add(it) }
            customOneTextItem?.let { add(it) }
            customOneSpinnerItem?.let { add(it) }
            customTwoTextItem?.let { add(it) }
            customTwoSpinnerItem?.let { add(it) }
        }
        hasFilledList = true
    }

    /**
     * The dialog cannot be cancelled. Any dismissal, including the Ok button, opens the login
     * screen.
     */
    private fun handleInvalidSession() {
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

    private fun launchLogin() {
        Log.i(TAG, "re-launching login session expired or corrupted")
        startActivity(Intent(this@SettingsActivity, LoginActivity::class.java))
        // Finishing here takes settings off the back stack, so pressing back on the login screen
        // does not return to it.
        finishAfterTransition()
    }

    /**
     * Nothing is sent without a session. The server's answer comes back through cardStatusChanged.
     */
    override fun onChangeStatus(newStatus: Int) {
        session?.apply {
            userProfileViewModel.changeCardStatus(this, newStatus)
        }
    }

    override fun onTakePhoto() {
        Log.i(TAG, "onTakePhoto")
        AlertDialog.Builder(this).apply {
            setTitle("Select Photo Source")
            // The value of which is the position in the array: 0 for Camera, 1 for Gallery.
            setItems(arrayOf("Camera", "Gallery")){ _, which->
                when(which){
                    0 ->{
                        //Open Camera
                        takeCameraPhoto()
                    }
                    1 ->{
                        //Pick From Gallery
                        pickGalleryPhoto()
                    }
                }
            }
            show()
        }
    }

    private fun takeCameraPhoto() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // resolveActivity returns null when no app can handle the intent. In that case nothing
        // starts and the user sees no message.
        takePictureIntent.resolveActivity(packageManager)?.also {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
        }
    }

    private fun pickGalleryPhoto() {
        val photoPickerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        photoPickerIntent.resolveActivity(packageManager)?.also {
            startActivityForResult(photoPickerIntent, REQUEST_GALLERY_PHOTO)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            REQUEST_IMAGE_CAPTURE ->{
                if(resultCode == Activity.RESULT_OK){
                    //Handle Camera Photo
                    val imageBitmap = data?.extras?.get("data") as Bitmap?
                    if (imageBitmap != null) {
                        val stream = ByteArrayOutputStream()
                        // The bitmap is encoded as JPEG at quality 100. Base64.DEFAULT inserts
                        // line breaks into the string that updatePhoto receives.
                        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                        val byteArray = stream.toByteArray()
                        val base64String = Base64.encodeToString(byteArray, Base64.DEFAULT)
                        profilePhotoItem?.updatePhoto(base64String)
                    }
                }
            }
            REQUEST_GALLERY_PHOTO ->{
                if(resultCode == Activity.RESULT_OK){
                    //Handle Photo
                    val selectedGalleryImage = data?.data
                    // Without a content URI there is nothing to decode, so the method returns
                    // early.
                    if(selectedGalleryImage == null) return
                    try {
                        // Decodes the full-size image from the content resolver. Any exception
                        // while reading it is caught below and reported with a toast.
                        val imageBitmap = MediaStore.Images.Media.getBitmap(contentResolver, selectedGalleryImage)
                        if(imageBitmap != null){
                            val stream = ByteArrayOutputStream()
                            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                            val byteArray = stream.toByteArray()
                            val base64String = Base64.encodeToString(byteArray, Base64.DEFAULT)
                            profilePhotoItem?.updatePhoto(base64String)
                        }
                    }catch (e: Exception){
                        Log.e(TAG, "Failed to get gallery photo")
                        Toast.makeText(this, "Failed to set gallery photo", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

}
