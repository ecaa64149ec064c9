package com.kj.kdff.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kj.kdff.app.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the lists whose rows show a text with a checked or unchecked mark. The marks are kept in
 * isSelected, keyed by position 0..size-1, all unchecked at start; a tap only reports the position
 * and the caller changes the marks.
 */
public abstract class CheckListAdapter<T> extends ItemClickAdapter<T, CheckListAdapter.MyViewHolder> {
    private HashMap<Integer, Boolean> isSelected = new HashMap<>();
    private int textId;

    protected CheckListAdapter(Context context, List<T> list, int itemLayout, int textId) {
        super(context, list, itemLayout);
        this.textId = textId;
        clearAllSelected();
    }

    public Map<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Unchecks every row. The map gets one entry per row of the list.
     */
    public void clearAllSelected() {
        for (int i = 0; i < lists.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * The text shown for a row.
     */
    protected abstract String getItemText(T item);

    @Override
    protected MyViewHolder newViewHolder(View itemView) {
        return new MyViewHolder(itemView, textId);
    }

    @Override
    protected void bindItem(MyViewHolder holder, int position) {
        holder.textTxt.setText(getItemText(lists.get(position)));
        Boolean checked = isSelected.get(position);
        holder.checkImg.setImageResource(checked != null && checked
                ? R.drawable.order_list_checked : R.drawable.order_list_nochecked);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textTxt;
        ImageView checkImg;

        public MyViewHolder(View itemView, int textId) {
            super(itemView);
            textTxt = (TextView) itemView.findViewById(textId);
            checkImg = (ImageView) itemView.findViewById(R.id.checkImg);
        }
    }
}
