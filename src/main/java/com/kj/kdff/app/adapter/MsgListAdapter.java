package com.kj.kdff.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.Message;

import java.util.ArrayList;

/**
 * Message centre list: title, content and send time of each message, with a dot on unread ones.
 * A tap reports the row's position.
 */
public class MsgListAdapter extends ItemClickAdapter<Message, MsgListAdapter.MyViewHolder> {

    public MsgListAdapter(Context context) {
        super(context, new ArrayList<Message>(), R.layout.item_msg_list);
    }

    @Override
    protected MyViewHolder newViewHolder(View itemView) {
        return new MyViewHolder(itemView);
    }

    @Override
    protected void bindItem(MyViewHolder holder, int position) {
        Message message = lists.get(position);
        holder.titleTxt.setText(message.getMessageTitle());
        holder.contentTxt.setText(message.getMessageContent());
        holder.timeTxt.setText(message.getSendTime());
        // IsRead is text; "true" or "1" counts as read, anything else shows the unread dot.
        String isRead = message.getIsRead();
        boolean read = "true".equalsIgnoreCase(isRead) || "1".equals(isRead);
        holder.unreadView.setVisibility(read ? View.INVISIBLE : View.VISIBLE);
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
}
