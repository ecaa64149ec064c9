/*
 * Lists sign-off scans from SignScan records, each showing its bill number and either a captured
 * image or an upload prompt when no bitmap is present. The list field starts null, so setData must
 * supply it before the RecyclerView counts rows. A single OnItemClickListener, registered before
 * binding, receives row taps, upload-prompt taps and long presses.
 */
package com.kj.kdff.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.SignScan;

import java.util.List;

public class SignScanAdapter extends RecyclerView.Adapter<SignScanAdapter.MyViewHolder> {
    private Context mContext;
    private List<SignScan> lists;

    public SignScanAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<SignScan> list) {
        lists = list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView expCodeTxt;
        TextView upLoadTxt;
        ImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            expCodeTxt = (TextView) itemView.findViewById(R.id.expCodeTxt);
            upLoadTxt = (TextView) itemView.findViewById(R.id.upLoadTxt);
        }
    }

    @Override
    public SignScanAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SignScanAdapter.MyViewHolder holder = new SignScanAdapter.MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sign_scan, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final SignScanAdapter.MyViewHolder holder, final int position) {
        // The root is cast to RelativeLayout here; the tap and long-press listeners go on its
        // first child.
        View itemView = ((RelativeLayout) holder.itemView).getChildAt(0);
        Bitmap bitmap=lists.get(position).getBitmap();
        // Image and upload prompt are mutually exclusive: a bitmap hides the prompt, and a missing
        // bitmap hides the image and shows the prompt.
        if( bitmap!= null) {
            holder.imageView.setVisibility(View.VISIBLE);
            // The bitmap is set as a background drawable, so it is stretched to the view's bounds.
            Drawable drawable = new BitmapDrawable(bitmap);
            holder.imageView.setBackground(drawable);
            holder.upLoadTxt.setVisibility(View.GONE);
        }else {
            holder.imageView.setVisibility(View.GONE);
            holder.upLoadTxt.setVisibility(View.VISIBLE);
        }
        holder.expCodeTxt.setText(lists.get(position).getBillNo());
        // All three listeners are attached only when a listener exists at bind time, so rows bound
        // earlier get none.
        if (mOnItemClickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Row taps use the layout position at click time, while upload and long press
                    // below pass the position captured at bind.
                    final int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });

            holder.upLoadTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onUpload(holder.itemView, position);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onLongClick(holder.itemView, position);
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    private SignScanAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(SignScanAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Each callback receives the whole row view and a position, for a row tap, an upload-prompt
     * tap and a long press in that order.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onUpload(View view, int position);
        void onLongClick(View view, int position);
    }
}
