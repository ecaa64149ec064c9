// Stand-in for com.tinkerpatch.sdk.loader.TinkerPatchApplicationLike (TinkerPatch platform SDK),
// which no registry serves. Built on Tinker's real DefaultApplicationLike (tinker-android-lib).
package com.tinkerpatch.sdk.loader;

import android.app.Application;
import android.content.Intent;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.entry.DefaultApplicationLike;

/**
 * The ApplicationLike that Tinker's loader application creates. The app's own Application is not
 * a Tinker loader, so none is created and getTinkerPatchApplicationLike returns null.
 */
public class TinkerPatchApplicationLike extends DefaultApplicationLike {
    private static TinkerPatchApplicationLike sInstance;

    public TinkerPatchApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                      long applicationStartElapsedTime, long applicationStartMillisTime,
                                      Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
        sInstance = this;
    }

    public static ApplicationLike getTinkerPatchApplicationLike() {
        return sInstance;
    }
}
