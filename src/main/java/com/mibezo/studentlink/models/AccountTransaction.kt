/*
 * One account history row: date, description, amount and balance, all kept as strings. Only the
 * @Expose fields take part in the app's JSON. The class is Parcelable, so rows can be put into a
 * Bundle or an Intent.
 */
package com.mibezo.studentlink.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose

class AccountTransaction(
    @Expose var date: String = "",
    @Expose var description: String = "",
    @Expose var amount: String = "",
    @Expose var balance: String = ""
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<AccountTransaction> {
        override fun createFromParcel(parcel: Parcel): AccountTransaction {
            return AccountTransaction(parcel)
        }

        override fun newArray(size: Int): Array<AccountTransaction?> {
            return arrayOfNulls(size)
        }
    }

    /* Parcelable stuff */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the Parcel constructor's read order, or the fields are swapped
     * when rebuilt.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        parcel.writeString(description)
        parcel.writeString(amount)
        parcel.writeString(balance)
    }
    /* END Parcelable Stuff */
}
