/*
 * Shows the signed-in courier's personal-center page: name, photo, station, withdrawable balance,
 * order-accepting toggle, real-name state and membership expiry, filled from the static
 * MyDataUtils data and several HTTP calls. The page is refreshed on view creation (setData), on
 * every resume (updateData), on pull-to-refresh (onRefresh) and on a "person" EventBus message,
 * and these paths share getPersonal, getReciverState and getStaffStateData. Most row clicks go
 * through validate, which checks login and asks BindNetwork to validate before skip turns a
 * numeric code into an activity launch or a server call. EventBus registration happens in initView
 * and is undone in onDestroy, and isReceiveOrder carries the last server-reported accepting state
 * between the read and the toggle.
 */
package com.kj.kdff.app.fragment.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldeto.mylib.common.SharedUtils;
import com.caldeto.mylib.common.StringUtils;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.CustomerManageActivity;
import com.kj.kdff.app.activity.DzmdSetActivity;
import com.kj.kdff.app.activity.FeedBackActivity;
import com.kj.kdff.app.activity.FundManagedActivity;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.activity.MemberActivity;
import com.kj.kdff.app.activity.MsgCenterActivity;
import com.kj.kdff.app.activity.MyPointActivity;
import com.kj.kdff.app.activity.MyQrcodeActivity;
import com.kj.kdff.app.activity.PersonInfoActivity;
import com.kj.kdff.app.activity.PersonSetActivity;
import com.kj.kdff.app.activity.PrinterSetActivity;
import com.kj.kdff.app.activity.RealNameScanActivity;
import com.kj.kdff.app.activity.VersionUpdateActivity;
import com.kj.kdff.app.bean.MyHttpRequest;
import com.kj.kdff.app.bean.response.BindStippleListResponse;
import com.kj.kdff.app.bean.response.PersonalResponse;
import com.kj.kdff.app.bean.response.StafferStateInfo;
import com.kj.kdff.app.bean.response.UserPackageReponse;
import com.kj.kdff.app.db.SQLiteDB;
import com.kj.kdff.app.entity.MessageEvent;
import com.kj.kdff.app.entity.PersonCenter;
import com.kj.kdff.app.entity.ReceiveOrder;
import com.kj.kdff.app.entity.ReceiveOrderResult;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.AsyncBitmapLoader;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.httputils.StafferRequest;
import com.kj.kdff.app.utils.BindNetwork;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.DateUtil;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.utils.VersionUtils;
import com.kj.kdff.app.widget.CircleImageView;
import com.kj.kdff.app.widget.CommonDialog;
import com.kj.kdff.app.widget.HintDialog;
import com.kj.kdff.http.HttpManager;
import com.kj.kdff.http.callback.HttpResponseCallback;
import com.kj.kdff.http.model.HttpResponse;
import com.kj.kdff.statistics.StatisticsSdk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own click listener for every menu row and its own pull-to-refresh listener,
 * so onClick and onRefresh below receive those events directly.
 */
public class PersonCenterFragment extends Fragment implements View.OnClickListener, OnRefreshListener {
    private CircleImageView imagePhoto;
    private TextView txtName;
    private TextView txtNetworkStation;
    private TextView txtWithdrawalAmount;
    private TextView tvTime;
    private TextView isAcceptTxt;
    private ImageView isAcceptImg;
    private TextView versionTxt;
    /**
     * Last accepting state the server returned, as "1" or "0" in the branches below; it stays null
     * until getReciverState or updateReciverState succeeds, and updateReciverState sends the
     * opposite value.
     */
    private String isReceiveOrder;
    /**
     * Host context set in onAttach and used for intents, dialogs and HTTP calls; it is null before
     * the fragment is attached.
     */
    private Context mContext;
    /**
     * Shared by several click paths; each path assigns a new Intent before calling startActivity,
     * so no extras carry over between launches.
     */
    private Intent intent;
    /**
     * Kept across onCreateView calls so the inflated layout is built once and reused when the view
     * is recreated.
     */
    private View rootView;
    /**
     * Bitmap returned directly by AsyncBitmapLoader in loadPhoto; each loadPhoto call overwrites
     * it, so only the last one is recycled in onDestroy.
     */
    private Bitmap photoBitmap;
    private RelativeLayout memberCenterLayout;
    private SQLiteDB db;
    private BindNetwork bindNetwork;
    private SmartRefreshLayout refreshLayout;
    private TextView stateTv;

