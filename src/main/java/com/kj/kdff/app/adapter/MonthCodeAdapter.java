package com.kj.kdff.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.MonthCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Monthly-settlement customers: each row shows the company name and its customer code. A tap
 * reports the row's position.
 */
public class MonthCodeAdapter extends RecyclerView.Adapter<MonthCodeAdapter.MyViewHolder> {
    private Context mContext;
    private List<MonthCode> lists = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public MonthCodeAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the list by reference; the caller notifies the adapter to redraw.
     */
    public void setData(List<MonthCode> list) {
        lists = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_month_code, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        MonthCode monthCode = lists.get(position);
        holder.companyNameTxt.setText(monthCode.getCompanyName());
        holder.customerCodeTxt.setText(monthCode.getCustomerCode());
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
        TextView companyNameTxt;
        TextView customerCodeTxt;

        public MyViewHolder(View itemView) {
            super(itemView);
            companyNameTxt = (TextView) itemView.findViewById(R.id.companyNameTxt);
            customerCodeTxt = (TextView) itemView.findViewById(R.id.customerCodeTxt);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
