/*
 * Wraps three real-name HTTP calls in static helpers. Each one shows a LoadingDialog on the given
 * context, builds a request with MyHttpRequest.buildHttpRequest for an ApiConfig endpoint, sends
 * it through HttpManager, and dismisses the dialog in both the success and failure callbacks.
 * Results reach the caller only through ResponseCallback.onSuccess. Failures are handled here with
 * toasts or silently, so callers get no failure signal.
 */
package com.kj.kdff.app.business;

import android.content.Context;

import com.kj.kdff.app.bean.MyHttpRequest;
import com.kj.kdff.app.bean.request.ExpOrderRealNameRequest;
import com.kj.kdff.app.bean.response.SenderRealNameResponse;
import com.kj.kdff.app.bean.response.base.CommonResponse;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.LoadingDialog;
import com.kj.kdff.http.HttpManager;
import com.kj.kdff.http.callback.HttpResponseCallback;
import com.kj.kdff.http.model.HttpResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实名相关业务
 */

public class RealNameBusiness {

    /**
     * Single success hook with no failure method, so a caller waiting on it sees nothing when a
     * request fails or the server returns a code other than "0".
     */
    public interface ResponseCallback<T> {
        void onSuccess(T tRsp);
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private RealNameBusiness() {

    }

    /**
     * 查询实名制号码集合
     *
     * @param context
     * @param cardName  证件号码
     * @param callback
     */
    public static void getRealNameInfoList(final Context context, final String cardName, final ResponseCallback<List<SenderRealNameResponse.RealNameBean>> callback) {

        // Shown before the request and dismissed in both callbacks, so it stays up for the whole
        // round trip.
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();
        Map<String, String> mapParam = new HashMap<>();
        mapParam.put("CardName", cardName);
        // The real-name type is fixed at "1" here; only the card value varies per call.
        mapParam.put("RealNameType", "1");

        HttpManager.newInstance().execute(MyHttpRequest.buildHttpRequest(context, ApiConfig.GetRealNameInformationList, mapParam), SenderRealNameResponse.class, new HttpResponseCallback<SenderRealNameResponse>() {
            @Override
            public void onSuccess(HttpResponse<SenderRealNameResponse> response) {
                SenderRealNameResponse result = response.getModel();
                dialog.dismiss();
                // Forwards the result list without checking the response code, unlike the other
                // two methods in this class.
                if (null != callback) callback.onSuccess(result.getResult());
            }

            @Override
            public void onFailue(HttpResponse<SenderRealNameResponse> response) {

                // Failure only closes the dialog: no toast and no callback.
                dialog.dismiss();
            }
        });
    }

    /**
     * 修改 / 新增 实名制信息
     *
     * @param context
     * @param request
     * @param callback 成功回调
     */
    public static void addEditExpOrderRealName(final Context context, final ExpOrderRealNameRequest request, final ResponseCallback<String> callback) {
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();
        HttpManager.newInstance().execute(
                MyHttpRequest.buildHttpRequest(context, ApiConfig.AddEditExpOrderRealName, request)
                , CommonResponse.class, new HttpResponseCallback<CommonResponse>() {
                    @Override
                    public void onSuccess(HttpResponse<CommonResponse> response) {

                        dialog.dismiss();
                        CommonResponse res = response.getModel();
                        // Both conditions sit in one test, so a "0" code with a null callback
                        // falls into the else branch and toasts the server message.
                        if ("0".equals(res.getCode()) && null != callback) callback.onSuccess("");
                        else {
                            ToastManager.makeToast(context, res.getMessage());
                        }
                    }

                    @Override
                    public void onFailue(HttpResponse<CommonResponse> response) {
                        // Transport failures show the HTTP response message rather than a fixed
                        // text.
                        ToastManager.makeToast(context, response.getMessage());
                        dialog.dismiss();
                    }
                });
    }


    /**
     * 选择实名制信息
     *
     * @param context
     * @param params
     * @param responseCallback  成功回调
     */
    public static void choiceRealNameInfo(final Context context, final Map<String, String> params, final ResponseCallback responseCallback) {

        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();
        HttpManager.newInstance().execute(MyHttpRequest.buildHttpRequest(context, ApiConfig.ChoiceRealNameInformation, params), CommonResponse.class, new HttpResponseCallback<CommonResponse>() {
            @Override
            public void onSuccess(HttpResponse<CommonResponse> response) {
                dialog.dismiss();
                CommonResponse res = response.getModel();
                // Fires only when the code is "0", and passes "" through the raw ResponseCallback.
                // Any other code shows the server's message instead.
                if ("0".equals(res.getCode())) {
                    if (null != responseCallback) responseCallback.onSuccess("");
                } else {
                    ToastManager.makeToast(context, res.getMessage());
                }
            }

            @Override
            public void onFailue(HttpResponse<CommonResponse> response) {
                // Unlike addEditExpOrderRealName, a failed request here shows a fixed text instead
                // of the response message.
                ToastManager.makeToast(context, "沒有获取到数据，请重试！");
                dialog.dismiss();
            }
        });
    }


}
