/*
 * Carries an event made of an int type, an int sub-code and an optional text message, plus shared
 * int and String constants for those slots. Each constructor sets only the fields it takes; the
 * rest keep DEFAULT_TYPE (0) for the ints and null for message.
 */
package com.kj.kdff.app.entity;

public class MessageEvent {
    public static final int DEFAULT_TYPE = 0;
    public static final int PRINT_STATUS = 1;
    public static final int PRINT_CONNECTED = 1 << 1;
    /**
     * The int codes are 0, 1, 2 (1 << 1) and 3; since 3 equals 1 | 2, they must be compared with
     * == and not tested as bit flags.
     */
    public static final int PRINT_DISCONNECTED = 3;
    public static final String GETUI = "getui";
    public static final String HOME = "home";
    public static final String BATCH = "batch";
    public static final String PERSON = "person";
    public static final String TOKER = "toker";
    public static final String SUCCESS = "success";
    public static final String FAILED = "failed";
    public static final String PAYSUCCESS = "paySuccess";
    public static final String PAYERROR = "payError";
    public static final String MAIN_NOTIFY = "notify";
    public static final String REFRESH = "refresh";
    public static final String REFRESH_WAITFORTAKE = "refresh_1";//belong to 待揽件
    /**
     * The refresh tags differ only by their numeric suffix, so each suffix must stay unique for
     * the tags to be told apart.
     */
    public static final String REFRESH_WAITFORTAKE_TD = "refresh_2";
    public static final String REFRESH_ALLCOLLECTEDFRAGMENT = "refresh_3";//belong to 全部揽件
    public static final String REFRESH_ALLCOLLECTEDFRAGMENT_TD = "refresh_4";//belong to 全部揽件
    private int msgType = DEFAULT_TYPE;
    private int what = DEFAULT_TYPE;
    private String message;


    public MessageEvent(int msgType, int what) {
        this.msgType = msgType;
        this.what = what;
    }

    public MessageEvent(int msgType, int what, String message) {
        this.msgType = msgType;
        this.what = what;
        this.message = message;
    }

    public MessageEvent(int msgType, String message) {
        this.msgType = msgType;
        this.message = message;
    }

    /**
     * Leaves msgType and what at 0, so this event differs from others only by its message.
     */
    public MessageEvent(String message) {
        this.message = message;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
