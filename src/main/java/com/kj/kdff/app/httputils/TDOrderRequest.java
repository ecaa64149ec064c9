/*
 * Builds request maps for order operations, sends them through HttpCommom.processCommom to
 * ApiConfig endpoints, and decodes the JSON replies with Gson before passing results to
 * caller-supplied listener interfaces. Every method follows the same path: optional string
 * arguments go into a HashMap only when ValidateUtil reports them non-empty, a few values such as
 * the staff id come from the shared static MyDataUtils.staffers, and the map is posted
 * asynchronously. Success handlers decode entities such as OrderEntity, OrderTodoEntity or
 * PayCollectionResultEntity. Several methods have empty failure handlers, so their listeners only
 * ever hear of success. orderPay also starts activities or shows a dialog, depending on the
 * payment type and the reply.
 */
package com.kj.kdff.app.httputils;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.activity.BankCardIdentifyCodeActivity;
import com.kj.kdff.app.activity.CollectionQrcodeActivity;
import com.kj.kdff.app.entity.MyOrder;
import com.kj.kdff.app.entity.OrderEntity;
import com.kj.kdff.app.entity.OrderResultEntity;
import com.kj.kdff.app.entity.OrderTodo;
import com.kj.kdff.app.entity.OrderTodoEntity;
import com.kj.kdff.app.entity.OrderTodoResult;
import com.kj.kdff.app.entity.PayCollection;
import com.kj.kdff.app.entity.PayCollectionResultEntity;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.CommonDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于处理订单相关请求
 */

public class TDOrderRequest {
    /**
     * 获取订单列表
     */
    public static void requestOrderList(Context context, String Keywords, String IsAccept, String IsTook, String IsPay,
                                        String IsTimeOut, String IsCancled, int pageNum, String pageSize, final OnOrderListFinishListerner onOrderFinishListerner) {
        // Only non-empty filters are sent, so a null or empty argument leaves that key out of the
        // request instead of sending a blank value.
        Map<String, String> map = new HashMap<>();
        if (!ValidateUtil.isEmpty(Keywords))
            map.put("Keywords", Keywords);
        if (!ValidateUtil.isEmpty(IsTook))
            map.put("IsTook", IsTook);
        if (!ValidateUtil.isEmpty(IsPay))
            map.put("IsPay", IsPay);
        if (!ValidateUtil.isEmpty(IsTimeOut))
            map.put("IsTimeOut", IsTimeOut);
        if (!ValidateUtil.isEmpty(IsCancled))
            map.put("IsCancled", IsCancled);
        if (!ValidateUtil.isEmpty(IsAccept))
            map.put("IsAccept", IsAccept);
        // 工号
        if (MyDataUtils.staffers != null) {
            // StaffId comes from the logged-in staff held in shared static state. When staffers is
            // null or its id is empty, the request goes out without it.
            if (!ValidateUtil.isEmpty(MyDataUtils.staffers.getStaffId()))
                map.put("StaffId", MyDataUtils.staffers.getStaffId());
        }
        // PageIndex is sent as text built from the int, so pageNum 3 becomes "3". PageSize is put
        // unconditionally, so a null pageSize is stored as a null value in the map.
        map.put("PageIndex", "" + pageNum);
        map.put("PageSize", pageSize);

        // The serialized JSON only feeds the log line below, because the request itself is built
        // from the map. A serialization failure therefore only leaves json null in the log.
        String json = null;
        try {
            json = new Gson().toJson(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        CommUtils.log(OrderRequest.class.getSimpleName(), "json:" + json);

        // The second argument (named isShow in UpdateRequest.update) is false for this list call.
        // acceptOrders, tookOrders, getPayData and orderPay pass true. onSuccess receives the raw
        // response body.
        HttpCommom.processCommom(context, false, ApiConfig.GetOrderGroupList, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    // Parse errors are caught here and reported through OnFailed. When the result
                    // is null, the listener is not called at all.
                    OrderEntity orderEntity = new Gson().fromJson(json, OrderEntity.class);
                    // Besides a null Result, a null ResultList also skips both callbacks. An empty
                    // list is still delivered to OnSuncess.
                    OrderResultEntity resultEntity = orderEntity.getResult();
                    if (resultEntity != null) {
                        List<MyOrder> orderList = resultEntity.getResultList();
                        // TotalPage and TotalCount are forwarded as the strings the server sent,
                        // without parsing.
                        String TotalPage = resultEntity.getTotalPage();
                        String TotalCount = resultEntity.getTotalCount();
                        if (orderList != null)
                            onOrderFinishListerner.OnSuncess(orderList, TotalPage, TotalCount);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onOrderFinishListerner.OnFailed();
                }
            }

            @Override
            public void onFailed(String message) {
                // Transport or server failures reach the same argument-less OnFailed as parse
                // errors, so the failure message is not passed on.
                onOrderFinishListerner.OnFailed();
            }
        });
    }

