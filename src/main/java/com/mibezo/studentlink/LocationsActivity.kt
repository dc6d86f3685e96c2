/*
 * Hosts a list of locations and a detail view in one container, and turns detail actions into a
 * phone dial or a map intent. The list fragment is added only when the fragment manager holds
 * none, so a recreated activity keeps its restored fragments. Tapping a location replaces the
 * container with the detail fragment on the back stack, so back returns to the list. stateStack
 * gets a title or location name pushed on each screen change, and nothing here pops or reads it.
 * Dialing first checks CALL_PHONE and, if it is missing, requests it and asks the user to tap
 * again.
 */
package com.mibezo.studentlink

import android.Manifest.permission.CALL_PHONE
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.mibezo.studentlink.fragments.LocationsDetailFragment
import com.mibezo.studentlink.fragments.LocationsListFragment
import com.mibezo.studentlink.util.isEmptyOrBlank
import kotlinx.android.synthetic.main.activity_toolbar.*
import java.util.Stack

class LocationsActivity : AppCompatActivity(), LocationsListFragment.LocationsListFragmentListener, LocationsDetailFragment.LocationDetailListener {

    /**
     * Grows by one per screen shown: "Locations" for the list, then the name of each tapped
     * location.
     */
    private val stateStack = Stack<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.let{actionBar ->
            actionBar.title = "Locations"
            actionBar.setDisplayHomeAsUpEnabled(true)

        }
        // On recreation the fragment manager restores its own fragments, so adding the list again
        // would put a second copy in the container.
        if(supportFragmentManager.fragments.isEmpty()){
            Log.i(TAG, "loading the list frag")
            launchLocationsListFrag()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        Log.d(TAG, "onSupportNavigateUp()")
        // Up behaves like back: from detail it pops to the list, and from the list it leaves the
        // activity.
        onBackPressed()
        return false
    }

    private fun launchLocationsListFrag(){
        stateStack.push("Locations")
        Log.i(TAG, "launching the List frag")
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // This replace is not added to the back stack, so pressing back on the list leaves the
        // activity.
        fragmentTransaction.replace(
                content.id, LocationsListFragment.newInstance(),
                LocationsListFragment::class.java.simpleName)
        fragmentTransaction.commit()
    }

    override fun onLocationItemClicked(locationId: String, locationName: String) {
        stateStack.push(locationName)
        Log.i(TAG, "launching the detail frag")
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(
                content.id, LocationsDetailFragment.newInstance(locationId),
                LocationsDetailFragment::class.java.simpleName)
        // Back pops this transaction and brings the list fragment back into the container.
        fragmentTransaction.addToBackStack(LocationsDetailFragment::class.java.simpleName)
        fragmentTransaction.commit()
    }

    override fun onLocationPhoneClicked(phone: String) {
        makeCall(phone)
    }

    override fun onLocationMapClicked(lat: String, lon: String) {
        showMap(lat, lon)
    }

    private fun makeCall(phone: String){
        // Without permission the tap is dropped, not queued; the permission result only tells the
        // user to try again.
        if (!hasMakeCallPermission()){
            requestCallPermission()
            return
        }
        try {
            // Normalizing strips formatting, e.g. "(555) 123-4567" becomes "5551234567", before
            // the tel: URI is built; any exception in this block shows the invalid-number
            // snackbar.
            val normalized = PhoneNumberUtils.normalizeNumber(phone)
            Log.i(TAG, "clickToCall:normalize $normalized")
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$normalized"));
            startActivity(intent)
        }catch (ex: Exception){
            Log.e(TAG, "onClickToCallClicked($phone): Failed", ex)
            Snackbar.make(toolbar, "Phone Number Invalid", Snackbar.LENGTH_SHORT).show()
        }
    }

    private fun hasMakeCallPermission(): Boolean{
        return ContextCompat.checkSelfPermission(this, CALL_PHONE) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestCallPermission(){
        // The request code links the answer to the check in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, arrayOf(CALL_PHONE), JSA_PERM_REQUEST_CALL_PHONE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if(requestCode == JSA_PERM_REQUEST_CALL_PHONE){
            // grantResults can be empty when the request is interrupted, so its size is checked
            // before index 0 is read.
            if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Snackbar.make(toolbar, "Permissions Granted Try to call again!", Snackbar.LENGTH_SHORT).show()
            }else{
                Snackbar.make(toolbar, "Permission Denied, Call Functionality Will Not Work Correctly", Snackbar.LENGTH_SHORT).show()
            }
        }
    }

    private fun showMap(lat: String, lng: String){
        // Blank coordinates stop here, before any intent is built.
        if(lat.isEmptyOrBlank() || lng.isEmptyOrBlank()){
            Snackbar.make(toolbar, "No Activity Found For Maps", Snackbar.LENGTH_SHORT).show()
            return
        }
        try {
            // The query form puts the point as a search in the map app, e.g. lat "-26.2" and lng
            // "28.0" give "geo:0,0?q=-26.2,28.0".
            val geoLocation = "geo:0,0?q=$lat,$lng"
            val geoIntent = Intent(Intent.ACTION_VIEW)
            geoIntent.data = Uri.parse(geoLocation)
            // resolveActivity returns null when no installed app handles geo URIs, so the snackbar
            // replaces a throwing startActivity; the catch still covers a throw.
            if(geoIntent.resolveActivity(packageManager) != null) {
                startActivity(geoIntent)
            }else{
                Snackbar.make(toolbar, "No Activity Found For Maps", Snackbar.LENGTH_SHORT).show()
            }
        }catch (ex: ActivityNotFoundException){
            ex.printStackTrace()
            Snackbar.make(toolbar, "No Activity Found For Maps", Snackbar.LENGTH_SHORT).show()
        }
    }

    companion object {
        const val TAG = "LocationsActivity"

        /**
         * Only compared in onRequestPermissionsResult; results with any other request code are
         * ignored there.
         */
        const val JSA_PERM_REQUEST_CALL_PHONE = 5189
    }
}
