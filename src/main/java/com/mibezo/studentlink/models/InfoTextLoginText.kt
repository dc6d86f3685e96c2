/*
 * Holds login text as HTML under the JSON key login_text and turns it into styled text for
 * display. It is parcelled as a single nullable string.
 */
package com.mibezo.studentlink.models

import android.os.Parcel
import android.os.Parcelable
import android.text.Spanned
import androidx.core.text.HtmlCompat
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InfoTextLoginText(
    @Expose @SerializedName("login_text") var loginText: String? = null
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<InfoTextLoginText> {
        override fun createFromParcel(parcel: Parcel): InfoTextLoginText {
            return InfoTextLoginText(parcel)
        }

        override fun newArray(size: Int): Array<InfoTextLoginText?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A null loginText is parsed as an empty string, so the result is never null. Compact mode
     * separates block elements with single line breaks.
     */
    fun getParsedText(): Spanned {
        return HtmlCompat.fromHtml(
            loginText ?: "",
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )
    }

    /* Parcelable stuff */
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes only loginText, matching the single readString in the Parcel constructor, so a null
     * value survives the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(loginText)
    }

    /* END Parcelable stuff */
}
