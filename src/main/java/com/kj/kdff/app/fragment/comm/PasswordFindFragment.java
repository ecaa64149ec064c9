/*
 * Runs a password-reset screen: it fills in the phone number from MyDataUtils.staffers when a tel
 * is known, requests an SMS code, then submits the phone, code and new password. A successful SMS
 * request starts countTimer, which is built with the code button. A successful reset finishes the
 * activity. countTimer is created in onActivityCreated after the views exist and cancelled in
 * onDestroy. Like CompanyFragment, one instance is shared through getInstance.
 */
package com.kj.kdff.app.fragment.comm;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.fragment.base.BaseFragment;
import com.kj.kdff.app.httputils.UserRequest;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.CountTimer;

@SuppressLint("HandlerLeak")
public class PasswordFindFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static PasswordFindFragment fragment;
    private static final String TAG = PasswordFindFragment.class.getSimpleName();
    private View rootView;
    private EditText edtPhone;//手机号码
    private EditText edtVerifyCody;//验证码
    private TextView btnGetVerifyCode;
    private EditText edtNewPassword;//密码
    private Button btnNext;//下一步

    private String guid;
    private LinearLayout backLayout;
    private CountTimer countTimer;
    /**
     * 发送短信等待
     */
    private int millisInFuture = 60 * 1000;
    private int countDownInterval = 1000;
    private ProgressDialog pd;

    public static PasswordFindFragment getInstance() {
        if (fragment == null) {
            fragment = new PasswordFindFragment();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated once; later calls reuse the tree and detach it from any old parent before
        // returning it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_password_find, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        initView();
        return rootView;
    }

    private void initView() {
        edtPhone = (EditText) rootView.findViewById(R.id.edtPhone);
        //当前手机号码
        if (MyDataUtils.staffers != null) {
            String tel = MyDataUtils.staffers.getTel();
            if (!ValidateUtil.isEmpty(tel)) {
                edtPhone.setText(tel);
            }
        }
        edtVerifyCody = (EditText) rootView.findViewById(R.id.edtVerifyCody);
        btnGetVerifyCode = (TextView) rootView.findViewById(R.id.btnGetVerifyCode);
        btnNext = (Button) rootView.findViewById(R.id.btnNext);
        btnGetVerifyCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        backLayout = (LinearLayout) rootView.findViewById(R.id.backLayout);
        backLayout.setOnClickListener(this);
        edtNewPassword = (EditText) rootView.findViewById(R.id.edtNewPassword);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here because btnGetVerifyCode is assigned in onCreateView, which runs first;
        // getGetVerifyCode's success callback depends on this field.
        countTimer = new CountTimer(millisInFuture, countDownInterval, getActivity(), null, btnGetVerifyCode);
    }


    private void getGetVerifyCode() {
        String phone = edtPhone.getText().toString();
        // The number is checked for emptiness and then format before any request, and the first
        // failure shows a toast and stops.
        if (ValidateUtil.isEmpty(phone)) {
            ToastManager.makeToast(getActivity(), "手机号码不能为空");
            return;
        }
        if (!ValidateUtil.isPhoneNum(phone)) {
            ToastManager.makeToast(getActivity(), "请输入正确的手机号码");
            return;
        }
        UserRequest.sendSms(getActivity(), phone, "204", new UserRequest.OnUserFinishedListener() {
            @Override
            public void onSuccess() {
                // The countdown starts only after the server accepts the SMS request, not when the
                // button is tapped.
                countTimer.start();
            }
        });
    }

    private void findPassword() {
        String phone = edtPhone.getText().toString();
        String sms = edtVerifyCody.getText().toString();
        String password = edtNewPassword.getText().toString();
        // Checks run in a fixed order and stop at the first failure; for example, a valid phone
        // with an empty code only shows the empty-code toast.
        if (ValidateUtil.isEmpty(phone)) {
            ToastManager.makeToast(getActivity(), "手机号码不能为空");
            return;
        }
        if (!ValidateUtil.isPhoneNum(phone)) {
            ToastManager.makeToast(getActivity(), "请输入正确的手机号码");
            return;
        }

        if (ValidateUtil.isEmpty(sms)) {
            ToastManager.makeToast(getActivity(), "验证码不能为空");
            return;
        }
        if (ValidateUtil.isEmpty(password)) {
            ToastManager.makeToast(getActivity(), "密码不能为空");
            return;
        }
        // Rejects passwords shorter than six characters, as its toast text states.
        if (ValidateUtil.isLessThanSix(password)) {
            ToastManager.makeToast(getActivity(), "密码不能少于6位");
            return;
        }
        UserRequest.findPassword(getActivity(), phone, sms, password, new UserRequest.OnUserFinishedListener() {
            @Override
            public void onSuccess() {
                // The screen closes only on success; failures are left to
                // UserRequest.findPassword.
                getActivity().finish();
            }
        });

    }

    @Override
    public void onDestroy() {
        // Null when the fragment is destroyed before onActivityCreated ran; otherwise the
        // countdown is stopped with the fragment.
        if (countTimer != null) {
            countTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // One listener serves all three clickable views, chosen by view id.
        switch (v.getId()) {
            case R.id.backLayout:
                getActivity().finish();
                break;
            case R.id.btnGetVerifyCode:
                getGetVerifyCode();
                break;
            case R.id.btnNext:
                findPassword();
                break;
            default:
                break;

        }
    }
}
