package com.caldeto.mylib.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens the app's shared SQLite database (one per name) and hands it out as a MySQLiteDatabase.
 * With initFromAssets set, a newly created database, and one whose version went up, is filled by
 * running the SQL statements of assets/&lt;name without .db&gt;.sql (e.g. kdff.db runs kdff.sql).
 */
public class SQLiteDatabasePool {

	private static SQLiteDatabasePool instance;

	private final OpenHelper helper;
	private MySQLiteDatabase database;

	private SQLiteDatabasePool(Context context, String name, int version, boolean initFromAssets) {
		helper = new OpenHelper(context.getApplicationContext(), name, version, initFromAssets);
	}

	public static synchronized SQLiteDatabasePool getInstance(Context context, String name, int version, boolean initFromAssets) {
		if (instance == null) {
			instance = new SQLiteDatabasePool(context, name, version, initFromAssets);
		}
		return instance;
	}

	/**
	 * Opens the database, creating or upgrading it first if needed.
	 */
	public synchronized void createPool() {
		if (database == null) {
			database = new MySQLiteDatabase(helper.getWritableDatabase());
		}
	}

	public synchronized MySQLiteDatabase getSQLiteDatabase() {
		createPool();
		return database;
	}

	private static class OpenHelper extends SQLiteOpenHelper {
		private final Context context;
		private final String assetName;
		private final boolean initFromAssets;

		OpenHelper(Context context, String name, int version, boolean initFromAssets) {
			super(context, name, null, version);
			this.context = context;
			this.assetName = name.replaceFirst("\\.db$", "") + ".sql";
			this.initFromAssets = initFromAssets;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			if (initFromAssets) {
				runAssetSql(db);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (initFromAssets) {
				runAssetSql(db);
			}
		}

		/**
		 * Runs the asset's statements, each ended by a ';' at the end of a line. Lines starting
		 * with "--" are comments.
		 */
		private void runAssetSql(SQLiteDatabase db) {
			StringBuilder statement = new StringBuilder();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName), "UTF-8"))) {
				String line;
				while ((line = reader.readLine()) != null) {
					String trimmed = line.trim();
					if (trimmed.isEmpty() || trimmed.startsWith("--")) {
						continue;
					}
					statement.append(trimmed).append('\n');
					if (trimmed.endsWith(";")) {
						db.execSQL(statement.toString());
						statement.setLength(0);
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read assets/" + assetName, e);
			}
		}
	}
}
