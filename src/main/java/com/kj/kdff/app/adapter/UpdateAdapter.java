package com.kj.kdff.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.Destination;

import java.util.ArrayList;
import java.util.List;

/**
 * Destination points to choose from: point name and point code per row. A tap reports the row's
 * position.
 */
public class UpdateAdapter extends RecyclerView.Adapter<UpdateAdapter.MyViewHolder> {
    private Context mContext;
    private List<Destination> lists = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public UpdateAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the list by reference; the caller notifies the adapter to redraw.
     */
    public void setData(List<Destination> list) {
        lists = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_update_destination, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Destination destination = lists.get(position);
        holder.pointNameTxt.setText(destination.getPointName());
        holder.pointCodeTxt.setText(destination.getStippleCode());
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
        TextView pointNameTxt;
        TextView pointCodeTxt;

        public MyViewHolder(View itemView) {
            super(itemView);
            pointNameTxt = (TextView) itemView.findViewById(R.id.pointNameTxt);
            pointCodeTxt = (TextView) itemView.findViewById(R.id.pointCodeTxt);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
