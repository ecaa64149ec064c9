/*
 * Runs a list of CPCL print jobs in order on its own thread, sending each template to the
 * Bluetooth printer and reporting progress to a Handler. printCursor moves on only in the write's
 * success callback, and printingIndex records the job in flight, so the loop waits until a job is
 * confirmed before taking the next. A failed write pauses the thread and flags the job for a
 * resend, which happens once onResume is called. When the cursor passes the end of the list,
 * FINISH_PRINT and UPLOAD_PRINT_LOG are sent and the thread ends.
 */
package com.kj.kdff.app.utils;

import android.os.Handler;
import android.os.Message;

import com.kj.kdff.app.entity.CPCLTemp;
import com.kj.kdff.bluetooth.BlueToothManager;
import com.kj.kdff.bluetooth.bean.BlueToothError;
import com.kj.kdff.bluetooth.callback.WriteDeviceCallback;

import java.util.List;

public class PrintThread extends Thread {
    /**
     * Starts true, but run sets it to false, so setExitPrint only takes effect once the thread is
     * running; the loop checks it before each step.
     */
    private volatile boolean exitPrint = true;
    /**
     * Cleared by onPause and by a failed write; while it is false the loop skips printing until
     * onResume sets it again.
     */
    private volatile boolean isPrint = false;
    private List<CPCLTemp> orderList;

    /**
     * The "what" codes sent to the handler: SHOW_TITLE and PRINT_SUCCESS carry the title and the
     * printed data as obj, PRINT_ERROR carries an ErrorMessage, and the others carry nothing.
     */
    public static final int SHOW_TITLE = 1;
    public static final int FINISH_PRINT = 3;
    public static final int UPLOAD_PRINT_LOG = 4;
    public static final int PRINT_SUCCESS = 10;
    public static final int PRINT_ERROR = 11;

    /**
     * 下一次打印的订单数组下标
     */
    private volatile int printCursor = 0;
    /**
     * 当前正在打印的订单数组下标
     */
    private int printingIndex = -1;
    /**
     * 上一次打印失败了
     */
    private volatile boolean isNoPaperOrUnCapIssue = false;
    private Handler handler;

    static final int PRINT_SPEED = 3000;
    static final int WAITING_TIME = 500;

    public PrintThread(List<CPCLTemp> orderList, Handler handler) {
        this.orderList = orderList;
        this.handler = handler;
    }

    /**
     * Payload of PRINT_ERROR: the template that failed and the Bluetooth error, which is null when
     * write itself threw.
     */
    public class ErrorMessage {
        public String temp;
        public BlueToothError error;
    }

    public void onPause() {
        isPrint = false;
    }

    public void onResume() {
        isPrint = true;
    }

    public boolean isPrinting() {
        return isPrint;
    }

    public void setExitPrint() {
        exitPrint = true;
    }

    @Override
    public void run() {
        exitPrint = false;
        isPrint = true;
        while (true) {
            if (exitPrint) break;
            if (!isPrint) continue;

            // 等待先前失败的任务被处理的过程
            if (!shouldPrintNext()) {
                try {
                    sleep(WAITING_TIME);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                continue;
            }
            // The retry flag is cleared before sending; printCursor still points at the failed
            // job, so that job is the one sent again.
            isNoPaperOrUnCapIssue = false;

            // 执行打印
            CPCLTemp model = getNext();
            if (model != null) {
                // Setting printingIndex equal to printCursor makes shouldPrintNext false until a
                // success moves the cursor on.
                printingIndex = printCursor;
                String title = model.getTitle();
                String data = model.getTemplate();
                // 提示
                Message msg = new Message();
                msg.what = SHOW_TITLE;
                msg.obj = title;
                handler.sendMessage(msg);
                // 打印
                print(data);
            } else {
                // 打印任务队列结束
                handler.sendEmptyMessage(FINISH_PRINT);
                isPrint = false;
                exitPrint = true;
                handler.sendEmptyMessage(UPLOAD_PRINT_LOG);
                break;
            }

            // 防止打印机缓冲区不足时间太短丢任务
            try {
                // Waits 3 s after every send before the loop checks its state again.
                sleep(PRINT_SPEED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        super.run();
    }

    /**
     * 打印任务队列还剩下没处理完的任务
     *
     * @return true 还有任务. false 任务全部处理结束
     */
    boolean hasNext() {
        if (orderList != null && orderList.size() > printCursor) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取即将执行的打印任务
     */
    CPCLTemp getNext() {
        if (hasNext()) {
            return orderList.get(printCursor);
        } else {
            return null;
        }
    }


    /**
     * 上一次打印失败了所以需要在这里重新打印
     * 或所有任务都顺利执行，可以进行下一个打印
     *
     * @return true 可以进行打印
     */
    boolean shouldPrintNext() {
        // Example: with job 0 sent, printingIndex 0 and printCursor 0 give false, and the loop
        // waits in 500 ms steps; success sets the cursor to 1, and 1 > 0 gives true. After an
        // error the flag makes it true without moving the cursor, so job 0 goes out again.
        return isNoPaperOrUnCapIssue || printCursor > printingIndex;
    }

    /**
     * 执行真正的打印过程
     */
    void print(final String data) {
        try {
            BlueToothManager.getInstance().write(data, new WriteDeviceCallback() {
                @Override
                public void success() {
                    // Only success advances the cursor; the field is volatile because the loop
                    // reads it while this callback writes it.
                    printCursor++;
                    Message msg = new Message();
                    msg.what = PRINT_SUCCESS;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }

                @Override
                public void error(BlueToothError error) {
                    pauseOnError(data, error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Handled like an error callback without a BlueToothError: the loop pauses and the
            // order is sent again after onResume.
            pauseOnError(data, null);
        }
    }

    private void pauseOnError(String data, BlueToothError error) {
        isNoPaperOrUnCapIssue = true;
        isPrint = false;

        Message msg = new Message();
        ErrorMessage emsg = new ErrorMessage();
        emsg.temp = data;
        emsg.error = error;
        msg.what = PRINT_ERROR;
        msg.obj = emsg;
        handler.sendMessage(msg);
    }


}
