/*
 * Handles the courier-side requests: fetching courier and user info, reading and changing the
 * current service point, and listing bound points for a picker dialog. Results are cached in
 * static fields of MyDataUtils. The courier, user and bound-point results are also mirrored into
 * SQLiteDB tables by clearing the table and inserting the new row. Accepting or binding a point
 * chains into getStafferStateInfo, whose result reaches the caller's OnSuccessListener. Some
 * requests go through HttpCommom; others build an HttpRequest that carries the stored login token
 * in an "auth" header.
 */
package com.kj.kdff.app.httputils;

import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.caldeto.mylib.common.SharedUtils;
import com.caldeto.mylib.common.StringUtils;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.activity.ToClaimActivity;
import com.kj.kdff.app.activity.dialog.PersonStippleDialog;
import com.kj.kdff.app.bean.MyHttpRequest;
import com.kj.kdff.app.bean.response.BindStippleListResponse;
import com.kj.kdff.app.bean.response.BindStippleReponse;
import com.kj.kdff.app.bean.response.StafferStateInfo;
import com.kj.kdff.app.bean.response.StafferStateInfoResponse;
import com.kj.kdff.app.db.SQLiteDB;
import com.kj.kdff.app.entity.CommomEntity;
import com.kj.kdff.app.entity.ServiceStaffers;
import com.kj.kdff.app.entity.ServiceStaffersEntity;
import com.kj.kdff.app.entity.UserInfo;
import com.kj.kdff.app.entity.UserInfoEntity;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.HintDialog;
import com.kj.kdff.app.widget.LoadingDialog;
import com.kj.kdff.http.HttpManager;
import com.kj.kdff.http.callback.HttpResponseCallback;
import com.kj.kdff.http.model.HttpRequest;
import com.kj.kdff.http.model.HttpResponse;
import com.kj.kdff.push.PushSdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 网络请求辅助类
 */
public class StafferRequest {

    /**
     * Key of the login token inside the "wdb_spb" shared store, read by bindCurrentPoint and
     * getBindStippleList.
     */
    private static final String TOKEN = "token";

    /**
     * Gets the fetched state info, or null when called from postStafferRequest, which has no state
     * to pass.
     */
    public interface OnSuccessListener {
        void onSuccess(StafferStateInfo stafferState);
    }

    public interface OnBindStippleListener {
        void onSuccess(List<BindStippleListResponse.Stipple> list);
    }

    /**
     * Every request carries Source=SPB, and each id is added only when it is non-empty. For
     * example, ("g1", null) gives {Source=SPB, StippleGuid=g1}, while (null, null) gives just
     * {Source=SPB}.
     */
    private static Map<String, String> buildParameter(String stippleGuid, String staffId) {
        Map<String, String> map = new HashMap<>();
        map.put("Source", "SPB");
        if (!ValidateUtil.isEmpty(stippleGuid)) {
            map.put("StippleGuid", stippleGuid);         //驿站标识
        }
        if (!ValidateUtil.isEmpty(staffId)) {
            map.put("StaffId", staffId);
        }
        return map;
    }

    /**
     * 获取派件员信息并保存到本地
     */
    public static void postStafferRequest(final Context context, final OnSuccessListener onBindInfoListener) {
        HttpCommom.processCommom(context, false, ApiConfig.GetCourierInfo, buildParameter(null, null), new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    ServiceStaffersEntity servicestaffersentity = new Gson().fromJson(json, ServiceStaffersEntity.class);
                    ServiceStaffers representSign = servicestaffersentity.getResult();
                    // With no result in the reply, nothing is cached and the listener is not
                    // called.
                    if (representSign != null) {
                        // initGetui reads this cached value, so it does nothing until this request
                        // has succeeded.
                        MyDataUtils.staffers = representSign;
                        SQLiteDB db = new SQLiteDB(context);
                        // The table is emptied before the insert, so it holds only the latest
                        // courier record.
                        if (!db.isEmptyDB("STAFFER")) {
                            db.clearDB("STAFFER");
                        }
                        db.insertStaffer(representSign);

                        if (onBindInfoListener != null) {
                            // The caller is told only that the save finished; the courier data
                            // itself is in MyDataUtils.staffers.
                            onBindInfoListener.onSuccess(null);
                        }
                    }
                } catch (Exception ec) {
                    CommUtils.log(ec);
                }
            }

