/*
 * Keeps one profile card in step with a Custom model in both directions. The model's label becomes
 * the hint of textLayoutCustom and its value becomes the text of textInputCustom, while text typed
 * into textInputCustom is written back through setValue. setCustom and the model's change
 * notifications set bits in mDirtyFlags and ask for a rebind. executeBindings later takes and
 * clears those bits and updates only the views whose bits are set. Every read and write of
 * mDirtyFlags happens under the instance lock, and the text watcher is attached only on a pass
 * that follows invalidateAll.
 */
package com.mibezo.studentlink.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.mibezo.studentlink.BR;
import com.mibezo.studentlink.R;
import com.mibezo.studentlink.models.Custom;

public class ProfileCustomTextItemBindingImpl extends ProfileCustomTextItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The container is mapped by id to slot 3 of the four-slot bindings array that the private
        // constructor reads.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.containerCustomText, 3);
    }
    @NonNull
    private final com.google.android.material.card.MaterialCardView mboundView0;

    /**
     * Runs when the text of textInputCustom changes and stores the current string in the bound
     * Custom; with no Custom bound, the edit is dropped and stays only in the view.
     */
    private InverseBindingListener textInputCustomandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of Custom.value
            //         is Custom.setValue((String) value)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(textInputCustom);
            // custom
            Custom custom = mCustom;
            // custom != null
            boolean customJavaLangObjectNull = false;
            
            // custom.setValue(callbackArg_0)
            customJavaLangObjectNull = (custom) != (null);
            if (customJavaLangObjectNull) {
                custom.setValue(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    
    /**
     * Starts with every bit set, but the constructor's call to invalidateAll replaces it with 0x8
     * before any binding runs.
     */
    private long mDirtyFlags = -1L;
    
    public ProfileCustomTextItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ProfileCustomTextItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields, and slot 0 holds the Custom registered in
        // setCustom; the view slots are 0 card, 1 text layout, 2 text input and 3 container.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            );
        this.mboundView0 = (com.google.android.material.card.MaterialCardView) bindings[0];
        this.mboundView0.setTag(null);
        this.textInputCustom.setTag(null);
        this.textLayoutCustom.setTag(null);
        setRootTag(root);
        // The first pass therefore runs with flag 0x8, which passes all three masks in
        // executeBindings, so the text, the hint and the watcher are each applied once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x8 alone selects every update in executeBindings,
                // whatever else was pending.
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
        // Any variable id other than custom returns false and leaves the state untouched.
        boolean variableSet = true;
        // custom
        if (BR.custom == variableId) {
            setCustom((Custom) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCustom(@Nullable Custom Custom) {
        // Registers the new object as observed field 0, so its property notifications reach
        // onFieldChange with localFieldId 0.
        updateRegistration(0, Custom);
        this.mCustom = Custom;
        synchronized(this) {
            // Bit 0x1 lies in both 0xd and 0xb, so both the text and the hint are reread.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.custom);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCustom((Custom) object, fieldId);
        }
        return false;
    }
    /**
     * Whole-object, label and value notifications each set their own bit and return true; any
     * other field id returns false and leaves the flags unchanged.
     */
    private boolean onChangeCustom(Custom Custom, int fieldId) {
        // all fields
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // custom.label
        else if (fieldId == BR.label) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // custom.value
        else if (fieldId == BR.value) {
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
        // Copying and zeroing the flags under the lock means a change raised while the views are
        // being updated sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String customValue = null;
        java.lang.String customLabel = null;
        com.mibezo.studentlink.models.Custom custom = mCustom;

        if ((dirtyFlags & 0xfL) != 0) {



                // read custom != null
                boolean customJavaLangObjectNull = false;



                customJavaLangObjectNull = (custom) != (null);
                // With no Custom bound, customValue and customLabel stay null and are still passed
                // to the views below.
                if (customJavaLangObjectNull) {


                    // 0xd is 0x1, 0x4 and 0x8. A value change alone (dirty 0x4) gives 0x4 & 0xd =
                    // 0x4, so the text is set, while 0x4 & 0xb = 0 leaves the hint alone.
                    if ((dirtyFlags & 0xdL) != 0) {
                        // read custom.value
                        customValue = custom.getValue();
                    }
                    if ((dirtyFlags & 0xbL) != 0) {
                        // read custom.label
                        customLabel = custom.getLabel();
                    }
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textInputCustom, customValue);
        }
        // Model changes set only 0x1, 0x2 or 0x4, so the watcher is not reattached by them.
        if ((dirtyFlags & 0x8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.textInputCustom, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, textInputCustomandroidTextAttrChanged);
        }
        // 0xb is 0x1, 0x2 and 0x8, so a label change (0x2) updates the hint without touching the
        // text.
        if ((dirtyFlags & 0xbL) != 0) {

            this.textLayoutCustom.setHint(customLabel);
        }
    }
    /* flag mapping
        flag 0 (0x1L): custom
        flag 1 (0x2L): custom.label
        flag 2 (0x4L): custom.value
        flag 3 (0x8L): null
    flag mapping end*/
}
