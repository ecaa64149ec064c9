/*
 * Shows MyOrder records as selectable order cards. Each card has a checkbox whose state lives in a
 * position-keyed map held by the adapter, not in the order objects. The host loads the full list
 * with setData, then registers selection entries for each newly loaded batch with
 * setIsSelectedData, which adds false entries after the existing ones. clearAllSelected and
 * selectedAll rewrite every entry, and binding reads an entry to set each checkbox. Item taps are
 * forwarded through OnItemClickListener with the row's position at tap time.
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

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.MyOrder;
import com.kj.kdff.app.utils.CommUtils;

import java.util.HashMap;
import java.util.List;

public class CollectionOrderAdapter extends RecyclerView.Adapter<CollectionOrderAdapter.MyViewHolder> {
    private Context mContext;
    private List<MyOrder> lists;
    // 之前已装载的选中状态数量
    private int selectedSize = 0;
    // key 是列表中的序号，和里面的具体数据无关
    private HashMap<Integer, Boolean> isSelected;

    /**
     * 初始化
     * @param context
     */
    public CollectionOrderAdapter(Context context) {
        mContext = context;
        isSelected = new HashMap<Integer, Boolean>();
    }

    /**
     * 装载初始化数据
     * @param lists
     */
    public void setData(List<MyOrder> lists) {
        this.lists = lists;
    }

    /**
     * 装载新数据的选中状态
     * @param lists
     */
    public void setIsSelectedData(List<MyOrder> lists) {
        //已保存数据的大小
        selectedSize = isSelected.size();
        // Reads this.lists, so setData must run before this call.
        CommUtils.log(CollectionOrderAdapter.class.getSimpleName(), "装载前selectedSize:"+selectedSize+"==========listsSize:"+this.lists.size());
        //初始化新载入的数据
        initDate(lists);
        //装载后的大小
        selectedSize = isSelected.size();
        CommUtils.log(CollectionOrderAdapter.class.getSimpleName(), "装载后selectedSize:"+selectedSize+"==========listsSize:"+this.lists.size());
    }

    /**
     * 初始化新数据在isSelected集合中的value
     */
    private void initDate(List<MyOrder> lists){
        for(int i = 0; i<lists.size();i++){
            //为了增量更新
            getIsSelected().put(selectedSize+i,false);
        }
    }

    /**
     * 获得每个复选按钮的状态
     * @return
     */
    public HashMap<Integer, Boolean> getIsSelected() {
        // Returns the live map, so any change a caller makes to it shows up at the next bind.
        return isSelected;
    }

    /**
     * 取消所有选中
     */
    public void clearAllSelected() {
        for (int i = 0; i < isSelected.size(); i++) {
            isSelected.put( i, false);
        }
    }

    /**
     * 全选
     */
    public void selectedAll(){
        for (int i = 0; i < isSelected.size(); i++) {
            isSelected.put( i, true);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_order_collection, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        //订单item
        LinearLayout container = (LinearLayout) holder.itemView;
        View view = container.getChildAt(0);

        //单独指定复选框的状态
        holder.orderChecked.setChecked(getIsSelected().get(position));

        holder.sendNameTxt.setText(lists.get(position).getSenderName());
        holder.sendPhoneTxt.setText(lists.get(position).getSenderTel());
        holder.sendTimeTxt.setText(lists.get(position).getCreateTime());
        String sendAddress = lists.get(position).getSenderAddress();
        //发货方公司
        String sendCompany = lists.get(position).getSenderCompany();
        holder.sendAddressTxt.setText(sendAddress);
        if (!ValidateUtil.isEmpty(sendCompany)){
            holder.sendCompanyTxt.setVisibility(View.VISIBLE);
            holder.sendCompanyTxt.setText(sendCompany);
        }else {
            holder.sendCompanyTxt.setVisibility(View.GONE);
        }
        //接收方
        holder.acceptNameTxt.setText(lists.get(position).getReciverName());
        //收货方公司
        String reciverCompany = lists.get(position).getReciverCompany();
        if (!ValidateUtil.isEmpty(reciverCompany)){
            holder.reciverCompanyTxt.setVisibility(View.VISIBLE);
            holder.reciverCompanyTxt.setText(reciverCompany);
        }else {
            holder.reciverCompanyTxt.setVisibility(View.GONE);
        }
        //费用
        String cost = lists.get(position).getTotelFee();
        // An empty fee leaves the cost text blank instead of showing a lone 元.
        if (!ValidateUtil.isEmpty(cost)) {
            holder.costTxt.setText(cost + "元");
        } else {
            holder.costTxt.setText("");
        }
        String PayType = lists.get(position).getPayType();
        //支付类型(1现付，2到付，3月结); any other code leaves the label empty, not "null"
        String PayTypeDetail = "";
        if ("1".equalsIgnoreCase(PayType)){
            PayTypeDetail = "现付";
        }else if ("2".equalsIgnoreCase(PayType)){
            PayTypeDetail = "到付";
        }else if ("3".equalsIgnoreCase(PayType)){
            PayTypeDetail = "月结";
        }
        // Example: pay type "3" and goods "书" give "月结 | 书".
        holder.PayTypeAndDeviceTxt.setText(PayTypeDetail + " | " + lists.get(position).getGoodsName());
        // The tap listener is attached only if a listener is already registered at bind time, so
        // setOnItemClickListener should be called before rows are bound.
        if (mOnItemClickListener != null) {
            // The listener sits on the card's first child, but the callback receives the whole row
            // view.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's layout position at tap time rather than the position from
                    // binding, so the reported index follows the row if it has moved since it was
                    // bound.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }



    }

    @Override
    public int getItemCount() {
        // Requires setData first, because the list field starts as null.
        return lists.size();
    }

    /**
     * Holds the child views found once per inflated card, including the checkbox that binding sets
     * from the selection map.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        CheckBox orderChecked;

        TextView sendNameTxt;
        TextView sendPhoneTxt;
        TextView sendTimeTxt;
        TextView sendAddressTxt;
        TextView acceptNameTxt;
        TextView PayTypeAndDeviceTxt;
        TextView costTxt;

        //发货公司，收货公司
        TextView sendCompanyTxt, reciverCompanyTxt;

        public MyViewHolder(View itemView) {
            super(itemView);
            orderChecked = (CheckBox) itemView.findViewById(R.id.orderChecked);
            sendNameTxt = (TextView) itemView.findViewById(R.id.sendNameTxt);
            sendPhoneTxt = (TextView) itemView.findViewById(R.id.sendPhoneTxt);
            sendTimeTxt = (TextView) itemView.findViewById(R.id.sendTimeTxt);
            sendAddressTxt = (TextView) itemView.findViewById(R.id.sendAddressTxt);
            acceptNameTxt = (TextView) itemView.findViewById(R.id.acceptNameTxt);
            PayTypeAndDeviceTxt = (TextView) itemView.findViewById(R.id.PayTypeAndDeviceTxt);
           costTxt = (TextView)itemView.findViewById(R.id.costTxt);
            sendCompanyTxt = (TextView) itemView.findViewById(R.id.sendCompanyTxt);
            reciverCompanyTxt = (TextView) itemView.findViewById(R.id.reciverCompanyTxt);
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
         *条目点击回调
         * @param view
         * @param pos
         */
        void onItemClick(View view, int pos);

    }
}
