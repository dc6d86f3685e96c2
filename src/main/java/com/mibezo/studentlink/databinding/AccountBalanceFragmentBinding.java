/*
 * Holds typed references to the views of the account_balance_fragment layout and the
 * AccountBalance model they display. Its static factories either inflate that layout or attach to
 * a view already inflated from it. Every factory that takes no component passes DataBindingUtil's
 * default component to an overload that takes one, and those overloads delegate to ViewDataBinding
 * to build the binding. The model setter is abstract, so pushing data into the views is left to
 * AccountBalanceFragmentBindingImpl.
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

import com.mibezo.studentlink.R;
import com.mibezo.studentlink.models.AccountBalance;

public abstract class AccountBalanceFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView textAccountBalance;

  @NonNull
  public final TextView textAccountName;

  @NonNull
  public final TextView textAccountTimeStamp;

  /**
   * Current model, read by getAccountBalance. In the shown code it is written only by the
   * subclass's setter, which also starts listening to the model for changes.
   */
  @Bindable
  protected AccountBalance mAccountBalance;

  /**
   * The subclass passes in the views it located in the inflated tree, in field order.
   * _localFieldCount is the number of observable slots the base class reserves for watching
   * models.
   */
  protected AccountBalanceFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout container, TextView textAccountBalance, TextView textAccountName,
      TextView textAccountTimeStamp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.textAccountBalance = textAccountBalance;
    this.textAccountName = textAccountName;
    this.textAccountTimeStamp = textAccountTimeStamp;
  }

  /**
   * Replaces the model and schedules a refresh of the views. With null, null is passed as the text
   * of all three views.
   */
  public abstract void setAccountBalance(@Nullable AccountBalance accountBalance);

  @Nullable
  public AccountBalance getAccountBalance() {
    return mAccountBalance;
  }

  @NonNull
  public static AccountBalanceFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountBalanceFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the view is built with root's layout parameters but is not added to
    // root.
    return ViewDataBinding.<AccountBalanceFragmentBinding>inflateInternal(inflater, R.layout.account_balance_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static AccountBalanceFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountBalanceFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root view gets no layout parameters from a container and is returned
    // detached.
    return ViewDataBinding.<AccountBalanceFragmentBinding>inflateInternal(inflater, R.layout.account_balance_fragment, null, false, component);
  }

  public static AccountBalanceFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AccountBalanceFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks the binding up by this layout's id, so view must be the root of an inflated
    // account_balance_fragment.
    return (AccountBalanceFragmentBinding)bind(component, view, R.layout.account_balance_fragment);
  }
}
