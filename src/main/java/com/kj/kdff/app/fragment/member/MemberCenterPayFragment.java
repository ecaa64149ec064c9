/*
 * Takes the package and purchase id chosen on the member center screen and pays for them through
 * WeChat. onCreate reads the package, purchase id and package name from the arguments, and
 * initView shows them. The next button checks that WeChat is installed, then getOrderFlowRecord
 * fetches the flow record for the purchase and passes its flow number to submitOrder, which asks
 * the server for payment parameters and starts the WeChat payment. The outcome comes back as an
 * EventBus MessageEvent: success reports to the server through weixinPaySuccess and opens the
 * success activity, error opens the failure activity. orderFlow links the flow-record step to the
 * success handling.
 */
package com.kj.kdff.app.fragment.member;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldeto.mylib.common.StringUtils;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.MemberFailActivity;
import com.kj.kdff.app.activity.MemberSuccessActivity;
import com.kj.kdff.app.bean.MyHttpRequest;
import com.kj.kdff.app.bean.request.PackageOrderFlowRecordRequest;
import com.kj.kdff.app.bean.response.AppPayResponse;
import com.kj.kdff.app.bean.response.PackageOrderFlowRecordResponse;
import com.kj.kdff.app.bean.response.PackageSeriesResponse;
import com.kj.kdff.app.bean.response.base.CommonResponse;
import com.kj.kdff.app.entity.MessageEvent;
import com.kj.kdff.app.fragment.base.BaseFragment;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.LoadingDialog;
import com.kj.kdff.common.utils.LogUtils;
import com.kj.kdff.http.HttpManager;
import com.kj.kdff.http.callback.HttpResponseCallback;
import com.kj.kdff.http.model.HttpResponse;
import com.kj.kdff.share.ShareSdk;
import com.kj.kdff.share.entity.WeChatPay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会员中心支付
 */
