/*
 * Renders account-check rows with a status dot, a status label, dates, a ticket count and a money
 * total. Every row shows the same fixed text, and getItemCount always returns 4, so the adapter
 * reads no outside data. A type of 1 hides the check button and bottom divider; any other value
 * leaves them as the layout defines. Taps on the row and on the button go to one listener, which
 * tells them apart by the View it receives.
 */
package com.kj.kdff.app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kj.kdff.app.R;

public class CheckAccountAdapter extends RecyclerView.Adapter<CheckAccountAdapter.ViewHolder> {


    private Context mContext;
    private OnItemClickListener listener;

    /**
     * Set only in the constructor; the value 1 hides the button and divider in every row.
     */
    private int type;

    public CheckAccountAdapter(Context context, int type) {
        mContext = context;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_check_account, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (type == 1) {
            holder.checkAccountBtn.setVisibility(View.GONE);
            holder.bottomLineView.setVisibility(View.GONE);
        }
        holder.payIconIv.setImageResource(R.drawable.shape_green_dot);
        holder.payStatusTv.setText(R.string.to_be_cancel);
        // Read as a ColorStateList so the label color can follow the view's state; the null check
        // skips setting it if no list is returned.
        ColorStateList color = mContext.getResources().getColorStateList(R.color.color_green_dot);
        if (color != null) {
            holder.payStatusTv.setTextColor(color);
        }
        holder.dateTv.setText("2018-01-09 10:21:01");
        holder.billDateTv.setText("2018/08/20\u20142018/08/30");
        holder.ticketSumTv.setText("200");
        holder.moneySumTv.setText("\u00a55260.00 元");
        // The listener must be set before rows are bound. Both handlers pass the same bind-time
        // position, so the caller uses the clicked view's id to tell the row from the button.
        if (listener != null) {
            holder.itemRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v, position);
                }
            });
            holder.checkAccountBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A fixed row count, independent of any data.
        return 4;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View itemRl;

        ImageView payIconIv;
        TextView payStatusTv;
        TextView dateTv;
        TextView billDateTv;
        TextView ticketSumTv;
        TextView moneySumTv;
        View bottomLineView;
        Button checkAccountBtn;


        public ViewHolder(View itemView) {
            super(itemView);
            itemRl = itemView.findViewById(R.id.itemRl);
            payIconIv = (ImageView) itemView.findViewById(R.id.payIconIv);
            payStatusTv = (TextView) itemView.findViewById(R.id.payStatusTv);
            dateTv = (TextView) itemView.findViewById(R.id.dateTv);
            billDateTv = (TextView) itemView.findViewById(R.id.billDateTv);
            ticketSumTv = (TextView) itemView.findViewById(R.id.ticketSumTv);
            moneySumTv = (TextView) itemView.findViewById(R.id.moneySumTv);
            bottomLineView = itemView.findViewById(R.id.bottomLineView);
            checkAccountBtn = (Button) itemView.findViewById(R.id.checkAccountBtn);
        }
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
