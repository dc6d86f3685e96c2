/*
 * Shows one student card picked by an id from the fragment arguments. On resume it observes
 * StudentCardViewModel's card and launches a fetch for that id. Each emitted card is drawn in a
 * coroutine on the main dispatcher. A non-default, enabled card shows its front image and reports
 * clicks to the host's StudentCardListener. Any other card shows the school logo instead.
 */
package com.mibezo.studentlink.fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.mibezo.studentlink.R
import com.mibezo.studentlink.models.StudentCard
import com.mibezo.studentlink.viewmodel.StudentCardViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class StudentCardFragment: Fragment(), CoroutineScope {
    companion object {
        const val TAG = "StudentCardFragment"
        private const val CARD_ID = "card_id"

        /**
         * The id travels in the arguments bundle, so it survives the fragment being recreated by
         * the system.
         */
        fun newInstance(cardId: String): StudentCardFragment {
            return StudentCardFragment().apply {
                arguments = Bundle().apply { putString(CARD_ID, cardId) }
            }
        }
    }

    private var listener: StudentCardListener? = null
    private lateinit var studentCardViewModel: StudentCardViewModel
    // Falls back to the default card when no id was passed
    private val cardId: String by lazy {
        arguments?.getString(CARD_ID) ?: "DEFAULT"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.student_card_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        studentCardViewModel = ViewModelProviders.of(this).get(StudentCardViewModel::class.java)
    }

    /**
     * Main.immediate runs launched blocks at once when already on the main thread instead of
     * posting them, so rendering happens in the same frame as the emission.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main.immediate

    override fun onResume() {
        super.onResume()
        // Added on each resume and removed in onPause, so there is at most one observer and
        // renders only happen while resumed.
        studentCardViewModel.card().observe(this, Observer { card -> renderCardFront(card) })
        fetchStudentCard()
    }

    override fun onPause() {
        super.onPause()
        studentCardViewModel.card().removeObservers(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is StudentCardListener) {
            throw RuntimeException("$context must implement StudentCardListener")
        } else {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Runs on the main dispatcher, and any thread switch is left to the view model's
     * fetchStudentCard.
     */
    private fun fetchStudentCard(): Job = launch { studentCardViewModel.fetchStudentCard(cardId) }

    private fun renderCardFront(card: StudentCard): Job = launch {
        // Both conditions must hold. A non-default card with virtualCardEnabled 0 still falls to
        // the logo branch.
        if (card.isDefault.not() && card.virtualCardEnabled != 0) {
            Log.d(TAG, "is not default and enabled != 0")
            requireView().findViewById<ImageView>(R.id.imageUserCard).setOnClickListener { listener?.onStudentCardClicked(card.id) }
            // When frontImageBitmap returns null nothing is loaded, and the view keeps whatever
            // image it already had.
            card.frontImageBitmap()?.apply {
                Glide.with(this@StudentCardFragment).load(this).transition(withCrossFade()).into(requireView().findViewById<ImageView>(R.id.imageUserCard))
            }
        } else {
            // The background is cleared so only the logo loaded below is visible.
            requireView().findViewById<ImageView>(R.id.imageUserCard).apply { background = null }
            Glide.with(this@StudentCardFragment).load(R.drawable.dashboard_school_logo).transition(withCrossFade()).into(requireView().findViewById<ImageView>(R.id.imageUserCard))
        }
    }

    interface StudentCardListener {
        fun onStudentCardClicked(cardId: String)
    }
}
