/*
 * Shows one side of a card whose image arrives as a Base64 string in the arguments. Once the view
 * exists, a coroutine decodes the string into a Bitmap, puts it into the ImageView and makes taps
 * report isFront to the host's CardFlipListener. onAttach requires the host to implement that
 * listener. The render job is tied to the view's lifetime through onViewCreated and onDestroyView.
 */
package com.mibezo.studentlink.fragments

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.mibezo.studentlink.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class CardViewFragment : Fragment(), CoroutineScope {
    /**
     * Uses the Main dispatcher with no Job, so the async block started from this scope in
     * cardBitmap runs on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    /**
     * Read once on first use; newInstance always stores it.
     */
    private val cardEncoded: String by lazy { arguments?.getString(CARD_ENCODED) ?: "" }
    /**
     * When no argument is set this defaults to the front side. Being internal, other code in the
     * same module can ask which side this fragment shows.
     */
    internal val isFront by lazy { arguments?.getBoolean(IS_FRONT) ?: true }

    private var listener: CardFlipListener? = null
    // The render of the current view, cancelled when that view is destroyed.
    private var renderJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_card_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        renderJob = renderCardToImageView()
    }

    override fun onDestroyView() {
        // Cancels a render that is still waiting on the decode, so it does not reach requireView
        // after the view is gone; requireView would throw at that point.
        renderJob?.cancel()
        super.onDestroyView()
    }

    // Decodes the Base64 card image; yields null if decoding fails
    internal fun cardBitmap(): Deferred<Bitmap?> = async {
        try {
            // Malformed input throws and is caught below.
            // decodeByteArray can also return null without throwing when the bytes are not an
            // image.
            val decodedBytes = Base64.decode(cardEncoded, Base64.DEFAULT)
            return@async BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
        } catch (e: Exception) {
            Log.e(TAG, "cardBitmap() failed", e)
            return@async null
        }
    }

    private fun renderCardToImageView(): Job = GlobalScope.launch(Dispatchers.Main) {
        // Only a non-null bitmap is shown and made clickable. When decoding fails, the ImageView
        // keeps what the layout gave it and has no click handler.
        cardBitmap().await()?.let {
            requireView().findViewById<ImageView>(R.id.imageCardView).setImageBitmap(it)
            requireView().findViewById<ImageView>(R.id.imageCardView).setOnClickListener {
                // Tells the host which side is currently shown.
                listener?.flipCard(isFront)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time when the host cannot receive flip events, rather than losing taps
        // later.
        if (context is CardFlipListener) {
            this.listener = context
        } else
            throw RuntimeException("$context must implement CardFlipListener")
    }

    interface CardFlipListener {
        fun flipCard(isFront: Boolean)
    }

    companion object {
        const val TAG = "CardViewFragment"

        private const val CARD_ENCODED = "card_encoded"
        private const val IS_FRONT = "is_front"

        /**
         * Use this instead of the constructor so the image and the side are restored with the
         * arguments when the fragment is recreated.
         */
        fun newInstance(cardEncoded: String, isFront: Boolean) =
            CardViewFragment().apply {
                arguments = Bundle().apply {
                    putString(CARD_ENCODED, cardEncoded)
                    putBoolean(IS_FRONT, isFront)
                }
            }
    }
}
