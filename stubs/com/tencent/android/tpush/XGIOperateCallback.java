// Stand-in for com.tencent.android.tpush.XGIOperateCallback (Tencent XG push), which no registry
// serves.
package com.tencent.android.tpush;

/**
 * Outcome of a push operation (register, bind account): data is the device token.
 */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
