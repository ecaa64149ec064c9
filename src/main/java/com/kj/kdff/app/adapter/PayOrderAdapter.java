/*
 * Shows the order codes linked to a payment record and relies on ItemClickAdapter for inflating
 * item_pay_order, forwarding taps and counting rows. It starts empty; the caller fills it with
 * setData and then notifies the adapter.
 */
package com.kj.kdff.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.PayOrder;

import java.util.ArrayList;

/**
 * Orders linked to a payment record, one order code per row. A tap reports the row's position.
 */
public class PayOrderAdapter extends ItemClickAdapter<PayOrder, PayOrderAdapter.MyViewHolder> {

    /**
     * The empty ArrayList keeps getItemCount at 0 until data arrives.
     */
    public PayOrderAdapter(Context context) {
        super(context, new ArrayList<PayOrder>(), R.layout.item_pay_order);
    }

    @Override
    protected MyViewHolder newViewHolder(View itemView) {
        return new MyViewHolder(itemView);
    }

    @Override
    protected void bindItem(MyViewHolder holder, int position) {
        // Only the order code is bound; other PayOrder fields are not shown.
        holder.orderCodeTxt.setText(lists.get(position).getOrderCode());
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView orderCodeTxt;

        public MyViewHolder(View itemView) {
            super(itemView);
            orderCodeTxt = (TextView) itemView.findViewById(R.id.orderCodeTxt);
        }
    }
}
