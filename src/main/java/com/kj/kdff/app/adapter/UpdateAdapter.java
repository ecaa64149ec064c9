/*
 * Shows Destination entries in a RecyclerView by overriding two hooks of ItemClickAdapter:
 * newViewHolder wraps an inflated row and bindItem copies one entry's name and code into it.
 */
package com.kj.kdff.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.Destination;

import java.util.ArrayList;

/**
 * Destination points to choose from: point name and point code per row. A tap reports the row's
 * position.
 */
public class UpdateAdapter extends ItemClickAdapter<Destination, UpdateAdapter.MyViewHolder> {

    public UpdateAdapter(Context context) {
        // Starts with an empty list and the item_update_destination row layout, so no rows show
        // until the list held by the base class is filled.
        super(context, new ArrayList<Destination>(), R.layout.item_update_destination);
    }

    @Override
    protected MyViewHolder newViewHolder(View itemView) {
        return new MyViewHolder(itemView);
    }

    @Override
    protected void bindItem(MyViewHolder holder, int position) {
        // lists is the base class's list; position must be below its size.
        Destination destination = lists.get(position);
        holder.pointNameTxt.setText(destination.getPointName());
        holder.pointCodeTxt.setText(destination.getStippleCode());
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView pointNameTxt;
        TextView pointCodeTxt;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Both child views are looked up once here, so bindItem only sets text and does no
            // lookups.
            pointNameTxt = (TextView) itemView.findViewById(R.id.pointNameTxt);
            pointCodeTxt = (TextView) itemView.findViewById(R.id.pointCodeTxt);
        }
    }
}
