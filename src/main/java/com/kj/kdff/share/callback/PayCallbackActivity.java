/*
 * Base activity that receives the WeChat SDK's callbacks for a payment. It passes each incoming
 * intent to the shared API with itself as handler. It keeps only pay-type responses and hands
 * their raw error code, unmapped, to the subclass through onResp(int). WeixinSdk.init must have
 * run first, because both entry points read its API.
 */
package com.kj.kdff.share.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kj.kdff.share.sdk.WeixinSdk;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 支付流程回调
 */
public abstract class PayCallbackActivity extends Activity implements EventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeixinSdk.getInstance().getApi().handleIntent(getIntent(), this);
        setupView(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent just handled when an
        // existing instance is reused.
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
     * 发送到微信的支付请求的回调
     */
    @Override
    public void onResp(BaseResp resp) {

        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            onResp(resp.errCode);
        }
    }

    @Override
    public abstract void onResp(int errCode);
}
