/*
 * Shows one HistoryAccount in a list row, putting its name and a formatted balance into two
 * TextViews. Setting the model or hearing a change from it only sets dirty bits and requests a
 * rebind. executeBindings later takes the bits under the lock and refreshes just the views they
 * cover. A name change refreshes only the name. The formatted balance is recomputed only when the
 * model is replaced, reported changed in full, or the binding is invalidated.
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

public class CheckBalancesAccountListItemBindingImpl extends CheckBalancesAccountListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The container is the only view found by id rather than by binding tag, and it goes to
        // slot 3 of the bindings array.
        sViewsWithIds.put(R.id.container, 3);
    }

    public CheckBalancesAccountListItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the card, the two tagged TextViews and the id-only container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CheckBalancesAccountListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the binding tags that mapBindings used on the three bound views. setRootTag lets
        // bind find this binding from the root.
        this.card.setTag(null);
        this.textAccountBalance.setTag(null);
        this.textAccountName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies in both masks used by executeBindings, 0x5 and 0x7, so the first pass
                // fills both texts.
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
        if (BR.historyAccount == variableId) {
            setHistoryAccount((com.mibezo.studentlink.models.HistoryAccount) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHistoryAccount(@Nullable com.mibezo.studentlink.models.HistoryAccount HistoryAccount) {
        // Swaps the slot-0 listener from the previous model to this one. Passing null stops
        // observation.
        updateRegistration(0, HistoryAccount);
        this.mHistoryAccount = HistoryAccount;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.historyAccount);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeHistoryAccount((com.mibezo.studentlink.models.HistoryAccount) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHistoryAccount(com.mibezo.studentlink.models.HistoryAccount HistoryAccount, int fieldId) {
        // 0x1 lies in both 0x5 and 0x7, so a full change rewrites both the name and the balance.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.name) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // Any other field id returns false and leaves the views as they are.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and zeroing under the lock lets changes made while views are being written
            // set new bits for a later pass.
            mDirtyFlags = 0;
        }
        java.lang.String historyAccountName = null;
        com.mibezo.studentlink.models.HistoryAccount historyAccount = mHistoryAccount;
        java.lang.String historyAccountBalanceFormatted = null;

        // Example: a name change gives 0x2. 0x2 & 0x7 is nonzero, so getName is read and set,
        // while 0x2 & 0x5 is zero, so balanceFormatted is neither called nor written.
        if ((dirtyFlags & 0x7L) != 0) {

            if ((dirtyFlags & 0x5L) != 0) {

                if (historyAccount != null) {
                    // read historyAccount.balanceFormatted
                    historyAccountBalanceFormatted = historyAccount.balanceFormatted();
                }
            }

                if (historyAccount != null) {
                    // read historyAccount.name
                    historyAccountName = historyAccount.getName();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textAccountBalance, historyAccountBalanceFormatted);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textAccountName, historyAccountName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): historyAccount
        flag 1 (0x2L): historyAccount.name
        flag 2 (0x4L): null
    flag mapping end*/
}
