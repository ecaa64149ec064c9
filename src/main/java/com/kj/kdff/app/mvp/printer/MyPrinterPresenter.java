/*
 * Drives the saved-printer screen. It loads the printer list from the model into the view, then
 * turns the view's actions (show details, delete, connect, disconnect, test print) into calls on
 * the BlueToothManager singleton. Every action after onResume finds its printer by index in the
 * cached lists, so a non-empty load must come first. A successful connect marks exactly one entry
 * "1" and saves it through PrinterUtils.savePrinterState; disconnect and delete reset that state.
 * Connect and write failures, and each delete and disconnect, build a StatEntity and upload it on
 * a new thread, while one shared progress dialog field shows progress for whichever operation ran
 * last.
 */
package com.kj.kdff.app.mvp.printer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.caldeto.mylib.common.SharedUtils;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.entity.MyPrinter;
import com.kj.kdff.app.entity.StatEntity;
import com.kj.kdff.app.httputils.PrintLogUploadRequest;
import com.kj.kdff.app.utils.BluetoothUtils;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.PrinterUtils;
import com.kj.kdff.app.utils.StatUtils;
import com.kj.kdff.app.widget.UIUtils;
import com.kj.kdff.bluetooth.BlueToothManager;
import com.kj.kdff.bluetooth.bean.BlueToothError;
import com.kj.kdff.bluetooth.bean.Device;
import com.kj.kdff.bluetooth.callback.ConnectDeviceCallback;
import com.kj.kdff.bluetooth.callback.WriteDeviceCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * @description MVP管理打印机逻辑层
 */
public class MyPrinterPresenter {

    /**
     * Set to null by onDestroy; the connect, disconnect and test-print callbacks check it before
     * pushing the list again.
     */
    private MyPrinterView view;
    private MyPrinterModel model;

    /**
     * Index source for every action. It is assigned only by a non-empty load and shrunk by
     * deletePrinter. Connect and disconnect change the state of its elements in place, and the
     * same object is handed to setAdapterData.
     */
    private List<MyPrinter> lists;
    /**
     * Shared by all operations: each new operation replaces it, so a late callback dismisses
     * whichever dialog was created last.
     */
    private ProgressDialog pd;

    public MyPrinterPresenter(MyPrinterView view, MyPrinterModel model) {
        this.view = view;
        this.model = model;
    }

    public void onResume() {
        //加载数据
        model.loadData(new MyPrinterModel.OnMyPrinterListener() {
            @Override
            public void onLoadSuccess(List<MyPrinter> list) {
                // An empty or null result shows the no-data view and leaves lists holding whatever
                // it held before, so stale entries from an earlier load can remain.
                if (list == null || list.size() == 0) {
                    //无数据
                    view.showNoData();
                } else {
                    view.showPrinter();
                    view.setAdapterData(list);
                    // Stored as the same object the adapter got, so later in-place state changes
                    // and removals affect both.
                    lists = list;
                }
            }
        });
    }

    //设置popw
    public void setPopwData(int position) {
        // position is an index into lists as last pushed to the adapter, and must be within its
        // size.
        String brandName = lists.get(position).getBranchName();
        String printerName = lists.get(position).getPrinterName();
        String state = lists.get(position).getState();
        view.showPrinterDialog(position, state, brandName, printerName);
    }

