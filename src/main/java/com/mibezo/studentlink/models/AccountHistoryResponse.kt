/*
 * Wraps a server response holding a nullable list of HistoryAccount entries and a nullable status
 * code. Fuel gets it from the response body through Deserializer, and it is passed between Android
 * components as a Parcelable. writeToParcel puts a 1 or 0 presence flag before each nullable field
 * so that createFromParcel can bring back null as null. Both methods must handle the fields in the
 * same order.
 */
package com.mibezo.studentlink.models

import android.os.Parcel
import android.os.Parcelable
import androidx.databinding.BaseObservable
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.annotations.Expose
import com.mibezo.studentlink.util.getGson

/**
 * Representation of a response from the Server
 */
class AccountHistoryResponse(
        @Expose
        var accounts: List<HistoryAccount>? = listOf<HistoryAccount>(),
        @Expose
        var status: Int? = 0

) : BaseObservable(), Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Layout: flag 1, account count, then each account's own parcel data. Example: two
        // accounts and status 5 give 1, 2, <account>, <account>, 1, 5.
        accounts?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach {
                it.writeToParcel(dest, 0)
            }
        } ?: run {
            // A null list writes only the flag 0, so the reader must not expect a count after it.
            dest.writeInt(0)
        }


        status?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: run {
            dest.writeInt(0)
        }
    }

    object Deserializer: ResponseDeserializable<AccountHistoryResponse> {
        /**
         * Fuel calls this with the response body text; the Gson instance from getGson does the
         * parsing.
         */
        override fun deserialize(content: String): AccountHistoryResponse = getGson().fromJson<AccountHistoryResponse>(content)
    }

    companion object CREATOR : Parcelable.Creator<AccountHistoryResponse> {
        const val TAG = "AccountHistoryResponse"

        override fun createFromParcel(parcel: Parcel): AccountHistoryResponse {
            val accounts: List<HistoryAccount>? = with(parcel.readInt()) {
                if (this != 0) {
                    val size = parcel.readInt()
                    val history: ArrayList<HistoryAccount> = arrayListOf()
                    // Runs size times. Each account is appended as it is read, so the list keeps
                    // the order in which it was written.
                    for (i in size downTo 1) {
                        history.add(HistoryAccount.createFromParcel(parcel))
                    }
                    history
                } else
                    null
            }
            // A flag of 0 means status was null and no value follows it.
            val status: Int? = if (parcel.readInt() != 0) parcel.readInt() else null
            return AccountHistoryResponse(accounts, status)
        }

        override fun newArray(size: Int): Array<AccountHistoryResponse?> {
            return arrayOfNulls(size)
        }
    }
}
