/*
 * Declares the typed binding for the profile photo card. It keeps final references to the
 * new-picture button, the container, the image preview, the title text and the divider view, plus
 * the bindable UserProfile. Static inflate and bind methods all resolve to the profile_photo_item
 * layout. setProfile is abstract, so a subclass stores the profile and schedules the update of the
 * views.
 */
package com.mibezo.studentlink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.mibezo.studentlink.R;
import com.mibezo.studentlink.models.UserProfile;

public abstract class ProfilePhotoItemBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonNewPicture;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView imagePreview;

  @NonNull
  public final TextView textPhotoTitle;

  @NonNull
  public final View viewDiv;

  /**
   * Returned as is by getProfile; null until a profile is set.
   */
  @Bindable
  protected UserProfile mProfile;

  /**
   * Each view reference is assigned once here and stays fixed for the binding's lifetime.
   */
  protected ProfilePhotoItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton buttonNewPicture, ConstraintLayout container, ImageView imagePreview,
      TextView textPhotoTitle, View viewDiv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonNewPicture = buttonNewPicture;
    this.container = container;
    this.imagePreview = imagePreview;
    this.textPhotoTitle = textPhotoTitle;
    this.viewDiv = viewDiv;
  }

  public abstract void setProfile(@Nullable UserProfile profile);

  @Nullable
  public UserProfile getProfile() {
    return mProfile;
  }

  @NonNull
  public static ProfilePhotoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component; the overloads that take a component are marked
    // deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProfilePhotoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing attachToRoot true adds the inflated root to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ProfilePhotoItemBinding>inflateInternal(inflater, R.layout.profile_photo_item, root, attachToRoot, component);
  }

  @NonNull
  public static ProfilePhotoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProfilePhotoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent, so the caller must place the root view.
    return ViewDataBinding.<ProfilePhotoItemBinding>inflateInternal(inflater, R.layout.profile_photo_item, null, false, component);
  }

  @NonNull
  public static ProfilePhotoItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProfilePhotoItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Given the layout id, bind builds the binding for a view already inflated from
    // profile_photo_item and casts it to this type.
    return (ProfilePhotoItemBinding)bind(component, view, R.layout.profile_photo_item);
  }
}
