/*
 * Copies the name, address and phone of the bound Location into three text views, tracking pending
 * work in a long of dirty bits. Construction maps the card's thirteen views into slots, clears the
 * binding tags on the four views that take part in binding, and marks the whole binding invalid.
 * setLocationInfo sets a bit and schedules a rebind. executeBindings then takes and clears the
 * bits under the lock and writes all three texts together, leaving them empty when the Location is
 * null.
 */
package com.mibezo.studentlink.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibezo.studentlink.BR;
import com.mibezo.studentlink.R;

public class LocationsDetailInfoItemBindingImpl extends LocationsDetailInfoItemBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Nine views without binding expressions are found by id and placed in slots 4 to 12.
        // Slots 0 to 3 hold the root card and the three bound text views.
        sViewsWithIds.put(R.id.locationNameContainer, 4);
        sViewsWithIds.put(R.id.imageLocationLogo, 5);
        sViewsWithIds.put(R.id.divider, 6);
        sViewsWithIds.put(R.id.addressInfoContainer, 7);
        sViewsWithIds.put(R.id.imageButtonMaps, 8);
        sViewsWithIds.put(R.id.dividerThin, 9);
        sViewsWithIds.put(R.id.phoneInfoContainer, 10);
        sViewsWithIds.put(R.id.imageButtonPhone, 11);
        sViewsWithIds.put(R.id.acceptedPlansTitle, 12);
    }

    public LocationsDetailInfoItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the highest slot, 12, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private LocationsDetailInfoItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast reads the slot set above: the name view is slot 1, the address 2 and the phone
        // 3. The parameter order is alphabetical instead.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[9]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.ImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // Only the root card and the three texts carry binding tags, so only they are cleared.
        this.locationsInfoCard.setTag(null);
        this.textLocationAddress.setTag(null);
        this.textLocationName.setTag(null);
        this.textLocationPhone.setTag(null);
        setRootTag(root);
        // Sets flag 0x2, so the first rebind writes the texts even before any Location arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with just the invalidation bit.
                mDirtyFlags = 0x2L;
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
        // Other ids return false.
        if (BR.locationInfo == variableId) {
            setLocationInfo((com.mibezo.studentlink.models.Location) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLocationInfo(@Nullable com.mibezo.studentlink.models.Location LocationInfo) {
        // Written before the lock is taken; executeBindings keys on the flag update inside the
        // lock.
        this.mLocationInfo = LocationInfo;
        synchronized(this) {
            // Right after construction, 0x2 | 0x1 = 0x3. Either bit alone is enough for the next
            // pass to rewrite the texts.
            mDirtyFlags |= 0x1L;
        }
        // Property listeners hear of the change at once; the text views change only on the
        // scheduled pass.
        notifyPropertyChanged(BR.locationInfo);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so there is no field change to act on.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing together under the lock keeps a concurrent setLocationInfo from
            // being lost: its bit lands after the clear and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String locationInfoName = null;
        java.lang.String locationInfoAddress = null;
        java.lang.String locationInfoPhone = null;
        // Reads the field once, so name, phone and address all come from the same Location.
        com.mibezo.studentlink.models.Location locationInfo = mLocationInfo;

        // Example: after a set, flags 0x1 & 0x3 = 0x1, which is non-zero, so the getters run. With
        // flags 0, the method writes nothing.
        if ((dirtyFlags & 0x3L) != 0) {



                if (locationInfo != null) {
                    // read locationInfo.name
                    locationInfoName = locationInfo.getName();
                    // read locationInfo.phone
                    locationInfoPhone = locationInfo.getPhone();
                    // read locationInfo.address
                    locationInfoAddress = locationInfo.getAddress();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // All three texts are written whenever any bit is set; no field is checked on its own.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textLocationAddress, locationInfoAddress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textLocationName, locationInfoName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textLocationPhone, locationInfoPhone);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): locationInfo
        flag 1 (0x2L): null
    flag mapping end*/
}
