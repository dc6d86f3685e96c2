/*
 * Declares the typed binding for the profile email card. It holds final references to the card,
 * its container and the email text layout and input, plus the bindable Email. Static inflate and
 * bind methods all resolve to the profile_email_item layout. The abstract setEmail is left to
 * subclasses, which store the Email and schedule a rebind.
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

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mibezo.studentlink.R;
import com.mibezo.studentlink.models.Email;

public abstract class ProfileEmailItemBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView cardEmail;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextInputEditText textInputEmail;

  @NonNull
  public final TextInputLayout textLayoutEmail;

  /**
   * Set through setEmail in subclasses; getEmail returns it as is, which is null when none has
   * been bound.
   */
  @Bindable
  protected Email mEmail;

  /**
   * _localFieldCount tells the base class how many observable objects it tracks; the view
   * references are stored once here and never reassigned.
   */
  protected ProfileEmailItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView cardEmail, ConstraintLayout container,
      TextInputEditText textInputEmail, TextInputLayout textLayoutEmail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardEmail = cardEmail;
    this.container = container;
    this.textInputEmail = textInputEmail;
    this.textLayoutEmail = textLayoutEmail;
  }

  public abstract void setEmail(@Nullable Email email);

  @Nullable
  public Email getEmail() {
    return mEmail;
  }

  @NonNull
  public static ProfileEmailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to DataBindingUtil's default component, as the other overloads without a
    // component argument do.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProfileEmailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ProfileEmailItemBinding>inflateInternal(inflater, R.layout.profile_email_item, root, attachToRoot, component);
  }

  @NonNull
  public static ProfileEmailItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProfileEmailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view to a
    // hierarchy.
    return ViewDataBinding.<ProfileEmailItemBinding>inflateInternal(inflater, R.layout.profile_email_item, null, false, component);
  }

  @NonNull
  public static ProfileEmailItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProfileEmailItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the profile_email_item layout id so the base class builds the binding for that
    // layout, then casts the result to this type.
    return (ProfileEmailItemBinding)bind(component, view, R.layout.profile_email_item);
  }
}
