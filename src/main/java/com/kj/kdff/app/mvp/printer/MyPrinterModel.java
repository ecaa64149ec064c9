/*
 * Loads the saved printers from SQLite and marks each one as connected or not. It compares the
 * printer's address with an address and a state stored in shared preferences, then hands the list
 * to a listener synchronously. It also deletes printers by address and declares the callback
 * interfaces that the fragment and presenter use.
 */
package com.kj.kdff.app.mvp.printer;

import android.content.Context;

import com.caldeto.mylib.common.SharedUtils;
import com.kj.kdff.app.db.SQLiteDB;
import com.kj.kdff.app.entity.MyPrinter;

import java.util.ArrayList;
import java.util.List;

public class MyPrinterModel {
    private Context context;
    private SQLiteDB db;

    public MyPrinterModel(Context context) {
        this.context = context;
        db = new SQLiteDB(context);
    }

    public void loadData(OnMyPrinterListener listener) {
        List<MyPrinter> lists = new ArrayList<>();
        List<MyPrinter> list = db.queryPrinters();
        // An empty or null query result still reaches the listener, as an empty list rather than
        // null.
        if (list == null || list.size() == 0) {
        } else {
            String address = SharedUtils.getString("", context, "address");
            String state = SharedUtils.getString("", context, "state");
            for (MyPrinter myPrinter : list) {
                // A printer is marked "1" only when the stored state is "1" and the addresses
                // match, ignoring case. For example, a stored address "AA:BB" with state "1" marks
                // a printer with address "aa:bb"; if the stored state is "0", every printer gets
                // "0".
                if ("1".equalsIgnoreCase(state) && address.equalsIgnoreCase(myPrinter.getAddress())) {
                    myPrinter.setState("1");
                } else {
                    myPrinter.setState("0");
                }
                lists.add(myPrinter);
            }
        }

        listener.onLoadSuccess(lists);
    }

    public interface OnMyPrinterListener {
        void onLoadSuccess(List<MyPrinter> printers);
    }

    public interface OnConnectListener {
        void onSuccess();
    }

    public void deletePrinter(String address) {
        db.deletePrinter(address);
    }

    public interface OnDeleteListener {
        void onSuccess();
    }
}
