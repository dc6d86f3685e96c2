/*
 * Keeps a login form and a LoginData model in step in both directions. From model to view,
 * setLoginData registers the model under local id 0, so its property changes come back through
 * onFieldChange and onChangeLoginData as dirty bits, and executeBindings copies into the username,
 * password and remember-me views only the properties whose bits are set. From view to model, three
 * InverseBindingListener fields, attached when the invalidate-all bit is processed, read the views
 * and write username, password and rememberMe back into whatever LoginData is current at that
 * moment. Each change to the dirty bits happens under the object's lock.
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

public class LoginBindingImpl extends LoginBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views with ids but no expressions get slots 4 to 9 of the ten-slot bindings array; the
        // container, the two text inputs and the checkbox take slots 0 to 3.
        sViewsWithIds.put(R.id.imageLoginLogo, 4);
        sViewsWithIds.put(R.id.textLayoutUsername, 5);
        sViewsWithIds.put(R.id.textLayoutPassword, 6);
        sViewsWithIds.put(com.vfourweb.jsacardapp.cuyahoga.R.id.buttonLogin, 7);
        sViewsWithIds.put(com.vfourweb.jsacardapp.cuyahoga.R.id.buttonLocations, 8);
        sViewsWithIds.put(com.vfourweb.jsacardapp.cuyahoga.R.id.buttonInfo, 9);
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener checkboxRememberMeandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Reads the checkbox state and stores it in the current model; with no LoginData set, the
        // checked state is not stored anywhere.
        @Override
        public void onChange() {
            // Inverse of loginData.rememberMe
            //         is loginData.setRememberMe((boolean) callbackArg_0)
            boolean callbackArg_0 = checkboxRememberMe.isChecked();
            // loginData != null
            boolean loginDataJavaLangObjectNull = false;
            // loginData
            com.mibezo.studentlink.models.LoginData loginData = mLoginData;



            loginDataJavaLangObjectNull = (loginData) != (null);
            if (loginDataJavaLangObjectNull) {




                // mLoginData is read when the event fires, so once setLoginData replaces the
                // model, the next click goes to the new object.
                loginData.setRememberMe(((boolean) (callbackArg_0)));
            }
        }
    };
    private androidx.databinding.InverseBindingListener textInputPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies the password field's text into the model on each change the watcher reports; with
        // a null model the text stays only in the view.
        @Override
        public void onChange() {
            // Inverse of loginData.password
            //         is loginData.setPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(textInputPassword);
            // loginData != null
            boolean loginDataJavaLangObjectNull = false;
            // loginData
            com.mibezo.studentlink.models.LoginData loginData = mLoginData;



            loginDataJavaLangObjectNull = (loginData) != (null);
            if (loginDataJavaLangObjectNull) {




                loginData.setPassword(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private androidx.databinding.InverseBindingListener textInputUsernameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Works like the password listener, but for the username field and setUsername.
        @Override
        public void onChange() {
            // Inverse of loginData.username
            //         is loginData.setUsername((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(textInputUsername);
            // loginData != null
            boolean loginDataJavaLangObjectNull = false;
            // loginData
            com.mibezo.studentlink.models.LoginData loginData = mLoginData;



            loginDataJavaLangObjectNull = (loginData) != (null);
            if (loginDataJavaLangObjectNull) {




                loginData.setUsername(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    public LoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private LoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 matches the single registration slot that
        // updateRegistration(0, ...) uses and the lone case 0 in onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[9]
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            );
        // These tags are cleared after mapBindings has used them to locate the bound views.
        this.checkboxRememberMe.setTag(null);
        this.loginContainer.setTag(null);
        this.textInputPassword.setTag(null);
        this.textInputUsername.setTag(null);
        setRootTag(root);
        // Requests the first pass; that pass also attaches the three inverse listeners, because
        // only the invalidate-all bit leads to setListeners and setTextWatcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 lies in every read and write mask (0x15, 0x19, 0x13), so this bit alone
                // refreshes all three views and attaches the listeners again.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit counts as pending, including the all-ones initial value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.loginData is accepted; other ids return false and leave the binding unchanged.
        if (BR.loginData == variableId) {
            setLoginData((com.mibezo.studentlink.models.LoginData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setLoginData(@Nullable com.mibezo.studentlink.models.LoginData LoginData) {
        // Moves the change observer from the previous model to the new one before storing it, so
        // later property changes of the new model reach onFieldChange with local id 0.
        updateRegistration(0, LoginData);
        this.mLoginData = LoginData;
        synchronized(this) {
            // Bit 0x1 lies in all three masks, so a new model rewrites the username, the password
            // and the checkbox.
            mDirtyFlags |= 0x1L;
        }
        // The same id that setVariable checks.
        notifyPropertyChanged(BR.loginData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local id 0 is the only registered observable; every other id falls through and
                // returns false.
                return onChangeLoginData((com.mibezo.studentlink.models.LoginData) object, fieldId);
        }
        return false;
    }
    /**
     * Maps property ids to dirty bits: _all to 0x1, username to 0x2, password to 0x4, rememberMe to
     * 0x8. Any other id returns false and schedules no rebind.
     */
    private boolean onChangeLoginData(com.mibezo.studentlink.models.LoginData LoginData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.username) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.password) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.rememberMe) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are copied and cleared under the lock, so bits set while views are being
            // written stay for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what a null model writes: null text in both inputs and an unchecked
        // box.
        java.lang.String loginDataPassword = null;
        boolean loginDataRememberMe = false;
        com.mibezo.studentlink.models.LoginData loginData = mLoginData;
        java.lang.String loginDataUsername = null;

        // 0x1f is the union of all five bits, so any pending bit enters the read block.
        if ((dirtyFlags & 0x1fL) != 0) {


            // For example, a password change alone gives 0x4; 0x4 & 0x15 is nonzero, so the
            // password is read, while 0x4 & 0x19 and 0x4 & 0x13 are zero, so rememberMe and
            // username are neither read nor written.
            if ((dirtyFlags & 0x15L) != 0) {
                if (loginData != null) {
                    // read loginData.password
                    loginDataPassword = loginData.getPassword();
                }
            }

            if ((dirtyFlags & 0x19L) != 0) {
                if (loginData != null) {
                    // read loginData.rememberMe
                    loginDataRememberMe = loginData.getRememberMe();
                }
            }

            if ((dirtyFlags & 0x13L) != 0) {
                if (loginData != null) {
                    // read loginData.username
                    loginDataUsername = loginData.getUsername();
                }
            }
        }
        // Uses the same mask as the rememberMe read, so the checkbox is written only when its
        // value was just read.
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkboxRememberMe, loginDataRememberMe);
        }
        // Listeners are attached only on the invalidate-all bit, not on every model change; the
        // null arguments add no other callbacks beside the inverse listeners.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkboxRememberMe, (android.widget.CompoundButton.OnCheckedChangeListener)null, checkboxRememberMeandroidCheckedAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.textInputPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, textInputPasswordandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.textInputUsername, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, textInputUsernameandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textInputPassword, loginDataPassword);
        }
        // Writes the username only when username, the whole model or invalidate-all is dirty.
        if ((dirtyFlags & 0x13L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textInputUsername, loginDataUsername);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loginData
        flag 1 (0x2L): loginData.username
        flag 2 (0x4L): loginData.password
        flag 3 (0x8L): loginData.rememberMe
        flag 4 (0x10L): invalidate all
    flag mapping end*/
}
