/*
 * Base activity for share results. Incoming intents are passed to the shared WeChat API with this
 * activity as handler. Each response's SDK error code is translated into a ShareResponseCode value
 * before the subclass's onResp(int) sees it. Unlike the pay activity, it does not check the
 * response type, so every response is translated. WeixinSdk.init must have run before this
 * activity starts, since both entry points read its API.
 */
package com.kj.kdff.share.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kj.kdff.share.consts.ShareResponseCode;
import com.kj.kdff.share.sdk.WeixinSdk;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
 */

public abstract class ShareCallbackActivity extends Activity implements EventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeixinSdk.getInstance().getApi().handleIntent(getIntent(), this);
        setupView(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it, then dispatches it, so a
        // reused instance still reports the new result.
        setIntent(intent);
        WeixinSdk.getInstance().getApi().handleIntent(intent, this);
    }

    @Override
    public abstract void setupView(Bundle savedInstanceState);

    // 微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 发送到微信的消息的回调
     */
    @Override
    public void onResp(BaseResp resp) {

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                onResp(ShareResponseCode.ERR_AUTH_DENIED);
                break;

            case BaseResp.ErrCode.ERR_COMM:
                onResp(ShareResponseCode.ERR_COMM);
                break;

            case BaseResp.ErrCode.ERR_OK:
                onResp(ShareResponseCode.ERR_OK);
                break;

            // A failed send is reported as the generic ERR_COMM (-6), the same code the default
            // branch uses for any unlisted value.
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                onResp(ShareResponseCode.ERR_COMM);
                break;

            case BaseResp.ErrCode.ERR_UNSUPPORT:
                onResp(ShareResponseCode.ERR_UNSUPPORT);
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                onResp(ShareResponseCode.ERR_USER_CANCEL);
                break;

            default:
                onResp(ShareResponseCode.ERR_COMM);
                break;
        }
    }

    /**
     * 分享结果回调
     *
     * @param errCode ShareResponseCode 中的结果码
     */
    @Override
    public abstract void onResp(int errCode);
}
