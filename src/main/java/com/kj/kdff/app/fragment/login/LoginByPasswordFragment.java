/*
 * Password login screen: keeps the login button disabled until both fields pass the watcher
 * checks, validates the input again on tap, and sends the credentials through LoginRequest with
 * "0" as the login type argument. The account of the last successful login is saved under
 * "account_key" and prefilled when the view is created. The two TextWatchers apply the same enable
 * rule from each side: each one checks its own field's text and reads the other field.
 */
package com.kj.kdff.app.fragment.login;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.caldeto.mylib.common.SharedUtils;
import com.caldeto.mylib.common.StringUtils;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.httputils.LoginRequest;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.ToastManager;

import java.util.HashMap;
import java.util.Map;

public class LoginByPasswordFragment extends Fragment implements View.OnClickListener {
	/**
	 * Cached across onCreateView calls, so the view and its field contents survive being detached
	 * and reattached.
	 */
	private View rootView;

	private EditText edtPhone;
	private EditText edtPassword;
	private Button btnLogin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_login_password, null);
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		initView();
		return rootView;
	}

	private void initView() {
		edtPhone = (EditText) rootView.findViewById(R.id.edtPhone);
		edtPhone.addTextChangedListener(new PhoneTextWatcher());
		edtPassword = (EditText) rootView.findViewById(R.id.edtPassword);
		edtPassword.addTextChangedListener(new PasswordTextWatcher());
		btnLogin = (Button) rootView.findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
		// Starts disabled; only the watchers turn it on. Prefilling the phone below fires
		// PhoneTextWatcher, but with an empty password the button stays disabled.
		btnLogin.setEnabled(false);
		//get the account information
		String account = SharedUtils.getString("", getActivity(), "account_key");
		if(!StringUtils.isEmpty(account)){
			edtPhone.setText(String.format("%s",account));
		}
	}

	/**
	 * 登录
	 */
	private void toLogin() {
		String phone = edtPhone.getText().toString();
		String password = edtPassword.getText().toString();

		// Checks run in this order: empty phone, empty password, phone format, password length.
		// Example: phone "799999" with password "abc123" skips the phone format check and goes on
		// to the length check.
		if (ValidateUtil.isEmpty(phone)) {
			ToastManager.makeToast(getActivity(), "手机号码不能为空");
		} else if (ValidateUtil.isEmpty(password)) {
			ToastManager.makeToast(getActivity(), "密码不能为空");
		} else if (!"799999".equalsIgnoreCase(phone)&&!ValidateUtil.isPhoneNum(phone)) {
			ToastManager.makeToast(getActivity(), "请输入正确的手机号码");
		} else {
			// A password that fails isLessThanSix gets a toast; any other password goes on to
			// login.
			if(ValidateUtil.isLessThanSix(password)){
				ToastManager.makeToast(getActivity(), "密码不能少于6位");
			}else{
				login(phone, password);
			}
		}
	}

	/**
	 * 登录
	 */
	private void login(final String phone, String password) {
		// The request carries UserName, Pwd and a fixed Source; the SMS screen builds the same map
		// but puts the SMS code in Pwd and passes "1" instead of "0".
		Map<String, String> map = new HashMap<String, String>();
		map.put("UserName", phone);
		map.put("Pwd", password);
		map.put("Source", "SPB");
		LoginRequest.login(getActivity(), map, "0",new LoginRequest.OnLoginFinishListener() {
			@Override
			public void onSuccess() {
				// The account is saved only on success, so a failed login does not replace the
				// prefilled account.
				SharedUtils.putString(getActivity(), "account_key",phone);
			}
		}, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			toLogin();
			break;
		default:
			break;
		}
	}
	private class PhoneTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			CommUtils.log("");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// A phone shorter than 6 characters always disables the button. A phone of 6 or more
			// characters enables it only if the password is non-empty; with an empty password the
			// state is left unchanged. Example: with password "abc" already typed, entering a
			// phone of 11 digits enables the button even though the password is short, and toLogin
			// then rejects it.
			if(ValidateUtil.isEmpty(s)||s.length()<6){
				btnLogin.setBackgroundResource(R.drawable.button_commom_gray);
				btnLogin.setTextColor(getResources().getColor(R.color.color_gray));
				btnLogin.setEnabled(false);
			}else{
				String checkCode = edtPassword.getText().toString();
				if(!ValidateUtil.isEmpty(checkCode)){
					btnLogin.setBackgroundResource(R.drawable.button_commom_blue);
					btnLogin.setTextColor(getResources().getColor(R.color.color_white));
					btnLogin.setEnabled(true);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			CommUtils.log("");
		}
	}
	private class PasswordTextWatcher implements  TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			CommUtils.log("");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The same rule seen from the password side: a password under 6 characters disables
			// the button, and a longer one enables it only when the phone field is non-empty.
			if(ValidateUtil.isEmpty(s)||s.length()<6){
				btnLogin.setBackgroundResource(R.drawable.button_commom_gray);
				btnLogin.setTextColor(getResources().getColor(R.color.color_gray));
				btnLogin.setEnabled(false);
			}else{
				String phone = edtPhone.getText().toString();
				if(!ValidateUtil.isEmpty(phone)){
					btnLogin.setBackgroundResource(R.drawable.button_commom_blue);
					btnLogin.setTextColor(getResources().getColor(R.color.color_white));
					btnLogin.setEnabled(true);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			CommUtils.log("");
		}
	}
}
