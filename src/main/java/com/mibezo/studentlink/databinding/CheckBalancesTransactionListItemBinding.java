/*
 * Holds typed references to the views of one transaction list item and the AccountTransaction
 * shown in it, with static factories that inflate the layout or attach to a view that was already
 * inflated. The constructor only stores the views it is handed. The subclass picks those views out
 * of the view tree and, when a rebind runs, fills the text views from the stored transaction.
 * Callers inflate or bind first, then pass a transaction through setAccountTransaction.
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
import com.mibezo.studentlink.models.AccountTransaction;

public abstract class CheckBalancesTransactionListItemBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView textTransactionAmount;

  @NonNull
  public final TextView textTransactionBalance;

  @NonNull
  public final TextView textTransactionDate;

  @NonNull
  public final TextView textTransactionDescription;

  /**
   * The subclass reads this during a rebind, and the shown code writes it only in
   * setAccountTransaction. Assigning it any other way skips the dirty flag, so the views stay
   * stale until something else forces a rebind.
   */
  @Bindable
  protected AccountTransaction mAccountTransaction;

  /**
   * Views arrive in alphabetical order of their names, which is not the slot order the subclass
   * reads them from. A new view must be placed at the matching position in both. The local field
   * count goes to the base class, which sizes its observer tracking from it.
   */
  protected CheckBalancesTransactionListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialCardView card, ConstraintLayout container,
      TextView textTransactionAmount, TextView textTransactionBalance, TextView textTransactionDate,
      TextView textTransactionDescription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.card = card;
    this.container = container;
    this.textTransactionAmount = textTransactionAmount;
    this.textTransactionBalance = textTransactionBalance;
    this.textTransactionDate = textTransactionDate;
    this.textTransactionDescription = textTransactionDescription;
  }

  /**
   * Implementations store the value, mark it dirty and schedule a rebind. Null is accepted and
   * leaves the four text views empty after the next rebind.
   */
  public abstract void setAccountTransaction(@Nullable AccountTransaction accountTransaction);

  @Nullable
  public AccountTransaction getAccountTransaction() {
    return mAccountTransaction;
  }

  /**
   * Uses the app-wide default binding component. With attachToRoot false, root only supplies
   * layout parameters and may be null.
   */
  @NonNull
  public static CheckBalancesTransactionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CheckBalancesTransactionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CheckBalancesTransactionListItemBinding>inflateInternal(inflater, R.layout.check_balances_transaction_list_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the item gets layout parameters only when it is added to a
   * container.
   */
  @NonNull
  public static CheckBalancesTransactionListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CheckBalancesTransactionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CheckBalancesTransactionListItemBinding>inflateInternal(inflater, R.layout.check_balances_transaction_list_item, null, false, component);
  }

  /**
   * Returns the binding already tied to this view if there is one, or otherwise builds one. The
   * view must be the root of check_balances_transaction_list_item.
   */
  public static CheckBalancesTransactionListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CheckBalancesTransactionListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (CheckBalancesTransactionListItemBinding)bind(component, view, R.layout.check_balances_transaction_list_item);
  }
}
