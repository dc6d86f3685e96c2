/*
 * Fills a location card from a Location model: executeBindings copies the model's address and name
 * into two text views. The views are found once, in the constructor, through mapBindings. State
 * moves through mDirtyFlags: setLocation and invalidateAll set bits and request a rebind, and
 * executeBindings takes and clears those bits under the object's lock before it touches any view.
 * No observable is registered (the local field count is 0), so edits inside a Location that is
 * already set reach the views only after setLocation or invalidateAll is called again.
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

public class LocationsListCardItemBindingImpl extends LocationsListCardItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The logo has an id but no binding expression, so it gets slot 3 of the four-slot bindings
     * array; the card and the two text views fill slots 0 to 2.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.imageLocationLogo, 3);
    }

    public LocationsListCardItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LocationsListCardItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 0 means nothing is registered for change callbacks, which is
        // why onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // These tags are cleared after mapBindings has used them to locate the bound views.
        this.locationsListCard.setTag(null);
        this.textLocationAddress.setTag(null);
        this.textLocationName.setTag(null);
        setRootTag(root);
        // The field initializer starts with every bit set; this narrows the pending state to the
        // invalidate-all bit and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs; 0x2 lies inside the 0x3 mask, so this bit alone
                // reruns both text updates.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.location is accepted; a value of another type throws ClassCastException at the
        // cast.
        if (BR.location == variableId) {
            setLocation((com.mibezo.studentlink.models.Location) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setLocation(@Nullable com.mibezo.studentlink.models.Location Location) {
        this.mLocation = Location;
        synchronized(this) {
            // Bit 0x1 lies inside the 0x3 mask, so the next pass refreshes both texts.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.location);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are copied and cleared under the lock, so a change made while views are
            // being written sets fresh bits and leads to another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String locationAddress = null;
        com.mibezo.studentlink.models.Location location = mLocation;
        java.lang.String locationName = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // For example, after setLocation dirtyFlags is 0x1, and 0x1 & 0x3 is nonzero, so
                // both getters run; with a null location both strings stay null and both text
                // views are set to null.
                if (location != null) {
                    // read location.address
                    locationAddress = location.getAddress();
                    // read location.name
                    locationName = location.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textLocationAddress, locationAddress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textLocationName, locationName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): location
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
