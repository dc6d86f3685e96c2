/*
 * Shows one custom profile field as a spinner of its options and writes the chosen option back
 * into the Custom model. Bind fills the adapter from the options and preselects the option equal
 * to the stored value. It then installs a listener that copies each new selection into the model.
 */
package com.mibezo.studentlink.bindable

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.mibezo.studentlink.R
import com.mibezo.studentlink.databinding.ProfileCustomSpinnerItemBinding
import com.mibezo.studentlink.models.Custom
import com.mibezo.studentlink.util.isEmptyOrBlank
import com.xwray.groupie.databinding.BindableItem

class ProfileCustomSpinnerItem(
        private val ctx: Context,
        private val mCustom: Custom
) : BindableItem<ProfileCustomSpinnerItemBinding>() {

    override fun getLayout(): Int {
        return R.layout.profile_custom_spinner_item
    }

    override fun bind(viewBinding: ProfileCustomSpinnerItemBinding, position: Int) {
        viewBinding.custom = mCustom

        // The adapter is rebuilt on every bind from a fresh array of the options.
        viewBinding.spinnerCustom.adapter = ArrayAdapter(ctx, android.R.layout.simple_list_item_1, mCustom.options.toTypedArray())

        viewBinding.custom?.let { custom ->
            if(!custom.value.isEmptyOrBlank()) {
                // With duplicate options the last match wins, because each equal index calls
                // setSelection in turn.
                custom.options.forEachIndexed { index, option ->
                    if (option == custom.value) {
                        viewBinding.spinnerCustom.setSelection(index)
                    }
                }
            }
        }

        viewBinding.spinnerCustom.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The adapter is the one built from the options above, so this cast expects every
                // option to be a String.
                val selected = viewBinding.spinnerCustom.adapter.getItem(position) as String
                viewBinding.custom?.value = selected
                Log.d("Selected", "Custom Value: ${viewBinding.custom?.value}")
            }
        }
    }

}
