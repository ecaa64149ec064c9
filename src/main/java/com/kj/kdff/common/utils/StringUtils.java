/*
 * Empty means null, blank after trimming, or the text "null" in any case.
 */
package com.kj.kdff.common.utils;

public class StringUtils {

    public static boolean isEmpty(CharSequence str){
        // The "null" comparison isn't trimmed, so " null " counts as non-empty.
        return str==null || str.toString()==null || "".equals(str.toString().trim())|| "null".equalsIgnoreCase(str.toString());
    }
}
