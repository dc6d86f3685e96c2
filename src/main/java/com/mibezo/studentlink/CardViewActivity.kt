/*
 * Shows a student card as fragments that flip between its front and back images. On each resume it
 * observes the view model's card LiveData and requests the card for the id from the launching
 * intent. Each delivered card replaces the stored front and back image strings and shows the
 * front. CardViewFragment calls back through flipCard, which swaps in the other side with the same
 * flip animations, and the observer is removed in onPause.
 */
package com.mibezo.studentlink

import android.util.Log
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.mibezo.studentlink.fragments.CardViewFragment
import com.mibezo.studentlink.util.isEmptyOrBlank
import com.mibezo.studentlink.viewmodel.StudentCardViewModel
import kotlinx.android.synthetic.main.activity_card_view.*

class CardViewActivity : AppCompatActivity(),CardViewFragment.CardFlipListener {
    companion object {
        private const val TAG = "CardViewAct"
        const val CARD_ID = "card_id"
    }
    // Falls back to "DEFAULT" when the intent carries no card_id extra.
    private val cardId:String by lazy { intent?.extras?.getString(CARD_ID) ?: "DEFAULT" }
    private lateinit var studentCardViewModel: StudentCardViewModel
    // Image strings handed to the fragments, kept here so flipCard can switch sides without
    // refetching.
    private var cardFront = ""
    private var cardBack = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_card_view)
        studentCardViewModel = ViewModelProviders.of(this).get(StudentCardViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()
        studentCardViewModel.card().observe(this, androidx.lifecycle.Observer { card ->
                Log.i(TAG,"We have a student card lets do some rendering")
                cardFront = card.frontImage
                cardBack = card.backImage
                // The emptiness checks are only logged; rendering goes ahead either way.
                Log.i(TAG, "Is Front Empty Or Blank: ${cardFront.isEmptyOrBlank()}")
                Log.i(TAG, "Is Back Empty Or Blank: ${cardBack.isEmptyOrBlank()}")
                addFront()
        })
        studentCardViewModel.fetchStudentCard(cardId)
    }

    override fun onPause() {
        super.onPause()
        studentCardViewModel.card().removeObservers(this)
    }

    private fun addFront(){
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out)
        // replace swaps out whichever side is showing in the container, so only one card fragment
        // sits there at a time.
        fragmentTransaction.replace(
            container.id,
            CardViewFragment.newInstance(cardFront, true)
        )
        fragmentTransaction.commit()
    }

    private fun addBack(){
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out)
        fragmentTransaction.replace(
            container.id,
            CardViewFragment.newInstance(cardBack, false)
        )
        fragmentTransaction.commit()
    }

    // isFront says which side was showing: true swaps to the back, false swaps to the front.
    override fun flipCard(isFront: Boolean) {
        if(isFront){
            addBack()
        }else{
            addFront()
        }
    }
}
