/*
 * Lists the user's bank cards as RecyclerView rows showing the bank name and a description with
 * the card's last four characters. When isFrom is "1", it marks the first row as the default. Taps
 * on each row's first child go to an OnItemClickListener. The list and the flag are held by
 * reference and are replaced together by setData, which does not notify the view.
 */
package com.kj.kdff.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.BankCardInfo;

import java.util.List;

/**
 *
 *<p>类说明: 银行卡选择Adapter</p>
 *
 */

public class MyBankCardAdapter extends RecyclerView.Adapter<MyBankCardAdapter.ViewHolder>{


    private Context mContext;
    List<BankCardInfo> lists;
    private String isFrom;//为"1"时第一项显示默认标记

    public MyBankCardAdapter(Context context, List<BankCardInfo> list ,String isFrom){
        mContext = context;
        lists = list;
        this.isFrom = isFrom;
    }

    public void setData(List<BankCardInfo> list ,String isFrom){
        lists = list;
        this.isFrom = isFrom;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemRl;
        ImageView bankLogoIv;
        TextView bankNameTv;
        TextView bankNumTv;
        ImageView defaultFlagIv;

        public ViewHolder(View itemView) {
            super(itemView);
            // The generic findViewById returns the expected type, so no casts are needed here.
            bankLogoIv = itemView.findViewById(R.id.bankLogoIv);
            bankNameTv = itemView.findViewById(R.id.bankNameTv);
            bankNumTv = itemView.findViewById(R.id.bankNumTv);
            defaultFlagIv = itemView.findViewById(R.id.defaultFlagIv);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_my_bank_card, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The row root must be a RelativeLayout; its first child is the tap target.
        RelativeLayout rl = (RelativeLayout)holder.itemView;
        View view = rl.getChildAt(0);

        holder.bankNameTv.setText(lists.get(position).getBankName());

        String bankNum = lists.get(position).getCardNumber();
        if(!ValidateUtil.isEmpty(bankNum)) {
            // Only the last four characters are shown, e.g. a number ending in 1234 yields
            // "尾号1234的储蓄卡". The number must have at least four characters.
            holder.bankNumTv.setText(String.format("尾号%s的储蓄卡", bankNum.substring(bankNum.length() - 4, bankNum.length())));
        } else {
            holder.bankNumTv.setText("");
        }

        // Calling equalsIgnoreCase on the literal gives false for a null isFrom, so no default
        // mark shows then. The mark goes only to position 0.
        if("1".equalsIgnoreCase(isFrom) && position == 0){
            holder.defaultFlagIv.setVisibility(View.VISIBLE);
        }else{
            holder.defaultFlagIv.setVisibility(View.GONE);
        }

        // The tap handler is attached only if a listener was set before this bind. It reports the
        // position captured at bind time.
        if (mOnItemClickListener != null) {
            //给第一个子View设置监听
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
     * item 内部类的点击事件
     */
    private OnItemClickListener mOnItemClickListener;
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
