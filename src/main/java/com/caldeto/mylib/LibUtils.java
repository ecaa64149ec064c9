/*
 * Holds process-wide static state: the context and version code set by initContext, and a lazily
 * created database pool that supplies one shared MySQLiteDatabase. Call initContext first, because
 * pool creation reads CONTEXT and VERSIONCODE.
 */
package com.caldeto.mylib;

import android.content.Context;

import com.caldeto.mylib.utils.db.MySQLiteDatabase;
import com.caldeto.mylib.utils.db.SQLiteDatabasePool;

public class LibUtils {

	public static Context CONTEXT;
	public static int VERSIONCODE = 1;
	private static SQLiteDatabasePool mSQLiteDatabasePool;

	public final static void initContext(Context context, int versionCode) {
		CONTEXT = context;
		VERSIONCODE = versionCode;
	}

	public static void initSQLiteDatabase() {
		if (null == mSQLiteDatabasePool) {
			mSQLiteDatabasePool = SQLiteDatabasePool.getInstance(CONTEXT,
					"kdff.db", VERSIONCODE, true);
			mSQLiteDatabasePool.createPool();
		}
		if (null != mSQLiteDatabasePool) {
			sqLiteDatabase = mSQLiteDatabasePool.getSQLiteDatabase();
		}
	}

	private static MySQLiteDatabase sqLiteDatabase = null;

	/**
	 * The first call builds the pool and caches its database; later calls return the cached
	 * handle.
	 */
	public static MySQLiteDatabase getSQLiteDatabase() {
		if (null == sqLiteDatabase) {
			initSQLiteDatabase();
		}
		return sqLiteDatabase;
	}
}
