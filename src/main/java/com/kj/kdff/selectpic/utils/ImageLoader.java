/*
 * Loads one image into an ImageView on a background thread while a rotating loading view spins. A
 * remote image is downloaded to a temp file first. showImage stores its arguments in fields,
 * starts the animation and runs a MyAsyncTask, which reads those same fields on the worker thread.
 * In remote mode the body of an HTTP GET is written to the temp file, path is pointed at that
 * file, and the bitmap is decoded scaled to the given size. Local mode decodes path directly.
 * onPostExecute sets any bitmap, removes the temp file and stops the animation.
 */
package com.kj.kdff.selectpic.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步网络请求加载图片
 */
public class ImageLoader {
    /**
     * path starts as the source URL or local file path; after a download it is overwritten with
     * the temp file's absolute path.
     */
    private String path,temp_downloaded;
    private ImageView image;
    private View loading;
    /**
     * Target size handed to SelectPicUtils.compressBitmapAndRotate when decoding.
     */
    private int showWidth,showHeight;
    private boolean isLocal = false;

    /**
     * 必须是在主线程中调用
     * @param image
     * @param loading 加载中动画
     * @param temp_downloaded
     * @param path
     * @param showWidth
     * @param showHeight
     * @param isLocal
     */
    public void showImage(ImageView image, View loading, String temp_downloaded, String path, int showWidth, int showHeight, boolean isLocal){
        // Every field must be set before execute(), because doInBackground reads them on the
        // worker thread.
        this.isLocal = isLocal;
        this.image = image;
        this.loading = loading;
        this.temp_downloaded = temp_downloaded;
        this.path = path;
        this.showHeight = showHeight;
        this.showWidth = showWidth;
        // The animation starts on the calling thread, which the javadoc requires to be the main
        // thread.
        startAnim(this.loading);
        new MyAsyncTask().execute();
    }

    /**
     * 启动加载动画
     * @param loading_iv
     */
    private void startAnim(View loading_iv){
        if(loading_iv != null){
            // Pivots of 0.5 RELATIVE_TO_SELF spin the view around its own centre, one linear turn
            // every 600 ms, repeating until endAnim clears it.
            RotateAnimation rotateAnim = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
            rotateAnim.setRepeatCount(Animation.INFINITE);
            rotateAnim.setDuration(600);
            rotateAnim.setInterpolator(new LinearInterpolator());
            loading_iv.startAnimation(rotateAnim);
        }
    }

    /**
     * 结束加载动画
     * @param loading_iv
     */
    public void endAnim(View loading_iv){
        if(loading_iv != null){
            loading_iv.clearAnimation();
            // After clearing the animation the spinner is set to GONE so it no longer takes up
            // layout space.
            loading_iv.setVisibility(View.GONE);
        }
    }

    /**
     * Does the network and file I/O off the main thread; the Bitmap it returns reaches
     * onPostExecute on the main thread.
     */
    private class MyAsyncTask extends AsyncTask<Void, Void, Bitmap>{

        @SuppressLint("NewApi")
        @Override
        protected Bitmap doInBackground(Void... params) {
            if(!isLocal){
                try {
                    File saveFile = new File(temp_downloaded);
                    // Missing parent directories are created so the FileOutputStream below can
                    // open the file.
                    if(saveFile.getParentFile() == null || !saveFile.getParentFile().exists()) {
                        saveFile.getParentFile().mkdirs();
                    }
                    URL url  = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setUseCaches(true);
                    // The output file is opened before the response code is checked, so it exists
                    // even when the server answers with something other than 200.
                    OutputStream out = new FileOutputStream(saveFile);
                    try {
                        if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream in = conn.getInputStream();
                            // Copies the body in 1024-byte chunks until read returns -1 at end of
                            // stream.
                            byte[] buf = new byte[1024];
                            int len = 0;
                            if(in != null){
                                try {
                                    while((len = in.read(buf)) > 0){
                                        out.write(buf,0,len);
                                    }
                                } finally {
                                    in.close();
                                }
                            }
                        }
                    } finally {
                        // Runs whether or not the copy threw, so the stream is closed and the
                        // connection released in every case.
                        out.close();
                        conn.disconnect();
                    }
                    if(saveFile.exists()){
                        path = saveFile.getAbsolutePath();
                        return SelectPicUtils.compressBitmapAndRotate(path,showWidth,showHeight);
                    }
                } catch (Exception e) {
                    // Any exception falls through to return null, so no bitmap is set but
                    // onPostExecute still cleans up and stops the spinner.
                    e.printStackTrace();
                }
            }else{
                if(new File(path).exists()){
                    return SelectPicUtils.compressBitmapAndRotate(path,showWidth,showHeight);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {//在主线程中，可以用于刷新ui
            if(result != null) {
                image.setImageBitmap(result);
            }
            // Runs in both modes and also when result is null.
            SelectPicUtils.deleteDir(temp_downloaded);//删除临时下载文件
            endAnim(loading);
        }
    }
}
