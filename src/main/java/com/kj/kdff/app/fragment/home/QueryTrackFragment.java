/*
 * Lets the user type or scan a waybill number, optionally pick a carrier, and query the track
 * server; the response decides the next screen. trackQuery sends the request and passes the result
 * to forward. When one carrier or none comes back, forward records the query in the SQLite history
 * and opens the shared QueryTrackDetailFragment with the track as JSON arguments. When several
 * candidate carriers come back, it lists them so the user can pick one and query again. The
 * history is read from the database on each view creation, sorted and shown; tapping an entry
 * reruns it and deleting one removes it from both the database and the list. expName and
 * fuzzyExpressNo carry the chosen carrier name and the pending waybill number from the taps to the
 * asynchronous response.
 */
package com.kj.kdff.app.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.CompanyActivity;
import com.kj.kdff.app.adapter.FuzzyQueryAdapter;
import com.kj.kdff.app.adapter.utils.HistoryAdapter;
import com.kj.kdff.app.db.SQLiteDB;
import com.kj.kdff.app.entity.HistoryTrack;
import com.kj.kdff.app.entity.SortComparator;
import com.kj.kdff.app.entity.Track;
import com.kj.kdff.app.entity.TrackEntity;
import com.kj.kdff.app.entity.TrackExp;
import com.kj.kdff.app.entity.TrackResultEntity;
import com.kj.kdff.app.fragment.base.BaseFragment;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.qrcode.CaptureActivity;
import com.kj.kdff.common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryTrackFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Single shared instance; QueryTrackDetailFragment returns to it through getInstance.
	 */
	private static QueryTrackFragment fragment;
	private View rootView;
	private EditText queryEdit;
	private final static String EXP_CODE = "ExpCode";
	private HistoryAdapter historyAdapter;
	private SQLiteDB db;
	private LinearLayout fuzzyQueryLayout;
	private FuzzyQueryAdapter fuzzyryAdapter;

	private LinearLayout histryLayout;
	/**
	 * Carrier name for the next navigation: set by a history tap, a candidate tap or a company
	 * pick, and read by forward when the response has no carrier list.
	 */
	private String expName;
	/**
	 * Waybill number that produced the current candidate list, kept so a tap on a listed carrier
	 * can query it without reading the edit text.
	 */
	private String fuzzyExpressNo;
	/**
	 * Backs the history adapter; the same list object is changed in place so the adapter sees
	 * changes after notifyDataSetChanged.
	 */
	private List<HistoryTrack> historyLists = new ArrayList<>();
	/**
	 * Candidate carriers from the last response that had more than one, filled in forward and
	 * shown by the fuzzy adapter.
	 */
	private List<TrackExp> myTrackExpList = new ArrayList<>();
	private List<Track> myTrackList = new ArrayList<>();

	public static QueryTrackFragment getInstance() {
		if (fragment == null) {
			fragment = new QueryTrackFragment();
		}
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Same reuse as the detail screen: inflate once, then detach from the old parent before
		// returning the view again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_query_track, null);
		}
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}
		initView();
		initData();
		return rootView;
	}

	private void initView() {
		(rootView.findViewById(R.id.include_top_backLayout)).setOnClickListener(this);
		((TextView) rootView.findViewById(R.id.include_top_topTitle)).setText("查快递");
		ImageView btnScan = (ImageView) rootView.findViewById(R.id.btnScan);
		btnScan.setOnClickListener(this);
		RelativeLayout chooseCompanyLayout = (RelativeLayout) rootView.findViewById(R.id.chooseCompanyLayout);
		chooseCompanyLayout.setOnClickListener(this);
		histryLayout = (LinearLayout) rootView.findViewById(R.id.historyLayout);
		RecyclerView historyRecyclerView = (RecyclerView) rootView.findViewById(R.id.historyRecyclerView);
		historyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		historyAdapter = new HistoryAdapter(getActivity());
		historyAdapter.setData(historyLists);
		historyRecyclerView.setAdapter(historyAdapter);
		historyAdapter.setOnItemClickListener(new HistoryAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Positions index historyLists, the adapter's own list, so the tapped record's
				// number and code are queried directly and its name becomes expName for forward.
				String expressNo = historyLists.get(position).getExpressNo();
				String expressCode = historyLists.get(position).getExpressCode();
				expName = historyLists.get(position).getExpressName();
				trackQuery(expressNo, expressCode);
			}

			@Override
			public void onDelete(int position) {
				String expressNo = historyLists.get(position).getExpressNo();
				String expressCode = historyLists.get(position).getExpressCode();
				// The record is deleted from the database by number and code before it leaves the
				// list, keeping the two in step; removing the last entry hides the history panel.
				db.deleteHistoryRecord(expressNo, expressCode);
				historyLists.remove(position);
				historyAdapter.notifyDataSetChanged();
				if (historyLists.isEmpty()) {
					histryLayout.setVisibility(View.GONE);
				}
			}
		});
		fuzzyQueryLayout = (LinearLayout) rootView.findViewById(R.id.fuzzyQueryLayout);
		RecyclerView fuzzyQueryRecyclerView = (RecyclerView) rootView.findViewById(R.id.fuzzyQueryRecyclerView);
		fuzzyQueryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		fuzzyryAdapter = new FuzzyQueryAdapter(getActivity());
		fuzzyryAdapter.setData(myTrackExpList);
		fuzzyryAdapter.setOnItemClickListener(new FuzzyQueryAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Queries the remembered waybill number with the chosen carrier's code; a response
				// with one carrier or none then opens the detail screen.
				String expCode = myTrackExpList.get(position).getShipperCode();
				expName = myTrackExpList.get(position).getShipperName();
				trackQuery(fuzzyExpressNo, expCode);
			}
		});
		fuzzyQueryRecyclerView.setAdapter(fuzzyryAdapter);
		queryEdit = (EditText) rootView.findViewById(R.id.queryEdit);
		fuzzyQueryLayout = (LinearLayout) rootView.findViewById(R.id.fuzzyQueryLayout);
		histryLayout = (LinearLayout) rootView.findViewById(R.id.historyLayout);
		Button queryBtn = (Button) rootView.findViewById(R.id.queryBtn);
		queryBtn.setOnClickListener(this);
	}

	private void initData() {
		// A new SQLiteDB is created on every view creation and the history is reloaded, so
		// returning from the detail screen shows queries recorded since.
		db = new SQLiteDB(getActivity());
		queryHistoryList();
	}

	private void queryHistoryList() {
		List<HistoryTrack> list = db.queryHistoryTrack();
		// A null or empty result changes nothing: historyLists and the panel visibility stay as
		// they were.
		if (list != null && !list.isEmpty()) {
			histryLayout.setVisibility(View.VISIBLE);
			fuzzyQueryLayout.setVisibility(View.GONE);
			// Cleared and refilled in place rather than replaced, because the adapter and the
			// click listeners hold this list object.
			historyLists.clear();
			for (HistoryTrack historyTrack : list) {
				historyLists.add(historyTrack);
			}
			Comparator comp = new SortComparator();
			// SortComparator is used as a raw Comparator, so this is an unchecked call; the order
			// comes from its compare method.
			Collections.sort(historyLists, comp);
			historyAdapter.setData(historyLists);
			historyAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.chooseCompanyLayout:{
				// The number is checked before the picker opens because onActivityResult then
				// queries straight from the edit text.
				String expressNo = queryEdit.getText().toString();
				if (ValidateUtil.isEmpty(expressNo)) {
					ToastManager.makeToast(getActivity(), "请输入运单号");
					return;
				}
				if(ValidateUtil.isLessThanSix(expressNo)){
					ToastManager.makeToast(getActivity(), "运单号不能小于6位");
					return;
				}
				Intent intent = new Intent(getActivity(), CompanyActivity.class);
				startActivityForResult(intent, MyConstant.RESULT_CODE_CHOOSE_COMPANY_SUCCESS);
			}
			break;
			case R.id.btnScan:{
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				startActivityForResult(intent, MyConstant.RESULT_CODE_WAYBILL_SCAN_SUCCESS);
			}
			break;
			case R.id.queryBtn:{
				// An empty code means no shipperCode parameter is sent.
				processQueryTrack("");
			}
			break;
			case R.id.include_top_backLayout:{
				// Back closes the hosting activity rather than switching fragments.
				if (getActivity() != null)
					getActivity().finish();
			}
			break;
		}
	}

	/**
	 * Shared entry for the button, company-pick and scan queries: it reads the current input,
	 * shows a toast and stops when the input is empty or ValidateUtil.isLessThanSix reports true,
	 * and otherwise calls trackQuery.
	 */
	private void processQueryTrack(String ExpCode) {
		String expressNo = queryEdit.getText().toString();
		if (ValidateUtil.isEmpty(expressNo)) {
			ToastManager.makeToast(getActivity(), "请输入运单号");
		}else if(ValidateUtil.isLessThanSix(expressNo)){
			ToastManager.makeToast(getActivity(), "运单号不能小于6位");
		} else {
			trackQuery(expressNo, ExpCode);
		}
	}

	/**
	 * The parameters are final so the anonymous listener can use them when the response arrives;
	 * expressCode is added as shipperCode only when non-empty.
	 */
	private void trackQuery(final String expressNo,final String expressCode) {
		Map<String, String> map = new HashMap<>();
		map.put("logisticCode", expressNo);
		if(!ValidateUtil.isEmpty(expressCode)){
			map.put("shipperCode", expressCode);
		}
		HttpCommom.processGetCommom(getActivity(), true, ApiConfig.TrackQuery, map, new HttpCommom.HttpResponseListener() {
			@Override
			public void onSuccess(String json) {
				TrackResultEntity resultEntity = JsonUtils.fromJson(json, TrackResultEntity.class);
				// Both lists are cleared before forward, so a new multi-carrier response replaces
				// the previous candidates instead of appending; the fuzzy adapter is refreshed
				// afterwards whichever branch forward took.
				myTrackExpList.clear();
				myTrackList.clear();
				forward(resultEntity.getResult(), expressNo, expressCode);
				fuzzyryAdapter.setData(myTrackExpList);
				fuzzyryAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailed(String message) {
				// Failures are only logged; the screen keeps its state.
				CommUtils.log("");
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			Bundle bundle = data.getExtras();
			switch (requestCode) {
				// resultCode is ignored; a returned Intent with extras under either request code
				// starts a query.
				case MyConstant.RESULT_CODE_CHOOSE_COMPANY_SUCCESS:
					if (bundle != null) {
						// The picked code goes into the query, while the waybill number is read
						// again from the edit text.
						String expCode = bundle.getString("ExpCode");
						expName = bundle.getString("ExpCompany");
						CommUtils.log(QueryTrackFragment.class.getSimpleName(), "ExpCode:" + expCode);
						processQueryTrack(expCode);
					}
					break;
				case MyConstant.RESULT_CODE_WAYBILL_SCAN_SUCCESS:
					if (bundle != null) {
						// The scanned text from the result extra replaces the input, which is then
						// validated and queried without a carrier.
						queryEdit.setText(bundle.getString("result"));
						processQueryTrack("");
					}
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 转发
	 */
	private void forward(TrackEntity trackEntity, String expressNo, String expressCode) {
		// Three outcomes by carrier-list size: exactly one opens the detail screen with that
		// carrier, more than one fills the candidate list, and none opens the detail screen with
		// the caller's code and expName.
		String expState=trackEntity.getExpState();
		List<TrackExp> trackExpList = trackEntity.getExpList();
		List<Track> trackList = trackEntity.getTrackList();
		String track = "";
		if (trackExpList != null && !trackExpList.isEmpty()) {
			if (trackExpList.size() == 1) {//单条信息，直接显示跟踪
				// Records the query with the server's carrier and the current time, stored as a
				// decimal string of epoch milliseconds, before navigating.
				db.insertHistoryTrack(expressNo, trackExpList.get(0).getShipperName(), trackExpList.get(0).getShipperCode(), System.currentTimeMillis() + "");
				if (trackList != null && !trackList.isEmpty()) {
					// Events travel as JSON text; with no events track stays empty and the detail
					// screen shows its no-data panel.
					track = JsonUtils.toJson(trackList);
				}
				QueryTrackDetailFragment queryTrackDetailFragment = QueryTrackDetailFragment.getInstance();
				Bundle bundle = new Bundle();
				bundle.putString("track", track);
				bundle.putString("ExpState", trackEntity.getExpState());
				bundle.putString("ExpName", trackExpList.get(0).getShipperName());
				bundle.putString("ExpCode", trackExpList.get(0).getShipperCode());
				bundle.putString("WayBillCode", expressNo);
				// These arguments replace those from any earlier query on the shared detail
				// instance, which reads them again in its onCreateView.
				queryTrackDetailFragment.setArguments(bundle);
				orf.onReplaceFm(queryTrackDetailFragment, QueryTrackDetailFragment.class.getSimpleName(), false);
			} else {//多条信息，则正样先模糊显示快递公司信息
				// Example: a number matching three carriers hides the history and shows a
				// three-entry list, each entry stamped with the number; trackQuery refreshes the
				// adapter after this returns.
				histryLayout.setVisibility(View.GONE);
				fuzzyQueryLayout.setVisibility(View.VISIBLE);
				fuzzyExpressNo = expressNo;
				for(TrackExp trackExp:trackExpList){
					trackExp.setLogisticCode(expressNo);
					myTrackExpList.add(trackExp);
				}
			}
		} else {
			// With no carrier list the history record uses expName and the code the query was sent
			// with, so a query from the query button records an empty code alongside the last
			// chosen name.
			db.insertHistoryTrack(expressNo, expName, expressCode, System.currentTimeMillis() + "");
			if (trackList != null && !trackList.isEmpty()) {
				track = JsonUtils.toJson(trackList);
			}
			QueryTrackDetailFragment queryTrackDetailFragment = QueryTrackDetailFragment.getInstance();
			Bundle bundle = new Bundle();
			bundle.putString("track", track);
			bundle.putString("ExpState", expState);
			bundle.putString("ExpName", expName);
			bundle.putString("ExpCode", expressCode);
			bundle.putString("WayBillCode", expressNo);
			queryTrackDetailFragment.setArguments(bundle);
			orf.onReplaceFm(queryTrackDetailFragment, QueryTrackDetailFragment.class.getSimpleName(), false);
		}
	}

}
