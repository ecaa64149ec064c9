package com.kj.kdff.app.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.kj.kdff.app.entity.StatEntity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Completes log entries (StatEntity) for PrintLogUploadRequest with the device and app details,
 * and turns exceptions into text for them.
 */
public class StatUtils {

    private StatUtils() {
    }

    /**
     * Fills in android id, app version, phone model, system version and upload time, and the
     * logged-in phone number when the caller left it empty. Returns the same entity.
     */
    public static StatEntity getStatEntity(Context context, StatEntity entity) {
        entity.setAndroid_id(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        entity.setApp_version(VersionUtils.getVersionName(context));
        entity.setPhone_model(SystemUtil.getSystemModel());
        entity.setSystem_version(SystemUtil.getSystemVersion());
        entity.setUpload_time(DateUtil.showDate());
        if (TextUtils.isEmpty(entity.getPhone())) {
            entity.setPhone(MyDataUtils.tel);
        }
        return entity;
    }

    /**
     * The full stack trace, causes included, as printed by printStackTrace.
     */
    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }
}
