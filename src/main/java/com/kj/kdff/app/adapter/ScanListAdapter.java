/*
 * Displays scanned waybills as rows showing bill number and scan time from ScanEntity records. The
 * list comes in through the constructor and can be swapped with setData. Neither path copies it or
 * notifies the RecyclerView, so the caller refreshes after a swap.
 */
package com.kj.kdff.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.ScanEntity;

import java.util.ArrayList;
import java.util.List;

public class ScanListAdapter extends RecyclerView.Adapter<ScanListAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * The empty default is replaced in the constructor, so the count reflects whatever list the
     * caller passed.
     */
    private List<ScanEntity> lists = new ArrayList<>();

    public ScanListAdapter(Context context,List<ScanEntity> list) {
        mContext = context;
        lists=list;
    }

    /**
     * Replaces the reference, so later changes the caller makes to the passed list show on the
     * next refresh.
     */
    public void setData(List<ScanEntity> list) {
        lists = list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView waybillNoTxt;
        TextView scanTimeTxt;

        public MyViewHolder(View itemView) {
            super(itemView);
            waybillNoTxt = (TextView) itemView.findViewById(R.id.waybillNoTxt);
            scanTimeTxt = (TextView) itemView.findViewById(R.id.scanTimeTxt);
        }
    }

    @Override
    public ScanListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ScanListAdapter.MyViewHolder holder = new ScanListAdapter.MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.
                item_scan_list, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ScanListAdapter.MyViewHolder holder, int position) {
        ((LinearLayout) holder.itemView).getChildAt(0);
        // Binding only sets text, so recycled rows carry no other state.
        holder.waybillNoTxt.setText(lists.get(position).getBillNo());
        holder.scanTimeTxt.setText(lists.get(position).getScanTime());
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

}