    /**
     * Below API 23 the platform calls only this Activity overload, so it sets mContext there; from
     * 23 on the Context overload sets it, and the version check keeps this one from assigning it a
     * second time.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            mContext = activity;
        }
    }

    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only the first time, and with a null parent, so the returned view
        // is not yet attached to any container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_person_center_new, null);
        }
        // A cached rootView can still be attached to the container from an earlier view creation;
        // detaching it first is needed because a view that already has a parent cannot be added to
        // another one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // initView runs on every onCreateView, even with a cached root, so views are looked up
        // again, listeners rebound and data reloaded each time.
        initView();
        return rootView;
    }

    private void initView() {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Only pull-down refresh is used; load-more is switched off, and onRefresh below handles
        // the gesture.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(this);
        imagePhoto = (CircleImageView) rootView.findViewById(R.id.image_photo);
        imagePhoto.setOnClickListener(this);
        rootView.findViewById(R.id.printerSetLayout).setOnClickListener(this);
        rootView.findViewById(R.id.myBranchLayout).setOnClickListener(this);
        txtName = (TextView) rootView.findViewById(R.id.txt_name);
        txtNetworkStation = (TextView) rootView.findViewById(R.id.txt_network_station);
        txtWithdrawalAmount = (TextView) rootView.findViewById(R.id.txt_withdrawal_amount);
        isAcceptImg = (ImageView) rootView.findViewById(R.id.isAcceptImg);
        isAcceptImg.setOnClickListener(this);
        isAcceptTxt = (TextView) rootView.findViewById(R.id.isAcceptTxt);
        rootView.findViewById(R.id.image_myqrcode).setOnClickListener(this);
        rootView.findViewById(R.id.personInfoLayout).setOnClickListener(this);
        rootView.findViewById(R.id.dzmdSetLayout).setOnClickListener(this);
        rootView.findViewById(R.id.versionUpdateLayout).setOnClickListener(this);
        versionTxt = (TextView) rootView.findViewById(R.id.versionTxt);
        rootView.findViewById(R.id.feedBackLayout).setOnClickListener(this);
        rootView.findViewById(R.id.settingLayout).setOnClickListener(this);
        rootView.findViewById(R.id.myCustomerLayout).setOnClickListener(this);
        rootView.findViewById(R.id.myOrderLayout).setOnClickListener(this);
        rootView.findViewById(R.id.myMessageLayout).setOnClickListener(this);
        rootView.findViewById(R.id.tv_change_stipple).setOnClickListener(this);
        memberCenterLayout = (RelativeLayout) rootView.findViewById(R.id.memberCenterLayout);
        memberCenterLayout.setOnClickListener(this);
        tvTime = (TextView) rootView.findViewById(R.id.tv_time);

        // Registering here lets messageEventBus receive MessageEvent posts on the main thread
        // until onDestroy unregisters the fragment.
        EventBus.getDefault().register(this);
        bindNetwork = BindNetwork.getInstance();
        // Local database used by processCert to store the identity number and certificate flag
        // once real-name verification is confirmed.
        db = new SQLiteDB(getActivity());

        rootView.findViewById(R.id.fundManagedLayout).setOnClickListener(this);
        stateTv = (TextView) rootView.findViewById(R.id.stateTv);
        setData();
    }

    /**
     * Fills the page for the first time: the version label, the balance when logged in, the
     * accepting state only when the cached staffer state is normal, and the member-center row
     * through getStaffStateData.
     */
    public void setData() {
        String version = VersionUtils.getVersionName(getActivity());
        if (!ValidateUtil.isEmpty(version)) {
            // A version name such as "2.3.1" becomes "V2.3.1"; an empty version name leaves the
            // label as the layout defined it.
            versionTxt.setText(String.format("V%s", version));
        }

        if (BindNetwork.getInstance().isLogin(getActivity())) {
            getPersonal("0");
        }

        // The null check matters because stafferState is static shared data that may not be loaded
        // yet; without it the accepting-state request is skipped.
        if (MyDataUtils.stafferState != null && MyDataUtils.stafferState.isNormal()) {
            // 获取接单状态
            getReciverState();
        }

        // Called whether or not the user is logged in; it does nothing itself when stafferState is
        // null.
        getStaffStateData();
    }

