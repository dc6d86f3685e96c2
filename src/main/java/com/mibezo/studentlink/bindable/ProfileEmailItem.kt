/*
 * Binds an Email model to a text input through data binding and drops the input's focus when the
 * keyboard reports the Done action.
 */
package com.mibezo.studentlink.bindable

import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.mibezo.studentlink.R
import com.mibezo.studentlink.databinding.ProfileEmailItemBinding
import com.mibezo.studentlink.models.Email
import com.xwray.groupie.databinding.BindableItem

class ProfileEmailItem(
        private val mEmail: Email
) : BindableItem<ProfileEmailItemBinding>() {

    override fun getLayout(): Int {
        return R.layout.profile_email_item
    }

    override fun bind(viewBinding: ProfileEmailItemBinding, position: Int) {
        viewBinding.email = mEmail

        // The listener is replaced on each bind, so a recycled view keeps only the handler from
        // its latest binding.
        viewBinding.textInputEmail.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                viewBinding.textInputEmail.clearFocus()
            }
            return@OnEditorActionListener false
        })
    }

}
