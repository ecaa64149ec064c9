// Stand-in for com.baidu.ocr.ui.camera.CameraActivity (Baidu OCR UI), which no registry serves.
// Written from the app's callers. There is no camera here: the picture is the file named by the
// system property "kdff.ocr.image"; its OCR sidecar (same name plus ".json", see OCR) is copied
// along with it.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * "Takes" a card picture: copies the given image to the output path from the intent and finishes
 * with RESULT_OK and the requested content type, or with RESULT_CANCELED when there is no image.
 */
public class CameraActivity extends Activity {
    private static final String TAG = "OcrCameraStandIn";
    private static final String IMAGE_PROPERTY = "kdff.ocr.image";

    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String CONTENT_TYPE_BANK_CARD = "bankCard";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String outputPath = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        String contentType = getIntent().getStringExtra(KEY_CONTENT_TYPE);
        String imagePath = System.getProperty(IMAGE_PROPERTY);
        if (outputPath == null || imagePath == null || !new File(imagePath).isFile()) {
            Log.w(TAG, "no picture: " + IMAGE_PROPERTY + "=" + imagePath + ", output=" + outputPath);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            copy(new File(imagePath), new File(outputPath));
            File sidecar = new File(imagePath + ".json");
            File outputSidecar = new File(outputPath + ".json");
            if (sidecar.isFile()) {
                copy(sidecar, outputSidecar);
            } else {
                outputSidecar.delete();
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot copy " + imagePath + " to " + outputPath, e);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent data = new Intent();
        data.putExtra(KEY_CONTENT_TYPE, contentType);
        setResult(RESULT_OK, data);
        finish();
    }

    private static void copy(File from, File to) throws IOException {
        File dir = to.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
