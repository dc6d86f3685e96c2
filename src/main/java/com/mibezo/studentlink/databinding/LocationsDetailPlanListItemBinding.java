/*
 * Holds the views of one plan row, a card with a check icon and a name label, together with the
 * plan name shown in it as a plain String. Static factories inflate the row's layout or attach to
 * a row already inflated. After setPlanName, the subclass writes the stored name into the label on
 * the next rebind.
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

public abstract class LocationsDetailPlanListItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imagePlanCheckIcon;

  @NonNull
  public final MaterialCardView planListCard;

  @NonNull
  public final TextView textLocationPlanName;

  /**
   * A String rather than a model object, so the subclass passes it straight to the label with no
   * getter calls.
   */
  @Bindable
  protected String mPlanName;

  /**
   * Stores the three views as given, in alphabetical order of their names; the subclass maps each
   * one from its own slot.
   */
  protected LocationsDetailPlanListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imagePlanCheckIcon, MaterialCardView planListCard,
      TextView textLocationPlanName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imagePlanCheckIcon = imagePlanCheckIcon;
    this.planListCard = planListCard;
    this.textLocationPlanName = textLocationPlanName;
  }

  /**
   * Null is accepted and leaves the label empty after the next rebind.
   */
  public abstract void setPlanName(@Nullable String planName);

  @Nullable
  public String getPlanName() {
    return mPlanName;
  }

  /**
   * Uses the default binding component. With attachToRoot false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static LocationsDetailPlanListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LocationsDetailPlanListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LocationsDetailPlanListItemBinding>inflateInternal(inflater, R.layout.locations_detail_plan_list_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the row gets layout parameters only when it is added to a
   * container.
   */
  @NonNull
  public static LocationsDetailPlanListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LocationsDetailPlanListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LocationsDetailPlanListItemBinding>inflateInternal(inflater, R.layout.locations_detail_plan_list_item, null, false, component);
  }

  /**
   * Returns a binding already stored on the row's root, or maps a new one. The view must be a root
   * of locations_detail_plan_list_item.
   */
  public static LocationsDetailPlanListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LocationsDetailPlanListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LocationsDetailPlanListItemBinding)bind(component, view, R.layout.locations_detail_plan_list_item);
  }
}
