/*
 * Shows identity-card details passed in as Intent extras, lets the user confirm them, and submits
 * them for real-name authentication. initData fills three read-only fields from the extras. The
 * commit button runs validate, which rereads the fields, checks them and splits the validity
 * period; realNameAuth then posts a form to ApiConfig.RealNameAuth. The string fields are shared
 * state: the extras set all five, and validate overwrites the three text ones before realNameAuth
 * reads them. On success the screen hands off to IdCommitSuccessActivity, and the return link goes
 * back to RealNameScanActivity.
 */
package com.kj.kdff.app.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.bean.MyHttpRequest;
import com.kj.kdff.app.bean.response.base.CommonResponse;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.StafferRequest;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.LoadingDialog;
import com.kj.kdff.http.HttpManager;
import com.kj.kdff.http.callback.HttpResponseCallback;
import com.kj.kdff.http.model.HttpResponse;

import java.util.HashMap;
import java.util.Map;

public class IdInfoCommitActivity extends BaseActivity implements View.OnClickListener {
	private EditText idNameEdt,idCodeEdt,idValidityEdt;
	private String idName,idNumber,expireAt,frontImg,backImg;

	@Override
	protected int setContentViewId() {
		return R.layout.activity_idinfo_commit;
	}

	@Override
	protected void initView() {
		setTitle("身份信息");

		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);

		final Button commitBtn = (Button) findViewById(R.id.commitBtn);
		commitBtn.setOnClickListener(this);
		idNameEdt = (EditText) findViewById(R.id.idNameEdt);
		idCodeEdt = (EditText) findViewById(R.id.idCodeEdt);
		idValidityEdt = (EditText) findViewById(R.id.idValidityEdt);
		// All three fields are made neither focusable nor enabled, so the user cannot edit them
		// and their text comes from the extras set in initData.
		idNameEdt.setFocusable(false);
		idNameEdt.setEnabled(false);
		idCodeEdt.setFocusable(false);
		idCodeEdt.setEnabled(false);
		idValidityEdt.setFocusable(false);
		idValidityEdt.setEnabled(false);
		final TextView returnTxt = (TextView) findViewById(R.id.returnTxt);
		returnTxt.setOnClickListener(this);
		// Html.fromHtml colours only the retry phrase, but the whole TextView is the click target
		// handled in onClick.
		returnTxt.setText(Html.fromHtml("如信息有误，请 <font color='#0073ff'>重新识别</font> "));
	}

	@Override
	protected void initData() {
		final Intent intent = getIntent();
		idName = intent.getStringExtra("idName");
		idNumber = intent.getStringExtra("idNumber");
		expireAt = intent.getStringExtra("expireAt");
		frontImg = intent.getStringExtra("frontImg");
		backImg = intent.getStringExtra("backImg");
		idNameEdt.setText(idName);
		idCodeEdt.setText(idNumber);
		idValidityEdt.setText(expireAt);
		super.initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.commitBtn:
				validate();
				break;
			case R.id.returnTxt:
				// Finishing here means a fresh scan screen replaces this one rather than stacking
				// above it.
				startActivity(new Intent(this, RealNameScanActivity.class));
				finish();
				break;
			default:
				break;
		}
	}

	private void validate() {
		idName = idNameEdt.getText().toString();
		idNumber = idCodeEdt.getText().toString();
		expireAt = idValidityEdt.getText().toString();
		if (ValidateUtil.isEmpty(idName)) {
			ToastManager.makeToast(this, "身份证名不能为空");
			return;
		}
		if (ValidateUtil.isEmpty(idNumber)) {
			ToastManager.makeToast(this, "身份证号码不能为空");
			return;
		}
		if (ValidateUtil.isEmpty(expireAt)) {
			ToastManager.makeToast(this, "身份证有效期不能为空");
			return;
		}
		// Both times stay null unless the split yields parts. For example, "2015.01.01-2025.01.01"
		// gives start "2015.01.01" and end "2025.01.01". A value without a dash gives the whole
		// string as start and a null end, and "-" alone splits to an empty array, which leaves
		// both null.
		String startTime = null;
		String endTime = null;
		final String[] expireArray = expireAt.split("-");
		if (expireArray != null && expireArray.length != 0) {
			startTime = expireArray[0];
			if (expireArray.length > 1) {
				endTime = expireArray[1];
			}
		}
		String isLongTerm = "";
		// A period such as "2015.01.01-长期" sets the flag to "1", while its second part, "长期", is
		// still sent as the end time.
		if (expireAt.contains("长期")) {
			isLongTerm = "1";
		} else {
			isLongTerm = "0";
		}
		realNameAuth(isLongTerm, startTime, endTime);
	}

	/**
	 * Needs MyDataUtils.staffers to be set, since its user ID and staff ID are read without a null
	 * check. The image and staff ID entries are left out of the map when empty, while the start
	 * and end times are put even when null.
	 */
	private void realNameAuth(String isLongTerm, String startTime, String endTime) {
		final Map<String, String> map = new HashMap<String, String>();
		map.put("UserID", MyDataUtils.staffers.getUserID());
		map.put("Name", idName);
		map.put("IdCode", idNumber);
		if (!ValidateUtil.isEmpty(frontImg)) {
			map.put("IdentityID_P", frontImg);
		}
		if (!ValidateUtil.isEmpty(backImg)) {
			map.put("IdentityID_S", backImg);
		}
		map.put("Is_LongTerm", isLongTerm);
		map.put("StartTime", startTime);
		map.put("Effective0Time", endTime);
		if (!ValidateUtil.isEmpty(MyDataUtils.staffers.getStaffId())) {
			map.put("StaffId", MyDataUtils.staffers.getStaffId());
		}
		map.put("Sources", "SPB");
		// Touching outside cannot dismiss the dialog, so it stays until one of the two callbacks
		// closes it.
		final LoadingDialog loadingDialog = new LoadingDialog(IdInfoCommitActivity.this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		final HttpManager httpManager = HttpManager.newInstance();
		httpManager.execute(MyHttpRequest.buildHttpRequest(IdInfoCommitActivity.this, ApiConfig.RealNameAuth, map), CommonResponse.class, new HttpResponseCallback<CommonResponse>() {

			public void onSuccess(HttpResponse<CommonResponse> response) {
				loadingDialog.dismiss();
				IdInfoCommitActivity.this.startActivity(new Intent(IdInfoCommitActivity.this, IdCommitSuccessActivity.class));
				IdInfoCommitActivity.this.finish();
				// The staffer refresh is started with a null callback after this activity has
				// already been finished.
				StafferRequest.postStafferRequest(IdInfoCommitActivity.this, null);
			}

			public void onFailue(HttpResponse<CommonResponse> response) {
				ToastManager.makeToast(IdInfoCommitActivity.this, "身份认证失败");
				loadingDialog.dismiss();
			}
		});
	}
}
