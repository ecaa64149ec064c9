/*
 * Exercises the ID-card real-name check and the personal info page. Each card image is a small
 * blank PNG in a temporary folder, with a sibling .json file holding the fields to be read. scan
 * points the kdff.ocr.image property at one image and runs CameraActivity, whose result is then
 * delivered to the screen. The avatar test compares pixel colours with centre and near, allowing
 * for the small colour drift of re-encoded images. Server effects are read from Courier.state(),
 * which is locked while its files are walked or its sessions are changed.
 */
package com.kj.kdff.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.IdCommitSuccessActivity;
import com.kj.kdff.app.activity.IdInfoCommitActivity;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.activity.PersonInfoActivity;
import com.kj.kdff.app.activity.RealNameScanActivity;
import com.kj.kdff.app.fragment.main.PersonCenterFragment;
import com.kj.kdff.app.scan.Scans;
import com.kj.kdff.app.utils.MyDataUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import standin.server.State;

/** The courier's real-name check by ID card, and the personal info page. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    /**
     * A fresh folder for each test holds the card images and their .json files; JUnit deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /** "Photographs" one side of the card: the camera stand-in hands on the image named by kdff.ocr.image. */
    private void scan(Activity screen, int side, File image) {
        // The property is set before the click, because the camera activity built below is what
        // reads it.
        System.setProperty("kdff.ocr.image", image.getPath());
        screen.findViewById(side).performClick();
        // Takes the intent the screen started for a result, so the camera activity is built from
        // exactly that request.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity camera = Robolectric.buildActivity(CameraActivity.class, request).setup().get();
        // Hands the camera's result code and data back to the screen, which runs the screen's own
        // result handling.
        shadowOf(screen).receiveResult(request, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    private File card(String name, String fields) throws Exception {
        // The 40×25 RGB image stays blank. Only its path and the file at that path plus .json
        // carry the card's fields.
        File image = dir.newFile(name);
        ImageIO.write(new BufferedImage(40, 25, BufferedImage.TYPE_INT_RGB), "png", image);
        Files.write(new File(image.getPath() + ".json").toPath(), fields.getBytes(StandardCharsets.UTF_8));
        return image;
    }

    /** Both sides scanned and read, pictures uploaded, the identity submitted and certified. */
    @Test
    public void idCardScanIsSubmittedAndCertified() throws Exception {
        // Courier.loggedIn leaves the app logged in as this courier. user is the server record
        // whose certificate fields are asserted at the end.
        Courier c = Courier.loggedIn("LB");
        State.User user = Courier.state().userByPhone(c.phone);
        RealNameScanActivity screen = Robolectric.buildActivity(RealNameScanActivity.class).setup().get();
        scan(screen, R.id.idFrontScanLayout, card("front.png", "{\"name\":\"张三\",\"idNumber\":\"44030519900101123X\"}"));
        // The click sits inside the awaited condition, so each check presses the scan button
        // again. This repeats until the screen asks for the back side, which means the front was
        // read.
        Courier.await("front read", () -> {
            screen.findViewById(R.id.idScanBtn).performClick();
            return "请扫描身份证反面".equals(ShadowToast.getTextOfLatestToast());
        });
        // frontImg is a private field of the screen, read by reflection. It becomes non-null once
        // the front picture's upload has returned.
        Courier.await("front uploaded", () -> ReflectionHelpers.getField(screen, "frontImg") != null);
        scan(screen, R.id.idBackScanLayout, card("back.png", "{\"signDate\":\"20200101\",\"expiryDate\":\"20400101\"}"));
        Courier.await("back uploaded", () -> ReflectionHelpers.getField(screen, "backImg") != null);
        Intent[] next = new Intent[1];
        // Each press may start other activities, so the loop drains started intents until one
        // targets IdInfoCommitActivity. The one-element array carries that intent out of the
        // lambda, which can only capture effectively final locals.
        Courier.await("both sides read", () -> {
            screen.findViewById(R.id.idScanBtn).performClick();
            Intent i = shadowOf(screen).getNextStartedActivity();
            while (i != null && !IdInfoCommitActivity.class.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(screen).getNextStartedActivity();
            }
            next[0] = i;
            return i != null;
        });

        // The commit screen is built from the captured intent, so it receives the scanned fields.
        IdInfoCommitActivity commit = Robolectric.buildActivity(IdInfoCommitActivity.class, next[0]).setup().get();
        // Checks for at least two files uploaded by this user, one per side of the card.
        assertTrue(hasFiles(user, 2));
        assertEquals("张三", ((TextView) commit.findViewById(R.id.idNameEdt)).getText().toString());
        TextView validity = commit.findViewById(R.id.idValidityEdt);
        // The validity is the back's signDate and expiryDate joined by a hyphen.
        assertEquals("20200101-20400101", validity.getText().toString());
        // a validity edited to one date has no end date: the server refuses and the form stays
        validity.setText("20400101");
        commit.findViewById(R.id.commitBtn).performClick();
        Views.awaitToast("身份认证失败");
        // The refused submit must leave the screen open and the server's IsCertificate not equal
        // to 1.
        assertTrue(!commit.isFinishing() && !"1".equals(user.IsCertificate));
        validity.setText("20200101-20400101");
        commit.findViewById(R.id.commitBtn).performClick();
        // The corrected submit finishes the screen. Only after that are the success screen and the
        // server fields checked.
        Courier.await("submitted", commit::isFinishing);
        Views.started(commit, IdCommitSuccessActivity.class);
        assertEquals("1", user.IsCertificate);
        assertEquals("44030519900101123X", user.IdentityNo);
        // Both card pictures are stored as links under the server's /file/files/ path.
        assertTrue(user.IdentityFront.contains("/file/files/"));
        assertTrue(user.IdentityBack.contains("/file/files/"));
        // The app's cached staffer record is refreshed after certification, so it is awaited
        // rather than asserted at once.
        Courier.await("profile refreshed", () -> "1".equals(MyDataUtils.staffers.getIsCertificate()));
    }

    /**
     * Holds the same lock the tests take while touching the state, then counts the files whose
     * uploadedBy is this user. It returns true for n or more, so extra uploads do not fail the
     * check.
     */
    private static boolean hasFiles(State.User user, int n) {
        synchronized (Courier.state()) {
            int count = 0;
            for (State.StoredFile f : Courier.state().files.values()) {
                if (user.UserID.equals(f.uploadedBy)) {
                    count++;
                }
            }
            return count >= n;
        }
    }

    /**
     * From the 我的 tab's head, the personal info page shows the profile and the placeholder
     * head; a photo taken from the head becomes the avatar that the server holds and the page and
     * the 我的 tab show, twice; a failed upload keeps the last one and says so.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void personInfoShowsTheProfileAndChangesTheAvatar() throws Exception {
        // Sets up a paid, logged-in courier. The page's fields are later compared with the
        // server's staff and point records.
        Courier c = Courier.paidLoggedIn("TD");
        // Grants camera and storage permissions in advance, so taking a photo meets no permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Keeping the controller allows MainActivity to be paused and later restarted, so the
        // refreshed tab can be seen.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioGroup) main.get().findViewById(R.id.group)).check(R.id.radio_person_center);
        // Idling the main looper lets the tab switch attach PersonCenterFragment before its view
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView tabHead = (ImageView) main.get().getFragmentManager().findFragmentByTag(
                PersonCenterFragment.class.getName()).getView().findViewById(R.id.image_photo);
        tabHead.performClick();
        // MainActivity is paused and stopped, as it would be while the info page covers it.
        main.pause().stop();
        PersonInfoActivity page = Views.open(main.get(), PersonInfoActivity.class);
        State.Staff s = Courier.state().staff.get(c.staffId);
        assertEquals(s.Man, text(page, R.id.personInfoNameTxt));
        assertEquals(c.phone, text(page, R.id.personInfoPhoneTxt));
        assertEquals("通达快运", text(page, R.id.personInfoCompanyTxt));
        assertEquals(Courier.state().point(c.stippleGuid).PointName, text(page, R.id.personInfoPointTxt));
        assertEquals(page.getString(R.string.real_name_no), text(page, R.id.personInfoCertTxt));
        ImageView head = (ImageView) page.findViewById(R.id.personInfoPhotoImg);
        // The placeholder's centre colour is taken before any upload. At the end it is compared
        // with the tab's avatar.
        int placeholder = centre(head);
        State.User user = Courier.state().userByPhone(c.phone);

        // Uses two different colours so the second round proves each upload replaces the one
        // before it.
        for (int colour : new int[]{0xcc3333, 0x33aa33}) {
            String before = user.UserImg;
            head.performClick();
            Scans.cameraTakesPhoto(page, colour);
            // Waits for both a new UserImg on the server and the page showing the photo's colour.
            Courier.await("the new avatar", () -> !before.equals(user.UserImg) && near(colour, centre(head)));
            // The key of the stored file is the last path segment of UserImg; for example,
            // a/files/abc gives abc.
            String name = user.UserImg.substring(user.UserImg.lastIndexOf('/') + 1);
            synchronized (Courier.state()) {
                // Decodes the stored bytes and checks that their centre carries the photo's
                // colour, so the upload holds the image itself.
                BufferedImage held = ImageIO.read(new ByteArrayInputStream(Courier.state().files.get(name).data));
                assertTrue(near(colour, held.getRGB(held.getWidth() / 2, held.getHeight() / 2)));
            }
        }
        page.finish();
        // Restarting and resuming MainActivity makes the tab reload. Its head must then show the
        // last colour, 0x33aa33.
        main.restart().start().resume();
        Courier.await("the 我的 tab's avatar", () -> near(0x33aa33, centre(tabHead)));
        assertTrue(!near(placeholder, centre(tabHead)));

        // the login has expired: the file host refuses the upload
        synchronized (Courier.state()) {
            // Removes the app's token from the server sessions under the lock, so the next upload
            // is refused.
            Courier.state().sessions.remove(MyDataUtils.token);
        }
        String last = user.UserImg;
        head.performClick();
        Scans.cameraTakesPhoto(page, 0x3333cc);
        Views.awaitToast("图片上传失败");
        // After the refused upload, the server keeps the previous avatar and the page still shows
        // its colour.
        assertEquals(last, user.UserImg);
        assertTrue(near(0x33aa33, centre(head)));
    }

    /** The colour at the middle of the picture an image view shows. */
    private static int centre(ImageView view) {
        // Expects a BitmapDrawable; any other drawable throws ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Whether two colours differ by little in each channel, as a JPEG copy of a colour does. */
    private static boolean near(int rgb, int other) {
        // Shifts 0, 8 and 16 pick the blue, green and red bytes, and any channel that differs by
        // more than 24 fails. For example, 0x33aa33 against 0x30b03a differs by 7, 6 and 3, so the
        // two count as near. Alpha is never compared.
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs((rgb >> shift & 0xff) - (other >> shift & 0xff)) > 24) {
                return false;
            }
        }
        return true;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
