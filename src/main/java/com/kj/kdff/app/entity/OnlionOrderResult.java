package com.kj.kdff.app.entity;

/**
 * Result of AddOrderBySmallRoutine: success flag, result code ("000" also means success) and the
 * server's reason text.
 */
public class OnlionOrderResult {

    private boolean Success;
    private String ResultCode;
    private String Reason;

    public boolean isSuccess() {
        return Success;
    }

    public String getResultCode() {
        return ResultCode;
    }

    public String getReason() {
        return Reason;
    }
}
