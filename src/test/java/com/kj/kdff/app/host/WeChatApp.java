package com.kj.kdff.app.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.RuntimeEnvironment;

/**
 * Test stand-in for the WeChat app's side of a callback: the intent WeChat starts the app's
 * wxapi activity with, built through the served SDK's own message channel (MMessageActV2), so the
 * app's IWXAPI.handleIntent accepts it. It carries only what a test chooses to answer.
 */
public final class WeChatApp {

    private WeChatApp() {
    }

    /** The intent that would open the activity (e.g. ".wxapi.WXPayEntryActivity") with resp. */
    public static Intent answer(String activity, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + activity;
        args.content = "weixin://sendresp?appid=YOUR_WEIXIN_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity();
    }
}
