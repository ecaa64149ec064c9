/*
 * Shows a list of SignScan records in a RecyclerView, one card per record with its bill number, a
 * status label picked from the record's type code, and either the record's bitmap or an upload
 * prompt. setData supplies the list, and it must be set before the RecyclerView calls
 * getItemCount, which reads the list's size. Row taps, long presses and upload taps all go to one
 * OnItemClickListener. That listener must be registered before rows are bound, because the
 * handlers are attached only during binding.
 */
package com.kj.kdff.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.SignScan;

import java.util.List;

public class SignScanPoliceAdapter extends RecyclerView.Adapter<SignScanPoliceAdapter.MyViewHolder> {
    /**
     * Used only to get the LayoutInflater that builds each row from its layout resource.
     */
    private Context mContext;
    private List<SignScan> lists;
    private OnItemClickListener mOnItemClickListener;

    public void setData(List<SignScan> lists) {
        this.lists = lists;
    }

    public  SignScanPoliceAdapter(Context context) {
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.
                from(mContext).inflate(R.layout.item_sign_san_police, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The row root must be a RelativeLayout. Tap handlers go on its first child, while the
        // callbacks still receive the whole row view.
        final View itemView = ((RelativeLayout)holder.itemView).getChildAt(0);


        Bitmap bitmap  =   lists.get(position).getBitmap();
        // With a bitmap, the image shows it as its background and the upload prompt is hidden;
        // without one, the image is hidden and the prompt shows. Both views are set on each bind,
        // so a recycled row never keeps the previous record's state.
        if(bitmap !=null){
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setBackground(new BitmapDrawable(bitmap));

            holder.upLoadTxt.setVisibility(View.GONE);
        }else {
            holder.imageView.setVisibility(View.GONE);
            holder.upLoadTxt.setVisibility(View.VISIBLE);
        }
        String type =lists.get(position).getType();
        // Each of "0", "1", and empty-or-"2" selects its own fixed status label; the comparison
        // ignores case, though these codes are digits.
        if("0".equalsIgnoreCase(type)){
            holder.stateTxt.setText("已填写，不能修改");
        }else if("1".equalsIgnoreCase(type)){
            holder.stateTxt.setText("部份填写，能修改");
        }else if(ValidateUtil.isEmpty(type)||"2".equalsIgnoreCase(type)){
            holder.stateTxt.setText("未填写，能修改");
        }
        holder.expCodeTxt.setText(lists.get(position).getBillNo());
        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so it follows the row if items
                    // shifted after binding.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView,position);
                }
            });
            holder.upLoadTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This callback uses the position captured when the row was bound. The other
                    // two read the holder's layout position at tap time.
                    mOnItemClickListener.onUpload(holder.itemView,position);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onLongClick(holder.itemView, position);
                    // Returning false leaves the long press unconsumed, so the same gesture can
                    // still go on to normal click handling.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    /**
     * Callbacks for a row tap, a long press on a row, and a tap on the upload prompt. Each
     * receives the row view and an adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view,int position);
        void onLongClick(View view, int position);
        void onUpload(View view,int position);
    }

    /**
     * Looks up the four child views once per inflated row, so binding does not repeat the
     * findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView expCodeTxt;
        TextView upLoadTxt;
        TextView stateTxt;
        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.imageView);
            expCodeTxt = (TextView)itemView.findViewById(R.id.expCodeTxt);
            upLoadTxt = (TextView)itemView.findViewById(R.id.upLoadTxt);
            stateTxt = (TextView)itemView.findViewById(R.id.stateTxt);
        }

    }
}
