package com.kj.kdff.push.utils;

import android.os.Build;

/**
 * Device checks used to pick the push channel.
 */
public class PhoneCompatUtils {

    /**
     * True on vivo phones (manufacturer or brand "vivo", any case).
     */
    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.BRAND);
    }
}
