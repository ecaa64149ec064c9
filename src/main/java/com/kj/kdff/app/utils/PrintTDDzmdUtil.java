package com.kj.kdff.app.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.entity.CPCLTemp;
import com.kj.kdff.app.entity.CPCLTempResultEntity;
import com.kj.kdff.app.entity.OrderTodo;
import com.kj.kdff.app.entity.SubCPCLTemp;
import com.kj.kdff.app.httputils.CPCLTempRequest;
import com.kj.kdff.app.httputils.TDOrderRequest;
import com.kj.kdff.app.widget.PrintDialog;
import com.kj.kdff.bluetooth.BlueToothManager;
import com.kj.kdff.bluetooth.bean.BlueToothError;
import com.kj.kdff.bluetooth.callback.WriteDeviceCallback;

import java.util.List;

public class PrintTDDzmdUtil {
    public static final String TAG = "PrintTDDzmdUtil";

    private Activity myActivity;
    private String clickType = "0";//功能类型0：暂停、1：继续
    private List<OrderTodo> ToDoList;
    private PrintDialog collectDialog;
    /**
     * Gate for the worker: true means the next order may be started. The worker clears it before
     * each doPrint, and only a successful write or the continue button sets it again, so orders go
     * out one after another rather than all at once.
     */
    private volatile boolean isPrint = true;
    /**
     * Starts at the caller's value and rises by one per successful write; together with totalCount
     * it only feeds the progress and error texts.
     */
    private int doneCount;
    /**
     * Fixed at the list size taken in the constructor, so it does not shrink as orders are
     * removed.
     */
    private int totalCount;
    private String content;
    private boolean isPrintCast;
    private boolean isPrintWeight;
    private OnFinishListener onFinishListener;
    private String latitude;
    private String longitude;

    /**
     * Keeps the worker loop alive; it is cleared on pause, cancel, each failure and when the list
     * runs out, after which only the continue button starts a new worker.
     */
    private volatile boolean isRun = true;
    private PrintThread printThread;

