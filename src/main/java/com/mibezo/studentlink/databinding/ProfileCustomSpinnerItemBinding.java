/*
 * Declares the view handles and the Custom variable for a profile item layout that holds a
 * container, a label, a divider view and a spinner, along with static factories that inflate or
 * bind that layout. Every factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * with the profile_custom_spinner_item layout id, and the overloads without a component use
 * DataBindingUtil.getDefaultComponent(). A subclass implements setCustom and pushes values into
 * the views.
 */
package com.mibezo.studentlink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mibezo.studentlink.R;
import com.mibezo.studentlink.models.Custom;

public abstract class ProfileCustomSpinnerItemBinding extends ViewDataBinding {
  // views
  @NonNull
  public final ConstraintLayout container;
  @NonNull
  public final AppCompatSpinner spinnerCustom;
  @NonNull
  public final TextView textCustomLabel;
  @NonNull
  public final View viewDiv;
  // variables
  @Bindable
  protected Custom mCustom;
  /**
   * Stores the views the subclass resolved; _localFieldCount tells the base class how many
   * observables the subclass registers.
   */
  protected ProfileCustomSpinnerItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout container, AppCompatSpinner spinnerCustom,
      TextView textCustomLabel, View viewDiv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.spinnerCustom = spinnerCustom;
    this.textCustomLabel = textCustomLabel;
    this.viewDiv = viewDiv;
  }

  /**
   * @return Custom
   */
  public @Nullable Custom getCustom() {
    // Returns the last Custom stored by the subclass, or null before setCustom has run.
    return mCustom;
  }

  /**
   * @param custom
   */
  public abstract void setCustom(@Nullable Custom custom);

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ProfileCustomSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The inflated item is added to root only when attachToRoot is true.
    return ViewDataBinding.<ProfileCustomSpinnerItemBinding>inflateInternal(inflater, R.layout.profile_custom_spinner_item, root, attachToRoot, component);
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ProfileCustomSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the view comes back detached and no container supplies its layout
    // parameters.
    return ViewDataBinding.<ProfileCustomSpinnerItemBinding>inflateInternal(inflater, R.layout.profile_custom_spinner_item, null, false, component);
  }

  public static ProfileCustomSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Fills in the app-wide default component, which is null unless one has been set through
    // DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ProfileCustomSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ProfileCustomSpinnerItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of an inflated spinner item layout, because the result is cast to
    // this type.
    return (ProfileCustomSpinnerItemBinding)bind(component, view, R.layout.profile_custom_spinner_item);
  }

  public static ProfileCustomSpinnerItemBinding bind(@NonNull View view) {
    // Binds an already-inflated item view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
}
