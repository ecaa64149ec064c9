/*
 * Shows monthly-settlement customer rows on top of ItemClickAdapter, which inflates
 * item_month_code, binds each row through bindItem and forwards taps. The adapter starts with an
 * empty list; rows arrive through setData, after which the caller must notify the adapter itself.
 */
package com.kj.kdff.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.MonthCode;

import java.util.ArrayList;

/**
 * Monthly-settlement customers: each row shows the company name and its customer code. A tap
 * reports the row's position.
 */
public class MonthCodeAdapter extends ItemClickAdapter<MonthCode, MonthCodeAdapter.MyViewHolder> {

    /**
     * Starts with an empty list instead of taking one, so getItemCount is 0 until setData is
     * called.
     */
    public MonthCodeAdapter(Context context) {
        super(context, new ArrayList<MonthCode>(), R.layout.item_month_code);
    }

    @Override
    protected MyViewHolder newViewHolder(View itemView) {
        return new MyViewHolder(itemView);
    }

    @Override
    protected void bindItem(MyViewHolder holder, int position) {
        // Both texts are set on every bind, because a recycled holder still shows the previous
        // row's values.
        MonthCode monthCode = lists.get(position);
        holder.companyNameTxt.setText(monthCode.getCompanyName());
        holder.customerCodeTxt.setText(monthCode.getCustomerCode());
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView companyNameTxt;
        TextView customerCodeTxt;

        public MyViewHolder(View itemView) {
            super(itemView);
            companyNameTxt = (TextView) itemView.findViewById(R.id.companyNameTxt);
            customerCodeTxt = (TextView) itemView.findViewById(R.id.customerCodeTxt);
        }
    }
}
