/*
 * Drives the courier workbench screen: it inflates one cached layout, wires its click targets, and
 * on each resume, pull-to-refresh or "home"/"getui" event it re-reads login state and fires
 * several asynchronous requests whose callbacks fill in pickup counts, order-taking state,
 * customer statistics, the friend count and the profile header. Most clicks go through validate,
 * which checks login and asks BindNetwork to validate before skip maps a numeric code to an
 * activity launch or a MainActivity tab switch. Shared state sits in MyDataUtils static fields
 * (token, userInfo, staffers, stafferState, bindPoint) and in SharedPreferences keys for login,
 * the token and red-dot badges. The fragment registers with EventBus in initView and unregisters
 * in onDestroy, so events reach it for its whole lifetime, not just while its view exists.
 */
package com.kj.kdff.app.fragment.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldeto.mylib.common.SharedUtils;
import com.caldeto.mylib.common.StringUtils;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.PermissionsChecker;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.CollectionActivity;
import com.kj.kdff.app.activity.CustomerManageActivity;
import com.kj.kdff.app.activity.DoScanActivity;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.activity.MsgCenterActivity;
import com.kj.kdff.app.activity.MyQrcodeActivity;
import com.kj.kdff.app.activity.OnlineOrderActivity;
import com.kj.kdff.app.activity.OrderManageActivity;
import com.kj.kdff.app.activity.PermissionsActivity;
import com.kj.kdff.app.activity.PersonInfoActivity;
import com.kj.kdff.app.activity.QueryHeaderActivity;
import com.kj.kdff.app.activity.QueryTrackActivity;
import com.kj.kdff.app.activity.RealNameScanActivity;
import com.kj.kdff.app.bean.response.FriendReponse;
import com.kj.kdff.app.bean.response.HomeInfoReponse;
import com.kj.kdff.app.bean.response.StafferStateInfo;
import com.kj.kdff.app.entity.MessageEvent;
import com.kj.kdff.app.entity.ReceiveOrder;
import com.kj.kdff.app.entity.ReceiveOrderResult;
import com.kj.kdff.app.entity.TookCount;
import com.kj.kdff.app.entity.TookCountEntity;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.AsyncBitmapLoader;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.httputils.StafferRequest;
import com.kj.kdff.app.service.UpLoadGpsService;
import com.kj.kdff.app.utils.BindNetwork;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.NotificationsUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.CircleImageView;
import com.kj.kdff.app.widget.CommonDialog;
import com.kj.kdff.http.HttpManager;
import com.kj.kdff.http.callback.HttpResponseCallback;
import com.kj.kdff.http.model.HttpRequest;
import com.kj.kdff.http.model.HttpResponse;
import com.kj.kdff.statistics.StatisticsSdk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 工作台
 */
public class HomeFragment extends Fragment implements View.OnClickListener, OnRefreshListener {
    /**
     * Kept across onCreateView calls so the hierarchy is inflated once and reused when the
     * fragment's view is recreated.
     */
    private View rootView;//缓存Fragment view
    /**
     * Static, so one value is shared by every instance: "0" is stored before switching to the
     * to-pick-up tab and "1" before the picked-up tab, and it is exposed through getTakeType.
     */
    private static String takeType;
    /**
     * Holds the bitmap that AsyncBitmapLoader returned directly, if any, so onDestroy can recycle
     * it.
     */
    private Bitmap photoBitmap;
    /**
     * Set in onAttach and used for every request, dialog, intent and preference read; it is also
     * cast to MainActivity to switch tabs and pass the friend count.
     */
    private Context mContext;
    private RelativeLayout myTopLayout, layoutRealNameAuth;
    private TextView receiverStateTxt, btnRealName, tvRealNameMsg;
    private BindNetwork bindNetwork;
    private TextView txtName, txtTakeNum, txtCollectedToday;
    private CircleImageView imgPhoto;
    private PermissionsChecker mPermissionsChecker;//权限请求类
    /**
     * Location permissions that processCurLogin checks before it starts the GPS upload service.
     */
    static final String[] PERMISSIONS = new String[]{
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};// 上传gps权限
    private TextView tvAddCustomer, tvSendCustomer;
    /**
     * Badges 1 and 2 are hidden for good once their preference key is true; badge 3 is shown when
     * the home info reports new messages and hidden on a message click, without being persisted.
     */
    private TextView ivRedDot1, ivRedDot2, ivRedDot3;
    private SmartRefreshLayout refreshLayout;


