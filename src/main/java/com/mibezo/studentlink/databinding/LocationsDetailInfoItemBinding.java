/*
 * Exposes the views of a location detail card and the Location it shows, plus static factories to
 * inflate the card's layout or attach to one already inflated. Thirteen view references are fixed
 * at construction; only the bound Location varies. On a rebind the subclass turns that Location
 * into the name, address and phone texts. The binding writes nothing to the buttons, dividers,
 * logo or containers, so they are left to the code that uses the binding.
 */
package com.mibezo.studentlink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.mibezo.studentlink.R;
import com.mibezo.studentlink.models.Location;

public abstract class LocationsDetailInfoItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView acceptedPlansTitle;

  @NonNull
  public final ConstraintLayout addressInfoContainer;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View dividerThin;

  /**
   * Neither this class nor its subclass attaches a listener here; any click handling comes from
   * the code that uses the binding.
   */
  @NonNull
  public final ImageButton imageButtonMaps;

  @NonNull
  public final ImageButton imageButtonPhone;

  @NonNull
  public final ImageView imageLocationLogo;

  @NonNull
  public final ConstraintLayout locationNameContainer;

  @NonNull
  public final MaterialCardView locationsInfoCard;

  @NonNull
  public final ConstraintLayout phoneInfoContainer;

  @NonNull
  public final TextView textLocationAddress;

  @NonNull
  public final TextView textLocationName;

  @NonNull
  public final TextView textLocationPhone;

  /**
   * The subclass reads this during a rebind. Changing it without setLocationInfo sets no dirty
   * bit, so the texts stay stale until some other change forces a rebind.
   */
  @Bindable
  protected Location mLocationInfo;

  /**
   * Views arrive in alphabetical order of their names, while the subclass reads them from
   * different slot numbers. A new view must go at the matching position in both.
   */
  protected LocationsDetailInfoItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView acceptedPlansTitle, ConstraintLayout addressInfoContainer,
      View divider, View dividerThin, ImageButton imageButtonMaps, ImageButton imageButtonPhone,
      ImageView imageLocationLogo, ConstraintLayout locationNameContainer,
      MaterialCardView locationsInfoCard, ConstraintLayout phoneInfoContainer,
      TextView textLocationAddress, TextView textLocationName, TextView textLocationPhone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acceptedPlansTitle = acceptedPlansTitle;
    this.addressInfoContainer = addressInfoContainer;
    this.divider = divider;
    this.dividerThin = dividerThin;
    this.imageButtonMaps = imageButtonMaps;
    this.imageButtonPhone = imageButtonPhone;
    this.imageLocationLogo = imageLocationLogo;
    this.locationNameContainer = locationNameContainer;
    this.locationsInfoCard = locationsInfoCard;
    this.phoneInfoContainer = phoneInfoContainer;
    this.textLocationAddress = textLocationAddress;
    this.textLocationName = textLocationName;
    this.textLocationPhone = textLocationPhone;
  }

  /**
   * Implementations mark the value dirty and schedule a rebind. Null is accepted and blanks the
   * name, address and phone texts.
   */
  public abstract void setLocationInfo(@Nullable Location locationInfo);

  @Nullable
  public Location getLocationInfo() {
    return mLocationInfo;
  }

  /**
   * Delegates with the default binding component. Root may be null when attachToRoot is false.
   */
  @NonNull
  public static LocationsDetailInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LocationsDetailInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LocationsDetailInfoItemBinding>inflateInternal(inflater, R.layout.locations_detail_info_item, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent container.
   */
  @NonNull
  public static LocationsDetailInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LocationsDetailInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LocationsDetailInfoItemBinding>inflateInternal(inflater, R.layout.locations_detail_info_item, null, false, component);
  }

  /**
   * Reuses a binding already stored on the view's root tag, or maps a new one. The view must come
   * from locations_detail_info_item.
   */
  public static LocationsDetailInfoItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LocationsDetailInfoItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LocationsDetailInfoItemBinding)bind(component, view, R.layout.locations_detail_info_item);
  }
}
