/*
 * Process-wide push entry point that picks channels once and forwards IPush calls to them. On vivo
 * phones whose vivo client reports support, vivo is primary and Xinge becomes a second channel;
 * otherwise Xinge alone is used. Open, close, tag and account calls go to both channels, while
 * notification-click handling goes to the primary only.
 */
package com.kj.kdff.push;

import android.app.Activity;
import android.content.Context;

import com.kj.kdff.push.entity.PushClickedResult;
import com.kj.kdff.push.push.IPush;
import com.kj.kdff.push.push.VivoPush;
import com.kj.kdff.push.push.XingePush;
import com.kj.kdff.push.utils.PhoneCompatUtils;

/**
 * 注册、管理推送
 */
public class PushSdk implements IPush {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile PushSdk sPushSdk;

    private IPush mPush;
    /**
     * Non-null only when vivo is primary; every fan-out method null-checks it.
     */
    private IPush mSecondPush;

    /**
     * Context is used only on first creation; later calls ignore it and return the existing
     * instance, so a null context then does not throw.
     */
    public static PushSdk getInstance(Context context) {
        if (sPushSdk == null) {
            synchronized (PushSdk.class) {
                if (sPushSdk == null) {
                    sPushSdk = new PushSdk(context);
                }
            }
        }
        return sPushSdk;
    }

    private PushSdk(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't null");
        }
        // The application context is kept so the singleton does not hold on to an Activity.
        context = context.getApplicationContext();

        IPush defaultPush = new XingePush(context);

        if (PhoneCompatUtils.isVivo()) {
            IPush push = new VivoPush(context);
            if (push.isSupport()) {
                mPush = push;
                mSecondPush = defaultPush;
            }
        }

        if (mPush == null) {
            mPush = defaultPush;
        }
    }

    @Override
    public void openPush() {
        mPush.openPush();
        if (mSecondPush != null) {
            mSecondPush.openPush();
        }
    }

    @Override
    public void setTag(String tag) {
        mPush.setTag(tag);
        if (mSecondPush != null) {
            mSecondPush.setTag(tag);
        }
    }

    @Override
    public void delTag(String tag) {
        mPush.delTag(tag);
        if (mSecondPush != null) {
            mSecondPush.delTag(tag);
        }
    }

    @Override
    public void setAccount(String account) {
        mPush.setAccount(account);
        if (mSecondPush != null) {
            mSecondPush.setAccount(account);
        }
    }

    @Override
    public void delAccount(String account) {
        mPush.delAccount(account);
        if (mSecondPush != null) {
            mSecondPush.delAccount(account);
        }
    }

    @Override
    public PushClickedResult onActivityStarted(Activity activity) {
        // With vivo primary this returns VivoPush's null, so callers must handle a null result.
        return mPush.onActivityStarted(activity);
    }

    @Override
    public void onActivityStoped(Activity activity) {
        mPush.onActivityStoped(activity);
    }

    @Override
    public void closePush() {
        mPush.closePush();
        if (mSecondPush != null) {
            mSecondPush.closePush();
        }
    }

    @Override
    public boolean isSupport() {
        return true;
    }
}
