/*
 * Lets the user pick one of two hard-coded printer brands, discover nearby Bluetooth devices, and
 * connect to one of them as the current printer. Discovery results arrive through
 * DiscoverDeviceCallback and accumulate in list, which drives PrinterConnectAdapter and the
 * found/none layouts. Tapping a device may first ask for brand confirmation, then connect()
 * snapshots the chosen device into the name, btAddress and modelName fields. Those fields are read
 * later by the connect callbacks: on success connectSuccess() stores the selection, navigates to
 * MyPrinterFragment and records the printer in SQLiteDB; on failure a StatEntity is built and
 * uploaded on a background thread.
 */
package com.kj.kdff.app.fragment.personal;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldeto.mylib.common.SharedUtils;
import com.kj.kdff.app.R;
import com.kj.kdff.app.adapter.OrderCancelAdapter;
import com.kj.kdff.app.adapter.PrinterBrandAdapter;
import com.kj.kdff.app.adapter.PrinterConnectAdapter;
import com.kj.kdff.app.db.SQLiteDB;
import com.kj.kdff.app.entity.MyPrinter;
import com.kj.kdff.app.entity.StatEntity;
import com.kj.kdff.app.fragment.base.BaseFragment;
import com.kj.kdff.app.httputils.PrintLogUploadRequest;
import com.kj.kdff.app.mvp.printer.MyPrinterFragment;
import com.kj.kdff.app.utils.BluetoothUtils;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.StatUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.CommonDialog;
import com.kj.kdff.app.widget.UIUtils;
import com.kj.kdff.bluetooth.BlueToothManager;
import com.kj.kdff.bluetooth.bean.BlueToothError;
import com.kj.kdff.bluetooth.bean.Device;
import com.kj.kdff.bluetooth.callback.ConnectDeviceCallback;
import com.kj.kdff.bluetooth.callback.DiscoverDeviceCallback;

import java.util.ArrayList;
import java.util.List;

//蓝牙连接打印机界面
public class PrinterConnectFragment extends BaseFragment implements View.OnClickListener, PrinterConnectAdapter.OnItemClickListener {

    /**
     * Shared instance handed out by getInstance(), so the same fragment, with its list and cached
     * rootView, is reused on every visit.
     */
    private static PrinterConnectFragment fragment = null;
    private View rootView;
    private String name;
    private String btAddress;
    private String modelName;

    /**
     * Devices found in the current search; duplicates by address are replaced, and tapping
     * "search" clears it.
     */
    private List<MyPrinter> list = new ArrayList<>();
    private List<String> brandList = new ArrayList<>();
    private ProgressDialog pdBL;
    private PrinterConnectAdapter printerConnectAdapter;
    private PrinterBrandAdapter printerBrandAdapter;
    private SQLiteDB db;
    private TextView printCountTxt;
    /**
     * Brand currently selected in the brand list; set to the first brand in initBrand() and
     * changed by taps on the brand list.
     */
    private String branchName;
    private LinearLayout noDeviceLayout;
    private LinearLayout deviceLayout;
    private RecyclerView brandRecyclerView;

