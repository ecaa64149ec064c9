/*
 * Frames posted by decode queue on one HandlerThread, so a single MultiFormatReader, used only on
 * that thread, decodes them in order. Each outcome is posted back to the main looper and dropped
 * there once quit has run. quit ends the thread, so each scanning session needs a new
 * FrameDecoder.
 */
package com.kj.kdff.app.widget.qrcode.decode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.kj.kdff.app.widget.qrcode.camera.Size;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes preview frames with zxing's MultiFormatReader on a worker thread, one at a time, and
 * reports each outcome to the DecodeListener on the main thread until {@link #quit()}.
 */
public class FrameDecoder {

    private final MultiFormatReader reader = new MultiFormatReader();
    private final DecodeListener listener;
    private final HandlerThread thread = new HandlerThread("FrameDecoder");
    private final Handler decodeHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean running = true;

    public FrameDecoder(Collection<BarcodeFormat> formats, DecodeListener listener) {
        this.listener = listener;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // The listener also receives candidate points, called on the worker thread while a frame
        // decodes.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, listener);
        reader.setHints(hints);
        thread.start();
        // getLooper waits until the started thread has its looper, so start must come first.
        decodeHandler = new Handler(thread.getLooper());
    }

    public void decode(final byte[] data, final Size size) {
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final LuminanceSource source = new LuminanceSource(data, size.width, size.height);
                Result result = null;
                try {
                    result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException e) {
                    // No code in this frame.
                } finally {
                    // Resets the reader after every attempt, hit or miss, so the next frame starts
                    // fresh.
                    reader.reset();
                }
                final Result rawResult = result;
                // The greyscale bitmap is rendered only for a hit, and on the worker thread.
                final Bitmap bitmap = rawResult == null ? null : source.renderGreyscaleBitmap();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread at delivery, so an outcome posted just before
                        // quit is still suppressed.
                        if (!running) {
                            return;
                        }
                        if (rawResult != null) {
                            listener.onDecodeSuccess(rawResult, source, bitmap);
                        } else {
                            listener.onDecodeFailed(source);
                        }
                    }
                });
            }
        });
    }

    /**
     * Stops decoding; outcomes not yet reported are dropped.
     */
    public void quit() {
        running = false;
        // Discards queued frames not yet started; a decode already running finishes, and its
        // outcome is stopped by running or by the removal below.
        thread.quit();
        mainHandler.removeCallbacksAndMessages(null);
    }
}
