/*
 * Lists tracking results, each row showing the carrier name, its tracking number and the carrier's
 * first character as a badge, and reports row taps to an OnItemClickListener by position. The list
 * is null until setData is called. setData must run before the adapter is attached, because
 * getItemCount reads the list's size.
 */
package com.kj.kdff.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.TrackExp;

import java.util.List;

/**
 *
 *<p>类说明: 模糊查询列表Adapter</p>
 *
 */

public class FuzzyQueryAdapter extends RecyclerView.Adapter<FuzzyQueryAdapter.MyViewHolder>{
    /**
     * Stays null after construction; only setData assigns it.
     */
    private List<TrackExp> myTrackExpList;
    private Context mContext;

    public FuzzyQueryAdapter(Context context)
    {
        mContext=context;
    }

    public void setData(List<TrackExp> list)
    {
        myTrackExpList=list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder=new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_fuzzy_query,parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The row root must be a RelativeLayout for this cast to succeed.
        RelativeLayout layout= (RelativeLayout) holder.itemView;
        View view=layout.getChildAt(0);

        String ShipperName=myTrackExpList.get(position).getShipperName();//快递名称
        holder.expressNameTxt.setText(ShipperName);
        holder.expressOrderNoTxt.setText(myTrackExpList.get(position).getLogisticCode());
        // Uses the first character as the badge text, e.g. a name "Alpha" shows "A". The name must
        // be non-null and at least one character long.
        holder.titleTxt.setText(ShipperName.substring(0,1));

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time. It needs a listener set before any
                // tap, since the listener is called without a check.
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return myTrackExpList.size();
    }

    //内部类
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt,expressNameTxt,expressOrderNoTxt;
        RelativeLayout itemLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            titleTxt = (TextView) itemView.findViewById(R.id.titleTxt);
            expressNameTxt = (TextView) itemView.findViewById(R.id.expressNameTxt);
            expressOrderNoTxt = (TextView) itemView.findViewById(R.id.expressOrderNoTxt);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemLayout);
        }
    }

    /**
     * item 内部类的点击事件
     */
    private OnItemClickListener mOnItemClickListener;
    public interface OnItemClickListener {
        void onItemClick( int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
