/*
 * Shows the details of the network point the user is about to claim and submits the claim. Its
 * arguments carry a ClaimRequest and a Stipple; onActivityCreated copies them into the views.
 * Tapping the apply button posts the staff name, code and remark with the company and point ids. A
 * successful reply starts bindCurrentPoint, and its result picks the next step: a certified staff
 * member gets a confirmation dialog that restarts MainActivity, and anyone else moves on to
 * ToClaimSuccessFragment. One shared instance is reused, so rootView and the parsed arguments stay
 * alive between displays.
 */
package com.kj.kdff.app.fragment.claim;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.caldeto.mylib.common.SharedUtils;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.activity.dialog.ClaimDialog;
import com.kj.kdff.app.bean.request.ClaimRequest;
import com.kj.kdff.app.bean.response.ClaimResponse;
import com.kj.kdff.app.bean.response.StafferStateInfo;
import com.kj.kdff.app.bean.response.StippleResponse800;
import com.kj.kdff.app.fragment.base.BaseFragment;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.StafferRequest;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.LoadingDialog;
import com.kj.kdff.http.HttpManager;
import com.kj.kdff.http.callback.HttpResponseCallback;
import com.kj.kdff.http.model.HttpRequest;
import com.kj.kdff.http.model.HttpResponse;

import java.util.HashMap;
import java.util.Map;

