/*
 * Models an account that can take deposits, built from a JSON response through ListDeserializer
 * and passed between Android components as a Parcelable. The Parcel constructor reads fields back
 * in the same fixed order that writeToParcel writes them. The deposit type list is encoded as a
 * presence flag, then a count, then each DepositType written by its own writeToParcel.
 */
package com.mibezo.studentlink.models

import android.os.Parcel
import android.os.Parcelable
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.mibezo.studentlink.util.getGson

class DepositAccount(
    @Expose var id: String? = null,
    @Expose var name: String? = null,
    @Expose var balance: String? = null,
    @Expose var min: String? = null,
    @Expose var max: String? = null,
    @Expose @SerializedName("account_type") var accountType: String? = null,
    @Expose @SerializedName("deposit_types") var depositTypes: List<DepositType>? = null
) : Parcelable {

    /**
     * Android finds this CREATOR to rebuild instances from a parcel; createFromParcel simply
     * delegates to the Parcel constructor below.
     */
    companion object CREATOR : Parcelable.Creator<DepositAccount> {
        override fun createFromParcel(parcel: Parcel): DepositAccount {
            return DepositAccount(parcel)
        }

        override fun newArray(size: Int): Array<DepositAccount?> {
            return arrayOfNulls(size)
        }
    }

    /* Parcelable stuff */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else kotlin.run {
            // The flag read just before was nonzero, so the next int is the element count that
            // writeToParcel stored.
            val depositTypesSize = parcel.readInt()
            // A count of zero gives an empty, non-null list, which stays distinct from the null
            // produced when the flag is 0.
            val depositTypes = ArrayList<DepositType>(depositTypesSize)
            (0 until depositTypesSize).forEach { _ ->
                depositTypes.add(DepositType.createFromParcel(parcel))
            }
            depositTypes
        }
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must mirror the Parcel constructor exactly, so a new field has to be added
     * at the same position in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(balance)
        parcel.writeString(min)
        parcel.writeString(max)
        parcel.writeString(accountType)
        // Example: a list of two types writes 1, then 2, then both items, while a null list writes
        // only 0.
        depositTypes?.run {
            parcel.writeInt(1)
            parcel.writeInt(this.size)
            for (depositType in this) {
                depositType.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
    }
    /* END Parcelable Stuff */

    /* Deserializer to deserialize from request */
    object ListDeserializer : ResponseDeserializable<List<DepositAccount>> {
        /**
         * Parses a JSON array into a list of accounts; kotson's reified fromJson takes the element
         * type from the declared return type.
         */
        override fun deserialize(content: String): List<DepositAccount> {
            return getGson().fromJson(content)
        }
    }
}
