/*
 * Wraps an optional InfoTextLoginText, filled from a JSON response by Deserializer and passed
 * between components as a Parcelable. In the parcel, a 1 or 0 marker tells the reader whether the
 * nested object follows.
 */
package com.mibezo.studentlink.models

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.mibezo.studentlink.util.getGson

class InfoText(
    @Expose @SerializedName("info") var info: InfoTextLoginText? = null
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<InfoText> {
        /**
         * This constant lives in the companion so the nested Deserializer object can reach it.
         */
        private const val TAG = "InfoTxt"

        override fun createFromParcel(parcel: Parcel): InfoText = InfoText(parcel)

        override fun newArray(size: Int): Array<InfoText?> = arrayOfNulls(size)
    }

    /* Parcelable stuff */
    constructor(parcel: Parcel) : this(
        // A zero marker means there is no info object
        if (parcel.readInt() != 0) InfoTextLoginText.createFromParcel(parcel) else null
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        info?.run { // if info is not null, write 1 then the info itself
            parcel.writeInt(1)
            // Inside run, the receiver is info, so this call writes the nested InfoTextLoginText
            // rather than calling InfoText.writeToParcel again.
            writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }
    /* END Parcelable Stuff */

    object Deserializer : ResponseDeserializable<InfoText> {
        /**
         * Malformed JSON is logged and returns null instead of throwing, so callers must handle a
         * missing result; other exception types still propagate.
         */
        override fun deserialize(content: String): InfoText? {
            return try {
                getGson().fromJson(content)
            } catch (ex: JsonSyntaxException) {
                Log.e(TAG, "deserialize($content) failed", ex)
                null
            }
        }
    }
}
