/*
 * Declares the view handles and the Custom variable for a text-entry profile item layout, with a
 * container, a text input and a text input layout, along with static factories that inflate or
 * bind that layout. Each factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * with the profile_custom_text_item layout id, and the overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). Storing the variable and putting its values into the
 * views is left to the subclass that implements setCustom.
 */
package com.mibezo.studentlink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mibezo.studentlink.R;
import com.mibezo.studentlink.models.Custom;

public abstract class ProfileCustomTextItemBinding extends ViewDataBinding {
  // views
  @NonNull
  public final ConstraintLayout containerCustomText;
  @NonNull
  public final TextInputEditText textInputCustom;
  @NonNull
  public final TextInputLayout textLayoutCustom;
  // variables
  @Bindable
  protected Custom mCustom;
  /**
   * Stores the views the subclass resolved; _localFieldCount tells the base class how many
   * observables the subclass registers.
   */
  protected ProfileCustomTextItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout containerCustomText,
      TextInputEditText textInputCustom, TextInputLayout textLayoutCustom) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerCustomText = containerCustomText;
    this.textInputCustom = textInputCustom;
    this.textLayoutCustom = textLayoutCustom;
  }

  /**
   * @return Custom
   */
  public @Nullable Custom getCustom() {
    // Returns the last Custom the subclass stored, or null before setCustom has run.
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
  public static ProfileCustomTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The inflated item is added to root only when attachToRoot is true.
    return ViewDataBinding.<ProfileCustomTextItemBinding>inflateInternal(inflater, R.layout.profile_custom_text_item, root, attachToRoot, component);
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ProfileCustomTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the view comes back detached and no container supplies its layout
    // parameters.
    return ViewDataBinding.<ProfileCustomTextItemBinding>inflateInternal(inflater, R.layout.profile_custom_text_item, null, false, component);
  }

  public static ProfileCustomTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Fills in the app-wide default component, which is null unless one has been set through
    // DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ProfileCustomTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ProfileCustomTextItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated text item layout, because the result is cast to
    // this type.
    return (ProfileCustomTextItemBinding)bind(component, view, R.layout.profile_custom_text_item);
  }

  public static ProfileCustomTextItemBinding bind(@NonNull View view) {
    // Binds an already-inflated item view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
}
