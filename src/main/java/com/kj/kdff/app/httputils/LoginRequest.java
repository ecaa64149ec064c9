/*
 * Signs a courier in, saves the session token, and then routes them to the main screen through the
 * outlet (stipple) they are bound to. login sends the credentials through HttpManager. On success
 * it stores the token in the static MyDataUtils.token and in shared preferences. It can then start
 * outlet selection in showDialog, which fetches the bound outlets and either binds one
 * automatically, shows a picker, or asks the user to claim an outlet. Failures go to
 * processFailure, which checks for an expired session, then for a server message, then for network
 * state.
 */
package com.kj.kdff.app.httputils;

import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import com.caldeto.mylib.common.SharedUtils;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.activity.ToClaimActivity;
import com.kj.kdff.app.activity.dialog.LoginMessageDialog;
import com.kj.kdff.app.bean.response.BindStippleListResponse;
import com.kj.kdff.app.bean.response.StafferStateInfo;
import com.kj.kdff.app.entity.LoginResult;
import com.kj.kdff.app.entity.LoginResultEntity;
import com.kj.kdff.app.entity.StatEntity;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.ExitLoginUtil;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.StatUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.HintDialog;
import com.kj.kdff.app.widget.LoadingDialog;
import com.kj.kdff.http.HttpManager;
import com.kj.kdff.http.callback.HttpResponseCallback;
import com.kj.kdff.http.model.HttpRequest;
import com.kj.kdff.http.model.HttpResponse;

import java.util.List;
import java.util.Map;

public class LoginRequest {

