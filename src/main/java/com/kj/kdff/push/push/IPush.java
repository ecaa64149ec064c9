package com.kj.kdff.push.push;

import android.app.Activity;

import com.kj.kdff.push.entity.PushClickedResult;

/**
 * Contract for one push channel. PushSdk implements it too and forwards calls to one or two
 * channels. onActivityStarted may return null, as VivoPush does.
 */
public interface IPush {

    /**
     * 打开推送
     */
    void openPush();

    /**
     * 设置tag
     */
    void setTag(String tag);

    /**
     * 删除tag
     */
    void delTag(String tag);

    /**
     * 设置账户
     *
     * @param account
     */
    void setAccount(String account);

    /**
     * 删除账户绑定
     *
     * @param account
     */
    void delAccount(String account);

    /**
     * 处理通知栏点击，可以跳转
     *
     * @param activity
     */
    PushClickedResult onActivityStarted(Activity activity);

    /**
     * 取消处理通知栏点击
     *
     * @param activity
     */
    void onActivityStoped(Activity activity);

    /**
     * 关闭推送
     */
    void closePush();

    /**
     * 是否支持
     *
     * @return
     */
    boolean isSupport();

}
