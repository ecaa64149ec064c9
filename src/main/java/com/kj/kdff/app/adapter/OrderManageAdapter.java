/*
 * Binds a list of MyOrder records to RecyclerView rows, one inflated item_list_order_manage row
 * per order. setData hands the adapter its list and must be called before the RecyclerView asks
 * for a count, since getItemCount reads the list directly. Each bind fills sender, receiver, goods
 * and an optional appointment window, then chooses one action-button state from the took, pay and
 * accept flags. Taps on the button or on the row go back to the OnMyClickListener passed to the
 * constructor, keyed by the position the row was bound at.
 */
package com.kj.kdff.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class OrderManageAdapter extends RecyclerView.Adapter<OrderManageAdapter.MyViewHolder> {
    private Context mContext;
    private List<MyOrder> orderList;
    private OnMyClickListener myClickListener;
    /**
     * Callbacks for the two tap targets in a row; both receive the bound adapter position, so the
     * caller indexes into the same list it gave to setData.
     */
    public interface OnMyClickListener {
        void onButtonClick(int position);
        void onItemClick(int position);
    }
    /**
     * Looks up the row's views once per inflated row, so rebinding a recycled row only sets text
     * and visibility.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout IsAppointmentLayout;
        TextView IsAppointmentTxt;
        TextView stateTimeTxt;
        TextView sendNameTxt;
        TextView sendPhoneTxt;
        TextView sendTimeTxt;
        TextView sendAddressTxt;
        TextView sendCompanyTxt;
        TextView reciverCompanyTxt;
        private TextView PayTypeAndDeviceTxt;
        TextView acceptNameTxt;
        Button doBtn;
        RelativeLayout itemLayout;
        TextView collectedTxt;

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
            doBtn = (Button) itemView.findViewById(R.id.doBtn);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemLayout);
            sendCompanyTxt = (TextView) itemView.findViewById(R.id.sendCompanyTxt);
            reciverCompanyTxt= (TextView) itemView.findViewById(R.id.reciverCompanyTxt);
            collectedTxt=(TextView)itemView.findViewById(R.id.collectedTxt);
        }
    }

    /**
     * The listener is called without a null check on each tap, so a non-null one is needed once
     * rows can be clicked.
     */
    public OrderManageAdapter(Context context,OnMyClickListener listener){
        mContext=context;
        myClickListener=listener;
    }
    /**
     * Stores the caller's list reference and does not notify the RecyclerView, so the caller
     * triggers a refresh after swapping lists.
     */
    public void setData(List<MyOrder> list) {
        orderList=list;
    }
    @Override
    public OrderManageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false the parent supplies layout params, but the RecyclerView adds the
        // row itself.
        OrderManageAdapter.MyViewHolder holder = new OrderManageAdapter.MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_list_order_manage, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final OrderManageAdapter.MyViewHolder holder, final int position) {
        ((LinearLayout)holder.itemView).getChildAt(0);
        // Flags arrive as strings; calling equalsIgnoreCase on the literal returns false for a
        // null field, so a missing flag falls into the else branch instead of throwing.
        String IsAppointment=orderList.get(position).getIsAppointment();
        // Only appointment orders ("1") show the planned window; both branches set visibility
        // because a recycled holder would otherwise keep the previous row's state.
        if ("1".equalsIgnoreCase(IsAppointment)){
            holder.IsAppointmentLayout.setVisibility(View.VISIBLE);
            holder.stateTimeTxt.setText(DateUtil.getPlanDate(orderList.get(position).getPlanStartDate(),orderList.get(position).getPlanEndDate()));
        }else {
            holder.IsAppointmentLayout.setVisibility(View.GONE);
        }
        holder.sendNameTxt.setText(orderList.get(position).getSenderName());
        holder.sendPhoneTxt.setText(orderList.get(position).getSenderTel());
        holder.sendTimeTxt.setText(orderList.get(position).getCreateTime());
        String sendAddress=orderList.get(position).getSenderAddress();
        String sendCompany=orderList.get(position).getSenderCompany();
        holder.sendAddressTxt.setText(sendAddress);
        // When ValidateUtil reports the company empty, its line is hidden rather than left blank,
        // so the row collapses.
        if (!ValidateUtil.isEmpty(sendCompany)){
            holder.sendCompanyTxt.setVisibility(View.VISIBLE);
            holder.sendCompanyTxt.setText(sendCompany);
        }else {
            holder.sendCompanyTxt.setVisibility(View.GONE);
        }
        holder.acceptNameTxt.setText(orderList.get(position).getReciverName());
        String reciverCompany=orderList.get(position).getReciverCompany();
        if (!ValidateUtil.isEmpty(reciverCompany)){
            holder.reciverCompanyTxt.setVisibility(View.VISIBLE);
            holder.reciverCompanyTxt.setText(reciverCompany);
        }else {
            holder.reciverCompanyTxt.setVisibility(View.GONE);
        }
        String PayType=orderList.get(position).getPayType();
        String PayTypeDetail = null;
        // Payment codes 1, 2 and 3 map to fixed labels; any other code leaves PayTypeDetail null.
        if ("1".equalsIgnoreCase(PayType)) {
            PayTypeDetail = "现付";
        } else if ("2".equalsIgnoreCase(PayType)) {
            PayTypeDetail = "到付";
        } else if ("3".equalsIgnoreCase(PayType)) {
            PayTypeDetail = "月结";
        }
        // Example: PayType "2" with goods "Books" gives the code-2 label followed by " | Books";
        // an unknown PayType gives just "Books", with no separator.
        holder.PayTypeAndDeviceTxt.setText((PayTypeDetail == null ? "" : PayTypeDetail+" | ")+orderList.get(position).getGoodsName());
        String isTook=orderList.get(position).getIsTook();
        String isPay=orderList.get(position).getIsPay();
        String acceptState = orderList.get(position).getAcceptState();
        // Not yet collected (isTook "0"): acceptState "0" shows a filled blue button, "1" shows a
        // white button with blue text, and anything else hides it. Collected (isTook "1"): isPay
        // "0" shows a blue button; otherwise the button is hidden and the collected marker is
        // shown.
        if ("0".equalsIgnoreCase(isTook)){
            holder.collectedTxt.setVisibility(View.GONE);
            if ("0".equalsIgnoreCase(acceptState)){
                holder.doBtn.setVisibility(View.VISIBLE);
                holder.doBtn.setText("接单");
                holder.doBtn.setBackgroundResource(R.drawable.shape_button_blue);
                holder.doBtn.setTextColor(mContext.getResources().getColor(R.color.color_white));
            }else if ("1".equalsIgnoreCase(acceptState)){
                holder.doBtn.setVisibility(View.VISIBLE);
                holder.doBtn.setText("揽件");
                holder.doBtn.setBackgroundResource(R.drawable.shape_button_white);
                holder.doBtn.setTextColor(mContext.getResources().getColor(R.color.color_blue));
            }else {
                holder.doBtn.setVisibility(View.GONE);
            }
        }else if ("1".equalsIgnoreCase(isTook)){
            if ("0".equalsIgnoreCase(isPay)){
                holder.collectedTxt.setVisibility(View.GONE);
                holder.doBtn.setVisibility(View.VISIBLE);
                holder.doBtn.setText("收款");
                holder.doBtn.setBackgroundResource(R.drawable.shape_button_blue);
                holder.doBtn.setTextColor(mContext.getResources().getColor(R.color.color_white));
            }else {
                holder.collectedTxt.setVisibility(View.VISIBLE);
                holder.doBtn.setVisibility(View.GONE);
            }
        }
        // Each bind replaces the previous listener and captures this bind's position; the log tag
        // reuses TakeFragment's name.
        holder.doBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommUtils.log(TakeFragment.class.getSimpleName(), "doBtn我被点击了" + position);
                myClickListener.onButtonClick(position);
            }
        });
        // Row taps are wired on itemLayout and report onItemClick with the bound position.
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
        return orderList.size();
    }


}
