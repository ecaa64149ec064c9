/*
 * Lists orders for batch acceptance, each row with a checkbox, sender and receiver details, a
 * real-name badge and a payment and goods line. Checkbox state lives in isSelected, a map from row
 * position to flag. setIsSelectedData grows that map by appending false entries for each newly
 * loaded page of orders, so its keys stay contiguous from zero. clearAllSelected and selectedAll
 * rewrite every key in that range, and onBindViewHolder reads the flag for its position, so every
 * bound position needs an entry. setData must be called before setIsSelectedData and before the
 * list is shown, since both of them read lists.size().
 */
package com.kj.kdff.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldeto.mylib.common.StringUtils;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.MyOrder;
import com.kj.kdff.app.utils.CommUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class BatchAcceptAdapter extends RecyclerView.Adapter<BatchAcceptAdapter.MyViewHolder> {


    private List<MyOrder> lists;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Holds the map size when setIsSelectedData starts and serves as the first new key in
     * initDate.
     */
    private int selectedSize = 0;
    /**
     * Keyed by adapter position; a missing key makes the Boolean unboxing in onBindViewHolder
     * fail.
     */
    private HashMap<Integer, Boolean> isSelected;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    /**
     * Returns the live map, so callers can toggle flags directly; rows show the change only after
     * they are rebound.
     */
    public Map<Integer, Boolean> getIsSelected() {
        return isSelected;
    }
    /**
     * Relies on keys running from 0 to size - 1; only the values change, never the map size.
     */
    public void clearAllSelected(){
        for (int i=0;i<isSelected.size();i++){
            isSelected.put(i,false);
        }
    }
    public void selectedAll(){
        for (int i=0;i<isSelected.size();i++){
            isSelected.put(i,true);
        }
    }

    public BatchAcceptAdapter(Context context) {
        this.mContext = context;
        isSelected = new HashMap<Integer, Boolean>();
    }

    public void setData(List<MyOrder> lists) {
        this.lists = lists;
    }

    /**
     * Appends flags after the existing ones. With 10 keys and a page of 5 orders, initDate adds
     * keys 10 to 14 and selectedSize ends at 15. Passing the whole list instead of the new page
     * would add keys beyond the rows that exist.
     */
    public void setIsSelectedData(List<MyOrder> list) {
        selectedSize = isSelected.size();
        CommUtils.log(CollectionOrderAdapter.class.getSimpleName(), "装载前selectedSize:" + selectedSize + "==========listsSize:" + lists.size());
        initDate(list);
        selectedSize = isSelected.size();
        CommUtils.log(CollectionOrderAdapter.class.getSimpleName(), "装载后selectedSize:" + selectedSize + "==========listsSize:" + lists.size());
    }
    /**
     * Uses selectedSize as the offset, so selectedSize must hold the current map size before this
     * runs.
     */
    private void initDate(List<MyOrder> list) {
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(selectedSize + i, false);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(@Nullable ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).
                inflate(R.layout.item_batch_accept, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        View itemView = ((LinearLayout) holder.itemView).getChildAt(0);
        // The checkbox only displays the stored flag; nothing here writes a tap back into
        // isSelected.
        holder.orderChecked.setChecked(getIsSelected().get(position));
        holder.sendNameTxt.setText(lists.get(position).getSenderName());
        holder.sendPhoneTxt.setText(lists.get(position).getSenderTel());
        String time = lists.get(position).getCreateTime();
        // substring(10) drops the first ten characters, so a value shaped "yyyy-MM-dd HH:mm:ss"
        // shows " HH:mm:ss" with its leading space.
        if (!StringUtils.empty(time)) {
            holder.sendTimeTxt.setText(time.substring(10));
        }
        String sendAddress = lists.get(position).getSenderAddress();
        String sendCompany = lists.get(position).getSenderCompany();
        holder.sendAddressTxt.setText(sendAddress);
        // Company lines are hidden when empty, so the row collapses instead of leaving a blank
        // line.
        if (!ValidateUtil.isEmpty(sendCompany)) {
            holder.sendCompanyTxt.setVisibility(View.VISIBLE);
            holder.sendCompanyTxt.setText(sendCompany);
        } else {
            holder.sendCompanyTxt.setVisibility(View.GONE);
        }

        holder.acceptNameTxt.setText(lists.get(position).getReciverName());
        String reciverCompany = lists.get(position).getReciverCompany();
        if (!ValidateUtil.isEmpty(reciverCompany)) {
            holder.reciverCompanyTxt.setVisibility(View.VISIBLE);
            holder.reciverCompanyTxt.setText(reciverCompany);
        } else {
            holder.reciverCompanyTxt.setVisibility(View.GONE);
        }
        int realNameStatus = lists.get(position).getRealNameStatus();
        // Padding is saved before setBackgroundResource and set again afterwards, because a new
        // background drawable can replace the view's padding with its own.
        int left = holder.stateTv.getPaddingLeft();
        int right = holder.stateTv.getPaddingRight();
        int top = holder.stateTv.getPaddingTop();
        int bottom = holder.stateTv.getPaddingBottom();
        // A status of 1 hides the badge, 2 shows the real-name error badge, and any other value
        // shows the not-verified badge.
        if (1 == realNameStatus) {
            holder.stateTv.setVisibility(View.GONE);

        } else if (2 == realNameStatus) {
            holder.stateTv.setBackgroundResource(R.drawable.shape_real_name_error);
            holder.stateTv.setText(R.string.real_name_error);
            holder.stateTv.setVisibility(View.VISIBLE);
            holder.stateTv.setPadding(left, top, right, bottom);
        } else {
            holder.stateTv.setBackgroundResource(R.drawable.shape_real_name_no);
            holder.stateTv.setText(R.string.real_name_no);
            holder.stateTv.setVisibility(View.VISIBLE);
            holder.stateTv.setPadding(left, top, right, bottom);
        }

        String PayType = lists.get(position).getPayType();
        String PayTypeDetail = "";
        String currentPayTypeDetail = "现付";
        String distributionPayTypeDetail = "到付";
        String monthlyPayTypeDetail = "月结";

        // Payment codes: 1 is pay now, 2 pay on delivery, 3 monthly account; any other code leaves
        // an empty label, so the line reads " | " followed by the goods name.
        if ("1".equalsIgnoreCase(PayType)) {
            PayTypeDetail = currentPayTypeDetail;
        } else if ("2".equalsIgnoreCase(PayType)) {
            PayTypeDetail = distributionPayTypeDetail;
        } else if ("3".equalsIgnoreCase(PayType)) {
            PayTypeDetail = monthlyPayTypeDetail;
        }
        holder.payTypeAndDeviceTxt.setText(String.format("%s | %s", PayTypeDetail, lists.get(position).getGoodsName()));

        if (mOnItemClickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time so that a row that moved since binding reports its
                    // current position.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Only rows bound after this call get a click listener.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox orderChecked;
        TextView sendNameTxt;
        TextView sendPhoneTxt;
        TextView sendTimeTxt;
        TextView sendAddressTxt;
        TextView sendCompanyTxt;
        TextView acceptNameTxt;
        TextView reciverCompanyTxt;
        TextView payTypeAndDeviceTxt;
        TextView stateTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            orderChecked = (CheckBox) itemView.findViewById(R.id.orderChecked);
            sendNameTxt = (TextView) itemView.findViewById(R.id.sendNameTxt);
            sendPhoneTxt = (TextView) itemView.findViewById(R.id.sendPhoneTxt);
            sendTimeTxt = (TextView) itemView.findViewById(R.id.sendTimeTxt);
            sendAddressTxt = (TextView) itemView.findViewById(R.id.sendAddressTxt);
            acceptNameTxt = (TextView) itemView.findViewById(R.id.acceptNameTxt);
            payTypeAndDeviceTxt = (TextView) itemView.findViewById(R.id.PayTypeAndDeviceTxt);
            sendCompanyTxt = (TextView) itemView.findViewById(R.id.sendCompanyTxt);
            reciverCompanyTxt = (TextView) itemView.findViewById(R.id.reciverCompanyTxt);
            stateTv = (TextView) itemView.findViewById(R.id.stateTv);
        }
    }
}
