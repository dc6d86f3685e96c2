/*
 * Binds a CardStatus model to a card layout in both directions. The model's display text and
 * button-enabled state drive the status text and the button, and its instructions fill an editable
 * text view whose edits are written back into the model. Model setters and observed property
 * changes only set dirty bits and request a rebind. executeBindings then takes the bits under the
 * lock and updates just the views they cover. The text watcher that carries edits back is
 * installed only on a full invalidation, which the constructor triggers once.
 */
package com.mibezo.studentlink.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mibezo.studentlink.BR;
import com.mibezo.studentlink.R;

public class CardStatusItemBindingImpl extends CardStatusItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These views are reached by id instead of by binding tag, each with a fixed slot in the
        // bindings array. Slots 0 to 3 hold the tagged views the expressions use.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progressBarContainer, 4);
        sViewsWithIds.put(R.id.textLoading, 5);
        sViewsWithIds.put(R.id.progress_circular, 6);
        sViewsWithIds.put(R.id.mainContainer, 7);
        sViewsWithIds.put(R.id.textCardStatusLabel, 8);
        sViewsWithIds.put(R.id.viewCardStatusSeparator, 9);
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener textInstructionsandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of cardStatus.instructions
            //         is cardStatus.setInstructions((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(textInstructions);
            // localize variables for thread safety
            // cardStatus != null
            boolean cardStatusJavaLangObjectNull = false;
            // cardStatus
            com.mibezo.studentlink.models.CardStatus cardStatus = mCardStatus;



            // The field was read once into a local, so a model swapped on another thread between
            // the null check and the call cannot cause a null dereference. With no model, the edit
            // is dropped.
            cardStatusJavaLangObjectNull = (cardStatus) != (null);
            if (cardStatusJavaLangObjectNull) {




                cardStatus.setInstructions(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    public CardStatusItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the four tagged views plus the six id-only views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private CardStatusItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[9]
            );
        // Clears the binding tags of the four views the expressions touch. setRootTag then lets
        // bind find this binding from the root.
        this.buttonChangeStatus.setTag(null);
        this.cardAccountCardStatus.setTag(null);
        this.textCardStatusValue.setTag(null);
        this.textInstructions.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Example: with only 0x4 set, every check in executeBindings passes, since 0x4
                // lies in 0x5, 0x7 and 0x4. So all views are written and the text watcher is
                // installed.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.cardStatus == variableId) {
            setCardStatus((com.mibezo.studentlink.models.CardStatus) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCardStatus(@Nullable com.mibezo.studentlink.models.CardStatus CardStatus) {
        // Moves the slot-0 listener from the old model to the new one. With null, nothing is
        // observed.
        updateRegistration(0, CardStatus);
        this.mCardStatus = CardStatus;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.cardStatus);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCardStatus((com.mibezo.studentlink.models.CardStatus) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCardStatus(com.mibezo.studentlink.models.CardStatus CardStatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.instructions) {
            // Only the instructions view depends on this bit, because 0x2 is in 0x7 but not in
            // 0x5.
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean cardStatusButtonEnabled = false;
        java.lang.String cardStatusInstructions = null;
        java.lang.String cardStatusDisplayText = null;
        com.mibezo.studentlink.models.CardStatus cardStatus = mCardStatus;

        // Example: an instructions change gives dirtyFlags 0x2. 0x2 & 0x7 reads and sets the
        // instructions text, while 0x2 & 0x5 and 0x2 & 0x4 are zero, so the button, status text
        // and watcher are left alone.
        if ((dirtyFlags & 0x7L) != 0) {



                if (cardStatus != null) {
                    // read cardStatus.instructions
                    cardStatusInstructions = cardStatus.getInstructions();
                }

            if ((dirtyFlags & 0x5L) != 0) {
                if (cardStatus != null) {
                    // read cardStatus.buttonEnabled
                    cardStatusButtonEnabled = cardStatus.isButtonEnabled();
                    // read cardStatus.displayText()
                    cardStatusDisplayText = cardStatus.displayText();
                }
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // With a null model, the button is disabled because cardStatusButtonEnabled keeps its
            // false default, and the status text is set to null.
            this.buttonChangeStatus.setEnabled(cardStatusButtonEnabled);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textCardStatusValue, cardStatusDisplayText);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textInstructions, cardStatusInstructions);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Only bit 0x4 reaches here, so the listener is attached in the first pass after
            // construction and after each invalidateAll call, never on model changes.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.textInstructions, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, textInstructionsandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): cardStatus
        flag 1 (0x2L): cardStatus.instructions
        flag 2 (0x4L): null
    flag mapping end*/
}