    //删除打印机
    public void deletePrinter(final Context context, final int position, final MyPrinterModel.OnDeleteListener listener) {
        // Nothing loaded yet, or everything already deleted: return before any dialog is shown.
        if (lists == null || lists.size() == 0) {
            return;
        }
        // Shown before the work so the finally block can dismiss it on success and on failure
        // alike.
        pd = UIUtils.loadDialog(context, "", "正在删除打印机");
        pd.show();

        try {
            String address = lists.get(position).getAddress();
            // Address of the printer last saved as the current one, used both for the record and
            // for the match check below.
            String shareAddress = SharedUtils.getString("wdb_spb", context, "address");

            // Describes a disconnect caused by deletion; the error fields stay empty because this
            // is not a failure report.
            final StatEntity entity = new StatEntity();
            entity.setApp_address(shareAddress);
            entity.setApp_extra("");
            String state = SharedUtils.getString("wdb_spb", context, "state");
            entity.setApp_state(state);
            entity.setBluetooth_method("disconnect");
            entity.setBluetooth_model(lists.get(position).getPrinterName());
            entity.setBluetooth_permission(BluetoothUtils.checkBluetoothPermission(context));
            entity.setConnect_printer_type(lists.get(position).getBranchName());
            entity.setData_size("");
            entity.setError_code("");
            entity.setError_exp("");
            entity.setError_msg("");
            entity.setSdk_address(address);
            // Connection state is sampled before any disconnect below, so the record shows the
            // state at the moment of deletion.
            boolean isConnected = BlueToothManager.getInstance().isConnected();
            if (isConnected) {
                entity.setSdk_is_connect("true");
            } else {
                entity.setSdk_is_connect("false");
            }
            entity.setPrint_data("");
            entity.setPhone(MyDataUtils.staffers.getTel());
            // StatUtils completes the entity, and the upload runs on its own thread; deletion does
            // not wait for it or see its result.
            final StatEntity statEntity = StatUtils.getStatEntity(context, entity);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PrintLogUploadRequest.upLoad(context, statEntity, false);
                }
            }).start();

            // The connection is dropped and the saved printer settings are cleared only when the
            // deleted address matches the saved one, ignoring case. Deleting any other printer
            // keeps them.
            if (!ValidateUtil.isEmpty(address) && !ValidateUtil.isEmpty(shareAddress) && address.equalsIgnoreCase(shareAddress)) {
                BlueToothManager.getInstance().disconnect();
                //清空sharedpreferences数据
                SharedUtils.remove("wdb_spb", context, "address");
                SharedUtils.remove("wdb_spb", context, "printerName");
                SharedUtils.remove("wdb_spb", context, "branchName");
                SharedUtils.remove("wdb_spb", context, "modelName");
                SharedUtils.remove("wdb_spb", context, "state");
            }

            // The listener is told first. If it throws, the catch below skips the list removal and
            // model delete, and only the dialog is dismissed.
            listener.onSuccess();
            //从list中移除
            lists.remove(position);
            //删除记录
            model.deletePrinter(address);

            //刷新展示
            if (lists == null || lists.size() == 0) {
                view.showNoData();
            } else {
                view.showPrinter();
                view.setAdapterData(lists);
            }
        } catch (Exception e) {
            if (pd != null) {
                pd.dismiss();
            }
            e.printStackTrace();
        } finally {
            if (pd != null) {
                pd.dismiss();
            }
        }
    }

    //测试打印
    public void testPrinter(final Context context, final int position, final MyPrinterModel.OnConnectListener listener) {
        // Same guard as deletePrinter: no cached list means no action and no feedback.
        if (lists == null || lists.size() == 0) {
            return;
        }
        String address = lists.get(position).getAddress();
        // An entry without an address returns silently, before any dialog.
        if (ValidateUtil.isEmpty(address)) {
            return;
        }
        String state = lists.get(position).getState();
        // Only state "0" triggers a connect before printing. Any other value goes straight to
        // testPrint on the existing connection: "1" does, and so does a null state, because
        // "0".equalsIgnoreCase(null) is false.
        if ("0".equalsIgnoreCase(state)) {
            pd = UIUtils.noCancekDialog(context, "", "正在连接打印机");
            pd.show();
            CommUtils.elog(MyPrinterPresenter.class.getSimpleName(), "address:" + address);
            Device device = new Device();
            device.setName(lists.get(position).getPrinterName());

            // One brand name maps to "qr" and another to "hy"; any other brand leaves the printer
            // type unset on the Device.
            if ("启锐".equals(lists.get(position).getBranchName())) {
                device.setPrinterType("qr");
            } else if ("汉印".equals(lists.get(position).getBranchName())) {
                device.setPrinterType("hy");
            }
            device.setAddress(lists.get(position).getAddress());
            // The callbacks read lists at the captured position when they run, not at the time
            // connect is called.
            BlueToothManager.getInstance().connect(device, new ConnectDeviceCallback() {
                @Override
                public void success(Device device) {
                    if (pd != null) {
                        pd.dismiss();
                    }
                    listener.onSuccess();
                    String brandName = lists.get(position).getBranchName();
                    String printerName = lists.get(position).getPrinterName();
                    String address = lists.get(position).getAddress();
                    // Persists the connected printer with state "1" so other screens can find it.
                    PrinterUtils.savePrinterState(context, address, printerName, brandName, "1");
                    // Resets every entry and then marks the chosen one, so only one entry is "1".
                    // For example, states [1,0,0] become [0,0,1] after connecting index 2.
                    for (MyPrinter bean : lists) {
                        bean.setState("0");
                    }
                    lists.get(position).setState("1");
                    if (view != null) {
                        view.setAdapterData(lists);
                    }

                    //测试打印
                    testPrint(context, position);
                }

                @Override
                public void error(BlueToothError blueToothError) {
                    if (pd != null) {
                        pd.dismiss();
                    }
                    Toast.makeText(context, "连接打印机失败", Toast.LENGTH_SHORT).show();

                    // Saved preferences describe the last saved printer, which may differ from the
                    // one that failed. Model, type and SDK address come from the list entry
                    // instead.
                    String shareAddress = SharedUtils.getString("wdb_spb", context, "address");

                    final StatEntity entity = new StatEntity();
                    entity.setApp_address(shareAddress);
                    entity.setApp_extra("");
                    String state = SharedUtils.getString("wdb_spb", context, "state");
                    entity.setApp_state(state);
                    entity.setBluetooth_method("connect");
                    entity.setBluetooth_model(lists.get(position).getPrinterName());
                    entity.setBluetooth_permission(BluetoothUtils.checkBluetoothPermission(context));
                    entity.setConnect_printer_type(lists.get(position).getBranchName());
                    entity.setData_size("");
                    // The code is turned to text by string concatenation.
                    entity.setError_code(blueToothError.getCode() + "");
                    Throwable error = blueToothError.getError();
                    if (error != null) {
                        String stackTrace = StatUtils.getStackTrace(error);
                        entity.setError_exp(stackTrace);
                    } else {
                        entity.setError_exp("");
                    }
                    entity.setError_msg(blueToothError.getMessage());
                    entity.setSdk_address(lists.get(position).getAddress());
                    boolean isConnected = BlueToothManager.getInstance().isConnected();
                    if (isConnected) {
                        entity.setSdk_is_connect("true");
                    } else {
                        entity.setSdk_is_connect("false");
                    }
                    entity.setPrint_data("");
                    entity.setPhone(MyDataUtils.staffers.getTel());
                    final StatEntity statEntity = StatUtils.getStatEntity(context, entity);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PrintLogUploadRequest.upLoad(context, statEntity, false);
                        }
                    }).start();
                }
            });
        } else {
            //测试打印
            testPrint(context, position);
        }
    }

    private void testPrint(final Context context, final int position) {
        // The dialog cannot be cancelled and closes only in the write callbacks.
        pd = UIUtils.noCancekDialog(context, "", "正在打印");
        pd.show();
        // The template is read on the calling thread before the write starts, and the same array
        // is later logged on failure.
        final byte[] bytes = getTemplate(context);
        CommUtils.elog(MyPrinterPresenter.class.getSimpleName(), "bytes长度:" + bytes.length);
        // Writes to whatever device BlueToothManager currently holds a connection to; no address
        // is given here.
        BlueToothManager.getInstance().write(bytes, new WriteDeviceCallback() {
            @Override
            public void success() {
                if (pd != null) {
                    pd.dismiss();
                }
                Toast.makeText(context, "打印成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(BlueToothError error) {
                if (pd != null) {
                    pd.dismiss();
                }
                // PAPER_OUT shows the out-of-paper message and UN_CAP the cover-open message. Any
                // other code, or a null error, shows the generic failure text.
                if (error != null && error.getCode() == BlueToothError.ErrorCode.PAPER_OUT) {
                    Toast.makeText(context, "缺纸,打印失败", Toast.LENGTH_SHORT).show();
                } else if (error != null && error.getCode() == BlueToothError.ErrorCode.UN_CAP) {
                    Toast.makeText(context, "开盖,打印失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "打印失败:" + "请检查打印机设置", Toast.LENGTH_SHORT).show();
                }

                // Unlike the connect error records, model and brand come from saved preferences
                // here, while the SDK address still comes from the list entry.
                String shareAddress = SharedUtils.getString("wdb_spb", context, "address");

                final StatEntity entity = new StatEntity();
                entity.setApp_address(shareAddress);
                entity.setApp_extra("");
                String state = SharedUtils.getString("wdb_spb", context, "state");
                entity.setApp_state(state);
                entity.setBluetooth_method("write");
                String printerName = SharedUtils.getString("wdb_spb", context, "printerName");
                entity.setBluetooth_model(printerName);
                entity.setBluetooth_permission(BluetoothUtils.checkBluetoothPermission(context));
                String branchName = SharedUtils.getString("wdb_spb", context, "branchName");
                entity.setConnect_printer_type(branchName);
                // Records the byte count. The same bytes go into print_data as Arrays.toString
                // text, so {1, 2} is stored as "[1, 2]".
                entity.setData_size(bytes.length + "");
                // With a null error, the code, exception and message fields are never set on the
                // entity.
                if (error != null) {
                    entity.setError_code(error.getCode() + "");
                    Throwable throwable = error.getError();
                    if (throwable != null) {
                        String stackTrace = StatUtils.getStackTrace(throwable);
                        entity.setError_exp(stackTrace);
                    } else {
                        entity.setError_exp("");
                    }
                    entity.setError_msg(error.getMessage());
                }
                entity.setSdk_address(lists.get(position).getAddress());
                boolean isConnected = BlueToothManager.getInstance().isConnected();
                if (isConnected) {
                    entity.setSdk_is_connect("true");
                } else {
                    entity.setSdk_is_connect("false");
                }
                entity.setPhone(MyDataUtils.staffers.getTel());
                entity.setPrint_data(Arrays.toString(bytes));
                final StatEntity statEntity = StatUtils.getStatEntity(context, entity);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PrintLogUploadRequest.upLoad(context, statEntity, false);
                    }
                }).start();
            }
        });
    }

    //获取打印模板
    public byte[] getTemplate(Context context) {
        // Stays null if opening or reading fails, and that null is what the final return gives
        // back.
        byte[] data = null;
        InputStream inputStream = null;
        try {
            // A fixed asset name; its bytes are returned unchanged, with no encoding or
            // conversion.
            inputStream = context.getAssets().open("F1.txt");
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len = 0;
            // Copies in chunks of up to 1024 bytes until read returns -1. A 2500-byte asset is
            // read as 1024, 1024 and 452 bytes.
            while ((len = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, len);
            }
            data = outputStream.toByteArray();
            // Returning from inside try still runs the finally block, so the stream is closed
            // first.
            return data;
        } catch (IOException e) {
            // On IOException the trace is printed and the method falls through to return null.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    //断开
    public void disConnectPrinter(final Context context, final int position, final MyPrinterModel.OnConnectListener listener) {
        // Unlike connect and test, there is no guard on lists or on the address. The dialog shows
        // at once and the work runs after a one-second delay.
        pd = UIUtils.noCancekDialog(context, "", "正在断开打印机");
        pd.show();
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The record is built before disconnect is called, so isConnected below
                    // reports the state before disconnecting.
                    String shareAddress = SharedUtils.getString("wdb_spb", context, "address");

                    final StatEntity entity = new StatEntity();
                    entity.setApp_address(shareAddress);
                    entity.setApp_extra("");
                    String state = SharedUtils.getString("wdb_spb", context, "state");
                    entity.setApp_state(state);
                    entity.setBluetooth_method("disconnect");
                    String printerName = SharedUtils.getString("wdb_spb", context, "printerName");
                    entity.setBluetooth_model(printerName);
                    entity.setBluetooth_permission(BluetoothUtils.checkBluetoothPermission(context));
                    String branchName = SharedUtils.getString("wdb_spb", context, "branchName");
                    entity.setConnect_printer_type(branchName);
                    entity.setData_size("");
                    entity.setError_code("");
                    entity.setError_exp("");
                    entity.setError_msg("");
                    entity.setSdk_address(lists.get(position).getAddress());
                    boolean isConnected = BlueToothManager.getInstance().isConnected();
                    if (isConnected) {
                        entity.setSdk_is_connect("true");
                    } else {
                        entity.setSdk_is_connect("false");
                    }
                    entity.setPrint_data("");
                    entity.setPhone(MyDataUtils.staffers.getTel());
                    final StatEntity statEntity = StatUtils.getStatEntity(context, entity);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PrintLogUploadRequest.upLoad(context, statEntity, false);
                        }
                    }).start();

                    // Called after the upload thread has started; the upload does not wait for it.
                    BlueToothManager.getInstance().disconnect();
                } catch (Exception e) {
                    if (pd != null) {
                        pd.dismiss();
                    }
                    e.printStackTrace();
                } finally {
                    // Runs whether or not the try block threw, so the listener, the saved state
                    // and the entry's state are all updated even if building the record or
                    // disconnecting failed.
                    if (pd != null) {
                        pd.dismiss();
                    }
                    listener.onSuccess();

                    //清空打印机状态
                    SharedUtils.putPrintString(context, "state", "0");
                    // Only the chosen entry is reset; other entries keep their states.
                    lists.get(position).setState("0");
                    if (view != null) {
                        view.setAdapterData(lists);
                    }
                }
            }
        }, 1000);
    }

    //连接
    public void connectPrinter(final Context context, final int position, final MyPrinterModel.OnConnectListener listener) {
        // Same guards as testPrinter: no list or an empty address returns without a dialog.
        if (lists == null || lists.size() == 0) {
            return;
        }
        String address = lists.get(position).getAddress();
        if (ValidateUtil.isEmpty(address)) {
            return;
        }
        pd = UIUtils.noCancekDialog(context, "", "正在连接打印机");
        pd.show();
        // The Device is built the same way as in testPrinter, including the brand-to-type mapping.
        Device device = new Device();
        device.setName(lists.get(position).getPrinterName());

        if ("启锐".equals(lists.get(position).getBranchName())) {
            device.setPrinterType("qr");
        } else if ("汉印".equals(lists.get(position).getBranchName())) {
            device.setPrinterType("hy");
        }
        device.setAddress(lists.get(position).getAddress());
        BlueToothManager.getInstance().connect(device, new ConnectDeviceCallback() {
            @Override
            public void success(Device device) {
                if (pd != null) {
                    pd.dismiss();
                }
                // Same updates as testPrinter's success path, leaving one entry marked "1", but no
                // test print follows.
                listener.onSuccess();
                String brandName = lists.get(position).getBranchName();
                String printerName = lists.get(position).getPrinterName();
                String address = lists.get(position).getAddress();
                PrinterUtils.savePrinterState(context, address, printerName, brandName, "1");
                for (MyPrinter bean : lists) {
                    bean.setState("0");
                }
                lists.get(position).setState("1");
                if (view != null) {
                    view.setAdapterData(lists);
                }

            }

            @Override
            public void error(BlueToothError blueToothError) {
                if (pd != null) {
                    pd.dismiss();
                }
                // The error record below matches the one in testPrinter, with bluetooth_method
                // "connect".
                Toast.makeText(context, "连接打印机失败", Toast.LENGTH_SHORT).show();

                String shareAddress = SharedUtils.getString("wdb_spb", context, "address");

                final StatEntity entity = new StatEntity();
                entity.setApp_address(shareAddress);
                entity.setApp_extra("");
                String state = SharedUtils.getString("wdb_spb", context, "state");
                entity.setApp_state(state);
                entity.setBluetooth_method("connect");
                entity.setBluetooth_model(lists.get(position).getPrinterName());
                entity.setBluetooth_permission(BluetoothUtils.checkBluetoothPermission(context));
                entity.setConnect_printer_type(lists.get(position).getBranchName());
                entity.setData_size("");
                entity.setError_code(blueToothError.getCode() + "");
                Throwable error = blueToothError.getError();
                if (error != null) {
                    String stackTrace = StatUtils.getStackTrace(error);
                    entity.setError_exp(stackTrace);
                } else {
                    entity.setError_exp("");
                }
                entity.setError_msg(blueToothError.getMessage());
                // The address comes from the list entry being connected, not from the saved
                // preference used for app_address.
                entity.setSdk_address(lists.get(position).getAddress());
                boolean isConnected = BlueToothManager.getInstance().isConnected();
                if (isConnected) {
                    entity.setSdk_is_connect("true");
                } else {
                    entity.setSdk_is_connect("false");
                }
                entity.setPrint_data("");
                entity.setPhone(MyDataUtils.staffers.getTel());
                final StatEntity statEntity = StatUtils.getStatEntity(context, entity);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PrintLogUploadRequest.upLoad(context, statEntity, false);
                    }
                }).start();
            }
        });
    }

    public void onDestroy() {
        // Only the view reference is dropped. lists and pd stay, and callbacks already queued
        // still run after this, so they check view for null.
        view = null;
    }
}
