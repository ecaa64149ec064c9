package com.kj.kdff.app.utils;

import android.content.Context;

import java.io.File;

/**
 * The file the Baidu OCR camera writes its picture to. Every call gives the same file, so the path
 * handed to the camera and the path read back afterwards match.
 */
public class FileUtil {

    private FileUtil() {
    }

    public static File getSaveFile(Context context) {
        return new File(context.getApplicationContext().getFilesDir(), "pic.jpg");
    }
}
