/*
 * Renders a list of MyOrder records as collected-order cards in a RecyclerView and forwards taps
 * back to the host through OnMyClickListener. The host supplies the list with setData and the
 * listener with setOnMyClickListener before the list is shown. Each bind reads one order, shows or
 * hides optional sections such as the appointment window and company names, and builds a payment
 * summary line. It then uses the paid flag and payment type to decide whether the action button or
 * the collected label is visible. Clicks report the row's position, not the order itself.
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

public class CollectedAdapter extends RecyclerView.Adapter<CollectedAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Held by reference as passed to setData; getItemCount reads its size, so it must be set
     * before the RecyclerView lays out rows.
     */
    private List<MyOrder> orderList;
    private String type;

    public CollectedAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<MyOrder> orderList) {
        this.orderList = orderList;
    }

    /**
     * 子条目上控件点击的回调接口，由调用该适配器的类实现
     */
    private OnMyClickListener myClickListener;

    /**
     * 设置点击回调接口
     * @param myClickListener
     */
    public void setOnMyClickListener(OnMyClickListener myClickListener){
        this.myClickListener = myClickListener;
    }

    /**
     * 自定义点击接口，由调用该适配器的类实现，并在相应条目的监听事件里响应。
     */
    public interface OnMyClickListener{
        /**
         * 条目中按钮的点击回调
         */
        void onButtonClick(int position);
        /**
         * 条目的点击回调
         */
        void onItemClick(int position);
    }


    public void setType(String type) {
        this.type = type;
    }

    @Override
    public CollectedAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CollectedAdapter.MyViewHolder holder = new CollectedAdapter.MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_collected, parent, false));
        return holder;
    }


    @Override
    public void onBindViewHolder(CollectedAdapter.MyViewHolder holder, final int position) {
        LinearLayout container = (LinearLayout) holder.itemView;
        View view = container.getChildAt(0);

        //显示是否预约订单（1预约，0不是），若是显示文本
        String IsAppointment = orderList.get(position).getIsAppointment();
        // The plan window is formatted by DateUtil.getPlanDate from the order's start and end
        // dates; any value other than "1", including null, hides the whole appointment row.
        if ("1".equalsIgnoreCase(IsAppointment)){
            holder.IsAppointmentLayout.setVisibility(View.VISIBLE);
            holder.stateTimeTxt.setText(DateUtil.getPlanDate(orderList.get(position).getPlanStartDate(), orderList.get(position).getPlanEndDate()));
        }else {
            holder.IsAppointmentLayout.setVisibility(View.GONE);
        }
        holder.sendNameTxt.setText(orderList.get(position).getSenderName());
        holder.sendPhoneTxt.setText(orderList.get(position).getSenderTel());
        holder.sendTimeTxt.setText(orderList.get(position).getCreateTime());
        String sendAddress = orderList.get(position).getSenderAddress();
        String sendCompany = orderList.get(position).getSenderCompany();
        holder.sendAddressTxt.setText(sendAddress);
        // An empty company line collapses with GONE, so the card keeps no blank line; the receiver
        // company below follows the same rule.
        if (!ValidateUtil.isEmpty(sendCompany)){
            holder.sendCompanyTxt.setVisibility(View.VISIBLE);
            holder.sendCompanyTxt.setText(sendCompany);
        }else {
            holder.sendCompanyTxt.setVisibility(View.GONE);
        }
        holder.acceptNameTxt.setText(orderList.get(position).getReciverName());
        String reciverCompany = orderList.get(position).getReciverCompany();
        if (!ValidateUtil.isEmpty(reciverCompany)){
            holder.reciverCompanyTxt.setVisibility(View.VISIBLE);
            holder.reciverCompanyTxt.setText(reciverCompany);
        }else {
            holder.reciverCompanyTxt.setVisibility(View.GONE);
        }
        //支付类型(1现付，2到付，3月结)
        String PayType = orderList.get(position).getPayType();
        // Starts as null so that an unknown payment code reaches the empty check below and becomes
        // an empty label.
        String PayTypeDetail = null;
        if ("1".equalsIgnoreCase(PayType)){
            PayTypeDetail = "现付";
        }else if ("2".equalsIgnoreCase(PayType)){
            PayTypeDetail = "到付";
        }else if ("3".equalsIgnoreCase(PayType)){
            PayTypeDetail = "月结";
        }
        if (ValidateUtil.isEmpty(PayTypeDetail)){
            PayTypeDetail = "";
        }
        String goodName = orderList.get(position).getGoodsName();
        String totalCost = orderList.get(position).getTotelFee();
        if (ValidateUtil.isEmpty(goodName))
            goodName = "";
        if (ValidateUtil.isEmpty(totalCost))
            totalCost = "";

        // Example: pay type "2", fee "12" and goods "文件" give "到付:12元 | 文件"; with an unknown pay
        // type and no fee the line reads ":元 | " followed by the goods name.
        holder.PayTypeAndDeviceTxt.setText(PayTypeDetail + ":"+totalCost+"元" + " | " + goodName);
        //是否已收取大监收款(0表示未付，1表示已付)
        String isPay = orderList.get(position).getIsPay();
        // Unpaid orders hide the collected label and show the action button unless payment is on
        // delivery; paid orders show the label and hide the button.
        if ("0".equalsIgnoreCase(isPay)){
            holder.collectedTxt.setVisibility(View.GONE);
            if (!"2".equalsIgnoreCase(PayType)){
                //非到付显示按钮
                holder.doBtn.setVisibility(View.VISIBLE);
            }else {
                //到付隐藏按钮
                holder.doBtn.setVisibility(View.GONE);
            }
            // The listener is attached even when the button is hidden. It reports the position
            // captured at bind time, and setOnMyClickListener must have been called first because
            // the callback is invoked without a null check.
            holder.doBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommUtils.log(TakeFragment.class.getSimpleName(), "doBtn我被点击了"+position);
                    //回调接口，实现点击事件
                    myClickListener.onButtonClick(position);
                }
            });
        }else if ("1".equalsIgnoreCase(isPay)){
            holder.collectedTxt.setVisibility(View.VISIBLE);
            holder.doBtn.setVisibility(View.GONE);
        }
        // Every row, paid or not, gets an item listener that passes the bound position to
        // onItemClick; like the button, it needs a registered listener.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommUtils.log(TakeFragment.class.getSimpleName(), "itemLayout我被点击了"+position);
                //回调接口，实现点击事件
                myClickListener.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Requires setData to have been called, because the list field starts as null.
        return orderList.size();
    }


    /**
     * Caches the child views found once per inflated card, so each bind only sets text and
     * visibility.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        //预约订单布局和文本
        LinearLayout IsAppointmentLayout;
        TextView IsAppointmentTxt,stateTimeTxt;

        TextView sendNameTxt;
        TextView sendPhoneTxt;
        TextView sendTimeTxt;
        TextView sendAddressTxt;
        TextView acceptNameTxt;
        TextView PayTypeAndDeviceTxt;
        TextView collectedTxt;
        Button doBtn;
        RelativeLayout itemLayout;
        //发货公司，收货公司
        TextView sendCompanyTxt, reciverCompanyTxt;
        public MyViewHolder(View itemView) {
            super(itemView);
            IsAppointmentLayout = (LinearLayout)itemView.findViewById(R.id.IsAppointmentLayout);
            IsAppointmentTxt = (TextView) itemView.findViewById(R.id.IsAppointmentTxt);
            stateTimeTxt = (TextView) itemView.findViewById(R.id.stateTimeTxt);
            sendNameTxt = (TextView) itemView.findViewById(R.id.sendNameTxt);
            sendPhoneTxt = (TextView) itemView.findViewById(R.id.sendPhoneTxt);
            sendTimeTxt = (TextView) itemView.findViewById(R.id.sendTimeTxt);
            sendAddressTxt = (TextView) itemView.findViewById(R.id.sendAddressTxt);
            acceptNameTxt = (TextView) itemView.findViewById(R.id.acceptNameTxt);
            PayTypeAndDeviceTxt = (TextView) itemView.findViewById(R.id.PayTypeAndDeviceTxt);
            doBtn = (Button) itemView.findViewById(R.id.doBtn);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemLayout);
            //已收取
            collectedTxt = (TextView) itemView.findViewById(R.id.collectedTxt);
            sendCompanyTxt = (TextView) itemView.findViewById(R.id.sendCompanyTxt);
            reciverCompanyTxt = (TextView) itemView.findViewById(R.id.reciverCompanyTxt);
        }
    }
}
