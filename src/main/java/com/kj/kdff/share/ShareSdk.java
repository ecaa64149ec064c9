/*
 * Process-wide singleton that checks share and pay requests and forwards them to WeixinSdk. init
 * must run once, before pay, to store the AppID and the application context and to register with
 * WeixinSdk. share and pay accept only platform 1 and dispatch on the runtime type of the object.
 * Any other type or platform throws IllegalArgumentException.
 */
package com.kj.kdff.share;

import android.content.Context;

import com.kj.kdff.share.entity.AppID;
import com.kj.kdff.share.entity.WeChatMiniProgram;
import com.kj.kdff.share.entity.WeChatPay;
import com.kj.kdff.share.entity.WeChatWebShare;
import com.kj.kdff.share.sdk.WeixinSdk;

public class ShareSdk {
    /**
     * Set at the end of init; a second init call throws.
     */
    private boolean isInited = false;
    private Context mContext;
    private WeixinSdk weixinSdk;
    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile ShareSdk sShareSdk;
    private AppID appID;

    private ShareSdk(){
        this.weixinSdk = WeixinSdk.getInstance();
    }

    public static ShareSdk getInstance(){
        if(sShareSdk == null){
            synchronized (ShareSdk.class){
                if(sShareSdk == null) {
                    sShareSdk = new ShareSdk();
                }
            }
        }
        return sShareSdk;
    }

    /**
     * 必须在应用初始化的时候进行一次注册
     * @param context
     * @param appID
     */
    public synchronized void init(Context context, AppID appID){
        // init is synchronized, so concurrent calls can't both pass this check.
        if(isInited){
            throw new IllegalArgumentException("already inited");
        }
        if(context == null){
            throw  new IllegalArgumentException("context can't null");
        }
        if(appID == null){
            throw new IllegalArgumentException("appKey can't null");
        }
        this.appID = appID;
        // The application context is kept, so no Activity is held by the singleton.
        this.mContext = context.getApplicationContext();
        weixinSdk.init(mContext,this.appID.getWeiXinAppId());
        isInited = true;
    }

    public boolean isWeChatAppInstalled(Context context){
        return weixinSdk.isWeChatAppInstalled(context);
    }

    public void share(Object shareObj,int sharePlatform){
        if(shareObj == null){
            throw new IllegalArgumentException("shareObj can't null");
        }
        // 1 is the only platform value accepted.
        if(sharePlatform != 1){
            throw new IllegalArgumentException("not support platform");
        }
        if(shareObj instanceof WeChatMiniProgram){
            this.weixinSdk.share((WeChatMiniProgram) shareObj);
        }else if(shareObj instanceof WeChatWebShare){
            this.weixinSdk.share((WeChatWebShare) shareObj);
        }else{
            throw new IllegalArgumentException("not support type");
        }
    }

    public void pay(Object payObj,int payPlatform){
        if(payObj == null){
            throw new IllegalArgumentException("payObj can't null");
        }
        if(payPlatform != 1){
            throw new IllegalArgumentException("not support platform");
        }

        if(payObj instanceof WeChatPay){
            WeChatPay weChatPay = (WeChatPay) payObj;
            // A missing app id is filled from the registered AppID, which needs init to have run
            // first.
            if(weChatPay.getAppId() == null)
                weChatPay.setAppId(appID.getWeiXinAppId());
            this.weixinSdk.pay((WeChatPay) payObj);
        }else{
            throw new IllegalArgumentException("not support type");
        }
    }

}
