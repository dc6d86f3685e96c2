/*
 * Holds the views of one card in the locations list (a logo, a name and an address) and the
 * Location the card shows. Static factories inflate the card's layout or attach to a card that was
 * already inflated. setLocation is abstract, so writing the Location into the views is left to a
 * subclass.
 */
package com.mibezo.studentlink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.mibezo.studentlink.R;
import com.mibezo.studentlink.models.Location;

public abstract class LocationsListCardItemBinding extends ViewDataBinding {
  /**
   * Nothing in this class sets its image; it is exposed for callers.
   */
  @NonNull
  public final ImageView imageLocationLogo;

  @NonNull
  public final MaterialCardView locationsListCard;

  @NonNull
  public final TextView textLocationAddress;

  @NonNull
  public final TextView textLocationName;

  /**
   * Set through setLocation, whose implementation decides how the views pick up the change.
   */
  @Bindable
  protected Location mLocation;

  /**
   * Views are stored in alphabetical order of their names, and a subclass must pass them in that
   * order.
   */
  protected LocationsListCardItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageLocationLogo, MaterialCardView locationsListCard,
      TextView textLocationAddress, TextView textLocationName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageLocationLogo = imageLocationLogo;
    this.locationsListCard = locationsListCard;
    this.textLocationAddress = textLocationAddress;
    this.textLocationName = textLocationName;
  }

  public abstract void setLocation(@Nullable Location location);

  @Nullable
  public Location getLocation() {
    return mLocation;
  }

  /**
   * Uses the default binding component. Root may be null when attachToRoot is false.
   */
  @NonNull
  public static LocationsListCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LocationsListCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LocationsListCardItemBinding>inflateInternal(inflater, R.layout.locations_list_card_item, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent container.
   */
  @NonNull
  public static LocationsListCardItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LocationsListCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LocationsListCardItemBinding>inflateInternal(inflater, R.layout.locations_list_card_item, null, false, component);
  }

  /**
   * Reuses a binding already tied to the view, or creates one. The view must be a root inflated
   * from locations_list_card_item.
   */
  public static LocationsListCardItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LocationsListCardItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the lookup is keyed on this card's layout.
    return (LocationsListCardItemBinding)bind(component, view, R.layout.locations_list_card_item);
  }
}
