/*
 * Binds a profile email card to an Email model in both directions. The model's value is shown in
 * textInputEmail, and text the user edits is stored back through setValue. setEmail and the
 * Email's own notifications mark bits in mDirtyFlags and request a rebind. executeBindings takes
 * and clears those bits under the instance lock before it touches any view. Flag 0x4 is set only
 * by invalidateAll, and it attaches the text watcher that carries edits back to the model.
 */
package com.mibezo.studentlink.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mibezo.studentlink.BR;
import com.mibezo.studentlink.R;
import com.mibezo.studentlink.models.Email;

public class ProfileEmailItemBindingImpl extends ProfileEmailItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The container and the text layout are mapped by id to slots 2 and 3 of the four-slot
        // bindings array; slots 0 and 1 hold the card and the text input.
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.textLayoutEmail, 3);
    }

    /**
     * Invoked on each edit of textInputEmail; copies the text into the bound Email, and drops it
     * when no Email is set.
     */
    private InverseBindingListener textInputEmailandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of Email.value
            //         is Email.setValue((String) value)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(textInputEmail);
            // email
            Email email = mEmail;
            // email != null
            boolean emailJavaLangObjectNull = false;
            
            // email.setValue(callbackArg_0)
            emailJavaLangObjectNull = (email) != (null);
            if (emailJavaLangObjectNull) {
                email.setValue(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    
    /**
     * Overwritten by invalidateAll in the constructor, so the first pass runs with 0x4.
     */
    private long mDirtyFlags = -1L;
    
    public ProfileEmailItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ProfileEmailItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one observed local field: slot 0, the Email registered in setEmail.
        super(bindingComponent, root, 1
            , (MaterialCardView) bindings[0]
            , (ConstraintLayout) bindings[2]
            , (TextInputEditText) bindings[1]
            , (TextInputLayout) bindings[3]
            );
        this.cardEmail.setTag(null);
        this.textInputEmail.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With 0x4 set, both the text update and the watcher attachment in executeBindings
                // run.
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
        // Any variable id other than email returns false and has no side effects.
        boolean variableSet = true;
        // email
        if (BR.email == variableId) {
            setEmail((Email) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEmail(@Nullable Email Email) {
        // Re-registering at field 0 moves observation to the new Email, so its later value
        // notifications reach onFieldChange.
        updateRegistration(0, Email);
        this.mEmail = Email;
        synchronized(this) {
            // Bit 0x1 falls within the 0x7 mask, so the text is reread on the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.email);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is routed; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeEmail((Email) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object change or a value change marks the binding dirty. Any other
     * field id returns false.
     */
    private boolean onChangeEmail(Email Email, int fieldId) {
        // all fields
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // email.value
        else if (fieldId == BR.value) {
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
            // Copying and resetting inside the lock means changes raised during binding set new
            // bits for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String emailValue = null;
        com.mibezo.studentlink.models.Email email = mEmail;

        // 0x7 covers every bit, so any pending change rereads the value; for example, dirty 0x2
        // from a value notification gives 0x2 & 0x7 = 0x2, and the text is set.
        if ((dirtyFlags & 0x7L) != 0) {



                // read email != null
                boolean emailJavaLangObjectNull = false;



                emailJavaLangObjectNull = (email) != (null);
                // A null Email leaves emailValue null, and that null is still passed to setText
                // below.
                if (emailJavaLangObjectNull) {


                    // read email.value
                    emailValue = email.getValue();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textInputEmail, emailValue);
        }
        // setEmail and onChangeEmail set only 0x1 or 0x2, so model changes do not reattach the
        // watcher.
        if ((dirtyFlags & 0x4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.textInputEmail, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, textInputEmailandroidTextAttrChanged);
        }
    }
    /* flag mapping
        flag 0 (0x1L): email
        flag 1 (0x2L): email.value
        flag 2 (0x4L): null
    flag mapping end*/
}
