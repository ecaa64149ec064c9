/*
 * Phone-and-SMS login step of the claim flow. The user enters a phone number, requests a
 * verification code, and then logs in with the phone as the user name and the code as the
 * password. A successful login replaces this page with ToClaimFragment. Two text watchers keep the
 * next button enabled only while both fields hold text, and a countdown timer runs on the code
 * button after each code is sent successfully.
 */
package com.kj.kdff.app.fragment.claim;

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
import com.kj.kdff.app.fragment.base.BaseFragment;
import com.kj.kdff.app.httputils.LoginRequest;
import com.kj.kdff.app.httputils.UserRequest;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.CountTimer;

import java.util.HashMap;
import java.util.Map;

public class ToClaimLoginFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Inflated once and reused, so typed values survive while this fragment instance lives.
     */
    private View rootView;

    private EditText edtPhone, edtVerifyCody;
    private TextView btnGetVerifyCode;
    private Button btnNext;

    //验证码倒计时
    private int millisInFuture = 60 * 1000;
    /**
     * With the line above, the countdown is 60000 ms at 1000 ms per tick, which gives 60 ticks
     * before the code button is usable again.
     */
    private int countDownInterval = 1000;
    /**
     * Built once in initView and bound to the code button; it is cancelled in onDestroy.
     */
    private CountTimer countTimer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.claim_login_fragment, null);
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        initView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancelling stops pending ticks from updating the button after the fragment is destroyed.
        if (countTimer != null) {
            countTimer.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        rootView.findViewById(R.id.claim_stipple).setOnClickListener(this);
        edtPhone = rootView.findViewById(R.id.edtPhone);
        edtPhone.addTextChangedListener(new PhoneTextWatcher());
        edtVerifyCody = rootView.findViewById(R.id.edtVerifyCody);
        edtVerifyCody.addTextChangedListener(new VerifyCodyTextWatcher());
        btnGetVerifyCode = rootView.findViewById(R.id.btnGetVerifyCode);
        btnGetVerifyCode.setOnClickListener(this);
        btnNext = rootView.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        // Starts disabled; only the two text watchers enable it, once both fields are non-empty.
        btnNext.setEnabled(false);

        // Fills the phone field with a stored account value when there is one, which also fires
        // the phone watcher.
        String account = SharedUtils.getString("", getActivity(), "account_key");
        if (!StringUtils.isEmpty(account)) {
            edtPhone.setText(account + "");
        }
        // The null check keeps a single timer even though initView runs on every onCreateView.
        if (countTimer == null) {
            countTimer = new CountTimer(millisInFuture, countDownInterval, getActivity(), null, btnGetVerifyCode);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.claim_stipple:
                getActivity().finish();
                break;
            case R.id.btnGetVerifyCode://获取验证码
                getGetVerifyCode();
                break;
            case R.id.btnNext://下一步，登录
                toLogin();
                break;
        }
    }


    /**
     * Checks that the phone is present and valid before asking for a code; the countdown starts
     * only in the success callback, so a failed send leaves the button free to retry.
     */
    private void getGetVerifyCode() {
        final String phone = edtPhone.getText().toString();
        if (ValidateUtil.isEmpty(phone)) {
            ToastManager.makeToast(getActivity(), "手机号码不能为空");
            return;
        }
        if (!ValidateUtil.isPhoneNum(phone)) {
            ToastManager.makeToast(getActivity(), "请输入正确的手机号码");
            return;
        }

        UserRequest.sendSms(getActivity(), phone, "202", new UserRequest.OnUserFinishedListener() {
            @Override
            public void onSuccess() {
                countTimer.start();
            }
        });
    }

    /**
     * Emptiness is checked for phone and code first, then the phone format; only input that passes
     * every check reaches login.
     */
    private void toLogin(){
        String phone = edtPhone.getText().toString();
        String smsCode = edtVerifyCody.getText().toString();
        if(ValidateUtil.isEmpty(phone)){
            ToastManager.makeToast(getActivity(),"手机号码不能为空");
            return;
        }
        if(ValidateUtil.isEmpty(smsCode)){
            ToastManager.makeToast(getActivity(),"手机验证码不能为空");
            return;
        }
        if(!ValidateUtil.isPhoneNum(phone)){
            ToastManager.makeToast(getActivity(),"请输入正确的手机号码");
        }else {
            login(phone,smsCode);
        }
    }
    /**
     * 登录
     */
    private void login(String phone, String VerifyCode) {
        Map<String, String> map = new HashMap<>();
        map.put("UserName", phone);
        map.put("Pwd", VerifyCode);
        map.put("Source", "SPB");
        LoginRequest.login(getActivity(), map, "1", new LoginRequest.OnLoginFinishListener() {
            @Override
            public void onSuccess() {
                orf.onReplaceFm(ToClaimFragment.getInstance(), ToClaimFragment.class.getSimpleName(), true);
            }
        },false);
    }



    /**
     * The phone field watcher; its twin below watches the code field. Each one enables the button
     * only when the other field is also non-empty, and disables it whenever its own field becomes
     * empty.
     */
    private class PhoneTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!ValidateUtil.isEmpty(s)) {
                if (!ValidateUtil.isEmpty(edtVerifyCody.getText().toString())) {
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
        }
    }

    private class VerifyCodyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!ValidateUtil.isEmpty(s)) {
                if (!ValidateUtil.isEmpty(edtPhone.getText().toString())) {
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
        }
    }
}
