/*
 * Runs a print job for a list of CPCLTemp pages on a PrintThread and mirrors its progress in a
 * PrintDialog. A subclass supplies initPrintData and the dialog listeners, which startPrint and
 * showFinishDialog call before touching the dialog. The thread reports back through the Handler,
 * which turns each message into dialog text, a pause, a material-use request or a stat log upload.
 * Pause and resume act on both the thread and the sure button label, so the two stay in step.
 * Static helpers store the connected printer's details under the keys that getEntity later reads
 * back.
 */
package com.kj.kdff.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.caldeto.mylib.common.SharedUtils;
import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.CPCLTemp;
import com.kj.kdff.app.entity.StatEntity;
import com.kj.kdff.app.httputils.OrderRequest;
import com.kj.kdff.app.httputils.PrintLogUploadRequest;
import com.kj.kdff.app.widget.PrintDialog;
import com.kj.kdff.bluetooth.BlueToothManager;
import com.kj.kdff.bluetooth.bean.BlueToothError;

import java.util.List;

public abstract  class PrinterUtils {
    private PrintThread printThread;
    private PrintDialog printDialog;
    private List<CPCLTemp> orderList;
    private String printing,cancel, pause, pausedContinue, continues, sure, contentComplete, backTitle, preparePrint,printNoPaper, printNoClosed, printError;
    public String printPageNumber;
    public String printPageNumberAndTotalPage;
    // 是否重打
    private String orderCode ;
    private String isReprint ;

    @SuppressLint("HandlerLeak")
    private Handler handler =  new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case PrintThread.SHOW_TITLE:
                   String title = (String) msg.obj;
                    // The page title from the thread fills the first placeholder and the list size
                    // the second, so a five-page job always shows 5 as its total.
                    String content =  String.format(printPageNumberAndTotalPage,title,orderList.size()) ;
                    upDateContent(content);
                    break;

                case PrintThread.FINISH_PRINT:
                    showFinishDialog();
                    break;
                case PrintThread.UPLOAD_PRINT_LOG:
                    // orderCode and isReprint come from their setters and must be set before
                    // printing, or null is sent with the page count.
                    String total = orderList.size() + "" ;
                    OrderRequest.printUseMaterial(activity,orderCode,total,isReprint) ;
                    break;
                // 打印日志统计
                case PrintThread.PRINT_SUCCESS:
                    String temp = (String) msg.obj;
                    onSuccessLog(temp);
                    break;

