// A small stand-in for the groupie library's GroupAdapter, which is not served here.
package com.xwray.groupie;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Shows its groups' items in order, each group flattened into its visible rows. */
public class GroupAdapter<VH extends GroupieViewHolder> extends RecyclerView.Adapter<VH> implements Group.Observer {
    private final List<Group> mGroups = new ArrayList<>();
    private Item mLastItemForViewType;

    public void add(Group group) {
        group.setObserver(this);
        mGroups.add(group);
        notifyDataSetChanged();
    }

    public void clear() {
        for (Group group : mGroups) {
            group.setObserver(null);
        }
        mGroups.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Group group : mGroups) {
            count += group.getItemCount();
        }
        return count;
    }

    public Item getItem(int position) {
        for (Group group : mGroups) {
            if (position < group.getItemCount()) {
                return group.getItem(position);
            }
            position -= group.getItemCount();
        }
        throw new IndexOutOfBoundsException("No item at " + position);
    }

    @Override
    public int getItemViewType(int position) {
        mLastItemForViewType = getItem(position);
        return mLastItemForViewType.getLayout();
    }

    /** RecyclerView asks for the view type of a position just before it needs a new holder for it. */
    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return (VH) mLastItemForViewType.createViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        getItem(position).bind(holder, position);
    }

    @Override
    public void onChanged(Group group) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i) == group) {
                notifyItemChanged(i);
                return;
            }
        }
        notifyDataSetChanged();
    }
}
