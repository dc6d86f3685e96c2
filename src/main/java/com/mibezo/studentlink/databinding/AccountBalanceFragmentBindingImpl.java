/*
 * Keeps the three TextViews of the account balance layout in step with one AccountBalance model
 * through a bit set of dirty flags. The setter and change callbacks from the observed model only
 * set bits and request a rebind. executeBindings later takes the bits under the object's lock,
 * reads just the model properties those bits cover and writes only the matching views. The name
 * and balance views react to their own property changes.
 */
package com.mibezo.studentlink.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mibezo.studentlink.BR;

public class AccountBalanceFragmentBindingImpl extends AccountBalanceFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public AccountBalanceFragmentBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and fills a four-slot array from the views' binding
        // tags. With no included layouts and no id-only views, both lookup tables are null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private AccountBalanceFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags that mapBindings used to find these views. setRootTag then marks the
        // root so bind can return this binding for it.
        this.container.setTag(null);
        this.textAccountBalance.setTag(null);
        this.textAccountName.setTag(null);
        this.textAccountTimeStamp.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is contained in every mask in executeBindings, so all three views are
                // written. Assigning rather than ORing is harmless, because this bit already
                // covers any older bits.
                mDirtyFlags = 0x8L;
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
        // Returns false for any other variable id, so a caller setting variables generically can
        // tell that this layout does not declare it.
        if (BR.accountBalance == variableId) {
            setAccountBalance((com.mibezo.studentlink.models.AccountBalance) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAccountBalance(@Nullable com.mibezo.studentlink.models.AccountBalance AccountBalance) {
        // Moves the change listener in slot 0 from the previous model to the new one, so later
        // property changes reach onFieldChange. Passing null just stops listening.
        updateRegistration(0, AccountBalance);
        this.mAccountBalance = AccountBalance;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.accountBalance);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAccountBalance((com.mibezo.studentlink.models.AccountBalance) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAccountBalance(com.mibezo.studentlink.models.AccountBalance AccountBalance, int fieldId) {
        // BR._all means all properties changed and is treated like a new object. Any other id, the
        // timestamp included, is ignored.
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
        else if (fieldId == BR.balance) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags under the lock means a change that lands while views
            // are being written sets fresh bits and gets its own pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String accountBalanceName = null;
        com.mibezo.studentlink.models.AccountBalance accountBalance = mAccountBalance;
        java.lang.String accountBalanceBalance = null;
        java.lang.String accountBalanceTimestamp = null;

        // Example: a name change alone leaves dirtyFlags at 0x2. 0x2 & 0xb is nonzero, but 0x2 &
        // 0x9 and 0x2 & 0xd are zero, so only getName is called and only textAccountName is set.
        if ((dirtyFlags & 0xfL) != 0) {

            if ((dirtyFlags & 0xbL) != 0) {
                if (accountBalance != null) {
                    // read accountBalance.name
                    accountBalanceName = accountBalance.getName();
                }
            }
            if ((dirtyFlags & 0x9L) != 0) {
                if (accountBalance != null) {
                    // read accountBalance.timestamp
                    accountBalanceTimestamp = accountBalance.getTimestamp();
                }
            }
            if ((dirtyFlags & 0xdL) != 0) {
                if (accountBalance != null) {
                    // read accountBalance.balance
                    accountBalanceBalance = accountBalance.getBalance();
                }
            }
        }
        // Each write uses the same mask as its read, so a local that stayed null is applied only
        // when the model itself is null.
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textAccountBalance, accountBalanceBalance);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textAccountName, accountBalanceName);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textAccountTimeStamp, accountBalanceTimestamp);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): accountBalance
        flag 1 (0x2L): accountBalance.name
        flag 2 (0x4L): accountBalance.balance
        flag 3 (0x8L): null
    flag mapping end*/
}