    /**
     * 获取订单列表之后回调处理订单集合
     */
    public interface OnOrderListFinishListerner {
        /**
         * Receives one page of orders together with the server's page and item totals as text.
         */
        void OnSuncess(List<MyOrder> orderList, String TotalPage, String TotalCount);

        void OnFailed();
    }

    public interface OnTookSuccessListerner {
        void OnSuncess();
    }

    /**
     * 揽收订单
     */
    public static void acceptOrders(Context context, String GroupId, String OrderCode, String IsAccept,
                                    String IsTook, String IsAll, final OnOrderSaveOrderListerner onOrderSaveOrderListerner) {
        // Each flag is added only when non-empty. IsAccept and IsTook are sent whether or not a
        // GroupId is given, unlike tookOrders and printOrders.
        Map<String, String> map = new HashMap<>();
        if (!ValidateUtil.isEmpty(GroupId))
            map.put("GroupId", GroupId);//组号
        if (!ValidateUtil.isEmpty(OrderCode))
            map.put("OrderCode", OrderCode);//订单编号
        if (!ValidateUtil.isEmpty(IsAccept))
            map.put("IsAccept", IsAccept);//是否包含已揽收
        if (!ValidateUtil.isEmpty(IsTook))
            map.put("IsTook", IsTook);//是否包含已接收
        if (!ValidateUtil.isEmpty(IsAll))
            map.put("IsAll", IsAll);//是否包含全部分组

        // OnSuncess fires on any success without reading the response body. The failure handler is
        // empty, so this listener is not told about failures.
        HttpCommom.processCommom(context, true, ApiConfig.AcceptOrders, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                onOrderSaveOrderListerner.OnSuncess();
            }

            @Override
            public void onFailed(String message) {

            }
        });
    }

    public interface OnOrderSaveOrderListerner {
        void OnSuncess();
    }

    /**
     * 接订单
     */
    public static void tookOrders(Context context, String GroupId, String OrderCode, String IsAccept,
                                  String IsTook, String IsAll, String Cost, String PayType, String MonthCode, String SenderLat, String SenderLng, final OnOrderTodoListerner onOrderTodoListerner) {
        Map<String, String> map = new HashMap<>();
        if (!ValidateUtil.isEmpty(GroupId))
            map.put("GroupId", GroupId);//组号
        if (!ValidateUtil.isEmpty(OrderCode))
            map.put("OrderCode", OrderCode);//订单编号
        // IsAccept and IsTook are sent only when no GroupId is given. With GroupId "G1" and
        // IsAccept "1", the map holds GroupId but no IsAccept. With GroupId empty, both flags are
        // sent when non-empty.
        if (ValidateUtil.isEmpty(GroupId))
            if (!ValidateUtil.isEmpty(IsAccept))
                map.put("IsAccept", IsAccept);//是否包含已揽收
        if (ValidateUtil.isEmpty(GroupId))
            if (!ValidateUtil.isEmpty(IsTook))
                map.put("IsTook", IsTook);//是否包含已接收
        if (!ValidateUtil.isEmpty(IsAll))
            map.put("IsAll", IsAll);//是否包含全部分组
        if (!ValidateUtil.isEmpty(Cost))
            map.put("Cost", Cost);//运费(选填)
        if (!ValidateUtil.isEmpty(PayType))
            map.put("PayType", PayType);//付款方式(选填)
        if (!ValidateUtil.isEmpty(MonthCode))
            map.put("MonthCode", MonthCode);//月结账号(选填)
        // The coordinates are put even when null or empty, so both keys are always in the map.
        map.put("SenderLat", SenderLat);//寄件人位置-纬度
        map.put("SenderLng", SenderLng);//寄件人位置-经度
        // This serialization only feeds the error-level log. Unlike the list methods, it is not
        // wrapped in try/catch.
        String json = new Gson().toJson(map);
        CommUtils.elog(TDOrderRequest.class.getSimpleName(), "json:" + json);

        HttpCommom.processCommom(context, true, ApiConfig.TookOrders, map, new HttpCommom.HttpResponseListener() {

            @Override
            public void onSuccess(String json) {
                // The reply is decoded into OrderTodoEntity. When Result is non-null, the listener
                // gets the total as a string, the done count as an int and the to-do list, which
                // is passed through without a null check.
                OrderTodoEntity entity = new Gson().fromJson(json, OrderTodoEntity.class);
                OrderTodoResult result = entity.getResult();
                if (result != null) {
                    String TotalCount = result.getTotalCount();
                    int DoneCount = result.getDoneCount();
                    List<OrderTodo> toDoList = result.getToDoList();
                    onOrderTodoListerner.OnSuncess(TotalCount, DoneCount, toDoList);
                }

            }

            @Override
            public void onFailed(String message) {

            }
        });
    }

    /**
     * 接单成功之后回调
     */
    public interface OnOrderTodoListerner {
        /**
         * Receives the took reply's TotalCount as text, the done count as an int and the to-do
         * list.
         */
        void OnSuncess(String TotalCount, int doneCount, List<OrderTodo> toDoList);
    }

    /**
     * 接一单
     */
    public static void tookOneOrder(Context context, String GroupId, String OrderCode, String IsAccept,
                                    String IsTook, String IsAll, String Cost, String PayType, String MonthCode, String SenderLat, String SenderLng, final OnTookOneOrderListerner onTookOneOrderListerner) {
        // Unlike tookOrders, IsAccept and IsTook are sent whenever they are non-empty, even
        // together with a GroupId. No JSON log is written here.
        Map<String, String> map = new HashMap<>();
        if (!ValidateUtil.isEmpty(GroupId))
            map.put("GroupId", GroupId);//组号
        if (!ValidateUtil.isEmpty(OrderCode))
            map.put("OrderCode", OrderCode);//订单编号
        if (!ValidateUtil.isEmpty(IsAccept))
            map.put("IsAccept", IsAccept);//是否包含已揽收
        if (!ValidateUtil.isEmpty(IsTook))
            map.put("IsTook", IsTook);//是否包含已接收
        if (!ValidateUtil.isEmpty(IsAll))
            map.put("IsAll", IsAll);//是否包含全部分组
        if (!ValidateUtil.isEmpty(Cost))
            map.put("Cost", Cost);//运费(选填)
        if (!ValidateUtil.isEmpty(PayType))
            map.put("PayType", PayType);//付款方式(选填)
        if (!ValidateUtil.isEmpty(MonthCode))
            map.put("MonthCode", MonthCode);//月结账号(选填)
        map.put("SenderLat", SenderLat);//寄件人位置-纬度
        map.put("SenderLng", SenderLng);//寄件人位置-经度

        // Both outcomes reach the listener: success without reading the reply, and failure with
        // the message from processCommom.
        HttpCommom.processCommom(context, false, ApiConfig.TookOneOrder, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                onTookOneOrderListerner.OnSuncess();
            }

            @Override
            public void onFailed(String message) {
                onTookOneOrderListerner.OnFailed(message);
            }
        });
    }

    /**
     * 接一单结果回调
     */
    public interface OnTookOneOrderListerner {
        void OnSuncess();

        void OnFailed(String message);
    }


    /**
     * 获取订单列表
     */
    public static void requestSingleOrderList(Context context, String Keywords, String GroupId, String IsAccept, String IsTook, String IsPay,
                                              String IsTimeOut, String IsCancled, int pageNum, String pageSize, final OnOrderListFinishListerner onOrderFinishListerner) {
        // Builds the same request as requestOrderList plus an optional GroupId, and sends it to
        // GetOrderSingleList. Parsing and callback rules are the same, including no callback when
        // Result or ResultList is null.
        Map<String, String> map = new HashMap<>();
        if (!ValidateUtil.isEmpty(Keywords))
            map.put("Keywords", Keywords);
        if (!ValidateUtil.isEmpty(GroupId))
            map.put("GroupId", GroupId);
        if (!ValidateUtil.isEmpty(IsTook))
            map.put("IsTook", IsTook);
        if (!ValidateUtil.isEmpty(IsPay))
            map.put("IsPay", IsPay);
        if (!ValidateUtil.isEmpty(IsTimeOut))
            map.put("IsTimeOut", IsTimeOut);
        if (!ValidateUtil.isEmpty(IsCancled))
            map.put("IsCancled", IsCancled);
        if (!ValidateUtil.isEmpty(IsAccept))
            map.put("IsAccept", IsAccept);
        // 工号
        if (MyDataUtils.staffers != null) {
            if (!ValidateUtil.isEmpty(MyDataUtils.staffers.getStaffId()))
                map.put("StaffId", MyDataUtils.staffers.getStaffId());
        }
        map.put("PageIndex", "" + pageNum);
        map.put("PageSize", pageSize);

        String json = null;
        try {
            json = new Gson().toJson(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        CommUtils.log(OrderRequest.class.getSimpleName(), "json:" + json);

        HttpCommom.processCommom(context, false, ApiConfig.GetOrderSingleList, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    OrderEntity orderEntity = new Gson().fromJson(json, OrderEntity.class);
                    OrderResultEntity resultEntity = orderEntity.getResult();
                    if (resultEntity != null) {
                        List<MyOrder> orderList = resultEntity.getResultList();
                        String TotalPage = resultEntity.getTotalPage();
                        String TotalCount = resultEntity.getTotalCount();
                        if (orderList != null)
                            onOrderFinishListerner.OnSuncess(orderList, TotalPage, TotalCount);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onOrderFinishListerner.OnFailed();
                }
            }

            @Override
            public void onFailed(String message) {
                onOrderFinishListerner.OnFailed();
            }
        });
    }

    /**
     * 获取待收款订单
     */
    public static void getPayData(final Context context, String GroupId, final OnPayFinishListener onPayFinishListener) {
        // Only GroupId is sent, so an empty GroupId sends an empty map.
        Map<String, String> map = new HashMap<>();
        if (!ValidateUtil.isEmpty(GroupId))
            map.put("GroupId", GroupId);//组号

        HttpCommom.processCommom(context, true, ApiConfig.ReceiptOrders, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                // A null or empty to-do list is reported by a toast instead of the listener, so
                // OnSuncess only receives a non-empty list together with its total fee. A null
                // Result produces neither.
                OrderTodoEntity entity = new Gson().fromJson(json, OrderTodoEntity.class);
                OrderTodoResult result = entity.getResult();
                if (result != null) {
                    String totalFee = result.getTotalFee();
                    List<OrderTodo> list = result.getToDoList();
                    if (list == null || list.size() == 0)
                        ToastManager.makeToast(context, "没有需要收款的订单");
                    else
                        onPayFinishListener.OnSuncess(totalFee, list);
                }

            }

            @Override
            public void onFailed(String message) {

            }
        });
    }


    /**
     * 支付列表中的订单
     */
    public static void orderPay(final Context context, final String ReceiptsSum, final List<String> orderList, final String type, final OrderRequest.OnListPayFinishListerner onListPayFinishListerner) {
        //把选中的数据转成字符串
        StringBuilder builder = new StringBuilder();
        // Joins the order codes with commas and no trailing separator, so ["A1","B2"] becomes
        // "A1,B2". An empty list gives an empty string.
        for (int i = 0; i < orderList.size(); i++) {
            if (i == orderList.size() - 1) {
                builder.append(orderList.get(i));
            } else {
                builder.append(orderList.get(i) + ",");
            }
        }
        CommUtils.log(OrderRequest.class.getSimpleName(), "订单集合：" + builder.toString());
        Map<String, String> map = new HashMap<>();
        // ReceiptsType is fixed to OrderIncome. The same value and the joined codes are passed on
        // to the binding screen when the phone check below fails.
        map.put("Amount", ReceiptsSum);
        map.put("OrderCodes", builder.toString());
        map.put("PayType", type);
        map.put("ReceiptsType", "OrderIncome");

        String json = null;
        try {
            json = new Gson().toJson(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        CommUtils.log(OrderRequest.class.getSimpleName(), "json:" + json);

        HttpCommom.processCommom(context, true, ApiConfig.Order, map, new HttpCommom.HttpResponseListener() {

            @Override
            public void onSuccess(String json) {
                // The type is matched case-insensitively, so "cash" or "CASH" finishes with a
                // toast and OnSuncess without reading the reply. Any other type expects a
                // PayCollection result in the reply.
                if ("Cash".equalsIgnoreCase(type)) {
                    // 现金支付完成后提示并调用回调
                    ToastManager.makeToast(context, "支付成功");
                    onListPayFinishListerner.OnSuncess();
                } else {
                    try {
                        PayCollectionResultEntity resultEntity = new Gson().fromJson(json, PayCollectionResultEntity.class);
                        //得到具体数据
                        PayCollection payCollection = resultEntity.getResult();
                        String payQrcode = payCollection.getPayQrcode();//在线支付二维码
                        String expiredTime = payCollection.getExpiredTime();//过期时间
                        String payOrderCode = payCollection.getPayOrderCode();//单号
                        // isBindMobilePhone picks the path. If true, the QR collection screen
                        // opens and success is reported. If false, a dialog is shown and the
                        // listener is not called.
                        boolean isBindMobilePhone = payCollection.isBindMobilePhone();// 是否绑定手机号
                        final String reciverName = payCollection.getReciverName();//签收人
                        if (isBindMobilePhone) {
                            Intent intent = new Intent(context, CollectionQrcodeActivity.class);
                            intent.putExtra("payQrcode", payQrcode);
                            intent.putExtra("expiredTime", expiredTime);
                            intent.putExtra("payOrderCode", payOrderCode);
                            intent.putExtra("ReceiptsSum", ReceiptsSum);
                            intent.putExtra("reciverName", reciverName);
                            intent.putExtra("PayType", type);// 支付类型
                            // OnSuncess is called right after the QR screen is started, before
                            // that screen reports any payment outcome.
                            context.startActivity(intent);
                            onListPayFinishListerner.OnSuncess();
                        } else {
                            // 提示绑定验证码
                            CommonDialog commonDialog = new CommonDialog(context, "提示", "资金帐户需绑定验证码手机号", "去绑定", "取消", new CommonDialog.DialogClickListener() {
                                // Choosing the bind option opens the verification screen with the
                                // amount, receipt type, pay type and joined codes, so the same
                                // collection can continue there. builder is effectively final,
                                // which lets the anonymous class read it.
                                @Override
                                public void onSure() {
                                    Intent intent = new Intent(context, BankCardIdentifyCodeActivity.class);
                                    intent.putExtra("type", "collection");// 跳转页面所需参数
                                    intent.putExtra("ReceiptsSum", ReceiptsSum);
                                    intent.putExtra("ReceiptsType", "OrderIncome");// 单据类型
                                    intent.putExtra("PayType", type);// 支付类型
                                    intent.putExtra("OrderCodes", builder.toString());// 订单号
                                    context.startActivity(intent);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            // The dialog cannot be dismissed by touching outside it, so the user
                            // has to pick one of the two buttons.
                            commonDialog.setCanceledOnTouchOutside(false);
                            commonDialog.show();
                        }

                    } catch (Exception e) {
                        // A parse error or a null Result on the non-cash path is only printed. No
                        // dialog, activity or callback follows.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(String message) {

            }
        });
    }

    public interface OnListPayFinishListerner {
        void OnSuncess();
    }

    /**
     * 获取运单号
     */
    public static void getExpNo(Context context, String OrderCode, String SenderLat, String SenderLng, final OnGetExpFinishListener onGetExpFinishListener) {
        // OrderCode is optional, but both coordinates are always put, even if null.
        Map<String, String> map = new HashMap<>();
        if (!ValidateUtil.isEmpty(OrderCode))
            map.put("OrderCode", OrderCode);//订单编号
        map.put("SenderLat", SenderLat);//寄件人位置-纬度
        map.put("SenderLng", SenderLng);//寄件人位置-经度

        // The response body is ignored. Success and failure are forwarded to the listener as they
        // are.
        HttpCommom.processCommom(context, false, ApiConfig.GetExpNo, map, new HttpCommom.HttpResponseListener() {

            @Override
            public void onSuccess(String json) {
                onGetExpFinishListener.OnSuncess();
            }

            @Override
            public void onFailed(String message) {
                onGetExpFinishListener.OnFailed(message);
            }
        });
    }

    /**
     * 获取运单号回调
     */
    public interface OnGetExpFinishListener {
        void OnSuncess();

        void OnFailed(String message);
    }


    /**
     * 获取要打印的订单数据
     */
    public static void printOrders(final Context context, String GroupId, String OrderCode, String IsAccept, String IsTook, String IsAll, final OnPrintFinishListener onPrintFinishListener) {
        // IsAll is sent whenever it is non-empty. IsAccept and IsTook are dropped once a GroupId
        // is given, the same rule as tookOrders.
        Map<String, String> map = new HashMap<>();
        if (!ValidateUtil.isEmpty(GroupId))
            map.put("GroupId", GroupId);//组号
        if (!ValidateUtil.isEmpty(OrderCode))
            map.put("OrderCode", OrderCode);//订单编号
        if (!ValidateUtil.isEmpty(IsAll))
            map.put("IsAll", IsAll);//是否包含全部分组
        if (ValidateUtil.isEmpty(GroupId)) {
            if (!ValidateUtil.isEmpty(IsAccept))
                map.put("IsAccept", IsAccept);//是否包含已揽收
        }
        if (ValidateUtil.isEmpty(GroupId)) {
            if (!ValidateUtil.isEmpty(IsTook))
                map.put("IsTook", IsTook);//是否包含已接收
        }

        String json = null;
        try {
            json = new Gson().toJson(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        CommUtils.log(OrderRequest.class.getSimpleName(), "json:" + json);

        HttpCommom.processCommom(context, false, ApiConfig.PrintOrders, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                // An empty or null to-do list produces a toast instead of a callback, so OnSuncess
                // always receives at least one order to print.
                OrderTodoEntity entity = new Gson().fromJson(json, OrderTodoEntity.class);
                OrderTodoResult result = entity.getResult();
                if (result != null) {
                    String TotalCount = result.getTotalCount();
                    int DoneCount = result.getDoneCount();
                    List<OrderTodo> list = result.getToDoList();
                    if (list == null || list.size() == 0) {
                        ToastManager.makeToast(context, "没有找到需要打印订单");
                    } else
                        onPrintFinishListener.OnSuncess(TotalCount, DoneCount, list);
                }

            }

            @Override
            public void onFailed(String message) {

            }
        });
    }

    /**
     * 获取打印订单数据回调
     */
    public interface OnPrintFinishListener {
        /**
         * Receives the print reply's total as text, the done count as an int and a non-empty list
         * of orders.
         */
        void OnSuncess(String TotalCount, int DoneCount, List<OrderTodo> list);
    }

    /**
     * 获取待收款订单后回调
     */
    public interface OnPayFinishListener {
        /**
         * Receives the total fee string and the non-empty list of orders awaiting payment.
         */
        void OnSuncess(String totalFee, List<OrderTodo> list);
    }
}
