// A small stand-in for the groupie library's Group, which is not served here.
package com.xwray.groupie;

/** One or more list rows: a single Item, or a nested group of them. */
public interface Group {
    int getItemCount();

    Item getItem(int position);

    void setObserver(Observer observer);

    /** Hears about changes inside a group: an Item to redraw, or any other group whose rows changed. */
    interface Observer {
        void onChanged(Group group);
    }
}
