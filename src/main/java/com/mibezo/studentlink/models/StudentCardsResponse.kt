/*
 * Wraps the list of cards the server returns. The deserializer logs the raw body at debug level
 * and parses it with the shared gson instance into cards, which start as an empty list.
 */
package com.mibezo.studentlink.models

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.annotations.Expose
import com.mibezo.studentlink.util.gson
import kotlinx.android.parcel.Parcelize

@Parcelize
class StudentCardsResponse(
        @Expose
        var cards: List<StudentCard> = listOf()) : Parcelable {

    object Deserializer : ResponseDeserializable<StudentCardsResponse> {
        override fun deserialize(content: String): StudentCardsResponse {
            // Logs the whole body before parsing, including the Base64 card images inside it.
            Log.d("CARDS RESPONSE", content)
            return gson.fromJson<StudentCardsResponse>(content)
        }
    }

    // Never put into a Parcel, so nothing is written.
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {}
}
