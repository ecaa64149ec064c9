/*
 * Application subclass that sets up the app's libraries once per process and keeps a shared list
 * of open activities. onCreate sets up TinkerPatch first, then stores the static instance, passes
 * the version code to LibUtils, installs the crash handler and sets up image loading, HTTP, the
 * Baidu map SDK and sharing. Bluetooth and statistics are set up only in the process whose name
 * equals the package name. Activities register through addActivity and removeActivity, and
 * exitActivity finishes them all and can end the process.
 */
package com.kj.kdff.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.caldeto.mylib.LibUtils;
import com.kj.kdff.app.exception.AppException;
import com.kj.kdff.app.httputils.OkhttpUtils;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.bluetooth.BlueToothManager;
import com.kj.kdff.share.ShareSdk;
import com.kj.kdff.share.entity.AppID;
import com.kj.kdff.statistics.StatisticsSdk;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.tinker.entry.ApplicationLike;
import com.tinkerpatch.sdk.TinkerPatch;
import com.tinkerpatch.sdk.loader.TinkerPatchApplicationLike;

import java.io.File;
import java.util.ArrayList;

public class POSApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null until then.
     */
    private static POSApplication application=null;

    /**
     * Created by the first addActivity and set back to null by exitActivity, so every reader
     * checks for null; keeps insertion order.
     */
    private ArrayList<Activity> activities = null;

    /**
     * md5文件命名规则
     */
    private Md5FileNameGenerator md5FileNameGenerator = new Md5FileNameGenerator();

    /**
     * 获取APP的Application实例
     */
    public static POSApplication getInstance(){
        return application;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can be loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Log.i("process", Process.myPid() + " onCreate");
        super.onCreate();
        // Patch setup runs before the instance is stored or any other library is set up.
        initThink();

        try {
            // Assigned before the package lookup, so getInstance still works if the lookup throws.
            application = this;

            PackageManager pm = getPackageManager();
            PackageInfo info = pm.getPackageInfo(this.getPackageName(), 0);
            int appVersionCode = info.versionCode;

            // Skipped, together with the StrictMode step, if the package lookup throws.
            LibUtils.initContext(this, appVersionCode);
            if (Build.VERSION.SDK_INT >= 24) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                builder.detectFileUriExposure();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AppException crashHandler = AppException.getInstance();
        crashHandler.init(getApplicationContext(), this);

        initImageLoader();

        initHttpUtils();

        initBaiduSDK();


        // onCreate runs in every process of the app; the name check limits Bluetooth and
        // statistics to the main process. A failed name lookup returns an empty string, so both
        // are then skipped.
        if (getPackageName().equals(getCurrentProcessName())) {
            Log.i("process", Process.myPid() + " init bluetooth sdk");
            BlueToothManager.getInstance().init(getApplicationContext());
            initStatisticsSdk();
        }
        // Like the libraries above, sharing is set up in every process.
        initShare();
    }

    private void initStatisticsSdk() {
        StatisticsSdk.getInstance()
                .setDebugEnable(true)
                .init(this);
    }


    private void  initShare(){
        AppID appId = new AppID.Builder()
                .setWeiXinAppId("YOUR_WEIXIN_APP_ID")
                .create();
        ShareSdk.getInstance().init(this, appId);
    }


    /**
     * 初始化thinker
     */
    private void initThink() {
        ApplicationLike applicationLike = TinkerPatchApplicationLike.getTinkerPatchApplicationLike();
        // TinkerPatch.init must come before the TinkerPatch.with() calls below; patch rollback and
        // restart wait until the screen turns off.
        TinkerPatch.init(applicationLike).reflectPatchLibrary().setPatchRollbackOnScreenOff(true).setPatchRestartOnSrceenOff(true)
                .setFetchPatchIntervalByHours(3);
        // 每隔3个小时(通过setFetchPatchIntervalByHours设置)去访问后台是否有更新
        TinkerPatch.with().fetchPatchUpdateAndPollWithInterval();
        // 调用下面的代码后，就会去检查是否有更新补丁，如果有则会下载
        TinkerPatch.with().fetchPatchUpdate(true);
    }


    private void initBaiduSDK() {
        SDKInitializer.initialize(this);
        // Must follow initialize; map APIs then take and return latitude/longitude in the BD09LL
        // system.
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }

    private void initHttpUtils() {
        OkhttpUtils.init();

    }


    /**
     * 添加Activity
     */
    public void addActivity(Activity activity) {
        if (activities == null) {
            activities = new ArrayList<Activity>();
        }
        activities.add(activity);
    }

    /**
     * Returns the first activity whose simple class name is contained in str, e.g. "MainActivity"
     * matches a MainActivity; logs each name checked and returns null when none match or the list
     * is unset.
     */
    public Activity getActivity(String str){
        if(activities != null){
            for(Activity activity : activities){
                CommUtils.log(activity.getClass().getSimpleName());
                if(str.contains(activity.getClass().getSimpleName())){
                    return activity;
                }
            }
        }
        return null;
    }

    public Activity getActivity(){
        if(activities != null && !activities.isEmpty()){
            // The earliest-added activity still registered.
            return activities.get(0);
        }
        return null;
    }

    /**
     * 移除Activity
     */
    public void removeActivity(Activity activity) {
        if (activities != null) {
            activities.remove(activity);
        }
    }

    /**
     * 关闭Activity列表中的所有Activity
     */
    public void exitActivity(boolean isExit) {
        // Finishes each activity not already finishing, then clears and drops the list so the next
        // addActivity starts a new one. With isExit true, System.exit(0) ends the process. Any
        // exception is logged and not rethrown.
        try {
            if (activities != null) {
                for (Activity activity : activities) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
                activities.clear();
                activities = null;
            }
            if (isExit) {
                System.exit(0);
                ActivityManager activityMgr = (ActivityManager) this
                        .getSystemService(Context.ACTIVITY_SERVICE);
                activityMgr.restartPackage(getPackageName());
            }
        } catch (Exception e) {
            CommUtils.log("kdfafa","Exit:" + e.getMessage());
        }
    }

    private void initImageLoader() {
        // StorageUtils resolves a cache directory under the relative path .hairstyleshow/.image
        // for the disk cache below.
        File cacheDir = StorageUtils.getOwnCacheDirectory(
                getApplicationContext(), ".hairstyleshow/.image");
        DisplayImageOptions options = DisplayImageOptions.createSimple();
        // One loading thread below normal priority, LIFO order so the newest queued request runs
        // first, a weak-reference memory cache the garbage collector can clear, and an unlimited
        // disk cache whose file names come from the same MD5 generator.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this)
                .threadPoolSize(1)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCache(new WeakMemoryCache())
                .diskCacheFileNameGenerator(md5FileNameGenerator)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(
                        new UnlimitedDiskCache(cacheDir, null,
                                md5FileNameGenerator)).defaultDisplayImageOptions(options)
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    private String getCurrentProcessName() {
        // Stays empty when the lookup throws or no running process has this pid.
        String currentProcessName = "";
        try
        {
            int pid = Process.myPid();
            ActivityManager manager = (ActivityManager) getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses())
            {
                if (process.pid == pid)
                {
                    currentProcessName = process.processName;
                }
            }
        } catch (Exception e) {
            CommUtils.log(POSApplication.class.getSimpleName(), "getCurrentProcessName:" + e.getMessage());
        }
        return currentProcessName;
    }
}
