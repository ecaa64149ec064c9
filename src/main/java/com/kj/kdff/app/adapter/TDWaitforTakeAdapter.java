/*
 * Renders MyOrder entries that are waiting to be taken, showing each row as single-order detail or
 * as an order-group summary. A row is a group only when it has a non-empty group id and a count
 * above one. Both layouts share one action button whose text and colours show the next step:
 * isTook and acceptState decide it for single orders, and isAccept decides it for groups. Taps on
 * the button, the row and the sender phone go to OnMyClickListener with the bound position, so the
 * listener must be set before any tap, and setData must run before the list is measured.
 */
package com.kj.kdff.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.kj.kdff.app.utils.DateUtil;

import java.util.List;

public class TDWaitforTakeAdapter extends RecyclerView.Adapter<TDWaitforTakeAdapter.MyViewHolder> {
    private Context mContext;
    private List<MyOrder> orderList;
    /**
     * Receives all three tap kinds from every row; it is read when a tap happens, not when the row
     * is bound.
     */
    private OnMyClickListener myClickListener;

    public void setData(List<MyOrder> orderList) {
        this.orderList = orderList;
    }

    public TDWaitforTakeAdapter(Context context) {
        mContext = context;
    }

    public void setOnMyClickListener(OnMyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.
                from(mContext).inflate(R.layout.item_td_waitfor, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder,final int position) {

        String sendAddress = orderList.get(position).getSenderAddress();
        String sendCompany = orderList.get(position).getSenderCompany();

        holder.sendAddressTxt.setText(sendAddress);
        // The sender company line is hidden when empty, so a recycled row does not keep the
        // previous order's company.
        if(!ValidateUtil.isEmpty(sendCompany)){
            holder.sendCompanyTxt.setVisibility(View.VISIBLE);
            holder.sendCompanyTxt.setText(sendCompany);
        }else{
            holder.sendCompanyTxt.setVisibility(View.GONE);
        }
        holder.sendNameTxt.setText(orderList.get(position).getSenderName());
        holder.sendPhoneTxt.setText(orderList.get(position).getSenderTel());
        holder.sendTimeTxt.setText(orderList.get(position).getCreateTime());


        String groupId = orderList.get(position).getGourpId();
        int orderCount = orderList.get(position).getOrderCount();

        // Example: group id "G" with count 4 goes to the group summary; an empty id, or a count of
        // 0 or 1, stays single. Each branch sets all five switchable views for recycled rows.
        if(ValidateUtil.isEmpty(groupId) || orderCount <= 1){
            holder.IsAppointmentLayout.setVisibility(View.VISIBLE);
            holder.orderGroupLayout.setVisibility(View.GONE);
            holder.reciverLayout.setVisibility(View.VISIBLE);
            holder.orderCountTxt.setVisibility(View.GONE);
            holder.payTypeAndDeviceTxt.setVisibility(View.VISIBLE);

            String isAppointment = orderList.get(position).getIsAppointment();
            // The plan window from DateUtil.getPlanDate shows only for appointment flag "1". This
            // decision replaces the VISIBLE set at the top of this branch.
            if("1".equalsIgnoreCase(isAppointment)){
                holder.IsAppointmentLayout.setVisibility(View.VISIBLE);
                holder.stateTimeTxt.setText(DateUtil.getPlanDate(
                        orderList.get(position).getPlanStartDate(),orderList.get(position).getPlanEndDate()));
            }else{
                holder.IsAppointmentLayout.setVisibility(View.GONE);
            }

            String reciverCompany = orderList.get(position).getReciverCompany();
            if(!ValidateUtil.isEmpty(reciverCompany)){
                holder.reciverCompanyTxt.setVisibility(View.VISIBLE);
                holder.reciverCompanyTxt.setText(reciverCompany);
            }else{
                holder.reciverCompanyTxt.setVisibility(View.GONE);
            }

            holder.acceptNameTxt.setText(orderList.get(position).getReciverName());

            String PayType =orderList.get(position).getPayType();
            String PayTypeDetail = null;
            // Codes "1", "2" and "3" pick fixed payment labels; any other code leaves the label
            // empty.
            if("1".equalsIgnoreCase(PayType)){
                PayTypeDetail = "现付";
            }else if("2".equalsIgnoreCase(PayType)){
                PayTypeDetail = "到付";
            }else if("3".equalsIgnoreCase(PayType)){
                PayTypeDetail = "月结";
            }
            if(ValidateUtil.isEmpty(PayTypeDetail)){
                PayTypeDetail="";
            }

            String goodName = orderList.get(position).getGoodsName();
            if(ValidateUtil.isEmpty(goodName)){
                goodName="";
            }

            // Unlike the collected list, no fee is shown here. Label and goods are joined with " |
            // " only when both are present. For example, code "2" with no goods gives the label
            // alone, an unknown code with "books" gives "books", and both missing give empty text.
            if(!ValidateUtil.isEmpty(PayTypeDetail) && !ValidateUtil.isEmpty(goodName)){
                holder.payTypeAndDeviceTxt.setText(PayTypeDetail+" | "+goodName);
            }else{
                holder.payTypeAndDeviceTxt.setText(PayTypeDetail+goodName);
            }

            String isTook =orderList.get(position).getIsTook();
            String acceptState =orderList.get(position).getAcceptState();
            // isTook "0" with acceptState "0" shows the "接单" text on the blue shape with white
            // text. isTook "0" with acceptState "1" shows "揽件" on the white shape with blue text.
            if("0".equalsIgnoreCase(isTook) && "0".equalsIgnoreCase(acceptState)){
                holder.doBtn.setText("接单");
                holder.doBtn.setBackgroundResource(R.drawable.shape_button_blue);
                holder.doBtn.setTextColor(mContext.getResources().getColor(R.color.color_white));
            }else if("0".equalsIgnoreCase(isTook) && "1".equalsIgnoreCase(acceptState)){
                holder.doBtn.setText("揽件");
                holder.doBtn.setBackgroundResource(R.drawable.shape_button_white);
                holder.doBtn.setTextColor(mContext.getResources().getColor(R.color.color_blue));
            }
        }else{
            holder.IsAppointmentLayout.setVisibility(View.GONE);
            holder.orderGroupLayout.setVisibility(View.VISIBLE);
            holder.reciverLayout.setVisibility(View.GONE);
            holder.orderCountTxt.setVisibility(View.VISIBLE);
            holder.payTypeAndDeviceTxt.setVisibility(View.GONE);
            String date = orderList.get(position).getDate();
            holder.orderGroupTimeTxt.setText("订单组："+date);

            holder.orderCountTxt.setText(Html.fromHtml("共计 <font color='#FF4040'>" + orderCount + "</font> 单"));

            // Group rows pick the same two button styles from isAccept "0" or "1", compared with
            // case-sensitive equals.
            String isAccept =orderList.get(position).getIsAccept();
            if("0".equals(isAccept)){
                holder.doBtn.setText("接单");
                holder.doBtn.setBackgroundResource(R.drawable.shape_button_blue);
                holder.doBtn.setTextColor(mContext.getResources().getColor(R.color.color_white));
            }else if("1".equals(isAccept)){
                holder.doBtn.setText("揽件");
                holder.doBtn.setBackgroundResource(R.drawable.shape_button_white);
                holder.doBtn.setTextColor(mContext.getResources().getColor(R.color.color_blue));
            }
        }


        // These three handlers are attached on every bind, whichever branch ran, so each replaces
        // the handler left by the order this holder showed before. Each passes the position
        // captured at bind time.
        holder.doBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myClickListener.onButtonClick(position);
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myClickListener.onItemClick(position);
            }
        });

        // A tap on the sender phone text goes to its own callback, separate from the whole-row
        // tap.
        holder.sendPhoneTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myClickListener.onTxtClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    /**
     * The button, row and phone-text callbacks, each given the adapter position that was bound to
     * the row.
     */
    public interface OnMyClickListener{
        void onButtonClick(int position);
        void onItemClick(int position);
        void onTxtClick(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout IsAppointmentLayout;
        TextView IsAppointmentTxt;
        TextView stateTimeTxt;
        TextView sendNameTxt;
        TextView sendPhoneTxt;
        TextView sendTimeTxt;
        TextView sendAddressTxt;
        /**
         * Private, yet the enclosing adapter reads it, since Java lets an outer class reach
         * private members of its inner classes.
         */
        private TextView payTypeAndDeviceTxt;
        TextView acceptNameTxt;
        Button doBtn;
        RelativeLayout itemLayout;
        TextView sendCompanyTxt;
        TextView reciverCompanyTxt;

        LinearLayout orderGroupLayout;
        TextView orderGroupTimeTxt;
        LinearLayout reciverLayout;
        TextView orderCountTxt;


        /**
         * Looks up every child view once per inflated row; the phone text doubles as a tap target
         * bound in onBindViewHolder.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            IsAppointmentLayout = (LinearLayout)itemView.findViewById(R.id.IsAppointmentLayout);
            IsAppointmentTxt = (TextView)itemView.findViewById(R.id.IsAppointmentTxt);
            stateTimeTxt = (TextView)itemView.findViewById(R.id.stateTimeTxt);
            sendNameTxt = (TextView)itemView.findViewById(R.id.sendNameTxt);
            sendPhoneTxt = (TextView)itemView.findViewById(R.id.sendPhoneTxt);
            sendTimeTxt = (TextView)itemView.findViewById(R.id.sendTimeTxt);
            sendAddressTxt = (TextView)itemView.findViewById(R.id.sendAddressTxt);
            payTypeAndDeviceTxt = (TextView)itemView.findViewById(R.id.PayTypeAndDeviceTxt);
            acceptNameTxt = (TextView)itemView.findViewById(R.id.acceptNameTxt);
            doBtn = (Button) itemView.findViewById(R.id.doBtn);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemLayout);
            sendCompanyTxt = (TextView)itemView.findViewById(R.id.sendCompanyTxt);
            reciverCompanyTxt = (TextView)itemView.findViewById(R.id.reciverCompanyTxt);

            orderGroupLayout = (LinearLayout) itemView.findViewById(R.id.orderGroupLayout);
            orderGroupTimeTxt = (TextView) itemView.findViewById(R.id.orderGroupTimeTxt);
            reciverLayout =  (LinearLayout) itemView.findViewById(R.id.reciverLayout);
            orderCountTxt = (TextView) itemView.findViewById(R.id.orderCountTxt);

        }

    }
}
