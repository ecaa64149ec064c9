package com.kj.kdff.app.widget.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.qrcode.camera.CameraManager;
import com.kj.kdff.app.widget.qrcode.camera.PreviewFrameShotListener;
import com.kj.kdff.app.widget.qrcode.camera.Size;
import com.kj.kdff.app.widget.qrcode.decode.DecodeListener;
import com.kj.kdff.app.widget.qrcode.decode.FrameDecoder;
import com.kj.kdff.app.widget.qrcode.decode.LuminanceSource;

import java.util.Collection;
import java.util.EnumSet;

/**
 * Scans a waybill barcode or a QR code with the camera while the screen is shown. The first code
 * read is returned to the caller as RESULT_OK with the text under the extra "result".
 */
public class CaptureActivity extends BaseActivity implements PreviewFrameShotListener, DecodeListener {

    /**
     * Pause before the next frame when a frame held no code.
     */
    private static final long NEXT_FRAME_DELAY = 300;

    private final Handler handler = new Handler();
    private CameraManager cameraManager;
    private FrameDecoder decoder;
    private boolean previewing;

    private final Runnable requestFrame = new Runnable() {
        @Override
        public void run() {
            if (previewing) {
                cameraManager.requestPreviewFrame(CaptureActivity.this);
            }
        }
    };

    @Override
    protected int setContentViewId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initView() {
        setTitle("扫一扫");
        cameraManager = new CameraManager();
    }

    /**
     * The kinds of code read: the waybill barcodes and QR codes.
     */
    protected Collection<BarcodeFormat> getDecodeFormats() {
        return EnumSet.of(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                BarcodeFormat.CODABAR, BarcodeFormat.ITF, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.QR_CODE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        decoder = new FrameDecoder(getDecodeFormats(), this);
        if (cameraManager.open()) {
            previewing = true;
            cameraManager.requestPreviewFrame(this);
        } else {
            ToastManager.makeToast(this, "无法打开相机");
        }
    }

    @Override
    protected void onPause() {
        previewing = false;
        handler.removeCallbacks(requestFrame);
        cameraManager.close();
        decoder.quit();
        super.onPause();
    }

    @Override
    public void onPreviewFrame(byte[] data, Size imageSize) {
        if (previewing) {
            decoder.decode(data, imageSize);
        }
    }

    @Override
    public void onDecodeFailed(LuminanceSource source) {
        requestNextFrame(NEXT_FRAME_DELAY);
    }

    @Override
    public void onDecodeSuccess(Result rawResult, LuminanceSource source, Bitmap bm) {
        onScanned(rawResult.getText());
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        // There is no viewfinder to mark candidate points on.
    }

    /**
     * Asks the camera for another frame after the delay, while the preview runs.
     */
    protected void requestNextFrame(long delay) {
        if (previewing) {
            handler.postDelayed(requestFrame, delay);
        }
    }

    /**
     * A code was read: return it to the caller under "result" and close.
     */
    protected void onScanned(String text) {
        Intent intent = new Intent();
        intent.putExtra("result", text);
        setResult(RESULT_OK, intent);
        finish();
    }
}