public class ToClaimInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach and used for toasts and the loading dialog, so it is null until the fragment
     * is attached.
     */
    private Context mContext;
    private View rootView;
    private TextView companyNameTxt;
    private TextView addressTxt;
    private TextView pointNameEdt;
    private EditText stafferNameEdt;
    private TextView StippleGuidEdt;
    private EditText StaffCodeEdt;
    private EditText ApplicationDescriptionEdt;
    private TextView  txt_num;
    private ClaimRequest claimRequest;//上个页面传过来的请求参数
    /**
     * Parsed from the "Stipple" argument; it supplies the point name and code shown on screen and
     * the GUID and code sent in the claim.
     */
    private StippleResponse800.Stipple stipple;
    /**
     * Lazily created by getInstance and returned by every later call, so all callers share one
     * fragment and its cached view.
     */
    @SuppressLint("StaticFieldLeak")
    private static ToClaimInfoFragment fragment;


    /**
     * Below API 23 only this overload is delivered, so mContext must be set here; from API 23 the
     * Context overload sets it, and the guard avoids assigning it twice.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23)
            mContext = activity;

    }

    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

    }

    /**
     * Creates the instance on the first call and hands back that same object afterwards; no
     * synchronization is done, so it is meant for the main thread.
     */
    public static ToClaimInfoFragment getInstance() {
        if (fragment == null) {
            fragment = new ToClaimInfoFragment();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once per instance; later calls reuse the same view tree and
        // its typed-in text.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_to_claim_info, null);
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every onCreateView, including when the cached view is reused, so the field
        // references are looked up again each time.
        initView();
        return rootView;
    }


    /**
     * Binds the title, the back and apply buttons and the input fields, and hooks the description
     * counter.
     */
    private void initView() {
        TextView include_top_topTitle = (TextView) rootView.findViewById(R.id.include_top_topTitle);
        include_top_topTitle.setText("认领网点");
        rootView.findViewById(R.id.include_top_backLayout).setOnClickListener(this);
        rootView.findViewById(R.id.applyBindBtn).setOnClickListener(this);

        stafferNameEdt = (EditText) rootView.findViewById(R.id.stafferNameEdt);
        companyNameTxt = (TextView) rootView.findViewById(R.id.companyNameTxt);
        addressTxt = (TextView) rootView.findViewById(R.id.addressTxt);
        pointNameEdt = (TextView) rootView.findViewById(R.id.pointNameEdt);
        StippleGuidEdt = (TextView) rootView.findViewById(R.id.StippleGuidEdt);
        StaffCodeEdt = (EditText) rootView.findViewById(R.id.StaffCodeEdt);
        ApplicationDescriptionEdt = (EditText) rootView.findViewById(R.id.ApplicationDescriptionEdt);
        txt_num = (TextView) rootView.findViewById(R.id.txt_num);
        ApplicationDescriptionEdt.addTextChangedListener(new MyTextWatcher());
    }

    /**
     * Fills the views from the arguments. Either object may be missing, and the matching views
     * then keep their previous text.
     */
    private void initData() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            claimRequest = (ClaimRequest) bundle.getSerializable("ClaimRequest");
            stipple = (StippleResponse800.Stipple) bundle.getSerializable("Stipple");
            if (stipple != null) {
                pointNameEdt.setText(stipple.getPointName());
                StippleGuidEdt.setText(stipple.getStippleCode());
            }
            if (claimRequest != null) {
                companyNameTxt.setText(claimRequest.getExpName());
                // Province and city are joined with two spaces, so "P" and "C" display as "P  C";
                // showDialog builds the same string.
                addressTxt.setText(claimRequest.getProvinceName() + "  " + claimRequest.getCityName());
            }
        }

        // The staff record's name is preferred; the user info name is used only when no staff
        // record is loaded.
        if (MyDataUtils.staffers != null) {
            stafferNameEdt.setText(MyDataUtils.staffers.getMan());
        } else if (MyDataUtils.userInfo != null) {
            stafferNameEdt.setText(MyDataUtils.userInfo.getMan());
        }

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called here and not in onCreateView so the views from initView already exist when they
        // are filled.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_top_backLayout:
                orf.clearTop();
                break;
            case R.id.applyBindBtn:
                bind();
                break;
            default:
                break;
        }
    }


    /**
     * 点击确认认领网点(绑定网点)
     */
    private void bind() {
        // Reads the form, builds the claim body and posts it with the saved token; the reply
        // drives the binding step below.
        String stafferName = stafferNameEdt.getText().toString();
        String StaffeCode = StaffCodeEdt.getText().toString();
        String remark = ApplicationDescriptionEdt.getText().toString();
        // The name is the only required field; the staff code and the remark may be empty.
        if (ValidateUtil.isEmpty(stafferName)) {
            ToastManager.makeToast(mContext, "姓名不能为空");
            return;
        }


        Map<String, String> map = new HashMap<>();
        map.put("ApplyType", "1");
        // Missing arguments are sent as empty strings rather than skipping the key, so the body
        // always has the same keys.
        map.put("CompanyGuid", claimRequest != null ? claimRequest.getCompanyGuid() : "");
        map.put("StippleGuid", stipple != null ? stipple.getStippleGuid() : "");
        map.put("StippleCode", stipple != null ? stipple.getStippleCode() : "");
        map.put("StafferCode", StaffeCode);
        map.put("StafferName", stafferName);
        map.put("ContactMobile", MyDataUtils.tel);
        map.put("Source", "SPB");
        map.put("Remark", remark);
        // Shown before the request and dismissed in both callbacks, so the user cannot start a
        // second claim while this one runs.
        final LoadingDialog dialog = new LoadingDialog(mContext);
        dialog.show();

        // The token saved at login is sent in the "auth" header.
        String LoginToken = SharedUtils.getString("wdb_spb", context, "token");
        final HttpRequest httpRequest = new HttpRequest.Builder()
                .setUrl(ApiConfig.AddBasicInformation)
                .addHeader("auth", LoginToken)
                .setModel(map)
                .build();

        HttpManager.newInstance()
                .setDebugMode(true)
                .execute(httpRequest, ClaimResponse.class, new HttpResponseCallback<ClaimResponse>() {
                    @Override
                    public void onSuccess(HttpResponse<ClaimResponse> httpResponse) {
                        ClaimResponse entity = httpResponse.getModel();
                        // Only a reply that has a result counts as success; otherwise the server
                        // message is shown, or a generic failure text when the body is null.
                        if (entity != null && entity.getResult() != null) {
                            ClaimResponse.Claim claim = entity.getResult();
                            String stippleGuid = claim.getStippleGuid();
                            String staffId = claim.getStaffId();
                            // Fired without waiting for its result; the binding call below does
                            // not depend on it.
                            StafferRequest.getSimpleInfo(context);
                            StafferRequest.bindCurrentPoint(context, staffId, stippleGuid, new StafferRequest.OnSuccessListener() {

                                @Override
                                public void onSuccess(StafferStateInfo info) {
                                    // The login flag is stored only after binding succeeds, not
                                    // when the claim itself is accepted.
                                    SharedUtils.putBoolean("wdb_spb", context, "isLogin", true);
                                    boolean isPointCertificate = info.isPointCertificate();//获取员工认证状态
                                    if(isPointCertificate){//判断是否已经认证
                                        showDialog();
                                    }else{
                                        // The next page gets the same ClaimRequest plus only the
                                        // point name, under the keys "ClaimRequest" and
                                        // "PointName".
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("ClaimRequest", claimRequest);
                                        bundle.putString("PointName", stipple.getPointName());
                                        ToClaimSuccessFragment fragment = ToClaimSuccessFragment.getInstance();
                                        fragment.setArguments(bundle);//设置参数给下一个页面
                                        orf.onReplaceFm(fragment, ToClaimSuccessFragment.class.getSimpleName(), true);
                                    }

                                }
                            });
                        } else {
                            ToastManager.makeToast(mContext, entity != null ? entity.getMessage() : "认领网点失败，请稍后再试！");
                        }
                        // The loading dialog closes as soon as the claim reply arrives, while
                        // bindCurrentPoint may still be running.
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailue(HttpResponse<ClaimResponse> httpResponse) {
                        ToastManager.makeToast(mContext, httpResponse.getMessage());
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 弹出认证弹窗
     */

    private void showDialog() {
        // Builds and shows the confirmation dialog with the address, company and point name.
        // Confirming restarts MainActivity.
        String address = claimRequest.getProvinceName() + "  " + claimRequest.getCityName();
        final ClaimDialog dialog = new ClaimDialog(getActivity(), R.style.MyDialogStyle, address, claimRequest.getExpName(),stipple.getPointName());

        dialog.setOnConfirmListener(new ClaimDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                Intent intent = new Intent(context, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the whole back stack, so Back from
                // MainActivity cannot return to the claim screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                getActivity().finish();
            }
        });
        // Copies the dialog's current window attributes first, so only width and height change to
        // wrap the content and everything else stays as it was.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.show();
    }

    /**
     * Keeps the counter under the description field up to date.
     */
    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!ValidateUtil.isEmpty(s)) {
                // A 15-character description shows "15/200". The counter only reports the count
                // and does not limit the input itself.
                txt_num.setText(s.length() + "/200");
            } else {
                txt_num.setText("0/200");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
