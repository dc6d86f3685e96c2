/*
 * Data binding for the profile photo item. It finds the root and five views for the binding's
 * fields and accepts a profile variable, but binds no view to it. setProfile and invalidateAll set
 * bits in mDirtyFlags and request a rebind, and executeBindings only clears those bits.
 * setVariable sends BR.profile to setProfile and returns false for any other id.
 */
package com.mibezo.studentlink.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibezo.studentlink.BR;
import com.mibezo.studentlink.R;
import com.mibezo.studentlink.models.UserProfile;

/**
 * Only holds the profile: ProfilePhotoItem sets the preview itself, so no view is bound here.
 */
public class ProfilePhotoItemBindingImpl extends ProfilePhotoItemBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, found by its tag. The five fields are found by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.buttonNewPicture, 1);
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.imagePreview, 3);
        sViewsWithIds.put(R.id.textPhotoTitle, 4);
        sViewsWithIds.put(R.id.viewDiv, 5);
    }

    public ProfilePhotoItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a six-slot array: slot 0 holds the root, and slots 1 to 5 hold the
        // views that sViewsWithIds maps to those numbers.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ProfilePhotoItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the slot numbers in sViewsWithIds, so a slot number changed there must
        // change here too.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (View) bindings[5]
            );
        ((View) bindings[0]).setTag(null);
        // setRootTag ties the root view to this binding so the binding can be found from the view
        // later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: the invalidate flag 0x2 replaces any pending profile
                // bit, which the next pass does not need anyway.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until executeBindings runs, since the constructor's
            // invalidateAll leaves 0x2 set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // profile
        if (BR.profile == variableId) {
            // Any other type throws ClassCastException here, while null passes and clears the
            // profile.
            setProfile((UserProfile) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProfile(@Nullable UserProfile Profile) {
        this.mProfile = Profile;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of BR.profile hear of the change first, then requestRebind schedules
        // executeBindings.
        notifyPropertyChanged(BR.profile);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is read from mProfile: the pass only marks the binding clean.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): profile
        flag 1 (0x2L): null
    flag mapping end*/
}
