/*
 * Prints a list of CPCL templates that the caller supplies, so no request is made. It relies on
 * the same PrinterUtils hooks as PrintDzmd. processPrint starts the run, and initPrintData passes
 * on orderCode, the reprint string and the list unchanged.
 */
package com.kj.kdff.app.utils;

import android.app.Activity;

import com.kj.kdff.app.entity.CPCLTemp;
import com.kj.kdff.app.widget.PrintDialog;

import java.util.List;

public class PrintLBDzmdUtil extends PrinterUtils {

    private Activity myActivity;
    private List<CPCLTemp> selectedOrder;
    private String isReprint;
    private String orderCode;

    public PrintLBDzmdUtil(Activity mActivity, String orderCode, List<CPCLTemp> selectedOrder, String isReprint) {
        super(mActivity);
        myActivity = mActivity;
        this.selectedOrder = selectedOrder;
        this.isReprint = isReprint;
        this.orderCode = orderCode;
    }

    @Override
    void setStartDialogListener() {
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
        // Unlike PrintDzmd, confirming here only hides the dialog and does not call onDestroy.
        // Cancelling destroys the print state and finishes the activity.
        PrintDialog.ResultListener startListener = new PrintDialog.ResultListener() {
            @Override
            public void onSure() {
                hideDialog();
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
        setIsReprint(isReprint);
        setOrderList(selectedOrder);
    }

    /**
     * Synchronized on this instance, so concurrent calls on the same object start printing one at
     * a time.
     */
    public synchronized void processPrint() {
        startPrint();
    }

}
