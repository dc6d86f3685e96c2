/*
 * Declares the typed binding for the profile card that shows a user's name and account number. It
 * holds final references to the card, its container, the two label and value text pairs and a
 * divider view, plus the bindable UserProfile. Static inflate and bind methods resolve to the
 * profile_name_account_item layout. The abstract setProfile is left to subclasses, which store the
 * profile and schedule a rebind.
 */
package com.mibezo.studentlink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.mibezo.studentlink.R;
import com.mibezo.studentlink.models.UserProfile;

public abstract class ProfileNameAccountItemBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView cardNameAccount;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView textAccountNumberLabel;

  @NonNull
  public final TextView textAccountNumberValue;

  @NonNull
  public final TextView textNameLabel;

  @NonNull
  public final TextView textNameValue;

  @NonNull
  public final View viewDiv;

  /**
   * Read back by getProfile; null until setProfile stores a profile.
   */
  @Bindable
  protected UserProfile mProfile;

  /**
   * The views stay fixed for the binding's lifetime; the only mutable state declared here is
   * mProfile.
   */
  protected ProfileNameAccountItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialCardView cardNameAccount, ConstraintLayout container,
      TextView textAccountNumberLabel, TextView textAccountNumberValue, TextView textNameLabel,
      TextView textNameValue, View viewDiv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardNameAccount = cardNameAccount;
    this.container = container;
    this.textAccountNumberLabel = textAccountNumberLabel;
    this.textAccountNumberValue = textAccountNumberValue;
    this.textNameLabel = textNameLabel;
    this.textNameValue = textNameValue;
    this.viewDiv = viewDiv;
  }

  public abstract void setProfile(@Nullable UserProfile profile);

  @Nullable
  public UserProfile getProfile() {
    return mProfile;
  }

  @NonNull
  public static ProfileNameAccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The overloads without a component argument fall back to DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProfileNameAccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the view
    // itself; with true, the view is attached to root.
    return ViewDataBinding.<ProfileNameAccountItemBinding>inflateInternal(inflater, R.layout.profile_name_account_item, root, attachToRoot, component);
  }

  @NonNull
  public static ProfileNameAccountItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProfileNameAccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root comes back detached.
    return ViewDataBinding.<ProfileNameAccountItemBinding>inflateInternal(inflater, R.layout.profile_name_account_item, null, false, component);
  }

  @NonNull
  public static ProfileNameAccountItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProfileNameAccountItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view already inflated from profile_name_account_item, passing that layout id so the
    // matching binding is built, then casts the result to this type.
    return (ProfileNameAccountItemBinding)bind(component, view, R.layout.profile_name_account_item);
  }
}
