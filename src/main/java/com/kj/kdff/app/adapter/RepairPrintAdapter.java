package com.kj.kdff.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.CPCLTemp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Multi-choice list of print templates for a reprint: each row shows the template title with a
 * checked or unchecked mark. The marks are kept in isSelected, keyed by position 0..size-1, all
 * unchecked at start; a tap only reports the position and the caller flips the mark.
 */
public class RepairPrintAdapter extends RecyclerView.Adapter<RepairPrintAdapter.MyViewHolder> {
    private Context mContext;
    private List<CPCLTemp> lists;
    private HashMap<Integer, Boolean> isSelected = new HashMap<>();
    private OnItemClickListener mOnItemClickListener;

    public RepairPrintAdapter(Context context, List<CPCLTemp> list) {
        mContext = context;
        lists = list;
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public Map<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_repair_print, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.titleTxt.setText(lists.get(position).getTitle());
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
        TextView titleTxt;
        ImageView checkImg;

        public MyViewHolder(View itemView) {
            super(itemView);
            titleTxt = (TextView) itemView.findViewById(R.id.titleTxt);
            checkImg = (ImageView) itemView.findViewById(R.id.checkImg);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
