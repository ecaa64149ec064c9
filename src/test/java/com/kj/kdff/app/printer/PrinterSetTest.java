/*
 * Drives PrinterSetActivity under Robolectric to check two things: adding a discovered Bluetooth
 * printer, and the test print, disconnect and delete actions on a saved one. Each test sets up a
 * device with Printer.paired. Results are read from the "wdb_spb" shared preferences (state,
 * branchName, address), from the connected type in the "kj_bluetooth" preferences, and from the
 * printers table through SQLiteDB. Screens are reached by the fragment tags "MyPrinterFragment"
 * and "PrinterConnectFragment". Background work is waited out either with Courier.await, which
 * polls a condition, or by idling the main looper. savedPrinterScreen and savedList seed and find
 * a saved printer, and loggedMethod polls the server's logs for a reported Bluetooth method.
 */
package com.kj.kdff.app.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caldeto.mylib.common.SharedUtils;
import com.kj.kdff.app.Courier;
import com.kj.kdff.app.POSApplication;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.PrinterSetActivity;
import com.kj.kdff.app.db.SQLiteDB;
import com.kj.kdff.app.entity.MyPrinter;
import com.google.gson.JsonObject;
import com.kj.kdff.bluetooth.BlueToothManager;
import com.kj.kdff.bluetooth.local.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.State;

/** Adding a Bluetooth printer, and managing the saved ones. */
@RunWith(RobolectricTestRunner.class)
public class PrinterSetTest {

