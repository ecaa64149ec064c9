/*
 * Shows the district grid under a chosen province and city and returns the tapped entry to the
 * host activity. onCreate reads the parent code and the two header names from the arguments.
 * onActivityCreated wires the grid and starts loadData, whose background thread fills areaList
 * from AreaBusiness.queryAreaList and posts message 1. handler then builds the adapter. A tap puts
 * the Area at that position under "area_key", sets RESULT_OK and finishes the activity.
 */
package com.kj.kdff.app.fragment.comm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldeto.mylib.entity.Area;
import com.kj.kdff.app.R;
import com.kj.kdff.app.adapter.GridViewAreaAdapter;
import com.kj.kdff.app.business.AreaBusiness;
import com.kj.kdff.app.fragment.base.BaseFragment;

import java.util.List;

public class AreaFragment extends BaseFragment {
	private View rootView;
	
	/**
	 * The parent code sent to AreaBusiness.queryAreaList. getArguments() is used without a null
	 * check, so the arguments must exist and carry "code", "province" and "city".
	 */
	private String code;
	private String provinceName;
	private String cityName;

	private String TITLE = "选择区域";
	private ImageView ivBack;
	private ImageView ivHome;
	private TextView tvHeadTitle;
	private TextView tvArea;
	private TextView tvArea2;
	private GridView gvArea;
	private GridViewAreaAdapter areaAdapter;

	/**
	 * Stays null until the loader thread assigns it; updateAreaAdapter then clears the grid
	 * instead of binding.
	 */
	private List<Area> areaList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		code = getArguments().getString("code");
		provinceName = getArguments().getString("province");
		cityName = getArguments().getString("city");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls, so it is detached from any earlier
		// parent before it is returned again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.comm_area_child_grid, null);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		initView();
		return rootView;
	}

	private void initView() {
		tvHeadTitle = (TextView) rootView.findViewById(R.id.tv_head_title);
		tvHeadTitle.setText(TITLE);
		
		ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				orf.clearTop();
			}
		});
		
		tvArea = (TextView) rootView.findViewById(R.id.tv_area);
		tvArea2 = (TextView) rootView.findViewById(R.id.tv_area2);
		
		gvArea = (GridView) rootView.findViewById(R.id.gv_area);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tvArea.setText(provinceName);
		tvArea2.setText(cityName);
		tvArea2.setVisibility(View.VISIBLE);
		gvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(cityName.equals("市辖区") || cityName.equals("县"))
					cityName = "";
				Intent intent = getActivity().getIntent();
				Bundle data = new Bundle();
				// position indexes areaList directly, so the adapter must show entries in the same
				// order as areaList.
				data.putParcelable("area_key", areaList.get(position));
				intent.putExtras(data);
				// The result rides on the activity's own launching intent, so any extras it
				// already carried travel back with "area_key".
				getActivity().setResult(getActivity().RESULT_OK, intent);
				getActivity().finish();
			}
		});
		loadData(handler);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 is sent by loadData after areaList is set; the adapter is built here on
			// the handler's thread rather than on the loader thread.
			case 1: // 加载数据
				updateAreaAdapter();
				break;

			default:
				break;
			}
		}
	};

	private void updateAreaAdapter() {
		if(areaList == null) {
			gvArea.setAdapter(null);
		} else {
			areaAdapter = new GridViewAreaAdapter(context, areaList, false);
			gvArea.setAdapter(areaAdapter);
		}
	}

	/**
	 * The query runs on a new thread. The message is created first but sent only after areaList is
	 * assigned, so the handler sees the loaded list.
	 */
	private void loadData(final Handler handler) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				areaList = AreaBusiness.queryAreaList(null, code);
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}
}
