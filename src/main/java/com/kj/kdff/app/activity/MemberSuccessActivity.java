/*
 * Shows the receipt after a membership package purchase and reports the paid order to the server.
 * onCreate reads the order record, the package name and the package details from the intent extras
 * into the text views, then calls callbackSingleAuthorization to post the order number with status
 * "2", and asks StafferRequest to refresh the staff state when it is not normal. The activity
 * registers with AppManager when created and removes itself when destroyed; one button returns to
 * MainActivity and the title back area just closes the screen.
 */
package com.kj.kdff.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.caldeto.mylib.common.SharedUtils;
import com.kj.kdff.app.R;
import com.kj.kdff.app.bean.response.PackageOrderFlowRecordResponse;
import com.kj.kdff.app.bean.response.PackageSeriesResponse;
import com.kj.kdff.app.bean.response.base.CommonResponse;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.StafferRequest;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.common.utils.LogUtils;
import com.kj.kdff.http.HttpManager;
import com.kj.kdff.http.callback.HttpResponseCallback;
import com.kj.kdff.http.model.HttpRequest;
import com.kj.kdff.http.model.HttpResponse;

import java.util.HashMap;
import java.util.Map;

public class MemberSuccessActivity extends FragmentActivity implements View.OnClickListener {

    private TextView tvOrderNumber;
    private TextView tvOrderTime;
    private TextView tvName;
    private TextView tvMonth;
    private TextView tvTermOfValidity;
    private TextView tvAmount;
    /**
     * Filled from the "orderFlow" extra in onCreate; callbackSingleAuthorization reads its flow
     * number, so it must be set before that call.
     */
    private PackageOrderFlowRecordResponse.Info orderFlow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with killActivity in onDestroy so AppManager only tracks live instances.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.fragment_member_success);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
        initView();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras, no field is filled in and no order status is uploaded.
        if (bundle != null) {
            orderFlow = (PackageOrderFlowRecordResponse.Info) bundle.getSerializable("orderFlow");
            tvMonth.setText(String.valueOf(bundle.getString("packageName")));
            tvOrderNumber.setText(orderFlow.getFlowNo());
            tvOrderTime.setText(orderFlow.getPayTime());
            tvName.setText(String.format("%s — 自选账号", MyDataUtils.staffers.getPointName()));
            PackageSeriesResponse.PackageSeriesInfo packageSeriesInfo = (PackageSeriesResponse.PackageSeriesInfo) bundle.getSerializable("package");
            // Price and validity are set only when the "package" extra is present; otherwise those
            // two views keep their layout text.
            if (packageSeriesInfo !=null){
                tvAmount.setText(String.valueOf(packageSeriesInfo.getPrice()));
                tvTermOfValidity.setText(packageSeriesInfo.getExpiresTime());
            }
            //成功后上传数据
            callbackSingleAuthorization();
            // The staff state is refreshed only when it is not normal, so a member who was blocked
            // from the toker and wait-for-take tabs can be let in after paying.
            if (null != MyDataUtils.staffers) {
                if (!MyDataUtils.stafferState.isNormal()) {
                    StafferRequest.getStafferStateInfo(this, MyDataUtils.staffers.getStaffId(), MyDataUtils.staffers.getStippleGuid(), null);
                }
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().killActivity(this);
    }

    /**
     * 监听返回事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity when the fragment back stack has at most one entry; the key
        // is still passed to the superclass either way.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        TextView topTitle = (TextView) findViewById(R.id.include_top_topTitle);
        topTitle.setText("会员中心");
        findViewById(R.id.include_top_backLayout).setOnClickListener(this);
        tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvMonth = (TextView) findViewById(R.id.tv_month);
        tvTermOfValidity = (TextView) findViewById(R.id.tv_term_of_validity);
        tvAmount = (TextView) findViewById(R.id.tv_amount);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:

                // Opens MainActivity before finishing, returning the user to the main tabs rather
                // than the previous screen.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.include_top_backLayout:// 监听返回事件
                finish();
                break;
        }
    }




    /**
     * Posts the order number with status "2" to CallbackSingleAuthorization, sending the token
     * stored under "wdb_spb" as the "auth" header; success and failure are only logged and never
     * shown to the user.
     */
    public void callbackSingleAuthorization() {
        Map<String, String> map = new HashMap<>();
        LogUtils.e("订单号：" + orderFlow.getFlowNo());
        map.put("orderno", orderFlow.getFlowNo());
        map.put("status", "2");
        String loginToken = SharedUtils.getString("wdb_spb", this, "token");
        // 发送单号

        HttpRequest httpRequest = new HttpRequest.Builder()
                .setUrl(ApiConfig.CallbackSingleAuthorization)
                .addHeader("auth", loginToken)
                .setModel(map)
                .build();

        HttpManager.newInstance()
                .setDebugMode(true)
                .execute(httpRequest, CommonResponse.class, new HttpResponseCallback<CommonResponse>() {
                    @Override
                    public void onSuccess(HttpResponse<CommonResponse> httpResponse) {
                        CommUtils.log("CallbackSingleAuthorization状态上传成功！");
                    }

                    @Override
                    public void onFailue(HttpResponse<CommonResponse> httpResponse) {
                        CommUtils.log("CallbackSingleAuthorization状态上传失败！");
                    }
                });
    }
}
