// A small stand-in for the groupie library's ExpandableItem, which is not served here.
package com.xwray.groupie;

/** An item that an ExpandableGroup uses as its header; the group hands itself over for toggling. */
public interface ExpandableItem {
    void setExpandableGroup(ExpandableGroup onToggleListener);
}
