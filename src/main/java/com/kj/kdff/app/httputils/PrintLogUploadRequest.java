/*
 * Uploads print-log statistics as JSON and asks the server whether uploads are allowed for a phone
 * number. query stores the server's answer in the shared flag MyDataUtils.isUpLoad. upLoad reads
 * that flag only when itemSwitch is true, so query must have finished before switched uploads
 * follow the server's setting. Replies to uploads are ignored either way.
 */
package com.kj.kdff.app.httputils;

import android.content.Context;

import com.google.gson.Gson;
import com.kj.kdff.app.entity.StatEntity;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyDataUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 打印日志上传
 */
public class PrintLogUploadRequest {

    /**
     * 打印日志上传（true为通过http开关设置，不阻碍打印流程，false不通过开关）
     * @param context
     * @param statEntity
     * @param itemSwitch
     */
    public static void upLoad(final Context context, StatEntity statEntity, boolean itemSwitch) {
        // The entity is serialized before the switch is checked, so both paths send the same JSON.
        String json = new Gson().toJson(statEntity);
        if(itemSwitch){
            // With itemSwitch true and the flag false, nothing is sent and no error is raised,
            // which keeps the print flow going.
            if(MyDataUtils.isUpLoad){
                HttpCommom.postLogJson(context, ApiConfig.logURL, json, new HttpCommom.HttpResponseListener() {
                    @Override
                    public void onSuccess(String json) {

                    }

                    @Override
                    public void onFailed(String message) {

                    }
                });
            }
        }else {
            HttpCommom.postLogJson(context, ApiConfig.logURL, json, new HttpCommom.HttpResponseListener() {
                @Override
                public void onSuccess(String json) {

                }

                @Override
                public void onFailed(String message) {

                }
            });
        }
    }

    /**
     * 打印日志上传权限查询
     * @param context
     * @param mobile    当前登陆的电话
     */
    public static void query(final Context context, String mobile){
        Map<String, String> map = new HashMap<>();
        map.put("mobile",mobile);
        HttpCommom.processGet(context, false, ApiConfig.queryURL, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                CommUtils.elog(PrintLogUploadRequest.class.getSimpleName(), "json：" + json);
                // Only a body exactly equal to "0" turns uploads off; any other body, such as "1",
                // turns them on. If the request fails, the flag keeps its previous value.
                if("0".equals(json)){
                    MyDataUtils.isUpLoad = false;
                }else {
                    MyDataUtils.isUpLoad = true;
                }
            }

            @Override
            public void onFailed(String message) {

            }
        });
    }

}
