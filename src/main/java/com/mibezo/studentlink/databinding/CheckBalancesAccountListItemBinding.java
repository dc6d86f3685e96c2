/*
 * Holds typed references to the views of the check_balances_account_list_item layout and the
 * HistoryAccount model they show. Its static factories inflate the layout or attach to a view
 * already inflated from it. Overloads without a component use DataBindingUtil's default one and
 * forward to those that take it, which delegate to ViewDataBinding to create the binding.
 * CheckBalancesAccountListItemBindingImpl implements the abstract setter that pushes the model
 * into the views.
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
import com.mibezo.studentlink.models.HistoryAccount;

public abstract class CheckBalancesAccountListItemBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView textAccountBalance;

  @NonNull
  public final TextView textAccountName;

  /**
   * Last model passed to setHistoryAccount, possibly null. The views show its name and formatted
   * balance.
   */
  @Bindable
  protected HistoryAccount mHistoryAccount;

  /**
   * Views come in field order from the subclass. _localFieldCount is how many observable slots the
   * base class keeps for watching models.
   */
  protected CheckBalancesAccountListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialCardView card, ConstraintLayout container,
      TextView textAccountBalance, TextView textAccountName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.card = card;
    this.container = container;
    this.textAccountBalance = textAccountBalance;
    this.textAccountName = textAccountName;
  }

  public abstract void setHistoryAccount(@Nullable HistoryAccount historyAccount);

  @Nullable
  public HistoryAccount getHistoryAccount() {
    return mHistoryAccount;
  }

  @NonNull
  public static CheckBalancesAccountListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CheckBalancesAccountListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the item gets root's layout parameters but is not added to root.
    return ViewDataBinding.<CheckBalancesAccountListItemBinding>inflateInternal(inflater, R.layout.check_balances_account_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static CheckBalancesAccountListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CheckBalancesAccountListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the view is returned detached and without container layout parameters.
    return ViewDataBinding.<CheckBalancesAccountListItemBinding>inflateInternal(inflater, R.layout.check_balances_account_list_item, null, false, component);
  }

  public static CheckBalancesAccountListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CheckBalancesAccountListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Finds the binding by this layout's id, so view must be the root of an inflated
    // check_balances_account_list_item.
    return (CheckBalancesAccountListItemBinding)bind(component, view, R.layout.check_balances_account_list_item);
  }
}
