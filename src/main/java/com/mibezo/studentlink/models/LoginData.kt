package com.mibezo.studentlink.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.google.gson.annotations.Expose
import com.mibezo.studentlink.util.gson
import com.mibezo.studentlink.util.isEmptyOrBlank
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
class LoginData(

        @Bindable
        @Expose
        var username: String = "",

        @Bindable
        @Expose
        var password: String = "",

        @Bindable
        @Expose
        var rememberMe: Boolean = false
) : BaseObservable(), Parcelable {

    // Counts as blank when a credential is missing or remember-me is off.
    fun isBlank() = username.isEmptyOrBlank()
            || password.isEmptyOrBlank()
            || !rememberMe

    fun toJson(): String = gson.toJson(this)

    // Never put into a Parcel, so nothing is written.
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {}
}
