/*
 * Shows payment-history rows from PayList records, each with an icon chosen by type, a title, a
 * timestamp and a signed amount. The list starts empty, so the adapter can be attached before
 * setData supplies data. An optional OnItemClickListener, if registered before binding, receives
 * taps with the row's layout position at click time.
 */
package com.kj.kdff.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.PayList;

import java.util.ArrayList;
import java.util.List;

public class PayDetailAdapter extends RecyclerView.Adapter<PayDetailAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Starts as an empty list so getItemCount returns 0 until setData replaces it.
     */
    private List<PayList> lists = new ArrayList<>();

    public PayDetailAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<PayList> list) {
        lists = list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView orderCodeTxt;
        TextView payTimeTxt;
        TextView amountTxt;
        ImageView payTypeImg;

        public MyViewHolder(View itemView) {
            super(itemView);
            orderCodeTxt = (TextView) itemView.findViewById(R.id.orderCodeTxt);
            payTimeTxt = (TextView) itemView.findViewById(R.id.payTimeTxt);
            amountTxt = (TextView) itemView.findViewById(R.id.amountTxt);
            payTypeImg = (ImageView) itemView.findViewById(R.id.payTypeImg);
        }
    }

    @Override
    public PayDetailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PayDetailAdapter.MyViewHolder holder = new PayDetailAdapter.MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pay_detail, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final PayDetailAdapter.MyViewHolder holder, int position) {
        // The click listener goes on the first child of the row's root LinearLayout, while
        // callbacks still receive the whole row view.
        View itemView = ((LinearLayout) holder.itemView).getChildAt(0);
        // Example: type text "Recharge" and title "Wallet" display as "Recharge-Wallet".
        holder.orderCodeTxt.setText(lists.get(position).getReceiptsTypeString()+"-"+lists.get(position).getTitle());
        holder.payTimeTxt.setText(lists.get(position).getCreateDate());
        String PayOrReceive = lists.get(position).getIsIncome();
        String ReceiptsSum = lists.get(position).getAmount();
        String ReceiptsType = lists.get(position).getReceiptsType();

        // ReceiptsType codes pick the icon: 3, 4 and 5 give transfer, 0 and 1 give order, 2 gives
        // recharge, and 6 gives withdrawal.
        if ("3".equalsIgnoreCase(ReceiptsType)|| "4".equalsIgnoreCase(ReceiptsType)|| "5".equalsIgnoreCase(ReceiptsType)){
            holder.payTypeImg.setBackgroundResource(R.drawable.money_transfer);
        }else if ("0".equalsIgnoreCase(ReceiptsType)|| "1".equalsIgnoreCase(ReceiptsType)){
            holder.payTypeImg.setBackgroundResource(R.drawable.money_order);
        }else if ("2".equalsIgnoreCase(ReceiptsType)){
            holder.payTypeImg.setBackgroundResource(R.drawable.money_recharge);
        }else if ("6".equalsIgnoreCase(ReceiptsType)){
            holder.payTypeImg.setBackgroundResource(R.drawable.money_withdrawal);
        }

        // isIncome is a "true"/"false" string that signs the amount, e.g. amount "12.50" with
        // "false" shows "-12.50"; any other value leaves the amount text as it was.
        if ("true".equalsIgnoreCase(PayOrReceive)){
            holder.amountTxt.setText("+"+ReceiptsSum);
        } else if ("false".equalsIgnoreCase(PayOrReceive)){
            holder.amountTxt.setText("-"+ReceiptsSum);
        }
        // The listener is checked at bind time, so one set after rows are bound reaches only rows
        // bound later.
        if (mOnItemClickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured, so it reflects any
                    // moves since the bind.
                    final int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
