/*
 * Holds one key/value pair of nullable strings, the element type of DepositAccount's depositTypes
 * list, and is parcelled as those two strings.
 */
package com.mibezo.studentlink.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose

class DepositType(
    @Expose var key: String? = null,
    @Expose var value: String? = null
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<DepositType> {
        override fun createFromParcel(parcel: Parcel): DepositType {
            return DepositType(parcel)
        }

        override fun newArray(size: Int): Array<DepositType?> {
            return arrayOfNulls(size)
        }
    }

    /* Parcelable stuff */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Key is written before value, and the Parcel constructor reads them in that same order;
     * either may be null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
    }
    /* END Parcelable Stuff */
}
