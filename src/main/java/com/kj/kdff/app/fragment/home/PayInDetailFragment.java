/*
 * Shows a paged list of payment records, fetched with PayDetailRequest using the "1" argument;
 * tapping a row opens PayDetailActivity with that row's PayOrderCode. Both pull-to-refresh and
 * load-more go through getPayList, which asks for page pageNum and replaces or appends to lists
 * according to loadType. Each request remembers refreshGen, and a refresh bumps it, so late
 * answers from earlier requests are thrown away.
 */
package com.kj.kdff.app.fragment.home;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.PayDetailActivity;
import com.kj.kdff.app.adapter.PayDetailAdapter;
import com.kj.kdff.app.entity.PayList;
import com.kj.kdff.app.httputils.PayDetailRequest;
import com.kj.kdff.app.utils.ToastManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class PayInDetailFragment extends Fragment implements OnRefreshLoadmoreListener {
	private View rootView;
	
	private SmartRefreshLayout refreshLayout;
	
	private FrameLayout noDataLayout;
	
	private RecyclerView recyclerView;
	
	private PayDetailAdapter adapter;
	
	/**
	 * Next page to request. It returns to 1 on refresh and moves on only when a response is
	 * accepted.
	 */
	private int pageNum = 1;
	
	/**
	 * Generation counter. A callback whose snapshot no longer matches this value exits at once.
	 */
	private int refreshGen = 0;
	
	private String totalPage = "1";
	
	/**
	 * "0" means the next accepted page replaces lists, and "1" means it is appended.
	 */
	private String loadType = "0";
	
	private List<PayList> lists = new ArrayList<PayList>();
	
	private Intent intent;
	
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        // The view is built once and kept. It is removed from any old parent before being
        // returned, because a view cannot have two parents.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pay_in, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        initView();
        return rootView;
    }
	
	private void initView() {
		refreshLayout = (SmartRefreshLayout)rootView.findViewById(R.id.refreshLayout);
		refreshLayout.setEnableRefresh(true);
		refreshLayout.setEnableLoadmore(true);
		refreshLayout.setOnRefreshLoadmoreListener(this);
		
		noDataLayout = (FrameLayout) rootView.findViewById(R.id.noDataLayout);
		
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PayDetailAdapter(getActivity());
        adapter.setData(lists);
        recyclerView.setAdapter(adapter);
        
        adapter.setOnItemClickListener(new PayDetailAdapter.OnItemClickListener(){
			@Override
			public void onItemClick(View view, int position) {
				// position is used as an index into lists, which is the list passed to the
				// adapter.
				String code = lists.get(position).getPayOrderCode();
				intent = new Intent(getActivity(), PayDetailActivity.class);
				intent.putExtra("PayOrderCode", code);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		// Starts an immediate refresh on every resume, which triggers onRefresh and reloads from
		// page 1.
		refreshLayout.autoRefresh(0);
		super.onResume();
	}
	
	private void getPayList(){
		final int gen = refreshGen;
		PayDetailRequest.requestPayDetail(getActivity(), "1", pageNum, new PayDetailRequest.OnPayListFinishListerner(){
			@Override
			public void OnSuncess(List<PayList> list, String page, String count) {
				// Ignores answers to requests sent before the latest refresh, so they cannot
				// change the reloaded list or pageNum.
				if(gen != refreshGen){
					return;
				}
				totalPage = page;
				pageNum++;
				
				if("0".equalsIgnoreCase(loadType)){
					lists.clear();
				}
				
				lists.addAll(list);
				
				// The check uses the whole accumulated list, so an empty page after earlier ones
				// keeps the list shown.
				if(lists.isEmpty()){
					noDataLayout.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);
				}else{
					noDataLayout.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
				}
				adapter.setData(lists);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onLoadmore(RefreshLayout refreshlayout) {
		// Stops when pageNum is beyond the reported page count. For example, after pages 1 and 2
		// with totalPage "2", pageNum is 3 and only the toast appears.
		if(pageNum > Integer.parseInt(totalPage)){
			ToastManager.makeToast(getActivity(), "没有更多数据");
		}else{
			loadType = pageNum == 1 ? "0" : "1";
			getPayList();
		}
		
		// The load-more indicator is closed after 1000 ms, whether or not a request was sent.
		refreshlayout.finishLoadmore(1000);
	}

	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
		pageNum = 1;
		// Bumped before the request, so any response still pending from before is discarded.
		refreshGen++;
		loadType = "0";
		getPayList();
		refreshlayout.finishRefresh(1000);
	}
}
