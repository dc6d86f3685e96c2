package com.mibezo.studentlink.bindable

import com.mibezo.studentlink.R
import com.mibezo.studentlink.databinding.LocationsDetailPlanListItemBinding
import com.xwray.groupie.databinding.BindableItem

/**
 * Shows a single plan name string in a Groupie row by binding it to the plan list item layout. The
 * row has no click handling.
 */
class LocationsDetailPlanListItem(private val mPlanName:String): BindableItem<LocationsDetailPlanListItemBinding>(){
    companion object {
        const val TAG = "LocationsDetailPlanListItem"
    }

    override fun getLayout(): Int {
        return R.layout.locations_detail_plan_list_item
    }

    override fun bind(viewBinding: LocationsDetailPlanListItemBinding, position: Int) {
        viewBinding.setPlanName(mPlanName)
    }
}
