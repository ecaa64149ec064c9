/*
 * Lookup names that XingePush passes to StringUtils.getMetaString for the Mi and Meizu ids and
 * keys.
 */
package com.kj.kdff.push.consts;

public class KeyConsts {
    public static final String META_MI_KEY = "miKey";
    public static final String META_MI_ID = "miId";
    public static final String META_MZ_KEY = "mzKey";
    public static final String META_MZ_ID = "mzId";
}
