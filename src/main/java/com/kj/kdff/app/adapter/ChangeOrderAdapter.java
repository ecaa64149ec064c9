/*
 * Shows staff members, each with a photo, name and phone, in a letter-indexed list; the
 * LetterrIndexAdapter base class supplies the items through getItem. Each staff row loads the
 * staffer's photo through ImageLoader and reports a tap with the StafferEntity itself rather than
 * a position. Header rows are a single TextView showing the index string handed to
 * onBindHeaderViewHolder.
 */
package com.kj.kdff.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.StafferEntity;
import com.kj.kdff.app.widget.CircleImageView;
import com.kj.kdff.imageloader.ImageLoader;
import com.kj.kdff.letterindex.adapter.LetterrIndexAdapter;

public class ChangeOrderAdapter extends
        LetterrIndexAdapter<StafferEntity, ChangeOrderAdapter.MyViewHolder, RecyclerView.ViewHolder> {
    /**
     * Optional; it is checked on each click, so it can be set or replaced after rows are bound.
     */
    private OnClickItemListener mOnClickItemListener;
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_change_order, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // getItem can return null, in which case nothing in the row is rebound.
        final StafferEntity stafferEntity = getItem(position);

        if (stafferEntity != null){
            holder.name.setText(stafferEntity.getMan());
            holder.phone.setText(stafferEntity.getTel());
            String url = stafferEntity.getUserImg();
            // Blank or whitespace-only URLs load nothing and show head_default. head_default is
            // shown both while the image loads and when loading fails.
            if (url != null && url.trim().length() > 0) {
                ImageLoader.getInstance().load(url).
                        error(R.drawable.head_default).placeholder(R.drawable.head_default).into(holder.imagePhoto);
            } else {
                // A null path starts no request: it cancels a load still running for this
                // recycled view (the previous staffer's photo) and sets the placeholder.
                ImageLoader.getInstance().load(null).placeholder(R.drawable.head_default).into(holder.imagePhoto);
            }
            // The listener captures the staffer bound now, so a tap reports that object even if
            // the list changes before the click.
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickItemListener != null){
                        mOnClickItemListener.onClickItem(stafferEntity);
                    }
                }
            });
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_letter_index, parent, false);
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position, String index) {
        // The root of the header layout must itself be a TextView for this cast.
        TextView textView = (TextView) holder.itemView;
        textView.setText(index);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView imagePhoto;
        /**
         * This is the clickable area; the click listener is set on it and not on the whole
         * itemView.
         */
        private View item;
        public TextView name;
        public TextView phone;

        public MyViewHolder(View itemView) {
            super(itemView);
            imagePhoto = (CircleImageView) itemView.findViewById(R.id.image_photo);
            item = itemView.findViewById(R.id.item);
            name = (TextView) itemView.findViewById(R.id.name);
            phone = (TextView) itemView.findViewById(R.id.phone);
        }
    }
    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        mOnClickItemListener = onClickItemListener;
    }

    public interface OnClickItemListener{
        void onClickItem(StafferEntity stafferEntity);
    }
}
