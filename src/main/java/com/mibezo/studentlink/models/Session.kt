/*
 * Models the server's session key. A JSON reply is parsed into a Session through the shared gson
 * instance, and toParam turns the key back into a request parameter under the same skey name it
 * was read from.
 */
package com.mibezo.studentlink.models

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.mibezo.studentlink.util.gson
import kotlinx.android.parcel.Parcelize

/**
 * Parcelable in type only: no code passes a session through a Bundle or Intent.
 */
@Parcelize
class Session(
        @Expose @SerializedName("skey")
        var sessionKey: String? = null) : Parcelable {

    /**
     * The value half of the pair is null whenever no key was parsed, so callers get a parameter
     * with a null value rather than no parameter.
     */
    fun toParam() = "skey" to sessionKey

    object JsonObjectDeserializer : ResponseDeserializable<Session> {
        /**
         * Takes JSON that is already parsed into a tree, so a caller holding a JsonObject does not
         * re-read text. It is an extra method, not an override of the interface.
         */
        fun deserialize(content: JsonObject): Session {
            Log.i(TAG, "deserialize(content)")
            return gson.fromJson<Session>(content)
        }
    }

    object Deserializer : ResponseDeserializable<Session> {
        /**
         * Fuel's response handling calls this with the body as text. Malformed JSON makes gson
         * throw instead of returning null.
         */
        override fun deserialize(content: String): Session {
            Log.i(TAG, "deserialize(content)")
            return gson.fromJson<Session>(content)
        }
    }

    companion object {
        private const val TAG = "Session"
    }

    // Never put into a Parcel, so nothing is written.
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {}
}