    /**
     * Runs before every test: starts StandIn and forgets any login, so each test logs in only
     * through its own Courier call, if at all.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
    }

    @Test
    public void addPrinterFoundBySearchAndConnectIt() throws Exception {
        Printer printer = Printer.paired("HM-A300", "00:11:22:33:44:55");
        ActivityController<PrinterSetActivity> opened = Robolectric.buildActivity(PrinterSetActivity.class).setup();
        final PrinterSetActivity screen = opened.get();
        Fragment saved = screen.getSupportFragmentManager().findFragmentByTag("MyPrinterFragment");
        // With nothing saved, the list fragment shows its empty layout, and the add button is
        // reached from this same view.
        assertEquals(View.VISIBLE, saved.getView().findViewById(R.id.noDataLayout).getVisibility());

        saved.getView().findViewById(R.id.addPrinterLayout).performClick();
        // The connect fragment is only looked up once it is resumed, because until its transaction
        // runs findFragmentByTag can return null.
        Courier.await("the connect screen", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                Fragment f = screen.getSupportFragmentManager().findFragmentByTag("PrinterConnectFragment");
                return f != null && f.isResumed();
            }
        });
        // Discovery is reported only after the connect screen is up, so its list exists to show
        // the device.
        printer.discovered();
        Fragment connect = screen.getSupportFragmentManager().findFragmentByTag("PrinterConnectFragment");
        Views.tapRow((RecyclerView) connect.getView().findViewById(R.id.recyclerView), "HM-A300");

        // Success needs both signals: state "1" in wdb_spb, and the list fragment resumed again,
        // which means the flow came back to the saved list.
        Courier.await("the printer to be connected and saved", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "1".equals(SharedUtils.getString("wdb_spb", screen, "state"))
                        && screen.getSupportFragmentManager().findFragmentByTag("MyPrinterFragment").isResumed();
            }
        });
        // No brand was picked on the connect screen in this test, so the stored branch name and
        // the "hy" connected type show which brand the connection used by default.
        assertEquals("汉印", SharedUtils.getString("wdb_spb", screen, "branchName"));
        assertEquals("00:11:22:33:44:55", SharedUtils.getString("wdb_spb", screen, "address"));
        assertEquals("hy", SharedPreferencesManager.getInstance(screen).getString("kj_bluetooth", "sp_key_connected_type", ""));
        // Connecting also saves exactly one row to the printers table, carrying the device name.
        List<MyPrinter> rows = new SQLiteDB(screen).queryPrinters();
        assertEquals(1, rows.size());
        assertEquals("HM-A300", rows.get(0).getPrinterName());
        RecyclerView list = (RecyclerView) screen.getSupportFragmentManager().findFragmentByTag("MyPrinterFragment")
                .getView().findViewById(R.id.recyclerView);
        // The saved row carries the online label "在线".
        assertTrue(Views.row(list, "在线") != null);
        // Tearing the activity down through its lifecycle must also drop it from the application's
        // activity list, which is keyed by its simple name.
        opened.pause().stop().destroy();
        assertNull("the closed screen leaves the application's list", POSApplication.getInstance().getActivity("PrinterSetActivity"));
    }

    @Test
    public void manageSavedPrinterConnectTestPrintDisconnectDelete() throws Exception {
        // A logged-in courier is needed because the disconnect report is matched to c.phone in
        // loggedMethod.
        Courier c = Courier.loggedIn("LB");
        Printer printer = Printer.paired("QR-386A", "00:11:22:33:44:66");
        final PrinterSetActivity screen = savedPrinterScreen("启锐", "QR-386A", "00:11:22:33:44:66");
        final RecyclerView list = savedList(screen);

        // Tapping a saved row opens a popup of actions, and that same popup view is used for every
        // action below.
        Views.tapRow(list, "QR-386A");
        View popup = Views.popup();
        // The saved printer is not connected yet, so the test page must connect first and then
        // print; awaitToast waits for "打印成功" (print succeeded) before the received data is
        // checked.
        popup.findViewById(R.id.testLayout).performClick();
        Views.awaitToast("打印成功");
        assertTrue(printer.received().contains("! 0 200 200 400 1"));
        assertTrue(printer.received().contains("打印测试页"));
        assertEquals("qr", SharedPreferencesManager.getInstance(screen).getString("kj_bluetooth", "sp_key_connected_type", ""));
        assertEquals("1", SharedUtils.getString("wdb_spb", screen, "state"));
        // After a connect, the popup's state label switches to the disconnect action.
        assertEquals("断开打印机", ((TextView) popup.findViewById(R.id.stateTxt)).getText().toString());
        // another screen's init and another device's disconnect leave the printer connected
        BlueToothManager.getInstance().init(screen, 30);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:77")));
        // Idling delivers the broadcast before isConnected is read; without it the assertion would
        // pass even if the receiver reacted to any address.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BlueToothManager.getInstance().isConnected());

        popup.findViewById(R.id.disConnectLayout).performClick();
        // One second of looper time lets delayed posts from the disconnect run before the
        // preference, the manager and the list label are checked.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("0", SharedUtils.getString("wdb_spb", screen, "state"));
        assertFalse(BlueToothManager.getInstance().isConnected());
        assertTrue(Views.row(list, "离线") != null);
        // loggedMethod polls for up to five seconds because the report reaches the server
        // asynchronously.
        assertTrue(loggedMethod(c, "disconnect"));

        // Delete asks for confirmation in a dialog; only its sure button removes the row, and
        // idling then lets the list show its empty layout.
        popup.findViewById(R.id.deleteLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new SQLiteDB(screen).queryPrinters().isEmpty());
        assertEquals(View.VISIBLE, screen.getSupportFragmentManager().findFragmentByTag("MyPrinterFragment")
                .getView().findViewById(R.id.noDataLayout).getVisibility());
    }

    @Test
    public void deletingAnotherSavedPrinterKeepsTheConnectedOneForTheTestPage() throws Exception {
        Courier.loggedIn("LB");
        Printer printer = Printer.paired("QR-386A", "00:11:22:33:44:66");
        // This device is set up as connected before the screen opens; it is the one the test page
        // must still reach after the other row is deleted.
        printer.connectedAs("启锐");
        // A second saved printer at a different address, which is the one this test deletes.
        new SQLiteDB(RuntimeEnvironment.getApplication()).insertPrinter("汉印", "", "HM-A300", "00:11:22:33:44:55");
        PrinterSetActivity screen = savedPrinterScreen("启锐", "QR-386A", "00:11:22:33:44:66");
        RecyclerView list = savedList(screen);

        Views.tapRow(list, "HM-A300");
        Views.popup().findViewById(R.id.deleteLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the tapped row is removed; the connected printer's row stays.
        assertEquals(1, new SQLiteDB(screen).queryPrinters().size());

        Views.tapRow(list, "QR-386A");
        Views.popup().findViewById(R.id.testLayout).performClick();
        Views.awaitToast("打印成功");
        assertTrue(printer.received().contains("打印测试页"));
    }

    @Test
    public void paperOutAndCoverOpenStopTheTestPageOfAnOtherBrandsPrinter() throws Exception {
        Courier.loggedIn("LB");
        Printer printer = Printer.paired("GP-2120", "00:11:22:33:44:77");
        PrinterSetActivity screen = savedPrinterScreen("佳博", "GP-2120", "00:11:22:33:44:77");
        Views.tapRow(savedList(screen), "GP-2120");
        View popup = Views.popup();

        // The status the printer answers before printing is set here; for this value the test
        // expects the paper-out toast and no print.
        printer.answersStatus(0x02);
        popup.findViewById(R.id.testLayout).performClick();
        Views.awaitToast("缺纸,打印失败");
        // A refused print keeps the connection: state is still "1".
        assertEquals("1", SharedUtils.getString("wdb_spb", screen, "state"));

        printer.answersStatus(0x06);
        popup.findViewById(R.id.testLayout).performClick();
        Views.awaitToast("开盖,打印失败");
        // Neither refused attempt sent the test page.
        assertFalse(printer.received().contains("打印测试页"));

        // No status is set before this third attempt, and it prints; the expected page header
        // starts with a prefix that the earlier brand's test page did not have.
        popup.findViewById(R.id.testLayout).performClick();
        Views.awaitToast("打印成功");
        assertTrue(printer.received().contains("\u001bA! 0 200 200 400 1"));
        assertTrue(printer.received().contains("打印测试页"));
    }

    @Test
    public void aPrinterNamedForTheOtherBrandIsConnectedOnlyAfterConfirming() throws Exception {
        Printer printer = Printer.paired("QR-386A", "00:11:22:33:44:88");
        // This test runs with no login.
        final PrinterSetActivity screen = Robolectric.buildActivity(PrinterSetActivity.class).setup().get();
        screen.getSupportFragmentManager().findFragmentByTag("MyPrinterFragment").getView()
                .findViewById(R.id.addPrinterLayout).performClick();
        // Idling attaches the connect fragment before discovery is reported and the fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        printer.discovered();
        Fragment connect = screen.getSupportFragmentManager().findFragmentByTag("PrinterConnectFragment");
        Views.tapRow((RecyclerView) connect.getView().findViewById(R.id.recyclerView), "QR-386A");
        // The device name belongs to another brand than the selected one, so the tap raises a
        // confirmation dialog and does not connect yet.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Views.shows(confirm.getWindow().getDecorView(), "请确认打印机当前的品牌为汉印？"));
        assertFalse(BlueToothManager.getInstance().isConnected());
        // Cancel closes the dialog without connecting.
        confirm.findViewById(R.id.cancelLayout).performClick();

        // After the matching brand is picked in the brand list, the same device tap goes on to
        // connect.
        Views.tapRow((RecyclerView) connect.getView().findViewById(R.id.brandRecyclerView), "启锐");
        Views.tapRow((RecyclerView) connect.getView().findViewById(R.id.recyclerView), "QR-386A");
        Courier.await("the printer to be connected", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "1".equals(SharedUtils.getString("wdb_spb", screen, "state"));
            }
        });
        assertEquals("启锐", SharedUtils.getString("wdb_spb", screen, "branchName"));
        assertEquals("qr", SharedPreferencesManager.getInstance(screen).getString("kj_bluetooth", "sp_key_connected_type", ""));
    }

    /** The printer screen with one printer saved earlier (not connected). */
    private static PrinterSetActivity savedPrinterScreen(String brand, String name, String address) {
        // The printer is written before the activity is built, so the list shows it on its first
        // load; idling lets that load finish.
        new SQLiteDB(RuntimeEnvironment.getApplication()).insertPrinter(brand, "", name, address);
        PrinterSetActivity screen = Robolectric.buildActivity(PrinterSetActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Finds the saved printers' RecyclerView anew on each call, through whatever MyPrinterFragment
     * is current.
     */
    private static RecyclerView savedList(PrinterSetActivity screen) {
        return (RecyclerView) screen.getSupportFragmentManager().findFragmentByTag("MyPrinterFragment")
                .getView().findViewById(R.id.recyclerView);
    }

    /**
     * Polls the server's logs for up to 5000 ms for an entry whose bluetooth_method equals method
     * and whose phone is the courier's; returns false on timeout or interruption.
     */
    private static boolean loggedMethod(Courier c, final String method) {
        final State st = Courier.state();
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // The logs are iterated under the State's monitor, the same lock the other helpers
            // take when they read State.
            synchronized (st) {
                for (JsonObject log : st.logs) {
                    if (log.has("bluetooth_method") && method.equals(log.get("bluetooth_method").getAsString())
                            && c.phone.equals(log.get("phone").getAsString())) {
                        return true;
                    }
                }
            }
            // Idling between polls lets main-thread work that sends the report run; the 20 ms
            // sleep spaces the polls out.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
