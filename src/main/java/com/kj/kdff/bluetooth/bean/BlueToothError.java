/*
 * Describes a Bluetooth or printer failure as an int code with an optional message and cause.
 * getErrorMsg turns a code into a Chinese message for the user, and getQRStatusCode turns a
 * printer status word into one of the ErrorCode values.
 */
package com.kj.kdff.bluetooth.bean;

public class BlueToothError {

    /**
     * Defaults to ErrorCode.UNKNOW (0), so an error whose code is never set reads as unknown.
     */
    private int code = 0;
    private String message ;
    private Throwable error;

    /**
     * Codes 0 to 11 are failures, and 9 is not assigned; 20 to 22 are printer states, of which OK
     * and Printing are not errors.
     */
    public static class ErrorCode {
        public static final int UNKNOW = 0;
        public static final int NOT_SUPPORT = 1;
        public static final int PAPER_OUT = 2;
        public static final int INVAILD_ADDRESS = 3;
        public static final int HALF_UN_CAP = 4;
        public static final int INVAILD_CONNECT = 5;
        public static final int UN_CAP = 6;
        public static final int INVALID_DATA = 7;
        public static final int DISABLE = 8;
        public static final int CONNECT_FAILUE = 10;
        public static final int WRITE_FAILUE = 11;

        public static final int BatteryLow = 22;
        public static final int OK = 20;
        public static final int Printing = 21;
    }

    /**
     * Status words that getQRStatusCode matches; incoming text must equal them exactly, including
     * case.
     */
    private static final String NoPaper = "NoPaper";
    private static final String CoverOpened = "CoverOpened";
    private static final String BatteryLow = "BatteryLow";
    private static final String OK = "OK";
    private static final String Printing = "Printing";


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Throwable getError() {
        return error;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "BlueToothError{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", error=" + error +
                '}';
    }

    /**
     * Returns null for any code without a case, such as OK (20), Printing (21) or 9, so a caller
     * that shows the message has to handle null.
     */
    public static String getErrorMsg(int code){
        String msg = null;
        switch (code){
            case ErrorCode.DISABLE:
                msg = "设备没开蓝牙";
                break;

            case ErrorCode.HALF_UN_CAP:
                msg = "半开盖";
                break;

            case ErrorCode.UN_CAP:
                msg = "打印机开盖";
                break;

            case ErrorCode.WRITE_FAILUE:
                msg = "写入失败";
                break;

            case ErrorCode.PAPER_OUT:
                msg = "打印机缺纸";
                break;

            case ErrorCode.NOT_SUPPORT:
                msg = "不支持蓝牙" ;
                break;

            case ErrorCode.BatteryLow:
                msg = "打印机电量低" ;
                break;

            case ErrorCode.CONNECT_FAILUE:
                msg = "蓝牙连接失败";
                break;

            case ErrorCode.INVAILD_ADDRESS:
                msg = "无效地址";
                break;

            case ErrorCode.INVAILD_CONNECT:
                msg = "无效连接";
                break;

            case ErrorCode.INVALID_DATA:
                msg = "无效数据";
                break;

            case ErrorCode.UNKNOW:
                msg = "未知异常";
                break;
        }
        return msg;
    }

    /**
     * Starts from UNKNOW, so an unrecognised word like "Paused" gives 0, while "NoPaper" gives
     * PAPER_OUT (2). A null status throws NullPointerException, because a switch on a String calls
     * hashCode on it.
     */
    public static int getQRStatusCode(String status){
        int code = ErrorCode.UNKNOW;
        switch (status){
            case NoPaper:
                code = ErrorCode.PAPER_OUT;
                break;
            case CoverOpened:
                code = ErrorCode.UN_CAP;
                break;
            case BatteryLow:
                code = ErrorCode.BatteryLow;
                break;
            case OK:
                code = ErrorCode.OK;
                break;
            case Printing:
                code = ErrorCode.Printing;
                break;
        }
        return code;
    }
}
