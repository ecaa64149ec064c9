/*
 * Push channel backed by the Tencent XG SDK, which also configures Mi and Meizu channels. openPush
 * enables debug logging, applies the Mi and Meizu ids and keys through openOtherPush, then
 * registers the device. setAccount and delAccount reapply that vendor setup before binding or
 * unbinding. Tag and account methods reject null or empty input, and registration and account
 * results only reach the log. onActivityStarted converts the XG click result into a
 * PushClickedResult.
 */
package com.kj.kdff.push.push;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.kj.kdff.push.consts.KeyConsts;
import com.kj.kdff.push.entity.PushClickedResult;
import com.kj.kdff.push.utils.StringUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class XingePush extends BasePush {

    public static final String TAG = "XingePush";

    public XingePush(Context context) {
        super(context);
    }

    @Override
    public void openPush() {
        // Debug mode for XG and its Huawei channel is switched on unconditionally on every call.
        XGPushConfig.enableDebug(context, true);
        XGPushConfig.setHuaweiDebug(true);
        // Vendor configuration is applied before registerPush so it is in place when registration
        // runs.
        openOtherPush();
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {
                Log.d(TAG, "注册成功，设备token为：" + o);
            }

            @Override
            public void onFail(Object o, int errCode, String msg) {
                Log.d(TAG, "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }

    @Override
    public void setTag(String tag) {
        Log.d(TAG, "设置tag：" + tag);
        if (tag == null || tag.length() == 0) {
            throw new IllegalArgumentException("tag can't null or empty");
        }
        XGPushManager.setTag(context, tag);
    }

    @Override
    public void delTag(String tag) {
        Log.d(TAG, "删除tag：" + tag);
        if (tag == null || tag.length() == 0) {
            throw new IllegalArgumentException("tag can't null or empty");
        }
        XGPushManager.deleteTag(context, tag);
    }

    @Override
    public void setAccount(String account) {
        Log.d(TAG, "设置账户:" + account);
        if (account == null || account.length() == 0) {
            throw new IllegalArgumentException("account can't null or empty");
        }
        // Vendor configuration is reapplied here, so binding an account does not depend on
        // openPush having run first.
        openOtherPush();
        XGPushManager.bindAccount(context, account, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {
                Log.d(TAG, "注册成功，设备token为：" + o);
            }

            @Override
            public void onFail(Object o, int errCode, String msg) {
                Log.d(TAG, "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }

    @Override
    public void delAccount(String account) {
        Log.d(TAG, "删除账户:" + account);
        if (account == null || account.length() == 0) {
            throw new IllegalArgumentException("account can't null or empty");
        }
        openOtherPush();
        XGPushManager.delAccount(context, account, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {
                Log.d(TAG, "注册成功，设备token为：" + o);
            }

            @Override
            public void onFail(Object o, int errCode, String msg) {
                Log.d(TAG, "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }

    @Override
    public PushClickedResult onActivityStarted(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity can't null");
        }
        XGPushClickedResult xgPushClickedResult = XGPushManager.onActivityStarted(activity);
        // Always returns a non-null result; when XG reports no click, content and custom content
        // stay unset.
        PushClickedResult pushClickedResult = new PushClickedResult();
        if (xgPushClickedResult != null) {
            pushClickedResult.setCustomContent(xgPushClickedResult.getCustomContent());
            pushClickedResult.setContent(xgPushClickedResult.getContent());
        }
        return pushClickedResult;
    }

    @Override
    public void onActivityStoped(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity can't null");
        }
        XGPushManager.onActivityStoped(activity);
    }

    @Override
    public void closePush() {

    }

    @Override
    public boolean isSupport() {
        // Always true, so PushSdk can fall back to this channel on any device.
        return true;
    }

    /**
     * Each vendor is configured only when both its id and its key are non-empty; e.g. a Mi id with
     * no Mi key leaves Mi unset. enableOtherPush runs in every case, even when no vendor was
     * configured.
     */
    private void openOtherPush() {
        String miId = StringUtils.getMetaString(context,KeyConsts.META_MI_ID);
        String miKey = StringUtils.getMetaString(context,KeyConsts.META_MI_KEY);
        if(miId != null &&miId.length()>0
                &&miKey != null &&miKey.length()>0){
            XGPushConfig.setMiPushAppId(context,miId);
            XGPushConfig.setMiPushAppKey(context,miKey);
            Log.i(TAG,"mi push id:"+miId);
        }
        String mzId = StringUtils.getMetaString(context,KeyConsts.META_MZ_ID);
        String mzKey = StringUtils.getMetaString(context,KeyConsts.META_MZ_KEY);
        if(mzId != null && mzId.length() >0
                &&mzKey != null && mzKey.length()>0){
            XGPushConfig.setMzPushAppId(context,mzId);
            XGPushConfig.setMzPushAppKey(context,mzKey);
            Log.i(TAG,"mz push id:"+mzId);
        }
        //打开小米和魅族互助通道
        XGPushConfig.enableOtherPush(context, true);
    }
}
