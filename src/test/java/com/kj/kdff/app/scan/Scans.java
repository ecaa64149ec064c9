package com.kj.kdff.app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.kj.kdff.app.Courier;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.fragment.home.AcceptFragment;
import com.kj.kdff.app.fragment.home.QueryHeaderDetailFragment;
import com.kj.kdff.app.fragment.home.QueryHeaderFragment;
import com.kj.kdff.app.fragment.home.QueryTrackDetailFragment;
import com.kj.kdff.app.fragment.home.QueryTrackFragment;
import com.kj.kdff.app.fragment.home.ScanListFragment;
import com.kj.kdff.app.widget.qrcode.camera.CameraManager;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Test fixture of the scanning area: codes put in front of the camera (the camera stand-in reads
 * the picture named by kdff.camera.image), scanners run to their result, and the screens that keep
 * one instance started afresh as in a new process.
 */
public final class Scans {

    private Scans() {
    }

    /** The screens of this area that keep their one instance in a static field. */
    static void freshScreens() {
        for (Class<?> c : new Class<?>[]{ScanListFragment.class, AcceptFragment.class, QueryTrackFragment.class,
                QueryTrackDetailFragment.class, QueryHeaderFragment.class, QueryHeaderDetailFragment.class}) {
            ReflectionHelpers.setStaticField(c, "fragment", null);
        }
    }

    /** Puts a printed code with the text in front of the camera. */
    public static void cameraSees(String text, BarcodeFormat format) throws IOException, WriterException {
        int width = format == BarcodeFormat.QR_CODE ? 400 : 600;
        int height = format == BarcodeFormat.QR_CODE ? 400 : 160;
        BitMatrix bits = new MultiFormatWriter().encode(text, format, width, height);
        BufferedImage png = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < bits.getWidth(); x++) {
            for (int y = 0; y < bits.getHeight(); y++) {
                png.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        File image = File.createTempFile("code", ".png");
        image.deleteOnExit();
        ImageIO.write(png, "png", image);
        System.setProperty(CameraManager.IMAGE_PROPERTY, image.getPath());
    }

    /**
     * The camera app the screen asked for (ACTION_IMAGE_CAPTURE) takes a photo of one colour: a
     * picture is written to the screen's output uri through the app's FileProvider, and RESULT_OK
     * returned.
     */
    public static void cameraTakesPhoto(Activity screen, int rgb) throws IOException {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the camera is asked for a photo", request);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage photo = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 640; x++) {
            for (int y = 0; y < 480; y++) {
                photo.setRGB(x, y, rgb);
            }
        }
        // The FileProvider's "external" root is external storage (res/xml/file_paths.xml). The file
        // is written there directly: closing a provider stream needs java.io opened to Robolectric.
        assertEquals("com.kj.kdff.app.fileprovider", output.getAuthority());
        File file = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        try (OutputStream out = new FileOutputStream(file)) {
            ImageIO.write(photo, "png", out);
        }
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the scanner the caller started until it reads the code, and hands its result back. */
    static <T extends Activity> T scan(Activity caller, Class<T> scanner) {
        final T screen = Views.open(caller, scanner);
        Courier.await("the scanner to read the code", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return screen.isFinishing();
            }
        });
        Views.returnResult(caller, screen);
        return screen;
    }
}
