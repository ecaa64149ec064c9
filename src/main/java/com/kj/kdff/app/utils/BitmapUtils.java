package com.kj.kdff.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scaling, compressing and saving of photos and pictures.
 */
public class BitmapUtils {

    /**
     * Upper size of a compressed upload picture, in KB.
     */
    private static final int MAX_UPLOAD_KB = 100;

    private BitmapUtils() {
    }

    /**
     * Decodes the picture at srcPath scaled down by a whole factor so that it roughly fits
     * maxHeight x maxWidth (e.g. a 3000x4000 photo into 480x800 is decoded at 1/5 size).
     */
    public static Bitmap getimage(String srcPath, float maxHeight, float maxWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int scale = 1;
        if (width > height && width > maxWidth) {
            scale = (int) (width / maxWidth);
        } else if (width <= height && height > maxHeight) {
            scale = (int) (height / maxHeight);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(scale, 1);
        return BitmapFactory.decodeFile(srcPath, options);
    }

    /**
     * Writes image as a JPEG of at most about 100 KB, lowering the quality step by step, to
     * &lt;name&gt;.jpg in the app's file folder (FileUtils.getSaveFilePath()), and returns that file.
     * The same name overwrites the previous picture. If the file could not be written, a partial
     * file is removed, so the returned file does not exist and an upload of it fails.
     */
    public static File compressImage(Bitmap image, String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > MAX_UPLOAD_KB && quality > 10) {
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        String dir = FileUtils.getSaveFilePath();
        FileUtils.createDirectory(dir);
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.writeTo(fos);
        } catch (IOException e) {
            CommUtils.log(e);
            file.delete();
        }
        return file;
    }

    /**
     * Adds the bitmap to the phone's picture gallery under the given title.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String fileName) {
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, fileName, null);
    }
}
