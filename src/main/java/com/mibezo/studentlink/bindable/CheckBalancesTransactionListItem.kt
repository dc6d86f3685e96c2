package com.mibezo.studentlink.bindable

import com.mibezo.studentlink.R
import com.mibezo.studentlink.databinding.CheckBalancesTransactionListItemBinding
import com.mibezo.studentlink.models.AccountTransaction
import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.ExpandableItem
import com.xwray.groupie.databinding.BindableItem

/**
 * Shows one AccountTransaction in a Groupie row bound to its layout. Tapping the card toggles the
 * expandable group this item was given through setExpandableGroup.
 */
class CheckBalancesTransactionListItem(
    private val mAccountTransaction: AccountTransaction
): BindableItem<CheckBalancesTransactionListItemBinding>(), ExpandableItem {

    private var expandableGroup: ExpandableGroup? = null

    override fun getLayout(): Int {
        return R.layout.check_balances_transaction_list_item
    }

    override fun setExpandableGroup(onToggleListener: ExpandableGroup) {
        this.expandableGroup = onToggleListener
    }

    override fun bind(viewBinding: CheckBalancesTransactionListItemBinding, position: Int) {
        viewBinding.setAccountTransaction(mAccountTransaction)

        viewBinding.card.setOnClickListener {
            // Groupie sets the group only when this item is an ExpandableGroup's header; otherwise
            // it stays null and the tap does nothing.
            expandableGroup?.onToggleExpanded()
        }
    }


}
