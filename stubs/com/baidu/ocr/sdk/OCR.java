// Stand-in for com.baidu.ocr.sdk.OCR (Baidu OCR SDK), which no registry serves. Written from the
// app's callers. The recognition service cannot be reached here, so the fields are not read from
// the picture: they are taken from what the user supplies beside it, as JSON, either in a sidecar
// file named after the picture plus ".json" (pic.jpg -> pic.jpg.json) or, without one, in the
// system property "kdff.ocr.result". Keys: ID card "name", "idNumber", "signDate", "expiryDate";
// bank card "bankCardNumber", "bankName". With neither, or without the picture, the call reports
// an error.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.Word;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Entry point of the OCR calls. initAccessToken must succeed before recognising. Results and
 * errors reach the listener on the main thread.
 */
public class OCR {
    private static final String RESULT_PROPERTY = "kdff.ocr.result";

    private static volatile OCR sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile AccessToken accessToken;

    private OCR() {
    }

    public static OCR getInstance(Context context) {
        if (sInstance == null) {
            synchronized (OCR.class) {
                if (sInstance == null) {
                    sInstance = new OCR();
                }
            }
        }
        return sInstance;
    }

    /** Issues a local token (licence mode needs no server here) and reports it. */
    public void initAccessToken(final OnResultListener<AccessToken> listener, Context context) {
        if (accessToken == null) {
            accessToken = new AccessToken(UUID.randomUUID().toString());
        }
        final AccessToken token = accessToken;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(token);
            }
        });
    }

    public void recognizeIDCard(final IDCardParams params, final OnResultListener<IDCardResult> listener) {
        run(listener, new Recognizer<IDCardResult>() {
            @Override
            public IDCardResult recognize() throws OCRError {
                JSONObject fields = readFields(params.getImageFile());
                if ("back".equals(params.getIdCardSide())) {
                    return new IDCardResult(null, null, word(fields, "signDate"), word(fields, "expiryDate"));
                }
                return new IDCardResult(word(fields, "name"), word(fields, "idNumber"), null, null);
            }
        });
    }

    public void recognizeBankCard(final BankCardParams params, final OnResultListener<BankCardResult> listener) {
        run(listener, new Recognizer<BankCardResult>() {
            @Override
            public BankCardResult recognize() throws OCRError {
                JSONObject fields = readFields(params.getImageFile());
                return new BankCardResult(fields.optString("bankCardNumber", null), fields.optString("bankName", null));
            }
        });
    }

    private interface Recognizer<T> {
        T recognize() throws OCRError;
    }

    /** Runs the recognition off the main thread and reports its outcome on the main thread. */
    private <T> void run(final OnResultListener<T> listener, final Recognizer<T> recognizer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (accessToken == null) {
                        throw new OCRError("access token is null, call initAccessToken first");
                    }
                    final T result = recognizer.recognize();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(result);
                        }
                    });
                } catch (final OCRError error) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(error);
                        }
                    });
                }
            }
        }, "ocr-standin").start();
    }

    private static Word word(JSONObject fields, String key) {
        String value = fields.optString(key, null);
        return value == null ? null : new Word(value);
    }

    /** The user-supplied fields for the picture: its sidecar file, else the system property. */
    private static JSONObject readFields(File image) throws OCRError {
        if (image == null || !image.isFile()) {
            throw new OCRError("image file not found: " + image);
        }
        String json;
        File sidecar = new File(image.getPath() + ".json");
        if (sidecar.isFile()) {
            try {
                json = readText(sidecar);
            } catch (IOException e) {
                throw new OCRError("cannot read " + sidecar, e);
            }
        } else {
            json = System.getProperty(RESULT_PROPERTY);
        }
        if (json == null) {
            throw new OCRError("no recognition result: neither " + sidecar + " nor " + RESULT_PROPERTY);
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new OCRError("recognition result is not a JSON object", e);
        }
    }

    private static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
