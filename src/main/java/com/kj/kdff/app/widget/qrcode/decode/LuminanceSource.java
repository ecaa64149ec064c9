/*
 * Lets zxing read a frame's greyscale bytes a row at a time or all at once, and turns them into an
 * opaque grey Bitmap; only the first width*height bytes are ever read.
 */
package com.kj.kdff.app.widget.qrcode.decode;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * The luminance of a whole NV21 preview frame, read by zxing from its leading Y plane.
 */
public class LuminanceSource extends com.google.zxing.LuminanceSource {

    private final byte[] yuvData;

    public LuminanceSource(byte[] yuvData, int width, int height) {
        super(width, height);
        this.yuvData = yuvData;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        // A caller's buffer is reused when it is long enough, and any bytes past width are left as
        // they were.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // Row y starts at byte y*width, so row 2 of a 640-wide frame starts at byte 1280.
        System.arraycopy(yuvData, y * width, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        // Returns a copy cut to width*height, so any bytes past the Y plane are dropped and
        // changes to it do not reach yuvData.
        return Arrays.copyOf(yuvData, getWidth() * getHeight());
    }

    /**
     * The frame as a greyscale picture.
     */
    public Bitmap renderGreyscaleBitmap() {
        int width = getWidth();
        int height = getHeight();
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int grey = yuvData[i] & 0xff;
            // Masking with 0xff keeps grey in 0..255, and multiplying by 0x010101 copies it into
            // red, green and blue, so 0x80 gives 0xFF808080.
            pixels[i] = 0xFF000000 | (grey * 0x00010101);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
