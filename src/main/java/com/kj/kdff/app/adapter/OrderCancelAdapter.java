package com.kj.kdff.app.adapter;

import android.content.Context;

import com.kj.kdff.app.R;

import java.util.List;

/**
 * Single-choice text list (cancel reasons): each row shows its text with a checked or unchecked
 * mark, all unchecked at start. A tap only reports the position; the caller changes the marks.
 */
public class OrderCancelAdapter extends CheckListAdapter<String> {

    public OrderCancelAdapter(Context context, List<String> list) {
        super(context, list, R.layout.item_order_cancel, R.id.reasonTxt);
    }

    /**
     * Makes position the only checked row and redraws the list.
     */
    public void setPosition(int position) {
        clearAllSelected();
        getIsSelected().put(position, true);
        notifyDataSetChanged();
    }

    @Override
    protected String getItemText(String item) {
        return item;
    }
}
