/*
 * Binds cancelled orders into rows with an optional appointment window, sender and receiver
 * details and a payment and goods line. setData stores the list that onBindViewHolder and
 * getItemCount read, so it must be set before the list is displayed. A tap on a row's itemLayout
 * is passed to the OnMyClickListener with the position given at bind time, so setOnMyClickListener
 * must be called before any row is tapped.
 */
package com.kj.kdff.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.MyOrder;
import com.kj.kdff.app.fragment.main.TakeFragment;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.DateUtil;

import java.util.List;

public class CancelOrderListAdapter extends RecyclerView.Adapter<CancelOrderListAdapter.MyViewHolder> {
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout IsAppointmentLayout;
        TextView IsAppointmentTxt;
        TextView stateTimeTxt;

        TextView sendNameTxt;
        TextView sendPhoneTxt;
        TextView sendTimeTxt;
        TextView sendAddressTxt;
        TextView PayTypeAndDeviceTxt;
        TextView acceptNameTxt;
        TextView sendCompanyTxt;
        TextView reciverCompanyTxt;
        RelativeLayout itemLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            IsAppointmentLayout = (LinearLayout) itemView.findViewById(R.id.IsAppointmentLayout);
            IsAppointmentTxt = (TextView) itemView.findViewById(R.id.IsAppointmentTxt);
            stateTimeTxt = (TextView) itemView.findViewById(R.id.stateTimeTxt);

            sendNameTxt = (TextView) itemView.findViewById(R.id.sendNameTxt);
            sendPhoneTxt = (TextView) itemView.findViewById(R.id.sendPhoneTxt);
            sendTimeTxt = (TextView) itemView.findViewById(R.id.sendTimeTxt);
            sendAddressTxt = (TextView) itemView.findViewById(R.id.sendAddressTxt);
            PayTypeAndDeviceTxt = (TextView) itemView.findViewById(R.id.PayTypeAndDeviceTxt);
            acceptNameTxt = (TextView) itemView.findViewById(R.id.acceptNameTxt);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemLayout);
            sendCompanyTxt = (TextView) itemView.findViewById(R.id.sendCompanyTxt);
            reciverCompanyTxt = (TextView) itemView.findViewById(R.id.reciverCompanyTxt);
        }

    }


    private OnMyClickListener myClickListener;

    public void setOnMyClickListener(OnMyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    /**
     * Implementers receive plain positions, not views or orders, and look the order up in their
     * own list.
     */
    public interface OnMyClickListener{
        public void   onButtonClick(int  position);
        public void   onItemClick(int  position);
    }

    private Context mContext;
    private List<MyOrder> list;
    private String type;


    public CancelOrderListAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<MyOrder> list) {
        this.list = list;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).
                inflate(R.layout.item_cancel_orderlist, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The inflated root must be a LinearLayout or this cast fails.
        View itemView = ((LinearLayout) holder.itemView).getChildAt(0);
        String IsAppointment = list.get(position).getIsAppointment();

        // Only the string "true", in any letter case, counts as an appointment. The window text
        // comes from DateUtil.getPlanDate with the planned start and end, and any other value
        // hides the whole block.
        if ("true".equalsIgnoreCase(IsAppointment)) {
            holder.IsAppointmentLayout.setVisibility(View.VISIBLE);
            holder.stateTimeTxt
                    .setText(DateUtil.getPlanDate(list.get(position).getPlanStartDate()
                            , list.get(position).getPlanEndDate()));
        } else {
            holder.IsAppointmentLayout.setVisibility(View.GONE);
        }


        holder.sendNameTxt.setText(list.get(position).getSenderName());
        holder.sendPhoneTxt.setText(list.get(position).getSenderTel());
        holder.sendTimeTxt.setText( list.get(position).getCreateTime());
        String sendAddress = list.get(position).getSenderAddress();
        String sendCompany = list.get(position).getSenderCompany();
        holder.sendAddressTxt.setText(sendAddress);
        // Company lines are hidden when empty, so a recycled row does not keep the previous
        // order's company.
        if (!ValidateUtil.isEmpty(sendCompany)) {
            holder.sendCompanyTxt.setVisibility(View.VISIBLE);
            holder.sendCompanyTxt.setText(sendCompany);
        } else {
            holder.sendCompanyTxt.setVisibility(View.GONE);
        }

        holder.acceptNameTxt.setText(list.get(position).getReciverName());
        String reciverCompany = list.get(position).getReciverCompany();
        if (!ValidateUtil.isEmpty(reciverCompany)) {
            holder.reciverCompanyTxt.setVisibility(View.VISIBLE);
            holder.reciverCompanyTxt.setText(reciverCompany);
        } else {
            holder.reciverCompanyTxt.setVisibility(View.GONE);
        }







        String PayType = list.get(position).getPayType();
        // Starts as null so that an unknown code can be told apart when the text is built below.
        String PayTypeDetail = null;
        String currentPayTypeDetail = "现付";
        String distributionPayTypeDetail = "到付";
        String monthlyPayTypeDetail = "月结";

        // Payment codes: 1 is pay now, 2 pay on delivery, 3 monthly account.
        if ("1".equalsIgnoreCase(PayType)) {
            PayTypeDetail = currentPayTypeDetail;
        } else if ("2".equalsIgnoreCase(PayType)) {
            PayTypeDetail = distributionPayTypeDetail;
        } else if ("3".equalsIgnoreCase(PayType)) {
            PayTypeDetail = monthlyPayTypeDetail;
        }
        // With code "2" and goods "Documents", the text is "到付 | Documents"; with an unknown code
        // it is just "Documents", with no separator.
        holder.PayTypeAndDeviceTxt.setText((PayTypeDetail == null ? "" : PayTypeDetail + " | ") + list.get(position).getGoodsName());


        // The listener sits on itemLayout, and it passes the position from this bind rather than
        // reading it at click time. After inserts or removals without a rebind, that position can
        // point at a different row.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommUtils.log(TakeFragment.class.getSimpleName(), "itemLayout我被点击了" + position);
                myClickListener.onItemClick(position);
            }
        });






    }


    @Override
    public int getItemCount() {
        // Reads list.size(), so setData must have been called first.
        return list.size();
    }

}
