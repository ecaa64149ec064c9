/*
 * Requests order address info for an express number and saves address info, turning the JSON
 * replies into PoliceInfo results for the caller. Reads report back through OnGetPoliceListener;
 * saves report back through an Android Handler. Both send the request through HttpCommom, which
 * calls back with the raw JSON. Failures reported by HttpCommom are ignored, and parse errors are
 * only printed.
 */
package com.kj.kdff.app.httputils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.entity.MyPoliceInfoEntity;
import com.kj.kdff.app.entity.PoliceInfo;
import com.kj.kdff.app.entity.PoliceInfoEntity;
import com.kj.kdff.app.utils.CommUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 派件员网络请求
 */
public class PoliceRequest {

    /**
     * Receives the parsed list, which is null when the reply carries no result.
     */
    public interface OnGetPoliceListener{
        void onSuccess(List<PoliceInfo> list);
    }


    public static void getOrderAddressInfo(final Context context, String expNo, final OnGetPoliceListener listener) {

        Map<String, String> map = new HashMap<>();
        // The express number is the only parameter, sent under the key "ExpNo".
        map.put("ExpNo", expNo);
        HttpCommom.processCommom(context, true, ApiConfig.GetOrderAddressInfo, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    // If the JSON can't be parsed, the exception is printed and the listener is
                    // not called.
                    PoliceInfoEntity resultInfo = new Gson().fromJson(json, PoliceInfoEntity.class);
                    List<PoliceInfo> list = resultInfo.getResult();
                    listener.onSuccess(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String ex) {

            }
        });

    }

    /**
     * params must already be a JSON string; it is posted unchanged.
     */
    public static void saveOrderAddressInfo(final Context context, String params, final Handler handler) {
        HttpCommom.postJson(context, ApiConfig.SaveOrderAddressInfo, params, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    CommUtils.elog(PoliceRequest.class.getSimpleName(), "json:" + json);
                    MyPoliceInfoEntity resultInfo = new Gson().fromJson(json, MyPoliceInfoEntity.class);
                    PoliceInfo list = resultInfo.getResult();
                    // When the result has a non-empty type, the handler first gets a what=0
                    // message whose obj is that type. It then always gets an empty what=0 message,
                    // so a handler must check obj for null to tell the two apart.
                    if(list != null){
                        String type = list.getType();
                        if(!ValidateUtil.isEmpty(type)){
                            Message message = new Message();
                            message.what = 0;
                            message.obj = type;
                            handler.sendMessage(message);
                        }
                    }
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String message) {

            }
        });
    }
}
