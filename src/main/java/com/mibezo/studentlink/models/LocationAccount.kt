/*
 * Pairs an account id with its display name. Location.processAccountPlans matches these ids
 * against a location's account ids, and LocationResponse carries a list of them under plans.
 */
package com.mibezo.studentlink.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import androidx.databinding.BaseObservable
import com.google.gson.annotations.Expose
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
class LocationAccount(

        @Expose
        var id: String = "",

        @Expose
        var name: String = ""
) : BaseObservable(), Parcelable {
    // Never put into a Parcel, so nothing is written.
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {}
}
