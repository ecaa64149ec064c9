// Stand-in for com.huawei.hms.update.e.s (Huawei HMS update SDK, obfuscated), which no registry
// serves. Written from its only caller in the tree, the message handler t, which reaches it through
// the accessors the compiler made for the original class (messages 101, 102, 103, each with a
// Bundle). There is no HMS update service here: nothing creates a t or an s, and each accessor
// only logs the message it would have handled.
package com.huawei.hms.update.e;

import android.os.Bundle;
import android.util.Log;

/**
 * The update flow whose handler t forwards the three update messages to it.
 */
public class s {
    private static final String TAG = "HmsUpdateStandIn";

    static void access$6400(s flow, Bundle bundle) {
        Log.i(TAG, "message 101 " + bundle);
    }

    static void access$7300(s flow, Bundle bundle) {
        Log.i(TAG, "message 102 " + bundle);
    }

    static void access$7400(s flow, Bundle bundle) {
        Log.i(TAG, "message 103 " + bundle);
    }
}
