package com.kj.kdff.app.widget.qrcode;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

/**
 * Scans a customer's order QR code; like CaptureActivity, but reads QR codes only.
 */
public class QrcodeCaptureActivity extends CaptureActivity {

    @Override
    protected void initView() {
        super.initView();
        setTitle("扫描二维码");
    }

    @Override
    protected Collection<BarcodeFormat> getDecodeFormats() {
        return EnumSet.of(BarcodeFormat.QR_CODE);
    }
}
