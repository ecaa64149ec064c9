/*
 * Routes every uncaught exception through one process-wide handler. getInstance lazily creates the
 * singleton, init stores the context and application that saveCrashInfo later reads, remembers the
 * handler it replaces and installs itself, and uncaughtException then logs, writes the report and
 * delegates, in that order.
 */
package com.kj.kdff.app.exception;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Crash handler installed from POSApplication.onCreate. An uncaught exception is logged, written
 * with the app version and device model to files/crash/crash-yyyyMMdd-HHmmss.txt, and then passed
 * to the handler that was the default before init, which ends the process as usual.
 */
public class AppException implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "AppException";

    private static AppException instance;

    private Context context;
    private Application application;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private AppException() {
    }

    /**
     * Synchronized so that two threads asking at the same time still share a single instance.
     */
    public static synchronized AppException getInstance() {
        if (instance == null) {
            instance = new AppException();
        }
        return instance;
    }

    public void init(Context context, Application application) {
        this.context = context;
        this.application = application;
        // The previous handler must be read before setting this one; in the other order it would
        // be this object, and delegating to it would recurse forever.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
        // A failure while writing the report is only logged, so the delegation below still runs
        // and the process still ends.
        try {
            saveCrashInfo(ex);
        } catch (Exception e) {
            Log.e(TAG, "saving crash info failed", e);
        }
        // With no earlier handler, nothing else would end the process, so it is killed here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private void saveCrashInfo(Throwable ex) throws Exception {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // A lookup failure here throws out of saveCrashInfo into the catch in uncaughtException.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        printWriter.println("versionName=" + info.versionName);
        printWriter.println("versionCode=" + info.versionCode);
        printWriter.println("model=" + Build.MODEL);
        printWriter.println("sdk=" + Build.VERSION.SDK_INT);
        // The stack trace follows the four header lines, and close() flushes everything into
        // writer.
        ex.printStackTrace(printWriter);
        printWriter.close();

        File dir = new File(application.getFilesDir(), "crash");
        // If the folder is missing and cannot be made, the report is dropped, but the crash is
        // still handled.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The name has one-second resolution, so a second crash in the same second overwrites the
        // first report.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        FileOutputStream out = new FileOutputStream(new File(dir, "crash-" + time + ".txt"));
        try {
            // The stream is closed even when the write fails; the IOException still reaches
            // uncaughtException.
            out.write(writer.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
