/*
 * Dispatches messages by their what code: 101, 102 and 103 each pass the message's Bundle to a
 * different s accessor, and other codes are dropped.
 */
package com.huawei.hms.update.e;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class t extends Handler {
    final s a;

    t(s sVar) {
        this.a = sVar;
    }

    @Override
    public void handleMessage(Message message) {
        // The cast runs before the switch, so a non-Bundle obj throws ClassCastException even for
        // ignored codes.
        Bundle bundle = (Bundle) message.obj;
        switch (message.what) {
            case 101:
                s.access$6400(this.a, bundle);
                return;
            case 102:
                s.access$7300(this.a, bundle);
                return;
            case 103:
                s.access$7400(this.a, bundle);
                return;
            default:
                return;
        }
    }
}
