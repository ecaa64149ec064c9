package com.kj.kdff.app.httputils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads a picture from a URL in the background. The downloaded bytes are kept in a memory cache
 * shared by all loaders, and every call decodes its own Bitmap from them, so a caller may recycle
 * the bitmap it got without harming other screens. The result is delivered to ImageCallBack on
 * the main thread, with a null bitmap when loading fails.
 */
public class AsyncBitmapLoader {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final LruCache<String, byte[]> CACHE =
            new LruCache<String, byte[]>((int) (Runtime.getRuntime().maxMemory() / 16)) {
                @Override
                protected int sizeOf(String key, byte[] value) {
                    return value.length;
                }
            };

    public interface ImageCallBack {
        void imageLoad(ImageView imageView, Bitmap bitmap);
    }

    /**
     * Call on the main thread. A picture already in the cache is returned at once, and the callback
     * gets it straight away too. Otherwise null is returned and the callback runs once loading ends.
     *
     * @param reload true to skip the cache and load the picture again
     */
    public Bitmap loadBitmap(final ImageView imageView, boolean reload, final String imageURL, final ImageCallBack imageCallBack) {
        if (!reload && imageURL != null) {
            byte[] cached = CACHE.get(imageURL);
            if (cached != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(cached, 0, cached.length);
                imageCallBack.imageLoad(imageView, bitmap);
                return bitmap;
            }
        }
        HttpUrl url = imageURL == null ? null : HttpUrl.parse(imageURL);
        if (url == null) {
            deliver(imageView, null, imageCallBack);
            return null;
        }
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(imageView, null, imageCallBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Bitmap bitmap = null;
                try {
                    if (response.isSuccessful()) {
                        byte[] bytes = response.body().bytes();
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (bitmap != null) {
                            CACHE.put(imageURL, bytes);
                        }
                    }
                } catch (IOException e) {
                    bitmap = null;
                } finally {
                    response.close();
                }
                deliver(imageView, bitmap, imageCallBack);
            }
        });
        return null;
    }

    private static void deliver(final ImageView imageView, final Bitmap bitmap, final ImageCallBack imageCallBack) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                imageCallBack.imageLoad(imageView, bitmap);
            }
        });
    }
}
