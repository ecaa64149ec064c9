/*
 * Prints one order's CPCL template. printCPCLTemp fetches the template list for orderCode through
 * CPCLTempRequest, passing the cost and weight flags. The callback stores the list and calls the
 * inherited startPrint. The PrinterUtils hooks below then supply dialog listeners and the print
 * data.
 */
package com.kj.kdff.app.utils;

import android.app.Activity;

import com.kj.kdff.app.entity.CPCLTemp;
import com.kj.kdff.app.entity.CPCLTempResultEntity;
import com.kj.kdff.app.entity.SubCPCLTemp;
import com.kj.kdff.app.httputils.CPCLTempRequest;
import com.kj.kdff.app.widget.PrintDialog;

import java.util.List;

public class PrintDzmd extends PrinterUtils {

    private Activity myActivity;
    /**
     * Filled only by the CPCLTempRequest callback, so initPrintData passes null until a fetch has
     * returned data.
     */
    private List<CPCLTemp> selectedOrder;
    private String orderCode;
    private boolean isPrintCast;
    private boolean isPrintWeight;
    private boolean isReprint;

    public PrintDzmd(Activity mActivity, String orderCode, boolean isPrintCast, boolean isPrintWeight, boolean isReprint) {
        super(mActivity);
        myActivity = mActivity;
        this.orderCode = orderCode;
        this.isPrintCast = isPrintCast;
        this.isPrintWeight = isPrintWeight;
        this.isReprint = isReprint;
    }

    public void printCPCLTemp() {
        CPCLTempRequest.getCPCLTemp(myActivity, true, orderCode, isPrintCast, isPrintWeight, new CPCLTempRequest.OnCPCLTempListener() {
            @Override
            public void onCPCLTemp(List<CPCLTemp> cpcList, List<SubCPCLTemp> cpclCustom, CPCLTempResultEntity cpclTempResultEntity) {
                selectedOrder = cpcList;
                // A null or empty template list shows a toast and does not start printing.
                if (selectedOrder == null || selectedOrder.size() <= 0) {
                    ToastManager.makeToast(myActivity, "无可打印数据");
                    return;
                }
                startPrint();
            }

            @Override
            public void onCPCLFailed() {
                ToastManager.makeToast(myActivity, "请求失败，请稍后重试");
            }
        });
    }


    @Override
    void setStartDialogListener() {
        // Confirming toggles between pause and resume based on isPrinting. Cancelling releases the
        // printer state through onDestroy.
        PrintDialog.ResultListener startListener = new PrintDialog.ResultListener() {
            @Override
            public void onSure() {
                if (isPrinting()) {
                    pausePrint();
                } else {
                    resumePrint();
                }
            }

            @Override
            public void onCancel() {
                onDestroy();
            }
        };
        setDialogLisener(startListener);
    }

    @Override
    void setFinishDialogListener() {
        // When printing ends, confirming hides the dialog and destroys the print state. Cancelling
        // also finishes the activity.
        PrintDialog.ResultListener startListener = new PrintDialog.ResultListener() {
            @Override
            public void onSure() {
                hideDialog();
                onDestroy();
            }

            @Override
            public void onCancel() {
                onDestroy();
                myActivity.finish();
            }
        };
        setDialogLisener(startListener);
    }

    @Override
    void initPrintData() {
        setOrderCode(orderCode);
        // The boolean is turned into the string "true" or "false" for setIsReprint.
        setIsReprint(isReprint + "");
        setOrderList(selectedOrder);
    }
}