            @Override
            public void onFailed(String ex) {
                CommUtils.log(ex);
            }
        });
    }

    /**
     * 接受绑定（选网点接口）
     */
    public static void acceptBindNetWork(final Context context, String stippleGuid, final OnSuccessListener onSuccessListener) {
        HttpCommom.processCommom(context, true, ApiConfig.AcceptBindNetWork, buildParameter(stippleGuid, null), new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    CommomEntity entity = new Gson().fromJson(json, CommomEntity.class);
                    String code = entity.getCode();
                    // Only code "0" counts as accepted. Any other code ends the call silently, and
                    // the listener is not called.
                    if ("0".equalsIgnoreCase(code)) {
                        // The refresh uses the ids already cached in MyDataUtils.stafferState, not
                        // the stippleGuid passed in. That state must already be set by
                        // getStafferStateInfo; otherwise the exception is logged and the listener
                        // is not called.
                        if (!ValidateUtil.isEmpty(MyDataUtils.stafferState.getStippleGuid())) {
                            getStafferStateInfo(context, MyDataUtils.stafferState.getStaffId(), MyDataUtils.stafferState.getStippleGuid(), onSuccessListener);
                        }
                    }
                } catch (Exception ec) {
                    CommUtils.log(ec);
                }
            }

            @Override
            public void onFailed(String ex) {
                CommUtils.log(ex);
            }
        });
    }

    public static void getSimpleInfo(final Context context) {
        Map<String, String> map = new HashMap<>();
        // Sent with an empty parameter map, so the server identifies the user from the request
        // alone.
        HttpCommom.processCommom(context, false, ApiConfig.GetUserSimpleInfo, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    UserInfoEntity representSign = new Gson().fromJson(json, UserInfoEntity.class);
                    UserInfo userInfo = representSign.getResult();
                    MyDataUtils.userInfo = userInfo;
                    SQLiteDB db = new SQLiteDB(context);
                    // The USER table is cleared first, so it keeps only the newest user record.
                    if (!db.isEmptyDB("USER")) {
                        db.clearDB("USER");
                    }
                    db.insertUser(userInfo);
                } catch (Exception ec) {
                    CommUtils.log(ec);
                }
            }

            @Override
            public void onFailed(String ex) {
                CommUtils.log(ex);
            }
        });
    }


    /**
     * 获取当前网点信息
     */
    public static void getStafferStateInfo(final Context context, String staffId, String stippleGuid, final OnSuccessListener onSuccessListener) {
        // Both ids are optional; a null or empty id is left out of the request by buildParameter.
        HttpRequest httpRequest = MyHttpRequest.buildHttpRequest(context, ApiConfig.GetStafferState, buildParameter(stippleGuid, staffId));
        HttpManager.newInstance()
                .setDebugMode(true)
                .execute(httpRequest, StafferStateInfoResponse.class, new HttpResponseCallback<StafferStateInfoResponse>() {
                    @Override
                    public void onSuccess(HttpResponse<StafferStateInfoResponse> response) {
                        StafferStateInfoResponse entity = response.getModel();
                        // A missing body or empty result shows the server's message as a toast,
                        // and the listener is not called.
                        if (entity == null || StringUtils.empty(entity.getResult())) {
                            ToastManager.makeToast(context, response.getMessage());
                        } else {
                            StafferStateInfo stafferState = entity.getResult();
                            // The state is cached before the listener runs, so the listener and
                            // later calls such as acceptBindNetWork can read it from MyDataUtils.
                            MyDataUtils.stafferState = stafferState;

                            if (onSuccessListener != null) {
                                onSuccessListener.onSuccess(stafferState);
                            }

                        }
                    }

                    @Override
                    public void onFailue(HttpResponse<StafferStateInfoResponse> response) {
                        ToastManager.makeToast(context, response.getMessage());
                    }
                });
    }

    public static void initGetui(final Context context) {
        // Push is set up only after postStafferRequest has cached the courier. The push account is
        // the user name plus "_1"; for example, "u100" becomes "u100_1".
        if (MyDataUtils.staffers != null) {
            String account = MyDataUtils.staffers.getUserName();
            CommUtils.elog(MainActivity.class.getSimpleName(), "================account:" + account);
            PushSdk.getInstance(context).openPush();
            PushSdk.getInstance(context).setAccount(account + "_1");
        }
    }

    /*********************** 选网点接口 *********************/

    /**
     * 显示网点列表
     *
     * @param context
     * @param groups
     */
    public static void showDialog(final Context context, final List<BindStippleListResponse.Stipple> groups, final String source, final OnSuccessListener onSuccessListener) {
        // The three callbacks below cover closing the picker, confirming to open the claim page,
        // and binding a chosen point.
        final PersonStippleDialog dialog = new PersonStippleDialog(context, R.style.MyDialogStyle, groups, source);
        dialog.setOnConfirmListener(new PersonStippleDialog.OnConfirmListener() {
            @Override
            public void onClose() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
                //跳转到认领快递页面
                Intent claiIntent = new Intent(context, ToClaimActivity.class);
                context.startActivity(claiIntent);
            }

            @Override
            public void onBindCurrentPoint(final BindStippleListResponse.Stipple stipple) {
                // A disabled point keeps the picker open and shows its message in a hint. Because
                // null is passed as the list, closing that hint does not reopen any picker.
                if (stipple.isPointEnable()) {
                    dialog.dismiss();
                    // The picker is dismissed before the bind request, so a failed bind leaves no
                    // dialog on screen.
                    bindCurrentPoint(context, stipple.getStaffId(), stipple.getStippleGuid(), onSuccessListener);
                } else {
                    isPointEnabled(context, stipple.getMessage(), null);
                }
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            // The current window attributes are copied first so that only the size changes. Both
            // sides are then set to WRAP_CONTENT so the dialog fits its content.
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        dialog.show();
    }

    /**
     * 设置当前网点
     */
    public static void bindCurrentPoint(final Context context, final String staffId, final String stippleGuid, final OnSuccessListener onSuccessListener) {

        String loginToken = SharedUtils.getString("wdb_spb", context, TOKEN);

        // The token is sent unchanged; this code does not check whether a token was found.
        HttpRequest httpRequest = new HttpRequest.Builder().setUrl(ApiConfig.BindCurrentPoint)
                .addHeader("auth", loginToken)
                .setModel(buildParameter(stippleGuid, staffId))
                .build();

        HttpManager.newInstance()
                .setDebugMode(true)
                .execute(httpRequest, BindStippleReponse.class, new HttpResponseCallback<BindStippleReponse>() {
                    @Override
                    public void onSuccess(HttpResponse<BindStippleReponse> response) {
                        BindStippleReponse entity = response.getModel();
                        // A missing result shows the server's message, or a fixed fallback text
                        // when the whole body is missing. Nothing is cached in that case.
                        if (entity == null || entity.getResult() == null) {
                            String message = entity != null ? entity.getMessage() : "绑定当前网点失败！";
                            ToastManager.makeToast(context, message);
                            return;
                        }

                        MyDataUtils.bindPoint = entity.getResult();
                        SQLiteDB db = new SQLiteDB(context);
                        if (!db.isEmptyDB("BINDPOINT")) {
                            db.clearDB("BINDPOINT");
                        }
                        // The BINDPOINT table is cleared first, so it holds only the newly bound
                        // point.
                        db.insertBind(entity.getResult());

                        //设置当前网点后，重新获取派件员信息
                        getStafferStateInfo(context, staffId, stippleGuid, onSuccessListener);
                    }

                    @Override
                    public void onFailue(HttpResponse<BindStippleReponse> response) {
                        // On a failed bind, only an empty log line is written; no toast is shown
                        // and the listener is not called.
                        CommUtils.log("");
                    }
                });
    }

    /**
     * 获取绑定驿站列表
     */
    public static void getBindStippleList(final Context context, final OnBindStippleListener onBindStippleListener) {
        // The loading dialog is shown before the request, and both callbacks dismiss it.
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();

        String loginToken = SharedUtils.getString("wdb_spb", context, TOKEN);
        HttpRequest httpRequest = new HttpRequest.Builder().setUrl(ApiConfig.NetWorkGetBindList)
                .addHeader("auth", loginToken)
                .setModel(buildParameter(null, null))
                .build();

        HttpManager.newInstance()
                .setDebugMode(true)
                .execute(httpRequest, BindStippleListResponse.class, new HttpResponseCallback<BindStippleListResponse>() {
                    @Override
                    public void onSuccess(HttpResponse<BindStippleListResponse> response) {
                        BindStippleListResponse entity = response.getModel();
                        List<BindStippleListResponse.Stipple> stippleList = null;
                        // A missing or empty list reaches the listener as null, never as an empty
                        // list, so callers only need a null check.
                        if (entity != null && entity.getResult() != null && !entity.getResult().isEmpty()) {
                            stippleList = entity.getResult();
                            onBindStippleListener.onSuccess(stippleList);
                        } else {
                            onBindStippleListener.onSuccess(null);
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailue(HttpResponse<BindStippleListResponse> response) {
                        // On failure, the listener is not called at all.
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 是否允许登录
     */
    public static void isPointEnabled(final Context context, String message, final List<BindStippleListResponse.Stipple> groups) {
        // With groups given, pressing the button reopens the picker with source "LoginEnabled".
        // With null groups, the button only acknowledges the message.
        HintDialog hintDialog = new HintDialog(context, "提示", message, "我知道了", new HintDialog.DialogClickListener() {
            @Override
            public void onSure() {
                if (groups != null) {
                    showDialog(context, groups, "LoginEnabled", new OnSuccessListener() {
                        @Override
                        public void onSuccess(StafferStateInfo stafferState) {
                            Intent intent = new Intent(context, MainActivity.class);
                            // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh
                            // task with every earlier activity removed, so back cannot return to
                            // the login screens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(intent);
                        }
                    });
                }
            }
        });
        // Touching outside the hint does not close it, so the user has to press the button.
        hintDialog.setCanceledOnTouchOutside(false);
        hintDialog.show();
    }


}
