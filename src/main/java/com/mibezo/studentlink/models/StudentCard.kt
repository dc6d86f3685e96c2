/*
 * Describes one student card as sent by the server, with both card faces carried as Base64 text.
 * The two bitmap methods decode that text only when called and return null instead of throwing
 * when decoding fails. A card whose id still equals DEFAULT_ID counts as a placeholder.
 */
package com.mibezo.studentlink.models

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import android.util.Log
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
class StudentCard constructor(
        @Expose
        var id: String = DEFAULT_ID,
        @Expose
        @SerializedName("front_image")
        var frontImage: String = "",
        @Expose
        @SerializedName("back_image")
        var backImage: String = "",
        @Expose
        @SerializedName("card_number")
        var cardNumber: String? = "",
        @Expose
        @SerializedName("virtual_card_enabled")
        var virtualCardEnabled: Int = 0) : Parcelable {

    // True while the card still carries the placeholder id
    val isDefault: Boolean
        get() = id == DEFAULT_ID

    /**
     * Base64.decode throws on malformed text, and the catch turns that into null. BitmapFactory
     * also returns null when the bytes are not a readable image.
     */
    fun frontImageBitmap(): Bitmap? = try {
        val imageByte = Base64.decode(frontImage, Base64.DEFAULT)
        BitmapFactory.decodeByteArray(imageByte, 0, imageByte.size)
    } catch (ex: Exception) {
        Log.i(TAG, "frontImageBitmap() failed", ex)
        null
    }

    /**
     * Decodes backImage the same way the front image is decoded, with the same null results on
     * failure.
     */
    fun backImageBitmap(): Bitmap? = try {
        val imageByte = Base64.decode(backImage, Base64.DEFAULT)
        BitmapFactory.decodeByteArray(imageByte, 0, imageByte.size)
    } catch (ex: Exception) {
        Log.i(TAG, "backImageBitmap() failed", ex)
        null
    }

    companion object {
        /**
         * Default for id and the value isDefault compares against.
         */
        const val DEFAULT_ID = "DEFAULT"

        private const val TAG = "StudentCard"
    }

    // Never put into a Parcel, so nothing is written.
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {}
}
