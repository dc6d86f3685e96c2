/*
 * Shows one CardStatus as a Groupie list row through data binding. Tapping its button sends the
 * status's newStatus() to the listener and swaps the content for a progress spinner.
 * updateCardStatus replaces the status and calls notifyChanged, and the rebind that follows shows
 * the content again.
 */
package com.mibezo.studentlink.bindable

import android.view.View

import com.mibezo.studentlink.R
import com.mibezo.studentlink.databinding.CardStatusItemBinding
import com.mibezo.studentlink.models.CardStatus
import com.mibezo.studentlink.util.isEmptyOrBlank
import com.xwray.groupie.databinding.BindableItem

class CardStatusItem(
    private var mCardStatus: CardStatus,
    val listener:ChangeStatusListener
):BindableItem<CardStatusItemBinding>(){

    interface ChangeStatusListener {
        fun onChangeStatus(newStatus:Int)
    }


    override fun getLayout(): Int {
        return R.layout.card_status_item
    }

    override fun bind(viewBinding: CardStatusItemBinding, position: Int) {
        viewBinding.apply {
            // Every bind resets the row to showing content, which is what clears the spinner after
            // updateCardStatus.
            progressBarContainer.visibility = View.GONE
            mainContainer.visibility = View.VISIBLE
            setCardStatus(mCardStatus)
            cardStatus?.apply {
                // Instructions that are empty or only whitespace are hidden.
                textInstructions.visibility = if(instructions.isEmptyOrBlank()) View.GONE else View.VISIBLE
                buttonChangeStatus.setOnClickListener {
                    listener.onChangeStatus(newStatus())

                    mainContainer.visibility = View.GONE
                    progressBarContainer.visibility = View.VISIBLE
                }
            }
        }
    }

    fun updateCardStatus(newStatus:CardStatus){
        mCardStatus = newStatus
        notifyChanged()
    }

}
