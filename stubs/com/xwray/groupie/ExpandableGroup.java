// A small stand-in for the groupie library's ExpandableGroup, which is not served here.
package com.xwray.groupie;

/** A Section whose children are shown only while it is expanded. */
public class ExpandableGroup extends Section {
    private boolean mExpanded;

    public ExpandableGroup(Group header, boolean expanded) {
        super(header);
        mExpanded = expanded;
        if (header instanceof ExpandableItem) {
            ((ExpandableItem) header).setExpandableGroup(this);
        }
    }

    public void onToggleExpanded() {
        mExpanded = !mExpanded;
        onChanged(this);
    }

    @Override
    protected boolean showsChildren() {
        return mExpanded;
    }
}
