/*
 * Shows the tracking result for one waybill. The arguments bundle supplies the waybill number,
 * carrier code and name, a status code and the track events as JSON; initData parses these into
 * the list adapter, or shows a no-data panel when the JSON is empty. From either state the user
 * can pick another carrier in CompanyActivity, after which onActivityResult stores the chosen code
 * and name and processQueryTrack fetches the track again and redraws the same views. The back and
 * query buttons return to the shared QueryTrackFragment instance, and a long press on the waybill
 * label copies the number to the clipboard. The instance and its inflated view are kept and
 * reused, so fields carry over from one display to the next.
 */
package com.kj.kdff.app.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.CompanyActivity;
import com.kj.kdff.app.adapter.TrackAdapter;
import com.kj.kdff.app.entity.Track;
import com.kj.kdff.app.entity.TrackEntity;
import com.kj.kdff.app.entity.TrackList;
import com.kj.kdff.app.entity.TrackResultEntity;
import com.kj.kdff.app.fragment.base.BaseFragment;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryTrackDetailFragment extends BaseFragment implements View.OnClickListener,View.OnLongClickListener{
	/**
	 * Single shared instance from getInstance; QueryTrackFragment sets new arguments on it before
	 * each display, and initData reads them on the next onCreateView.
	 */
	private static QueryTrackDetailFragment fragment;
	private View rootView;
	private TrackAdapter adapter;
	private TextView expNameTxt, expStateTxt;
	/**
	 * Starts empty so the adapter built in initView has a list before any data arrives; initData
	 * and processQueryTrack later hand other lists to the adapter through setData.
	 */
	private List<Track> tracList = new ArrayList<>();
	private String expName;
	private LinearLayout dataLayout, noDataLayout;
	private TextView wayBillCodeTxt;
	/**
	 * Format for the waybill label; %s receives wayBillCode, so 123456 gives 运单号：123456.
	 */
	private final static String WAYBILL_TXT="运单号：%s";
	private String expCode;
	private String wayBillCode;
	private TextView wayBillCodext;

	public static QueryTrackDetailFragment getInstance() {
		if (fragment == null) {
			fragment = new QueryTrackDetailFragment();
		}
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and kept; on a later display it still has the previous
		// container as its parent, so it is detached first, because Android refuses to add a view
		// that already has a parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_query_track_detail, null);
		}
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}
		// initView runs on every call, so a new adapter is built and all listeners are reattached
		// before initData writes into those views and that adapter.
		initView();
		initData();
		return rootView;
	}

	private void initView() {
		(rootView.findViewById(R.id.include_top_backLayout)).setOnClickListener(this);
		((TextView) rootView.findViewById(R.id.include_top_topTitle)).setText("物流详情");
		RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		adapter = new TrackAdapter(getActivity());
		// Empty status string until initData or processQueryTrack supplies the real one.
		adapter.setData(tracList, "");
		recyclerView.setAdapter(adapter);
		expNameTxt = (TextView) rootView.findViewById(R.id.ExpNameTxt);
		expStateTxt = (TextView) rootView.findViewById(R.id.ExpStateTxt);
		dataLayout = (LinearLayout) rootView.findViewById(R.id.dataLayout);
		noDataLayout = (LinearLayout) rootView.findViewById(R.id.noDataLayout);
		wayBillCodeTxt = (TextView) rootView.findViewById(R.id.WayBillCodeTxt);
		wayBillCodeTxt.setOnLongClickListener(this);
		wayBillCodext=(TextView)rootView.findViewById(R.id.wayBilleCodext);
		Button queryBtn = (Button) rootView.findViewById(R.id.queryBtn);
		queryBtn.setOnClickListener(this);
		Button replaceExpComBtn = (Button) rootView.findViewById(R.id.replaceExpComBtn);
		replaceExpComBtn.setOnClickListener(this);
		TextView replaceTxt = (TextView) rootView.findViewById(R.id.replaceTxt);
		replaceTxt.setOnClickListener(this);
	}

	private void initData() {
		// Without arguments nothing is updated, and expCode and wayBillCode keep their previous
		// values.
		Bundle bundle = getArguments();
		if (bundle != null) {
			String track = bundle.getString("track");
			expCode = bundle.getString("ExpCode");
			wayBillCode = bundle.getString("WayBillCode");

			// QueryTrackFragment.forward sends an empty track string when the server returned no
			// events, so this branch shows the no-data panel with the waybill number in its own
			// label.
			if (ValidateUtil.isEmpty(track)) {
				noDataLayout.setVisibility(View.VISIBLE);
				dataLayout.setVisibility(View.GONE);
				wayBillCodext.setText(String.format(WAYBILL_TXT, wayBillCode));
			} else {
				noDataLayout.setVisibility(View.GONE);
				dataLayout.setVisibility(View.VISIBLE);
				wayBillCodeTxt.setText(String.format(WAYBILL_TXT, wayBillCode));
				CommUtils.log(QueryTrackDetailFragment.class.getSimpleName(), "track:" + track);
				// ExpName is read only in this branch; on the no-data path expName keeps whatever
				// it held before.
				expName = bundle.getString("ExpName");
				expNameTxt.setText(expName);
				/**
				 * 物流状态 0无轨迹 1已取件 2在途中 3已签收 4 退件/问题件 5待取件 6待派件
				 */
				String expState = bundle.getString("ExpState");
				showExpState(expState);
				// Parses the JSON written by QueryTrackFragment.forward, then gives the tracks and
				// the status code to the adapter and refreshes it.
				TrackList list = JsonUtils.fromJson(track, TrackList.class);
				adapter.setData(list.getTracks(), expState);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 物流状态 0无轨迹 1已取件 2在途中 3已签收 4 退件/问题件 5待取件 6待派件
	 */
	private void showExpState(String expState) {
		// Compares as strings; null or any code outside 0–6 leaves the status label with its
		// previous text.
		if ("0".equalsIgnoreCase(expState)) {
			expStateTxt.setText("无轨迹");
		} else if ("1".equalsIgnoreCase(expState)) {
			expStateTxt.setText("已取件");
		} else if ("2".equalsIgnoreCase(expState)) {
			expStateTxt.setText("在途中");
		} else if ("3".equalsIgnoreCase(expState)) {
			expStateTxt.setText("已签收");
		} else if ("4".equalsIgnoreCase(expState)) {
			expStateTxt.setText("退件/问题件");
		} else if ("5".equalsIgnoreCase(expState)) {
			expStateTxt.setText("待取件");
		} else if ("6".equalsIgnoreCase(expState)) {
			expStateTxt.setText("待派件");
		}
	}

	/**
	 * Fetches the track again for the current wayBillCode; it runs after a carrier pick, so
	 * expCode and expName already hold the new choice.
	 */
	private void processQueryTrack() {
		Map<String, String> map = new HashMap<>();
		map.put("logisticCode", wayBillCode);
		// Without a carrier code only logisticCode is sent.
		if(!ValidateUtil.isEmpty(expCode)){
			map.put("shipperCode", expCode);
		}
		HttpCommom.processGetCommom(getActivity(), true, ApiConfig.TrackQuery, map, new HttpCommom.HttpResponseListener() {
			@Override
			public void onSuccess(String json) {
				// Any exception while parsing or updating views is caught and logged, and the
				// screen keeps its earlier state.
				try{
				TrackResultEntity resultEntity = new Gson().fromJson(json, TrackResultEntity.class);
				TrackEntity trackEntity = resultEntity.getResult();
				if (trackEntity != null) {
					List<Track> trackList = trackEntity.getTrackList();
					if (trackList != null && !trackList.isEmpty()) {
						dataLayout.setVisibility(View.VISIBLE);
						noDataLayout.setVisibility(View.GONE);
						expNameTxt.setText(expName);
						// The status shown comes from the response, not the argument bundle;
						// expName is the carrier just chosen in onActivityResult.
						showExpState(trackEntity.getExpState());
						wayBillCodeTxt.setText(wayBillCode);
						adapter.setData(trackList, trackEntity.getExpState());
						adapter.notifyDataSetChanged();
					} else {
						// A result with no track events, or no result at all in the outer else,
						// switches to the no-data panel.
						noDataLayout.setVisibility(View.VISIBLE);
						dataLayout.setVisibility(View.GONE);
						wayBillCodeTxt.setText(String.format(WAYBILL_TXT,wayBillCode));
					}
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
					dataLayout.setVisibility(View.GONE);
					wayBillCodeTxt.setText(String.format(WAYBILL_TXT,wayBillCode));
				}
				}catch (Exception e){
					CommUtils.log(e);
				}
			}

			@Override
			public void onFailed(String message) {
				CommUtils.log("");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.replaceTxt:
			case R.id.replaceExpComBtn: {
				Intent intent = new Intent(getActivity(), CompanyActivity.class);
				// RESULT_CODE_CHOOSE_COMPANY_SUCCESS is the request code that onActivityResult
				// matches for the company pick.
				startActivityForResult(intent, MyConstant.RESULT_CODE_CHOOSE_COMPANY_SUCCESS);
			}
			break;
			case R.id.queryBtn: {
				// The query button and the back area both return to the shared QueryTrackFragment
				// instance, whose retained view still holds the earlier input.
				orf.onReplaceFm(QueryTrackFragment.getInstance(), QueryTrackFragment.class.getSimpleName(), false);
			}
			break;
			case R.id.include_top_backLayout: {
				orf.onReplaceFm(QueryTrackFragment.getInstance(), QueryTrackFragment.class.getSimpleName(), false);
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked: any returned Intent with extras under the company request
		// code triggers a new query.
		if (data != null) {
			Bundle bundle = data.getExtras();
			switch (requestCode) {
				case MyConstant.RESULT_CODE_CHOOSE_COMPANY_SUCCESS:
					if (bundle != null) {
						// ExpCompany from the picker becomes the carrier name shown after the new
						// fetch.
						expCode = bundle.getString("ExpCode");
						expName = bundle.getString("ExpCompany");
						processQueryTrack();
					}
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning false below leaves the long press unconsumed, so other long-click handling on
		// the view can still run.
		if(v.getId()==R.id.WayBillCodeTxt){
			if(!ValidateUtil.isEmpty(wayBillCode)){
				// Uses the older android.text.ClipboardManager, whose setText places plain text on
				// the clipboard.
				ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				// 将文本内容放到系统剪贴板里。
				cm.setText(wayBillCode);
				ToastManager.makeToast(getActivity(),"运单号已复制");
			}else{
				ToastManager.makeToast(getActivity(),"运单编号为空");
			}
		}
		return false;
	}
}
