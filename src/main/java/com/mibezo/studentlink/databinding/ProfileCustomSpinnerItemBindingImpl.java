/*
 * Shows a Custom model's label in a card item and refreshes it when the label or the whole model
 * changes. setCustom registers the model under local id 0, so its property changes come back
 * through onFieldChange and onChangeCustom as dirty bits. executeBindings takes the bits under the
 * lock and rewrites the label text. The spinner, container and divider are only located here and
 * are given no values.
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

public class ProfileCustomSpinnerItemBindingImpl extends ProfileCustomSpinnerItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Id-only views get slots 2 to 4 of the five-slot array; the root card uses slot 0 and the
        // label slot 1.
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.viewDiv, 3);
        sViewsWithIds.put(R.id.spinnerCustom, 4);
    }
    // views
    @NonNull
    private final com.google.android.material.card.MaterialCardView mboundView0;

    public ProfileCustomSpinnerItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ProfileCustomSpinnerItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[3]
            );
        // The root card is kept in a private field because the base class exposes none for it; its
        // tag is cleared along with the label's.
        this.mboundView0 = (com.google.android.material.card.MaterialCardView) bindings[0];
        this.mboundView0.setTag(null);
        this.textCustomLabel.setTag(null);
        setRootTag(root);
        // The first pass runs on invalidate-all bit 0x4, which lies inside the 0x7 mask.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x4, which on its own refreshes the label.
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
        // Only BR.custom is accepted; a value of another type throws ClassCastException at the
        // cast.
        if (BR.custom == variableId) {
            setCustom((com.mibezo.studentlink.models.Custom) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCustom(@Nullable com.mibezo.studentlink.models.Custom Custom) {
        // Moves observation from the previous Custom to this one before storing it, so later label
        // changes reach onFieldChange with local id 0.
        updateRegistration(0, Custom);
        this.mCustom = Custom;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.custom);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local id 0 is the only registered observable, so every other id returns false.
                return onChangeCustom((com.mibezo.studentlink.models.Custom) object, fieldId);
        }
        return false;
    }
    /**
     * _all sets 0x1 and label sets 0x2. Other properties return false and do not rebind.
     */
    private boolean onChangeCustom(com.mibezo.studentlink.models.Custom Custom, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.label) {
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
            // The bits are copied and cleared under the lock, so bits set during the view update
            // are kept for another pass.
            mDirtyFlags = 0;
        }
        java.lang.String customLabel = null;
        com.mibezo.studentlink.models.Custom custom = mCustom;

        // For example, a label change sets 0x2, and 0x2 & 0x7 is nonzero, so the label is read
        // again and written; a null model writes null text.
        if ((dirtyFlags & 0x7L) != 0) {



                if (custom != null) {
                    // read custom.label
                    customLabel = custom.getLabel();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textCustomLabel, customLabel);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): custom
        flag 1 (0x2L): custom.label
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
