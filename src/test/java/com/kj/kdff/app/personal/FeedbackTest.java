/*
 * Robolectric tests for the feedback form, which holds up to four pictures from the album or the
 * camera. setUp grants the camera and storage permissions and writes six small PNG files to the
 * cache directory. It also registers a provider under the MediaStore authority that answers every
 * query with those six paths, so the album screen lists them. Activity results are routed by hand:
 * a helper finds the intent the form started for a result, launches that screen and passes its
 * result back with receiveResult. Submitted feedback is read back from Courier.state().feedback.
 */
package com.kj.kdff.app.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.FeedBackActivity;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.selectpic.component.album.MultiImageSelectorActivity;
import com.kj.kdff.selectpic.bean.PicBean;
import com.kj.kdff.selectpic.view.SelectPicDeleteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Feedback with up to four pictures picked from the album or taken with the camera. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private Application app;
    /**
     * Absolute paths of the pictures the provider returns; the size of this list is the count the
     * album screen must reach.
     */
    private final List<String> album = new ArrayList<>();

    @After
    public void closeScreens() {
        Views.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Six 400x300 images, each with one red pixel at (i, i), so no two files have the same
        // content.
        for (int i = 0; i < 6; i++) {
            File f = new File(app.getCacheDir(), "photo" + i + ".png");
            BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
            img.setRGB(i, i, 0xFF0000);
            ImageIO.write(img, "png", f);
            album.add(f.getAbsolutePath());
        }
        // The provider ignores the uri, projection, selection and sort order; every query returns
        // all six paths in the DATA column.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                for (String path : album) {
                    c.addRow(new Object[]{path});
                }
                return c;
            }

            // The other provider operations change nothing and return null or 0.
            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /** The grid laid out as on a phone screen. */
    private static GridView grid(Activity feedback) {
        GridView grid = (GridView) feedback.findViewById(R.id.select_pic_view);
        // GridView creates its child views only after a layout pass, so it is measured at an exact
        // width of 1080 with free height and then laid out. Without this, getChildAt would find no
        // cells.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        return grid;
    }

    /** Taps "+", chooses the album, ticks the pictures there and returns them to the form. */
    private void addFromAlbum(Activity feedback, int... pictures) {
        GridView grid = grid(feedback);
        ((ViewGroup) grid.getChildAt(grid.getChildCount() - 1)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The "+" tap opens a dialog offering album and camera.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.album_tv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        // Skips any other intents started for a result until the album screen's intent; the loop
        // assumes that intent was started.
        while (!MultiImageSelectorActivity.class.getName().equals(pick.intent.getComponent().getClassName())) {
            pick = shadowOf(feedback).getNextStartedActivityForResult();
        }
        final MultiImageSelectorActivity albumScreen = Views.launch(MultiImageSelectorActivity.class, pick.intent).get();
        final GridView images = (GridView) albumScreen.findViewById(R.id.grid);
        // The album screen loads its pictures asynchronously; the wait ends once all six are
        // listed.
        Courier.await("the album's pictures", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return images.getAdapter().getCount() == album.size();
            }
        });
        for (int p : pictures) {
            // Each position ticks one album cell; no view is passed, only the position and id.
            images.performItemClick(null, p, p);
        }
        albumScreen.findViewById(R.id.commit).performClick();
        // The form receives a result only if the album screen finished after commit.
        if (albumScreen.isFinishing()) {
            ShadowActivity result = shadowOf(albumScreen);
            shadowOf(feedback).receiveResult(pick.intent, result.getResultCode(), result.getResultIntent());
        }
    }

    /** The intent as another screen gets it on a phone: through a Parcel, not the same objects. */
    private static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // The read position must be reset to 0 before reading, or the copy would be read from
            // the end of the written data.
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            // Sets the class loader so the PicBean extras can be read back from the copy.
            copy.setExtrasClassLoader(PicBean.class.getClassLoader());
            return copy;
        } finally {
            // Recycles the parcel even if the copy fails.
            parcel.recycle();
        }
    }

    private static void awaitCount(Activity feedback, final String count) {
        // The counter reads chosen/maximum, for example "2/4".
        final TextView counter = (TextView) feedback.findViewById(R.id.imageCountTxt);
        Courier.await("the picture count " + count, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return count.equals(counter.getText().toString());
            }
        });
    }

    @Test
    public void feedbackWithTwoPicturesReachesTheServer() throws Exception {
        Courier c = Courier.paidLoggedIn("LB");
        MainActivity main = Screens.personCenter();
        main.findViewById(R.id.feedBackLayout).performClick();
        FeedBackActivity feedback = Screens.open(main, FeedBackActivity.class);

        ((EditText) feedback.findViewById(R.id.feedBackDescriptionEdt)).setText("扫描枪连接后偶尔断开");
        // The description has 10 characters and the limit is 500, hence "10/500".
        assertEquals("10/500", ((TextView) feedback.findViewById(R.id.feedBackCountTxt)).getText().toString());
        addFromAlbum(feedback, 0, 1);
        awaitCount(feedback, "2/4");
        // A photo: the camera writes it to EXTRA_OUTPUT and returns an empty, non-null Intent.
        GridView grid = grid(feedback);
        ((ViewGroup) grid.getChildAt(grid.getChildCount() - 1)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.camera_tv).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(feedback).getNextStartedActivityForResult();
        // The camera is told where to write through EXTRA_OUTPUT. Its path minus the "/external/"
        // prefix is resolved under external storage, and a 640x480 PNG is written there before the
        // result is delivered.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png",
                new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length())));
        shadowOf(feedback).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        awaitCount(feedback, "3/4");
        feedback.findViewById(R.id.commitBtn).performClick();
        // Confirming the success dialog is what closes the form.
        Screens.awaitDialog("提示", "提交成功").findViewById(R.id.sureLayout).performClick();
        assertTrue(feedback.isFinishing());

        synchronized (Courier.state()) {
            // The newest feedback entry is the one this test sent.
            JsonObject sent = Courier.state().feedback.get(Courier.state().feedback.size() - 1);
            assertEquals("扫描枪连接后偶尔断开", sent.get("Content").getAsString());
            assertEquals("SPB", sent.get("Title").getAsString());
            assertEquals(c.phone, sent.get("Moblie").getAsString());
            // Two album pictures plus one photo give 3 image URLs.
            assertEquals(3, sent.getAsJsonArray("Images").size());
            String url = sent.getAsJsonArray("Images").get(0).getAsString();
            // The last path segment of the first URL must name a file the server received.
            assertTrue(Courier.state().files.containsKey(url.substring(url.lastIndexOf('/') + 1)));
        }
    }

    @Test
    public void textIsRequiredAndNoMoreThanFourPictures() throws Exception {
        Courier.paidLoggedIn("TD");
        // Opens the form directly, without going through the person center.
        FeedBackActivity feedback = Views.start(FeedBackActivity.class);
        int before;
        synchronized (Courier.state()) {
            // Records the feedback count so the end of the test can show that nothing was sent.
            before = Courier.state().feedback.size();
        }
        feedback.findViewById(R.id.commitBtn).performClick();
        // Submitting with an empty description is refused with a toast.
        assertEquals("请输入您的问题和意见", ShadowToast.getTextOfLatestToast());

        addFromAlbum(feedback, 0, 1, 2);
        awaitCount(feedback, "3/4");
        // With three already chosen, only 4 - 3 = 1 more fits, so the album accepts the first of
        // the two and refuses the second.
        addFromAlbum(feedback, 3, 4);
        assertEquals("the album stops at the fourth", "最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        awaitCount(feedback, "4/4");
        // At four pictures the "+" cell is gone, so the grid holds exactly four cells.
        assertEquals("no '+' once four are chosen", 4, grid(feedback).getAdapter().getCount());

        ((ViewGroup) grid(feedback).getChildAt(1)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(feedback).getNextStartedActivityForResult();
        while (!SelectPicDeleteActivity.class.getName().equals(preview.intent.getComponent().getClassName())) {
            preview = shadowOf(feedback).getNextStartedActivityForResult();
        }
        // The intent is passed through a parcel, so the preview gets copies rather than the form's
        // own objects.
        SelectPicDeleteActivity delete = Views.launch(SelectPicDeleteActivity.class, parceled(preview.intent)).get();
        delete.findViewById(R.id.photo_bt_del).performClick();
        delete.findViewById(R.id.back_ll).performClick();
        // The result intent is parceled too, so the form reads copies just as it would from
        // another screen on a device.
        shadowOf(feedback).receiveResult(preview.intent, shadowOf(delete).getResultCode(), parceled(shadowOf(delete).getResultIntent()));
        awaitCount(feedback, "3/4");
        // Three pictures plus the "+" cell make four cells again.
        assertEquals("'+' is back", 4, grid(feedback).getAdapter().getCount());
        synchronized (Courier.state()) {
            assertEquals(before, Courier.state().feedback.size());
        }
    }
}
