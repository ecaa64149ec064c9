/*
 * Binds a list of customer records into RecyclerView rows showing short name, source, last order
 * address, creation time, order count and an avatar, and forwards taps to an OnItemClickListener.
 * The list is held by reference. setData swaps it without notifying the view, so the caller must
 * call a notify method afterwards. Click handlers are attached during onBindViewHolder, so a
 * listener only affects rows bound after setOnItemClickListener is called. Avatars load
 * asynchronously through AsyncBitmapLoader and fall back to a default head image.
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
import android.widget.TextView;

import com.caldeto.mylib.common.StringUtils;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.bean.response.CustomersResponse;
import com.kj.kdff.app.httputils.AsyncBitmapLoader;
import com.kj.kdff.app.widget.CircleImageView;

import java.util.List;

/**
 *
 *<p>类说明: 客户列表Adapter</p>
 *
 */

public class CustomersAdapter extends RecyclerView.Adapter<CustomersAdapter.MyViewHolder>{
    /**
     * Backing list, held by reference. onBindViewHolder and getItemCount read it directly, so it
     * must be non-null once the adapter is attached.
     */
    private List<CustomersResponse.Customer> lists;
    private Context mContext;

    public CustomersAdapter(Context context,List<CustomersResponse.Customer> list)
    {
        mContext=context;
        lists=list;
    }

    /**
     * Only swaps the reference and does not tell RecyclerView, so the caller must call a notify
     * method for rows to refresh.
     */
    public void setData(List<CustomersResponse.Customer> list)
    {
        lists=list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent to get layout params but with attachToRoot false, because
        // RecyclerView adds the view itself.
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_customer_newly,parent,false);
        MyViewHolder holder=new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The row layout's root must be a LinearLayout for this cast. Its first child is the area
        // that takes the row tap below.
        LinearLayout layout= (LinearLayout) holder.itemView;
        View view=layout.getChildAt(0);

        CustomersResponse.Customer customer= lists.get( position);
        String orderCount=customer.getOrderCount();

        // The count label shows a count only when one is present, with the 票 suffix, e.g. "12"
        // becomes "12票"; otherwise it is cleared.
        if(!StringUtils.empty(orderCount))
            holder.BookOrderCountTxt.setText(String.format("%s票",orderCount));
        else
            holder.BookOrderCountTxt.setText("");

        // Formatting with %s turns a null getter result into the text "null" rather than throwing.
        holder.customerNameTxt.setText(String.format("%s",customer.getShortName()));
        holder.tv_source.setText(String.format("%s",customer.getSource()));
        holder.tv_message.setText(String.format("%s",customer.getLastOrderAddress()));
        holder.tv_date.setText(String.format("%s",customer.getCreateTime()));

        // The address row is shown only for a non-empty address that is not the literal text
        // "null", which is how %s renders a null address.
        if(!StringUtils.isEmpty(customer.getLastOrderAddress()) && !"null".equals(customer.getLastOrderAddress()))
            holder.bottomLayout.setVisibility(View.VISIBLE);
        else
            holder.bottomLayout.setVisibility(View.GONE);

        String UserImg=lists.get(position).getUserImg();

        // With no avatar URL the default image is set explicitly, so a recycled holder does not
        // keep the previous customer's picture.
        if(!ValidateUtil.isEmpty(UserImg)) {
            //头像加载
            AsyncBitmapLoader asyncLoader = new AsyncBitmapLoader();
            asyncLoader.loadBitmap(holder.image_photo, false, UserImg,
                    new AsyncBitmapLoader.ImageCallBack() {

                        @Override
                        public void imageLoad(ImageView imageView, Bitmap bitmap) {

                            // A null bitmap from the loader falls back to the default head image.
                            if(bitmap!=null) {
                                holder.image_photo.setImageBitmap(bitmap);
                            }else {
                                holder.image_photo.setImageResource(R.drawable.head_default);
                            }
                        }
                    });
        }
        else
        {
            holder.image_photo.setImageResource(R.drawable.head_default);
        }

        // Handlers are attached only when a listener was set before this bind. Rows bound earlier
        // stay without them until they are rebound.
        if (mOnItemClickListener != null) {
            //给第一个子View设置监听
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time rather than the bound one, so a row that
                    // has moved since binding reports its current index.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });

            // The address row is tappable only when the address is non-empty, and it forwards to
            // onTxtClick instead of onItemClick.
            if(StringUtils.empty(lists.get(position).getLastOrderAddress())==false) {
                holder.bottomLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getLayoutPosition();
                        mOnItemClickListener.onTxtClick(holder.itemView, position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    //内部类
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView customerNameTxt;
        TextView BookOrderCountTxt;
        TextView tv_source;
        CircleImageView image_photo;
        TextView tv_message;
        TextView tv_date;
        LinearLayout bottomLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            customerNameTxt= (TextView) itemView.findViewById(R.id.customerNameTxt);
            BookOrderCountTxt= (TextView) itemView.findViewById(R.id.BookOrderCountTxt);
            tv_source= (TextView) itemView.findViewById(R.id.tv_source);
            image_photo= (CircleImageView) itemView.findViewById(R.id.image_photo);
            tv_message= (TextView) itemView.findViewById(R.id.tv_message);
            tv_date= (TextView) itemView.findViewById(R.id.tv_date);
            bottomLayout= (LinearLayout) itemView.findViewById(R.id.bottomLayout);
        }
    }

    /**
     * item 内部类的点击事件
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * onItemClick fires for the first child of the row and onTxtClick for the address row. Both
     * receive the whole item view and its layout position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onTxtClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
