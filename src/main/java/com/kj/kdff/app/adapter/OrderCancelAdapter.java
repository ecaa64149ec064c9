package com.kj.kdff.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kj.kdff.app.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single-choice text list (cancel reasons): each row shows its text with a checked or unchecked
 * mark. The marks are kept in isSelected, keyed by position 0..size-1, all unchecked at start.
 * A tap only reports the position; the caller changes the marks.
 */
public class OrderCancelAdapter extends RecyclerView.Adapter<OrderCancelAdapter.MyViewHolder> {
    private Context mContext;
    private List<String> lists;
    private HashMap<Integer, Boolean> isSelected = new HashMap<>();
    private OnItemClickListener mOnItemClickListener;

    public OrderCancelAdapter(Context context, List<String> list) {
        mContext = context;
        lists = list;
        clearAllSelected();
    }

    public Map<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Unchecks every row. The map gets one entry per row of the list.
     */
    public void clearAllSelected() {
        for (int i = 0; i < lists.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * Makes position the only checked row and redraws the list.
     */
    public void setPosition(int position) {
        clearAllSelected();
        isSelected.put(position, true);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_order_cancel, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.reasonTxt.setText(lists.get(position));
        Boolean checked = isSelected.get(position);
        holder.checkImg.setImageResource(checked != null && checked
                ? R.drawable.order_list_checked : R.drawable.order_list_nochecked);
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
        TextView reasonTxt;
        ImageView checkImg;

        public MyViewHolder(View itemView) {
            super(itemView);
            reasonTxt = (TextView) itemView.findViewById(R.id.reasonTxt);
            checkImg = (ImageView) itemView.findViewById(R.id.checkImg);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
