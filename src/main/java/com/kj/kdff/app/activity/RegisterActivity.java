/*
 * Registers a new account from a phone number, an SMS verification code and a password, then signs
 * the user straight in. Tapping the code button validates the phone and asks UserRequest.sendSms
 * for a code, and the countdown starts only once that request succeeds. Two text watchers keep the
 * next button enabled only while both the phone and code fields hold text. Tapping next runs
 * processRegister, whose checks gate register. register posts to ApiConfig.Register and on success
 * calls LoginRequest.login with the same phone and password, saving the phone locally once that
 * login also succeeds.
 */
package com.kj.kdff.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.caldeto.mylib.common.SharedUtils;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseFragmentActivity;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.httputils.LoginRequest;
import com.kj.kdff.app.httputils.UserRequest;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.CountTimer;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener {
    private EditText edtPhone;
    private EditText edtVerifyCody;
    private TextView btnGetVerifyCode;
    private EditText edtPassword;
    private Button btnNext;
    /**
     * The password read in processRegister is kept here because the register callbacks read it
     * again for the follow-up login.
     */
    private String pwd;
    /**
     * Built once in onCreate, started only after a code has been sent, and cancelled in onDestroy.
     */
    private CountTimer countTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application.addActivity(this);
        setContentView(R.layout.register_fragment);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
        initView();
        // Created after initView because it is handed btnGetVerifyCode, which stays null until
        // initView has looked it up; the arguments are 60000 and 1000 milliseconds.
        countTimer = new CountTimer(60000, 1000, this, null, btnGetVerifyCode);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onCreate reached the line that
        // creates the timer.
        if (countTimer != null) {
            countTimer.cancel();
        }
        application.removeActivity(this);
    }

    private void initView() {
        edtPhone = (EditText) findViewById(R.id.edtPhone);
        edtPhone.addTextChangedListener(new PhoneTextWatcher());
        edtVerifyCody = (EditText) findViewById(R.id.edtVerifyCody);
        edtVerifyCody.addTextChangedListener(new VerifyCodyTextWatcher());
        btnGetVerifyCode = (TextView) findViewById(R.id.btnGetVerifyCode);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnGetVerifyCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        // Starts disabled, and only the text watchers enable it once phone and code both contain
        // text; the password plays no part in that, so processRegister must still validate it.
        btnNext.setEnabled(false);
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.backLayout);
        backLayout.setOnClickListener(this);
    }

    /**
     * Checks run in a fixed order and only the first failure is toasted: empty phone, malformed
     * phone, empty code, empty password, then password length. For example, a valid phone and code
     * with the password "abc12" (5 characters) stops at the length check, and register is never
     * called.
     */
    private void processRegister() {
        final String phone = edtPhone.getText().toString();
        String smsCode = edtVerifyCody.getText().toString();
        pwd = edtPassword.getText().toString();
        if (ValidateUtil.isEmpty(phone)) {
            ToastManager.makeToast(this, "手机号码不能为空");
        } else if (!ValidateUtil.isPhoneNum(phone)) {
            ToastManager.makeToast(this, "请输入正确的手机号码");
        } else if (ValidateUtil.isEmpty(smsCode)) {
            ToastManager.makeToast(this, "短信验证码不能为空");
        } else if (ValidateUtil.isEmpty(pwd)) {
            ToastManager.makeToast(this, "密码不能为空");
        } else if (pwd.length() < 6) {
            ToastManager.makeToast(this, "密码至少6位");
        } else {
            register(phone, smsCode);
        }
    }

    /**
     * Sends UserName, Pwd and ValidateCode with a fixed Source of "SPB"; phone is captured by the
     * anonymous callbacks below, so it must stay effectively final.
     */
    private void register(String phone, String smsCode) {
        Map<String, String> map = new HashMap<>();
        map.put("UserName", phone);
        map.put("Pwd", pwd);
        map.put("ValidateCode", smsCode);
        map.put("Source", "SPB");
        HttpCommom.processCommom(this, true, ApiConfig.Register, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                // The login map repeats UserName, Pwd and Source but leaves out ValidateCode.
                Map<String, String> map = new HashMap<>();
                map.put("UserName", phone);
                map.put("Pwd", pwd);
                map.put("Source", "SPB");
                //调用登录接口
                LoginRequest.login(RegisterActivity.this, map, "0", new LoginRequest.OnLoginFinishListener() {
                    @Override
                    public void onSuccess() {
                        // The phone is saved under "account_key" only after login also succeeds,
                        // so a registration whose login fails saves nothing here.
                        SharedUtils.putString(RegisterActivity.this,
                                "account_key", phone);
                    }
                }, true);
            }

            @Override
            public void onFailed(String message) {
                // A failed registration is only logged; this callback shows no toast itself.
                CommUtils.log(message);
            }
        });
    }

    /**
     * 获取短信验证码
     */
    private void getGetVerifyCode() {
        // Only the phone is validated before a code is requested, using the same two checks as
        // processRegister.
        final String phone = edtPhone.getText().toString();
        if (ValidateUtil.isEmpty(phone)) {
            ToastManager.makeToast(this, "手机号码不能为空");
        } else if (!ValidateUtil.isPhoneNum(phone)) {
            ToastManager.makeToast(this, "请输入正确的手机号码");
        } else {
            UserRequest.sendSms(this, phone, "201", new UserRequest.OnUserFinishedListener() {
                @Override
                public void onSuccess() {
                    // The countdown starts only on a successful send, so a failed request does not
                    // start it.
                    countTimer.start();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backLayout:
                finish();
                break;
            case R.id.btnGetVerifyCode:
                getGetVerifyCode();
                break;
            case R.id.btnNext:
                processRegister();
                break;
            default:
                break;
        }
    }

    /**
     * Enables next when the phone becomes non-empty while the code field already has text, and
     * greys it out and disables it when the phone is cleared. Typing a phone while the code is
     * still empty changes nothing, so the button keeps whatever state it had.
     */
    private class PhoneTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
            CommUtils.log("beforeTextChanged");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (!ValidateUtil.isEmpty(s)) {
                String verifyCodyStr = edtVerifyCody.getText().toString();
                if (!ValidateUtil.isEmpty(verifyCodyStr)) {
                    btnNext.setBackgroundResource(R.drawable.button_commom_blue);
                    btnNext.setTextColor(getResources().getColor(R.color.color_white));
                    btnNext.setEnabled(true);
                }
            } else {
                btnNext.setBackgroundResource(R.drawable.button_commom_gray);
                btnNext.setTextColor(getResources().getColor(R.color.color_gray));
                btnNext.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            CommUtils.log("afterTextChanged");
        }

    }

    /**
     * Mirrors PhoneTextWatcher with the two fields swapped; if the two drift apart, the button
     * state will depend on which field was edited last.
     */
    private class VerifyCodyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
            CommUtils.log("beforeTextChanged");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (!ValidateUtil.isEmpty(s)) {
                String phone = edtPhone.getText().toString();
                if (!ValidateUtil.isEmpty(phone)) {
                    btnNext.setBackgroundResource(R.drawable.button_commom_blue);
                    btnNext.setTextColor(getResources().getColor(R.color.color_white));
                    btnNext.setEnabled(true);
                }
            } else {
                btnNext.setBackgroundResource(R.drawable.button_commom_gray);
                btnNext.setTextColor(getResources().getColor(R.color.color_gray));
                btnNext.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            CommUtils.log("afterTextChanged");
        }

    }
}
