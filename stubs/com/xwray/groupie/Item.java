// A small stand-in for the groupie library's Item, which is not served here.
package com.xwray.groupie;

import android.view.View;

/** One row, drawn from the layout getLayout() names; that layout id is also its view type. */
public abstract class Item implements Group {
    private Observer mObserver;

    public abstract int getLayout();

    public GroupieViewHolder createViewHolder(View itemView) {
        return new GroupieViewHolder(itemView);
    }

    public abstract void bind(GroupieViewHolder viewHolder, int position);

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public Item getItem(int position) {
        return this;
    }

    @Override
    public void setObserver(Observer observer) {
        mObserver = observer;
    }

    /** Asks the adapter showing this item to bind it again. */
    public void notifyChanged() {
        if (mObserver != null) {
            mObserver.onChanged(this);
        }
    }
}
