package com.kj.kdff.letterindex.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter base that holds the item list: setData replaces the list and redraws,
 * getItem and getItemCount read it. Subclasses create and bind the rows.
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private List<T> mData = new ArrayList<>();

    /**
     * Copies the given items in their current order and notifies a full change, so registered
     * observers see onChanged. Null shows an empty list.
     */
    public void setData(List<? extends T> data) {
        mData = new ArrayList<>();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
