/*
 * Shows a scan menu whose entries depend on the logged-in staffer held in MyDataUtils.staffers,
 * and routes taps to sign-scan activities or to AcceptFragment with a numeric type. onCreateView
 * reuses a cached root view, binds the views in initView, then lets initData hide entries or show
 * a notice based on the express code. onClick relies on the expCode and roseCode values that
 * initData captured when the view was last created.
 */
package com.kj.kdff.app.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.SignScanActivity;
import com.kj.kdff.app.activity.SignScanPoliceActivity;
import com.kj.kdff.app.fragment.base.BaseFragment;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyDataUtils;

public class ScanListFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	/**
	 * Created lazily by getInstance; every later call returns this same object, so its fields and
	 * cached rootView carry over between uses.
	 */
	private static ScanListFragment fragment;
    private RelativeLayout receiverSanLayout,paiScanLayout;
	private FrameLayout noDataLayout;
	private TextView tipsTxt;
	/**
	 * Filled by initData from staffers; both stay null if staffers was null when the view was
	 * created.
	 */
	private String expCode,roseCode;
	/**
	 * 提供对外的接口
	 */
	public static ScanListFragment getInstance() {
		if(fragment==null) {
			fragment = new ScanListFragment();
		}
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated only once; later calls reuse the same view tree, so the parent check below is
		// needed before returning it again.
		if(rootView==null) {
			rootView = inflater.inflate(R.layout.fragment_scan_list, null);
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// initData must run after initView because it changes the visibility of the layouts that
		// initView looks up.
		initView();
		initData();
		return rootView;
	}

	private void initView() {
		rootView.findViewById(R.id.include_top_backLayout).setOnClickListener(this);
		TextView topTitleTxt = (TextView) rootView.findViewById(R.id.include_top_topTitle);
		topTitleTxt.setText("扫码");
		receiverSanLayout = (RelativeLayout) rootView.findViewById(R.id.receiverSanLayout);
		paiScanLayout = (RelativeLayout) rootView.findViewById(R.id.paiScanLayout);
		// The sign entry is never hidden here; only the receive and dispatch entries can be.
		RelativeLayout signScanLayout = (RelativeLayout) rootView.findViewById(R.id.signScanLayout);
		noDataLayout = (FrameLayout) rootView.findViewById(R.id.noDataLayout);
		tipsTxt = (TextView) rootView.findViewById(R.id.tipsTxt);

		receiverSanLayout.setOnClickListener(this);
		paiScanLayout.setOnClickListener(this);
		signScanLayout.setOnClickListener(this);
	}

	private void initData(){
		// If staffers is null, no visibility is changed and the layout keeps its defaults.
		if(MyDataUtils.staffers!=null){
	    	expCode = MyDataUtils.staffers.getExpCode();
				if(!ValidateUtil.isEmpty(expCode)){
				    // GTKY hides the receive and dispatch entries; Safe and LB leave everything
				    // visible; any other non-empty code shows the no-data overlay with the
				    // unsupported tip; an empty code changes nothing.
				    if("GTKY".equalsIgnoreCase(expCode)){
						receiverSanLayout.setVisibility(View.GONE);
						paiScanLayout.setVisibility(View.GONE);
					}else if("Safe".equalsIgnoreCase(expCode)||
						"LB".equalsIgnoreCase(expCode)){
				        CommUtils.log("");
                    }else{
						noDataLayout.setVisibility(View.VISIBLE);
					    tipsTxt.setText("暂不支持");
					}
				}
				// Read for every staffer regardless of expCode; only the sign branch of onClick
				// uses it.
				roseCode = MyDataUtils.staffers.getRoseCode();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.include_top_backLayout:
			if(getActivity()!=null){
				getActivity().finish();
			}
			break;
		case R.id.receiverSanLayout:
			// Each type sent to AcceptFragment is one of three values: 0 for receive, 3 for
			// dispatch, 4 for the sign fallback.
			skipToScan(0);
			break;
		case R.id.paiScanLayout:
			skipToScan(3);
			break;
		case R.id.signScanLayout:
			if(MyDataUtils.staffers!=null){
				// expCode is checked first, so a GTKY staffer whose roseCode is Safe still opens
				// SignScanActivity; the police screen opens only for non-GTKY staffers with
				// roseCode Safe, and everyone else falls back to type 4.
				if(!ValidateUtil.isEmpty(expCode)&&"GTKY".equalsIgnoreCase(expCode)){
					Intent intent = new Intent(getActivity(), SignScanActivity.class);
					startActivity(intent);
				}else if(!ValidateUtil.isEmpty(roseCode)&&"Safe".equalsIgnoreCase(roseCode)){
					Intent intent1 = new Intent(getActivity(), SignScanPoliceActivity.class);
					startActivity(intent1);
				}else{
					skipToScan(4);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转至二维码扫描界面
	 */
	private void skipToScan(int i) {
		// The shared AcceptFragment instance gets fresh arguments holding the chosen type on each
		// call, and its simple class name is passed as the tag.
		AcceptFragment acceptFragment = AcceptFragment.getInstance();
		Bundle bundle = new Bundle();
		bundle.putInt("type", i);
		acceptFragment.setArguments(bundle);
		orf.onReplaceFm(acceptFragment, acceptFragment.getClass().getSimpleName(), false);
	}
}
