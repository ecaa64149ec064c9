/*
 * Lists HistoryTrack rows in a RecyclerView and forwards taps to one OnItemClickListener. setData
 * swaps in the caller's list, and getItemCount and onBindViewHolder read from it. Each bind sets
 * new click listeners on the row and on its delete icon. The listener is optional, and taps are
 * ignored while it is null.
 */
package com.kj.kdff.app.adapter.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.HistoryTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * Track-query history: each row shows the carrier name and waybill number. Tapping the row
 * reports onItemClick, tapping its delete icon reports onDelete, both with the row's position.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Starts as an empty list, so getItemCount returns 0 before setData; setData must not be given
     * null, since getItemCount calls size on it.
     */
    private List<HistoryTrack> lists = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public HistoryAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the list by reference; the caller notifies the adapter to redraw.
     */
    public void setData(List<HistoryTrack> list) {
        lists = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params from the XML apply.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_history_track, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        HistoryTrack historyTrack = lists.get(position);
        holder.expressNameTxt.setText(historyTrack.getExpressName());
        holder.expressNoTxt.setText(historyTrack.getExpressNo());
        // Listeners are set again on every bind, replacing those of the holder's previous item,
        // because a recycled holder is rebound to other positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it stays right after a row is removed.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        // The delete icon has its own click listener, so a tap on it reports onDelete and does not
        // reach the row's onItemClick.
        holder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onDelete(holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView expressNameTxt;
        TextView expressNoTxt;
        ImageView deleteImg;

        public MyViewHolder(View itemView) {
            super(itemView);
            expressNameTxt = (TextView) itemView.findViewById(R.id.expressNameTxt);
            expressNoTxt = (TextView) itemView.findViewById(R.id.expressNoTxt);
            deleteImg = (ImageView) itemView.findViewById(R.id.deleteImg);
        }
    }

    /**
     * Both callbacks get the layout position read at tap time, which can differ from the adapter
     * position while an update is still pending.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onDelete(int position);
    }
}
