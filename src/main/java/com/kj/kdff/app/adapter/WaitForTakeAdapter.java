/*
 * Lists pending pickup orders in rows inflated from activity_order_list_wait_item, in a mode
 * chosen by setType. Mode "0" shows an action button on each row, and mode "1" shows a checkbox
 * for batch selection. Check state lives in isSelected, a map from row index to boolean that
 * setData rebuilds with every entry false, so setData must run before binding. The select-all and
 * clear methods rewrite only that map, and checkboxes show the change when rows are next bound.
 * Button, row and phone-number taps reach OnMyClickListener with the bound position.
 */
package com.kj.kdff.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.MyOrder;
import com.kj.kdff.app.utils.DateUtil;

import java.util.HashMap;
import java.util.List;

public class WaitForTakeAdapter extends RecyclerView.Adapter<WaitForTakeAdapter.MyViewHolder> {

	private Context mContext;
	private List<MyOrder> orderList;
	private String type;
	/**
	 * Keys are row indexes from 0 to size-1. Binding in checkbox mode unboxes the entry for its
	 * position, so every row index needs an entry.
	 */
	private HashMap<Integer, Boolean> isSelected;// 记录每个CheckBox的状态
	private OnMyClickListener myClickListener;

	public WaitForTakeAdapter(Context context) {
		this.mContext = context;
		isSelected = new HashMap<Integer, Boolean>();
	}
	
	/**
	 * Rebuilding the map here means checkbox selections never survive a new list.
	 */
	public void setData(List<MyOrder> orderList) {
		this.orderList = orderList;
		initDate();
	}
	
	public void setOnMyClickListener(OnMyClickListener onMyClickListener) {
		this.myClickListener = onMyClickListener;
	}
	