    /**
     * The list is kept as given, not copied, and orders are removed from it as they print, so the
     * caller's list shrinks too; calling size here means a null list throws at construction.
     */
    public PrintTDDzmdUtil(Activity context, int doneCount, List<OrderTodo> toDoList, boolean isPrintCast, boolean isPrintWeight, String latitude, String longitude, OnFinishListener onFinishListener) {
        myActivity = context;
        this.doneCount = doneCount;

        ToDoList = toDoList;
        this.isPrintCast = isPrintCast;
        this.isPrintWeight = isPrintWeight;
        this.onFinishListener = onFinishListener;
        this.totalCount = toDoList.size();
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * onFailed carries "0" when the user cancels the progress dialog and "1" from the error
     * dialog's onCancel; onSuccess comes from an empty list or from the error dialog's onSure.
     */
    public interface OnFinishListener {
        void onSuccess();

        void onFailed(String clickType);
    }

    /**
     * Shows the progress dialog and starts the first worker; the dialog's first button toggles
     * between pause and continue according to clickType.
     */
    public void processPrint() {
        collectDialog = new PrintDialog(myActivity, "暂停", "取消", "正在打印......", "准备打印...", new PrintDialog.ResultListener() {
            @Override
            public void onSure() {
                // Pausing only clears the flags: an order already sent keeps going and its success
                // callback still removes it, but the worker leaves its loop the next time it
                // checks isRun.
                if ("0".equalsIgnoreCase(clickType)) {
                    clickType = "1";
                    if (collectDialog != null) {
                        collectDialog.setTitleContent("已暂停，点击继续完成打印");
                        collectDialog.setSureContent("继续");
                    }
                    isPrint = false;
                    isRun = false;
                } else if ("1".equals(clickType)) {
                    clickType = "0";
                    if (collectDialog != null) {
                        collectDialog.setTitleContent("正在打印......");
                        collectDialog.setSureContent("暂停");
                    }
                    isPrint = true;
                    isRun = true;
                    // The old worker is interrupted and replaced; if it is in its 4 s sleep, the
                    // restored interrupt flag ends it. The new worker finds isPrint true and
                    // starts with the current head of the list, which may be the order that
                    // failed.
                    if (printThread != null) {
                        printThread.interrupt();
                        printThread = null;
                    }

                    printThread = new PrintThread();
                    printThread.start();
                }
            }

            @Override
            public void onCancel() {
                // Reports onFailed("0") first, then closes the dialog and stops and interrupts the
                // worker.
                onFinishListener.onFailed("0");
                if (collectDialog != null) {
                    collectDialog.dismiss();
                    collectDialog.cancel();
                    collectDialog = null;
                }
                isPrint = false;
                isRun = false;
                if (printThread != null) {
                    printThread.interrupt();
                    printThread = null;
                }
            }
        });

        collectDialog.setCanceledOnTouchOutside(false);
        collectDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed, so together with setCanceledOnTouchOutside(false) the
                // dialog closes only through its two buttons.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        collectDialog.show();

        // isPrint and isRun start as true, so the first order is sent as soon as the worker runs.
        printThread = new PrintThread();
        printThread.start();
    }

    private class PrintThread extends Thread {
        PrintThread() {
        }

        @Override
        public void run() {
            // 每次打印一单，等待蓝牙回调把 isPrint 置回 true 后再打印下一单
            // An interrupted thread (replaced on continue, or done with the list) leaves the loop.
            while (isRun && !isInterrupted()) {
                if (isPrint) {
                    isPrint = false;

                    doPrint();
                    try {
                        // After each doPrint the worker waits 4 s before checking isPrint again,
                        // so even a quick success callback does not start the next order sooner
                        // than that.
                        Thread.sleep(1000 * 4);
                    } catch (InterruptedException e) {
                        CommUtils.log(TAG, e.getMessage());
                        // The interrupt flag is restored so the loop condition ends this thread.
                        Thread.currentThread().interrupt();
                    }
                }
                super.run();
            }
        }
    }

    /**
     * 循环显示待打印数据
     */
    private void showDialog() {
        // Example: 5 orders with doneCount 0 at construction, after two successful writes, show
        // 已打印2单，待打印3单.
        int waitPrintCount = totalCount - doneCount;
        String content = "已打印" + doneCount + "单，待打印" + waitPrintCount + "单";
        if (collectDialog != null) collectDialog.setContent(content);
    }

    /**
     * 显示错误的弹窗
     *
     * @param titleContent
     */
    private void showErrorDialog(String titleContent) {
        // Replaces the progress dialog with one showing the counts and the given message; both of
        // its handlers dismiss it and hand control back to the caller, and no worker is started
        // from here.
        if (collectDialog != null) collectDialog.dismiss();

        int noPrintCount = totalCount - doneCount;
        String title = "已成功打印" + doneCount + "单，剩余" + noPrintCount + "单未打印成功";
        collectDialog = new PrintDialog(myActivity, "返回", "立即设置", title, titleContent, new PrintDialog.ResultListener() {
            @Override
            public void onSure() {
                collectDialog.dismiss();
                onFinishListener.onSuccess();
            }

            @Override
            public void onCancel() {
                collectDialog.dismiss();
                onFinishListener.onFailed("1");
            }
        });

        collectDialog.setCanceledOnTouchOutside(false);
        collectDialog.show();
    }

    /**
     * Synchronized on this instance, so an old worker still finishing and a new one after continue
     * do not enter it at the same time; the list is only read here, and removal happens in print's
     * success callback.
     */
    public synchronized void doPrint() {
        CommUtils.elog(TookOrderUtils.class.getSimpleName(), "数组长度：" + ToDoList.size());
        //如果没有待打印就退出循环打印
        if (ToDoList != null && ToDoList.size() > 0) {
            //已有单号,直接打印
            boolean isHasExpNo = ToDoList.get(0).isHasExpNo();
            final String orderCode = ToDoList.get(0).getOrderCode();
            if (isHasExpNo) {
                printCPCLTemp(orderCode);
            } else {
                // For an order without an express number, the number is requested with the stored
                // location and printing goes on only from OnSuncess; OnFailed pauses the way the
                // pause button does, setting clickType to "1" so the next press continues.
                TDOrderRequest.getExpNo(myActivity, orderCode, latitude, longitude, new TDOrderRequest.OnGetExpFinishListener() {
                    @Override
                    public void OnSuncess() {
                        printCPCLTemp(orderCode);
                    }

                    @Override
                    public void OnFailed(String msg) {
                        clickType = "1";
                        isPrint = false;
                        isRun = false;

                        if (!ValidateUtil.isEmpty(msg)) {
                            // Messages mentioning the e-waybill account get the error dialog with
                            // a settings button instead of a resumable pause.
                            // collectDialog is null once 取消 has closed it while the request
                            // was on its way.
                            if (msg.contains("电子面单帐号")) {
                                showErrorDialog(msg);
                            } else if (collectDialog != null) {
                                collectDialog.setTitleContent(msg);
                                collectDialog.setSureContent("继续");
                            }
                        } else if (collectDialog != null) {
                            collectDialog.setTitleContent("打印失败,拉取单号失败");
                            collectDialog.setSureContent("继续");
                        }
                    }
                });
            }
        } else {
            // An empty list means every order is done: the dialog is closed and the worker stopped
            // here, then onSuccess runs on the UI thread.
            if (collectDialog != null) {
                collectDialog.dismiss();
                collectDialog.cancel();
                collectDialog = null;
            }
            isPrint = false;
            isRun = false;
            if (printThread != null) {
                printThread.interrupt();
                printThread = null;
            }

            myActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (collectDialog != null)
                        collectDialog.dismiss();
                    onFinishListener.onSuccess();
                }
            });
        }
    }

    /**
     * Refreshes the progress text on the UI thread, then fetches the CPCL template for the order
     * with the cost and weight options; only the first template's text is printed.
     */
    public void printCPCLTemp(final String orderCode) {
        myActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog();
            }
        });

        CPCLTempRequest.getCPCLTemp(myActivity, false, orderCode, isPrintCast, isPrintWeight, new CPCLTempRequest.OnCPCLTempListener() {
            @Override
            public void onCPCLTemp(List<CPCLTemp> tempObjLists, List<SubCPCLTemp> sonTempObjLists, CPCLTempResultEntity allResultBean) {
                String temp = tempObjLists.get(0).getTemplate();
                print(orderCode, temp);
            }

            @Override
            public void onCPCLFailed() {
                // A template failure pauses with 继续 shown; continuing starts again from the same
                // head order, since nothing was removed.
                clickType = "1";
                isPrint = false;
                isRun = false;
                if (collectDialog != null) {
                    collectDialog.setTitleContent("打印失败,拉取模板失败");
                    collectDialog.setSureContent("继续");
                }
            }
        });
    }

    /**
     * Sends the template text to the shared BlueToothManager; orderCode is only used to match the
     * head order in the success callback.
     */
    public void print(final String orderCode, final String temp) {
        try {
            BlueToothManager.getInstance().write(temp, new WriteDeviceCallback() {
                @Override
                public void success() {
                    CommUtils.elog(PrintTDDzmdUtil.class.getSimpleName(), "success");
                    // Only while this order is still the head: a print repeated after pause and
                    // continue must not remove the next, unprinted order.
                    if (ToDoList.size() != 0 && orderCode.equals(ToDoList.get(0).getOrderCode())) {
                        ToDoList.remove(0);
                        isPrint = true;
                        doneCount++;
                    }
                }

                @Override
                public void error(BlueToothError error) {
                    CommUtils.elog(PrintTDDzmdUtil.class.getSimpleName(), "error");
                    // A write error pauses the run just as the pause button does, and the message
                    // below is chosen by error code.
                    clickType = "1";
                    isPrint = false;
                    isRun = false;
                    // PAPER_OUT is reported as out of paper, and HALF_UN_CAP and UN_CAP as an open
                    // cover. Any other code, or a null error, is reported as a connection problem.
                    if (error != null && error.getCode() == BlueToothError.ErrorCode.PAPER_OUT) {
                        content = "打印机缺纸，已暂停打印";

                    } else if (error != null && (error.getCode() == BlueToothError.ErrorCode.UN_CAP || error.getCode() == BlueToothError.ErrorCode.HALF_UN_CAP)) {
                        content = "打印机开盖，已暂停打印";

                    } else {
                        content = "打印失败，请检查打印机连接";
                    }

                    // The text goes through the content field and is applied to the dialog on the
                    // UI thread.
                    myActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (collectDialog != null) {
                                collectDialog.setSureContent("继续");
                                collectDialog.setTitleContent(content);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
