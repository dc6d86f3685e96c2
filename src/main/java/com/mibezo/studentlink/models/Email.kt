/*
 * Represents an email field whose enabled and required flags are kept as strings, observable for
 * data binding and passed between components as a Parcelable. The flag checks treat only the exact
 * string "1" as true. Parcelling writes all three strings in order.
 */
package com.mibezo.studentlink.models

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.google.gson.annotations.Expose

class Email(
    @Expose var enabled: String = "0",
    @Bindable @Expose var value: String = "",
    @Expose var required: String = "0"
) : BaseObservable(), Parcelable {

    companion object CREATOR : Parcelable.Creator<Email> {
        override fun createFromParcel(parcel: Parcel): Email {
            return Email(parcel)
        }

        override fun newArray(size: Int): Array<Email?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Logs each field on its own line under the same tag.
     */
    fun log() {
        Log.i("Email", "Enabled: $enabled")
        Log.i("Email", "Value: $value")
        Log.i("Email", "Required: $required")
    }

    fun isEnabled() : Boolean{
        // Any value other than exactly "1", such as "true" or "", counts as false.
        return enabled == "1"
    }

    fun isRequired() : Boolean{
        return required == "1"
    }

    /* Parcelable stuff */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order enabled, value, required must match the Parcel constructor, which applies !! to
     * each read. Because these properties are non-null, this side always writes real strings.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(enabled)
        parcel.writeString(value)
        parcel.writeString(required)
    }
    /* END Parcelable Stuff */
}
