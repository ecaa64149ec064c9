package com.caldeto.mylib.common;

/**
 * Emptiness checks for text and values. isEmpty is the strict test (null or ""); empty is the
 * lenient one used on server fields, where blank text and the literal "null" also count as empty.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null and for text of length 0. "  " is not empty here.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for null, and for a value whose text is blank or "null" in any case; any other object
     * (a bean, for instance) is not empty.
     */
    public static boolean empty(Object obj) {
        return obj == null || com.kj.kdff.common.utils.StringUtils.isEmpty(obj.toString());
    }
}
