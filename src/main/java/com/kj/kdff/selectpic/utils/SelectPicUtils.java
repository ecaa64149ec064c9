package com.kj.kdff.selectpic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.kj.kdff.selectpic.bean.PicBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * File and bitmap helpers of the picture picker: cache directory, recursive delete, downsampled
 * decoding with EXIF rotation, and the compressed copies made for upload.
 */
public class SelectPicUtils {

    /**
     * Longest side, in pixels, of the copies made for upload.
     */
    private static final int UPLOAD_MAX_SIZE = 1280;
    private static final int UPLOAD_QUALITY = 80;

    /**
     * The app's external cache directory, or its internal cache directory when no external
     * storage is mounted.
     */
    public static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * Deletes a file, or a directory with everything in it. A missing path is ignored.
     */
    public static void deleteDir(String path) {
        if (path == null) return;
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Decodes the image at path scaled down (by a power of two) to about width x height and turned
     * upright according to its EXIF orientation. Returns null when the file cannot be decoded.
     */
    public static Bitmap compressBitmapAndRotate(String path, int width, int height) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        int degree = readDegree(path);
        // A picture stored sideways is compared with the target size as it will be shown.
        int srcWidth = (degree == 90 || degree == 270) ? options.outHeight : options.outWidth;
        int srcHeight = (degree == 90 || degree == 270) ? options.outWidth : options.outHeight;
        int sampleSize = 1;
        while (width > 0 && height > 0
                && srcWidth / (sampleSize * 2) >= width && srcHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
        if (bitmap == null || degree == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) bitmap.recycle();
        return rotated;
    }

    /**
     * The turn in degrees (0, 90, 180 or 270) that the EXIF orientation of the picture at path asks
     * for; 0 when it has none or cannot be read.
     */
    public static int readDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Shows the image at path in the view, decoded for the given size.
     */
    public static void setImageBitmap(String path, ImageView imageView, int width, int height) {
        imageView.setImageBitmap(compressBitmapAndRotate(path, width, height));
    }

    /**
     * One PicBean per path, in order; null for a null list.
     */
    public static List<PicBean> pathsToPicBeans(List<String> paths) {
        if (paths == null) return null;
        List<PicBean> beans = new ArrayList<>();
        for (String path : paths) {
            PicBean bean = new PicBean();
            bean.setPath(path);
            beans.add(bean);
        }
        return beans;
    }

    public static List<String> picBeansToPaths(List<PicBean> beans) {
        List<String> paths = new ArrayList<>();
        for (PicBean bean : beans) {
            paths.add(bean.getPath());
        }
        return paths;
    }

    /**
     * Writes an upright JPEG copy of each image, at most UPLOAD_MAX_SIZE on its longer side, into
     * uploadDir and returns the copies in order. Images that cannot be decoded are left out.
     */
    public static File[] getUploadFiles(List<String> paths, String uploadDir) throws IOException {
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            File file = compressForUpload(path, uploadDir);
            if (file != null) files.add(file);
        }
        return files.toArray(new File[files.size()]);
    }

    /**
     * As getUploadFiles, returning the absolute paths of the copies.
     */
    public static List<String> getUploadPaths(List<String> paths, String uploadDir) throws IOException {
        List<String> result = new ArrayList<>();
        for (File file : getUploadFiles(paths, uploadDir)) {
            result.add(file.getAbsolutePath());
        }
        return result;
    }

    /**
     * Upload copies of the chosen pictures (background 0) of a slot grid. Each returned bean keeps
     * the id of its slot and points at the copy; placeholders and undecodable images are left out.
     */
    public static List<PicBean> getUploadPicBeans(List<PicBean> beans, String uploadDir) throws IOException {
        List<PicBean> result = new ArrayList<>();
        for (PicBean bean : beans) {
            if (bean.getBackground() != 0) continue;
            File file = compressForUpload(bean.getPath(), uploadDir);
            if (file == null) continue;
            PicBean copy = new PicBean();
            copy.setId(bean.getId());
            copy.setPath(file.getAbsolutePath());
            result.add(copy);
        }
        return result;
    }

    private static File compressForUpload(String path, String uploadDir) throws IOException {
        Bitmap bitmap = compressBitmapAndRotate(path, UPLOAD_MAX_SIZE, UPLOAD_MAX_SIZE);
        if (bitmap == null) return null;
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > UPLOAD_MAX_SIZE) {
            float scale = (float) UPLOAD_MAX_SIZE / longer;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap) bitmap.recycle();
            bitmap = scaled;
        }
        File dir = new File(uploadDir);
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, UUID.randomUUID().toString() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, UPLOAD_QUALITY, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return file;
    }
}
