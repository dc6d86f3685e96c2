/*
 * Holds one server reply listing account plans and locations, which Deserializer parses from JSON
 * for Fuel.
 */
package com.mibezo.studentlink.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.annotations.Expose
import com.mibezo.studentlink.util.gson
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
class LocationResponse(

        @Expose
        var plans: List<LocationAccount> = listOf(),

        @Expose
        var locations: List<Location> = listOf()
) : Parcelable {

    /**
     * Has no state, so the one instance serves every request.
     */
    object Deserializer : ResponseDeserializable<LocationResponse> {
        /**
         * Logs the raw body before parsing. Any exception from Gson, such as one for malformed
         * JSON, is logged and turned into null instead of propagating.
         */
        override fun deserialize(content: String): LocationResponse? = try {
            Log.i("Locations", content)
            gson.fromJson<LocationResponse>(content)
        } catch (e: Exception) {
            Log.e("LocationResponse", "deserialize() failed", e)
            null
        }
    }

    // Never put into a Parcel, so nothing is written.
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {}
}
