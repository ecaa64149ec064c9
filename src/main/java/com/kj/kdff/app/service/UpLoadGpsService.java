/*
 * Keeps a repeating locate-and-upload cycle running in a foreground service. onStartCommand
 * (re)starts locateTask on the Handler, and each run asks BaiDuLocationUtil for one fix and
 * schedules the next one. A successful fix reaches the listener created in onCreate, which passes
 * it to upload. onDestroy cancels the schedule and any fix still in progress.
 */
package com.kj.kdff.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.kj.kdff.app.R;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.location.BaiDuLocationUtil;
import com.kj.kdff.app.utils.CommUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Foreground service that, while the courier is logged in, takes a Baidu position fix once a minute
 * and posts it to ApiConfig.uploadGps as form fields Longitude and Latitude (BD09LL). The server
 * shows the last one as the courier's current position (ApiConfig.Current). Stopped on logout.
 */
public class UpLoadGpsService extends Service {

    private static final long UPLOAD_INTERVAL_MILLIS = 60 * 1000;
    /**
     * A fixed id means that repeated startForeground calls update one notification instead of
     * adding more.
     */
    private static final int NOTIFICATION_ID = 1072;
    private static final String CHANNEL_ID = "upload_gps";

    /**
     * Created on the service's main thread, so locateTask and its rescheduling run on the main
     * looper.
     */
    private final Handler handler = new Handler();
    private BaiDuLocationUtil locationUtil;

    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            locationUtil.startLocation();
            // The next run is scheduled a minute after this fix starts, whatever its result; a
            // failed fix simply leaves that minute without an upload.
            handler.postDelayed(this, UPLOAD_INTERVAL_MILLIS);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        locationUtil = new BaiDuLocationUtil(this, new BaiDuLocationUtil.BaiDuAddressListener() {
            @Override
            public void success(String longitude, String latitude, String radius) {
                upload(longitude, latitude);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This is called on every start command; with the same id, the ongoing notification is
        // replaced rather than duplicated.
        startForeground(NOTIFICATION_ID, buildNotification());
        // Removing the pending run first keeps repeated start commands from stacking parallel
        // loops, which would multiply the uploads per minute.
        handler.removeCallbacks(locateTask);
        handler.post(locateTask);
        // After a kill, START_STICKY restarts the service with a null intent; the intent is not
        // read, so the loop simply resumes.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The schedule is cancelled before the location client is stopped, so no new fix can start
        // after the stop.
        handler.removeCallbacks(locateTask);
        locationUtil.stopLocation();
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Skipped while offline, so no failure toast is raised every minute.
     */
    private void upload(String longitude, String latitude) {
        if (!CommUtils.isNetworkAvailable(this)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("Longitude", longitude);
        map.put("Latitude", latitude);
        HttpCommom.processCommom(this, false, ApiConfig.uploadGps, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                CommUtils.log(UpLoadGpsService.class.getSimpleName(), "位置已上传");
            }

            @Override
            public void onFailed(String result) {
                CommUtils.log(UpLoadGpsService.class.getSimpleName(), "位置上传失败:" + result);
            }
        });
    }

    private Notification buildNotification() {
        // Notification channels exist only from Android 8; on older versions NotificationCompat
        // ignores CHANNEL_ID. IMPORTANCE_LOW shows the notification without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.upload_gps_channel), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.upload_gps_running))
                .setOngoing(true)
                .build();
    }
}
