/*
 * Holds the app's custom permission names as string constants, grouped in a nested class for code
 * that needs them.
 */
package com.kj.kdff.app;

public final class Manifest {
    /**
     * 应用内自定义的用户权限
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.kj.kdff.app.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.kj.kdff.app.permission.MIPUSH_RECEIVE";
        public static final String MESSAGE = "com.kj.kdff.app.push.permission.MESSAGE";
    }
}
