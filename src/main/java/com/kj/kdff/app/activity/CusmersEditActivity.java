/*
 * Edits a customer's company name, label and remark. A Customer passed as the serializable extra
 * "Customer" fills the fields and preselects the matching label. The spinner keeps type in step
 * with the chosen entry of a fixed label list, and a text watcher keeps a remark length counter.
 * Saving sends the non-empty fields with the customer ID and a stored auth token through
 * HttpManager. A reply code of "0" closes the screen; anything else shows a toast.
 */
package com.kj.kdff.app.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.caldeto.mylib.common.SharedUtils;
import com.caldeto.mylib.common.StringUtils;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.bean.response.CustomersResponse;
import com.kj.kdff.app.bean.response.base.CommonResponse;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.LoadingDialog;
import com.kj.kdff.http.HttpManager;
import com.kj.kdff.http.callback.HttpResponseCallback;
import com.kj.kdff.http.model.HttpRequest;
import com.kj.kdff.http.model.HttpResponse;

import java.util.HashMap;
import java.util.Map;

public class CusmersEditActivity extends BaseActivity implements View.OnClickListener{
	private TextView customerNameTxt;//客户名称
	private TextView customerPhoneTxt;//客户手机号码
	private EditText remarkEdt;//客户备注
	private Spinner spinner;
	private TextView txtNum;
	private TextView txtCompanyName;
	/**
	 * Label last chosen in the spinner; sent as CustomerLabel when not empty.
	 */
	private String type;

	/**
	 * Spinner positions are indexes into this array, so onItemSelected and the label lookup in
	 * initData both depend on this order.
	 */
	private static final String[] CUSTOMER_TYPE = {"公司","工厂","微商","批发商","电商","其他"};

	@Override
	protected int setContentViewId() {
		return R.layout.activity_cusmers_remak;
	}

	@Override
	protected void initView() {
		this.setTitle("编辑客户信息");
		StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.color_top_back_blue),false);
		Button saveBtn = (Button) findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(this);

		customerNameTxt = (TextView) this.findViewById(R.id.customerNameTxt);
		customerPhoneTxt = (TextView) this.findViewById(R.id.customerPhoneTxt);
		remarkEdt = (EditText) findViewById(R.id.remarkEdt);
		remarkEdt.addTextChangedListener(new MyTextWatcher());
		txtNum = (TextView) this.findViewById(R.id.txt_num);
		txtCompanyName = (TextView) this.findViewById(R.id.txt_company_name);

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.my_spinner_item, CUSTOMER_TYPE);
		//为适配器设置下拉列表下拉时的菜单样式。
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner = (Spinner) this.findViewById(R.id.spinner);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is built from CUSTOMER_TYPE, so position maps straight to the label.
				type = CUSTOMER_TYPE[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				CommUtils.log("");
			}
		});
		spinner.setSelection(0);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			CustomersResponse.Customer customer = (CustomersResponse.Customer) intent.getSerializableExtra("Customer");
			if(customer != null) {
				customerID = customer.getCustomerID();
				customerNameTxt.setText(customer.getLinkMan());
				customerPhoneTxt.setText(customer.getPhone());
				txtCompanyName.setText(customer.getCompanyName());
				remarkEdt.setText(customer.getRemark());
				String sLabel = customer.getCustomerLabel();
				// Exact, case-sensitive match; e.g. "工厂" selects index 1, while a label not in the
				// list leaves the selection at index 0.
				if(!StringUtils.empty(sLabel)){
					for(int i=0;i<CUSTOMER_TYPE.length;i++){
						if(sLabel.equals(CUSTOMER_TYPE[i])){
							spinner.setSelection(i);
							break;
						}
					}
				}
			}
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

	/**
	 * Set only from the Intent's Customer, yet put into the request map on every save, null or
	 * not.
	 */
	private String customerID;//要更新的客户ID
	private void saveRemark() {
		String companyName = txtCompanyName.getText().toString();
		String remark = remarkEdt.getText().toString();
		String tel = customerPhoneTxt.getText().toString();
		Map<String, String> map = new HashMap<String, String>();
		// Only CustomerID is always included; each other field is sent only when non-empty, so a
		// cleared remark is left out of the request.
		map.put("CustomerID", customerID);
		if(!ValidateUtil.isEmpty(tel)){
			map.put("Phone", tel);
		}
		if(!ValidateUtil.isEmpty(companyName)){
			map.put("CompanyName", companyName);
		}
		if(!ValidateUtil.isEmpty(type)){
			map.put("CustomerLabel", type);
		}
		if(!ValidateUtil.isEmpty(remark)){
			map.put("Remark", remark);
		}
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.show();
		// The token is read from shared preferences file "wdb_spb", key "token", and sent as the
		// auth header.
		String loginToken = SharedUtils.getString("wdb_spb", this, "token");
		HttpRequest httpRequest = new HttpRequest.Builder()
				.setUrl(ApiConfig.UpdateInfo)
				.addHeader("auth", loginToken)
				.setModel(map)
				.build();
		HttpManager.newInstance()
				.setDebugMode(true)
				.execute(httpRequest, CommonResponse.class, new HttpResponseCallback<CommonResponse>() {
					@Override
					public void onSuccess(HttpResponse<CommonResponse> httpResponse) {
						CommonResponse entity = httpResponse.getModel();
						// Only code "0" counts as saved. A null body or any other code shows the
						// failure toast and keeps the screen open.
						if (entity != null && "0".equals(entity.getCode())) {
							ToastManager.makeToast(CusmersEditActivity.this, "保存成功。");
							CusmersEditActivity.this.finish();
						} else {
							ToastManager.makeToast(CusmersEditActivity.this, "保存失败。");
						}
						// The dismiss runs after either branch, so the loading dialog is closed in
						// both cases.
						dialog.dismiss();
					}
					@Override
					public void onFailue(HttpResponse<CommonResponse> httpResponse) {
						ToastManager.makeToast(CusmersEditActivity.this, ""+httpResponse.getMessage());
						dialog.dismiss();
					}
				});
	}

	private class MyTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			CommUtils.log("");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Shows the current length over 50, e.g. 12 characters gives "12/50"; in this code the
			// 50 is only display text.
			if(!ValidateUtil.isEmpty(s)){
				txtNum.setText(s.length()+"/50");
			}else{
				txtNum.setText("0/50");
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			CommUtils.log("");
		}

	}
}
