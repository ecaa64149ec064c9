// Stand-in for com.tinkerpatch.sdk.TinkerPatch (TinkerPatch platform SDK), which no registry
// serves. Written from the app's callers (app/POSApplication). There is no patch server here:
// each call only logs, and no patch is ever fetched or applied.
package com.tinkerpatch.sdk;

import android.util.Log;

import com.tencent.tinker.entry.ApplicationLike;

/**
 * Patch-update client: set up once with init(...), used afterwards through with().
 */
public class TinkerPatch {
    private static final String TAG = "TinkerPatchStandIn";

    private static TinkerPatch sInstance;

    private TinkerPatch() {
    }

    public static synchronized TinkerPatch init(ApplicationLike applicationLike) {
        if (sInstance == null) {
            sInstance = new TinkerPatch();
            Log.i(TAG, "init with " + applicationLike);
        }
        return sInstance;
    }

    /** The instance made by init. */
    public static synchronized TinkerPatch with() {
        if (sInstance == null) {
            throw new IllegalStateException("TinkerPatch is not initialised, call init first");
        }
        return sInstance;
    }

    public TinkerPatch reflectPatchLibrary() {
        Log.i(TAG, "reflectPatchLibrary");
        return this;
    }

    public TinkerPatch setPatchRollbackOnScreenOff(boolean enable) {
        Log.i(TAG, "setPatchRollbackOnScreenOff " + enable);
        return this;
    }

    public TinkerPatch setPatchRestartOnSrceenOff(boolean enable) {
        Log.i(TAG, "setPatchRestartOnSrceenOff " + enable);
        return this;
    }

    public TinkerPatch setFetchPatchIntervalByHours(int hours) {
        Log.i(TAG, "setFetchPatchIntervalByHours " + hours);
        return this;
    }

    public TinkerPatch fetchPatchUpdateAndPollWithInterval() {
        Log.i(TAG, "fetchPatchUpdateAndPollWithInterval: no patch server, nothing fetched");
        return this;
    }

    public TinkerPatch fetchPatchUpdate(boolean immediately) {
        Log.i(TAG, "fetchPatchUpdate(" + immediately + "): no patch server, nothing fetched");
        return this;
    }
}