    @Override
    public void onResume() {
        // Redraws name, photo, station and certificate label from the cached static data each time
        // the page returns to the foreground, before the superclass resume runs.
        updateData();
        super.onResume();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (BindNetwork.getInstance().isLogin(getActivity())) {
            getPersonal("0");
        }

        if (BindNetwork.getInstance().isNormal()) {
            // 获取接单状态
            getReciverState();
            getStaffStateData();
        }
        updateData();
        // Ends the refresh animation after a 1000 ms delay no matter whether the asynchronous
        // requests above have finished.
        refreshLayout.finishRefresh(1000);
    }

    /**
     * Fetches the personal-center record; type "0" writes the withdrawable balance and type "1"
     * hands the record to processCert, which decides whether fund management can open, while any
     * other type ignores the result.
     */
    private void getPersonal(final String type) {
        HttpManager.newInstance()
                .execute(MyHttpRequest.buildHttpRequest(getActivity(), ApiConfig.PersonalCenter, null)
                        , PersonalResponse.class
                        , new HttpResponseCallback<PersonalResponse>() {
                            @Override
                            public void onSuccess(HttpResponse<PersonalResponse> httpResponse) {
                                // A null model, a null result or a non-numeric balance throws
                                // inside this block and is only logged, so the page keeps its
                                // previous values.
                                try {
                                    PersonalResponse entity = httpResponse.getModel();
                                    PersonCenter personCenter = entity.getResult();
                                    if (personCenter != null) {
                                        if ("0".equalsIgnoreCase(type)) {
                                            String cashSum = personCenter.getCashSum();
                                            if (!ValidateUtil.isEmpty(cashSum)) {
                                                // The balance is parsed as a double and shown with
                                                // two decimals, e.g. cashSum "12.5" becomes
                                                // "￥12.50"; a value like "abc" throws
                                                // NumberFormatException, which is caught below.
                                                txtWithdrawalAmount.setText(String.format("￥%.2f", Double.valueOf(cashSum)));
                                            }
                                        } else if ("1".equalsIgnoreCase(type)) {
                                            processCert(personCenter);
                                        }

                                    }
                                } catch (Exception e) {
                                    CommUtils.log(e);
                                }

                            }

                            @Override
                            public void onFailue(HttpResponse<PersonalResponse> httpResponse) {
                                // A failed request only logs, leaving the balance text and any
                                // pending fund-management click without a response.
                                CommUtils.log("");
                            }
                        });
    }

