/*
 * Collects waybill numbers into an in-memory list, either typed or scanned through
 * CaptureActivity, shows them in a RecyclerView and posts the whole list as JSON in one request.
 * The "type" argument read in onCreate picks both the title and the upload endpoint, and type 4
 * also adds the staff ID to each entry. processAdd handles both typed and scanned numbers and
 * rejects blanks and case-insensitive duplicates. Uploading runs on its own thread, and the HTTP
 * callback reports back through the Handler, which dismisses the loading dialog and clears the
 * list only on success.
 */
package com.kj.kdff.app.fragment.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.adapter.ScanListAdapter;
import com.kj.kdff.app.entity.DoScanEntity;
import com.kj.kdff.app.entity.DoScanResult;
import com.kj.kdff.app.entity.ScanEntity;
import com.kj.kdff.app.fragment.base.BaseFragment;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.DateUtil;
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.LoadingDialog;
import com.kj.kdff.app.widget.qrcode.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描运单并批量上传
 *
 */
public class AcceptFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Static shared instance, so the inflated view and the pending list survive while the fragment
     * is swapped out and back in.
     */
    private static AcceptFragment fragment=null;
    /**
     * Inflated once and reused; onCreateView detaches it from any earlier parent before returning
     * it again.
     */
    private View rootView;
    
	private TextView includeTopTitle;    
    private EditText scanEdit; // 运单编号
    private ScanListAdapter adapter;
    
    /**
     * The adapter is given this same list, so adding or clearing here followed by
     * notifyDataSetChanged updates the screen.
     */
    private List<ScanEntity> lists = new ArrayList<ScanEntity>();
    private LoadingDialog loadingDialog;
    
    /**
     * Scan kind, 0 to 6 as mapped in setTitle; it stays 0 when no arguments were set.
     */
    private int type;

    
    /**
     * Later calls return the same object, including any arguments already set on it.
     */
    public static AcceptFragment getInstance() {
		if (fragment == null) {
			fragment = new AcceptFragment();
		}
		return fragment;
	}
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle=getArguments();
		if (bundle!=null) {
			type=bundle.getInt("type");
		}
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.index_accept_fragment, null);
		}
		// A view may have only one parent, and adding the cached rootView to a new container while
		// it is still attached elsewhere throws IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Runs on every onCreateView, so the listeners, adapter and dialog are rebuilt each time
		// while lists keeps its entries.
		initView();
		return rootView;
	}
	
	private void initView() {
		LinearLayout includeTopBackLayout = (LinearLayout) rootView.findViewById(R.id.include_top_backLayout);
		includeTopBackLayout.setOnClickListener(this);
		includeTopTitle=(TextView)rootView.findViewById(R.id.include_top_topTitle);
		// Must come after includeTopTitle is looked up, because setTitle writes to it.
		setTitle(type);
		ImageView scanImg = (ImageView) rootView.findViewById(R.id.ScanImg);
		scanImg.setOnClickListener(this);
		Button btnOk = (Button) rootView.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		Button batchUploadBtn=(Button)rootView.findViewById(R.id.batchUploadBtn);
		batchUploadBtn.setOnClickListener(this);
		
		scanEdit=(EditText)rootView.findViewById(R.id.ScanEdit);
		
		RecyclerView recyclerView=(RecyclerView)rootView.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		adapter=new ScanListAdapter(getActivity(),lists);
		adapter.setData(lists);
		recyclerView.setAdapter(adapter);
		loadingDialog=new LoadingDialog(getActivity());
	}
	
	/**
	 * Maps the type code to a title, for example 0 gives the receiving scan title and 4 the
	 * sign-off scan title; any other value leaves the layout's own text.
	 */
	private void setTitle(int index){
		switch (index) {
		case 0:
			includeTopTitle.setText("收件扫描");
			break;
		case 1:
			includeTopTitle.setText("发件扫描");
			break;
		case 2:
			includeTopTitle.setText("到件扫描");
			break;
		case 3:
			includeTopTitle.setText("派件扫描");
			break;
		case 4:
			includeTopTitle.setText("签收扫描");
			break;
		case 5:
			includeTopTitle.setText("问题件扫描");
			break;
		case 6:
			includeTopTitle.setText("留仓件扫描");
			break;
		}
	}
	
	/** 调用扫描二维码 */
	public void scan() {
		Intent intent = new Intent(getActivity(), CaptureActivity.class);
		startActivityForResult(intent, MyConstant.SCAN_CODE);//注意，扫描成功结果在onActivityResult返回
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SCAN_CODE must match the request code used in scan().
		if (resultCode == Activity.RESULT_OK && requestCode == MyConstant.SCAN_CODE) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// The scanned code is written into the edit box first so that processAdd reads it
				// exactly as if it had been typed.
				scanEdit.setText(bundle.getString("result"));//扫描结果
			}
			// Also runs when the bundle is null, in which case it checks whatever text the box
			// already holds.
			processAdd();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ScanImg:
			scan();
			break;
		case R.id.btnOk: // 添加
			processAdd();
			break;
		case R.id.batchUploadBtn://批量上传
			if (lists.isEmpty()) {
				ToastManager.makeToast(getActivity(), "请先获取单号");
				return;
			}
			// Shown before the thread starts; the handler dismisses it on both outcomes.
			loadingDialog.show();
			new UploadNoThread().start();
			break;
		case R.id.include_top_backLayout:
			ScanListFragment sf=ScanListFragment.getInstance();
			orf.onReplaceFm(sf, sf.getClass().getSimpleName(),false);
			break;
		default:
			break;
		}
	}
	
	
	private void processAdd(){
		// Builds an entry stamped with DateUtil.showDate() and Build.MODEL, then appends it only
		// if the number is new.
		String waybillNo = scanEdit.getText().toString();
		if (!ValidateUtil.isEmpty(waybillNo)) {
			ScanEntity scanEntity=new ScanEntity();
			scanEntity.setBillNo(waybillNo);
			scanEntity.setScanTime(DateUtil.showDate());
			scanEntity.setPhoneModel(Build.MODEL);
			// 员工签收上传的是员工的ID
			if (type==4) {
				scanEntity.setStaffId(MyDataUtils.staffers.getStaffId());
			}
			// Linear search ignoring case, so "ab12" and "AB12" count as the same number.
			for (int i = 0; i < lists.size(); i++) {
				if (lists.get(i).getBillNo().equalsIgnoreCase(waybillNo)) {
					ToastManager.makeToast(getActivity(),"请勿添加重复的单号");
					return;
				}
			}
			// The edit box is not cleared, so pressing add again with the same text hits the
			// duplicate check.
			lists.add(scanEntity);
			adapter.setData(lists);
			adapter.notifyDataSetChanged();
		}else{
			ToastManager.makeToast(getActivity(),"请输入或扫描运单号");
		}
	}
	
	private class UploadNoThread extends Thread{
		@Override
		public void run() {
			upLoadWaybillNo();
			super.run();
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if (loadingDialog!=null) {
				loadingDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				ToastManager.makeToast(getActivity(), "上传成功");
				// Clearing only on success keeps failed numbers in the list for another try.
				lists.clear();
				adapter.setData(lists);
				adapter.notifyDataSetChanged();
				break;
			case 1:
				ToastManager.makeToast(getActivity(), "上传失败");
				break;
			}
			
				
			super.handleMessage(msg);
		};
	};
	
	private void upLoadWaybillNo(){
		Gson gson=new Gson();
		String params=null;
		try {
			// If serialization throws, params stays null and the post still goes ahead.
			params=gson.toJson(lists);
		} catch (Exception e) {
			CommUtils.log(e);
		}
		String url=null;
		// Only types 0, 3 and 4 select an endpoint here; any other type leaves url null when it is
		// passed to postJson.
		switch (type) {
		case 0:
			url=ApiConfig.RecvScan;
			break;
		case 3:
			url=ApiConfig.DispatchScan;
			break;
		case 4:
			url=ApiConfig.SignScan;
			break;
		}
		HttpCommom.postJson(getActivity(), url, params, new HttpCommom.HttpResponseListener(){
			@Override
			public void onSuccess(String json) {
				try {
					Gson gson=new Gson();
					// A missing result and a parse exception both end as message 1, the same as
					// isSucceed being false.
					DoScanEntity scanEntity=gson.fromJson(json, DoScanEntity.class);
					DoScanResult result=scanEntity.getResult();
					if (result!=null) {
						boolean success=result.isSucceed();
						if (success) {
							handler.sendEmptyMessage(0);
						}else{
							handler.sendEmptyMessage(1);
						}
					}else{
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					CommUtils.log(e);
					handler.sendEmptyMessage(1);
				}
				
			}
			@Override
			public void onFailed(String message) {
				// The failure text is not shown; only the generic failure toast appears.
				handler.sendEmptyMessage(1);
				
			}
		});
	}

	
}
