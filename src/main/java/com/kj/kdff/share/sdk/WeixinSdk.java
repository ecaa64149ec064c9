/*
 * Holds one process-wide WeChat API client and builds the share and pay requests sent through it.
 * init creates and registers the client and must come before share, pay, isWeChatAppInstalled or
 * getApi, which all use the stored field. The callback activities reach the same client through
 * getApi to decode the replies. Each share method fills a media message from an entity, attaches a
 * thumbnail as bytes and sends it with a type-prefixed transaction tag, while pay copies the order
 * fields into a pay request.
 */
package com.kj.kdff.share.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.kj.kdff.share.entity.WeChatMiniProgram;
import com.kj.kdff.share.entity.WeChatPay;
import com.kj.kdff.share.entity.WeChatWebShare;
import com.kj.kdff.share.utils.BitmapUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * 微信分享sdk
 */
public class WeixinSdk {

    public static final String TAG = "WeixinSdk";
    /**
     * 单例实例
     */
    private static volatile WeixinSdk sWeixinSdk;
    /**
     * 微信api
     */
    private IWXAPI api;

    /**
     * 单例模式，获取实例
     */
    public static WeixinSdk getInstance() {
        if (sWeixinSdk == null) {
            synchronized (WeixinSdk.class) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited.
                if (sWeixinSdk == null) {
                    sWeixinSdk = new WeixinSdk();
                }
            }
        }
        return sWeixinSdk;
    }

    private WeixinSdk() {
    }

    /**
     * 微信sdk初始化
     */
    public void init(Context context, String appId) {
        // Signature checking is turned on; calling init again replaces the client, and getApi then
        // returns only the new one.
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    /**
     * 微信分享小程序
     *
     * @param shareObj 分享内容
     */
    public void share(WeChatMiniProgram shareObj) {

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = shareObj.getWebpageUrl();
        // 正式版:0，测试版:1，体验版:2
        miniProgramObj.miniprogramType = shareObj.getMiniprogramType();

        miniProgramObj.userName = shareObj.getUserName(); // 小程序原始ID
        miniProgramObj.path = shareObj.getPath(); // 小程序页面路径

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = shareObj.getTitle(); // 小程序消息title
        msg.description = shareObj.getDescription(); // 小程序消息desc

        // 小程序预览图
        Drawable thumDrawable = shareObj.getThumDrawable();
        // The thumbnail is rebuilt from the drawable on every call, so when conversion yields
        // bytes they overwrite thumb data set earlier on the entity.
        byte[] data = BitmapUtils.bitmapToByteArray(BitmapUtils.drawableToBitmap(thumDrawable), true);
        if (data != null && data.length > 0) {
            shareObj.setThumbData(data);
        }

        // Falls back to an empty array when no thumbnail exists, so thumbData is never null.
        msg.thumbData = shareObj.getThumbData() != null ? shareObj.getThumbData() : new byte[0];
        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        // Mini programs are always sent to a chat, never to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * 分享文本和网页
     */
    public void share(WeChatWebShare shareObj) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareObj.getWebpageUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareObj.getTitle();
        msg.description = shareObj.getDescription();

        // Unlike the mini-program path, thumb data already on the entity is kept, and the drawable
        // is converted only when it is missing.
        if (shareObj.getThumbData() == null) {
            Drawable thumDrawable = shareObj.getThumbDrawable();
            byte[] data = BitmapUtils.bitmapToByteArray(BitmapUtils.drawableToBitmap(thumDrawable), true);
            if (data != null && data.length > 0) {
                shareObj.setThumbData(data);
            }
        }

        // A bitmap replaces the webpage object as the message's media, so the share becomes an
        // image and the URL is no longer sent.
        if (shareObj.getBitmap() != null) {
            WXImageObject imgObj = new WXImageObject(shareObj.getBitmap()); // 设置图片
            msg.mediaObject = imgObj;
        }

        msg.thumbData = shareObj.getThumbData() != null ? shareObj.getThumbData() : new byte[0];

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // 微信类型  1朋友圈  0好友 不设置默认好友
        if (shareObj.getShareType() == 1) {
            // Only share type 1 reaches this branch; 0 or any other value, such as 2, falls to the
            // chat scene below.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        api.sendReq(req);
    }

    /**
     * 支付方法
     */
    public void pay(WeChatPay payObj) {
        Log.i(TAG, payObj.toString());
        PayReq request = new PayReq();
        request.appId = payObj.getAppId();
        request.partnerId = payObj.getPartnerId();
        request.prepayId = payObj.getPrepayId();
        request.packageValue = payObj.getPackageValue();
        request.nonceStr = payObj.getNonceStr();
        request.timeStamp = payObj.getTimeStam();
        request.sign = payObj.getSign();
        // The outcome comes back through handleIntent in PayCallbackActivity, whose onResp filters
        // for the pay command type.
        api.sendReq(request);
    }

    /**
     * 构造transaction
     *
     * @param type 请求类型
     */
    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, e.g. type "webpage" at 12345 ms
        // gives "webpage12345"; a null type yields just "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public IWXAPI getApi() {
        return api;
    }

    /**
     * 判断手机上是否安装微信,先用微信SDK判断,否则遍历已安装程序的包名
     *
     * @return 是否安装微信
     */
    public boolean isWeChatAppInstalled(Context mContext) {
        // The SDK check comes first; only if it reports false is the installed package list
        // scanned for the client's package name, compared case-insensitively, with a null list
        // counting as not installed.
        if (api.isWXAppInstalled()) {
            return true;
        } else {
            final PackageManager packageManager = mContext.getPackageManager();// 获取packagemanager
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    if (pn.equalsIgnoreCase("com.tencent.mm")) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
