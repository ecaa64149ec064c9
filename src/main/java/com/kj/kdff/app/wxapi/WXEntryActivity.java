package com.kj.kdff.app.wxapi;

import android.os.Bundle;

import com.kj.kdff.common.utils.LogUtils;
import com.kj.kdff.share.callback.ShareCallbackActivity;
import com.kj.kdff.share.consts.ShareResponseCode;

public class WXEntryActivity extends ShareCallbackActivity {

    /**
     * There is no layout to set up; this activity exists only to receive the share result.
     */
    @Override
    public void setupView(Bundle savedInstanceState) {
    }

    @Override
    public void onResp(int responseCode) {

        // Each branch only logs; no result is passed on to other code. The activity then closes,
        // so the screen below it is back.
        if (responseCode == ShareResponseCode.ERR_OK) {
            //正确返回
            LogUtils.d("正确返回");
        } else if (responseCode == ShareResponseCode.ERR_USER_CANCEL) {
            //取消用户分享
            LogUtils.d("取消用户分享");
        } else if (responseCode == ShareResponseCode.ERR_AUTH_DENIED) {
            //权限拒绝
            LogUtils.d("权限拒绝");
        } else if (responseCode == ShareResponseCode.ERR_UNSUPPORT) {
            //不支持分享
            LogUtils.d("不支持分享");
        } else {
            //其他错误
            LogUtils.d("其他错误");
        }
        finish();
    }
}
