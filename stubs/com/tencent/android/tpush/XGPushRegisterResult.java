// Stand-in for com.tencent.android.tpush.XGPushRegisterResult (Tencent XG push), which no
// registry serves.
package com.tencent.android.tpush;

/**
 * Result of a registration, handed to XGPushBaseReceiver.onRegisterResult.
 */
public class XGPushRegisterResult {
    private final String token;

    XGPushRegisterResult(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult{token=" + token + "}";
    }
}
