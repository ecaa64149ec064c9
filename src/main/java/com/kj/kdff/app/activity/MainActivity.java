/*
 * Hosts the app's four bottom tabs and starts the update check. A RadioGroup drives
 * onCheckedChanged, which opens one FragmentTransaction in the shared fields fm and ft, lets one
 * open* method add the chosen fragment if needed, show it and hide the others, and then commits
 * them together. Fragments are tagged with their class name so that setDeafaultFrag can find
 * instances the system restored. On start, initDate asks for missing permissions, then
 * checkVersion posts the app ID, IMEI and version name, and processUpdate shows an optional or
 * forced update dialog whose button leads through a storage-permission check to a file download.
 * EventBus messages can switch tabs from elsewhere, and tab changes are posted back on the bus.
 */
package com.kj.kdff.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.caldeto.mylib.common.SharedUtils;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.PermissionsChecker;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseFragmentActivity;
import com.kj.kdff.app.entity.MessageEvent;
import com.kj.kdff.app.entity.VersionEntity;
import com.kj.kdff.app.entity.VersionResult;
import com.kj.kdff.app.fragment.main.HomeFragment;
import com.kj.kdff.app.fragment.main.PersonCenterFragment;
import com.kj.kdff.app.fragment.main.TakeFragment;
import com.kj.kdff.app.fragment.main.TokerFragment;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.service.DownloadFileDialog;
import com.kj.kdff.app.utils.BindNetwork;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.DateUtil;
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.VersionUtils;
import com.kj.kdff.app.widget.CommonDialog;
import com.kj.kdff.app.widget.HintDialog;
import com.kj.kdff.statistics.StatisticsSdk;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Manager and transaction shared by setDeafaultFrag, onCheckedChanged, the open* methods and
     * reloadTokerFragment; ft is replaced by a new transaction on every tab change, so the open*
     * methods must only be called while one is open.
     */
    private FragmentManager fm;
    private HomeFragment homeFrag;
    private TokerFragment tokerFragment;
    private TakeFragment takeFragment;
    private PersonCenterFragment personCenterFragment;
    private FragmentTransaction ft;
    /**
     * Time of the first back press; onKeyDown compares the second press against it.
     */
    private long preTime;
    /**
     * Starts at 1 before any back press and is 2 from the first press on; onKeyDown never sets it
     * back to 1.
     */
    private int exitTimes = 1;
    /**
     * Only read in setDeafaultFrag, where the value "1" makes the activity start on the
     * wait-for-take tab.
     */
    private String isFromOrder;
    private RadioButton radioToker;
    private RadioButton radioWaitForTake;
    private RadioButton radioHome;
    private TextView tvRemind;
    /**
     * Red dot on the person-center tab; once openCenter has stored the main_activity_red_dot flag
     * it stays hidden on later launches too.
     */
    private TextView ivRedDot3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_top_back_blue), false);
        initView();
        // Registered after initView, because messageEventBus toggles a radio button that must
        // already exist; onDestroy unregisters it so the bus does not keep a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        radioToker = (RadioButton) findViewById(R.id.radio_toker);
        radioWaitForTake = (RadioButton) findViewById(R.id.radio_wait_for_take);
        radioHome = (RadioButton) findViewById(R.id.radio_home);
        RadioGroup rgFooter = (RadioGroup) findViewById(R.id.group);
        // The button is checked before the listener is attached, so this call does not reach
        // onCheckedChanged; setDeafaultFrag shows the home fragment instead.
        rgFooter.check(R.id.radio_home);
        rgFooter.setOnCheckedChangeListener(this);
        ivRedDot3 = (TextView) findViewById(R.id.iv_red_dot_3);
        tvRemind = (TextView) findViewById(R.id.tv_remind);
        // The flag is written true by openCenter, so the dot disappears for good after the user
        // has opened the person-center tab once.
        boolean isNoShow = SharedUtils.getBoolean("", this, "main_activity_red_dot");
        if (isNoShow) {
            ivRedDot3.setVisibility(View.GONE);
        }
        setDeafaultFrag();
        initDate();
    }


    /**
     * Created in initDate and used again by both update dialogs, so those dialogs depend on
     * initDate having run first.
     */
    private PermissionsChecker mPermissionsChecker;
    private static final int REQUEST_CODE = 0;
    /**
     * Storage permissions needed before an update file is downloaded; requested through
     * startPermissionsActivity with RESULT_CODE_PERMISSIONS.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Full set checked once at startup by initDate; the result returns to onActivityResult with
     * REQUEST_CODE.
     */
    static final String[] PERMISSION = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,


    };

    private void initDate() {
        //判断权限是否全部获取
        mPermissionsChecker = new PermissionsChecker(this);
        //缺少权限时, 进入权限配置页面
        if (mPermissionsChecker.lacksPermissions(PERMISSION)) {
            // PermissionsActivity runs as a separate screen, and checkVersion below is called
            // without waiting for its result.
            PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSION);
        }
        checkVersion();
    }

    /**
     * Runs on the main thread because it changes views. A "notify" message (case ignored) checks
     * the wait-for-take button; RadioButton.toggle only checks and never unchecks, so
     * onCheckedChanged fires only when another tab was selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent messageEvent) {
        if ("notify".equalsIgnoreCase(messageEvent.getMessage())) {
            getRadioButton().toggle();
        }
    }


    private String imei;

    /**
     * 获取IMEI，未授权时先申请权限
     */
    @SuppressLint({"HardwareIds"})
    private void getImei() {
        // Without READ_PHONE_STATE the request is asynchronous and imei keeps its previous value,
        // null on a first run; onRequestPermissionsResult fills it in later.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {//未授权 申请授权(进入授权页面)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, MyConstant.REQUEST_PHONE_STATE);
        } else {//已授权 直接获取IMEI
            TelephonyManager telephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (telephonyMgr != null) {
                imei = telephonyMgr.getDeviceId();
            }
        }
    }


    @SuppressLint({"HardwareIds"})
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only the single READ_PHONE_STATE request made by getImei; the repeated
        // permission check below guards the getDeviceId call.
        if (requestCode == MyConstant.REQUEST_PHONE_STATE) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //授权success
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                TelephonyManager telephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                if (telephonyMgr != null) {
                    imei = telephonyMgr.getDeviceId();
                }
            }
        }
    }

    /**
     * The query is sent right after getImei, so when the phone permission is still being requested
     * the TerminalId key is left out. Example: an installed version code of 12 and a server
     * versionInt of 13 lead to processUpdate; 13 against 13 does nothing.
     */
    private void checkVersion() {
        getImei();
        CommUtils.elog(MainActivity.class.getSimpleName(), "imei:" + imei);
        Map<String, String> map = new HashMap<>();
        map.put("AppID", "spb2_android");
        // Empty values are not sent as blank strings; their keys are simply left out of the map.
        if (!ValidateUtil.isEmpty(imei)) {
            map.put("TerminalId", imei);
        }
        if (!ValidateUtil.isEmpty(VersionUtils.getVersionName(MainActivity.this))) {
            map.put("Version", VersionUtils.getVersionName(MainActivity.this));
        }
        HttpCommom.processCommom(this, false, ApiConfig.GetVseriosn, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String response) {
                // Any exception while parsing or reading the result, such as a null entity from an
                // empty body, is only logged and no dialog appears.
                try {
                    VersionEntity entity = new Gson().fromJson(response, VersionEntity.class);
                    VersionResult versionResult = entity.getResult();
                    if (versionResult != null) {
                        int oldVersion = VersionUtils.getVersionCode(MainActivity.this);
                        int newVersion = versionResult.getVersionInt();
                        if (oldVersion < newVersion) {
                            processUpdate(versionResult);
                        }
                    }
                } catch (Exception e) {
                    CommUtils.log(e);
                }
            }

            @Override
            public void onFailed(String response) {
                CommUtils.log("");
            }
        });
    }

    /**
     * Uses RESULT_CODE_PERMISSIONS rather than REQUEST_CODE so onActivityResult can tell this
     * request apart and resume the download.
     */
    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(MainActivity.this, MyConstant.RESULT_CODE_PERMISSIONS, PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CommUtils.elog(MainActivity.class.getSimpleName(), "requestCode:" + requestCode + "=========resultCode:" + resultCode);
        // Only a grant for the storage request restarts the download, using the downUrl saved by
        // processUpdate; a denial and the startup permission result are only logged.
        if (requestCode == MyConstant.RESULT_CODE_PERMISSIONS && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            CommUtils.log("去打开权限");
        } else if (requestCode == MyConstant.RESULT_CODE_PERMISSIONS && resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
            if (!ValidateUtil.isEmpty(downUrl)) {
                update(downUrl);
            }
        } else if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
            CommUtils.log("");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Set by processUpdate and read again in onActivityResult once the storage permission has been
     * granted.
     */
    private String downUrl;

    /**
     * mustUpdate "0" gives an optional dialog, "1" a forced one, and any other value shows
     * nothing.
     */
    private void processUpdate(VersionResult result) {
        downUrl = result.getDownloadUrl();
        String content = result.getContent();
        String mustUpdate = result.getMustUpdate();
        long startTime = SharedUtils.getLong("wdb_spb", this, "startTime");
        CommUtils.log(MainActivity.class.getSimpleName(), "startTime:" + startTime);
        // The optional prompt shows when no time is stored (startTime 0) or when
        // DateUtil.compareDate returns true for the stored time against now; the current time is
        // saved before showing, so the next check compares against this prompt.
        if ("0".equalsIgnoreCase(mustUpdate) && (startTime == 0 || DateUtil.compareDate(startTime, System.currentTimeMillis()))) {
            SharedUtils.putLong("wdb_spb", this, "startTime", System.currentTimeMillis());
            CommonDialog commonDialog = new CommonDialog(this, "版本更新", content, "立即更新", "暂不更新", new CommonDialog.DialogClickListener() {
                @Override
                public void onSure() {
                    // The download waits for storage permissions; when any is missing the flow
                    // continues in onActivityResult after PermissionsActivity returns.
                    if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                        startPermissionsActivity();
                    } else {
                        if (!ValidateUtil.isEmpty(downUrl)) {
                            update(downUrl);
                        }
                    }
                }

                @Override
                public void onCancel() {
                    CommUtils.log("");
                }
            });
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.show();
        } else if ("1".equalsIgnoreCase(mustUpdate)) {
            HintDialog hintDialog = new HintDialog(this, "版本更新", content, "立即更新", new HintDialog.DialogClickListener() {
                @Override
                public void onSure() {
                    if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                        startPermissionsActivity();
                    } else {
                        if (!ValidateUtil.isEmpty(downUrl)) {
                            update(downUrl);
                        }
                    }
                }
            });
            hintDialog.setCanceledOnTouchOutside(false);
            // With no cancel button, no outside-touch cancel and the back key swallowed here, the
            // update button is the only choice this dialog offers.
            hintDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            hintDialog.show();
        }
    }

    private void update(String downUrl) {
        // Outside touches and the back key are both blocked below, so neither can dismiss the
        // download dialog.
        DownloadFileDialog downloadFileDialog = new DownloadFileDialog(MainActivity.this, downUrl, "");
        downloadFileDialog.setCanceledOnTouchOutside(false);
        downloadFileDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        downloadFileDialog.show();
    }

    /**
     * 获取代发件按钮
     *
     * @return
     */
    public RadioButton getRadioButton() {
        return radioWaitForTake;
    }

    public RadioButton getRadioButtonHome() {
        return radioHome;
    }

    public RadioButton getRadioButtonToker() {
        return radioToker;
    }

    // 监听默认frag为首页
    private void setDeafaultFrag() {
        fm = this.getFragmentManager();
        ft = fm.beginTransaction();
        // Looking fragments up by their class-name tag lets a recreated activity reuse the
        // instances the system restored instead of adding duplicates; home is added only when none
        // was found.
        homeFrag = (HomeFragment) fm.findFragmentByTag(HomeFragment.class.getName());
        tokerFragment = (TokerFragment) fm.findFragmentByTag(TokerFragment.class.getName());
        takeFragment = (TakeFragment) fm.findFragmentByTag(TakeFragment.class.getName());
        personCenterFragment = (PersonCenterFragment) fm.findFragmentByTag(PersonCenterFragment.class.getName());
        if (homeFrag == null) {
            homeFrag = new HomeFragment();
            ft.add(R.id.fragLayout, homeFrag, homeFrag.getClass().getName());
        }
        ft.show(homeFrag);
        // Restored tabs keep their saved visibility, so they are hidden while home is shown.
        if (tokerFragment != null) {
            ft.hide(tokerFragment);
        }
        if (takeFragment != null) {
            ft.hide(takeFragment);
        }
        if (personCenterFragment != null) {
            ft.hide(personCenterFragment);
        }
        // commitAllowingStateLoss lets the commit run even after the state was saved, accepting
        // that this change may be lost if the activity is later restored.
        ft.commitAllowingStateLoss();
        // Toggling after the commit puts the wait-for-take tab on top through onCheckedChanged,
        // which opens its own transaction.
        if ("1".equalsIgnoreCase(isFromOrder)) {
            getRadioButton().toggle();
        }
    }

    /**
     * 底部四个按钮的监听事件
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 得到当前fragment事务
        fm = this.getFragmentManager();
        // A fresh transaction per change; the open* methods only queue add, show and hide on it,
        // and the single commit at the end applies them together.
        ft = fm.beginTransaction();

        switch (checkedId) {
            case R.id.radio_home:// 监听显示首页fragment
                openHome();
                break;
            case R.id.radio_person_center:// 监听显示个人中心fragment
                openCenter();
                break;
            case R.id.radio_toker:// 监听显示toker fragment
                // The toker and wait-for-take tabs open only when BindNetwork reports a login;
                // openToke and openTake also return early unless MyDataUtils.stafferState exists
                // and isNormal, leaving the commit with nothing to apply.
                if (BindNetwork.getInstance().isLogin(this)) {
                    BindNetwork.getInstance().isBind(this);
                    openToke();
                }
                break;
            case R.id.radio_wait_for_take:
                StatisticsSdk.getInstance().stat("chick_EpressFafa_App_Tab_PickUp");
                if (BindNetwork.getInstance().isLogin(this)) {
                    BindNetwork.getInstance().isBind(this);
                    openTake();
                }
                break;
        }
        ft.commitAllowingStateLoss();
    }

    //首页
    private void openHome() {
        StatisticsSdk.getInstance().stat("chick_EpressFafa_App_Tab_Workbench");
        if (homeFrag == null) {
            homeFrag = new HomeFragment();
            ft.add(R.id.fragLayout, homeFrag, homeFrag.getClass().getName());
        }
        ft.show(homeFrag);
        if (personCenterFragment != null) {
            ft.hide(personCenterFragment);
        }
        if (takeFragment != null) {
            ft.hide(takeFragment);
        }
        if (tokerFragment != null) {
            ft.hide(tokerFragment);
        }
        // Tells subscribers the home tab was chosen; the fragment change itself is applied by the
        // commit in onCheckedChanged.
        EventBus.getDefault().post(new MessageEvent("home"));
    }

    private void openToke() {
        // Same guard as openTake: without a normal staff state no fragment is added or shown.
        if (MyDataUtils.stafferState == null || !MyDataUtils.stafferState.isNormal()) {
            return;
        }
        if (tokerFragment == null) {
            tokerFragment = new TokerFragment();
            ft.add(R.id.fragLayout, tokerFragment, tokerFragment.getClass().getName());
        }
        ft.show(tokerFragment);
        if (homeFrag != null) {
            ft.hide(homeFrag);
        }
        if (personCenterFragment != null) {
            ft.hide(personCenterFragment);
        }
        if (takeFragment != null) {
            ft.hide(takeFragment);
        }
    }

    //代发件
    private void openTake() {

        if (MyDataUtils.stafferState == null || !MyDataUtils.stafferState.isNormal()) {
            return;
        }
        if (takeFragment == null) {
            takeFragment = new TakeFragment();
            ft.add(R.id.fragLayout, takeFragment, takeFragment.getClass().getName());
        }
        ft.show(takeFragment);
        if (homeFrag != null) {
            ft.hide(homeFrag);
        }
        if (personCenterFragment != null) {
            ft.hide(personCenterFragment);
        }
        if (tokerFragment != null) {
            ft.hide(tokerFragment);
        }
    }

    //个人中心
    private void openCenter() {
        StatisticsSdk.getInstance().stat("chick_EpressFafa_App_Tab_Mine");
        // Stores the flag read by initView so the red dot stays hidden on later launches, and
        // hides it now.
        SharedUtils.putBoolean("", this, "main_activity_red_dot", true);
        ivRedDot3.setVisibility(View.GONE);
        if (personCenterFragment == null) {
            personCenterFragment = new PersonCenterFragment();
            ft.add(R.id.fragLayout, personCenterFragment, personCenterFragment.getClass().getName());
        }
        ft.show(personCenterFragment);
        if (homeFrag != null) {
            ft.hide(homeFrag);
        }
        if (takeFragment != null) {
            ft.hide(takeFragment);
        }
        if (tokerFragment != null) {
            ft.hide(tokerFragment);
        }
        // Tells subscribers the person-center tab was chosen.
        EventBus.getDefault().post(new MessageEvent("person"));
    }

    /**
     * 两次退出
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double back press: the first press records the time and is not passed on. Example:
        // presses at 0 ms and 1500 ms open the home screen; presses at 0 ms and 2500 ms restart
        // the timer at 2500 ms, so a third press within 2000 ms of that is needed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (exitTimes == 1) {
                preTime = System.currentTimeMillis();
                exitTimes++;
                return false;
            } else if (exitTimes == 2) {
                if (System.currentTimeMillis() - preTime <= 2000) {
                    // Starts the launcher home screen instead of finishing, so this activity stays
                    // alive in its task.
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addCategory(Intent.CATEGORY_HOME);
                    startActivity(i);
                    return true;
                } else {
                    // exitTimes is already 2 here; only the start time moves forward.
                    exitTimes = 2;
                    preTime = System.currentTimeMillis();
                    return false;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    public void setFriendCount(int count) {
        // A positive count is shown; zero or a negative count hides the badge with INVISIBLE,
        // which keeps its space in the layout.
        if (count > 0) {
            tvRemind.setText(String.valueOf(count));
            tvRemind.setVisibility(View.VISIBLE);

        } else {
            tvRemind.setText("0");
            tvRemind.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Removes the toker fragment and clears the field, so the next openToke builds a new instance.
     * It acts only once ft exists, which setDeafaultFrag guarantees after onCreate, and reuses the
     * fm stored there.
     */
    public void reloadTokerFragment() {
        if (ft != null) {
            if (tokerFragment != null) {
                ft = fm.beginTransaction();
                ft.remove(tokerFragment);
                ft.commitAllowingStateLoss();
                tokerFragment = null;
            }
        }
    }


}
