/*
 * Starts the app's analytics, crash-reporting and performance-monitoring libraries from keys in
 * the manifest meta-data, and forwards custom events to the analytics service. Callers take the
 * singleton, optionally call setDebugEnable, and then call init with the Application. stat needs
 * init first because it uses the stored application. A missing crash or monitoring id leaves that
 * library unstarted.
 */
package com.kj.kdff.statistics;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bonree.agent.android.Bonree;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.util.Properties;

/**
 * 统计sdk
 */
public class StatisticsSdk {
    public static final String TAG = "StatisticsSdk";
    public static final String APP_KEY_NAME = "TA_APPKEY";
    public static final String BUGLY_KEY_NAME = "buglyAppid";
    public static final String BONREE_KEY_NAME = "bonreeAppid";

    private static volatile StatisticsSdk sStatisticsSdk;

    //是否开启调试模式（测试用）
    private boolean debugEnable = false;
    /**
     * Set by init and read by stat and getMetaValue; it stays null until init runs.
     */
    public Application mApplication;

    private StatisticsSdk() {

    }

    public static StatisticsSdk getInstance() {
        if (sStatisticsSdk == null) {
            synchronized (StatisticsSdk.class) {
                if (sStatisticsSdk == null) {
                    sStatisticsSdk = new StatisticsSdk();
                }
            }
        }
        return sStatisticsSdk;
    }

    public void init(Application application) {
        this.mApplication = application;

        // All steps share one try block, so an exception in any step skips the ones after it; for
        // example, a failure starting the stat service leaves crash reporting and monitoring off.
        try {
            // The flag is read here and passed to crash reporting, so setDebugEnable only affects
            // these libraries if it is called before init.
            StatConfig.setDebugEnable(debugEnable);
            StatService.startStatService(mApplication.getApplicationContext(), getMetaValue(APP_KEY_NAME), "3.4.7");
            StatService.registerActivityLifecycleCallbacks(mApplication);

            String bugly_appid = getMetaValue(BUGLY_KEY_NAME);
            // Crash reporting and monitoring start only when their id is non-null and non-empty.
            if (bugly_appid != null && bugly_appid.length() > 0) {
                if (debugEnable) {
                    Log.i(TAG, "init bugly app id:" + bugly_appid);
                }
                CrashReport.initCrashReport(mApplication.getApplicationContext(), bugly_appid, debugEnable);
            }
            String bonree_appid = getMetaValue(BONREE_KEY_NAME);
            if (bonree_appid != null && bonree_appid.length() > 0) {
                if (debugEnable) {
                    Log.i(TAG, "init bonree app id:" + bonree_appid);
                }
                Bonree.withApplicationToken(bonree_appid).withConfigUrl("http://203.0.113.10:8080/config").start(mApplication.getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void stat(String evenId) {
        if (debugEnable) {
            Log.i(TAG, "stat id:" + evenId + " appkey:" + getMetaValue(APP_KEY_NAME));
        }
        StatService.trackCustomKVEvent(mApplication, evenId, null);
    }

    public void stat(String evenId, Properties properties) {
        if (debugEnable) {
            Log.i(TAG, "stat id:" + evenId + " appkey:" + getMetaValue(APP_KEY_NAME) + " properties:" + properties.toString());
        }
        StatService.trackCustomKVEvent(mApplication, evenId, properties);
    }


    /**
     * 设置是否打开调试模式
     *
     * @param debugEnable true开启，false否
     * @return 当前实例
     */
    public StatisticsSdk setDebugEnable(boolean debugEnable) {
        this.debugEnable = debugEnable;
        return this;
    }

    public void testJavaCrash() {
        CrashReport.testJavaCrash();
    }

    private String getMetaValue(String name) {
        String key = null;
        try {
            // Any failure, such as an unknown package, absent meta-data or a missing key whose
            // null value fails startsWith, is caught and returns null.
            ApplicationInfo appInfo = mApplication.getPackageManager().getApplicationInfo(mApplication.getPackageName(), PackageManager.GET_META_DATA);
            key = appInfo.metaData.getString(name);
            // 以 "string#" 开头的值去掉该前缀
            if (key.startsWith("string#")) {
                // Splitting "string#abc" on the prefix gives ["", "abc"], so element 1 is the
                // value without the prefix.
                String[] splitStr = key.split("string#");
                key = splitStr[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
            key = null;
        }
        return key;
    }
}
