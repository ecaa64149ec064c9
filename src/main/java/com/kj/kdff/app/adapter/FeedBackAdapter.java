/*
 * Shows feedback images as RecyclerView tiles, each with a delete control, and forwards image taps
 * and delete taps to an OnItemClickListener together with the bound position. The bitmap list is
 * held by reference and is swapped by setData without notifying the view.
 */
package com.kj.kdff.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kj.kdff.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *<p>类说明: 反馈图片列表Adapter</p>
 *
 */

public class FeedBackAdapter extends RecyclerView.Adapter<FeedBackAdapter.MyViewHolder>{
    /**
     * The initial empty list is replaced by the constructor argument, so getItemCount depends on a
     * non-null list being passed in.
     */
    private List<Bitmap> lists=new ArrayList<Bitmap>();
    private Context mContext;

    public FeedBackAdapter(Context context,List<Bitmap> list)
    {
        mContext=context;
        lists=list;
    }

    public void setData(List<Bitmap> list)
    {
        lists=list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder=new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_feedback,parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        LinearLayout layout= (LinearLayout) holder.itemView;
        View view=layout.getChildAt(0);

        Bitmap bitmap=lists.get(position);

        // The bitmap is shown as given, with no scaling or loading step.
        holder.feedBackImg.setImageBitmap(bitmap);

        // Both handlers call mOnItemClickListener without a null check, so a listener must be set
        // before any tap. They report the position captured at bind time.
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onDeleteClick(holder.itemView, position);
            }
        });

        holder.feedBackImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder.itemView, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    //内部类
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * deleteLayout is the tap target for removal. feedBackImg both displays the picture and
         * takes the open tap.
         */
        RelativeLayout deleteLayout;
        ImageView feedBackImg;

        public MyViewHolder(View itemView) {
            super(itemView);

            deleteLayout = (RelativeLayout) itemView.findViewById(R.id.deleteLayout);
            feedBackImg = (ImageView) itemView.findViewById(R.id.feedBackImg);
        }
    }

    /**
     * item 内部类的点击事件
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * onItemClick is for tapping the image, and onDeleteClick is for tapping the delete area.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onDeleteClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
