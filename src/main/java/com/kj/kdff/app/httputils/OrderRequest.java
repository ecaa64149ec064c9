/*
 * Static helpers for the order endpoints: list, status save, detail, payment, print-usage logging
 * and QR lookup. Each builds a string map of form fields and sends it through
 * HttpCommom.processCommom. Where the session has them, outlet and staff ids are added from
 * MyDataUtils.staffers. Replies are parsed with Gson into entity classes and reported through the
 * small listener interfaces at the end of the file. Most helpers leave the failure callback empty,
 * so a failed call gives the caller no callback.
 */
package com.kj.kdff.app.httputils;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.activity.BankCardIdentifyCodeActivity;
import com.kj.kdff.app.activity.CollectionQrcodeActivity;
import com.kj.kdff.app.entity.MyOrder;
import com.kj.kdff.app.entity.OrderDetailEntity;
import com.kj.kdff.app.entity.OrderDetailResut;
import com.kj.kdff.app.entity.OrderEntity;
import com.kj.kdff.app.entity.OrderResultEntity;
import com.kj.kdff.app.entity.PayCollection;
import com.kj.kdff.app.entity.PayCollectionResultEntity;
import com.kj.kdff.app.entity.QrcodeScan;
import com.kj.kdff.app.entity.QrcodeScanEntity;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.CommonDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderRequest {
    //订单列表请求
    public static void requestOrderList(final Context context, String Keywords,String IsAccept, String IsTook, String IsPay,String IsTimeOut,String IsCancled, int pageNum, final String size, final OnOrderListFinishListerner onOrderFinishListerner) {
        Map<String, String> map = new HashMap<>();
        if (!ValidateUtil.isEmpty(Keywords)) {
            map.put("Keywords", Keywords);
        }
        if (!ValidateUtil.isEmpty(IsTook)) {
            map.put("IsTook", IsTook);
        }
        if (!ValidateUtil.isEmpty(IsPay)) {
            map.put("IsPay", IsPay);
        }
        if (!ValidateUtil.isEmpty(IsTimeOut)) {
            map.put("IsTimeOut", IsTimeOut);
        }
        if (!ValidateUtil.isEmpty(IsCancled)) {
            map.put("IsCancled", IsCancled);
        }
        if (!ValidateUtil.isEmpty(IsAccept)) {
            map.put("IsAccept", IsAccept);
        }
        if (MyDataUtils.staffers != null && !ValidateUtil.isEmpty(MyDataUtils.staffers.getStaffId())) {
            map.put("StaffId", MyDataUtils.staffers.getStaffId());
        }
        map.put("PageIndex", pageNum + "");
        map.put("PageSize", size);
        // This JSON copy of the map is used only for the log line below; the request itself is
        // sent from map.
        String json = null;
        try {
            Gson gson = new Gson();
            json = gson.toJson(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommUtils.log(OrderRequest.class.getSimpleName(), "json:" + json);
        HttpCommom.processCommom(context, false, ApiConfig.GetOrderList, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String s) {
                try {
                    Gson gson = new Gson();
                    OrderEntity orderEntity = gson.fromJson(s, OrderEntity.class);
                    OrderResultEntity resultEntity = orderEntity.getResult();
                    if (resultEntity != null) {
                        List<MyOrder> orderList = resultEntity.getResultList();
                        String TotalPage = resultEntity.getTotalPage();
                        String TotalCount = resultEntity.getTotalCount();
                        // OnSuncess fires only when both the result and its list are non-null.
                        // OnFailed is called when the request fails or the body cannot be parsed.
                        if (orderList != null) {
                            onOrderFinishListerner.OnSuncess(orderList, TotalPage, TotalCount);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onOrderFinishListerner.OnFailed();
                }
            }

            @Override
            public void onFailed(String error) {
                onOrderFinishListerner.OnFailed();
            }
        });
    }

    //保存订单状态
    public static void requestSaveOrderStatus(final Context context, String OrderStatus, String OrderCode, String OrderCodeLsit, final OnOrderSaveOrderListerner onOrderSaveOrderListerner) {
        // Only OrderCode and the session's outlet and staff ids are sent; OrderStatus and
        // OrderCodeLsit are not placed in the map.
        Map<String, String> map = new HashMap<>();
        map.put("OrderCode", OrderCode);
        if (MyDataUtils.staffers != null && !ValidateUtil.isEmpty(MyDataUtils.staffers.getStippleGuid())) {
            map.put("StippleGuid", MyDataUtils.staffers.getStippleGuid());
        }
        if (MyDataUtils.staffers != null && !ValidateUtil.isEmpty(MyDataUtils.staffers.getStaffId())) {
            map.put("StaffId", MyDataUtils.staffers.getStaffId());
        }

        HttpCommom.processCommom(context, true, ApiConfig.SaveOrderStatus, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String s) {
                // Success is reported without reading the body, so any reply the transport layer
                // treats as successful counts as saved.
                onOrderSaveOrderListerner.OnSuncess();
            }

            @Override
            public void onFailed(String error) {

            }
        });
    }

    //订单详情
    public static void requestOrderDetail(final Context context, String orderCode, final OnOrderDetailListerner onOrderDetailListerner) {
        Map<String, String> map = new HashMap<>();
        map.put("OrderCode", orderCode);
        HttpCommom.processCommom(context, true, ApiConfig.QueryOrderDetail, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String s) {
                // This flag stays false only when fromJson throws, which is how the catch block
                // tells a parse error apart from an error raised after parsing.
                boolean parsed = false;
                try {
                    Gson gson = new Gson();
                    OrderDetailResut resut = gson.fromJson(s, OrderDetailResut.class);
                    parsed = true;
                    // A response with no detail shows a toast instead of calling the listener.
                    // Transport failures and a body that cannot be parsed go to OnFailed; an
                    // exception from the listener's own OnSuncess does not.
                    if (resut != null) {
                        OrderDetailEntity detail = resut.getResult();
                        if (detail != null) {
                            onOrderDetailListerner.OnSuncess(detail);
                        } else {
                            ToastManager.makeToast(context, "获取订单详情失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!parsed) {
                        onOrderDetailListerner.OnFailed(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailed(String error) {
                onOrderDetailListerner.OnFailed(error);
            }
        });
    }


    //订单支付 使用多个订单
    public static void orderPay(final Context context, final String ReceiptsSum, final List<String> orderList, final String type, final OnListPayFinishListerner onListPayFinishListerner) {
        // The codes are joined with commas and no trailing separator, for example ["A1","B2","C3"]
        // becomes "A1,B2,C3". An empty list gives "".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < orderList.size(); i++) {
            if (i == orderList.size() - 1) {
                builder.append(orderList.get(i));
            } else {
                builder.append(orderList.get(i) + ",");
            }
        }
        final String OrderCodeLsit = builder.toString();
        CommUtils.log(OrderRequest.class.getSimpleName(), "订单集合：" + OrderCodeLsit);
        Map<String, String> map = new HashMap<>();
        map.put("Amount", ReceiptsSum);
        map.put("OrderCodes", OrderCodeLsit);
        map.put("PayType", type);//支付类型
        // ReceiptsType is always "OrderIncome" here; the same value goes to the phone-binding
        // screen below, so a payment restarted there keeps it.
        map.put("ReceiptsType", "OrderIncome");
        String json = null;
        try {
            Gson gson = new Gson();
            json = gson.toJson(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommUtils.log(OrderRequest.class.getSimpleName(), "json:" + json);
        HttpCommom.processCommom(context, true, ApiConfig.Order, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String s) {
                // Cash payment needs nothing more from the server, so the body is not parsed. Any
                // other type needs a QR code from the reply.
                if ("Cash".equalsIgnoreCase(type)) {
                    ToastManager.makeToast(context, "支付成功");
                    onListPayFinishListerner.OnSuncess();
                } else {
                    //1.进入二维码页面 2.如果未绑定手机提示绑定，并跳转绑定手机页面
                    try {
                        Gson gson = new Gson();
                        PayCollectionResultEntity resultEntity = gson.fromJson(s, PayCollectionResultEntity.class);
                        PayCollection payCollection = resultEntity.getResult();
                        final String payQrcode = payCollection.getPayQrcode();//支付二维码
                        final String expiredTime = payCollection.getExpiredTime();//有效时间
                        final String payOrderCode = payCollection.getPayOrderCode();//支付订单号
                        final boolean isBindMobilePhone = payCollection.isBindMobilePhone();//是否绑定手机号码
                        final String reciverName = payCollection.getReciverName();//收款人姓名
                        // The QR screen gets every field it needs to show and track the payment,
                        // and the listener is notified only after that screen is started.
                        if (isBindMobilePhone) {
                            //支付二维码页面
                            Intent intent = new Intent(context, CollectionQrcodeActivity.class);
                            intent.putExtra("payQrcode", payQrcode);
                            intent.putExtra("expiredTime", expiredTime);
                            intent.putExtra("payOrderCode", payOrderCode);
                            intent.putExtra("ReceiptsSum", ReceiptsSum);
                            intent.putExtra("reciverName", reciverName);
                            intent.putExtra("PayType", type);
                            context.startActivity(intent);
                            onListPayFinishListerner.OnSuncess();
                        } else {
                            // Without a bound phone, the listener is never called; the user can
                            // only go to bind a phone or cancel.
                            CommonDialog commonDialog = new CommonDialog(context, "提示",
                                    "资金帐户需绑定验证码手机号", "去绑定", "取消", new CommonDialog.DialogClickListener() {
                                @Override
                                public void onSure() {
                                    //跳转绑定手机页面
                                    Intent intent1 = new Intent(context, BankCardIdentifyCodeActivity.class);
                                    // The amount, pay type and joined order codes are passed on,
                                    // so the binding screen can continue the same collection once
                                    // binding is done.
                                    intent1.putExtra("type", "collection");
                                    intent1.putExtra("ReceiptsSum", ReceiptsSum);
                                    intent1.putExtra("ReceiptsType", "OrderIncome");
                                    intent1.putExtra("PayType", type);
                                    intent1.putExtra("OrderCodes", OrderCodeLsit);
                                    context.startActivity(intent1);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            commonDialog.setCanceledOnTouchOutside(false);
                            commonDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(String error) {

            }
        });
    }

    //费用打印使用记录
    public static void printUseMaterial(final Context context, String orderCode, String amount, String isReprint){
        Map<String, String> map = new HashMap<>();
        map.put("OrderCode", orderCode);
        if(MyDataUtils.staffers != null && !ValidateUtil.isEmpty(MyDataUtils.staffers.getStippleGuid())){
            map.put("StippleGuid", MyDataUtils.staffers.getStippleGuid());
        }
        if(MyDataUtils.staffers != null && !ValidateUtil.isEmpty(MyDataUtils.staffers.getStaffId())){
            map.put("StaffId", MyDataUtils.staffers.getStaffId());
        }
        map.put("Amount", amount);
        map.put("IsReprint", isReprint);
        HttpCommom.processCommom(context, false, ApiConfig.PrintUseMaterial, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String s) {
            }
            @Override
            public void onFailed(String error) {
            }
        });
    }

    //扫描二维码查询
    public static void scanQrcode(final Context context, String qrcode,final OnScanFinishListerner scanFinishListerner) {
        Map<String, String> map = new HashMap<>();
        map.put("Qrcode", qrcode);

        HttpCommom.processCommom(context, false, ApiConfig.ScanQrcode, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String s) {
                try {
                    Gson gson = new Gson();
                    QrcodeScanEntity qrcodeScanEntity = gson.fromJson(s, QrcodeScanEntity.class);
                    QrcodeScan qrcodeScan=qrcodeScanEntity.getResult();
                    // A reply with no result is dropped without a toast; only a result that is
                    // present but not accepted shows the invalid-number toast.
                    if(qrcodeScan!=null){
                        String type=qrcodeScan.getType();
                        String orderCode=qrcodeScan.getCodeInfo();
                        if("0".equalsIgnoreCase(type)&&!ValidateUtil.isEmpty(orderCode)){
                            scanFinishListerner.OnSuncess(orderCode);
                        }else{
                            ToastManager.makeToast(context,"无效的单号");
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

    /**
     * 接口
     */
    //订单查询
    public interface OnOrderListFinishListerner {
        /**
         * totalPage and totalCount are passed through as the strings the server returned, not
         * converted to numbers.
         */
        void OnSuncess(List<MyOrder> orderList, String totalPage, String totalCount);

        void OnFailed();
    }

    //保存订单状态
    public interface OnOrderSaveOrderListerner {
        void OnSuncess();
    }

    //订单详情操作
    public interface OnOrderDetailListerner {
        void OnSuncess(OrderDetailEntity orderlist);

        void OnFailed(String error);
    }

    //订单支付
    public interface OnListPayFinishListerner {
        void OnSuncess();
    }

    //扫描二维码查询
    public interface OnScanFinishListerner {
        void OnSuncess(String code);
    }
}
