/*
 * Turns a picture address into a Bitmap, either by decoding an inline base64 payload at once or by
 * handing a web address to AsyncBitmapLoader, then passes it to save, which stores it and shows
 * one toast for success or failure.
 */
package com.kj.kdff.app.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.kj.kdff.app.httputils.AsyncBitmapLoader;

/**
 * Saves a picture of a web page (a http(s) address or an inline "data:image/...;base64," address)
 * into the phone's gallery and tells the user how it went.
 */
public class DonwloadSaveImg {

    private DonwloadSaveImg() {
    }

    public static void donwloadImg(final Activity activity, String url) {
        // The payload is everything after the first comma; with no comma, indexOf gives -1 and the
        // whole text is decoded.
        if (url != null && url.startsWith("data:")) {
            byte[] bytes = Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT);
            save(activity, BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            return;
        }
        new AsyncBitmapLoader().loadBitmap(null, false, url, new AsyncBitmapLoader.ImageCallBack() {
            @Override
            public void imageLoad(ImageView imageView, Bitmap bitmap) {
                save(activity, bitmap);
            }
        });
    }

    private static void save(Activity activity, Bitmap bitmap) {
        // A null bitmap, from a failed load or from bytes that do not decode as an image, reports
        // failure.
        if (bitmap == null) {
            ToastManager.makeToast(activity, "图片保存失败");
            return;
        }
        String path = BitmapUtils.saveBitmap(activity, bitmap, "kdff_" + System.currentTimeMillis() + ".jpg");
        if (TextUtils.isEmpty(path)) {
            ToastManager.makeToast(activity, "图片保存失败");
            return;
        }
        ToastManager.makeToast(activity, "图片已保存到相册");
    }
}