public class MemberCenterPayFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set only from the arguments in onCreate; initView and submitOrder dereference it, so a
     * "package" argument is a precondition for showing this screen.
     */
    private PackageSeriesResponse.PackageSeriesInfo packageSeriesInfo;
    private String purchaseId;
    private String packageName;

    @SuppressLint("StaticFieldLeak")
    private static MemberCenterPayFragment fragment = null;
    private View rootView;
    private Context mContext;
    private Activity mActivity;
    /**
     * Flow record from the last successful getOrderFlowRecord; submitOrder uses its flow number as
     * the order number, and messageEventBus and weixinPaySuccess read it again, so a success event
     * is expected only after it has been set.
     */
    private PackageOrderFlowRecordResponse.Info orderFlow;

    /**
     * Below API 23 this overload sets both mContext and mActivity; the Context overload always
     * sets mContext and fills mActivity from getActivity only if it is still null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            mContext = activity;
            mActivity = activity;
        }
    }

    @Override
    @TargetApi(23)
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (mActivity == null) {
            mActivity = getActivity();
        }
    }

    public static MemberCenterPayFragment getInstance() {
        if (fragment == null) {
            fragment = new MemberCenterPayFragment();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity is refreshed here; the success handler later uses it to finish the host
        // activity.
        mActivity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments are read once at creation, under the keys that
            // MemberCenterFragment.getPackageOrder writes.
            packageSeriesInfo = (PackageSeriesResponse.PackageSeriesInfo) bundle.getSerializable("package");
            packageName = bundle.getString("packageName");
            purchaseId = bundle.getString("purchaseId");
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_member_pay, null);
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        initView();
        return rootView;
    }

    //初始化UI
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void initView() {

        // Registration happens while the view is built and is undone in onDestroy, so payment
        // events reach this fragment between those two points.
        EventBus.getDefault().register(this);

        // 设置标题
        TextView tv_title = rootView.findViewById(R.id.include_top_topTitle);
        tv_title.setText("会员中心");
        // 设置返回布局点击事件监听
        rootView.findViewById(R.id.include_top_backLayout).setOnClickListener(this);

        TextView tv_name = rootView.findViewById(R.id.tv_name);
        TextView tv_term_of_validity = rootView.findViewById(R.id.tv_term_of_validity);
        TextView tv_amount = rootView.findViewById(R.id.tv_amount);
        TextView tv_month = rootView.findViewById(R.id.tv_month);

        if (MyDataUtils.staffers != null) {
            tv_name.setText(String.format("%s — 自选账号", MyDataUtils.staffers.getPointName()));
        }

        tv_month.setText(packageSeriesInfo.getPackageName());
        tv_term_of_validity.setText(packageSeriesInfo.getExpiresTime());

        // Same formatting as the selection screen, e.g. a price of "99.9" shows as "99.90元".
        Double amount = Double.valueOf(packageSeriesInfo.getPrice());
        tv_amount.setText(String.format("%.2f", amount) + "元");

        rootView.findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.include_top_backLayout:
                orf.clearTop();
                break;
            case R.id.btn_next:
                // 下一步

                // 检测是否安装了微信
                if (!ShareSdk.getInstance().isWeChatAppInstalled(mContext)) {
                    ToastManager.makeToast(mContext, "未检测到微信程序，无法支付。");
                    return;
                }

                if (!StringUtils.empty(purchaseId)) {
                    getOrderFlowRecord(purchaseId);
                } else {
                    ToastManager.makeToast(mContext, "订单ID为空，请返回重试");
                }

                break;
        }
    }


    // 获取订单流水号
    public void getOrderFlowRecord(String purchaseId) {

        final LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show();

        PackageOrderFlowRecordRequest orderFlowRecordRequest = new PackageOrderFlowRecordRequest();
        if (MyDataUtils.staffers != null) {
            orderFlowRecordRequest.setStippleGuid(MyDataUtils.staffers.getStippleGuid());
        }

        // The request takes a list of purchase ids, but only the single id from the arguments is
        // sent, and the reply is read as one flow record.
        List<String> list = new ArrayList<>();
        list.add(purchaseId);
        orderFlowRecordRequest.setPurchaseIds(list);

        HttpManager.newInstance().setDebugMode(true).execute(MyHttpRequest.buildHttpRequest(context, ApiConfig.GetOrderFlowRecord, orderFlowRecordRequest), PackageOrderFlowRecordResponse.class, new HttpResponseCallback<PackageOrderFlowRecordResponse>() {
            @Override
            public void onSuccess(HttpResponse<PackageOrderFlowRecordResponse> httpResponse) {
                dialog.dismiss();
                PackageOrderFlowRecordResponse entity = httpResponse.getModel();
                // A missing model or result shows the server message and stops; otherwise the flow
                // number goes straight into submitOrder, so the payment request only follows a
                // successful flow-record request.
                if (entity == null || entity.getResult() == null) {
                    ToastManager.makeToast(mContext, "" + httpResponse.getMessage());
                } else {
                    orderFlow = entity.getResult();
                    submitOrder(orderFlow.getFlowNo());
                }
            }

            @Override
            public void onFailue(HttpResponse<PackageOrderFlowRecordResponse> httpResponse) {
                dialog.dismiss();
                ToastManager.makeToast(mContext, "" + httpResponse.getMessage());
            }
        });
    }


    // 订单提交
    public void submitOrder(String flowNo) {

        final LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show();

        Map<String, String> map = new HashMap<>();
        map.put("appid", "YOUR_WECHAT_APP_ID");
        map.put("orderno", flowNo);
        // amount is the package's raw price string, and commodity joins the order's package name
        // with the series name, e.g. "VIP" and "Monthly" give "VIP-Monthly".
        map.put("amount", packageSeriesInfo.getPrice());
        map.put("commodity", String.format("%s-%s", packageName, packageSeriesInfo.getPackageName()));
        map.put("CallbackUrl", ApiConfig.CallbackSingleAuthorization);

        HttpManager.newInstance().setDebugMode(true).execute(MyHttpRequest.buildHttpRequest(context, ApiConfig.WeixinAppPay, map), AppPayResponse.class, new HttpResponseCallback<AppPayResponse>() {
            @Override
            public void onSuccess(HttpResponse<AppPayResponse> httpResponse) {
                dialog.dismiss();
                AppPayResponse entity = httpResponse.getModel();
                if (entity == null || entity.getResult() == null) {
                    ToastManager.makeToast(mContext, "" + httpResponse.getMessage());
                } else {
                    AppPayResponse.AppPayBean result = entity.getResult();
                    // Every signed field of the WeChat request comes from the server's reply; only
                    // the package value is fixed, as "Sign=WXPay", the value the WeChat app-pay
                    // request expects.
                    WeChatPay.Builder builder = new WeChatPay.Builder()
                            .setAppId(result.getAppid())// 应用号
                            .setPartnerId(result.getPartnerId())// 商家号
                            .setNonceStr(result.getNoncestr())// 随机字符串
                            .setTimeStam(result.getTimestamp())// 当前时间戳
                            .setPackageValue("Sign=WXPay")// 值
                            .setPrepayId(result.getPrepay_id())// 预支付交易会话ID
                            .setSign(result.getPaySign());// 签名
                    // Nothing in this callback reacts to the payment outcome; messageEventBus
                    // handles it when the MessageEvent arrives.
                    ShareSdk.getInstance().pay(builder.create(), 1);
                }
            }

            @Override
            public void onFailue(HttpResponse<AppPayResponse> httpResponse) {
                dialog.dismiss();
                ToastManager.makeToast(mContext, "" + httpResponse.getMessage());
            }
        });
    }


    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops payment events from reaching a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 普通事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent messageEvent) {
        // Matching ignores case, and a null message matches neither branch, so such an event is
        // ignored. On success the server is notified first without waiting for its answer; the
        // success activity then gets the flow record, package and package name, and the host
        // activity is finished. On error the host stays open beneath the failure activity.
        if ("paySuccess".equalsIgnoreCase(messageEvent.getMessage())) {
            weixinPaySuccess();

            // 跳转支付成功页面
            Intent intent = new Intent(mContext, MemberSuccessActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderFlow", orderFlow);
            bundle.putSerializable("package", packageSeriesInfo);
            bundle.putString("packageName", packageName);
            intent.putExtras(bundle);
            startActivity(intent);
            mActivity.finish();
        } else if ("payError".equalsIgnoreCase(messageEvent.getMessage())) {
            // 跳转支付失败页面
            startActivity(new Intent(mContext, MemberFailActivity.class));
        }
    }

    // 微信支付成功后台修改状态
    public void weixinPaySuccess() {
        // Reports the paid flow number to the server; the result is only logged, and nothing on
        // screen depends on it.
        Map<String, String> map = new HashMap<>();
        LogUtils.e("订单号：" + orderFlow.getFlowNo());
        map.put("orderno", orderFlow.getFlowNo());

        HttpManager.newInstance().execute(MyHttpRequest.buildHttpRequest(context, ApiConfig.WeixinPaySuccess, map), CommonResponse.class, new HttpResponseCallback<CommonResponse>() {

            @Override
            public void onSuccess(HttpResponse<CommonResponse> httpResponse) {
                CommUtils.log("支付状态上传成功！");
            }

            @Override
            public void onFailue(HttpResponse<CommonResponse> httpResponse) {
                CommUtils.log("支付状态上传失败！");
            }
        });
    }

}
