package com.kj.kdff.app.wxapi;

import android.os.Bundle;

import com.kj.kdff.app.entity.MessageEvent;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.share.callback.PayCallbackActivity;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends PayCallbackActivity {

    @Override
    public void setupView(Bundle savedInstanceState) {
        CommUtils.elog("WXPayEntryActivity", "=支付返回-" + savedInstanceState);
    }

    @Override
    public void onResp(int responseCode) {
        CommUtils.elog("WXPayEntryActivity", "onResp=" + responseCode);
        // 0 posts "paySuccess" and -2 posts nothing, so subscribers hear nothing on that code. -1
        // and every other code post "payError". Every branch finishes the activity.
        if (responseCode == 0) {
            EventBus.getDefault().post(new MessageEvent("paySuccess"));
            finish();
        } else if (responseCode == -2) {
            finish();
        } else if (responseCode == -1) {
            EventBus.getDefault().post(new MessageEvent("payError"));
            finish();
        } else {
            EventBus.getDefault().post(new MessageEvent("payError"));
            finish();
        }
    }
}
