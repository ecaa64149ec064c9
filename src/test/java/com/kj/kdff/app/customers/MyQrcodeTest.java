/*
 * Opens the courier's QR card from the home screen and checks its name, remark, service tags and
 * QR bitmap. It then exercises saving to the gallery, the rules dialog, sharing, and the edit
 * screen. The edit screen's choices must reach both the server state and the local SQLite copy of
 * the staffer, and they show on the card once it is paused and resumed. The card's controller is
 * kept so that pause and resume can be driven after editing. setUp starts the server and logs in a
 * paid "LB" courier first.
 */
package com.kj.kdff.app.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.activity.MyQrcodeActivity;
import com.kj.kdff.app.activity.MyQrcodeEditActivity;
import com.kj.kdff.app.activity.dialog.QrDialog;
import com.kj.kdff.app.db.SQLiteDB;
import com.kj.kdff.app.utils.MyDataUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** My order QR code — shown with its service tags, saved, shared, its rules, its edit screen. */
@RunWith(RobolectricTestRunner.class)
public class MyQrcodeTest {

    /**
     * The logged-in courier; its staffId is the key under which the server stores the saved
     * services.
     */
    private Courier courier;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
        courier = Courier.paidLoggedIn("LB");
    }

    /**
     * Builds a condition for Courier.await: it joins the flow's child texts with commas and
     * compares the result with shown. For example, children 快件 and 同城 give "快件,同城", and no
     * children give an empty string.
     */
    private static BooleanSupplier tags(final TagFlowLayout flow, final String shown) {
        return new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < flow.getChildCount(); i++) {
                    sb.append(sb.length() == 0 ? "" : ",").append(((TextView) flow.getChildAt(i)).getText());
                }
                return shown.equals(sb.toString());
            }
        };
    }

    @Test
    public void qrCardShowsSavesSharesExplainsAndEditsItsTags() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_qrcode).performClick();
        // The intent the home screen started is replayed into a controller, which is kept so the
        // card can be paused and resumed later.
        ActivityController<MyQrcodeActivity> controller = Robolectric.buildActivity(MyQrcodeActivity.class,
                Views.started(main, MyQrcodeActivity.class)).setup();
        final MyQrcodeActivity card = controller.get();

        assertEquals(MyDataUtils.staffers.getMan(), ((TextView) card.findViewById(R.id.staffNameTxt)).getText().toString());
        assertEquals("朝骑快幕可到，快递服务很周到", ((TextView) card.findViewById(R.id.tv_remark)).getText().toString());
        TagFlowLayout flow = (TagFlowLayout) card.findViewById(R.id.id_flowlayout);
        // With no services chosen yet, the card shows the single tag 普件.
        Courier.await("the default service tag", tags(flow, "普件"));
        final ImageView qr = (ImageView) card.findViewById(R.id.qrcodeImg);
        Courier.await("the QR code picture", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The QR image loads later, so this waits until a bitmap-backed drawable with a
                // bitmap is set.
                return qr.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) qr.getDrawable()).getBitmap() != null;
            }
        });

        card.findViewById(R.id.ll_save).performClick();
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        // Saving writes through the content resolver; the first insert recorded is the picture,
        // under the display name 我的二维码.jpg.
        ContentValues saved = shadowOf(card.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("我的二维码.jpg", saved.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));

        card.findViewById(R.id.iv_ans).performClick();
        QrDialog rules = Screens.latest(QrDialog.class);
        assertTrue(rules.isShowing());
        // saveBtn closes the rules dialog it belongs to.
        rules.findViewById(R.id.saveBtn).performClick();
        assertFalse(rules.isShowing());

        card.findViewById(R.id.btn_share).performClick();
        PopupWindow pop = shadowOf(card.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.layout1).performClick();
        // Robolectric has no WeChat app, so the share choice ends in the not-found toast.
        assertEquals("未检测到微信程序，无法分享。", ShadowToast.getTextOfLatestToast());

        card.findViewById(R.id.ll_edit).performClick();
        final MyQrcodeEditActivity edit = Views.open(card, MyQrcodeEditActivity.class);
        TagFlowLayout choices = (TagFlowLayout) edit.findViewById(R.id.qrcodeEditFlowLayout);
        // The edit screen offers three services; the card's default 普件 is not among them.
        Courier.await("the services to choose", tags(choices, "快件,同城,大件"));
        // Clicking children 0 and 1 selects 快件 and 同城, which are saved as "快件,同城".
        choices.getChildAt(0).performClick();
        choices.getChildAt(1).performClick();
        ((EditText) edit.findViewById(R.id.qrcodeEditRemarkEdt)).setText("准时上门");
        edit.findViewById(R.id.qrcodeEditSaveBtn).performClick();
        Courier.await("the card to be saved", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return edit.isFinishing();
            }
        });
        // Server state is read under its lock, because the server thread writes it.
        synchronized (Courier.state()) {
            assertEquals("快件,同城", Courier.state().staff.get(courier.staffId).CourierService);
        }
        assertEquals("快件,同城", new SQLiteDB(card).queryStaffers().get(0).getCourierService());

        // Pausing and resuming makes the card reload: the chosen tags come first and 普件 after
        // them, giving "快件,同城,普件".
        controller.pause().resume();
        Courier.await("the chosen tags on the card", tags(flow, "快件,同城,普件"));
        assertEquals("准时上门", ((TextView) card.findViewById(R.id.tv_remark)).getText().toString());
    }
}