    public HomeFragment() {

    }

    /**
     * On API 23 and above the Context overload below assigns mContext, so this overload only
     * assigns it on older releases, where that overload is not available.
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
        // Inflating with a null parent means the layout's root ignores layout params it would take
        // from a container; inflation only happens the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, null);
        }
        //缓存rootView
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A reused rootView can still be attached to the previous container, and adding a view
        // that already has a parent throws IllegalStateException, so it is detached first.
        if (parent != null) {
            parent.removeView(rootView);//将rootView从父布局中移除
        }
        // Runs on every onCreateView, even with a reused view, so it re-finds views and re-sets
        // listeners each time.
        initView();
        return rootView;
    }


    private void initView() {
        tvSendCustomer = rootView.findViewById(R.id.tv_send_customer);
        tvAddCustomer = rootView.findViewById(R.id.tv_add_customer);
        tvSendCustomer.setOnClickListener(this);
        tvAddCustomer.setOnClickListener(this);
        ivRedDot1 = rootView.findViewById(R.id.iv_red_dot_1);
        ivRedDot2 = rootView.findViewById(R.id.iv_red_dot_2);
        ivRedDot3 = rootView.findViewById(R.id.iv_red_dot_3);
        // A true value means the user already opened that entry; the flag is written in onClick
        // and read here on each view creation.
        boolean isNoShow1 = SharedUtils.getBoolean("", mContext, "main_activity_red_dot_1");
        if (isNoShow1) {
            ivRedDot1.setVisibility(View.GONE);
        }
        boolean isNoShow2 = SharedUtils.getBoolean("", mContext, "main_activity_red_dot_2");
        if (isNoShow2) {
            ivRedDot2.setVisibility(View.GONE);
        }
        // 下拉刷新
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Only pull-down refresh is enabled; onRefresh reloads everything through setUserData.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(this);
        imgPhoto = rootView.findViewById(R.id.image_photo);
        ImageView imgMessage = rootView.findViewById(R.id.image_message);
        imgMessage.setOnClickListener(this);
        txtName = rootView.findViewById(R.id.txt_name);
        txtTakeNum = rootView.findViewById(R.id.txt_take_num);
        txtTakeNum.setOnClickListener(this);
        txtCollectedToday = rootView.findViewById(R.id.txt_collected_today);
        txtCollectedToday.setOnClickListener(this);
        rootView.findViewById(R.id.ll_scan).setOnClickListener(this);
        rootView.findViewById(R.id.ll_query_head).setOnClickListener(this);
        rootView.findViewById(R.id.ll_query_track).setOnClickListener(this);
        rootView.findViewById(R.id.ll_qrcode).setOnClickListener(this);
        rootView.findViewById(R.id.ll_pay).setOnClickListener(this);
        rootView.findViewById(R.id.ll_customer_manage).setOnClickListener(this);
        rootView.findViewById(R.id.ll_orderonline).setOnClickListener(this);// 在线下单
        ImageView imgPhone = rootView.findViewById(R.id.image_phone);
        imgPhone.setOnClickListener(this);
        receiverStateTxt = rootView.findViewById(R.id.receiverStateTxt);
        LinearLayout notLoginLayout = rootView.findViewById(R.id.notLoginLayout);
        notLoginLayout.setOnClickListener(this);
        myTopLayout = rootView.findViewById(R.id.myTopLayout);
        // initView can run many times, and registering an already registered subscriber makes
        // EventBus throw, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bindNetwork = BindNetwork.getInstance();
        // Needs getActivity to be non-null, which holds while the view is being created.
        mPermissionsChecker = new PermissionsChecker(getActivity());
        layoutRealNameAuth = rootView.findViewById(R.id.layoutRealNameAuth);
        tvRealNameMsg = rootView.findViewById(R.id.tvRealNameMsg);
        btnRealName = rootView.findViewById(R.id.btnRealName);
        btnRealName.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        CommUtils.log(HomeFragment.class.getSimpleName(), "==============onResume");
        // Reloads all data on every resume, before the framework's onResume runs.
        setUserData();
        super.onResume();
    }


    /**
     * 设置基本数据
     */
    private void setUserData() {
        // All three must hold (static token, static userInfo and the saved isLogin flag);
        // otherwise nothing is requested and the views keep their current content.
        boolean isLogin = SharedUtils.getBoolean("wdb_spb", mContext, "isLogin", false);
        if (MyDataUtils.token != null && MyDataUtils.userInfo != null && isLogin) {
            /**
             * 如果以前加载 StafferState 没有成功，这里再加载一次
             */
            if (MyDataUtils.bindPoint != null) {
                // The bind call is repeated until it has succeeded once in this fragment; after
                // that the cached stafferState decides whether loadDate runs.
                if (MyDataUtils.stafferState == null || !isLoadStafferState) {
                    StafferRequest.bindCurrentPoint(mContext, MyDataUtils.bindPoint.getStaffId(), MyDataUtils.bindPoint.getStippleGuid(), new StafferRequest.OnSuccessListener() {
                        @Override
                        public void onSuccess(StafferStateInfo result) {
                            // Set on the first successful bind, so later resumes skip the bind
                            // request.
                            isLoadStafferState = true;
                            BindNetwork.getInstance().isBind(mContext);
                            // Counts, order-taking state and home info are only loaded for a
                            // staffer who is normal or bound to an outlet.
                            if (result.isNormal() || result.isBind()) {
                                StafferRequest.initGetui(mContext);
                                loadDate();
                            }
                        }
                    });
                } else {
                    if (MyDataUtils.stafferState.isNormal() || MyDataUtils.stafferState.isBind()) {
                        loadDate();
                    }
                }
            }
//            获取基本信息
            StafferRequest.postStafferRequest(mContext, new StafferRequest.OnSuccessListener() {
                @Override
                public void onSuccess(StafferStateInfo result) {
                    updateUserView();
                    processCurLogin();
                    getFriendCustomers();
                }
            });

            // Fills the header right away from cached data; the callback above fills it again once
            // the staffer request succeeds.
            updateUserView();

            // Called on every reload, so the dialog reappears on each resume for as long as
            // notifications stay disabled.
            checkNotification();
        }
    }

