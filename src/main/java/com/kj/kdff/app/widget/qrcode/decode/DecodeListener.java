/*
 * Receives the outcome of a decode attempt: failure with its luminance source, or success with the
 * ZXing result, source and bitmap.
 */
package com.kj.kdff.app.widget.qrcode.decode;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;

public interface DecodeListener extends ResultPointCallback{
    public void onDecodeFailed(LuminanceSource source);

    public void onDecodeSuccess(Result rawResult, LuminanceSource source, Bitmap bm);
}