    /**
     * Creates the instance lazily on first call and returns that same object afterwards.
     */
    public static PrinterConnectFragment getInstance() {
        if (fragment == null) {
            fragment = new PrinterConnectFragment();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept across view recreations, so inflation happens only once per
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_connect_printer, null);
        }
        // A View can have only one parent, so the cached rootView is detached from its old
        // container before it is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every onCreateView, so adapters are rebuilt, the brand resets to the first one
        // and a new search starts if Bluetooth is on.
        initView();
        return rootView;
    }

    private void initView() {
        rootView.findViewById(R.id.include_top_backLayout).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.include_top_topTitle)).setText("连接打印机");
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        printerConnectAdapter = new PrinterConnectAdapter(getActivity(), list);
        printerConnectAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(printerConnectAdapter);

        TextView searchPrintTxt = (TextView) rootView.findViewById(R.id.searchPrintTxt);
        searchPrintTxt.setOnClickListener(this);
        printCountTxt = (TextView) rootView.findViewById(R.id.printCountTxt);

        noDeviceLayout = (LinearLayout) rootView.findViewById(R.id.noDeviceLayout);
        deviceLayout = (LinearLayout) rootView.findViewById(R.id.deviceLayout);

        brandRecyclerView = (RecyclerView) rootView.findViewById(R.id.brandRecyclerView);
        brandRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        initData();
    }

    private void initData() {
        initBrand();
        // The database helper must exist before any connection succeeds, because connectSuccess()
        // queries and inserts through it.
        db = new SQLiteDB(getActivity());
        // Searching starts automatically only when Bluetooth is already enabled; otherwise the
        // user must tap search later.
        if (BluetoothUtils.isBlueToothEnable(getActivity())) {
            search();
        }
    }

    private void initBrand() {
        String firstBrand = "汉印";
        String secondBrand = "启锐";

        brandList.clear();
        brandList.add(firstBrand);
        brandList.add(secondBrand);

        // The first brand is the default until the user taps another entry.
        branchName = brandList.get(0);

        printerBrandAdapter = new PrinterBrandAdapter(getActivity(), brandList);
        brandRecyclerView.setAdapter(printerBrandAdapter);

        printerBrandAdapter.setOnItemClickListener(new OrderCancelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only affects devices discovered or connected after this tap; entries already in
                // list keep the brand they were tagged with.
                branchName = brandList.get(position);
                printerBrandAdapter.setPosition(position);
            }
        });
    }

    public void search() {
        // Cancelling the progress dialog also stops the running discovery.
        pdBL = UIUtils.searchDialog(getActivity(), null, "正在搜索蓝牙...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                CommUtils.elog(PrinterConnectFragment.class.getSimpleName(), "onCancel");
                BlueToothManager.getInstance().cancelDiscovery();
            }
        });
        pdBL.show();
        BlueToothManager.getInstance().discoverDevice(new DiscoverDeviceCallback() {
            @Override
            public void discoverDevice(Device device) {
                CommUtils.log(PrinterConnectFragment.class.getSimpleName(), "Name:" + device.getName() + "=====Address:" + device.getAddress() + "=====branchName:" + branchName);
                // Each device is tagged with the brand selected at the moment it was discovered;
                // the model name is left empty.
                MyPrinter myPrinter = new MyPrinter(branchName, "", device.getName(), device.getAddress());
                if (!list.isEmpty()) {
                    // An earlier entry with the same address, compared ignoring case, is removed
                    // so a re-reported device appears once, moved to the end with the newer name
                    // and brand.
                    for (int i = 0; i < list.size(); i++) {
                        if (myPrinter.getAddress().equalsIgnoreCase(list.get(i).getAddress())) {
                            list.remove(i);
                        }
                    }
                }
                list.add(myPrinter);
                // Example: after three distinct addresses are reported the label reads with 3.
                printCountTxt.setText(String.format("找到以下%d个移动打印设备", list.size()));
                printerConnectAdapter.setData(list);
                printerConnectAdapter.notifyDataSetChanged();

                if (!list.isEmpty()) {
                    deviceLayout.setVisibility(View.VISIBLE);
                    noDeviceLayout.setVisibility(View.GONE);
                } else {
                    deviceLayout.setVisibility(View.GONE);
                    noDeviceLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void finish() {
                // Discovery ended: close the dialog and show the empty-state layout if nothing was
                // found.
                if (pdBL != null) {
                    pdBL.dismiss();
                }

                if (!list.isEmpty()) {
                    deviceLayout.setVisibility(View.VISIBLE);
                    noDeviceLayout.setVisibility(View.GONE);
                } else {
                    deviceLayout.setVisibility(View.GONE);
                    noDeviceLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void error(BlueToothError error) {
                if (pdBL != null) {
                    pdBL.dismiss();
                }
                // On discovery failure the dialog is closed and the error text is shown; the
                // layouts are left as they were.
                Toast.makeText(getActivity(), "搜索错误:" + error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.include_top_backLayout:
                // The back bar returns to the printer list screen rather than popping the back
                // stack.
                orf.onReplaceFm(MyPrinterFragment.getInstance(), "MyPrinterFragment", false);
                break;
            case R.id.searchPrintTxt:
                // Clearing before the new search stops results of earlier searches from adding up;
                // with Bluetooth off the list simply stays empty.
                list.clear();
                printerConnectAdapter.setData(list);
                printerConnectAdapter.notifyDataSetChanged();
                if (BluetoothUtils.isBlueToothEnable(getActivity())) {
                    search();
                }
                break;
        }
    }

    @Override
    public void onItemClick(View view, final int position) {
        // Because && binds tighter than ||, the test below has two alternatives: second brand
        // selected with a name not starting with "qr", or first brand selected with a name
        // starting with "qr".
        String cName = list.get(position).getPrinterName();
        String title = null;
        if ("启锐".equals(branchName) && (cName != null && !cName.toLowerCase().startsWith("qr"))
                || "汉印".equals(branchName) && (cName != null && cName.toLowerCase().startsWith("qr"))) {
            // Example: with the second brand selected, a device named "HM-A300" triggers this
            // confirmation; with the first brand selected, "QR-386A" (lowercased "qr-386a") does.
            // A null name never does.
            title = "请确认打印机当前的品牌为" + branchName + "？";
        }
        if (title != null) {
            CommonDialog commonDialog = new CommonDialog(getActivity(), "提示", title, "确定", "取消", new CommonDialog.DialogClickListener() {
                @Override
                public void onSure() {
                    // Connecting only after the user confirms; cancelling does nothing but log.
                    connect(position);
                }

                @Override
                public void onCancel() {
                    CommUtils.log("");
                }
            });
            commonDialog.show();
        } else {
            connect(position);
        }
    }

    private void connect(final int position) {
        CommUtils.elog(PrinterConnectFragment.class.getSimpleName(), "onItemClick");
        // This dialog cannot be cancelled. Only the success or error callback dismisses it, or
        // the branch below when Bluetooth is off.
        pdBL = UIUtils.noCancekDialog(getActivity(), null, "正连接打印机...");
        pdBL.show();
        // These fields hold the chosen device after this point; the success and error callbacks
        // read them, so a later tap overwrites what those callbacks see.
        name = list.get(position).getPrinterName();
        btAddress = list.get(position).getAddress();
        modelName = list.get(position).getModelName();
        if (BluetoothUtils.isBlueToothEnable(getActivity())) {
            Device device = new Device();
            device.setName(name);
            // The printer type follows the brand selected now, not the brand stored on the list
            // entry.
            if ("启锐".equals(branchName)) {
                device.setPrinterType("qr");
            } else if ("汉印".equals(branchName)) {
                device.setPrinterType("hy");
            }
            device.setAddress(btAddress);
            BlueToothManager.getInstance().connect(device, new ConnectDeviceCallback() {

                @Override
                public void success(Device device) {
                    if (pdBL != null) {
                        pdBL.dismiss();
                    }


                    // connectSuccess() dismisses the dialog again; the null check makes the repeat
                    // harmless.
                    connectSuccess();


                }

                @Override
                public void error(BlueToothError error) {
                    if (pdBL != null) {
                        pdBL.dismiss();
                    }
                    ToastManager.makeToast(getActivity(), "打印机匹配失败，如果多次匹配不成功，请重启打印机再试！");

                    // The saved address and state come from the "wdb_spb" preferences and are sent
                    // with the failure record.
                    String shareAddress = SharedUtils.getString("wdb_spb", context,
                            "address");
                    StatEntity entity = new StatEntity();
                    entity.setApp_address(shareAddress);
                    entity.setApp_extra("");
                    String state = SharedUtils.getString("wdb_spb", context,
                            "state");
                    entity.setApp_state(state);
                    entity.setBluetooth_method("connect");
                    entity.setBluetooth_model(name);
                    entity.setBluetooth_permission(BluetoothUtils.checkBluetoothPermission(context));
                    entity.setConnect_printer_type(branchName);
                    entity.setData_size("");
                    entity.setError_code(error.getCode() + "");
                    // The stack trace is included only when the error carries a Throwable;
                    // otherwise an empty string is sent.
                    Throwable exp = error.getError();
                    if (exp != null) {
                        String expc = StatUtils.getStackTrace(exp);
                        entity.setError_exp(expc);
                    } else {
                        entity.setError_exp("");
                    }
                    entity.setError_msg(error.getMessage());
                    entity.setSdk_address(btAddress);
                    // Records whether the manager reports a live connection at the moment of
                    // failure, stored as the text "true" or "false".
                    boolean isConnected = BlueToothManager.getInstance().isConnected();
                    if (isConnected) {
                        entity.setSdk_is_connect("true");
                    } else {
                        entity.setSdk_is_connect("false");
                    }
                    entity.setPrint_data("");
                    entity.setPhone(MyDataUtils.staffers.getTel());
                    // Final copy so the background thread can use it; StatUtils.getStatEntity
                    // builds it from the context and the fields set above.
                    final StatEntity statEntity = StatUtils.getStatEntity(context, entity);
                    // The upload runs on a new thread instead of the callback's thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PrintLogUploadRequest.upLoad(getActivity(), statEntity, false);
                        }
                    }).start();
                }
            });
        } else {
            pdBL.dismiss();
        }
    }

    private void connectSuccess() {
        // The chosen device is stored as the current printer, with state "1".
        SharedUtils.putPrintString(getActivity(), "address", btAddress);
        SharedUtils.putPrintString(getActivity(), "printerName", name);
        SharedUtils.putPrintString(getActivity(), "branchName", branchName);
        SharedUtils.putPrintString(getActivity(), "modelName", modelName);
        SharedUtils.putPrintString(getActivity(), "state", "1");
        MyPrinterFragment myPrinterFragment = MyPrinterFragment.getInstance();
        // Navigation happens before the database work, but the fields read below still hold the
        // connected device.
        orf.onReplaceFm(myPrinterFragment, myPrinterFragment.getClass().getSimpleName(), false);
        if (pdBL != null) {
            pdBL.dismiss();
        }
        // The printer is added to the saved list only if no stored entry has the same address,
        // compared ignoring case, so reconnecting to a known printer adds no duplicate row.
        List<MyPrinter> cList = db.queryPrinters();
        boolean flag = false;
        for (MyPrinter myPrinter : cList) {
            if (btAddress.equalsIgnoreCase(myPrinter.getAddress())) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            CommUtils.elog(PrinterConnectFragment.class.getSimpleName(), "insert-->branchName:" + branchName);
            db.insertPrinter(branchName, modelName, name, btAddress);
        }
    }
}
