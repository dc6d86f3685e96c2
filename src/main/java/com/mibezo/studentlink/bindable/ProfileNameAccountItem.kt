/*
 * Binds a UserProfile to the name and account row layout; bind only sets the profile, so all
 * display work is left to the layout's binding expressions.
 */
package com.mibezo.studentlink.bindable

import com.mibezo.studentlink.R
import com.mibezo.studentlink.databinding.ProfileNameAccountItemBinding
import com.mibezo.studentlink.models.UserProfile
import com.xwray.groupie.databinding.BindableItem

class ProfileNameAccountItem(
        private val mProfile: UserProfile
) : BindableItem<ProfileNameAccountItemBinding>() {

    override fun getLayout(): Int {
        return R.layout.profile_name_account_item
    }

    override fun bind(viewBinding: ProfileNameAccountItemBinding, position: Int) {
        viewBinding.profile = mProfile
    }

}
