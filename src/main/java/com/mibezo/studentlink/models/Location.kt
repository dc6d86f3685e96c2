/*
 * Models a location whose fields are all kept as strings, with a logo that holds either an http
 * link or Base64 image data, and a list of account ids. plans stays empty until
 * processAccountPlans fills it from a separate account list.
 */
package com.mibezo.studentlink.models

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import android.util.Log
import com.google.gson.annotations.Expose
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
class Location(

        @Expose
        var id: String = "",

        @Expose
        var name: String = "",

        @Expose
        var address: String = "",

        @Expose
        var city: String = "",

        @Expose
        var state: String = "",

        @Expose
        var zip: String = "",

        @Expose
        var phone: String = "",

        @Expose
        var latitude: String = "",

        @Expose
        var longitude: String = "",

        @Expose
        var url: String = "",

        @Expose
        var logo: String = "",

        @Expose
        var accounts: List<String> = listOf(),

        var plans: List<String> = listOf()
) : Parcelable {

    /**
     * Base64.decode throws on malformed input, which is caught below, while BitmapFactory returns
     * null for bytes that are not an image, so null can come from either path.
     */
    fun logoBitmap(): Bitmap? = try {
        val byteArray = Base64.decode(logo, Base64.DEFAULT)
        BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
    } catch (e: Exception) {
        Log.e(TAG, "logoBitmap() failed", e)
        null
    }

    /**
     * Any logo starting with http, https included, counts as a link rather than Base64 data.
     */
    fun isLogoUrl() = logo.startsWith("http")

    // Keeps the names of the given accounts whose ids are listed in [accounts].
    fun processAccountPlans(list: List<LocationAccount>) {
        // For accounts [a1, a3] and list [(a1, Meal), (a2, Dining), (a3, Flex)], plans becomes
        // [Meal, Flex]. Order follows list, and an id repeated in accounts adds the name twice.
        this.plans = list
                .flatMap { account -> accounts.filter { it.contentEquals(account.id) }.map { account.name } }
    }

    companion object {

        private const val TAG = "Location"
    }

    // Never put into a Parcel, so nothing is written.
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {}
}