    /**
     * managerType chooses the endpoint: "0" is password login and "1" is verification-code login.
     * map is sent as the request model, and its "UserName" entry is also kept as the phone number.
     * isShowDialog decides whether outlet selection starts after a successful login.
     */
    public static void login(final Context context, final Map<String, String> map,String managerType, final OnLoginFinishListener listener, final boolean isShowDialog) {
        // The loading dialog is shown before the request is sent and is dismissed first in both
        // callbacks, so it closes whatever the result.
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();
        String url = null;
        // Only "0" and "1" select an endpoint; any other managerType leaves url null when the
        // request is built.
        if ("0".equalsIgnoreCase(managerType)) {//密码登录
            url = ApiConfig.LoginByPwd;
        }else  if ("1".equalsIgnoreCase(managerType)) {//验证码登录
            url =ApiConfig.LoginByValidateCode;
        }
        HttpRequest httpRequest = new HttpRequest.Builder().setUrl(url).setModel(map).build();
        HttpManager httpManager = HttpManager.newInstance();
        httpManager.setDebugMode(true).execute(httpRequest, LoginResultEntity.class, new HttpResponseCallback<LoginResultEntity>() {
            @Override
            public void onSuccess(HttpResponse<LoginResultEntity> r) {
                dialog.dismiss();
                LoginResultEntity resultEntity = r.getModel();
                // A business code of "2" is reported as a long toast with the server's message;
                // the token is not touched and the listener is not called.
                if ("2".equalsIgnoreCase(resultEntity.getCode())) {
                    ToastManager.makeLongToast(context, resultEntity.getMessage());
                } else {
                    LoginResult result = resultEntity.getResult();
                    //保存token为全局变量
                    MyDataUtils.token = result.getToken();
                    MyDataUtils.tel =  map.get("UserName");
                    CommUtils.log("LoginRequest", " LoginRequest.token saved");
                    SharedUtils.putString(context, "token", MyDataUtils.token);
                    // Outlet selection starts only when the caller asks for it; the listener below
                    // is called either way.
                    if (isShowDialog) {
                        showDialog(context);//显示网点选择Dialog
                    }
                    //打印日志
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String tel = map.get("UserName");
                            if (!ValidateUtil.isEmpty(tel)) {
                                PrintLogUploadRequest.query(context, tel);
                            }
                        }
                    }).start();
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailue(HttpResponse<LoginResultEntity> r) {
                dialog.dismiss();
                // Transport and HTTP failures are all turned into user feedback by processFailure;
                // listener.onSuccess is not called on this path.
                processFailure(context, r);
            }
        });
    }

    /**
     * The checks run in a fixed order, and the first match wins. A message containing "401" means
     * an expired login. Any other non-empty message is shown as it stands. With no message, the
     * network state picks one of two generic toasts.
     */
    private static void processFailure(Context context, HttpResponse<LoginResultEntity> r) {
        // This is a substring test, so any failure message that contains "401" anywhere counts as
        // an expired session.
        if (!ValidateUtil.isEmpty(r.getMessage()) && r.getMessage().contains("401")) {
            //打印日志
            StatEntity statEntity0 = new StatEntity();
            statEntity0.setError_exp(r.getMessage());
            // The stored token from the "wdb_spb" preferences is added to the uploaded error
            // record beside the failure text.
            statEntity0.setError_msg("方法：LoginRequest-login-onFailue；token" + SharedUtils.getString("wdb_spb", context, "token"));
            StatEntity statEntity = StatUtils.getStatEntity(context, statEntity0);
            PrintLogUploadRequest.upLoad(context, statEntity, false);
            // The expired-session dialog offers only one action, and that action calls
            // ExitLoginUtil.exit, which sends the user back through the logout path.
            HintDialog hintDialog = new HintDialog(context, "提示", "您的登录已过期,请重新登录！", "重新登录", new HintDialog.DialogClickListener() {
                @Override
                public void onSure() {
                    ExitLoginUtil.exit(context);
                }
            });
            // Touching outside the dialog does not close it, so the user must take the re-login
            // action.
            hintDialog.setCanceledOnTouchOutside(false);
            hintDialog.show();
        } else if (!ValidateUtil.isEmpty(r.getMessage())) {
            ToastManager.makeToast(context, r.getMessage());
        } else if (!CommUtils.isNetworkAvailable(context)) {

            ToastManager.makeToast(context, "请求失败,请检查您的网络！");
        } else {
            ToastManager.makeToast(context, "请求失败,无法连接服务器！");
        }
    }


    /**
     * Runs after a successful login. It asks for the outlets bound to this staff account and turns
     * the answer into one of three paths: bind and enter the app, show a message, or show a
     * chooser.
     */
    private static void showDialog(final Context context) {
        //获取绑定的网点列表
        StafferRequest.getBindStippleList(context, new StafferRequest.OnBindStippleListener() {
            @Override
            public void onSuccess(List<BindStippleListResponse.Stipple> stippleList) {
                //获取当前员工信息
                StafferRequest.getSimpleInfo(context);
                // A null list means no outlet is bound, and the user is sent to the claim prompt.
                // An empty list is not null, so it falls through to the multi-outlet chooser
                // below.
                if (stippleList != null) {
                    // Exactly one outlet: it is bound directly if enabled, with no chooser. Any
                    // other size, including zero, goes to StafferRequest.showDialog.
                    if (stippleList.size() == 1) {
                        //只绑定了一个网点
                        final BindStippleListResponse.Stipple stipple = stippleList.get(0);
                        boolean isPointEnable = stipple.isPointEnable();//获取IsPointEnable
                        if (isPointEnable) {//网点可用
                            StafferRequest.bindCurrentPoint(context, stipple.getStaffId(), stipple.getStippleGuid(), new StafferRequest.OnSuccessListener() {
                                @Override
                                public void onSuccess(StafferStateInfo stafferStateInfo) {
                                    // The "isLogin" flag is written only after the outlet has been
                                    // bound, so it marks a login that finished outlet selection.
                                    SharedUtils.putBoolean("wdb_spb", context, "isLogin", true);
                                    Intent intent = new Intent(context, MainActivity.class);
                                    // FLAG_ACTIVITY_NEW_TASK allows the start from a non-activity
                                    // Context, and FLAG_ACTIVITY_CLEAR_TASK, which needs it,
                                    // clears the existing task so Back does not return to the
                                    // login screens.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    context.startActivity(intent);
                                }
                            });
                        } else {
                            String message = stipple.getMessage();//不可用信息
                            //显示网点不可用Dialog
                            StafferRequest.isPointEnabled(context, message, stippleList);
                        }
                    } else {
                        //显示多个网点Dialog
                        StafferRequest.showDialog(context, stippleList, "Login", new StafferRequest.OnSuccessListener() {
                            // Once an outlet is chosen in the multi-outlet dialog, this does the
                            // same as the single-outlet path: set "isLogin" and start MainActivity
                            // on a cleared task.
                            @Override
                            public void onSuccess(StafferStateInfo stafferStateInfo) {
                                SharedUtils.putBoolean("wdb_spb", context, "isLogin", true);
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.startActivity(intent);
                            }
                        });
                    }
                } else {
                    //提示绑定网点账号
                    showLoginMessageDialog(context);
                }
            }
        });
    }

    /**
     * Tells a user with no bound outlet to claim one; confirming closes the dialog and opens
     * ToClaimActivity without clearing the task.
     */
    private static void showLoginMessageDialog(final Context context) {
        final LoginMessageDialog dialog = new LoginMessageDialog(context, R.style.MyDialogStyle);
        dialog.setOnConfirmListener(new LoginMessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                Intent intent = new Intent(context, ToClaimActivity.class);
                context.startActivity(intent);
            }
        });
        WindowManager.LayoutParams lps = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (null != window) {
            // The window's current attributes are copied first, so only width and height change to
            // WRAP_CONTENT and the other settings stay as they were.
            lps.copyFrom(window.getAttributes());
            lps.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lps.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lps);
        }
        dialog.show();
    }

    /**
     * Called once, only after a login whose response code is not "2"; failures are reported inside
     * this class, not through the listener.
     */
    public interface OnLoginFinishListener {
        void onSuccess();
    }
}