	// 初始化isSelected的数据
	private void initDate() {
		// Clearing first drops keys from a longer previous list: going from 5 orders to 3 leaves
		// only keys 0, 1 and 2.
		if (getIsSelected().size() != 0) {
			getIsSelected().clear();
		}
		for (int i = 0; i < orderList.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	/**
	 * Returns the live map, not a copy, so a caller that edits it changes what the checkboxes show
	 * on the next bind.
	 */
	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}
	
	// 全不选
	public void clearAllSelected() {
		// The loop bound is the map size, which equals the list length after setData. Nothing is
		// redrawn here, so the caller must refresh the list.
		for (int i = 0; i < getIsSelected().size(); i++) {
			isSelected.put(i, false);
		}
	}
	
	// 全选
	public void selectedAll() {
		for (int i = 0; i < getIsSelected().size(); i++) {
			isSelected.put(i, true);
		}
	}

	/**
	 * Stored without a refresh. Values other than "0" and "1" leave the button and checkbox
	 * visibility as the layout or a previous bind left them.
	 */
	public void setType(String type) {
		this.type = type;
		
	}
	
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.activity_order_list_wait_item, parent, false));
		return holder;
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		LinearLayout layout = (LinearLayout) holder.itemView;
		View view = layout.getChildAt(0);
		
		String IsAppointment = orderList.get(position).getIsAppointment();// 是否预约件
		if ("1".equalsIgnoreCase(IsAppointment)) {// 预约件
			holder.IsAppointmentLayout.setVisibility(View.VISIBLE);
			holder.stateTimeTxt.setText(DateUtil.getPlanDate(orderList.get(position).getPlanStartDate(), orderList.get(position).getPlanEndDate()));// 时间
			
		}else {
			holder.IsAppointmentLayout.setVisibility(View.GONE);
		}
		String PayType = null; 
		
		
		String sendAddress = orderList.get(position).getSenderAddress(); 
		String sendCompany = orderList.get(position).getSenderCompany(); 
		holder.sendAddressTxt.setText(sendAddress);
		if (!ValidateUtil.isEmpty(sendCompany)) {
			holder.sendCompanyTxt.setVisibility(View.VISIBLE);
			holder.sendCompanyTxt.setText(sendCompany);
		}else {
			holder.sendCompanyTxt.setVisibility(View.GONE);
		}
		
		String reciverCompany = orderList.get(position).getReciverCompany(); 
		if (!ValidateUtil.isEmpty(reciverCompany)) {
			holder.reciverCompanyTxt.setVisibility(View.VISIBLE);
			holder.reciverCompanyTxt.setText(reciverCompany);
		}else {
			holder.reciverCompanyTxt.setVisibility(View.GONE);
		}
		holder.sendNameTxt.setText(orderList.get(position).getSenderName());// 寄件人姓名
		holder.sendPhoneTxt.setText(orderList.get(position).getSenderTel());// 寄件人电话
		holder.sendTimeTxt.setText(orderList.get(position).getCreateTime());// 下单时间
		
		
		holder.acceptNameTxt.setText(orderList.get(position).getReciverName());// 收件人姓名
		
		
		PayType = orderList.get(position).getPayType();// 付款方式
		String PayTypeDetail = null;
		if ("1".equalsIgnoreCase(PayType )) {
			PayTypeDetail = "现付";
		}else if ("2".equalsIgnoreCase(PayType )) {
			PayTypeDetail = "到付";
		}else if ("3".equalsIgnoreCase(PayType )) {
			PayTypeDetail = "月结";
		}
		// Payment label and goods name both fall back to empty text, so code "3" with no goods
		// name shows "月结 | ".
		if (ValidateUtil.isEmpty(PayTypeDetail)) {
			PayTypeDetail="";
		}
		String goodName = orderList.get(position).getGoodsName();
		if (ValidateUtil.isEmpty(goodName)) {
			goodName="";
		}
		holder.PayTypeAndDeviceTxt.setText(PayTypeDetail + " | " + goodName);// 付款方式和物品名称
		
		// Mode "0" shows the button and hides the checkbox. Only untaken orders are styled: accept
		// state "0" gets the blue accept style and "1" the white take style. Other flag pairs keep
		// the recycled button's previous look.
		if ("0".equalsIgnoreCase(type)) {
			holder.doBtn.setVisibility(View.VISIBLE);
			holder.orderChecked.setVisibility(View.GONE);
			String ISTook = orderList.get(position).getIsTook();// 是否揽件
			String AcceptState = orderList.get(position).getAcceptState();// 接单状态
			if ("0".equalsIgnoreCase(ISTook) && "0".equalsIgnoreCase(AcceptState)) {// 未接单
				holder.doBtn.setText("接单");
				holder.doBtn.setBackgroundResource(R.drawable.shape_button_blue);
				holder.doBtn.setTextColor(mContext.getResources().getColor(R.color.color_white));
			}else if("0".equalsIgnoreCase(ISTook) && "1".equalsIgnoreCase(AcceptState))  {// 已接单
				holder.doBtn.setText("揽件");
				holder.doBtn.setBackgroundResource(R.drawable.shape_button_white);
				holder.doBtn.setTextColor(mContext.getResources().getColor(R.color.color_blue));
			}
			
			holder.doBtn.setOnClickListener(new View.OnClickListener()  {
				@Override
				public void onClick(View arg0) {
					myClickListener.onButtonClick(position);
				}
			});
		}else  if ("1".equalsIgnoreCase(type)) {
			holder.doBtn.setVisibility(View.GONE);
			holder.orderChecked.setVisibility(View.VISIBLE);
			// The checkbox is set from the map on every bind, so a recycled holder never carries
			// another row's check.
			holder.orderChecked.setChecked(getIsSelected().get(position));
		}
		
		// Row and phone-number taps are wired in both modes. The phone text has its own listener,
		// so a tap on it goes to onTxtClick rather than onItemClick.
		holder.itemLayout.setOnClickListener(new View.OnClickListener()  {
			@Override
			public void onClick(View arg0) {
				myClickListener.onItemClick(position);
			}
		});
		
		holder.sendPhoneTxt.setOnClickListener(new View.OnClickListener()  {
			@Override
			public void onClick(View arg0) {
				myClickListener.onTxtClick(position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return orderList.size();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {

		LinearLayout IsAppointmentLayout;
		RelativeLayout itemLayout;
		TextView IsAppointmentTxt,stateTimeTxt,sendNameTxt,sendPhoneTxt,sendTimeTxt,sendAddressTxt,sendCompanyTxt,reciverCompanyTxt;
		private TextView PayTypeAndDeviceTxt;
		TextView acceptNameTxt;
		Button doBtn;
		CheckBox orderChecked;
		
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
			orderChecked = (CheckBox) itemView.findViewById(R.id.orderChecked);
			itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemLayout);
			sendCompanyTxt = (TextView) itemView.findViewById(R.id.sendCompanyTxt);
			reciverCompanyTxt = (TextView) itemView.findViewById(R.id.reciverCompanyTxt);
		}
	}
	
	
	/**
	 * 为每个项目中的控件添加点击监听事件
	 */
	public interface OnMyClickListener{
		/**
		 * onButtonClick comes only from mode "0" buttons, onItemClick from the row body, and
		 * onTxtClick from the sender phone number.
		 */
		public void onButtonClick(int position);
		public void onItemClick(int position);
		public void onTxtClick(int position);
	}
}
