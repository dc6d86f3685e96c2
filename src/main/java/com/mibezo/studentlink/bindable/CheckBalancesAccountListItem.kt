package com.mibezo.studentlink.bindable

import com.mibezo.studentlink.R
import com.mibezo.studentlink.databinding.CheckBalancesAccountListItemBinding
import com.mibezo.studentlink.models.HistoryAccount
import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.ExpandableItem
import com.xwray.groupie.databinding.BindableItem

/**
 * Shows one HistoryAccount as the header row of a Groupie ExpandableGroup. The group passes itself
 * in through setExpandableGroup, and tapping the card toggles whether the group's children are
 * shown.
 */
class CheckBalancesAccountListItem(
    private val mHistoryAccount:HistoryAccount
): BindableItem<CheckBalancesAccountListItemBinding>(), ExpandableItem {

    private var expandableGroup: ExpandableGroup? = null
    override fun setExpandableGroup(onToggleListener: ExpandableGroup) {
        this.expandableGroup = onToggleListener
    }

    override fun getLayout(): Int {
        return R.layout.check_balances_account_list_item
    }

    override fun bind(viewBinding: CheckBalancesAccountListItemBinding, position: Int) {

        viewBinding.setHistoryAccount(mHistoryAccount)

        viewBinding.card.setOnClickListener {
            // Until a group has been set, the reference is null and a tap does nothing.
            expandableGroup?.onToggleExpanded()
        }
    }
}