    /**
     * Decides whether the member-center row is shown: it needs a bound station, a certified point
     * and no pending audit. A normal cached state is checked directly, any other state is fetched
     * from the server first, and nothing happens when stafferState is null.
     */
    private void getStaffStateData() {
        if (MyDataUtils.stafferState != null) {
            if (!MyDataUtils.stafferState.isNormal()) {
                // The fresh state is requested with the cached staff id and station guid, so
                // MyDataUtils.staffers must already be loaded on this path.
                StafferRequest.getStafferStateInfo(getActivity(), MyDataUtils.staffers.getStaffId(), MyDataUtils.staffers.getStippleGuid(), new StafferRequest.OnSuccessListener() {
                    @Override
                    public void onSuccess(StafferStateInfo info) {
                        // A null reply leaves the row's visibility as it was; only a non-null
                        // reply shows or hides it.
                        if (info != null) {
                            if (info.isBind() && info.isPointCertificate() && !info.isAuditing()) {
                                memberCenterLayout.setVisibility(View.VISIBLE);
                                // The membership expiry is requested only once the row is visible,
                                // so tvTime is filled only for users who can see the member
                                // center.
                                getDotUserOwnPackage();
                            } else {
                                memberCenterLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            } else if (MyDataUtils.stafferState.isBind() && MyDataUtils.stafferState.isPointCertificate() && !MyDataUtils.stafferState.isAuditing()) {
                memberCenterLayout.setVisibility(View.VISIBLE);
                getDotUserOwnPackage();
            } else {
                memberCenterLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取会员的有效期
     */
    private void getDotUserOwnPackage() {
        // StippleGuid is added only when staffers is loaded; otherwise the request goes out with
        // an empty parameter map.
        Map<String, String> map = new HashMap<>();
        if (MyDataUtils.staffers != null) {
            map.put("StippleGuid", MyDataUtils.staffers.getStippleGuid());
        }
        HttpManager.newInstance()
                .execute(MyHttpRequest.buildHttpRequest(getActivity(), ApiConfig.GetDotUserOwnSinglePackage, map)
                        , UserPackageReponse.class
                        , new HttpResponseCallback<UserPackageReponse>() {
                            @Override
                            public void onSuccess(HttpResponse<UserPackageReponse> httpResponse) {
                                UserPackageReponse entity = httpResponse.getModel();
                                if (entity != null && entity.getResult() != null) {
                                    UserPackageReponse.Info info = entity.getResult();
                                    // Any missing model, result or expiry clears tvTime, and so
                                    // does a failed request below, so a stale expiry is never left
                                    // on screen.
                                    if (info != null && !StringUtils.empty(info.getExpireDate())) {
                                        // 显示会员到期提示信息
                                        showMemberTip(info.getExpireDate());
                                        tvTime.setText(String.format("有效期至%s", info.getExpireDate()));
                                    } else {
                                        tvTime.setText("");
                                    }
                                } else {
                                    tvTime.setText("");
                                }
                            }

                            @Override
                            public void onFailue(HttpResponse<UserPackageReponse> httpResponse) {
                                tvTime.setText("");
                            }
                        });
    }

    /**
     * Routes the fund-management click by the real-name flag: empty or "0" prompts verification,
     * "1" stores the identity number and opens fund management, "2" prompts re-verification after
     * a failed check and "3" shows a hint that review is pending; any other value does nothing.
     */
    private void processCert(PersonCenter personCenter) {
        String isCert = personCenter.getIsCertificate();
        if (ValidateUtil.isEmpty(isCert) || "0".equalsIgnoreCase(isCert)) {  //未实名
            // This first dialog is built with getActivity(), while the later dialogs use mContext.
            CommonDialog commonDialog = new CommonDialog(getActivity(),
                    "提示", "您还未进行实名认证,请先认证",
                    "去认证", "取消", new CommonDialog.DialogClickListener() {
                @Override
                public void onSure() {
                    startActivity(new Intent(mContext, RealNameScanActivity.class));
                }

                @Override
                public void onCancel() {
                    CommUtils.log("");
                }
            });
            // Touching outside does not dismiss the dialog, so the user has to pick one of its
            // buttons.
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.show();
        } else if ("1".equalsIgnoreCase(isCert)) { //已实名
            String identityNo = personCenter.getIdentityNo();
            if (!ValidateUtil.isEmpty(identityNo)) {
                // The in-memory staffer is updated before the database so later reads in this
                // session see the identity number without reloading; an empty identity number
                // skips both but still opens fund management.
                MyDataUtils.staffers.setIdentityNo(identityNo);
                db.updateUser(identityNo, isCert);
            }

            intent = new Intent(mContext, FundManagedActivity.class);
            startActivity(intent);
        } else if ("2".equalsIgnoreCase(isCert)) { //实名失败
            CommonDialog commonDialog = new CommonDialog(mContext,
                    "提示", "实名认证失败,请重新认证",
                    "去认证", "取消", new CommonDialog.DialogClickListener() {
                @Override
                public void onSure() {
                    intent = new Intent(mContext, RealNameScanActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onCancel() {
                    CommUtils.log("");
                }
            });
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.show();
        } else if ("3".equalsIgnoreCase(isCert)) { //实名审核中
            HintDialog hintDialog = new HintDialog(mContext,
                    "提示", "实名认证审核中,请耐心等待",
                    "我知道了", new HintDialog.DialogClickListener() {
                @Override
                public void onSure() {
                    CommUtils.log("");
                }
            });
            hintDialog.setCanceledOnTouchOutside(false);
            hintDialog.show();
        }
    }

    /**
     * Reads the current order-accepting state with an empty parameter map; "1" means orders are
     * being accepted, so the button offers to pause, and "0" offers to start.
     */
    private void getReciverState() {
        Map<String, String> map = new HashMap<>();
        HttpCommom.processCommom(mContext, false, ApiConfig.GetReciverState, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    // If Gson returns null, for example on an empty body, the following getResult
                    // call throws and the catch below only logs it.
                    ReceiveOrderResult orderResult = new Gson().fromJson(json, ReceiveOrderResult.class);
                    ReceiveOrder receiveOrder = orderResult.getResult();
                    if (receiveOrder != null) {
                        // The state is saved before the checks, so even an unrecognized value
                        // replaces the old one, while the button text and image stay unchanged.
                        isReceiveOrder = receiveOrder.getIsReceiveOrder();
                        if ("1".equalsIgnoreCase(isReceiveOrder)) {
                            isAcceptTxt.setText("暂停接单");
                            isAcceptImg.setBackgroundResource(R.drawable.person_center_refused_setting);
                        } else if ("0".equalsIgnoreCase(isReceiveOrder)) {
                            isAcceptTxt.setText("开启接单");
                            isAcceptImg.setBackgroundResource(R.drawable.person_center_accept_setting);
                        }
                    }

                } catch (Exception e) {
                    CommUtils.log(e);
                }
            }

            @Override
            public void onFailed(String message) {
                CommUtils.log(message);
            }
        });
    }

    /**
     * Loads the avatar only when the value contains "http", which also matches "https"; any other
     * value, such as a relative path, leaves the current image in place.
     */
    private void loadPhoto(String photoURL) {
        CommUtils.log(PersonInfoActivity.class.getSimpleName(), "photoURL:" + photoURL);
        if (photoURL.contains("http")) {
            AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader();
            // The callback sets the bitmap on the view it is handed, for results that arrive
            // later.
            photoBitmap = asyncBitmapLoader.loadBitmap(imagePhoto, false, photoURL, new AsyncBitmapLoader.ImageCallBack() {
                @Override
                public void imageLoad(ImageView imageView, Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                }
            });

            // When loadBitmap returns a bitmap right away, it is shown at once without waiting for
            // the callback.
            if (photoBitmap != null) {
                imagePhoto.setImageBitmap(photoBitmap);
            }
        }
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so it can update views; only messages
     * equal to "person", ignoring case, are handled, and only when staffers is loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent messageEvent) {
        if ("person".equalsIgnoreCase(messageEvent.getMessage()) && MyDataUtils.staffers != null) {
            String expCompany = MyDataUtils.staffers.getExpCompany();
            String pointName = MyDataUtils.staffers.getPointName();
            if (!ValidateUtil.isEmpty(expCompany) && !ValidateUtil.isEmpty(pointName)) {
                txtNetworkStation.setText(String.format("%s-%s", expCompany, pointName));
            }

            String man = MyDataUtils.staffers.getMan();
            String userImg = MyDataUtils.staffers.getUserImg();
            if (!ValidateUtil.isEmpty(userImg)) {
                loadPhoto(userImg);
            }

            // Unlike updateData, an empty name here is replaced by "--" rather than left as it
            // was.
            if (!ValidateUtil.isEmpty(man)) {
                txtName.setText(man);
            } else {
                txtName.setText("--");
            }

            // After redrawing the cached fields, the same refresh steps as onRefresh follow:
            // balance, accepting state and member-center visibility.
            if (BindNetwork.getInstance().isLogin(mContext)) {
                // 获取账户余额
                getPersonal("0");
            }

            if (BindNetwork.getInstance().isNormal()) {
                // 获取接单状态
                getReciverState();
            }
            getStaffStateData();
        }

    }

    /**
     * Toggles order acceptance by sending the opposite of isReceiveOrder, e.g. "0" sends
     * IsReceiveOrder "1"; when isReceiveOrder is null or unrecognized the map stays empty and the
     * request is still sent. The button is redrawn from the state in the reply, not from the value
     * that was sent.
     */
    private void updateReciverState() {
        Map<String, String> map = new HashMap<>();
        if ("0".equalsIgnoreCase(isReceiveOrder)) {
            map.put("IsReceiveOrder", "1");
        } else if ("1".equalsIgnoreCase(isReceiveOrder)) {
            map.put("IsReceiveOrder", "0");
        }
        // This call passes true where getReciverState passes false for the same flag.
        HttpCommom.processCommom(mContext, true, ApiConfig.UpdateReciverState, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    ReceiveOrderResult orderResult = new Gson().fromJson(json, ReceiveOrderResult.class);
                    ReceiveOrder receiveOrder = orderResult.getResult();
                    if (receiveOrder != null) {
                        isReceiveOrder = receiveOrder.getIsReceiveOrder();
                        if ("0".equalsIgnoreCase(isReceiveOrder)) {
                            isAcceptTxt.setText("开启接单");
                            isAcceptImg.setBackgroundResource(R.drawable.person_center_accept_setting);
                        } else if ("1".equalsIgnoreCase(isReceiveOrder)) {
                            isAcceptTxt.setText("暂停接单");
                            isAcceptImg.setBackgroundResource(R.drawable.person_center_refused_setting);
                        }
                    }
                } catch (Exception e) {
                    CommUtils.log(e);
                }
            }

            @Override
            public void onFailed(String message) {
                CommUtils.log(message);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (photoBitmap != null) {
            photoBitmap.recycle();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Maps action codes to screens or requests; codes 3, 9 and 12 have no case, and with no
     * default any unknown code is silently ignored. Codes 0 and 7 both open PersonInfoActivity.
     */
    private void skip(int type) {
        switch (type) {
            case 0: //个人信息
                startActivity(new Intent(mContext, PersonInfoActivity.class));
                break;
            case 1: //打印机设置
                intent = new Intent(mContext, PrinterSetActivity.class);
                // The caller is marked with the extra isFrom set to "person" for
                // PrinterSetActivity to read.
                intent.putExtra("isFrom", "person");
                startActivity(intent);
                break;
            case 2://我的网点
                startActivity(new Intent(mContext, MyPointActivity.class));
                break;
            case 4: //切换接单状态
                updateReciverState();
                break;
            case 5: //我的二维码
                startActivity(new Intent(mContext, MyQrcodeActivity.class));
                break;
            case 6: //客户管理
                startActivity(new Intent(mContext, CustomerManageActivity.class));
                break;
            case 7:  //个人信息

                startActivity(new Intent(mContext, PersonInfoActivity.class));
                break;
            case 8: //电子面单
                startActivity(new Intent(mContext, DzmdSetActivity.class));
                break;
            case 10: //资金管理
                // Fund management is not opened directly: the personal record is fetched with type
                // "1" and processCert opens it only when real-name verification is confirmed.
                getPersonal("1");
                break;
            case 11: //版本升级
                startActivity(new Intent(mContext, VersionUpdateActivity.class));
                break;
            case 13: //意见反馈
                startActivity(new Intent(mContext, FeedBackActivity.class));
                break;
            case 14: //查看订单
                // Order viewing only works when the host is MainActivity and its tab button
                // exists; the tab is toggled first, then the events "0" and "refresh" are posted,
                // in that order.
                if (mContext instanceof MainActivity) {
                    MainActivity activity = (MainActivity) mContext;
                    if (activity.getRadioButton() != null) {
                        activity.getRadioButton().toggle();
                        EventBus.getDefault().post(new MessageEvent("0"));
                        EventBus.getDefault().post(new MessageEvent("refresh"));
                    }
                }
                break;
            case 15: //我的消息
                intent = new Intent(mContext, MsgCenterActivity.class);
                startActivity(intent);
                break;
            case 99: //切换点部
                // After a station switch, the home tab is selected and MainActivity reloads its
                // fragment so it reflects the newly bound station.
                if (mContext instanceof MainActivity) {
                    MainActivity activity = (MainActivity) mContext;
                    if (activity.getRadioButtonHome() != null) {
                        activity.getRadioButtonHome().toggle();
                        activity.reloadTokerFragment();
                    }
                }
                break;
        }
    }

    /**
     * Runs skip only when the user is logged in and BindNetwork's check reports true through its
     * listener; when not logged in it only writes a log line and the user sees nothing.
     */
    private void validate(final int type) {
        if (bindNetwork.isLogin(mContext)) {
            bindNetwork.isValidate(mContext, new BindNetwork.OnValidateListener() {
                @Override
                public void onValidate(boolean isValidate) {
                    if (isValidate) {
                        skip(type);
                    }
                }
            });
        } else {
            CommUtils.log("PersonCenterFragment", "type="+type+"未获取到绑定网点数据，请重新登陆！");
        }
    }
    /**
     * Rows differ in what they require: most go through validate, while fund management, settings,
     * version update and member center check only login, and the message row also needs a bound
     * station. Statistics events are recorded before these checks, so they count clicks by
     * logged-out users too.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dzmdSetLayout:  //电子面单设置
                StatisticsSdk.getInstance().stat("chick_EpressFafa_App_Mine_ElectronicSingleSurfaceSettings");
                validate(8);
                break;
            case R.id.feedBackLayout: //意见反馈
                StatisticsSdk.getInstance().stat("chick_EpressFafa_App_Mine_Feedback");
                validate(13);
                break;
            case R.id.fundManagedLayout: //资金管理
                if (bindNetwork.isLogin(mContext)) {
                    skip(10);
                }
                break;
            case R.id.image_myqrcode: //我的二维码
                validate(5);
                break;
            case R.id.image_photo: //个人信息
                validate(0);
                break;
            case R.id.isAcceptImg: //切换接单状态
                validate(4);
                break;
            case R.id.myCustomerLayout: //客户管理
                StatisticsSdk.getInstance().stat("chick_EpressFafa_App_Mine_CustomerManagement");
                validate(6);
                break;
            case R.id.myBranchLayout: //我的网点
                StatisticsSdk.getInstance().stat("chick_EpressFafa_App_Mine_MyOutlets");
                validate(2);
                break;
            case R.id.personInfoLayout: //个人信息
                validate(7);
                break;
            case R.id.printerSetLayout: //打印机设置
                StatisticsSdk.getInstance().stat("chick_EpressFafa_App_Mine_PrinterSettings");
                validate(1);
                break;
            case R.id.settingLayout: //个人设置
                if (bindNetwork.isLogin(mContext)) {
                    intent = new Intent(mContext, PersonSetActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.myMessageLayout: //我的消息
                StatisticsSdk.getInstance().stat("chick_EpressFafa_App_My_Message");
                if (bindNetwork.isLogin(mContext)) {
                    // A missing or unbound staffer state shows a toast asking the user to bind a
                    // station instead of opening messages.
                    if (MyDataUtils.stafferState != null && MyDataUtils.stafferState.isBind()) {
                        skip(15);
                    } else {
                        ToastManager.makeToast(mContext, "请先绑定网点");
                    }
                }
                break;
            case R.id.myOrderLayout: //我的订单
                StatisticsSdk.getInstance().stat("chick_EpressFafa_App_Order_Manager");
                validate(14);
                break;
            case R.id.versionUpdateLayout: //版本更新
                StatisticsSdk.getInstance().stat("chick_EpressFafa_App_Mine_VersionUpdate");
                if (bindNetwork.isLogin(mContext)) {
                    skip(11);
                }
                break;
            case R.id.tv_change_stipple: //切换网点
                if (bindNetwork.isLogin(mContext)) {
                    // The bound-station list is fetched, shown in a picker dialog tagged
                    // "PersonCenter", and skip(99) runs once the picker reports success.
                    StafferRequest.getBindStippleList(mContext, new StafferRequest.OnBindStippleListener() {
                        @Override
                        public void onSuccess(List<BindStippleListResponse.Stipple> list) {
                            StafferRequest.showDialog(mContext, list, "PersonCenter", new StafferRequest.OnSuccessListener() {
                                @Override
                                public void onSuccess(StafferStateInfo info) {
                                    skip(99);
                                }
                            });
                        }
                    });
                }
                break;
            case R.id.memberCenterLayout: //会员中心
                if (bindNetwork.isLogin(mContext)) {
                    intent = new Intent(mContext, MemberActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 会员到期提示：到期前5天内以弹窗的形式提示，本地记录已提示的到期日，防止对同一到期日重复提示
     *
     * @param time 获取会员信息的有效期
     */
    private void showMemberTip(String time) {
        // Does nothing when staffers is not loaded or the expiry is empty; a non-empty expiry must
        // have at least ten characters or substring throws, and the caller does not catch that.
        if (MyDataUtils.staffers != null && !StringUtils.empty(time)) {
            String endTime = time.substring(0, 10); //到期时间只需要显示年月日，不用显示时分秒
            // The previous expiry is read before the new one is written, so the comparison below
            // uses the date saved by the earlier call, keyed by staff id.
            String localTime = SharedUtils.getString("wdb_spb", mContext, MyDataUtils.staffers.getStaffId()); //获取本地存储的时间
            SharedUtils.putString(mContext, MyDataUtils.staffers.getStaffId(), endTime); //记录本次的到期日
            // day is the gap from now to the expiry; 0 through 5 inclusive shows the dialog, so 5
            // does and 6 does not, and an expiry already past (-1) does not either.
            int day = DateUtil.getGapCount(new Date(), DateUtil.stringToDate(time));
            if (day <= 5 && day >= 0) {
                if (!endTime.equals(localTime)) {
                    String message = String.format("请立即联系网点文员为您购买或自行购买，账号有效期至%s", endTime);
                    CommonDialog commonDialog = new CommonDialog(mContext,
                            "抱歉，您的账号即将到期", message,
                            "去购买", "知道了", new CommonDialog.DialogClickListener() {
                        @Override
                        public void onSure() {
                            // Started through mContext rather than the fragment's own
                            // startActivity, so it does not depend on the fragment still being
                            // added when the button is pressed.
                            mContext.startActivity(new Intent(mContext, MemberActivity.class));
                        }

                        @Override
                        public void onCancel() {
                            CommUtils.log("");
                        }
                    });
                    commonDialog.setCanceledOnTouchOutside(false);
                    commonDialog.show();
                }
            }
        }
    }

    /**
     * Redraws the header from cached data only, with no network call; the staffer record takes
     * priority, and userInfo supplies just the name and photo when no staffer is loaded.
     */
    private void updateData() {
        if (MyDataUtils.staffers != null) {
            String man = MyDataUtils.staffers.getMan();
            if (!ValidateUtil.isEmpty(man)) {
                txtName.setText(man);
            }

            String userImg = MyDataUtils.staffers.getUserImg();
            if (!ValidateUtil.isEmpty(userImg)) {
                loadPhoto(userImg);
            }

            String expCompany = MyDataUtils.staffers.getExpCompany();
            String pointName = MyDataUtils.staffers.getPointName();
            if (!ValidateUtil.isEmpty(expCompany) && !ValidateUtil.isEmpty(pointName)) {
                txtNetworkStation.setText(String.format("%s-%s", expCompany, pointName));
            }
            // Certificate "1" hides the state label, "3" shows the under-review text, and any
            // other value, including null, shows the not-verified text.
            if ("1".equals(MyDataUtils.staffers.getIsCertificate())) {
                stateTv.setVisibility(View.GONE);
            } else if ("3".equals(MyDataUtils.staffers.getIsCertificate())) {
                stateTv.setText("审核中");
            } else {
                stateTv.setText("未实名");
            }
        } else if (MyDataUtils.userInfo != null) {
            String man = MyDataUtils.userInfo.getMan();
            String userImg = MyDataUtils.userInfo.getUserImg();
            if (!ValidateUtil.isEmpty(userImg)) {
                loadPhoto(userImg);
            }
            if (!ValidateUtil.isEmpty(man)) {
                txtName.setText(man);
            }
        }
    }
}
