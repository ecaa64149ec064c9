/*
 * Runs the phone registration screen: the user types a phone number, an SMS code and a password,
 * asks for the code, then submits. Clicks go through onClick to getGetVerifyCode, which sends the
 * SMS and starts the countdown on success, or to processRegister, which checks the input locally
 * and then calls register. register posts to ApiConfig.Register and, on success, logs in with the
 * same phone and password. Two text watchers enable the Next button when phone and code are both
 * non-empty and disable it whenever either becomes empty. The static instance keeps its inflated
 * view, so initView must cope with being run again on the same views.
 */
package com.kj.kdff.app.fragment.register;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldeto.mylib.common.SharedUtils;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.fragment.base.BaseFragment;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.httputils.LoginRequest;
import com.kj.kdff.app.httputils.UserRequest;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.CountTimer;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the one instance getInstance hands out. It is cleared when that instance is destroyed;
     * until then its views and fields carry over between uses.
     */
    private static RegisterFragment fragment;
    private EditText edtPhone, edtVerifyCody, edtPassword;
    private TextView btnGetVerifyCode;
    private CountTimer countTimer;
    private Button btnNext;
    private View rootView;
    /**
     * Set by processRegister and read again inside register's response callback, so the login uses
     * the password from the latest submit at the moment the response arrives.
     */
    private String pwd;

    public static RegisterFragment getInstance() {
        if (fragment == null) {
            fragment = new RegisterFragment();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's layout_ attributes are not resolved
        // against the container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.register_fragment, null);
        }
        // A kept rootView may still hang in the previous container; a View can have only one
        // parent, so returning it while still attached would make the framework throw
        // IllegalStateException when it adds the view.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every view creation, so the fields always point at the views of the returned
        // rootView.
        initView();
        return rootView;
    }

    private void initView() {
        // A reused rootView already carries its watchers, so they are added on the first pass only.
        boolean firstInit = edtPhone == null;
        edtPhone = (EditText) rootView.findViewById(R.id.edtPhone);
        if (firstInit) {
            edtPhone.addTextChangedListener(new PhoneTextWatcher());
        }
        edtVerifyCody = (EditText) rootView.findViewById(R.id.edtVerifyCody);
        if (firstInit) {
            edtVerifyCody.addTextChangedListener(new VerifyCodyTextWatcher());
        }
        btnGetVerifyCode = (TextView) rootView
                .findViewById(R.id.btnGetVerifyCode);

        edtPassword = (EditText) rootView.findViewById(R.id.edtPassword);
        btnNext = (Button) rootView.findViewById(R.id.btnNext);
        // setOnClickListener replaces any earlier listener, so repeating these calls on a reused
        // view is harmless.
        btnGetVerifyCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        // Disabled on every pass, even when a reused view still shows text; the watchers enable it
        // again on the next edit.
        btnNext.setEnabled(false);

        LinearLayout backLayout = (LinearLayout) rootView
                .findViewById(R.id.backLayout);
        backLayout.setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 1 * 60 * 1000 = 60000 ms with 1000 ms ticks gives a 60-second countdown. This runs after
        // onCreateView, so btnGetVerifyCode is already set. The timer is made once: a recreated
        // view reuses rootView and its button, so a running countdown simply carries on.
        int millisInFuture = 1 * 60 * 1000;
        int countDownInterval = 1000;
        if (countTimer == null) {
            countTimer = new CountTimer(millisInFuture, countDownInterval,
                    getActivity(), null, btnGetVerifyCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemKeyboard();
    }

    private void processRegister() {
        String phone = edtPhone.getText().toString();
        String smsCode = edtVerifyCody.getText().toString();
        // Stored before the checks, so pwd changes even when validation stops the submit.
        pwd = edtPassword.getText().toString();
        // Checks run in order and the first failure shows its toast and returns. For example,
        // phone "" stops here, while a valid phone with code "1234" and password "12345" (length
        // 5) stops at the length check; "123456" passes.
        if (ValidateUtil.isEmpty(phone)) {
            ToastManager.makeToast(getActivity(), "手机号码不能为空");
            return;
        }
        if (!ValidateUtil.isPhoneNum(phone)) {
            ToastManager.makeToast(getActivity(), "请输入正确的手机号码");
            return;
        }
        if (ValidateUtil.isEmpty(smsCode)) {
            ToastManager.makeToast(getActivity(), "短信验证码不能为空");
            return;
        }

        if (ValidateUtil.isEmpty(pwd)) {
            ToastManager.makeToast(getActivity(), "密码不能为空");
            return;
        }

        if (pwd.length() < 6) {
            ToastManager.makeToast(getActivity(), "密码至少6位");
            return;
        }

        // smsCode is passed along; the password travels through the pwd field.
        register(phone, smsCode);
    }

    /**
     * On registration success, logs in with the same phone and password while the screen is still
     * attached. The phone is saved under
     * "account_key" only after that login succeeds. onFailed only logs.
     */
    private void register(final String phone, String smsCode) {
        // Captured now because by the time the login finishes the fragment may be detached and
        // getActivity() would return null; the saved phone still needs a context.
        final Context appContext = getActivity().getApplicationContext();
        Map<String, String> map = new HashMap<String, String>();
        map.put("UserName", phone);
        map.put("Pwd", pwd);
        map.put("ValidateCode", smsCode);
        map.put("Source", "SPB");
        HttpCommom.processCommom(getActivity(), true, ApiConfig.Register, map, new HttpCommom.HttpResponseListener() {

            @Override
            public void onSuccess(String json) {
                // The login needs the activity, so none follows once the screen has been left.
                if (getActivity() == null) {
                    return;
                }
                // 注册成功后自动登录
                Map<String, String> map = new HashMap<String, String>();
                // Same phone and pwd as the registration, but without ValidateCode.
                map.put("UserName", phone);
                map.put("Pwd", pwd);
                map.put("Source", "SPB");
                LoginRequest.login(getActivity(), map, "0",
                        new LoginRequest.OnLoginFinishListener() {

                            @Override
                            public void onSuccess() {
                                // Runs only after the automatic login succeeds; a failed login
                                // leaves "account_key" untouched.
                                SharedUtils.putString(appContext,
                                        "account_key",
                                        phone);
                            }

                        }, true);
            }

            @Override
            public void onFailed(String message) {
                // A failed registration only logs its message; no toast is shown here.
                CommUtils.log(message);
            }
        });
    }

    private void getGetVerifyCode() {
        String phone = edtPhone.getText().toString();
        // Only the phone is needed to request a code; it gets the same two checks as
        // processRegister.
        if (ValidateUtil.isEmpty(phone)) {
            ToastManager.makeToast(getActivity(), "手机号码不能为空");
            return;
        }
        if (!ValidateUtil.isPhoneNum(phone)) {
            ToastManager.makeToast(getActivity(), "请输入正确的手机号码");
            return;
        }

        UserRequest.sendSms(getActivity(), phone, "201",
                new UserRequest.OnUserFinishedListener() {

                    @Override
                    public void onSuccess() {
                        // countTimer exists by now because onActivityCreated runs before the view
                        // can take a click. The countdown starts only after the server accepts the
                        // request, so a failed send leaves the button usable.
                        countTimer.start();
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the button and backLayout set this fragment as their listener in
        // initView.
        switch (v.getId()) {
            case R.id.btnGetVerifyCode:
                getGetVerifyCode();
                break;

            case R.id.btnNext:
                processRegister();
                break;

            case R.id.backLayout:
                // Closes the whole hosting activity rather than popping a fragment.
                getActivity().finish();
                break;

            default:
                break;
        }
    }

    private class VerifyCodyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            CommUtils.log("beforeTextChanged");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Any change that leaves the code empty turns Next gray and disables it.
            if (ValidateUtil.isEmpty(s)) {
                btnNext.setBackgroundResource(R.drawable.button_commom_gray);
                btnNext.setTextColor(getResources().getColor(R.color.color_gray));
                btnNext.setEnabled(false);
            } else {
                // With code "1" and a non-empty phone, Next turns blue and is enabled; with an
                // empty phone nothing changes, so it stays disabled.
                if (!ValidateUtil.isEmpty(edtPhone.getText().toString())) {
                    btnNext.setBackgroundResource(R.drawable.button_commom_blue);
                    btnNext.setTextColor(getResources().getColor(R.color.color_white));
                    btnNext.setEnabled(true);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            CommUtils.log("afterTextChanged");
        }

    }

    private class PhoneTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            CommUtils.log("beforeTextChanged");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Mirror of VerifyCodyTextWatcher with the two fields swapped: an empty phone disables
            // Next, and a non-empty phone enables it only when the code is also non-empty.
            if (ValidateUtil.isEmpty(s)) {
                btnNext.setBackgroundResource(R.drawable.button_commom_gray);
                btnNext.setTextColor(getResources().getColor(R.color.color_gray));
                btnNext.setEnabled(false);
            } else {
                if (!ValidateUtil.isEmpty(edtVerifyCody.getText().toString())) {
                    btnNext.setBackgroundResource(R.drawable.button_commom_blue);
                    btnNext.setTextColor(getResources().getColor(R.color.color_white));
                    btnNext.setEnabled(true);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            CommUtils.log("afterTextChanged");
        }

    }

    @Override
    public void onDestroy() {
        // Stops the countdown that getGetVerifyCode started.
        if (countTimer != null) {
            countTimer.cancel();
        }
        // Clears the static only if it still points at this object, so a newer instance from
        // getInstance is not dropped; the next getInstance then builds a fresh fragment, view and
        // timer.
        if (fragment == this) {
            fragment = null;
        }
        super.onDestroy();
    }

}
