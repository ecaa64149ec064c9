/*
 * Runs the pickup screen. Two tabs, pending and picked up, each show a child fragment inside
 * takeLayout. A tab change goes through onCheckedChanged into updateFragment. updateFragment opens
 * the shared transaction `ft`, and checkRadioTake or checkRadioAlreadyTake fills it before the
 * single commit. The staff member's expCode, read in setDefaultFrag, decides which pending-list
 * fragment and which batch activity are used. EventBus events set the tab badges and can switch
 * tabs. The scan and search entries open other activities, and scan results come back through
 * onActivityResult.
 */
package com.kj.kdff.app.fragment.main;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.PermissionsChecker;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.BatchAcceptOrderActivity;
import com.kj.kdff.app.activity.CollectOrderDetailActivity;
import com.kj.kdff.app.activity.OrderManageActivity;
import com.kj.kdff.app.activity.PermissionsActivity;
import com.kj.kdff.app.activity.TDBatchActivity;
import com.kj.kdff.app.entity.MessageEvent;
import com.kj.kdff.app.entity.OrderCountEvent;
import com.kj.kdff.app.httputils.OrderRequest;
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.qrcode.QrcodeCaptureActivity;
import com.yuyh.library.BubblePopupWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 取件
 */
public class TakeFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener
{
	/**
	 * Kept across onCreateView calls so the same inflated layout and its children are reused;
	 * onCreateView must detach it from any earlier parent before returning it.
	 */
	private View rootView;
	private AlreadyTakeFragment alreadyTakeFragment;
	private WaitForTakeFragment waitForTakeFragment;
	private TDWaitForTakeFrag tdWaitForTakeFrag;
	/**
	 * Opened only by updateFragment and then filled by the checkRadio helpers, so those helpers
	 * must not run before updateFragment has assigned it.
	 */
	private FragmentTransaction ft;
	private RadioButton radioTake, radioAlreadyTake;
	private TextView lineTake, lineAlreadyTake;
	/**
	 * Static so setBatchBtnText can reach the live button without an instance; it is null when no
	 * view currently owns it.
	 */
	private static TextView batchBtn;
	private Intent intent;
	private PermissionsChecker mPermissionsChecker; // 权限检测器
	static final String[] PERMISSIONS = new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" };// 要使用的权限
	private static final int REQUEST_CODE = 0; // 请求码
	/**
	 * "0" while the pending tab is selected and "1" for the picked-up tab; it decides which popup
	 * entries appear and which print batch type is sent.
	 */
	private String itemType = "0";// 打印批量界面的类型
	/**
	 * "LB" and "GTKY" select WaitForTakeFragment and BatchAcceptOrderActivity, any other non-empty
	 * code selects TDWaitForTakeFrag and TDBatchActivity, and an empty code turns off both the
	 * pending list and the batch actions.
	 */
	private String expCode;  //网点簡碼
	private boolean isBatching = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		if (rootView == null) 
		{
			rootView = inflater.inflate(R.layout.fragment_take, null);
		}
		// A view that still has a parent cannot be added to a new container, so the cached root is
		// detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) 
		{
			parent.removeView(rootView);
		}
		// Runs on every view creation, so the listeners are re-bound and the tab state is restored
		// each time.
		initView();
		initData();
		return rootView;
	}

	//初始化控件
	private void initView()
	{
		// EventBus rejects a second registration of the same subscriber, and initView runs again
		// whenever the view is recreated.
		if (!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
		RadioGroup group = (RadioGroup)rootView.findViewById(R.id.group);
		group.setOnCheckedChangeListener(this);
		lineTake = (TextView)rootView.findViewById(R.id.line_take);
		lineAlreadyTake = (TextView)rootView.findViewById(R.id.line_already_take);
		radioTake = (RadioButton)rootView.findViewById(R.id.radio_take);
		radioAlreadyTake = (RadioButton)rootView.findViewById(R.id.radio_already_take);
		batchBtn = (TextView) rootView.findViewById(R.id.batchBtn);
		batchBtn.setOnClickListener(this);
		RelativeLayout scanLayout = (RelativeLayout)rootView.findViewById(R.id.scanLayout);
		scanLayout.setOnClickListener(this);
		mPermissionsChecker = new PermissionsChecker(getActivity());
		TextView searchTxt = (TextView) rootView.findViewById(R.id.searchTxt);
		searchTxt.setOnClickListener(this);
	}

	//初始化数据
	private void initData()
	{
		// HomeFragment stores the last selected tab, so a recreated view reopens on that tab.
		setDefaultFrag(HomeFragment.getTakeType());
	}
		
	//默认显示
	private void setDefaultFrag(String type)
	{
		if (MyDataUtils.staffers != null)
		{
			expCode = MyDataUtils.staffers.getExpCode();
		}
		// For "1", checking the picked-up button fires onCheckedChanged only if it was not already
		// checked. Any other non-empty value, such as "refresh_1" or "batch", leaves the tabs
		// unchanged.
		if (!ValidateUtil.isEmpty(type) && !"0".equalsIgnoreCase(type))
		{
			if ("1".equalsIgnoreCase(type))
			{
				radioAlreadyTake.setChecked(true);
			}
		}
		else
		{
			// setChecked fires the listener only on a change, so updateFragment("0") is also
			// called directly to make sure the pending list is shown when the button was already
			// checked.
			radioTake.setChecked(true);
			updateFragment("0");
		}
	}
	
	/**
	 * eventbus方法，用于其他类同步UI界面
	 * 
	 * @param messageEvent
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void messageEventBus(MessageEvent messageEvent) 
	{
		// Messages this class posts itself ("refresh_1", "refresh_2", "refresh", "batch") also
		// arrive here and pass through setDefaultFrag without effect.
		String message = messageEvent.getMessage();
		setDefaultFrag(message);
	}

	/**
	 * eventbus方法
	 *
	 * @param orderCountEvent
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void messageEventBus(OrderCountEvent orderCountEvent)
	{
		String type = orderCountEvent.type;
		String count = orderCountEvent.count;
		// Type "0" updates the pending badge and "5" the picked-up badge. For example, count "37"
		// gives "待取件(37)", while "1000" or more is capped as "999+".
		if ("0".equalsIgnoreCase(type))
		{//待取件
			if (Integer.parseInt(count) < 1000)
			{
				radioTake.setText(String.format("待取件(%s)", count));
			}
			else
			{
				radioTake.setText("待取件(999+)");
			}
		}
		else if ("5".equalsIgnoreCase(type))
		{//已取件
			if (Integer.parseInt(count) < 1000)
			{
				radioAlreadyTake.setText(String.format("已取件(%s)", count));
			}
			else
			{
				radioAlreadyTake.setText("已取件(999+)");
			}
		}
	}
	
	/**
	 * 取消EventBus注册
	 */
	@Override
	public void onDestroy() 
	{
		// Paired with the registration in initView; a later view creation registers again.
		EventBus.getDefault().unregister(this);  
		super.onDestroy();
	}

	@Override
	public void onDestroyView()
	{
		// Only this fragment's own button is let go; a TakeFragment created since may already
		// have put its button in the shared field.
		if (rootView != null && batchBtn == rootView.findViewById(R.id.batchBtn))
		{
			batchBtn = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) 
	{
		switch (checkedId) 
		{
		case R.id.radio_take:
			updateFragment("0");
			break;
		case R.id.radio_already_take:
			updateFragment("1");
			break;
		}
	}

	//更新fragment
	private void updateFragment(String type)
	{
		// A new transaction is started on every tab change and committed once at the end, after
		// the chosen helper has added, shown or hidden the child fragments.
		FragmentManager fm = getFragmentManager();
		// 开启Fragment事务
		ft = fm.beginTransaction();
		switch (type)
		{
			//待取件
			case "0":
				HomeFragment.setTakeType("0");
				itemType = "0";
				checkRadioTake();
				break;
			//已取件
			case "1":
				HomeFragment.setTakeType("1");
				itemType = "1";
				checkRadioAlreadyTake();
				// The "batch" message is posted at most once per setting of the flag, because the
				// flag is cleared right after.
				if (isBatching)
				{
					EventBus.getDefault().post(new MessageEvent("batch"));
					isBatching = false;
				}
				break;
		}
		// Allowing state loss lets this commit go through even when a tab change arrives after the
		// host has saved its state, where a plain commit would throw.
		ft.commitAllowingStateLoss();
	}
	
	//选中待取件
	private void checkRadioTake()
	{	
		lineTake.setVisibility(View.VISIBLE);
	    lineAlreadyTake.setVisibility(View.GONE);
	    // With an empty expCode no pending fragment is added or shown; only the picked-up list is
	    // hidden.
	    if (!ValidateUtil.isEmpty(expCode))
		{
			if ("LB".equals(expCode) || "GTKY".equals(expCode))
			{
				if (tdWaitForTakeFrag != null) ft.hide(tdWaitForTakeFrag);
				if (waitForTakeFragment == null)
				{
					waitForTakeFragment = new WaitForTakeFragment();
					ft.add(R.id.takeLayout, waitForTakeFragment, waitForTakeFragment.getClass().getName());
				}
				ft.show(waitForTakeFragment);
				// The fragments are kept and only hidden, so a refresh message is posted to have
				// the shown list reload its data.
				EventBus.getDefault().post(new MessageEvent("refresh_1"));
			}
			else
			{
				if (waitForTakeFragment != null) ft.hide(waitForTakeFragment);
				if (tdWaitForTakeFrag == null)
				{
					tdWaitForTakeFrag = new TDWaitForTakeFrag();
					ft.add(R.id.takeLayout, tdWaitForTakeFrag, tdWaitForTakeFrag.getClass().getName());
				}
				ft.show(tdWaitForTakeFrag);
				EventBus.getDefault().post(new MessageEvent("refresh_2"));
			}
		}
	    if(alreadyTakeFragment != null) ft.hide(alreadyTakeFragment); 
	}

	//选中已取件
	private void checkRadioAlreadyTake()
	{
		lineTake.setVisibility(View.GONE);  
	    lineAlreadyTake.setVisibility(View.VISIBLE);
		// The picked-up list is removed and rebuilt every time its tab is selected, so it always
		// starts fresh, unlike the pending fragments.
		if (alreadyTakeFragment != null)
	    {
			ft.remove(alreadyTakeFragment);
			alreadyTakeFragment = null;
		}
		alreadyTakeFragment = new AlreadyTakeFragment();
		ft.add(R.id.takeLayout, alreadyTakeFragment, alreadyTakeFragment.getClass().getName());
		ft.show(alreadyTakeFragment);
	    if (waitForTakeFragment != null) ft.hide(waitForTakeFragment);
		if (tdWaitForTakeFrag != null) ft.hide(tdWaitForTakeFrag);
	}

	//跳转
	private void skip(String batchType)
	{
		if (!ValidateUtil.isEmpty(expCode))
		{
			// Batch types are only passed to TDBatchActivity; BatchAcceptOrderActivity is opened
			// without one.
			if ("LB".equals(expCode) || "GTKY".equals(expCode))
			{
				//批量界面
				startActivityForResult(new Intent(getActivity(), BatchAcceptOrderActivity.class), MyConstant.RESULT_CODE_BATCH_SUCCESS);
			}
			else
			{
				intent = new Intent(getActivity(), TDBatchActivity.class);
				intent.putExtra("batchType", batchType);
				// The request code matches the onActivityResult case that posts "refresh" after a
				// successful batch.
				startActivityForResult(intent, MyConstant.RESULT_CODE_BATCH_SUCCESS);
			}
		}
	}
	
	/**
	 * 处理批量事件
	 */
	private void processBatch()
	{
		if (!ValidateUtil.isEmpty(expCode))
		{
			// These two codes skip the popup and open their batch screen directly.
			if ("LB".equals(expCode) || "GTKY".equals(expCode))
			{
				skip("");
			}
			else
			{
				final BubblePopupWindow leftTopWindow = new BubblePopupWindow(getActivity());
				View bubbleView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_batch, null);
				LinearLayout batchAcceptLayout = (LinearLayout) bubbleView.findViewById(R.id.batchAcceptLayout);
				LinearLayout batchCollectLayout = (LinearLayout) bubbleView.findViewById(R.id.batchCollectLayout);
				LinearLayout batchPrintLayout = (LinearLayout) bubbleView.findViewById(R.id.batchPrintLayout);
				// On the picked-up tab only the print entry remains.
				if ("1".equalsIgnoreCase(itemType))
				{//已取件不显示批量受理和批量揽件
					batchAcceptLayout.setVisibility(View.GONE);
					batchCollectLayout.setVisibility(View.GONE);
				}
				batchAcceptLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						skip("0");
						leftTopWindow.dismiss();
					}
				});
				batchCollectLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						skip("1");
						leftTopWindow.dismiss();
					}
				});
				batchPrintLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Printing sends "2-1" from the pending tab and "2-2" from the picked-up
						// tab.
						if ("0".equalsIgnoreCase(itemType))
						{
							skip("2-1");
						}
						else if ("1".equalsIgnoreCase(itemType))
						{
							skip("2-2");
						}
						leftTopWindow.dismiss();
					}
				});
				leftTopWindow.setBubbleView(bubbleView);
				leftTopWindow.show(batchBtn, 3, 0.0F);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		//批量
		case R.id.batchBtn:
			processBatch();
			break;
		//扫一扫
		case R.id.scanLayout:
			// Without camera and storage permissions the permission screen is opened first; an OK
			// result for REQUEST_CODE then opens the scanner from onActivityResult.
			if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) 
			{
				PermissionsActivity.startActivityForResult(getActivity(), REQUEST_CODE, PERMISSIONS);
			}
			else
			{
				startActivityForResult(new Intent(getActivity(), QrcodeCaptureActivity.class), MyConstant.SCAN_CODE);
			}
			break;
			case R.id.searchTxt:
				//运单查询
				startActivity(new Intent(getActivity(), OrderManageActivity.class));
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Cancelled or failed results are ignored for every request.
		if (resultCode == Activity.RESULT_OK) 
		{
			switch (requestCode) 
			{
			//权限检测回调
			case REQUEST_CODE: 
				startActivityForResult(new Intent(getActivity(), QrcodeCaptureActivity.class), MyConstant.SCAN_CODE);
				break;
			//扫描二维码
			case MyConstant.SCAN_CODE:
				if (data != null) 
				{
					Bundle bundle = data.getExtras();
					// A scan result without extras is ignored.
					if (bundle == null) {
						return;
					}
					// The scanner returns its text under the "result" extra.
					String scanResult = bundle.getString("result");
					validateCode(scanResult);
				}
				break;
			//批量界面完成
			case MyConstant.RESULT_CODE_BATCH_SUCCESS:
				EventBus.getDefault().post(new MessageEvent("refresh"));
				break;
			}
		}
	}

	//验证二维码,进行相应的操作
	private void validateCode(String code) 
	{
		// An empty scan shows an error toast. Any other code is sent to OrderRequest.scanQrcode,
		// whose success callback opens the order detail screen for the returned orderCode.
		if (ValidateUtil.isEmpty(code))
		{
			ToastManager.makeLongToast(getActivity(), "无效的二维码");
		}
		else
		{
			OrderRequest.scanQrcode(getActivity(), code, new OrderRequest.OnScanFinishListerner()
			{
				@Override
				public void OnSuncess(String orderCode)
				{
					intent = new Intent(getActivity(), CollectOrderDetailActivity.class);
					intent.putExtra("orderCode", orderCode);
					startActivity(intent);
				}
			});
		}
	}

	public static void setBatchBtnText(String txt)
	{
		// Does nothing while no view has registered a button.
		if (batchBtn != null)
		{
			batchBtn.setText(txt);
		}
	}
}
