/*
 * Renders one location as a Groupie list card through data binding, sends taps to an optional
 * fragment listener and loads the location's logo with Glide. Each bind sets the binding's
 * location, then attaches the click handler. It then loads the logo either from its URL or from a
 * decoded bitmap, both with a cross-fade.
 */
package com.mibezo.studentlink.bindable

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.mibezo.studentlink.R
import com.mibezo.studentlink.databinding.LocationsListCardItemBinding
import com.mibezo.studentlink.fragments.LocationsListFragment
import com.mibezo.studentlink.models.Location
import com.xwray.groupie.databinding.BindableItem

class LocationsListCardItem(
    private val ctx: Context,
    private val mLocation: Location,
    val listener: LocationsListFragment.LocationsListFragmentListener?
) : BindableItem<LocationsListCardItemBinding>() {

    override fun getLayout(): Int {
        return R.layout.locations_list_card_item
    }

    override fun bind(viewBinding: LocationsListCardItemBinding, position: Int) {

        viewBinding.location = mLocation

        viewBinding.location?.let { location ->
            viewBinding.locationsListCard.setOnClickListener {
                // The id and name come from the location captured when bind ran, not from the
                // binding at the time of the click.
                listener?.onLocationItemClicked(location.id, location.name)
            }
            when {
                // A URL logo is fetched by Glide directly. Otherwise the logo is decoded to a
                // bitmap first. If decoding gives null, the image view is cleared and any pending
                // load cancelled.
                location.isLogoUrl() -> {
                    val options = DrawableTransitionOptions.withCrossFade()
                    Glide.with(ctx)
                        .load(location.logo)
                        .transition(options)
                        .into(viewBinding.imageLocationLogo)
                }
                else -> {
                    // The clear in the null branch keeps a recycled card from still showing a logo
                    // that was loaded for another location.
                    location.logoBitmap()?.let { bitmap ->
                        val options = DrawableTransitionOptions.withCrossFade()
                        Glide.with(ctx)
                            .load(bitmap)
                            .transition(options)
                            .into(viewBinding.imageLocationLogo)
                    } ?: Glide.with(ctx).clear(viewBinding.imageLocationLogo)
                }
            }
        }
    }

}
