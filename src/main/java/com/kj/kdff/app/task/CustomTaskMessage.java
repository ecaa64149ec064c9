package com.kj.kdff.app.task;

/**
 * Result that TaskCallback.request() hands from the background thread to receive() on the main
 * thread: a code telling what happened and the data that goes with it, like android.os.Message.
 */
public class CustomTaskMessage {

    private int what;
    private Object obj;

    public CustomTaskMessage(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }

    public int getWhat() {
        return what;
    }

    public Object getObj() {
        return obj;
    }
}
