/*
 * Shows a form for claiming a branch, prefilled from the ClaimRequest and Stipple intent extras,
 * and posts the claim to ApiConfig.BindNetWork with the stored login token. On success, the
 * returned branch guid and staff id are written to MyDataUtils.stafferState and to the local
 * database. A dialog then opens, and its button restarts the main screen as a new task. The screen
 * adds itself to application in onCreate and removes itself in onDestroy. MyTextWatcher updates a
 * character counter for the description field.
 */
package com.kj.kdff.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.caldeto.mylib.common.SharedUtils;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseFragmentActivity;
import com.kj.kdff.app.bean.request.ClaimRequest;
import com.kj.kdff.app.bean.response.StippleResponse800;
import com.kj.kdff.app.db.SQLiteDB;
import com.kj.kdff.app.entity.BindBranch;
import com.kj.kdff.app.entity.BindBranchEntity;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.HintDialog;
import com.kj.kdff.http.HttpManager;
import com.kj.kdff.http.callback.HttpResponseCallback;
import com.kj.kdff.http.model.HttpRequest;
import com.kj.kdff.http.model.HttpResponse;

import java.util.HashMap;
import java.util.Map;

public class BindBranchActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Read-only labels filled from the Stipple extra; bind sends their text as StippleName and
     * StippleCode.
     */
    private TextView pointNameEdt;
    private TextView StippleGuidEdt;
    private EditText StaffCodeEdt, stafferNameEdt;
    private TextView companyNameTxt;
    private TextView addressTxt;
    private TextView txt_num;
    private EditText ApplicationDescriptionEdt;
    /**
     * Both come from the launching screen and either may be null; a null ClaimRequest leaves its
     * labels empty and makes bind send empty CompanyGuid and AreaId.
     */
    private ClaimRequest claimRequest;
    private StippleResponse800.Stipple stipple;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call and the removal in onDestroy keep application's registration in step with this
        // screen's lifetime.
        application.addActivity(this);
        setContentView(R.layout.fragment_bind_branch);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        application.removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        TextView topTxt = (TextView) findViewById(R.id.include_top_topTitle);
        topTxt.setText("认领网点");
        findViewById(R.id.include_top_backLayout).setOnClickListener(this);
        findViewById(R.id.applyBindBtn).setOnClickListener(this);
        stafferNameEdt = (EditText) findViewById(R.id.stafferNameEdt);
        companyNameTxt = (TextView) findViewById(R.id.companyNameTxt);
        addressTxt = (TextView) findViewById(R.id.addressTxt);
        pointNameEdt = (TextView) findViewById(R.id.pointNameEdt);
        StippleGuidEdt = (TextView) findViewById(R.id.StippleGuidEdt);
        StaffCodeEdt = (EditText) findViewById(R.id.StaffCodeEdt);
        ApplicationDescriptionEdt = (EditText) findViewById(R.id.ApplicationDescriptionEdt);
        txt_num = (TextView) findViewById(R.id.txt_num);
        ApplicationDescriptionEdt.addTextChangedListener(new MyTextWatcher());
    }

    private void initData() {
        // If the intent has no extras, every prefilled label stays empty.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                claimRequest = (ClaimRequest) bundle.getSerializable("ClaimRequest");
                stipple = (StippleResponse800.Stipple) bundle.getSerializable("Stipple");
                if (stipple != null) {
                    pointNameEdt.setText(stipple.getPointName());
                    StippleGuidEdt.setText(stipple.getStippleCode());
                }
                if (claimRequest != null) {
                    companyNameTxt.setText(claimRequest.getExpName());
                    addressTxt.setText(claimRequest.getProvinceName() + "  " + claimRequest.getCityName() + "  " + claimRequest.getAreaName());
                }
            }
        }
        // The name is prefilled from userInfo only when MyDataUtils.staffers is non-null, and the
        // user can still edit it.
        if (MyDataUtils.staffers != null) {
            stafferNameEdt.setText(MyDataUtils.userInfo.getMan());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_top_backLayout:
                finish();
                break;
            case R.id.applyBindBtn:
                bind();
                break;
        }
    }

    private void bind() {
        String stafferName = stafferNameEdt.getText().toString();
        String pointName = pointNameEdt.getText().toString();
        String StippleGuid = StippleGuidEdt.getText().toString();
        String StaffeCode = StaffCodeEdt.getText().toString();
        String remark = ApplicationDescriptionEdt.getText().toString();
        // The checks run in order and only the first missing field is reported; branch name, code
        // and remark may be empty.
        if (ValidateUtil.isEmpty(stafferName)) {
            ToastManager.makeToast(this, "姓名不能为空");
        } else if (ValidateUtil.isEmpty(StaffeCode)) {
            ToastManager.makeToast(this, "请输入业务员编号");
        } else {
            Map<String, String> param = new HashMap<>();
            param.put("Man", stafferName);
            // Missing claim data is sent as "" instead of leaving the key out.
            param.put("CompanyGuid", claimRequest != null ? claimRequest.getCompanyGuid() : "");
            param.put("StippleName", pointName);
            param.put("StippleCode", StippleGuid);
            param.put("StaffCode", StaffeCode);
            param.put("Remark", remark);
            // AreaId carries the city id from the claim.
            param.put("AreaId", claimRequest != null ? claimRequest.getCityId() : "");
            // The token stored under "token" in shared prefs "wdb_spb" goes in the auth header.
            String LoginToken = SharedUtils.getString("wdb_spb", context, "token");
            HttpRequest httpRequest = new HttpRequest.Builder()
                    .setUrl(ApiConfig.BindNetWork)
                    .addHeader("auth", LoginToken)
                    .setModel(param)
                    .build();
            HttpManager.newInstance()
                    .setDebugMode(true)
                    .execute(httpRequest, BindBranchEntity.class, new HttpResponseCallback<BindBranchEntity>() {
                        @Override
                        public void onSuccess(HttpResponse<BindBranchEntity> response) {
                            BindBranchEntity branchEntity = response.getModel();
                            // A null body does nothing at all; a body without a result shows its
                            // own message instead.
                            if (branchEntity != null) {
                                BindBranch bindBranch = branchEntity.getResult();
                                if (bindBranch != null) {
                                    String guid = bindBranch.getStippleGuid();
                                    String id = bindBranch.getStaffId();
                                    // The in-memory staff state and the local database both get
                                    // the new guid and id before the dialog opens, so both are set
                                    // by the time its button restarts the main screen.
                                    MyDataUtils.stafferState.setStippleGuid(guid);
                                    MyDataUtils.stafferState.setStaffId(id);
                                    SQLiteDB db = new SQLiteDB(BindBranchActivity.this);
                                    db.updateStippleGuid(guid, id);
                                    showDialog(bindBranch.getMessage());
                                } else {
                                    ToastManager.makeToast(BindBranchActivity.this, branchEntity.getMessage());
                                }
                            }

                        }

                        @Override
                        public void onFailue(HttpResponse<BindBranchEntity> response) {
                            // On failure the response message is shown and the form stays open for
                            // another try.
                            ToastManager.makeToast(BindBranchActivity.this, response.getMessage());
                        }
                    });
        }

    }

    /**
     * Shows the server's message; its button opens the main screen as the root of a fresh task and
     * closes this form, as the claim flow ends.
     */
    private void showDialog(String message) {
        HintDialog dialog = new HintDialog(this, "提示", message, "确定", new HintDialog.DialogClickListener() {
            @Override
            public void onSure() {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
        // A touch outside the dialog won't dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current length against 200, so 37 characters reads "37/200" and empty or
            // null text reads "0/200"; the watcher only shows the count and never trims the text.
            if (!ValidateUtil.isEmpty(s)) {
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
