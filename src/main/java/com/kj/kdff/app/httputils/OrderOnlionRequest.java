/*
 * Submits a new online order. The caller's entity is filled in from global session state, its pay
 * type is converted to a numeric code, and the entity is serialized with Gson and posted as JSON
 * through HttpCommom.postJson. The reply is parsed, and the listener hears only of a non-null
 * result. Failed requests and bodies that cannot be parsed are ignored, so the listener gets no
 * callback for them.
 */
package com.kj.kdff.app.httputils;

import android.content.Context;

import com.google.gson.Gson;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.entity.OnlineOrderEntity;
import com.kj.kdff.app.entity.OnlionOrderResult;
import com.kj.kdff.app.entity.OnlionOrderResultEntity;
import com.kj.kdff.app.utils.MyDataUtils;

public class OrderOnlionRequest {
    /**
     * entity is changed in place: user, outlet and staff ids are set and the pay type is replaced,
     * so the caller's object no longer holds the display label afterwards.
     */
    public static void order(final Context context,
                             OnlineOrderEntity entity, final OnOrderOnlionListener onOrderOnlionListener) {
        // Each id is copied only when the session object exists and the id is not empty; otherwise
        // whatever the entity already holds is kept.
        if (MyDataUtils.userInfo != null && !ValidateUtil.isEmpty(MyDataUtils.userInfo.getUserID())) {
            entity.setUserID(MyDataUtils.userInfo.getUserID());
        }
        if (MyDataUtils.staffers != null && !ValidateUtil.isEmpty(MyDataUtils.staffers.getStippleGuid())) {
            entity.setGetStippleGuid(MyDataUtils.staffers.getStippleGuid());
        }
        if (MyDataUtils.staffers != null && !ValidateUtil.isEmpty(MyDataUtils.staffers.getStaffId())) {
            entity.setGetStaffGuid(MyDataUtils.staffers.getStaffId());
        }
        // Three pay-type labels become "1", "2" and "3"; any other value, including one that is
        // already a code, is sent unchanged.
        if ("现付".equals(entity.getPayType())) {
            entity.setPayType("1");
        } else if ("到付".equals(entity.getPayType())) {
            entity.setPayType("2");
        } else if ("月结".equals(entity.getPayType())) {
            entity.setPayType("3");
        }
        String json = null;
        try {
            Gson gson = new Gson();
            json = gson.toJson(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpCommom.postJson(context, ApiConfig.AddOrderBySmallRoutine, json, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String s) {
                try {
                    Gson gson = new Gson();
                    OnlionOrderResultEntity resultEntity = gson.fromJson(s, OnlionOrderResultEntity.class);
                    OnlionOrderResult result = resultEntity.getResult();
                    // A reply without a result calls nothing, and the same is true when parsing
                    // throws, because the exception is caught and only printed.
                    if (result != null) {
                        onOrderOnlionListener.OnSuccess(result);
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

    public interface OnOrderOnlionListener {
        void OnSuccess(OnlionOrderResult result);

    }
}
