package com.kj.kdff.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.PayOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders linked to a payment record, one order code per row. A tap reports the row's position.
 */
public class PayOrderAdapter extends RecyclerView.Adapter<PayOrderAdapter.MyViewHolder> {
    private Context mContext;
    private List<PayOrder> lists = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public PayOrderAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the list by reference; the caller notifies the adapter to redraw.
     */
    public void setData(List<PayOrder> list) {
        lists = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pay_order, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.orderCodeTxt.setText(lists.get(position).getOrderCode());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView orderCodeTxt;

        public MyViewHolder(View itemView) {
            super(itemView);
            orderCodeTxt = (TextView) itemView.findViewById(R.id.orderCodeTxt);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
