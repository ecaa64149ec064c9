/*
 * Sends the app's HTTP requests through the shared OkHttpUtils client, or through HttpManager in
 * one overload, and reports results through HttpResponseListener, a raw OkHttp Callback, or
 * HttpResponseCallback. The form-post and GET helpers can show a LoadingDialog. processCommom and
 * processGetCommom decode a CommomEntity envelope and route its code to onSuccess or onFailed,
 * while postJson, postLogJson and processGet pass the body text through unread. On signs of HTTP
 * 401, several paths upload a StatEntity through PrintLogUploadRequest and show a HintDialog that
 * sends the user back to login. The static loadingDialog field is the only state the methods
 * share.
 */
package com.kj.kdff.app.httputils;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.caldeto.mylib.common.SharedUtils;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.LoginActivity;
import com.kj.kdff.app.entity.CommomEntity;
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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求统一类
 */

public class HttpCommom {
    /**
     * Log tag for the map-based request methods; postJson and postLogJson compute the same simple
     * name inline.
     */
    private static String TAG = HttpCommom.class.getSimpleName();
    /**
     * Callback contract for the map-based methods. onFailed gets an empty string for transport
     * failures, for code "1" in processCommom and for any other code or an unreadable body, and
     * the server's message for code "2".
     */
    public interface HttpResponseListener {
        void onSuccess(String result);

        void onFailed(String result);
    }

    /**
     * One field is shared by every request method, and each call with isShow set replaces it.
     * Each callback dismisses the dialog its own call opened, not the one the field holds.
     */
    private static LoadingDialog loadingDialog;

