/*
 * Downloads one file over HTTP while showing its progress, then hands it to the system package
 * installer. onStart begins download once per dialog, and OkHttp streams the body to disk on its
 * own thread. showProgress and onFinished switch back to the activity's UI thread, where
 * onFinished shows a failure toast or calls install. The call field marks that a download has
 * begun.
 */
package com.kj.kdff.app.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.ToastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Progress dialog of the app update: once shown it downloads the APK at url into the app's
 * external download folder, then closes and opens the system installer for it. A failed download
 * closes the dialog with a toast.
 */
public class DownloadFileDialog extends Dialog {

    /**
     * Must equal the authority of a FileProvider registered for the app, or getUriForFile throws
     * IllegalArgumentException.
     */
    private static final String FILE_PROVIDER = "com.kj.kdff.app.fileprovider";

    private final Activity activity;
    private final String url;
    private final String fileName;

    private ProgressBar progressBar;
    private TextView percentTxt;
    private Call call;

    /**
     * @param fileName name of the saved APK; empty gives "kdff.apk"
     */
    public DownloadFileDialog(Activity activity, String url, String fileName) {
        super(activity);
        this.activity = activity;
        this.url = url;
        // Both null and "" fall back to the default name.
        this.fileName = TextUtils.isEmpty(fileName) ? "kdff.apk" : fileName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download_file);
        progressBar = (ProgressBar) findViewById(R.id.downloadProgress);
        percentTxt = (TextView) findViewById(R.id.downloadPercentTxt);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again each time the dialog is shown; the non-null call keeps a second
        // download from starting.
        if (call == null) {
            download();
        }
    }

    private void download() {
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files folder is used then.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        final File file = new File(dir, fileName);
        // A fresh client is used here, not the shared okhttputils one, so the "auth" header
        // interceptor is not applied to this request.
        call = new OkHttpClient().newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CommUtils.log(e);
                onFinished(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status is turned into an IOException so that it takes the same
                    // failure path as a read error.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length; then the bar never
                    // moves, but the download still completes.
                    long total = response.body().contentLength();
                    long done = 0;
                    // try-with-resources closes both streams before onFinished runs, so the
                    // installer sees a complete file.
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            if (total > 0) {
                                // Multiplying before dividing keeps the percentage exact in long
                                // arithmetic: 2,500,000 of 10,000,000 bytes gives 250,000,000 /
                                // 10,000,000 = 25, while dividing first would give 0 until the
                                // end.
                                showProgress((int) (done * 100 / total));
                            }
                        }
                    }
                    onFinished(file);
                } catch (IOException e) {
                    CommUtils.log(e);
                    // A partly written file stays on disk; the next download with the same name
                    // overwrites it.
                    onFinished(null);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void showProgress(final int percent) {
        // One post is made per 8 KB chunk, because the views may only be touched on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(percent);
                percentTxt.setText(percent + "%");
            }
        });
    }

    /**
     * file is the downloaded APK, or null when the download failed.
     */
    private void onFinished(final File file) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The user may already have closed the dialog; the installer is still opened in
                // that case.
                if (isShowing()) {
                    dismiss();
                }
                if (file == null) {
                    ToastManager.makeToast(activity, activity.getString(R.string.download_apk_failed));
                } else {
                    install(file);
                }
            }
        });
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK starts the installer in its own task, apart from the activity's stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
