/*
 * Shows a paged list of orders that can be selected one by one or all at once, keeps a running
 * total of the selected fees, and sends the selected order codes with that total to a payment
 * request. Pull-to-refresh and load-more both go through getOrderList, which asks for page pageNum
 * and either replaces or appends to lists depending on loadType. Selection state is held in three
 * places that must change together: the adapter's per-position flags, orderList of order codes,
 * and totalCast. A refresh resets all three and bumps refreshGen so that answers to earlier
 * requests are ignored.
 */
package com.kj.kdff.app.fragment.home;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.OrderManageActivity;
import com.kj.kdff.app.adapter.CollectionOrderAdapter;
import com.kj.kdff.app.entity.MyOrder;
import com.kj.kdff.app.entity.OrderCountEvent;
import com.kj.kdff.app.httputils.OrderRequest;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MathUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.PayTypePopw;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderCollectionFragment extends Fragment implements OnRefreshLoadmoreListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener{
	/**
	 * HTML template for the total line, with the amount shown in red through Html.fromHtml.
	 * Callers pass the raw double 0, which prints as "0.0", when the total is zero, and the
	 * DecimalFormat string otherwise.
	 */
	private static final String CAST_TXT = "共计 <font color='#FF4040'>%s</font> 元";

	private View rootView;
	
	private SmartRefreshLayout refreshLayout;
	
	private FrameLayout noDataLayout;
	
	private ImageView checkedImg;
	
	private RecyclerView recyclerView;
	
	/**
	 * True while the select-all toggle is on. Any single-item click, load-more or refresh turns it
	 * off and resets the checkmark image.
	 */
	private boolean isChecked = false;
	
	private TextView totalCastTxt;
	
	/**
	 * Sum of the fees of the selected rows, kept with MathUtils add and sub rather than plain
	 * arithmetic.
	 */
	private double totalCast = 0;
	
	private DecimalFormat myformat;
	
	private List<MyOrder> lists = new ArrayList<MyOrder>();
	
	private CollectionOrderAdapter adapter;
	
	/**
	 * Next page to request. It is set to 1 on refresh and advanced only when a response is
	 * accepted.
	 */
	private int pageNum = 1;
	
	/**
	 * Generation counter captured by each request. onRefresh increments it, so callbacks from
	 * older requests return early.
	 */
	private int refreshGen = 0;
	
	/**
	 * Page count reported by the last accepted response; onLoadmore parses it as an int.
	 */
	private String totalPage = "1";
	
	/**
	 * "0" makes the next accepted response replace lists and clear the selection flags, and "1"
	 * appends to lists.
	 */
	private String loadType = "0";
	
	private RelativeLayout batchLayout;
	
	/**
	 * Order codes of the selected rows, in the order they were selected; doPay sends this list.
	 */
	private List<String> orderList = new ArrayList<String>();
	
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        // The view is inflated once and reused. If the fragment's view is recreated, the old view
        // is first detached from its parent, because Android throws when a view that still has a
        // parent is added again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_collection_order, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // initView runs on every call, so listeners and a fresh adapter over the same lists are
        // set up again each time.
        initView();
        return rootView;
    }
	
	private void initView() {
		refreshLayout = (SmartRefreshLayout)rootView.findViewById(R.id.refreshLayout);
		refreshLayout.setEnableRefresh(true);
		refreshLayout.setEnableLoadmore(true);
		refreshLayout.setOnRefreshLoadmoreListener(this);
		
		noDataLayout = (FrameLayout) rootView.findViewById(R.id.noDataLayout);
		
		LinearLayout checkedAllLayout = (LinearLayout) rootView.findViewById(R.id.checkedAllLayout);
		checkedAllLayout.setOnClickListener(this);
		
		Button collectionAllBtn = (Button) rootView.findViewById(R.id.collectionAllBtn);
		checkedImg = (ImageView) rootView.findViewById(R.id.checkedImg);
		collectionAllBtn.setOnClickListener(this);
		
		totalCastTxt = (TextView) rootView.findViewById(R.id.totalCastTxt);
		batchLayout = (RelativeLayout) rootView.findViewById(R.id.batchLayout);
		totalCastTxt.setText(Html.fromHtml(String.format(CAST_TXT, totalCast)));
		
		// Gives at least one integer digit and exactly two decimals, e.g. 12.5 becomes "12.50" and
		// 0.3 becomes "0.30".
		myformat = new java.text.DecimalFormat("##0.00");

		TextView searchTxt = (TextView) rootView.findViewById(R.id.searchTxt);
		searchTxt.setOnClickListener(this);
		
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CollectionOrderAdapter(getActivity());
        adapter.setData(lists);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemListener);
	}
	
	private CollectionOrderAdapter.OnItemClickListener itemListener = new CollectionOrderAdapter.OnItemClickListener(){
		@Override
		public void onItemClick(View view, int position) {
			// After any manual toggle the set is no longer "all selected", so only the select-all
			// indicator is cleared and other rows are untouched.
			if(isChecked){
				isChecked = false;
				checkedImg.setBackgroundResource(R.drawable.order_list_nochecked);
			}
			
			// Toggles the tapped row: a selected row is unselected and its fee subtracted,
			// otherwise it is selected and its fee added. A blank fee leaves the total unchanged,
			// but the order code is still added or removed. Example: with a total of 10.00,
			// tapping an unselected row with fee "2.5" gives 12.5, shown as "12.50".
			if(adapter.getIsSelected().get(position)){
				adapter.getIsSelected().put(position, false);
				String cast = lists.get(position).getTotelFee();
				if(!ValidateUtil.isEmpty(cast)){
					totalCast = MathUtils.sub(totalCast, Double.parseDouble(cast));
				}
				if(totalCast == 0){
					totalCastTxt.setText(Html.fromHtml(String.format(CAST_TXT, totalCast)));
				}else{
					totalCastTxt.setText(Html.fromHtml(String.format(CAST_TXT, myformat.format(totalCast))));
				}
			
				// remove(Object) drops the first matching code string, not an index.
				orderList.remove(lists.get(position).getOrderCode());
			}else{
				adapter.getIsSelected().put(position, true);
				String cast = lists.get(position).getTotelFee();
				if(!ValidateUtil.isEmpty(cast)){
					totalCast = MathUtils.add(totalCast, Double.parseDouble(cast));
				}
				if(totalCast == 0){
					totalCastTxt.setText(Html.fromHtml(String.format(CAST_TXT, totalCast)));
				}else{
					totalCastTxt.setText(Html.fromHtml(String.format(CAST_TXT, myformat.format(totalCast))));
				}
			
				orderList.add(lists.get(position).getOrderCode());
			}
			
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onResume() {
		// Starts a refresh that reaches onRefresh, so the list and selection are reloaded each
		// time the fragment comes back to the foreground.
		refreshLayout.autoRefresh();
		super.onResume();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		CommUtils.log("");
	}
	
	/**
	 * Select-all toggle. Turning it on rebuilds totalCast and orderList from scratch over every
	 * row, so earlier single selections are not counted twice. Turning it off empties both.
	 */
	private void processCheckAll(){
		if(lists.isEmpty()){
			ToastManager.makeToast(getActivity(), "当前没有订单");
			return;
		}
		
		if(!isChecked){
			isChecked = true;
			checkedImg.setBackgroundResource(R.drawable.order_list_checked);
			adapter.selectedAll();
			totalCast = 0;
			orderList.clear();
			
			// Loops over the size of the adapter's selection flags while reading lists, so it
			// relies on there being one flag for each row in lists.
			for(int i = 0; i< adapter.getIsSelected().size();i++){
				String cast = lists.get(i).getTotelFee();
				if(!ValidateUtil.isEmpty(cast)){
					totalCast = MathUtils.add(totalCast, Double.parseDouble(cast));
				}
				orderList.add(lists.get(i).getOrderCode());
			}
			
			if(totalCast == 0){
				totalCastTxt.setText(Html.fromHtml(String.format(CAST_TXT, totalCast)));
			}else{
				totalCastTxt.setText(Html.fromHtml(String.format(CAST_TXT, myformat.format(totalCast))));
			}
		}else{
			isChecked = false;
			checkedImg.setBackgroundResource(R.drawable.order_list_nochecked);
			adapter.clearAllSelected();
			totalCast = 0;
			totalCastTxt.setText(Html.fromHtml(String.format(CAST_TXT, totalCast)));
			orderList.clear();
		}
		
		adapter.notifyDataSetChanged();
	}
	
	public void getOrderList(){
		// Snapshot of the generation. If onRefresh runs before this answer arrives, the answer is
		// dropped and pageNum is left for the newer request.
		final int gen = refreshGen;
		OrderRequest.requestOrderList(getActivity(), null, null, "true", "false", 
				null, null, pageNum, "10", new OrderRequest.OnOrderListFinishListerner(){
			@Override
			public void OnSuncess(List<MyOrder> list, String page, String count) {
				if(gen != refreshGen){
					return;
				}
				
				// Posts the total count from the response to EventBus subscribers on every
				// accepted page.
				EventBus.getDefault().post(new OrderCountEvent("0", count));
				
				totalPage = page;
				// Advanced only here, so a failed request leaves pageNum unchanged and the next
				// load-more asks for the same page again.
				pageNum++;
				
				if("0".equalsIgnoreCase(loadType)){
					lists.clear();
					adapter.getIsSelected().clear();
				}
				
				if(list != null){
					lists.addAll(list);
				}
				
				// When no rows remain, the empty view replaces the list and the batch and total
				// bars are hidden.
				if(lists.isEmpty()){
					noDataLayout.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);
					batchLayout.setVisibility(View.GONE);
					totalCastTxt.setVisibility(View.GONE);
				}else{
					noDataLayout.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
					batchLayout.setVisibility(View.VISIBLE);
					totalCastTxt.setVisibility(View.VISIBLE);
				}

				// Only the newly received page goes to setIsSelectedData, while setData gets the
				// whole accumulated list.
				adapter.setIsSelectedData(list);
				adapter.setData(lists);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void OnFailed() {
				CommUtils.log("");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkedAllLayout:
			processCheckAll();
			break;
		case R.id.collectionAllBtn:
			processTotalCast();
			break;
		case R.id.searchTxt:
			startActivity(new Intent(getActivity(), OrderManageActivity.class));
			break;
		default:
			break;
		}
	}
	
	private void processTotalCast(){
		// Payment needs both a nonzero total and at least one code. Selections whose fees are all
		// blank or sum to 0 are refused.
		if(totalCast == 0 || orderList.isEmpty()){
			ToastManager.makeToast(getActivity(), "请选择订单");
			return;
		}
		
		// The total is passed as Java's default double text, e.g. 12.5 as "12.5", not the
		// two-decimal form shown on screen.
		PayTypePopw payTypePopw = new PayTypePopw(getActivity(), totalCast+"", true, 
				new PayTypePopw.OnPayChooseListener(){
					@Override
					public void onType(String type) {
						doPay(type);
					}
		});
		
		payTypePopw.showAtLocation((View) rootView.findViewById(R.id.collectionAllBtn), Gravity.BOTTOM, 0, 0);
	}
	
	private void doPay(String type){
		
		// Sends totalCast and orderList as they stand when the pay type is chosen. On success, a
		// refresh clears the selection and reloads the list.
		OrderRequest.orderPay(getActivity(), totalCast+"", orderList, type, new OrderRequest.OnListPayFinishListerner(){
			@Override
			public void OnSuncess() {
				refreshLayout.autoRefresh();
			}
		});
	}

	@Override
	public void onLoadmore(RefreshLayout refreshlayout) {
		// Load-more clears only the select-all indicator. Row flags, totalCast and orderList
		// remain as they were.
		if(isChecked){
			isChecked = false;
			checkedImg.setBackgroundResource(R.drawable.order_list_nochecked);
		}
		
		// Stops once pageNum passes the reported page count. For example, with totalPage "3", the
		// fourth page request only shows the toast.
		if(pageNum > Integer.parseInt(totalPage)){
			ToastManager.makeToast(getActivity(), "没有更多数据");
		}else{
			// After a refresh, pageNum is usually 2 here, so the page is appended. It is 1 only if
			// no response has been accepted since the last refresh, and then the page replaces the
			// list.
			loadType = pageNum == 1 ? "0" : "1";
			getOrderList();
		}
		
		// Closes the load-more indicator after 1000 ms, whether or not a request was sent.
		refreshlayout.finishLoadmore(1000);
	}

	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
		if(isChecked){
			isChecked = false;
			checkedImg.setBackgroundResource(R.drawable.order_list_nochecked);
		}
		
		// Clears the selection before reloading, since row positions in the new data may not match
		// the old ones.
		orderList.clear();
		totalCast = 0;
		totalCastTxt.setText(Html.fromHtml(String.format(CAST_TXT, totalCast)));
		adapter.clearAllSelected();
		adapter.notifyDataSetChanged();
		
		pageNum = 1;
		// Increments the generation before the new request, so responses to any request still in
		// flight are discarded.
		refreshGen++;
		loadType = "0";
		getOrderList();
		refreshLayout.finishRefresh(1000);
	}
}
