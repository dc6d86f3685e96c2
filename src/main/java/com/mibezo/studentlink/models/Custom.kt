/*
 * Describes one configurable input entry: its label, whether it is shown or mandatory, its allowed
 * options, an input type, and the value entered. Flags arrive as the strings "1" or "0" and are
 * turned into Booleans on demand. log writes the fields to Logcat for debugging. writeToParcel and
 * CREATOR.createFromParcel must handle the six fields in the same order.
 */
package com.mibezo.studentlink.models

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Properties of a Custom Entry
 */
class Custom(
        @Expose
        var enabled: String = "0",
        @Expose @Bindable
        var label: String = "",
        @Expose
        var required: String = "0",
        @Expose @Bindable
        var options: List<String> = listOf(),
        @Expose @SerializedName("input_type")
        var inputType: String = "",
        @Expose @Bindable
        var value: String = ""
) : BaseObservable(), Parcelable {


    /**
     * Only the exact string "1" counts as true. "0", an empty string or "true" all return false.
     */
    fun isEnabled(): Boolean {
        return "1" == enabled
    }

    /**
     * Same rule as isEnabled: only "1" marks the entry as required.
     */
    fun isRequired(): Boolean {
        return "1" == required
    }

    fun log(prefix: String) {
        // The prefix tells entries apart in Logcat. For example, the prefix "Form" gives the tag
        // "CustomForm".
        val tag = "Custom$prefix"
        Log.i(tag, "Enabled: $enabled")
        Log.i(tag, "Label: $label")
        Log.i(tag, "Required: $required")
        // Logs one line per option; an empty list logs no option lines.
        for (option in options) {
            Log.i(tag, "Option: $option")
        }
        Log.i(tag, "InputType: $inputType")
        Log.i(tag, "Value: $value")
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(enabled)
        dest.writeString(label)
        dest.writeString(required)
        // Written with writeStringList so that createStringArrayList can rebuild it in the
        // matching position when reading.
        dest.writeStringList(options)
        dest.writeString(inputType)
        dest.writeString(value)
    }

    companion object CREATOR : Parcelable.Creator<Custom> {
        override fun createFromParcel(parcel: Parcel): Custom {
            return Custom(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createStringArrayList()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Custom?> {
            return arrayOfNulls(size)
        }
    }
}
