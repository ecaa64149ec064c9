package com.kj.kdff.app.wxapi;

import android.os.Bundle;

import com.kj.kdff.app.entity.MessageEvent;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.share.callback.PayCallbackActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends PayCallbackActivity {

    @Override
    public void setupView(Bundle savedInstanceState) {
        CommUtils.elog("WXPayEntryActivity", "=支付返回-" + savedInstanceState);
    }

    @Override
    public void onResp(int responseCode) {
        CommUtils.elog("WXPayEntryActivity", "onResp=" + responseCode);
        // ERR_OK posts "paySuccess" and ERR_USER_CANCEL posts nothing, so subscribers hear nothing
        // on that code. ERR_COMM and every other code post "payError". Every branch finishes the
        // activity.
        if (responseCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new MessageEvent("paySuccess"));
            finish();
        } else if (responseCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            finish();
        } else if (responseCode == BaseResp.ErrCode.ERR_COMM) {
            EventBus.getDefault().post(new MessageEvent("payError"));
            finish();
        } else {
            EventBus.getDefault().post(new MessageEvent("payError"));
            finish();
        }
    }
}
