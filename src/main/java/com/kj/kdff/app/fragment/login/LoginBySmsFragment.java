/*
 * SMS-code login screen: requests a code for the entered phone through UserRequest.sendSms, starts
 * a 60-second CountTimer tied to the get-code view only when the send succeeds, and logs in
 * through LoginRequest with "1" as the type and the code in the Pwd field. The login button is
 * enabled by two watchers that each require both fields to be non-empty. As on the password
 * screen, the last successful account is prefilled from "account_key" and updated after login.
 * onDestroy cancels the timer.
 */
package com.kj.kdff.app.fragment.login;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caldeto.mylib.common.SharedUtils;
import com.caldeto.mylib.common.StringUtils;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.httputils.LoginRequest;
import com.kj.kdff.app.httputils.UserRequest;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.CountTimer;

import java.util.HashMap;
import java.util.Map;

public class LoginBySmsFragment extends Fragment implements View.OnClickListener {

  private ProgressDialog pd;

  /**
   * Cached across onCreateView calls, so the parent check below is needed before the view is
   * returned again.
   */
  private View rootView;
  private TextView btnGetVerifyCode;
  private Button btnLogin;
  private EditText edtPhone;
  private EditText edtVerifyCody;

  /**
   * 60 * 1000 = 60000 ms in total, which gives 60 ticks at the 1000 ms interval below.
   */
  private int millisInFuture = 60 * 1000;// 60秒
  private int countDownInterval = 1000;// 间隔为1秒
  private CountTimer countTimer;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_login_sms, null);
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
    edtVerifyCody = (EditText) rootView.findViewById(R.id.edtVerifyCody);
    edtVerifyCody.addTextChangedListener(new VerifyCodyTextWatcher());
    btnGetVerifyCode = (TextView) rootView.findViewById(R.id.btnGetVerifyCode);
    btnGetVerifyCode.setOnClickListener(this);
    btnLogin = (Button) rootView.findViewById(R.id.btnLogin);
    btnLogin.setOnClickListener(this);
    btnLogin.setEnabled(false);
    // Prefills the account that the login success callback stored under the same key.
    String account = SharedUtils.getString("",getActivity() , "account_key");
	  if(!StringUtils.isEmpty(account)){
		  edtPhone.setText(account + "");
	  }
    // Built here but started only from the sendSms success callback in getGetVerifyCode.
    countTimer = new CountTimer(millisInFuture, countDownInterval,getActivity(),null,btnGetVerifyCode);
  }

  /**
   * 获取验证码
   */
  private void getGetVerifyCode() {
    final String phone = edtPhone.getText().toString();

    // The phone must be non-empty and pass isPhoneNum; unlike the password screen, no account is
    // exempt from the format check.
    if (ValidateUtil.isEmpty(phone)) {
      ToastManager.makeToast(getActivity(), "手机号码不能为空");
    } else if (!ValidateUtil.isPhoneNum(phone)) {
      ToastManager.makeToast(getActivity(), "请输入正确的手机号码");
    } else {
      // 发送验证码
      UserRequest.sendSms(getActivity(), phone, "202",new UserRequest.OnUserFinishedListener() {
				@Override
				public void onSuccess() {
					countTimer.start();
				}
			});
    }
  }


  @Override
  public void onDestroy() {
    // The null check covers destruction before initView has created the timer; cancelling stops
    // further ticks on a view that is no longer in use.
    if(countTimer!=null){
      countTimer.cancel();
    }
    super.onDestroy();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.btnGetVerifyCode:
      getGetVerifyCode();
      break;
    case R.id.btnLogin:
      toLogin();
      break;
    default:
      break;
    }
  }

  /**
   * 登录
   */
  private void toLogin() {
    final String phone = edtPhone.getText().toString();
    final String smsCode = edtVerifyCody.getText().toString();
    // The code is only checked for being non-empty; its length and content are left to the server.
    if (ValidateUtil.isEmpty(phone)) {
      ToastManager.makeToast(getActivity(), "手机号码不能为空");
    } else if (ValidateUtil.isEmpty(smsCode)) {
      ToastManager.makeToast(getActivity(), "手机验证码不能为空");
    } else if (!ValidateUtil.isPhoneNum(phone)) {
      ToastManager.makeToast(getActivity(), "请输入正确的手机号码");
    } else {
      login(phone, smsCode);
    }
  }

  /**
   * 登录
   */
  private void login(final String phone, String smsCode) {
    Map<String, String> map = new HashMap<String, String>();
    map.put("UserName", phone);
    map.put("Pwd", smsCode);
    map.put("Source", "SPB");
    // The account is stored only after a successful login, in the same key that initView reads.
    LoginRequest.login(getActivity(), map, "1",new LoginRequest.OnLoginFinishListener() {
			@Override
			public void onSuccess() {
				SharedUtils.putString(getActivity(), "account_key",phone);
			}
		}, true);
  }

  @SuppressLint("HandlerLeak")
  private class PhoneTextWatcher implements TextWatcher{

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // The button is enabled only when both fields are non-empty, with no length rule. An empty
      // phone disables it; a non-empty phone with an empty code leaves the state unchanged.
      if(ValidateUtil.isEmpty(s)){
        btnLogin.setBackgroundResource(R.drawable.button_commom_gray);
        btnLogin.setTextColor(getResources().getColor(R.color.color_gray));
        btnLogin.setEnabled(false);
      }else{
        String checkCode = edtVerifyCody.getText().toString();
        if(!ValidateUtil.isEmpty(checkCode)){
          btnLogin.setBackgroundResource(R.drawable.button_commom_blue);
          btnLogin.setTextColor(getResources().getColor(R.color.color_white));
          btnLogin.setEnabled(true);
        }
      }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
  }
  private class VerifyCodyTextWatcher implements TextWatcher{

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // The mirror of the phone watcher: an empty code disables the button, and a non-empty code
      // enables it only if the phone field has text.
      if(ValidateUtil.isEmpty(s)){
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

    }
  }
}
