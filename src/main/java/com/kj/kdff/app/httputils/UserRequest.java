/*
 * Sends user account requests through processCommom: one asks for an SMS verification code for a
 * phone, the other resets the password with that code. Both report success through the
 * argument-less OnUserFinishedListener, and neither calls the listener on failure.
 */
package com.kj.kdff.app.httputils;

import android.content.Context;

import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理用户相关请求数据的Request
 */

public class UserRequest {
    /**
     * 向绑定手机号码发送短信
     */
    public static void sendSms(final Context context, String Phone, String ValidateType, final OnUserFinishedListener onUserFinishedListener) {
        Map<String, String> map = new HashMap<>();
        // UserID is added only when staff data is loaded, so the request still goes out when
        // staffers is null. Source is fixed to SPB.
        map.put("Phone", Phone);
        if (MyDataUtils.staffers != null)
            map.put("UserID", MyDataUtils.staffers.getUserID());
        map.put("ValidateType", ValidateType);
        map.put("Source", "SPB");

        HttpCommom.processCommom(context, true, ApiConfig.SendSms, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                // A toast confirms the send before the listener runs. On failure, the server
                // message is shown as a toast instead.
                ToastManager.makeToast(context, "短信验证码发送成功");
                onUserFinishedListener.onSuccess();
            }

            @Override
            public void onFailed(String message) {
                ToastManager.makeToast(context, message);
            }
        });
    }

    /**
     * 根据验证码找回密码
     */
    public static void findPassword(Context context, String Phone, String ValidateCode, String Pwd, final OnUserFinishedListener onUserFinishedListener) {
        // All three values are put unchecked. No staff data is read, so this call does not depend
        // on MyDataUtils.staffers.
        Map<String, String> map = new HashMap<>();
        map.put("Pwd", Pwd);
        map.put("ValidateCode", ValidateCode);
        map.put("Phone", Phone);

        HttpCommom.processCommom(context, true, ApiConfig.UpdatePasswordByValidateCode, map, new HttpCommom.HttpResponseListener() {

            @Override
            public void onSuccess(String json) {
                onUserFinishedListener.onSuccess();
            }

            // Failure shows no toast and calls no callback.
            @Override
            public void onFailed(String message) {

            }
        });
    }


    public interface OnUserFinishedListener {
        void onSuccess();
    }
}
