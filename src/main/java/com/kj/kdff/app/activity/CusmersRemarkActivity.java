/*
 * Lets staff save a memo for a customer. UserID, name (Man), phone (Tel) and StaffId come from the
 * Intent. Saving refuses an empty remark; otherwise it sends UserID, CustomerMemo and StaffId to
 * CustomerChanged. On success it posts MessageEvent("success") on the default EventBus, then
 * closes.
 */
package com.kj.kdff.app.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.entity.MessageEvent;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.utils.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CusmersRemarkActivity extends BaseActivity implements View.OnClickListener{
	private TextView customerNameTxt;//客户名称
	private TextView customerPhoneTxt;//客户手机号码
	private EditText remarkEdt;//客户备注
	private Button saveBtn;
	private Intent intent;
	/**
	 * Read from the "UserID" extra and sent with each save; it stays null if the extra is absent.
	 */
	private String UserID;
	private TextView txt_num;
	/**
	 * Read from the "StaffId" extra and sent as StaffId alongside the memo.
	 */
	private String StaffId;
	
	@Override
	protected int setContentViewId() {
		return R.layout.activity_cusmers_remak;
	}

	@Override
	protected void initView() {
		this.setTitle("客户管理");
		StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.color_top_back_blue),false);
		saveBtn=(Button)this.findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(this);
		
		customerNameTxt=(TextView)this.findViewById(R.id.customerNameTxt);
		customerPhoneTxt=(TextView)this.findViewById(R.id.customerPhoneTxt);
		remarkEdt=(EditText)this.findViewById(R.id.remarkEdt);
		remarkEdt.addTextChangedListener(new MyTextWatcher());
		txt_num = (TextView)this.findViewById(R.id.txt_num);
	}

	@Override
	protected void initData() {
		intent=getIntent();
		if(intent!=null){
			UserID=intent.getStringExtra("UserID");
			String Man=intent.getStringExtra("Man");
			String Tel=intent.getStringExtra("Tel");
			StaffId=intent.getStringExtra("StaffId");
			customerNameTxt.setText(Man);
			customerPhoneTxt.setText(Tel);
		}
		super.initData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saveBtn:
			saveRemark();
			break;
		default:
			break;
		}
	}

	private void saveRemark() {
		String remark=remarkEdt.getText().toString();
		// An empty remark only shows a toast and sends no request.
		if(ValidateUtil.isEmpty(remark)){
			ToastManager.makeToast(this, "备注不能为空");
		}else{
			Map<String,String> map=new HashMap<String, String>();
			map.put("UserID", UserID);
			map.put("CustomerMemo", remark);
			map.put("StaffId", StaffId);
			HttpCommom.processCommom(this, true, ApiConfig.CustomerChanged, map, new HttpCommom.HttpResponseListener() {
				@Override
				public void onFailed(String message) {
					
				}

				@Override
				public void onSuccess(String json) {
					// Posted before finish so any MessageEvent subscriber learns of the change.
					EventBus.getDefault().post(new MessageEvent("success"));
					CusmersRemarkActivity.this.finish();
				}
			});
		}
	}
	
	private class MyTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Same counter as the edit screen: length over 50, or "0/50" when empty.
			if(!ValidateUtil.isEmpty(s)){
				txt_num.setText(s.length()+"/50");
			}else{
				txt_num.setText("0/50");
			}
		}

		@Override
		public void afterTextChanged(Editable s) {}
		
	}
}
