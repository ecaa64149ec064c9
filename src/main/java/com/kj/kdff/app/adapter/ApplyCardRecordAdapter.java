/*
 * Binds a list of card application records into rows showing the update time, the card type name
 * and a review state label. setData supplies the list that onBindViewHolder and getItemCount read
 * directly, so it must be called before the RecyclerView asks for the item count. Row clicks go
 * through an optional listener, which must be set before rows are bound.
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
import com.kj.kdff.app.entity.CardRecord;

import java.util.List;

public class ApplyCardRecordAdapter extends RecyclerView.Adapter<ApplyCardRecordAdapter.MyViewHolder> {
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView stateTxt;
        TextView cardNameTxt;
        TextView applyTimeTxt;

        public MyViewHolder(View itemView) {
            super(itemView);
            stateTxt = (TextView) itemView.findViewById(R.id.stateTxt);
            cardNameTxt = (TextView) itemView.findViewById(R.id.cardNameTxt);
            applyTimeTxt = (TextView) itemView.findViewById(R.id.applyTimeTxt);
        }
    }

    private Context mContext;
    private List<CardRecord> lists;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ApplyCardRecordAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The list is kept by reference and not copied, so later changes to it show only after the
     * caller notifies the adapter.
     */
    public void setData(List<CardRecord> lists) {
        this.lists = lists;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).
                inflate(R.layout.item_apply_record, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The inflated root must be a LinearLayout for this cast; its first child is the view that
        // takes clicks, while the listener is handed holder.itemView.
        View itemView = ((LinearLayout) holder.itemView).getChildAt(0);
        holder.applyTimeTxt.setText(lists.get(position).getUpdateTime());
        holder.cardNameTxt.setText(lists.get(position).getTypeName());
        String status = lists.get(position).getStatus();
        // Status codes map to labels: 0 and 1 both show pending review, 2 reviewed, 3 issued and 4
        // rejected; any other value sets no new text.
        if ("0".equalsIgnoreCase(status) || "1".equalsIgnoreCase(status)) {
            holder.stateTxt.setText("待审核");
        } else if ("2".equalsIgnoreCase(status)) {
            holder.stateTxt.setText("已审核");
        } else if ("3".equalsIgnoreCase(status)) {
            holder.stateTxt.setText("已发放");
        } else if ("4".equalsIgnoreCase(status)) {
            holder.stateTxt.setText("已拒绝");
        }

        if (mOnItemClickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than taken from the bind argument,
                    // so a row that moved after binding reports where it is now.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView,position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Only rows bound after this call get click handling, because onBindViewHolder checks the
     * listener only while it binds.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
