/*
 * Holds a labelled account balance and the time it was recorded, and moves it between Android
 * components as a Parcelable. With no arguments, the name and balance hold a prompt telling the
 * user to press refresh. writeToParcel and CREATOR.createFromParcel must write and read the three
 * strings in the same order.
 */
package com.mibezo.studentlink.models

import android.os.Parcel
import android.os.Parcelable
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.google.gson.annotations.Expose
import java.text.DateFormat
import java.util.Date

class AccountBalance(
        name: String = "Please Press Refresh",
        balance: String = "To Update Accounts",
        timestamp: String = DateFormat.getDateTimeInstance().format(Date())
) : BaseObservable(), Parcelable {
    @Bindable
    @Expose
    var name: String = name

    @Bindable
    @Expose
    var balance: String = balance

    @Expose
    var timestamp: String = timestamp

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(balance)
        dest.writeString(timestamp)
    }

    companion object CREATOR : Parcelable.Creator<AccountBalance> {
        override fun createFromParcel(parcel: Parcel): AccountBalance {
            // The reads follow the order writeToParcel wrote them: name, balance, timestamp.
            return AccountBalance(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AccountBalance?> {
            return arrayOfNulls(size)
        }
    }
}
