/*
 * Loads one page of payment records. The page is always ten entries long, and the record list type
 * is chosen by the caller. The reply is parsed with Gson and handed to the listener only when both
 * the result and its list are present. No failure callback exists, so errors and empty replies
 * leave the caller waiting.
 */
package com.kj.kdff.app.httputils;

import android.content.Context;

import com.google.gson.Gson;
import com.kj.kdff.app.entity.PayList;
import com.kj.kdff.app.entity.PayListEntity;
import com.kj.kdff.app.entity.PayListResultEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayDetailRequest {
    //支付记录请求
    public static void requestPayDetail(final Context context, String ListType, int pageNum, final OnPayListFinishListerner onPayListFinishListerner) {
        Map<String, String> map = new HashMap<>();
        map.put("ListType", ListType);
        map.put("PageIndex", pageNum + "");
        map.put("PageSize", "10");
        HttpCommom.processCommom(context, false, ApiConfig.GetOrderPayedList, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String s) {
                try {
                    Gson gson = new Gson();
                    PayListResultEntity resultEntity = gson.fromJson(s, PayListResultEntity.class);
                    PayListEntity payListEntity = resultEntity.getResult();
                    if (payListEntity != null) {
                        List<PayList> PayList = payListEntity.getResultList();
                        String TotalPage = payListEntity.getTotalPage();
                        String TotalCount = payListEntity.getTotalCount();
                        // A reply missing the result or its list calls nothing; parse errors are
                        // caught and only printed.
                        if (PayList != null) {
                            onPayListFinishListerner.OnSuncess(PayList, TotalPage, TotalCount);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {

            }
        });
    }

    //支付记录查询
    public interface OnPayListFinishListerner {
        void OnSuncess(List<PayList> payList, String totalPage, String totalCount);
    }
}
