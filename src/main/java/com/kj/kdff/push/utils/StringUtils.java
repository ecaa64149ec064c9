/*
 * Small helpers for reading manifest meta-data strings and for testing text for emptiness.
 */
package com.kj.kdff.push.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class StringUtils {

  /**
   * Reads an application meta-data string and strips a "string#" prefix, so "string#abc" gives
   * "abc". A missing key, missing meta-data or failed lookup is caught and gives null.
   */
  public static String getMetaString(Context context, String key) {
    String value = null;
    try {
      ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      value = applicationInfo.metaData.getString(key);
      if (value.startsWith("string#")) {
        value = value.split("string#")[1];
      }
    } catch (Exception e) {
      e.printStackTrace();
      value = null;
    }
    return value;
  }

  /**
   * Check if a CharSequence is null, blank or "null"
   */
  public static boolean isEmpty(CharSequence content) {
    // The trim applies only to the blank check: "  " and "NULL" count as empty, but " null " does
    // not.
    return content == null || content.toString() == null ||
        "".equals(content.toString().trim()) || "null".equalsIgnoreCase(content.toString());
  }
}
