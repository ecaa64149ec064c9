// Stand-in for com.tencent.stat.StatService (Tencent MTA analytics), which no registry serves.
// Written from the app's callers (statistics/StatisticsSdk). Nothing is sent anywhere: events are
// kept in memory (see getRecordedEvents) and logged when StatConfig debug is on.
package com.tencent.stat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Records the analytics events of the app: custom key-value events and, once the lifecycle
 * callbacks are registered, page starts and ends of every activity.
 */
public class StatService {
    private static final String TAG = "MTAStandIn";

    private static final List<String> events = new ArrayList<String>();

    public static boolean startStatService(Context context, String appKey, String sdkVersion) {
        record("start appKey=" + appKey + " sdk=" + sdkVersion);
        return true;
    }

    /** Records "page_start"/"page_end" events named after each activity's class. */
    public static void registerActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                record("page_start " + activity.getClass().getName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                record("page_end " + activity.getClass().getName());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Records a custom event; properties may be null. */
    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        record("event " + eventId + (properties == null ? "" : " " + properties));
    }

    /** The events recorded so far, oldest first. */
    public static synchronized List<String> getRecordedEvents() {
        return new ArrayList<String>(events);
    }

    private static synchronized void record(String event) {
        events.add(event);
        if (StatConfig.debugEnable) {
            Log.i(TAG, event);
        }
    }
}
