/*
 * Shows the profile photo and runs a two-step dialog flow before a new picture is taken. The
 * new-picture button opens a terms dialog, and any button there opens an instructions dialog. Any
 * button in that dialog then calls the listener's onTakePhoto. Once the caller has an encoded
 * image, updatePhoto stores it on the profile and asks Groupie to bind the item again.
 */
package com.mibezo.studentlink.bindable

import android.content.Context
import android.util.Log
import androidx.core.text.HtmlCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.mibezo.studentlink.R
import com.mibezo.studentlink.databinding.ProfilePhotoItemBinding
import com.mibezo.studentlink.models.UserProfile
import com.xwray.groupie.databinding.BindableItem

class ProfilePhotoItem(
    private val ctx: Context,
    private val mProfile: UserProfile,
    private val listener: PhotoItemListener
) : BindableItem<ProfilePhotoItemBinding>() {

    override fun getLayout(): Int {
        return R.layout.profile_photo_item
    }

    override fun bind(viewBinding: ProfilePhotoItemBinding, position: Int) {

        Log.i("Photo", "onBind()")
        viewBinding.profile = mProfile

        // If imageBitmap gives null, nothing is set and the preview keeps whatever image it
        // already holds.
        viewBinding.profile?.let { userProfile ->
            userProfile.imageBitmap()?.let { bitmap ->
                viewBinding.imagePreview.setImageBitmap(bitmap)
            }
        }

        viewBinding.buttonNewPicture.setOnClickListener {
            viewBinding.profile?.let { userProfile ->
                showTermsDialog(userProfile.decodeImageTerms(), userProfile.decodeImageInstructions())
            }

        }
    }

    fun showTermsDialog(terms: String, instructions: String) {
        // The dialog is not cancelable, so it can only be closed by a button, and onAny passes
        // every button press on to the instructions dialog.
        MaterialDialog.Builder(ctx)
            .title("Terms and Conditions")
            .content(HtmlCompat.fromHtml(terms, HtmlCompat.FROM_HTML_MODE_COMPACT))
            .cancelable(false)
            .positiveText("Ok")
            .onAny { dialog, _ ->
                dialog.dismiss()
                showInstructionsDialog(instructions)
            }
            .build()
            .show()
    }

    private fun showInstructionsDialog(instructions: String) {
        MaterialDialog.Builder(ctx)
            .title("Image Instructions")
            .content(HtmlCompat.fromHtml(instructions, HtmlCompat.FROM_HTML_MODE_COMPACT))
            .positiveText("Ok")
            .onAny { dialog, _ ->
                dialog.dismiss()
                listener.onTakePhoto()
            }
            .build()
            .show()
    }

    fun updatePhoto(encodedImage: String) {
        mProfile.image = encodedImage
        // notifyChanged makes Groupie call bind again, which decodes the new image into the
        // preview.
        notifyChanged()
    }

    interface PhotoItemListener {
        fun onTakePhoto()
    }
}
