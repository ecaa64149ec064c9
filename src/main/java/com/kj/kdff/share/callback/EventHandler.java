package com.kj.kdff.share.callback;

import android.os.Bundle;

import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat SDK callback as used by the pay and share callback activities: onReq/onResp(BaseResp)
 * come from the SDK, setupView builds the screen after the intent is handled, and onResp(int)
 * receives the result code worked out from the SDK response.
 */
public interface EventHandler extends IWXAPIEventHandler {

    void setupView(Bundle savedInstanceState);

    void onResp(int errCode);
}