    /**
     * Starts three independent requests; each callback updates its own views, so the order in
     * which they finish does not matter.
     */
    private void loadDate() {
        queryTookCount();
        getReceiptState();
        getAblMainInfo();
    }

    /**
     * Prefers MyDataUtils.staffers over userInfo; only staffers carries the certificate state, so
     * the real-name banner is updated only in that branch.
     */
    private void updateUserView() {
        /**
         * 实名认证状态 isCertificate:
         * 0未提交
         * 1已认证
         * 2未认证
         * 3审核中
         */
        if (MyDataUtils.staffers != null) {
            if (!ValidateUtil.isEmpty(MyDataUtils.staffers.getUserImg())) {
                loadPhoto(MyDataUtils.staffers.getUserImg());
            }
            if (!ValidateUtil.isEmpty(MyDataUtils.staffers.getMan())) {
                txtName.setText(MyDataUtils.staffers.getMan());
            } else {
                txtName.setText("--");
            }
            // "1" hides the banner; "3" shows it with the text real_2 and no button; "2" shows it
            // with real_3 and the button; any other value only shows the banner and keeps whatever
            // button and text it already had.
            if ("1".equals(MyDataUtils.staffers.getIsCertificate())) {
                //已完成实名认证
                layoutRealNameAuth.setVisibility(View.GONE);
            } else if ("3".equals(MyDataUtils.staffers.getIsCertificate())) {
                //审核中按钮消失
                layoutRealNameAuth.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the button's space, so the banner layout does
                // not shift.
                btnRealName.setVisibility(View.INVISIBLE);
                tvRealNameMsg.setText(R.string.real_2);
            } else if ("2".equals(MyDataUtils.staffers.getIsCertificate())) {
                //未认证-未认证显示
                btnRealName.setVisibility(View.VISIBLE);
                tvRealNameMsg.setText(R.string.real_3);
                layoutRealNameAuth.setVisibility(View.VISIBLE);
            } else {//0未提交
                //未认证-未认证显示
                layoutRealNameAuth.setVisibility(View.VISIBLE);
            }
        } else if (MyDataUtils.userInfo != null) {
            if (!ValidateUtil.isEmpty(MyDataUtils.userInfo.getUserImg())) {
                loadPhoto(MyDataUtils.userInfo.getUserImg());
            }
            if (!ValidateUtil.isEmpty(MyDataUtils.userInfo.getMan())) {
                txtName.setText(MyDataUtils.userInfo.getMan());
            } else {
                txtName.setText("--");
            }
        }
    }

