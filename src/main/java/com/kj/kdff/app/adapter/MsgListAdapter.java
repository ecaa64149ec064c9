package com.kj.kdff.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Message centre list: title, content and send time of each message, with a dot on unread ones.
 * A tap reports the row's position.
 */
public class MsgListAdapter extends RecyclerView.Adapter<MsgListAdapter.MyViewHolder> {
    private Context mContext;
    private List<Message> lists = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public MsgListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the list by reference; the caller notifies the adapter to redraw.
     */
    public void setData(List<Message> list) {
        lists = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_msg_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Message message = lists.get(position);
        holder.titleTxt.setText(message.getMessageTitle());
        holder.contentTxt.setText(message.getMessageContent());
        holder.timeTxt.setText(message.getSendTime());
        // IsRead is text; "true" or "1" counts as read, anything else shows the unread dot.
        String isRead = message.getIsRead();
        boolean read = "true".equalsIgnoreCase(isRead) || "1".equals(isRead);
        holder.unreadView.setVisibility(read ? View.INVISIBLE : View.VISIBLE);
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
        TextView contentTxt;
        TextView timeTxt;
        View unreadView;

        public MyViewHolder(View itemView) {
            super(itemView);
            titleTxt = (TextView) itemView.findViewById(R.id.titleTxt);
            contentTxt = (TextView) itemView.findViewById(R.id.contentTxt);
            timeTxt = (TextView) itemView.findViewById(R.id.timeTxt);
            unreadView = itemView.findViewById(R.id.unreadView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
