package com.caldeto.mylib.utils.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps entity classes onto tables of an open SQLite database. A class is stored in the table named
 * after its simple name (e.g. City), with one column per instance field of the same name: int
 * fields as INTEGER, String fields as TEXT.
 */
public class MySQLiteDatabase {

	private final SQLiteDatabase db;

	MySQLiteDatabase(SQLiteDatabase db) {
		this.db = db;
	}

	public boolean hasTable(Class<?> clazz) {
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
				new String[]{tableName(clazz)});
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	public void creatTable(Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE ").append(tableName(clazz)).append(" (");
		List<Field> fields = columns(clazz);
		for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(field.getName()).append(field.getType() == int.class ? " INTEGER" : " TEXT");
		}
		sql.append(")");
		db.execSQL(sql.toString());
	}

	/**
	 * Reads every row of clazz's table that matches selection (null or "" reads all) into new
	 * instances of clazz, in the order given by orderBy, or in table order when it is null.
	 */
	public <T> List<T> query(Class<T> clazz, boolean distinct, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		List<T> list = new ArrayList<T>();
		List<Field> fields = columns(clazz);
		Cursor cursor = db.query(distinct, tableName(clazz), null, selection, selectionArgs, groupBy, having, orderBy, null);
		try {
			while (cursor.moveToNext()) {
				T item = clazz.newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(field.getName());
					if (index < 0 || cursor.isNull(index)) {
						continue;
					}
					if (field.getType() == int.class) {
						field.setInt(item, cursor.getInt(index));
					} else {
						field.set(item, cursor.getString(index));
					}
				}
				list.add(item);
			}
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalStateException("Cannot fill " + clazz.getName(), e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private static String tableName(Class<?> clazz) {
		return clazz.getSimpleName();
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
				continue;
			}
			field.setAccessible(true);
			fields.add(field);
		}
		return fields;
	}
}
