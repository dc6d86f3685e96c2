/*
 * Models a card's activation state from the server along with instruction text, and supplies the
 * values the UI shows. cardStatus 0 means deactivated and 1 means activated. displayText and
 * isButtonEnabled also depend on the global Api.reportLostStolen flag, so their results can change
 * without the object changing. Deserializer builds an instance from a JSON body, and the
 * Parcelable methods carry the two fields between components.
 */
package com.mibezo.studentlink.models

import android.os.Parcel
import android.os.Parcelable
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.mibezo.studentlink.Api
import com.mibezo.studentlink.util.getGson

/**
 * Card status model
 */
class CardStatus (

        @Expose @SerializedName("cardstatus")
        var cardStatus: Int = 0,
        @Bindable
        @Expose
        var instructions: String = ""

) : BaseObservable(), Parcelable {

    /**
     * Gives the status to request when toggling. 0 becomes 1 and 1 becomes 0. Any other code
     * becomes 1, so an unknown state is treated as "activate".
     */
    fun newStatus(): Int {
        return when(cardStatus) {
            0 -> 1
            1 -> 0
            else -> 1
        }
    }

    fun displayText(): String {
        return when(cardStatus) {
            0 -> { //DEACTIVATED
               // When the card is deactivated, Api.reportLostStolen decides which label is shown.
               if (Api.reportLostStolen) {
                   "Reported Lost/Stolen"
               } else "De-Activated"
            }
            1 -> { //ACTIVATED
                "Activated"
            }
            else -> { //Instructions
                ""
            }
        }
    }

    /**
     * Returns false only when the card is deactivated and Api.reportLostStolen is set, so a card
     * reported lost or stolen cannot be toggled back. Every other combination returns true.
     */
    fun isButtonEnabled(): Boolean {
        return cardStatus != 0 || !Api.reportLostStolen
    }

    object Deserializer : ResponseDeserializable<CardStatus> {
        override fun deserialize(content: String): CardStatus {
            return getGson().fromJson<CardStatus>(content)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Int first, then string. createFromParcel reads them back in the same order.
        dest.writeInt(cardStatus)
        dest.writeString(instructions)
    }

    companion object CREATOR : Parcelable.Creator<CardStatus> {
        override fun createFromParcel(parcel: Parcel): CardStatus {
            return CardStatus(parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CardStatus?> {
            return arrayOfNulls(size)
        }
    }
}