    private void checkNotification() {
        //判断通知权限是否打开
        if (!NotificationsUtils.isNotificationEnabled(getActivity())) {
            CommonDialog commonDialog = new CommonDialog(mContext, "提示", "您的通知栏权限未打开,打开可以及时收到新订单通知",
                    "去设置", "取消", new CommonDialog.DialogClickListener() {
                @Override
                public void onSure() {
                    NotificationsUtils.setNotification(getActivity());
                }

                @Override
                public void onCancel() {
                    CommUtils.log("onCancel");
                }
            });
            // The user must pick one of the two buttons; touching outside does not dismiss the
            // dialog.
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.show();
        }
    }

    /**
     * 当前登陆人写上传GPS
     */
    private void processCurLogin() {
        // Called from the staffer request callback after each successful load. With any location
        // permission missing, it opens the permission screen under request code
        // RESULT_CODE_PERMISSIONS, the code that onActivityResult checks.
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            // 缺少权限时, 进入权限配置页面
            PermissionsActivity.startActivityForResult(getActivity(),
                    MyConstant.RESULT_CODE_PERMISSIONS, PERMISSIONS);
        } else {
            Intent intent = new Intent(mContext, UpLoadGpsService.class);
            // From Android 8.0 a service started while the app may be in the background must be
            // started as a foreground service, and that service then has to call startForeground
            // soon after it starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startForegroundService(intent);
            } else {
                mContext.startService(intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request RESULT_CODE_PERMISSIONS, PERMISSIONS_DENIED only logs. PERMISSIONS_GRANTED
        // starts the GPS upload service the same way processCurLogin does.
        if (requestCode == MyConstant.RESULT_CODE_PERMISSIONS && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            CommUtils.log("上传位置权限");
        } else if (requestCode == MyConstant.RESULT_CODE_PERMISSIONS && resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
            Intent intent = new Intent(mContext, UpLoadGpsService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startForegroundService(intent);
            } else {
                mContext.startService(intent);
            }
        }
        // Forwarded to the framework after local handling for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 加载头像
     *
     * @param photoURL
     */
    private void loadPhoto(String photoURL) {
        // Only values containing "http" are loaded; anything else leaves the current image in
        // place.
        if (photoURL.contains("http")) {
            // A non-null return value is shown at once; the callback sets whatever bitmap it
            // receives on the view it is given.
            photoBitmap = new AsyncBitmapLoader().loadBitmap(imgPhoto, false, photoURL, new AsyncBitmapLoader.ImageCallBack() {
                @Override
                public void imageLoad(ImageView imgView, Bitmap bitmap) {
                    imgView.setImageBitmap(bitmap);
                }
            });
            if (photoBitmap != null) {
                imgPhoto.setImageBitmap(photoBitmap);
            }
        }
    }


    @Override
    public void onDestroy() {
        // Releases the directly returned bitmap's pixel memory; it cannot be drawn after this.
        if (photoBitmap != null) {
            photoBitmap.recycle();
        }
        // Matches the registration in initView; it is done here rather than on view destruction,
        // so the fragment keeps receiving events while its view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * 验证通过后跳转
     */
    private void validate(final int type) {
        // Nothing happens here when isLogin is false; when logged in, skip runs only if validation
        // passes and the context is still set.
        if (bindNetwork.isLogin(getActivity())) {
            bindNetwork.isValidate(mContext, new BindNetwork.OnValidateListener() {
                @Override
                public void onValidate(boolean result) {
                    if (result && mContext != null) {
                        skip(type);
                    }
                }
            });
        }
    }


    /**
     * Maps an action code to its target: most codes launch an activity, 1 and 8 switch the
     * MainActivity tab and post MessageEvents, and 10 asks before calling the service phone.
     * Unknown codes do nothing.
     */
    private void skip(int type) {
        switch (type) {
            case 0://个人信息页
                Intent intent = new Intent(mContext, PersonInfoActivity.class);
                startActivity(intent);
                break;
            case 1://待取件
                // The tab switch only works when the host is MainActivity and exposes the radio
                // button; otherwise this code does nothing.
                if (mContext instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) mContext;
                    if (mainActivity.getRadioButton() != null) {
                        mainActivity.getRadioButton().toggle();
                        // Posted after the toggle so the pickup list opened by the tab switch
                        // receives "0", the to-pick-up selection.
                        EventBus.getDefault().post(new MessageEvent("0"));
                    }
                }
                break;
            case 2://订单管理
                intent = new Intent(mContext, OrderManageActivity.class);
                startActivity(intent);
                break;
            case 3://扫描
                intent = new Intent(mContext, DoScanActivity.class);
                startActivity(intent);
                break;
            case 4://网点查询
                intent = new Intent(mContext, QueryHeaderActivity.class);
                startActivity(intent);
                break;
            case 5://快递查件
                intent = new Intent(mContext, QueryTrackActivity.class);
                startActivity(intent);
                break;
            case 6://我的二维码
                intent = new Intent(mContext, MyQrcodeActivity.class);
                startActivity(intent);
                break;
            case 7://在线收款
                intent = new Intent(mContext, CollectionActivity.class);
                startActivity(intent);
                break;
            case 8://已取件
                if (mContext instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) mContext;
                    if (mainActivity.getRadioButton() != null) {
                        mainActivity.getRadioButton().toggle();
                        // Selects the picked-up list ("1") and then asks for a reload ("refresh"),
                        // in that order.
                        EventBus.getDefault().post(new MessageEvent("1"));
                        EventBus.getDefault().post(new MessageEvent("refresh"));
                    }
                }
                break;
            case 9://客户管理
                intent = new Intent(mContext, CustomerManageActivity.class);
                startActivity(intent);
                break;
            case 10://点击拨打客服电话
                // The number comes from MyDataUtils.servicePhone at the moment of the click, both
                // in the message and in the tel: URI.
                CommonDialog commonDialog = new CommonDialog(mContext, "提示", "确定要拨打" + MyDataUtils.servicePhone + "吗？",
                        "确定", "取消", new CommonDialog.DialogClickListener() {
                    @Override
                    public void onSure() {
                        // ACTION_CALL places the call directly. It needs the CALL_PHONE permission
                        // granted at run time; without it startActivity throws SecurityException,
                        // and the dialer is opened with the number instead.
                        Intent cIntent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + MyDataUtils.servicePhone);
                        cIntent.setData(data);
                        CommUtils.startCall(getActivity(), cIntent);
                    }

                    @Override
                    public void onCancel() {
                        CommUtils.log("onCancel");
                    }
                });
                commonDialog.setCanceledOnTouchOutside(false);
                commonDialog.show();
                break;
            case 11: // 进入消息中心
                intent = new Intent(mContext, MsgCenterActivity.class);
                startActivity(intent);
                break;
            case 12: // 在线下单
                intent = new Intent(mContext, OnlineOrderActivity.class);
                startActivity(intent);
                break;
            default:
                break;

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Unlike the other entries this bypasses validate: it needs login plus a bound staffer
            // state, and it hides badge 3 before any check, even if the user is not logged in.
            case R.id.image_message:
                //点击消息
                ivRedDot3.setVisibility(View.GONE);
                if (bindNetwork.isLogin(getActivity())) {
                    if (MyDataUtils.stafferState != null && MyDataUtils.stafferState.isBind()) {
                        skip(11);
                    } else {
                        ToastManager.makeToast(mContext, "请先绑定网点");
                    }
                }
                break;
            case R.id.image_phone:
                validate(10);
                break;
            case R.id.notLoginLayout:
                validate(0);
                break;
            case R.id.txt_collected_today:
                // takeType is stored before validation, so it changes even when validation fails
                // and no tab switch follows.
                setTakeType("1");
                StatisticsSdk.getInstance().stat("chick_EpressFafa_App_Workbench_HadPickedUp");
                validate(8);
                break;
            case R.id.txt_take_num:
                setTakeType("0");
                StatisticsSdk.getInstance().stat("chick_EpressFafa_App_Workbench_ToPickUp");
                validate(1);
                break;
            case R.id.ll_scan:
                StatisticsSdk.getInstance().stat("chick_EpressFafa_App_Workbench_ScanQRCode");
                validate(3);
                break;
            case R.id.ll_query_head:
                StatisticsSdk.getInstance().stat("chick_EpressFafa_App_Workbench_FindSection");
                validate(4);
                break;
            case R.id.ll_query_track:
                StatisticsSdk.getInstance().stat("chick_EpressFafa_App_Workbench_FindExpress");
                validate(5);
                break;
            case R.id.ll_qrcode:
                // Persisting the flag keeps badge 2 hidden on later view creations, which read
                // this key in initView.
                SharedUtils.putBoolean("", mContext, "main_activity_red_dot_2", true);
                ivRedDot2.setVisibility(View.GONE);
                StatisticsSdk.getInstance().stat("chick_EpressFafa_App_Workbench_MyQRCode");
                validate(6);
                break;
            case R.id.ll_pay:
                StatisticsSdk.getInstance().stat("chick_EpressFafa_App_Workbench_Receipt");
                validate(7);
                break;
            case R.id.ll_customer_manage:
            // Three views share one action: the manage entry and both daily customer-count texts
            // lead to customer management and clear badge 1.
            case R.id.tv_send_customer:
            case R.id.tv_add_customer:
                SharedUtils.putBoolean("", mContext, "main_activity_red_dot_1", true);
                ivRedDot1.setVisibility(View.GONE);
                StatisticsSdk.getInstance().stat("chick_EpressFafa_App_Workbench_CustomerManagement");
                //客户管理
                validate(9);
                break;
            case R.id.ll_orderonline:
                // 在线下单
                validate(12);
                break;
            case R.id.btnRealName: // 跳转到认证页面
                // Opens the real-name scan directly, with no login or validation check.
                startActivity(new Intent(mContext, RealNameScanActivity.class));
                break;

        }
    }

