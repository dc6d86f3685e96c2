/*
 * Holds a user's profile (name, account, email, two custom fields and a Base64 image with its
 * settings) as a bindable, parcelable model that Deserializer fills from JSON through Gson.
 * validatePayload checks the enabled, required fields and returns the first failure message, or an
 * empty string when all pass. toPayload builds a JSON string of only the enabled, non-blank
 * values. The image, terms and instructions stay Base64 text and are decoded only on request; a
 * failure is logged and becomes null or an empty string.
 */
package com.mibezo.studentlink.models

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import android.util.Log
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.jsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.mibezo.studentlink.util.getGson
import com.mibezo.studentlink.util.isEmptyOrBlank
import kotlinx.android.parcel.Parcelize

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, and a key missing
 * from the JSON keeps its default.
 */
@Parcelize
class UserProfile(
    @Bindable @Expose var name : String = "",
    @Bindable @Expose var account: String = "",
    @Bindable @Expose var email: Email = Email(),
    @Bindable @Expose var custom1: Custom = Custom(),
    @Bindable @Expose var custom2: Custom = Custom(),
    @Expose var image: String = "",
    @Expose @SerializedName("image_encoding") var imageEncoding: String = "",
    @Expose @SerializedName("image_filetype") var imageFileType: String = "",
    @Expose @SerializedName("image_instructions") var imageInstructions: String = "",
    @Expose @SerializedName("image_terms") var imageTerms: String = "",
    @Expose @SerializedName("image_enabled") var imageEnabled: String = "0"
) : BaseObservable(), Parcelable {

    //Debugging
    fun log() {
        Log.i("Profile", "Name : $name")
        email.log()
        Log.i("Profile", "Account: $account")
        custom1.log("One")
        custom2.log("Two")
        Log.i("Profile", "Image Encoding: $imageEncoding")
        Log.i("Profile", "Image File Type: $imageFileType")
        Log.i("Profile", "Image Enabled: $imageEnabled")
    }

    // Variable Checks
    fun isImageEnabled(): Boolean {
        // Only the exact string "1" enables the image; "true" or "01" count as disabled.
        return imageEnabled == "1"
    }

    //Google JSON Convertors
    fun toPayload(): String {
        return jsonObject(
            listOfNotNull(
                Pair("email", email.value).takeIf { email.enabled == "1" && !email.value.isEmptyOrBlank()},
                Pair("custom1", custom1.value).takeIf { custom1.isEnabled() && !custom1.value.isEmptyOrBlank()},
                Pair("custom2", custom2.value).takeIf { custom2.isEnabled() && !custom2.value.isEmptyOrBlank()},
                Pair("filetype", "image/jpeg").takeIf { imageEnabled == "1" && !image.isEmptyOrBlank()},
                Pair("file", image).takeIf { imageEnabled == "1" && !image.isEmptyOrBlank()}
            )
        ).toString()
    }

    //Validations
    fun validatePayload(): String {
        // Checks run in order and return at the first failure, so a missing email and a missing
        // photo report only the email message.
        if (email.isEnabled() && email.isRequired() && email.value.isEmptyOrBlank()) {
            return "Email May Not Be Blank"
        }
        if (custom1.isEnabled() && custom1.isRequired() && custom1.value.isEmptyOrBlank()) {
            return "${custom1.label} is required"
        }
        if (custom2.isEnabled() && custom2.isRequired() && custom2.value.isEmptyOrBlank()) {
            return "${custom2.label} is required"
        }
        if (imageEnabled == "1" && image.isEmptyOrBlank()) {
            return "Must include a photo to update your profile"
        }
        // An empty string means every check passed.
        return ""
    }

    //Image Processing
    fun imageBitmap(): Bitmap? {
        return try {
            // Malformed input throws and is caught below.
            val bytes: ByteArray = Base64.decode(image, Base64.DEFAULT)
            // decodeByteArray can return null for bytes that are not an image, so null can come
            // back without an exception.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            Log.i("ProfileImage", "imageBitmap() failed", e)
            null
        }
    }

    fun decodeImageTerms(): String {
        return try {
            val bytes: ByteArray = Base64.decode(imageTerms, Base64.DEFAULT)
            // The bytes are read with the platform's default charset.
            String(bytes)
        } catch (e: Exception) {
            Log.i("Image Terms", "decodeImageTerms() failed", e)
            ""
        }
    }

    fun decodeImageInstructions(): String {
        return try {
            val bytes: ByteArray = Base64.decode(imageInstructions, Base64.DEFAULT)
            String(bytes)
        } catch (e: Exception) {
            Log.i("Image Instruction", "decodeImageInstructions() failed", e)
            ""
        }
    }

    //Serial
    object Deserializer: ResponseDeserializable<UserProfile> {
        /**
         * The kotson fromJson uses the reified UserProfile type, so no type token is passed.
         */
        override fun deserialize(content: String) =
            getGson().fromJson<UserProfile>(content)
    }

    // Never put into a Parcel, so nothing is written.
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {}
}
