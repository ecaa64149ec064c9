package com.kj.kdff.app.widget.qrcode.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * The scanner's camera. There is no camera driver behind it: it stands in for the device by
 * reading the image file named by the system property {@value #IMAGE_PROPERTY} and handing its
 * pixels on as NV21 preview frames (a luminance plane followed by neutral chroma), the format a
 * camera preview delivers. Transparent pixels count as white.
 */
public class CameraManager {

    public static final String IMAGE_PROPERTY = "kdff.camera.image";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private byte[] frame;
    private Size size;

    /**
     * Opens the camera. Returns false when no image can be read.
     */
    public boolean open() {
        String path = System.getProperty(IMAGE_PROPERTY);
        Bitmap bitmap = null;
        if (path != null) {
            try (InputStream in = new FileInputStream(path)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                bitmap = null;
            }
        }
        if (bitmap == null) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();

        byte[] data = new byte[width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2)];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            int alpha = (pixel >>> 24) & 0xff;
            int luminance = (((pixel >> 16) & 0xff) + 2 * ((pixel >> 8) & 0xff) + (pixel & 0xff)) >> 2;
            data[i] = (byte) ((luminance * alpha + 255 * (255 - alpha)) / 255);
        }
        Arrays.fill(data, width * height, data.length, (byte) 128);
        frame = data;
        size = new Size(width, height);
        return true;
    }

    /**
     * Hands one preview frame to the listener on the main thread, as a one-shot preview callback
     * does. Does nothing while the camera is closed.
     */
    public void requestPreviewFrame(final PreviewFrameShotListener listener) {
        if (frame == null) {
            return;
        }
        final byte[] data = frame;
        final Size frameSize = size;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPreviewFrame(data, frameSize);
            }
        });
    }

    /**
     * Closes the camera; frames not yet handed on are dropped.
     */
    public void close() {
        handler.removeCallbacksAndMessages(null);
        frame = null;
        size = null;
    }
}
