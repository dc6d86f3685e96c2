// A small stand-in for the groupie library's Section, which is not served here.
package com.xwray.groupie;

import java.util.ArrayList;
import java.util.List;

/** A header row followed by the rows of the groups added to it. */
public class Section implements Group, Group.Observer {
    private final Group mHeader;
    private final List<Group> mChildren = new ArrayList<>();
    private Observer mObserver;

    public Section(Group header) {
        mHeader = header;
        header.setObserver(this);
    }

    public void add(Group group) {
        group.setObserver(this);
        mChildren.add(group);
        onChanged(this);
    }

    /** Whether the children's rows are shown after the header. */
    protected boolean showsChildren() {
        return true;
    }

    @Override
    public int getItemCount() {
        int count = mHeader.getItemCount();
        if (showsChildren()) {
            for (Group child : mChildren) {
                count += child.getItemCount();
            }
        }
        return count;
    }

    @Override
    public Item getItem(int position) {
        if (position < mHeader.getItemCount()) {
            return mHeader.getItem(position);
        }
        position -= mHeader.getItemCount();
        for (Group child : mChildren) {
            if (position < child.getItemCount()) {
                return child.getItem(position);
            }
            position -= child.getItemCount();
        }
        throw new IndexOutOfBoundsException("No item at " + position);
    }

    @Override
    public void setObserver(Observer observer) {
        mObserver = observer;
    }

    @Override
    public void onChanged(Group group) {
        if (mObserver != null) {
            mObserver.onChanged(group);
        }
    }
}
