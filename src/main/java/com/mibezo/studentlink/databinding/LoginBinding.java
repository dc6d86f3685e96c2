/*
 * Declares the typed view handles and the LoginData variable for the login layout, plus static
 * factories that inflate or bind that layout. Each factory ends in ViewDataBinding.inflateInternal
 * or ViewDataBinding.bind with the login layout id, and the overloads without a component argument
 * supply DataBindingUtil.getDefaultComponent(). The abstract setLoginData leaves it to the
 * concrete subclass to store the variable and push it into the views.
 */
package com.mibezo.studentlink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mibezo.studentlink.R;
import com.mibezo.studentlink.models.LoginData;

public abstract class LoginBinding extends ViewDataBinding {
  // views
  @NonNull
  public final ImageView buttonInfo;
  @NonNull
  public final MaterialButton buttonLocations;
  @NonNull
  public final MaterialButton buttonLogin;
  @NonNull
  public final CheckBox checkboxRememberMe;
  @NonNull
  public final ImageView imageLoginLogo;
  @NonNull
  public final ConstraintLayout loginContainer;
  @NonNull
  public final TextInputEditText textInputPassword;
  @NonNull
  public final TextInputEditText textInputUsername;
  @NonNull
  public final TextInputLayout textLayoutPassword;
  @NonNull
  public final TextInputLayout textLayoutUsername;
  // variables
  @Bindable
  protected LoginData mLoginData;
  /**
   * The subclass resolves the views and passes them in, and they are stored once; _localFieldCount
   * tells the base class how many observable objects the subclass tracks.
   */
  protected LoginBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ImageView buttonInfo
      , MaterialButton buttonLocations
      , MaterialButton buttonLogin
      , CheckBox checkboxRememberMe
      , ImageView imageLoginLogo
      , ConstraintLayout loginContainer
      , TextInputEditText textInputPassword
      , TextInputEditText textInputUsername
      , TextInputLayout textLayoutPassword
      , TextInputLayout textLayoutUsername
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonInfo = buttonInfo;
    this.buttonLocations = buttonLocations;
    this.buttonLogin = buttonLogin;
    this.checkboxRememberMe = checkboxRememberMe;
    this.imageLoginLogo = imageLoginLogo;
    this.loginContainer = loginContainer;
    this.textInputPassword = textInputPassword;
    this.textInputUsername = textInputUsername;
    this.textLayoutPassword = textLayoutPassword;
    this.textLayoutUsername = textLayoutUsername;
  }

  /**
   * @return LoginData
   */
  public @Nullable LoginData getLoginData() {
    // Returns the reference the subclass last stored, or null before setLoginData has run.
    return mLoginData;
  }

  /**
   * @param loginData
   */
  public abstract void setLoginData(@Nullable LoginData loginData);

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates the login layout and wraps it in a binding; the new view is added to root only when
    // attachToRoot is true.
    return ViewDataBinding.<LoginBinding>inflateInternal(inflater, R.layout.login, root, attachToRoot, component);
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is passed, so the view is not attached and no container supplies its layout
    // parameters.
    return ViewDataBinding.<LoginBinding>inflateInternal(inflater, R.layout.login, null, false, component);
  }

  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the app-wide default component, which stays null unless one has been set through
    // DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static LoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, but with the default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static LoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated login layout, because the result is cast to
    // LoginBinding.
    return (LoginBinding)bind(component, view, R.layout.login);
  }

  public static LoginBinding bind(@NonNull View view) {
    // Binds an already-inflated login view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
}
