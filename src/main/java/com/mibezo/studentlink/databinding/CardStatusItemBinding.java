/*
 * Holds typed references to the views of the card_status_item layout and the CardStatus model they
 * show. Its static factories inflate that layout or attach to a view already inflated from it.
 * Factories without a component pass DataBindingUtil's default one to the overloads that take it,
 * which delegate to ViewDataBinding to build the binding. Binding model values to views happens in
 * CardStatusItemBindingImpl, which implements the abstract setCardStatus.
 */
package com.mibezo.studentlink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.mibezo.studentlink.R;
import com.mibezo.studentlink.models.CardStatus;

public abstract class CardStatusItemBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonChangeStatus;

  @NonNull
  public final MaterialCardView cardAccountCardStatus;

  @NonNull
  public final ConstraintLayout mainContainer;

  /**
   * No expression in CardStatusItemBindingImpl writes to this container, progressCircular or
   * textLoading, so any change to their state has to be made through these fields.
   */
  @NonNull
  public final ConstraintLayout progressBarContainer;

  @NonNull
  public final ProgressBar progressCircular;

  @NonNull
  public final TextView textCardStatusLabel;

  @NonNull
  public final TextView textCardStatusValue;

  /**
   * Bound both ways: the model's instructions are written into this view, and user edits are
   * copied back into the model.
   */
  @NonNull
  public final TextView textInstructions;

  @NonNull
  public final TextView textLoading;

  @NonNull
  public final View viewCardStatusSeparator;

  @Bindable
  protected CardStatus mCardStatus;

  /**
   * Views arrive in field order. _localFieldCount reserves the observable slots used for watching
   * the model.
   */
  protected CardStatusItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton buttonChangeStatus, MaterialCardView cardAccountCardStatus,
      ConstraintLayout mainContainer, ConstraintLayout progressBarContainer,
      ProgressBar progressCircular, TextView textCardStatusLabel, TextView textCardStatusValue,
      TextView textInstructions, TextView textLoading, View viewCardStatusSeparator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonChangeStatus = buttonChangeStatus;
    this.cardAccountCardStatus = cardAccountCardStatus;
    this.mainContainer = mainContainer;
    this.progressBarContainer = progressBarContainer;
    this.progressCircular = progressCircular;
    this.textCardStatusLabel = textCardStatusLabel;
    this.textCardStatusValue = textCardStatusValue;
    this.textInstructions = textInstructions;
    this.textLoading = textLoading;
    this.viewCardStatusSeparator = viewCardStatusSeparator;
  }

  /**
   * Sets the model, starts listening to its changes and schedules a refresh of the button, the
   * status text and the instructions.
   */
  public abstract void setCardStatus(@Nullable CardStatus cardStatus);

  @Nullable
  public CardStatus getCardStatus() {
    return mCardStatus;
  }

  @NonNull
  public static CardStatusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CardStatusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the view gets root's layout parameters without being added to root.
    return ViewDataBinding.<CardStatusItemBinding>inflateInternal(inflater, R.layout.card_status_item, root, attachToRoot, component);
  }

  @NonNull
  public static CardStatusItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CardStatusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the view is returned detached and without container layout parameters.
    return ViewDataBinding.<CardStatusItemBinding>inflateInternal(inflater, R.layout.card_status_item, null, false, component);
  }

  public static CardStatusItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CardStatusItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Lookup is by this layout's id, so view must be the root of an inflated card_status_item.
    return (CardStatusItemBinding)bind(component, view, R.layout.card_status_item);
  }
}
