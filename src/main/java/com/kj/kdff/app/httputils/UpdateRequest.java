/*
 * Fetches one page of target points for the current staff member's company, filtered by a keyword,
 * and returns the decoded list and page count to an OnUpdateListener. The request map combines the
 * company id read from the shared MyDataUtils.staffers with paging supplied by the caller.
 * processCommom delivers the JSON reply, which Gson turns into a DestinationEntity.
 */
package com.kj.kdff.app.httputils;

import android.content.Context;

import com.google.gson.Gson;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.entity.Destination;
import com.kj.kdff.app.entity.DestinationEntity;
import com.kj.kdff.app.entity.DestinationResult;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyDataUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网点相关接口
 */

public class UpdateRequest {

    /**
     * 获取网点列表
     */
    public static void update(Context context, boolean isShow, String keywords, int pageNum, final OnUpdateListener onUpdateListener) {
        Map<String, String> map = new HashMap<>();
        // staffers is dereferenced without a null check, so it has to be set before this runs. An
        // empty company id just leaves CompanyGuid out of the request.
        if (!ValidateUtil.isEmpty(MyDataUtils.staffers.getCompanyGuid())) {
            map.put("CompanyGuid", MyDataUtils.staffers.getCompanyGuid());
        }
        // Page size is fixed at 15 items. Keywords is put even when null or empty.
        map.put("PageSize", "15");
        map.put("PageIndex", "" + pageNum);//页码
        map.put("Keywords", keywords);
        HttpCommom.processCommom(context, isShow, ApiConfig.GetTargetPointList, map, new HttpCommom.HttpResponseListener() {

            @Override
            public void onSuccess(String json) {
                DestinationEntity destinationEntity;
                try {
                    // Parse errors are logged and swallowed, and a null Result or ResultList also
                    // skips the callback, so the listener only receives a non-null list.
                    destinationEntity = new Gson().fromJson(json, DestinationEntity.class);
                    DestinationResult result = destinationEntity.getResult();
                    if (result != null) {
                        List<Destination> list = result.getResultList();
                        String totalPage = result.getTotalPage();
                        if (list != null) {
                            onUpdateListener.onSuccess(list, totalPage);
                        }
                    }
                } catch (Exception e) {
                    CommUtils.log(e);
                }
            }

            // Failures produce no callback, so a caller waiting on the listener gets nothing.
            @Override
            public void onFailed(String message) {

            }
        });
    }

    /**
     * 根据关键字网络请求网点数据所需监听
     */
    public interface OnUpdateListener {
        void onSuccess(List<Destination> list, String totalPage);
    }
}
