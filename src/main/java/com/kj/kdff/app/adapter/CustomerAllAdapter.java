/*
 * Displays customer records from CustomersResponse as cards in a RecyclerView. Each bind fills in
 * the order count, name and source, plus a label if one exists. It shows a remark footer only when
 * there is a remark, and loads the avatar asynchronously, using a default image when there is no
 * URL or loading fails. Taps on the card and on the phone area go to one OnItemClickListener,
 * whose two methods tell the host which part was tapped and at what position.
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

public class CustomerAllAdapter extends RecyclerView.Adapter<CustomerAllAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Set by the constructor and replaceable with setData; getItemCount reads its size.
     */
    private List<CustomersResponse.Customer> lists;

    public CustomerAllAdapter(Context context, List<CustomersResponse.Customer> lists) {
        mContext = context;
        this.lists = lists;
    }

    public void setData(List<CustomersResponse.Customer> lists) {
        this.lists = lists;
    }

    @Override
    public CustomerAllAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_customer_all, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        LinearLayout container = (LinearLayout) holder.itemView;
        View view = container.getChildAt(0);
        String orderCount = lists.get(position).getOrderCount();
        // A blank count clears the text, so a reused row does not keep the number from an earlier
        // customer.
        if (!StringUtils.empty(orderCount))
            holder.BookOrderCountTxt.setText(String.format("%s", orderCount));
        else
            holder.BookOrderCountTxt.setText("");
        holder.customerNameTxt.setText(String.format("%s", lists.get(position).getShortName()));
        holder.tv_source.setText(String.format("%s", lists.get(position).getSource()));
        String label = lists.get(position).getCustomerLabel();
        // A missing label uses INVISIBLE rather than GONE, so the label keeps its space and the
        // rest of the row does not shift.
        if (!StringUtils.empty(label)){
            holder.tv_type.setText(label);
            holder.tv_type.setVisibility(View.VISIBLE);
        }else {
            holder.tv_type.setVisibility(View.INVISIBLE);
        }


        //设置底部的布局中的备注是否显示
        if (ValidateUtil.isEmpty(lists.get(position).getRemark())) {
            //备注为空时隐藏底部
            holder.bottomLayout.setVisibility(View.GONE);
        } else {
            //备注不为空时显示底部布局
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.tv_remark.setText(String.format("%s", lists.get(position).getRemark()));
        }
        //头像
        String UserImg = lists.get(position).getUserImg();
        if (!ValidateUtil.isEmpty(UserImg)){
            // A new loader is created for each bind; its callback sets the image on this holder's
            // view and falls back to head_default when the bitmap comes back null.
            AsyncBitmapLoader loader = new AsyncBitmapLoader();
            loader.loadBitmap(holder.image_photo, false, UserImg, new AsyncBitmapLoader.ImageCallBack() {
                @Override
                public void imageLoad(ImageView imageView, Bitmap bitmap) {
                    if (bitmap != null) {
                        holder.image_photo.setImageBitmap(bitmap);
                    } else {
                        //加载失败
                        holder.image_photo.setImageResource(R.drawable.head_default);
                    }
                }
            });
        }else {
            // Rows with no image URL get the default avatar, which also replaces any image left
            // from a previous bind.
            holder.image_photo.setImageResource(R.drawable.head_default);
        }



        // Both listeners are attached only if a listener is registered before the row is bound.
        // They report the holder's layout position at tap time, and the callback receives the
        // whole row view even though the card listener sits on its first child.
        if (mOnItemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
            // The phone area reports through onTxtClick, so the host can tell it apart from a tap
            // elsewhere on the card.
            holder.iv_tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onTxtClick(holder.itemView, position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }


    /**
     * Caches the child views looked up once per inflated card, so binding only sets content and
     * visibility.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_remark;
        TextView BookOrderCountTxt;
        TextView customerNameTxt;
        TextView tv_source,tv_type;
        CircleImageView image_photo;
        LinearLayout iv_tel;
        LinearLayout bottomLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_remark = (TextView) itemView.findViewById(R.id.tv_remark);
            customerNameTxt = (TextView) itemView.findViewById(R.id.customerNameTxt);
            BookOrderCountTxt = (TextView) itemView.findViewById(R.id.BookOrderCountTxt);
            tv_source = (TextView) itemView.findViewById(R.id.tv_source);
            image_photo = (CircleImageView) itemView.findViewById(R.id.image_photo);
            iv_tel = (LinearLayout) itemView.findViewById(R.id.iv_tel);
            bottomLayout = (LinearLayout) itemView.findViewById(R.id.bottomLayout);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
        }
    }


    //条目点击监听
    private OnItemClickListener mOnItemClickListener;

    //定义外部调用的方法
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 条目点击接口
     */
    public interface OnItemClickListener {
        /**
         * 条目点击回调
         *
         * @param view
         * @param pos
         */
        void onItemClick(View view, int pos);

        /**
         * 电话图片的点击事件
         *
         * @param view
         * @param pos
         */
        void onTxtClick(View view, int pos);
    }
}