    /**
     * Posts json as a UTF-8 application/json body and returns as soon as the call is enqueued. The
     * HTTP status is never checked: any response that arrives, 4xx or 5xx included, goes to
     * onSuccess with its body text, and only an IOException reaches onFailed, with an empty
     * string. The synchronized lock is released before the answer comes back, so it only
     * serializes building and enqueuing.
     */
    public static synchronized void postJson(final Context context, String url, String json, final HttpResponseListener listener) {
        MediaType JSON;
        JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // OkHttp runs these callbacks on its own worker thread, not the main thread, so a listener
        // that touches views has to switch threads itself.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CommUtils.log(HttpCommom.class.getSimpleName(), "错误消息:" + e.getMessage());
                listener.onFailed("");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // body().string() reads the whole body into memory; an IOException thrown while
                // reading propagates out of onResponse and does not reach listener.onFailed.
                listener.onSuccess(response.body().string());
            }
        });
    }


    /**
     * Builds and sends the request exactly as postJson does, with the same status-blind success
     * path and the same empty-string failure.
     */
    public static synchronized void postLogJson(final Context context, String url, String json, final HttpResponseListener listener) {
        MediaType JSON;
        JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CommUtils.log(HttpCommom.class.getSimpleName(), "错误消息:" + e.getMessage());
                listener.onFailed("");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                listener.onSuccess(response.body().string());
            }
        });
    }


    /**
     * Posts map as form parameters and reports through listener. With isShow true a LoadingDialog
     * is shown first and dismissed as the first step of either callback. Transport errors produce
     * a toast chosen by network availability, then onFailed(""). Responses are decoded as a
     * CommomEntity envelope and routed by its code. Confirming the login-expiry dialog here calls
     * ExitLoginUtil.exit, while the GET methods start LoginActivity themselves.
     */
    public static synchronized void processCommom(final Context context, final boolean isShow, final String url, Map<String, String> map, final HttpResponseListener listener) {
        // dialog stays null when isShow is false; every dismiss below is guarded by isShow, so it
        // is never dereferenced in that case.
        final LoadingDialog dialog = isShow ? new LoadingDialog(context) : null;
        if (isShow) {
            loadingDialog = dialog;
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
        OkHttpUtils.post()
                .url(url)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The whole handler sits in one try, so an exception from the toast, the
                        // listener or the 401 handling is printed and the remaining steps are
                        // skipped. Because listener.onFailed runs before the 401 check, a listener
                        // that throws keeps the expiry dialog from appearing.
                        try {
                            if (isShow) {
                                dialog.dismiss();
                            }
                            // The wording tells apart a device with no connectivity from a working
                            // network on which the server could not be reached.
                            if (!CommUtils.isNetworkAvailable(context)) {
                                ToastManager.makeToast(context, "请求失败,请检查您的网络！");
                            } else {
                                ToastManager.makeToast(context, "请求失败,无法连接服务器！");
                            }
                            listener.onFailed("");
                            CommUtils.log(TAG, "错误消息:" + e.getMessage() + "====id:" + id);
                            // The test is a substring match on the exception message, so any
                            // message holding those three digits, for example one mentioning
                            // 14010, takes this branch; a null or empty message skips it.
                            if (!ValidateUtil.isEmpty(e.getMessage()) && e.getMessage().contains("401")) {
                                StatEntity se = new StatEntity();
                                se.setError_exp(e.getMessage());
                                // The uploaded record names this method and the URL and includes
                                // the value stored under "token" in the "wdb_spb" preferences.
                                se.setError_msg("方法：processCommom-onError；地址：" + url + "；token：" + SharedUtils.getString("wdb_spb", context, "token"));
                                StatEntity statEntity = StatUtils.getStatEntity(context, se);
                                PrintLogUploadRequest.upLoad(context, statEntity, false);
                                HintDialog hintDialog = new HintDialog(context, "提示", "您的登录已过期,请重新登录！", "重新登录", new HintDialog.DialogClickListener() {
                                    @Override
                                    public void onSure() {
                                        // Unlike the other expiry dialogs in this class, the
                                        // confirm button delegates to ExitLoginUtil instead of
                                        // starting LoginActivity directly.
                                        ExitLoginUtil.exit(context);
                                    }
                                });
                                hintDialog.setCanceledOnTouchOutside(false);
                                hintDialog.show();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Dismissing before the try closes the dialog even when parsing or the
                        // listener throws.
                        if (isShow) {
                            dialog.dismiss();
                        }
                        // Set once the listener has been called, so an exception thrown by the
                        // listener itself does not lead to a second call.
                        boolean answered = false;
                        try {
                            if (!ValidateUtil.isEmpty(response)) {
                                Gson gson = new Gson();
                                // If the body is the JSON literal null, commomEntity is null and
                                // the NullPointerException on the next line lands in the catch
                                // before answered is set, so onFailed("") still runs exactly once.
                                CommomEntity commomEntity = gson.fromJson(response, CommomEntity.class);
                                String code = commomEntity.getCode();
                                String message = commomEntity.getMessage();
                                String debgMessage = commomEntity.getDebugMsg();
                                // Codes "0", "2" and "1" are handled below. Any other code, a null
                                // code, an empty response or JSON that fails to parse calls
                                // onFailed with an empty string. The codes are digits, so
                                // equalsIgnoreCase behaves like equals.
                                answered = true;
                                if ("0".equalsIgnoreCase(code)) {
                                    // onSuccess receives the full response text, not the decoded
                                    // entity, so callers decode it again into their own model.
                                    listener.onSuccess(response);
                                } else if ("2".equalsIgnoreCase(code)) {
                                    // For code "2" the server's message is shown to the user as a
                                    // long toast and is also handed to the listener, so callers
                                    // need not show it again.
                                    ToastManager.makeLongToast(context, message);
                                    listener.onFailed(message);
                                } else if ("1".equalsIgnoreCase(code)) {
                                    CommUtils.elog(TAG, debgMessage);
                                    listener.onFailed("");
                                } else {
                                    listener.onFailed("");
                                }
                            } else {
                                answered = true;
                                listener.onFailed("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!answered) {
                                listener.onFailed("");
                            }
                        }

                        // These logs sit after the try, so they are written whether or not parsing
                        // or the listener failed.
                        CommUtils.log(TAG, "====id:" + id);
                        CommUtils.log(TAG, "返回结果:" + response);
                    }

                });
    }

    /**
     * Sends a GET with map as parameters and reports through listener, decoding the envelope as
     * processCommom does, except that code "1" passes the debug message to onFailed. An expired
     * login is detected in two places: a 401 status seen while the body is parsed, and an error
     * message containing "401". Both upload a StatEntity and show a dialog whose button starts
     * LoginActivity in a cleared task.
     */
    public static synchronized void processGetCommom(final Context context, final boolean isShow, final String url, Map<String, String> map, final HttpResponseListener listener) {
        final LoadingDialog dialog = isShow ? new LoadingDialog(context) : null;
        if (isShow) {
            loadingDialog = dialog;
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
        OkHttpUtils.get()
                .url(url)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws IOException {
                        CommUtils.elog(TAG, "状态码：" + response.code());
                        if (401 == response.code()) {
                            StatEntity se = new StatEntity();
                            se.setError_msg("方法：processGetCommom-parseNetworkResponse；地址：" + url + "；token" + SharedUtils.getString("wdb_spb", context, "token"));
                            StatEntity statEntity = StatUtils.getStatEntity(context, se);
                            PrintLogUploadRequest.upLoad(context, statEntity, false);
                            HintDialog hintDialog = new HintDialog(context, "提示", "您的登录已过期,请重新登录！", "重新登录", new HintDialog.DialogClickListener() {
                                @Override
                                public void onSure() {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    // NEW_TASK lets startActivity work from a non-Activity
                                    // context, and with CLEAR_TASK it removes every activity
                                    // already in the task, so back cannot return to the screen
                                    // whose session expired.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    context.startActivity(intent);
                                }
                            });
                            hintDialog.setCanceledOnTouchOutside(false);
                            hintDialog.show();
                        }
                        return super.parseNetworkResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // There is no try here, and the 401 prompt comes before the toast and
                        // listener.onFailed, the reverse of processCommom's order.
                        if (isShow) {
                            dialog.dismiss();
                        }
                        CommUtils.log(TAG, "错误消息:" + e.getMessage() + "====id:" + id);
                        // Same substring rule as in processCommom: any message containing "401"
                        // anywhere qualifies.
                        if (!ValidateUtil.isEmpty(e.getMessage()) && e.getMessage().contains("401")) {
                            StatEntity se = new StatEntity();
                            se.setError_exp(e.getMessage());
                            se.setError_msg("方法：processGetCommom-onError；地址：" + url + "；token" + SharedUtils.getString("wdb_spb", context, "token"));
                            StatEntity statEntity = StatUtils.getStatEntity(context, se);
                            PrintLogUploadRequest.upLoad(context, statEntity, false);
                            HintDialog hintDialog = new HintDialog(context, "提示", "您的登录已过期,请重新登录！", "重新登录", new HintDialog.DialogClickListener() {
                                @Override
                                public void onSure() {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    context.startActivity(intent);
                                }
                            });
                            hintDialog.setCanceledOnTouchOutside(false);
                            hintDialog.show();
                        }
                        if (!CommUtils.isNetworkAvailable(context)) {
                            ToastManager.makeToast(context, "请求失败,请检查您的网络！");
                        } else {
                            ToastManager.makeToast(context, "请求失败,无法连接服务器！");
                        }
                        listener.onFailed("");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (isShow) {
                            dialog.dismiss();
                        }
                        // As in processCommom: the listener is called once at most.
                        boolean answered = false;
                        try {
                            CommUtils.log(TAG, "====id:" + id);
                            CommUtils.log(TAG, "返回结果:" + response);
                            if (!ValidateUtil.isEmpty(response)) {
                                Gson gson = new Gson();
                                CommomEntity commomEntity = gson.fromJson(response, CommomEntity.class);
                                String code = commomEntity.getCode();
                                String message = commomEntity.getMessage();
                                String debgMessage = commomEntity.getDebugMsg();
                                answered = true;
                                if ("0".equalsIgnoreCase(code)) {
                                    listener.onSuccess(response);
                                } else if ("2".equalsIgnoreCase(code)) {
                                    ToastManager.makeLongToast(context, message);
                                    listener.onFailed(message);
                                } else if ("1".equalsIgnoreCase(code)) {
                                    CommUtils.elog(TAG, debgMessage);
                                    // processCommom passes an empty string for code "1"; here the
                                    // caller receives the server's debug message instead.
                                    listener.onFailed(debgMessage);
                                } else {
                                    listener.onFailed("");
                                }
                            } else {
                                answered = true;
                                listener.onFailed("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!answered) {
                                listener.onFailed("");
                            }
                        }

                    }

                });
    }

    /**
     * Plain GET that neither decodes the envelope nor inspects the body, so whatever text arrives
     * goes unchanged to onSuccess. Every error, not only a 401, uploads a StatEntity before
     * onFailed(""), and no toast or login prompt is shown.
     */
    public static synchronized void processGet(Context context, final boolean isShow, final String url, Map<String, String> map, final HttpResponseListener listener) {
        final LoadingDialog dialog = isShow ? new LoadingDialog(context) : null;
        if (isShow) {
            loadingDialog = dialog;
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
        OkHttpUtils.get()
                .url(url)
                .params(map)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (isShow) {
                            dialog.dismiss();
                        }
                        CommUtils.log(TAG, "错误消息:" + e.getMessage() + "====id:" + id);
                        StatEntity se = new StatEntity();
                        se.setError_exp(e.getMessage());
                        se.setError_msg("方法：processGetCommom；地址：" + url + "；token" + SharedUtils.getString("wdb_spb", context, "token"));
                        StatEntity statEntity = StatUtils.getStatEntity(context, se);
                        PrintLogUploadRequest.upLoad(context, statEntity, false);
                        listener.onFailed("");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (isShow) {
                            dialog.dismiss();
                        }
                        listener.onSuccess(response);
                    }
                });
    }

    /**
     * Uploads file as one multipart form part named "file" with type application/octet-stream. It
     * is not synchronized, shows no dialog and interprets nothing: callback receives both the
     * failure and the response and must check the status itself, on OkHttp's worker thread.
     */
    public static void uploadFile(String url, File file, String fileName, Map<String, String> params, Callback callback) {
        OkHttpClient okHttpClient = OkHttpUtils.getInstance().getOkHttpClient();
        MediaType type = MediaType.parse("application/octet-stream");
        RequestBody fileBody = RequestBody.create(type, file);
        RequestBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"" + fileName + "\""), fileBody)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("User-Agent", "android")
                .addHeader("auth", MyDataUtils.token)
                .header("Content-Type", "text/html; charset=utf-8;")
                .post(multipartBody)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
    }

    /**
     * Overload that sends the request through HttpManager instead of OkHttpUtils. Only the URL and
     * model class go into the request, debug mode is switched on, and HttpResponse objects are
     * forwarded to callback. A 401 status is checked on the success path and a "401" substring in
     * the message on the failure path. Both upload a StatEntity and show the login dialog, and the
     * caller's callback still runs afterwards in either case.
     */
    public static synchronized void processCommom(final Context context, final boolean isShow, final String url, Class<R> rModelCt, final HttpResponseCallback<R> callback) {
        final LoadingDialog dialog = isShow ? new LoadingDialog(context) : null;
        if (isShow) {
            loadingDialog = dialog;
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
        HttpRequest httpRequest = new HttpRequest.Builder()
                .setUrl(url)
                .setModel(rModelCt)
                .build();
        HttpManager.newInstance().setDebugMode(true)
                .execute(httpRequest, R.class, new HttpResponseCallback<R>() {
                    @Override
                    public void onSuccess(HttpResponse<R> response) {
                        if (isShow) {
                            dialog.dismiss();
                        }
                        CommUtils.elog(TAG, "状态码：" + response.getStatusCode());
                        if (401 == response.getStatusCode()) {
                            StatEntity se = new StatEntity();
                            se.setError_msg("方法：processCommom-parseNetworkResponse；地址：" + url + "；token" + SharedUtils.getString("wdb_spb", context, "token"));
                            StatEntity statEntity = StatUtils.getStatEntity(context, se);
                            PrintLogUploadRequest.upLoad(context, statEntity, false);
                            HintDialog hintDialog = new HintDialog(context, "提示", "您的登录已过期,请重新登录！", "重新登录", new HintDialog.DialogClickListener() {
                                @Override
                                public void onSure() {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    context.startActivity(intent);
                                }
                            });
                            hintDialog.setCanceledOnTouchOutside(false);
                            hintDialog.show();
                        }
                        // Runs after a 401 as well, so the caller gets the response while the
                        // expiry dialog is on screen.
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onFailue(HttpResponse<R> response) {
                        if (isShow) {
                            dialog.dismiss();
                        }
                        // A null response skips the 401 check.
                        if (response != null) {
                            if (response.getErrorThrowable() != null) {

                            }
                            if (!ValidateUtil.isEmpty(response.getMessage()) && response.getMessage().contains("401")) {
                                StatEntity se = new StatEntity();
                                se.setError_exp(response.getMessage());
                                se.setError_msg("方法：processGetCommom-onError；地址：" + url + "；token" + SharedUtils.getString("wdb_spb", context, "token"));
                                StatEntity statEntity = StatUtils.getStatEntity(context, se);
                                PrintLogUploadRequest.upLoad(context, statEntity, false);
                                HintDialog hintDialog = new HintDialog(context, "提示", "您的登录已过期,请重新登录！", "重新登录", new HintDialog.DialogClickListener() {
                                    @Override
                                    public void onSure() {
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        context.startActivity(intent);
                                    }
                                });
                                hintDialog.setCanceledOnTouchOutside(false);
                                hintDialog.show();
                            }
                        }
                        // Forwarded even when response is null, so callback implementations must
                        // accept a null argument.
                        callback.onFailue(response);
                    }
                });
    }
}
