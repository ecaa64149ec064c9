/*
 * Binds membership purchase records into RecyclerView rows showing flow number, purchase date,
 * validity in months and price. It has no click handling. The record list is held by reference,
 * and setData swaps it without notifying the view.
 */
package com.kj.kdff.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldeto.mylib.common.StringUtils;
import com.kj.kdff.app.R;
import com.kj.kdff.app.bean.response.MemberPayListResponse;
import com.kj.kdff.app.widget.CircleImageView;

import java.util.List;

/**
 *
 *<p>类说明: 会员充值列表Adapter</p>
 *
 */

public class MemberPayListAdapter extends RecyclerView.Adapter<MemberPayListAdapter.MyViewHolder>{
    private List<MemberPayListResponse.PurchaseRecord> lists;
    private Context mContext;

    public MemberPayListAdapter(Context context,List<MemberPayListResponse.PurchaseRecord> list)
    {
        mContext=context;
        lists=list;
    }

    /**
     * Only replaces the reference, so the caller must notify the adapter afterwards.
     */
    public void setData(List<MemberPayListResponse.PurchaseRecord> list)
    {
        lists=list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.fragment_member_pay_item,parent,false);
        MyViewHolder holder=new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        MemberPayListResponse.PurchaseRecord record= lists.get( position);

        holder.tv_order_number.setText(record.getFlowNo());
        // Keeps the first ten characters of the creation time, so a "YYYY-MM-DD hh:mm:ss" value
        // shows only its date part. The string must be at least ten characters long.
        if(!StringUtils.empty(record.getCreateTime())) {
            String time=record.getCreateTime().substring(0,10);
            holder.tv_order_time.setText(String.format("%s",time));
        }
        else
            holder.tv_order_time.setText("");

        // Wraps the month count in the validity text, e.g. a value of 12 shows as "有效期12个月". A
        // null value prints as "null".
        holder.tv_month.setText(String.format("有效期%s个月",record.getBuyMonth()));
        // The price is shown as returned, with no currency or decimal formatting.
        holder.tv_amount.setText(String.format("%s",record.getPrice()));
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }



    //内部类
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView image_photo;
        TextView tv_order_number;
        TextView tv_order_time;
        TextView tv_month;
        TextView tv_amount;
        LinearLayout bottomLayout;

        /**
         * Looks up each view once, so binding only sets text on cached references.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_order_number= (TextView) itemView.findViewById(R.id.tv_order_number);
            tv_order_time= (TextView) itemView.findViewById(R.id.tv_order_time);
            tv_month= (TextView) itemView.findViewById(R.id.tv_month);
            tv_amount= (TextView) itemView.findViewById(R.id.tv_amount);
            bottomLayout= (LinearLayout) itemView.findViewById(R.id.bottomLayout);
        }
    }

}
