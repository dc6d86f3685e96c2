/*
 * Fills the four transaction text views from the bound AccountTransaction, using a long of dirty
 * bits to decide when the views need rewriting. The constructor locates the views, clears their
 * binding tags and marks everything invalid. setAccountTransaction sets a bit and schedules a
 * rebind. executeBindings later takes and clears the bits under the object lock, then copies the
 * transaction's amount, balance, date and description into the views. Every change reaches the
 * views only through that rebind pass, not inside the setter.
 */
package com.mibezo.studentlink.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibezo.studentlink.BR;
import com.mibezo.studentlink.R;

public class CheckBalancesTransactionListItemBindingImpl extends CheckBalancesTransactionListItemBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The container has no binding expression, so it is found by id and placed at slot 5. The
        // root card is at slot 0 and the four tagged text views are at slots 1 to 4.
        sViewsWithIds.put(R.id.container, 5);
    }

    public CheckBalancesTransactionListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots match indices 0 through 5, which the casts below read.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CheckBalancesTransactionListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable object is watched, which is why onFieldChange
        // returns false. Slot 1 is the date view and slot 2 the description, which differs from
        // the parameter order.
        super(bindingComponent, root, 0
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the binding tags that the layout left on these views once they have been mapped.
        this.card.setTag(null);
        this.textTransactionAmount.setTag(null);
        this.textTransactionBalance.setTag(null);
        this.textTransactionDate.setTag(null);
        this.textTransactionDescription.setTag(null);
        // Stores this binding on the root so a later bind() on the same view returns it instead of
        // building a second one.
        setRootTag(root);
        // Leaves flag 0x2 set, so the first rebind writes the views even if no transaction is ever
        // set. With a null transaction they end up empty.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Uses assignment, not OR, which drops the all-ones starting value and leaves only
                // the invalidation bit. executeBindings treats that bit like any other change
                // because its mask is 0x3.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit, including the all-ones starting value, counts as pending until
            // executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false and leaves this binding unchanged.
        if (BR.accountTransaction == variableId) {
            setAccountTransaction((com.mibezo.studentlink.models.AccountTransaction) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAccountTransaction(@Nullable com.mibezo.studentlink.models.AccountTransaction AccountTransaction) {
        // The field is written outside the lock; only the flag update is synchronized.
        this.mAccountTransaction = AccountTransaction;
        synchronized(this) {
            // OR keeps a pending invalidation bit. Right after construction the flags are 0x2, and
            // this call makes them 0x3.
            mDirtyFlags |= 0x1L;
        }
        // Listeners of accountTransaction hear of the change now. The text views only change on the
        // scheduled rebind.
        notifyPropertyChanged(BR.accountTransaction);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under one lock means a setter called during this pass
            // sets a fresh bit and schedules another rebind, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String accountTransactionAmount = null;
        java.lang.String accountTransactionBalance = null;
        java.lang.String accountTransactionDescription = null;
        // Reads the field once, so all four texts come from the same object.
        com.mibezo.studentlink.models.AccountTransaction accountTransaction = mAccountTransaction;
        java.lang.String accountTransactionDate = null;

        // Example: flags 0x3 & 0x3 = 0x3, non-zero, so the getters run. With flags 0, nothing is
        // read or written.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null transaction leaves all four strings null, so the writes below blank the
                // views.
                if (accountTransaction != null) {
                    // read accountTransaction.amount
                    accountTransactionAmount = accountTransaction.getAmount();
                    // read accountTransaction.balance
                    accountTransactionBalance = accountTransaction.getBalance();
                    // read accountTransaction.description
                    accountTransactionDescription = accountTransaction.getDescription();
                    // read accountTransaction.date
                    accountTransactionDate = accountTransaction.getDate();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // All four views are written whenever either bit is set; no field is checked on its
            // own.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTransactionAmount, accountTransactionAmount);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTransactionBalance, accountTransactionBalance);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTransactionDate, accountTransactionDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTransactionDescription, accountTransactionDescription);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): accountTransaction
        flag 1 (0x2L): null
    flag mapping end*/
}
