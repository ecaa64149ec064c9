/*
 * Wraps Android SharedPreferences so callers can read and write typed key-value pairs in a named
 * preference file, or in wdb_spb when StringUtils.isEmpty reports the name as empty. Every
 * accessor resolves its file through getInstance. Writers commit synchronously and return commit's
 * success flag.
 */
package com.caldeto.mylib.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 功能：获取shardPre的工具类
 * 默认都存在wdb_spb中
 */
public class SharedUtils {

	public static final String SHARED_NAME = "wdb_spb"; // key value 保存的文件名
	/** 打印机使用的sdu**/
	private static final String SHARED_NAME_PRINT = "";
	
	/**
	 * Returns null only for a null context, so callers that use the result without their own check
	 * throw NullPointerException in that case.
	 */
	private static SharedPreferences getInstance(Context context, int mode, String shareName) {
		if (context == null) {
			return null;
		}
		// 文件名为空时使用默认文件
		if (StringUtils.isEmpty(shareName)) {
			return context.getSharedPreferences(SHARED_NAME, mode);
		} else {
			return context.getSharedPreferences(shareName, mode);
		}
	}

	// 删除一个键值对
	public static boolean remove(String definePath, Context ctx, String key) {
		SharedPreferences sp = getInstance(ctx, Context.MODE_PRIVATE,
				definePath);
		// No null check here, so a null ctx throws instead of returning false.
		return sp.edit().remove(key).commit();
	}

	/**
	 * A null result here becomes a false return in the put methods, not an exception.
	 */
	private static SharedPreferences.Editor getShareEditor(Context ctx, String definePath) {
		if (ctx == null) {
			return null;
		}
		SharedPreferences sp = getInstance(ctx, Context.MODE_PRIVATE,
				definePath);
		return sp.edit();
	}

	/**
	 * 存键值对
	 * 
	 * @param key
	 * @param value
	 */
	private static boolean putString(String definePath, Context ctx, String key,
                                    String value) 
	{
		// Same flow as the public putString, but the caller picks the file.
		SharedPreferences.Editor editor = getShareEditor(ctx, definePath);
		if (editor != null) {
			editor.putString(key, value);
			return editor.commit();
		}
		return false;
	}

	/**
	 * Always writes to the default file, whatever file other calls use.
	 */
	public static boolean putString(Context ctx, String key, String value) {
		SharedPreferences.Editor editor = getShareEditor(ctx, SHARED_NAME);
		if (editor != null) {
			editor.putString(key, value);
			return editor.commit();
		}
		return false;
	}
	
	public static boolean putPrintString(Context ctx,String key,String value){
		SharedPreferences.Editor editor = getShareEditor(ctx, SHARED_NAME_PRINT);
		if(editor != null){
			editor.putString(key, value);
			return editor.commit();
		}
		return false;
	}

	/**
	 * 存键值对
	 * 
	 * @param key
	 * @param value
	 */
	public static boolean putLong(String definePath, Context ctx, String key,
                                  Long value) {
		SharedPreferences.Editor editor = getShareEditor(ctx, definePath);
		if (editor != null) {
			// value is a boxed Long, so passing null throws NullPointerException on unboxing.
			editor.putLong(key, value);
			return editor.commit();
		}
		return false;
	}

	/**
	 * 存键值对
	 * 
	 * @param key
	 * @param value
	 */
	public static boolean putInt(String definePath, Context ctx, String key,
                                 int value) {
		SharedPreferences.Editor editor = getShareEditor(ctx, definePath);
		if (editor != null) {
			editor.putInt(key, value);
			return editor.commit();
		}
		return false;
	}

	/**
	 * 存键值对
	 * 
	 * @param key
	 * @param value
	 */
	public static boolean putBoolean(String definePath, Context ctx, String key,
                                     boolean value) {
		SharedPreferences.Editor editor = getShareEditor(ctx, definePath);
		if (editor != null) {
			editor.putBoolean(key, value);
			return editor.commit();
		}
		return false;
	}

	/**
	 * 获取中保存的字符数据
	 * 
	 * @param key
	 * @return 保存的值，ctx为空时返回空字符串
	 */
	public static String getString(String definePath, Context ctx, String key) {
		// Unlike the other getters, this overload checks for a null ctx and returns an empty
		// string instead of throwing.
		if (ctx == null) {
			return "";
		}

		SharedPreferences sp = getInstance(ctx, Context.MODE_PRIVATE,
				definePath);
		return sp.getString(key, "");
	}

	/**
	 * Same lookup as the three-argument getString, but with the caller's default and no
	 * null-context check.
	 */
	public static String getString(String definePath, Context ctx, String key, String defaultValue) {
		SharedPreferences sp = getInstance(ctx, Context.MODE_PRIVATE, definePath);
		return sp.getString(key, defaultValue);
	}

	/**
	 * 获取中保存的long值，默认为0
	 * 
	 * @param key
	 */
	public static Long getLong(String definePath, Context ctx, String key) {
		SharedPreferences sp = getInstance(ctx, Context.MODE_PRIVATE,
				definePath);
		// A missing key yields 0, boxed into the returned Long.
		return sp.getLong(key, 0);
	}

	/**
	 * 获取中保存的int值，默认为0
	 * 
	 * @param key
	 */
	public static int getInt(String definePath, Context ctx, String key) {
		SharedPreferences sp = getInstance(ctx, Context.MODE_PRIVATE,
				definePath);
		// A missing key yields 0, so a stored 0 and an absent key look the same.
		return sp.getInt(key, 0);
	}

	/**
	 * 获取中保存的boolean值，默认为false
	 * 
	 * @param key
	 */
	public static boolean getBoolean(String definePath, Context ctx, String key) {
		SharedPreferences sp = getInstance(ctx, Context.MODE_PRIVATE,
				definePath);
		// A missing key yields false; use the four-argument overload to tell an absent key apart.
		return sp.getBoolean(key, false);
	}

	/**
	 * 获取中保存的boolean值
	 * 
	 * @param key
	 * @param defaultValue
	 */
	public static boolean getBoolean(String definePath, Context ctx, String key, boolean defaultValue) {
		SharedPreferences sp = getInstance(ctx, Context.MODE_PRIVATE, definePath);
		return sp.getBoolean(key, defaultValue);
	}

	/**
	 * 清除文件中存储的所有数据
	 *
	 * @param definePath
	 * @param ctx
	 */
	public boolean clear(String definePath, Context ctx) {
		// Unlike the other members this method is not static, so callers need a SharedUtils
		// instance.
		SharedPreferences sp = getInstance(ctx, Context.MODE_PRIVATE,
				definePath);
		// Removes every key in the resolved file, including keys written elsewhere, and commits at
		// once.
		return sp.edit().clear().commit();
	}


}
