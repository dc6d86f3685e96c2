/*
 * Models an account with its transaction list for display, observable through data binding and
 * passed between components as a Parcelable. The four strings are written first, then a
 * transaction count, then each AccountTransaction. The Parcel constructor reads them back in that
 * same order, so the two sides must change together.
 */
package com.mibezo.studentlink.models

import android.os.Parcel
import android.os.Parcelable
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.google.gson.annotations.Expose

class HistoryAccount(
    @Expose var id: String = "",
    @Bindable @Expose var name: String = "",
    @Bindable @Expose var balance: String = "",
    @Expose var type: String = "",
    @Expose var transactions: List<AccountTransaction> = listOf()
) : BaseObservable(), Parcelable {

    companion object CREATOR : Parcelable.Creator<HistoryAccount> {
        override fun createFromParcel(parcel: Parcel): HistoryAccount {
            return HistoryAccount(parcel)
        }

        override fun newArray(size: Int): Array<HistoryAccount?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The first $ is a literal character and the second starts the template, so a balance of
     * "12.50" becomes "$12.50".
     */
    fun balanceFormatted(): String = "$$balance"

    /* Parcelable stuff */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        // read transactions
        mutableListOf<AccountTransaction>().also {
            // The range end is evaluated once, so readInt takes the count before any transaction
            // is read; a count of zero leaves the list empty.
            for (i in 0 until parcel.readInt()) {
                it.add(AccountTransaction.CREATOR.createFromParcel(parcel))
            }
        }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(balance)
        parcel.writeString(type)
        // The list cannot be null, so only the count is written, with no presence flag as in
        // DepositAccount.
        parcel.writeInt(transactions.size)
        for (transaction in transactions) {
            transaction.writeToParcel(parcel, 0)
        }
    }
    /* END Parcelable stuff */
}
