package com.mibezo.studentlink.bindable

import android.content.Context
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.mibezo.studentlink.R
import com.mibezo.studentlink.databinding.LocationsDetailInfoItemBinding
import com.mibezo.studentlink.fragments.LocationsDetailFragment
import com.mibezo.studentlink.models.Location
import com.mibezo.studentlink.util.isEmptyOrBlank
import com.xwray.groupie.databinding.BindableItem

/**
 * Shows one Location's details in a Groupie row through data binding. The phone and map buttons
 * call the optional listener only when the location has that data, and are hidden otherwise. The
 * logo is loaded with Glide from the logo URL, or from the bitmap given by logoBitmap().
 */
class LocationsDetailInfoItem(
    private val ctx: Context,
    private val mLocationInfo: Location,
    val listener: LocationsDetailFragment.LocationDetailListener?
): BindableItem<LocationsDetailInfoItemBinding>() {

    companion object {
        const val TAG = "LocationsDetailInfoItem"
    }


    override fun getLayout(): Int {
        return R.layout.locations_detail_info_item
    }

    override fun bind(viewBinding: LocationsDetailInfoItemBinding, position: Int) {
        viewBinding.setLocationInfo(mLocationInfo)

            // This reads back the bound Location, so phone, latitude, longitude and logo below are
            // its properties.
            viewBinding.locationInfo?.apply {
                if(!phone.isEmptyOrBlank()) {
                    viewBinding.imageButtonPhone.setOnClickListener {
                        // With a null listener the button stays visible, but tapping it does
                        // nothing.
                        listener?.onLocationPhoneClicked(this.phone)
                    }
                } else {
                    viewBinding.imageButtonPhone.visibility = View.GONE
                }

                // Both coordinates must be present; if either is empty or blank, the map button is
                // hidden.
                if(!latitude.isEmptyOrBlank() && !longitude.isEmptyOrBlank()) {
                    viewBinding.imageButtonMaps.setOnClickListener {
                        listener?.onLocationMapClicked(latitude, longitude)
                    }
                } else {
                    viewBinding.imageButtonMaps.visibility = View.GONE
                }

                // now just use Glide to load the imageView
                if(isLogoUrl()){
                    Glide.with(ctx)
                        .load(logo)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(viewBinding.imageLocationLogo)
                } else {
                    // When logoBitmap() returns null, no image is loaded for the logo.
                    logoBitmap()?.also { logoBmp ->
                        Glide.with(ctx).load(logoBmp)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(viewBinding.imageLocationLogo)
                    }
                }
            }
    }
}
