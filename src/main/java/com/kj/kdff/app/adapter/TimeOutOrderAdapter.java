/*
 * Binds a list of MyOrder records to RecyclerView rows inflated from item_timeout. Each row shows
 * sender, receiver, payment and goods details, plus an action button whose label depends on the
 * order's take and accept flags. The caller supplies the list through setData and a click listener
 * through setOnMyClickListener; getItemCount and onBindViewHolder read the list directly. The
 * listener is called without a null check, so it must be set before rows can be tapped. Button and
 * row taps are logged under TakeFragment's simple name and passed on as the adapter position
 * captured at bind time.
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

/**
 * 超时件界面adapter
 */
public class TimeOutOrderAdapter extends RecyclerView.Adapter<TimeOutOrderAdapter.MyViewHolder> {

	private Context mContext;
	/**
	 * Held by reference from setData, so the rows show whatever the caller's list holds when they
	 * are next bound.
	 */
	private List<MyOrder> list;
	
	private OnMyClickListener myClickListener;

	/**
	 * Only stores the context, which is later used to inflate rows and to resolve the button text
	 * colours.
	 */
	public TimeOutOrderAdapter(Context context) {
		this.mContext = context;
	}
	
	public void setOnMyClickListener(OnMyClickListener onMyClickListener) {
		this.myClickListener = onMyClickListener;
	}
	
	/**
	 * Replaces the backing list without notifying the RecyclerView, so the caller decides when to
	 * refresh.
	 */
	public void setData(List<MyOrder> list) {
		this.list = list;
	}
	
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing the parent with attachToRoot false lets the row take the parent's layout params
		// while RecyclerView attaches the view itself.
		MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_timeout, parent, false));
		return holder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		LinearLayout layout = (LinearLayout) holder.itemView;
		View view = layout.getChildAt(0);
		
		// Appointment orders (flag "1") show the appointment bar with the planned window from
		// DateUtil.getPlanDate. Any other value hides the bar, so stale window text on a recycled
		// row stays invisible.
		String IsAppointment = list.get(position).getIsAppointment();// 是否预约件
		if ("1".equalsIgnoreCase(IsAppointment)) {// 预约件
			holder.IsAppointmentLayout.setVisibility(View.VISIBLE);
			holder.stateTimeTxt.setText(DateUtil.getPlanDate(list.get(position).getPlanStartDate(), list.get(position).getPlanEndDate()));// 时间
		}else {
			holder.IsAppointmentLayout.setVisibility(View.GONE);
		}
		String PayType = null; 
		holder.sendNameTxt.setText(list.get(position).getSenderName());// 寄件人姓名
		holder.sendPhoneTxt.setText(list.get(position).getSenderTel());// 寄件人电话
		holder.sendTimeTxt.setText(list.get(position).getCreateTime());// 下单时间
		String sendAddress = list.get(position).getSenderAddress(); 
		String sendCompany = list.get(position).getSenderCompany(); 
		holder.sendAddressTxt.setText(sendAddress);
		// An empty sender company collapses with GONE, so the row keeps no blank space for it; the
		// receiver company below follows the same rule.
		if (!ValidateUtil.isEmpty(sendCompany)) {
			holder.sendCompanyTxt.setVisibility(View.VISIBLE);
			holder.sendCompanyTxt.setText(sendCompany);
		}else {
			holder.sendCompanyTxt.setVisibility(View.GONE);
		}
		holder.acceptNameTxt.setText(list.get(position).getReciverName());// 收件人姓名
		String reciverCompany = list.get(position).getReciverCompany();
		if (!ValidateUtil.isEmpty(reciverCompany)) {
			holder.reciverCompanyTxt.setVisibility(View.VISIBLE);
			holder.reciverCompanyTxt.setText(reciverCompany);
		}else {
			holder.reciverCompanyTxt.setVisibility(View.GONE);
		}
		
		PayType = list.get(position).getPayType();// 付款方式
		String PayTypeDetail = "";
		// Pay type codes "1", "2" and "3" map to their labels. Any other code leaves PayTypeDetail
		// empty.
		if ("1".equalsIgnoreCase(PayType )) {
			PayTypeDetail = "现付";
		}else if ("2".equalsIgnoreCase(PayType )) {
			PayTypeDetail = "到付";
		}else if ("3".equalsIgnoreCase(PayType )) {
			PayTypeDetail = "月结";
		}
		// Example: pay code "2" with goods name "documents" gives "到付 | documents", and an unknown
		// code gives " | documents".
		holder.PayTypeAndDeviceTxt.setText(PayTypeDetail + " | " + list.get(position).getGoodsName());// 付款方式和物品名称
		
		String ISTook = list.get(position).getIsTook();// 是否揽件
		String AcceptState = list.get(position).getAcceptState();// 接单状态
		// Only orders that are not yet taken set the button: accept state "0" gets the filled
		// accept style and "1" the hollow take style. Any other pair sets nothing, so a recycled
		// holder keeps the text and colours from its previous bind.
		if ("0".equalsIgnoreCase(ISTook) && "0".equalsIgnoreCase(AcceptState)) {// 未接单
			holder.doBtn.setText("接单");
			holder.doBtn.setBackgroundResource(R.drawable.btn_commom_long);
			holder.doBtn.setTextColor(mContext.getResources().getColor(R.color.color_white));
		}else if("0".equalsIgnoreCase(ISTook) && "1".equalsIgnoreCase(AcceptState)) {// 已接单
			holder.doBtn.setText("揽件");
			holder.doBtn.setBackgroundResource(R.drawable.btn_commom_hollow);
			holder.doBtn.setTextColor(mContext.getResources().getColor(R.color.color_blue));
		}
		
		// The listener gets the position captured when this row was bound, not a position looked
		// up at tap time.
		holder.doBtn.setOnClickListener(new View.OnClickListener()  {
			@Override
			public void onClick(View arg0) {
				CommUtils.log(TakeFragment.class.getSimpleName(), "doBtn我被点击了" + position);
				myClickListener.onButtonClick(position);
			}
		});
		
		holder.itemLayout.setOnClickListener(new View.OnClickListener()  {
			@Override
			public void onClick(View arg0) {
				CommUtils.log(TakeFragment.class.getSimpleName(), "itemLayout我被点击了" + position);
				myClickListener.onItemClick(position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * Finds every child view once per inflated row, so binding does not repeat findViewById calls.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {

		LinearLayout buttomLayout;
		RelativeLayout itemLayout;
		LinearLayout IsAppointmentLayout;
		TextView IsAppointmentTxt,stateTimeTxt,sendNameTxt,sendPhoneTxt,sendTimeTxt,sendAddressTxt,sendCompanyTxt,reciverCompanyTxt;
		private TextView PayTypeAndDeviceTxt;
		TextView acceptNameTxt;
		Button doBtn;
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
			buttomLayout = (LinearLayout) itemView.findViewById(R.id.buttomLayout);
			itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemLayout);
			sendCompanyTxt = (TextView) itemView.findViewById(R.id.sendCompanyTxt);
			reciverCompanyTxt = (TextView) itemView.findViewById(R.id.reciverCompanyTxt);
		}
	}
	
	/**
	 * 为每个项目中的控件添加点击监听事件
	 */
	public interface OnMyClickListener {
		/**
		 * onButtonClick fires for the action button and onItemClick fires for the row body; both
		 * receive the bound adapter position.
		 */
		public void onButtonClick(int position);
		public void onItemClick(int position);
	}
}
