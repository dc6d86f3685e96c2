/*
 * Binds one custom profile field to a text input through data binding and clears the input's focus
 * when the keyboard's Done action is pressed.
 */
package com.mibezo.studentlink.bindable

import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.mibezo.studentlink.R
import com.mibezo.studentlink.databinding.ProfileCustomTextItemBinding
import com.mibezo.studentlink.models.Custom
import com.xwray.groupie.databinding.BindableItem

class ProfileCustomTextItem(
        private val mCustom: Custom
): BindableItem<ProfileCustomTextItemBinding>() {

    override fun getLayout(): Int {
        return R.layout.profile_custom_text_item
    }

    override fun bind(viewBinding: ProfileCustomTextItemBinding, position: Int) {
        viewBinding.custom = mCustom

        viewBinding.textInputCustom.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                viewBinding.textInputCustom.clearFocus()
            }
            // Returning false leaves the event unconsumed, so the default Done handling still runs
            // after focus is cleared.
            return@OnEditorActionListener false
        })
    }

}
