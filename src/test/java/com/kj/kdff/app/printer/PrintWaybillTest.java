/*
 * Exercises e-waybill printing from end to end. A Printer fixture pairs and connects a Bluetooth
 * printer, and Waybills or Courier create collected or accepted orders. The tests drive the order
 * detail, collected-order detail and TD batch screens to the print options popup. There they check
 * the copy selection dialog, the receipt radio buttons and the preview. Each printing test then
 * waits until Waybills.printed reports the print and checks that the bytes received by the
 * printer, read as GB2312, contain the waybill number and the chosen copies. openReprint and
 * awaitPrintSheet share the waits for a loaded detail and a showing popup.
 */
package com.kj.kdff.app.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.CollectOrderDetailActivity;
import com.kj.kdff.app.activity.CollectedOrderDetailActivity;
import com.kj.kdff.app.activity.PrintPreviewActivity;
import com.kj.kdff.app.activity.TDBatchActivity;
import com.kj.kdff.app.utils.PrintTDDzmdUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.server.State;

/** E-waybills printed from the order's CPCL templates, one order at a time and in a batch. */
@RunWith(RobolectricTestRunner.class)
public class PrintWaybillTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
    }

    @Test
    public void printTheChosenCopyAfterPickUp() throws Exception {
        Courier c = Courier.loggedIn("LB");
        // Each test pairs its own printer at its own address, and Printer.paired restarts the
        // app's Bluetooth module so no connection carries over from an earlier test.
        Printer printer = Printer.paired("QR-386A", "00:11:22:33:44:01");
        // connectedAs saves the printer under this brand, which the sheet later shows in front of
        // the model name.
        printer.connectedAs("启锐");
        final State.Order o = Waybills.collected(c, "张三", "13800138001");
        synchronized (Courier.state()) {
            // These receipt fields make the sheet offer a receipt choice, whose radio buttons are
            // used below.
            o.NeedReceipt = "1";
            o.ReceiptNumber = "HD0001";
        }
        final CollectOrderDetailActivity detail = Robolectric.buildActivity(CollectOrderDetailActivity.class,
                new Intent().putExtra("orderCode", o.OrderCode)).setup().get();
        final TextView button = (TextView) detail.findViewById(R.id.collectBtn);
        // On a collected order the collect button reads 打印, and that label is the sign that the
        // detail has loaded.
        Courier.await("the collected order", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "打印".equals(button.getText().toString());
            }
        });

        button.performClick();
        awaitPrintSheet();
        final View sheet = Views.popup();
        Courier.await("the copies to choose from", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "全部".equals(((TextView) sheet.findViewById(R.id.pageNameTxt)).getText().toString());
            }
        });
        assertEquals("启锐QR-386A", ((TextView) sheet.findViewById(R.id.printNameTxt)).getText().toString());
        // the receipt copy taken out of the copies and put back again
        TextView pages = (TextView) sheet.findViewById(R.id.pageNameTxt);
        sheet.findViewById(R.id.radio_recbipt_yes).performClick();
        sheet.findViewById(R.id.radio_recbipt_no).performClick();
        // Without the receipt, the label counts the remaining copies, here 3; with the receipt
        // back, every copy is selected again and the label returns to 全部.
        assertEquals("已选择3联", pages.getText().toString());
        sheet.findViewById(R.id.radio_recbipt_yes).performClick();
        assertEquals("全部", pages.getText().toString());
        sheet.findViewById(R.id.previewTxt).performClick();
        PrintPreviewActivity preview = Views.open(detail, PrintPreviewActivity.class);
        // The preview loads its page from a URL, and fetching that URL with OkHttp checks that the
        // rendered waybill contains the order's number.
        String page = shadowOf((WebView) preview.findViewById(R.id.printPreviewWebView)).getLastLoadedUrl();
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(page).build()).execute()) {
            assertTrue(r.body().string().contains(o.ExpNo));
        }
        sheet.findViewById(R.id.pageChooseLayout).performClick();
        Dialog copies = ShadowDialog.getLatestDialog();
        // Check all is tapped twice so that every copy ends up cleared, and the single row tapped
        // next is then the only one selected.
        copies.findViewById(R.id.txt_checkAll).performClick();
        copies.findViewById(R.id.txt_checkAll).performClick();
        Views.tapRow((RecyclerView) copies.findViewById(R.id.recyclerView), "派件联");
        copies.findViewById(R.id.txt_sure).performClick();
        assertEquals("已选择1联", ((TextView) sheet.findViewById(R.id.pageNameTxt)).getText().toString());

        sheet.findViewById(R.id.printBtn).performClick();
        // Printer.await idles the main looper on each pass, so work posted back from printing can
        // run; it gives up after 15 seconds.
        Printer.await("the label to be printed and metered", 15, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return Waybills.printed(o, true) == 1;
            }
        });
        String printed = printer.received();
        // The barcode command must carry the waybill number, and the names of the other copies
        // must be absent because only 派件联 was chosen.
        assertTrue(printed.contains("BARCODE 128 2 1 80 40 60 " + o.ExpNo));
        assertTrue(printed.contains("派件联"));
        assertFalse(printed.contains("收件联"));
        assertFalse(printed.contains("寄件联"));
    }

    @Test
    public void reprintACollectedOrder() throws Exception {
        Courier c = Courier.loggedIn("TD");
        // A different model, address and brand from the first test, so the 汉印 printer type is also
        // exercised.
        Printer printer = Printer.paired("HM-A300", "00:11:22:33:44:02");
        printer.connectedAs("汉印");
        final State.Order o = Waybills.collected(c, "王五", "13800138002");
        CollectedOrderDetailActivity detail = Robolectric.buildActivity(CollectedOrderDetailActivity.class,
                new Intent().putExtra("orderCode", o.OrderCode)).setup().get();
        openReprint(detail, o);
        View sheet = Views.popup();
        sheet.findViewById(R.id.pageChooseLayout).performClick();
        Dialog copies = ShadowDialog.getLatestDialog();
        // Selecting only the 电子面单 row gives the 全部 label, so on this order that row covers every
        // copy offered.
        Views.tapRow((RecyclerView) copies.findViewById(R.id.recyclerView), "电子面单");
        copies.findViewById(R.id.txt_sure).performClick();
        assertEquals("全部", ((TextView) sheet.findViewById(R.id.pageNameTxt)).getText().toString());
        sheet.findViewById(R.id.printBtn).performClick();
        Printer.await("the label to be printed and metered", 15, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return Waybills.printed(o, true) == 1;
            }
        });
        assertTrue(printer.received().contains("电子面单"));
        assertTrue(printer.received().contains(o.ExpNo));
    }

    @Test
    public void batchPrintAGroupsCollectedOrders() throws Exception {
        Courier c = Courier.loggedIn("TD");
        Printer printer = Printer.paired("QR-386A", "00:11:22:33:44:03");
        printer.connectedAs("启锐");
        State.Order first = Waybills.collected(c, "赵六", "13800138003");
        State.Order second = Waybills.collected(c, "赵六", "13800138003");
        // Two orders from the same sender and phone fall into one group, and the batch screen is
        // opened on that group.
        assertEquals(first.GroupId, second.GroupId);
        final TDBatchActivity batch = Robolectric.buildActivity(TDBatchActivity.class, new Intent()
                .putExtra("batchType", "2-2").putExtra("groupId", first.GroupId)).setup().get();
        final RecyclerView list = (RecyclerView) batch.findViewById(R.id.recyclerView);
        Courier.await("the group's orders", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The adapter stays null until the list is set up, so it is checked before its
                // item count.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
            }
        });
        // The steps run in order: select all, start the batch action, then tap print in the popup
        // that follows.
        batch.findViewById(R.id.checkedAllLayout).performClick();
        batch.findViewById(R.id.collectionAllBtn).performClick();
        Views.popup().findViewById(R.id.printBtn).performClick();
        Printer.await("both labels to be printed", 20, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // ShadowToast.showedToast looks through every toast shown so far, not only the
                // latest one, so a later toast cannot hide the success message.
                return ShadowToast.showedToast("批量打印成功");
            }
        });
        assertTrue(printer.received().contains(first.ExpNo));
        assertTrue(printer.received().contains(second.ExpNo));
        Printer.await("the print thread to end with the batch", 10, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Scans every live thread for an instance of PrintTDDzmdUtil's nested PrintThread
                // class, matched by class name; the wait ends only when no such thread is left.
                for (Thread t : Thread.getAllStackTraces().keySet()) {
                    if (t.getClass().getName().equals(PrintTDDzmdUtil.class.getName() + "$PrintThread")) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** 取消 while a batch-printed order's waybill number is on its way, and the login expires meanwhile: the refusal is still handled. */
    @Test
    public void batchPrintCancelledWhileAWaybillNumberIsOnItsWay() throws Exception {
        Courier c = Courier.loggedIn("TD");
        Printer.paired("QR-386A", "00:11:22:33:44:05").connectedAs("启锐");
        // The order is accepted but not collected, so printing it has to fetch a waybill number
        // first.
        State.Order o = c.acceptedOrderFrom("钱八", "13800138005");
        final TDBatchActivity batch = Robolectric.buildActivity(TDBatchActivity.class, new Intent()
                .putExtra("batchType", "2-1").putExtra("groupId", o.GroupId)).setup().get();
        final RecyclerView list = (RecyclerView) batch.findViewById(R.id.recyclerView);
        Courier.await("the group's order", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
            }
        });
        batch.findViewById(R.id.checkedAllLayout).performClick();
        batch.findViewById(R.id.collectionAllBtn).performClick();
        Views.popup().findViewById(R.id.printBtn).performClick();
        // Courier.cancelOnceOnItsWayWithLoginExpired is handed the request names PrintOrders and
        // GetExpNo, and it cancels once while the number is being fetched, with the login expired;
        // it is the last step of this test.
        Courier.cancelOnceOnItsWayWithLoginExpired("PrintOrders", "GetExpNo");
    }

    @Test
    public void printingNeedsACopyAndAConnectedPrinter() throws Exception {
        Courier c = Courier.loggedIn("LB");
        // The printer is paired but connectedAs is never called, so the sheet reports that no
        // printer is connected.
        Printer.paired("QR-386A", "00:11:22:33:44:04");
        State.Order o = Waybills.collected(c, "孙七", "13800138004");
        CollectedOrderDetailActivity detail = Robolectric.buildActivity(CollectedOrderDetailActivity.class,
                new Intent().putExtra("orderCode", o.OrderCode)).setup().get();
        openReprint(detail, o);
        View sheet = Views.popup();
        assertEquals("未选择", ((TextView) sheet.findViewById(R.id.pageNameTxt)).getText().toString());
        assertEquals("未连接打印机", ((TextView) sheet.findViewById(R.id.printNameTxt)).getText().toString());
        sheet.findViewById(R.id.printBtn).performClick();
        // Printing with no copy chosen is refused with a toast before the printer connection comes
        // into play.
        assertEquals("请选择需要打印的联数", ShadowToast.getTextOfLatestToast());

        sheet.findViewById(R.id.pageChooseLayout).performClick();
        Dialog copies = ShadowDialog.getLatestDialog();
        // Confirming the copy dialog with nothing checked is refused as well.
        copies.findViewById(R.id.txt_sure).performClick();
        assertEquals("请至少选择一单！", ShadowToast.getTextOfLatestToast());
        copies.findViewById(R.id.txt_checkAll).performClick();
        copies.findViewById(R.id.txt_sure).performClick();
        assertEquals("全部", ((TextView) sheet.findViewById(R.id.pageNameTxt)).getText().toString());
        // With the copies chosen, printing now stops at the missing printer connection.
        sheet.findViewById(R.id.printBtn).performClick();
        assertEquals("请先连接打印机", ShadowToast.getTextOfLatestToast());
        // A final idle runs any tasks still posted to the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps 补充打印 once the order's detail has loaded, and waits for the print options. */
    private static void openReprint(final CollectedOrderDetailActivity detail, final State.Order o) {
        // The detail counts as loaded once its waybill number view matches the order's ExpNo.
        Courier.await("the order detail", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return o.ExpNo.equals(((TextView) detail.findViewById(R.id.ExpNoTxt)).getText().toString());
            }
        });
        detail.findViewById(R.id.printBtn).performClick();
        awaitPrintSheet();
    }

    private static void awaitPrintSheet() {
        Courier.await("the print options", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Looks at the application's most recent popup window; a null before any popup
                // appears, or a popup that is not yet showing, keeps the wait going.
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing();
            }
        });
    }
}
