// A small stand-in for the groupie-databinding library's BindableItem, which is not served here.
package com.xwray.groupie.databinding;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.xwray.groupie.GroupieViewHolder;
import com.xwray.groupie.Item;

/** An item whose layout is a data-binding layout; subclasses bind through its generated binding. */
public abstract class BindableItem<T extends ViewDataBinding> extends Item {
    @Override
    public GroupieViewHolder createViewHolder(View itemView) {
        return new Holder<T>(itemView, DataBindingUtil.<T>bind(itemView));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bind(GroupieViewHolder viewHolder, int position) {
        T binding = ((Holder<T>) viewHolder).mBinding;
        bind(binding, position);
        binding.executePendingBindings();
    }

    public abstract void bind(T viewBinding, int position);

    private static class Holder<T extends ViewDataBinding> extends GroupieViewHolder {
        final T mBinding;

        Holder(View itemView, T binding) {
            super(itemView);
            mBinding = binding;
        }
    }
}