    /**
     * Sends StaffId and StippleGuid only when staffers exists and the value is non-empty, so the
     * map can reach the request empty.
     */
    private void queryTookCount() {
        Map<String, String> map = new HashMap<>();//请求参数
        if (MyDataUtils.staffers != null && !ValidateUtil.isEmpty(MyDataUtils.staffers.getStaffId())) {
            map.put("StaffId", MyDataUtils.staffers.getStaffId());
        }
        if (MyDataUtils.staffers != null && !ValidateUtil.isEmpty(MyDataUtils.staffers.getStippleGuid())) {
            map.put("StippleGuid", MyDataUtils.staffers.getStippleGuid());
        }
        HttpCommom.processCommom(mContext, false, ApiConfig.QueryTookCount, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // Any parse failure, including a null entity causing a NullPointerException, is
                // caught and logged, and the counts keep their old text.
                try {
                    Gson gson = new Gson();
                    TookCountEntity countEntity = gson.fromJson(result, TookCountEntity.class);
                    TookCount tookCount = countEntity.getResult();
                    if (tookCount != null) {
                        txtCollectedToday.setText(tookCount.getTookCount());
                        txtTakeNum.setText(tookCount.getUnTookCount());
                    }

                } catch (Exception e) {
                    CommUtils.log(e);
                }
            }

            @Override
            public void onFailed(String msg) {
                CommUtils.log(msg);
            }
        });
    }


    /**
     * Per-instance flag read by setUserData; false until bindCurrentPoint reports success once.
     */
    private boolean isLoadStafferState = false;

    /**
     * Delivered on the main thread, so the handler can touch views. "home" and "getui" reload the
     * data and re-check the binding; "toker" selects the MainActivity tab returned by
     * getRadioButtonToker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent messageEvent) {
        // Literal-first equalsIgnoreCase returns false for a null message instead of throwing.
        if ("home".equalsIgnoreCase(messageEvent.getMessage()) || "getui".equalsIgnoreCase(messageEvent.getMessage())) {
            setUserData();
            BindNetwork.getInstance().isBind(getActivity());
        }
        if ("toker".equalsIgnoreCase(messageEvent.getMessage())) {
            if (mContext instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) mContext;
                if (mainActivity.getRadioButtonToker() != null) {
                    mainActivity.getRadioButtonToker().toggle();
                }
            }
        }
    }

    /**
     * 获取接单状态
     */
    private void getReceiptState() {
        // Sent with no parameters.
        Map<String, String> map = new HashMap<>();//请求参数
        HttpCommom.processCommom(mContext, false, ApiConfig.GetReciverState, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    ReceiveOrderResult orderResult = gson.fromJson(result, ReceiveOrderResult.class);
                    ReceiveOrder receiveOrder = orderResult.getResult();
                    if (receiveOrder != null) {
                        String isReceiveOrder = receiveOrder.getIsReceiveOrder();
                        // "0" means order taking is paused and shows the gray header. "1" hides
                        // the note and restores blue. Any other value leaves the header unchanged.
                        if ("0".equalsIgnoreCase(isReceiveOrder)) {
                            receiverStateTxt.setVisibility(View.VISIBLE);
                            receiverStateTxt.setText("(暂停接单中)");
                            // getColor(int) on Resources is deprecated from API 23 but still
                            // returns the color.
                            myTopLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_gray));
                        } else if ("1".equalsIgnoreCase(isReceiveOrder)) {
                            receiverStateTxt.setVisibility(View.GONE);
                            myTopLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_top_back_blue));
                        }
                    }
                } catch (Exception e) {
                    CommUtils.log(e);
                }
            }

            @Override
            public void onFailed(String msg) {
                CommUtils.log(msg);
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        setUserData();
        refreshLayout.finishRefresh(1000);
    }

    public void getAblMainInfo() {
        // The token is read from SharedPreferences, not MyDataUtils.token, and sent as the "auth"
        // header with no request body model.
        String token = SharedUtils.getString("wdb_spb", mContext, "token");
        HttpRequest httpRequest = new HttpRequest.Builder()
                .setUrl(ApiConfig.HomeInfo)
                .addHeader("auth", token)
                .setModel(null)
                .build();

        HttpManager.newInstance()
                .setDebugMode(true)
                .execute(
                        httpRequest,
                        HomeInfoReponse.class,
                        new HttpResponseCallback<HomeInfoReponse>() {
                            @SuppressLint("DefaultLocale")
                            @Override
                            public void onSuccess(HttpResponse<HomeInfoReponse> httpResponse) {
                                HomeInfoReponse entity = httpResponse.getModel();
                                // Returns without touching the views when there is no model or its
                                // result is empty.
                                if (entity == null || StringUtils.empty(entity.getResult())) {
                                    CommUtils.log("getAblMainInfo-null");
                                    return;
                                }
                                HomeInfoReponse.Info info = entity.getResult();
                                // The badge is only ever turned on here; hiding it happens in
                                // onClick.
                                if (info.getNewMsgCount() > 0) {
                                    ivRedDot3.setVisibility(View.VISIBLE);
                                }
                                // String.format uses the default locale for %d, which is why
                                // DefaultLocale is suppressed above.
                                tvSendCustomer.setText(String.format("今日发货客户  %d人", info.getTodayOrderCusotmerCount()));
                                tvAddCustomer.setText(String.format("今日新增客户  %d人", info.getTodayNewCusotmerCount()));
                            }

                            @Override
                            public void onFailue(HttpResponse<HomeInfoReponse> httpResponse) {
                                CommUtils.log("onFail");
                            }
                        });
    }

    /**
     * Called only from the staffer request callback; it needs staffers and stafferState loaded and
     * a staffer who is normal or bound.
     */
    public void getFriendCustomers() {
        // 还没有登录不获取请求
        if (MyDataUtils.staffers == null) {
            return;
        }
        if (MyDataUtils.stafferState == null) {
            return;
        }

        // 工作人员状态没有绑定网点不获取
        if (!MyDataUtils.stafferState.isNormal() && !MyDataUtils.stafferState.isBind()) {
            return;
        }

        Map<String, String> map = new HashMap<>();//请求参数
        // Express code and outlet name come from the cached staffer record and form the request
        // body.
        map.put("ExpCode", MyDataUtils.staffers.getExpCode());
        map.put("OutletName", MyDataUtils.staffers.getPointName());

        String token = SharedUtils.getString("wdb_spb", mContext, "token");
        HttpRequest httpRequest = new HttpRequest.Builder()
                .setUrl(ApiConfig.GetFriendCustomers)
                .addHeader("auth", token)
                .setModel(map)
                .build();

        HttpManager.newInstance()
                .setDebugMode(true)
                .execute(
                        httpRequest,
                        FriendReponse.class,
                        new HttpResponseCallback<FriendReponse>() {
                            @Override
                            public void onSuccess(HttpResponse<FriendReponse> httpResponse) {
                                FriendReponse entity = httpResponse.getModel();
                                // Every empty or failed outcome passes 0, so a stale count in
                                // MainActivity is reset instead of kept.
                                if (entity == null || entity.getResult() == null) {
                                    setFriendCount(0);
                                    return;
                                }
                                FriendReponse.Info info = entity.getResult();
                                if (info != null) {
                                    setFriendCount(info.getCustomerCount());
                                } else {
                                    setFriendCount(0);
                                }
                            }

                            @Override
                            public void onFailue(HttpResponse<FriendReponse> httpResponse) {
                                setFriendCount(0);
                            }
                        });
    }


    // 设置好友数量
    public void setFriendCount(int friendCount) {
        // The count is only shown when the host is MainActivity; any other host ignores it.
        if (mContext instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) mContext;
            mainActivity.setFriendCount(friendCount);
        }
    }

    /**
     * Called from onClick before validation; overwrites the value shared by all instances.
     */
    public static void setTakeType(String type) {
        takeType = type;
    }

    /**
     * Returns null until one of the two pickup-count views has been clicked.
     */
    public static String getTakeType() {
        return takeType;
    }

}
