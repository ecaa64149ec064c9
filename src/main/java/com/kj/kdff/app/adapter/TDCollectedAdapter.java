/*
 * Renders collected MyOrder entries in a RecyclerView and picks, per row, between a single-order
 * layout and an order-group summary. A row is shown as a group only when it has a non-empty group
 * id and an order count above one; otherwise it shows receiver, appointment and payment details. A
 * separate check on the order's payment flag then decides whether the action button, a collected
 * label, or neither appears. Button and row taps go to a CollectedAdapter.OnMyClickListener, which
 * must be set before the user taps a row. setData must be called before the RecyclerView asks for
 * the item count.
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
import com.kj.kdff.app.fragment.main.TakeFragment;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.DateUtil;

import java.util.List;

public class TDCollectedAdapter extends RecyclerView.Adapter<TDCollectedAdapter.MyViewHolder> {
    private Context mContext;
    private List<MyOrder> orderList;
    private String type;
    private CollectedAdapter.OnMyClickListener myClickListener;

    public void setData(List<MyOrder> orderList) {
        this.orderList = orderList;
    }

    public TDCollectedAdapter(Context context) {
        mContext = context;
    }

    public void setOnMyClickListener(CollectedAdapter.OnMyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.
                from(mContext).inflate(R.layout.item_td_collected, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final View itemView = ((LinearLayout)holder.itemView).getChildAt(0);

        String sendAddress = orderList.get(position).getSenderAddress();
        String sendCompany = orderList.get(position).getSenderCompany();

        holder.sendAddressTxt.setText(sendAddress);

        // The sender company line shows only when non-empty. It is hidden otherwise, so a recycled
        // row cannot keep another order's company.
        if(!ValidateUtil.isEmpty(sendCompany)){
            holder.sendCompanyTxt.setVisibility(View.VISIBLE);
            holder.sendCompanyTxt.setText(sendCompany);
        }else{
            holder.sendCompanyTxt.setVisibility(View.GONE);
        }

        holder.sendNameTxt.setText(orderList.get(position).getSenderName());
        holder.sendPhoneTxt.setText(orderList.get(position).getSenderTel());
        holder.sendTimeTxt.setText(orderList.get(position).getCreateTime());

        // Read outside the layout branches because the payment-state check further down also uses
        // it to decide the button's visibility.
        String PayType =orderList.get(position).getPayType();

        String groupId = orderList.get(position).getGourpId();
        int orderCount = orderList.get(position).getOrderCount();

        // Example: group id "A" with count 3 takes the group branch, while group id "A" with count
        // 1, or an empty id with any count, takes the single-order branch. Each branch sets the
        // visibility of all five switchable views, so a recycled row from the other branch renders
        // correctly.
        if(ValidateUtil.isEmpty(groupId) || orderCount <= 1){
            holder.IsAppointmentLayout.setVisibility(View.VISIBLE);
            holder.orderGroupLayout.setVisibility(View.GONE);
            holder.reciverLayout.setVisibility(View.VISIBLE);
            holder.orderCountTxt.setVisibility(View.GONE);
            holder.PayTypeAndDeviceTxt.setVisibility(View.VISIBLE);

            String IsAppointment  =orderList.get(position).getIsAppointment();
            // The appointment block shows only when the flag is "1", and then displays the planned
            // window built by DateUtil.getPlanDate from the start and end dates. This decision
            // overrides the VISIBLE set at the top of the branch.
            if("1".equalsIgnoreCase(IsAppointment)){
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

            // Payment codes "1", "2" and "3" each map to a fixed label; any other code, or null,
            // ends up as an empty label.
            String PayTypeDetail = null;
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
            String totalCost = orderList.get(position).getTotelFee();

            if(ValidateUtil.isEmpty(goodName)){
                goodName="";
            }
            if(ValidateUtil.isEmpty(totalCost)){
                totalCost="";
            }
            // Example: code "1", fee "12" and goods "books" give "<label>:12元 | books"; with empty
            // goods the text is "<label>:12元". With an unknown code, only the goods name shows, or
            // an empty string if that is empty too.
            if(!ValidateUtil.isEmpty(PayTypeDetail) && !ValidateUtil.isEmpty(goodName)){
                holder.PayTypeAndDeviceTxt.setText(PayTypeDetail+":"+totalCost +"元 | "+goodName);
            }else if(!ValidateUtil.isEmpty(PayTypeDetail)){
                holder.PayTypeAndDeviceTxt.setText(PayTypeDetail+":"+totalCost +"元");
            }else{
                holder.PayTypeAndDeviceTxt.setText(goodName);
            }

        }else{
            holder.IsAppointmentLayout.setVisibility(View.GONE);
            holder.orderGroupLayout.setVisibility(View.VISIBLE);
            holder.reciverLayout.setVisibility(View.GONE);
            holder.orderCountTxt.setVisibility(View.VISIBLE);
            holder.PayTypeAndDeviceTxt.setVisibility(View.GONE);
            String date = orderList.get(position).getDate();
            // The heading is the fixed prefix followed by the order's date string.
            holder.orderGroupTimeTxt.setText("订单组："+date);

            // Html.fromHtml makes only the number red inside the count sentence. For example, a
            // count of 3 shows a red "3" between the fixed words.
            holder.orderCountTxt.setText(Html.fromHtml("共计 <font color='#FF4040'>" + orderCount + "</font> 单"));
        }

        String isPay =orderList.get(position).getIsPay();
        // For isPay "0", group rows hide both the button and the label, and single rows hide the
        // label and show the button unless the payment code is "2". For "1", the collected label
        // shows and the button hides. Any other value hides both.
        if("0".equalsIgnoreCase(isPay)){
            if(!ValidateUtil.isEmpty(groupId) && orderCount > 1){
                holder.doBtn.setVisibility(View.GONE);
                holder.collectedTxt.setVisibility(View.GONE);
            }else{
                holder.collectedTxt.setVisibility(View.GONE);
                if(!"2".equalsIgnoreCase(PayType)){
                    holder.doBtn.setVisibility(View.VISIBLE);
                }else{
                    holder.doBtn.setVisibility(View.GONE);
                }
                // The button handler is attached only on this path. It logs the tap and calls
                // onButtonClick with the position captured at bind time.
                holder.doBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommUtils.log(TakeFragment.class.getSimpleName(), "doBtn我被点击了"+position);
                        myClickListener.onButtonClick(position);
                    }
                });
            }
        }else if("1".equalsIgnoreCase(isPay)){
            holder.collectedTxt.setVisibility(View.VISIBLE);
            holder.doBtn.setVisibility(View.GONE);
        }else{
            holder.collectedTxt.setVisibility(View.GONE);
            holder.doBtn.setVisibility(View.GONE);
        }

        // Each bind attaches a handler to the item layout that logs the tap under TakeFragment's
        // simple name and forwards the bound position to onItemClick.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommUtils.log(TakeFragment.class.getSimpleName(), "itemLayout我被点击了"+position);
                myClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    public interface OnMyClickListener{
        void onButtonClick(int position);
        void onItemClick(int position);
    }

    /**
     * Holds the row's child views, looked up once per inflated row. The first group serves
     * single-order rows, and the last four switch the row into the group summary.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout IsAppointmentLayout;
        TextView IsAppointmentTxt;
        TextView stateTimeTxt;
        TextView sendNameTxt;
        TextView sendPhoneTxt;
        TextView sendTimeTxt;
        TextView sendAddressTxt;
        TextView PayTypeAndDeviceTxt;
        TextView collectedTxt;
        TextView acceptNameTxt;
        Button doBtn;
        RelativeLayout itemLayout;
        TextView sendCompanyTxt;
        TextView reciverCompanyTxt;


        LinearLayout orderGroupLayout;
        TextView orderGroupTimeTxt;
        LinearLayout reciverLayout;
        TextView orderCountTxt;

        public MyViewHolder(View itemView) {
            super(itemView);
            IsAppointmentLayout = (LinearLayout)itemView.findViewById(R.id.IsAppointmentLayout);
            IsAppointmentTxt = (TextView)itemView.findViewById(R.id.IsAppointmentTxt);
            stateTimeTxt = (TextView)itemView.findViewById(R.id.stateTimeTxt);
            sendNameTxt = (TextView)itemView.findViewById(R.id.sendNameTxt);
            sendPhoneTxt = (TextView)itemView.findViewById(R.id.sendPhoneTxt);
            sendTimeTxt = (TextView)itemView.findViewById(R.id.sendTimeTxt);
            sendAddressTxt = (TextView)itemView.findViewById(R.id.sendAddressTxt);
            PayTypeAndDeviceTxt = (TextView)itemView.findViewById(R.id.PayTypeAndDeviceTxt);
            acceptNameTxt = (TextView)itemView.findViewById(R.id.acceptNameTxt);
            doBtn = (Button) itemView.findViewById(R.id.doBtn);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemLayout);
            sendCompanyTxt = (TextView)itemView.findViewById(R.id.sendCompanyTxt);
            reciverCompanyTxt = (TextView)itemView.findViewById(R.id.reciverCompanyTxt);
            collectedTxt = (TextView) itemView.findViewById(R.id.collectedTxt);


            orderGroupLayout = (LinearLayout) itemView.findViewById(R.id.orderGroupLayout);
            orderGroupTimeTxt = (TextView) itemView.findViewById(R.id.orderGroupTimeTxt);
            reciverLayout =  (LinearLayout) itemView.findViewById(R.id.reciverLayout);
            orderCountTxt = (TextView) itemView.findViewById(R.id.orderCountTxt);
        }

    }
}
