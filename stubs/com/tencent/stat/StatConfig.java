// Stand-in for com.tencent.stat.StatConfig (Tencent MTA analytics), which no registry serves.
package com.tencent.stat;

/**
 * Analytics settings. With debug on, every recorded event is also logged.
 */
public class StatConfig {
    static volatile boolean debugEnable;

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }
}