                case PrintThread.PRINT_ERROR:
                    PrintThread.ErrorMessage errMsg = (PrintThread.ErrorMessage) msg.obj;
                    String contentMsg;
                    // PAPER_OUT selects the no-paper text, and HALF_UN_CAP and UN_CAP select the
                    // not-closed text. These cases only pause; only other codes are uploaded
                    // through onErrorLog.
                    if(errMsg.error != null && errMsg.error.getCode() == BlueToothError.ErrorCode.PAPER_OUT){
                        contentMsg = printNoPaper;
                    }else if(errMsg.error != null && (errMsg.error.getCode() ==  BlueToothError.ErrorCode.UN_CAP || errMsg.error.getCode() == BlueToothError.ErrorCode.HALF_UN_CAP)){
                        contentMsg = printNoClosed;
                    }else {
                        contentMsg = printError;
                        if (errMsg.error != null){
                            onErrorLog(errMsg.temp,errMsg.error);
                        }
                    }
                    onPause(contentMsg);
                    break;
            }
        }
    };

    /**
     * Pausing stops the thread and relabels the sure button as continue, so the user's next press
     * is taken as a resume.
     */
    private void onPause(String contentMsg){
        if (printThread != null){
            printThread.onPause();
        }
        if (printDialog != null){
            printDialog.setContent(contentMsg);
            printDialog.setSureContent(continues);
        }
    }
    private Activity activity;

    public PrinterUtils (Activity activity){
        this.activity = activity;
        init();
    }

    /**
     * Strings load first because initDialog passes pause, cancel, printing and preparePrint to the
     * dialog constructor; reversing the order would hand it nulls.
     */
    void init(){
        initString();
        initDialog();
    }

    public void setOrderList(List<CPCLTemp> orderList){
        this.orderList = orderList;
    }

    public void setOrderCode(String orderCode){
        this.orderCode = orderCode ;
    }
    // 是否重打
    public void setIsReprint(String isReprint){
        this.isReprint = isReprint ;
    }
    void initString(){
        printing = activity.getResources().getString(R.string.print_dialog_title_printing);
        preparePrint =  activity.getResources().getString(R.string.print_dialog_content_prepare_print);
        sure = activity.getResources().getString(R.string.print_dialog_btn_sure);
        cancel = activity.getResources().getString(R.string.print_dialog_btn_cancel);
        pause = activity.getResources().getString(R.string.print_dialog_btn_pause);
        backTitle = activity.getResources().getString(R.string.print_dialog_btn_back);
        contentComplete =  activity.getResources().getString(R.string.print_dialog_content_complete);
        continues = activity.getResources().getString(R.string.print_dialog_btn_continue);
        pausedContinue =  activity.getResources().getString(R.string.print_dialog_content_paused_continue);
        printNoPaper =  activity.getResources().getString(R.string.print_no_paper);
        printNoClosed =  activity.getResources().getString(R.string.print_no_closed);
        printError =   activity.getResources().getString(R.string.print_failed);
        printPageNumber =  activity.getResources().getString(R.string.print_page_log);
        printPageNumberAndTotalPage =  activity.getResources().getString(R.string.printing_title_total_page);
    }

    void initDialog(){
        printDialog = new PrintDialog(activity, pause, cancel,printing, preparePrint);
        printDialog.setCanceledOnTouchOutside(false);
        printDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key keeps the dialog open while printing, so the job can only
                // be left through the dialog buttons.
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    return true;
                }
                return false;
            }
        });
    }
    protected void showDialog(){
        if (printDialog!= null && !printDialog.isShowing()){
            printDialog.show();
        }
    }
    protected void hideDialog(){
        if (printDialog!= null && printDialog.isShowing()){
            printDialog.hide();
        }
    }
    /**
     * The subclass rewires the listener first, so the sure and back buttons of the completion view
     * run finish actions instead of pause or cancel.
     */
    void showFinishDialog(){
        setFinishDialogListener();
        if (printDialog != null){
            printDialog.setTitleContent("");
            printDialog.setContent(contentComplete);
            printDialog.setSureContent(sure);
            printDialog.setCancelContent(backTitle);
            if (!printDialog.isShowing()){
                printDialog.show();
            }
        }
    }

    public  void setDialogLisener(PrintDialog.ResultListener listener) {
        if (printDialog != null){
            printDialog.setListener(listener);
        }
    }

    /**
     * Each call first lets the subclass prepare data and listeners, then shows the dialog, and
     * only then starts a new thread on orderList with this handler, so progress messages find the
     * dialog ready.
     */
    public synchronized void startPrint(){
        initPrintData();
        setStartDialogListener();
        showDialog();
        printThread = new PrintThread(orderList,handler);
        printThread.start();
    }
    //暂停打印
    public  void  pausePrint(){
        onPause(pausedContinue);
    }
    //恢复打印
    public  void  resumePrint(){
        // Requires an earlier startPrint; the sure button goes back to pause to match the running
        // state.
        printThread.onResume();
        if (printDialog != null){
            printDialog.setSureContent(pause);
        }
    }
    //是否正在打印
    public boolean isPrinting(){
       // Valid only after startPrint has created printThread.
       return printThread.isPrinting();
    }

    private  void upDateContent(String content){
        if (printDialog != null){
            printDialog.setContent(content);
        }
    }
    private void closeThread() {
        if (printThread != null) {
            printThread.interrupt();
            printThread = null;
        }
    }
    /**
     * The thread is paused and marked to exit before the interrupt, and the dialog is dismissed
     * only when a thread exists.
     */
    public  void  onDestroy(){
        if (printThread != null){
            printThread.onPause();
            printThread.setExitPrint();
            closeThread();
            if (printDialog != null){
                printDialog.dismiss();
                printDialog = null;
            }
        }
    }
    abstract void  initPrintData();
    abstract  void setFinishDialogListener();
    abstract  void setStartDialogListener();

    /**
     * Tags the shared entity as a write success and uploads it with the success flag true.
     */
    void  onSuccessLog(String temp){
        StatEntity entity =  getEntity(temp);
        entity.setApp_extra("write_success");
        entity.setBluetooth_method("write");
        StatEntity statEntity =  StatUtils.getStatEntity(activity,entity);
      PrintLogUploadRequest.upLoad(activity,statEntity,true);
   }
    /**
     * The error code is stored as text, and the stack trace is stored when the error carries a
     * Throwable, else an empty string, so error_exp is never left unset.
     */
    void  onErrorLog(String temp, BlueToothError error){
        StatEntity entity =  getEntity(temp);
        entity.setApp_extra("write_error");
        entity.setError_code(error.getCode()+"");
         Throwable exp =  error.getError();
         if (exp != null){
             String expc = StatUtils.getStackTrace(exp);
             entity.setError_exp(expc);
         }else {
             entity.setError_exp("");
         }
        entity.setError_msg(error.getMessage());
        StatEntity statEntity =  StatUtils.getStatEntity(activity,entity);
       PrintLogUploadRequest.upLoad(activity,statEntity,false);
    }
    /**
     * Printer details come from the "wdb_spb" preferences, with the same address used for both app
     * and SDK fields. data_size is the character count of temp, e.g. "ABC" gives "3", so temp must
     * not be null, and MyDataUtils.staffers must be set for the phone.
     */
    StatEntity getEntity(String temp){
        StatEntity entity = new StatEntity();
        String shareAddress =  SharedUtils.getString("wdb_spb",activity,"address");
        entity.setApp_address(shareAddress);
        entity.setSdk_address(shareAddress);
        String state =  SharedUtils.getString("wdb_spb",activity,"state");
        entity.setApp_state(state);
        entity.setBluetooth_method("write");
        String printerName=  SharedUtils.getString("wdb_spb",activity,"printerName");
        entity.setBluetooth_model(printerName);
        entity.setBluetooth_permission(BluetoothUtils.checkBluetoothPermission(activity));
       String branchName=  SharedUtils.getString("wdb_spb",activity,"branchName");
        entity.setConnect_printer_type(branchName);
        entity.setData_size(temp.length()+"");
        entity.setSdk_is_connect(BlueToothManager.getInstance().isConnected()+"");
        entity.setPrint_data(temp);
        entity.setPhone(MyDataUtils.staffers.getTel());
        return entity;
    }
   /**
    * Writes the four keys address, printerName, branchName and state, the names getEntity reads.
    */
   public static void  savePrinterState(Context context,String address,String printerName,String branchName , String state){
       SharedUtils.putPrintString(context,"address",address);
       SharedUtils.putPrintString(context, "printerName",printerName);
       SharedUtils.putPrintString(context, "branchName",branchName);
       SharedUtils.putPrintString(context,"state",state);
   }
   public static boolean isConnected(){
        return BlueToothManager.getInstance().isConnected();
   }
}
