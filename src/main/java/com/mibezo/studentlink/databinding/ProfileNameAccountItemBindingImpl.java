/*
 * Shows a UserProfile's name and account in the profile name and account card, in one direction
 * only. getName fills textNameValue and getAccount fills textAccountNumberValue, and nothing is
 * written back. setProfile and the profile's notifications set bits in mDirtyFlags, which
 * executeBindings reads and clears under the instance lock. The two masks it tests let a name
 * change and an account change each update just their own text view.
 */
package com.mibezo.studentlink.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.mibezo.studentlink.BR;
import com.mibezo.studentlink.R;
import com.mibezo.studentlink.models.UserProfile;

public class ProfileNameAccountItemBindingImpl extends ProfileNameAccountItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Views with ids but no expressions map to slots 3 to 6 of the seven-slot bindings array;
        // slots 0 to 2 hold the card, the name value and the account value.
        sViewsWithIds.put(R.id.container, 3);
        sViewsWithIds.put(R.id.textNameLabel, 4);
        sViewsWithIds.put(R.id.viewDiv, 5);
        sViewsWithIds.put(R.id.textAccountNumberLabel, 6);
    }
    
    /**
     * Replaced by 0x8 in the constructor through invalidateAll.
     */
    private long mDirtyFlags = -1L;
    
    public ProfileNameAccountItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ProfileNameAccountItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one observed local field, slot 0, for the UserProfile.
        super(bindingComponent, root, 1
            , (MaterialCardView) bindings[0]
            , (ConstraintLayout) bindings[3]
            , (TextView) bindings[6]
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[1]
            , (View) bindings[5]
            );
        this.cardNameAccount.setTag(null);
        this.textAccountNumberValue.setTag(null);
        this.textNameValue.setTag(null);
        setRootTag(root);
        // The first pass runs with 0x8, which both masks in executeBindings include, so both texts
        // are set once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Any id other than profile returns false and changes nothing.
        boolean variableSet = true;
        // profile
        if (BR.profile == variableId) {
            setProfile((UserProfile) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProfile(@Nullable UserProfile Profile) {
        // Moves observation to the new profile at local field 0, so its notifications reach
        // onChangeProfile.
        updateRegistration(0, Profile);
        this.mProfile = Profile;
        synchronized(this) {
            // Bit 0x1 lies in both 0xd and 0xb, so both texts are reread.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.profile);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is routed; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeProfile((UserProfile) object, fieldId);
        }
        return false;
    }
    /**
     * The name and account field ids each set their own bit. Any other id returns
     * false and causes no rebind.
     */
    private boolean onChangeProfile(UserProfile Profile, int fieldId) {
        // all fields
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // profile.name
        else if (fieldId == BR.name) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // profile.account
        else if (fieldId == BR.account) {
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
        // Taking a snapshot and resetting under the lock keeps a notification that arrives during
        // binding for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String profileAccount = null;
        java.lang.String profileName = null;
        com.mibezo.studentlink.models.UserProfile profile = mProfile;

        if ((dirtyFlags & 0xfL) != 0) {



                // read profile != null
                boolean profileJavaLangObjectNull = false;



                profileJavaLangObjectNull = (profile) != (null);
                // A null profile leaves both strings null, and they are still set on the views
                // below.
                if (profileJavaLangObjectNull) {


                    // 0xd is 0x1, 0x4 and 0x8. An account notification (0x4) gives 0x4 & 0xd = 0x4
                    // and rereads the account, while 0x4 & 0xb = 0 leaves the name untouched.
                    if ((dirtyFlags & 0xdL) != 0) {
                        // read profile.account
                        profileAccount = profile.getAccount();
                    }
                    // 0xb is 0x1, 0x2 and 0x8, which mirrors the account case for name changes
                    // (0x2).
                    if ((dirtyFlags & 0xbL) != 0) {
                        // read profile.name
                        profileName = profile.getName();
                    }
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textAccountNumberValue, profileAccount);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textNameValue, profileName);
        }
    }
    /* flag mapping
        flag 0 (0x1L): profile
        flag 1 (0x2L): profile.name
        flag 2 (0x4L): profile.account
        flag 3 (0x8L): null
    flag mapping end*/
}
