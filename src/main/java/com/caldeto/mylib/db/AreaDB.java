/*
 * Reads province, city and area rows through the shared SQLite handle from LibUtils, creating any
 * missing table once when the class loads. Each query builds its where clause as a string, and
 * escapeSql guards every caller-supplied value placed inside quotes.
 */
package com.caldeto.mylib.db;

import com.caldeto.mylib.LibUtils;
import com.caldeto.mylib.entity.Area;
import com.caldeto.mylib.entity.City;
import com.caldeto.mylib.entity.Province;

import java.util.List;

/**
 * 数据库 操作 地区表
 */

public class AreaDB {

	public static final String TAG = "[AddressDB]";

	static {
		// Runs once, before any query method can run, so each of the three tables exists before it
		// is read.
		if (!LibUtils.getSQLiteDatabase().hasTable(City.class)) {
			LibUtils.getSQLiteDatabase().creatTable(City.class);
		}
		if (!LibUtils.getSQLiteDatabase().hasTable(Area.class)) {
			LibUtils.getSQLiteDatabase().creatTable(Area.class);
		}
		if (!LibUtils.getSQLiteDatabase().hasTable(Province.class)) {
			LibUtils.getSQLiteDatabase().creatTable(Province.class);
		}
	}

	public static List<City> queryHotCitys() {
		return LibUtils.getSQLiteDatabase().query(City.class, true, "ishot=1", null, null, null, null);
	}

	public static List<City> queryCityList(String fid) {
		return LibUtils.getSQLiteDatabase().query(City.class, true, "pid='" + escapeSql(fid) + "'", null, null, null, null);
	}

	/**
	 * Joins a clause for each non-blank argument with " and "; e.g. pid "11" and a blank cid give
	 * pid='11', and both set give pid='11' and cid='...'.
	 */
	public static List<Area> queryAreaList(String pid, String cid) {
		StringBuilder sb = new StringBuilder();
		boolean isAdd = false;
		if (!isEmpty(pid)) {
			sb.append("pid=").append("'").append(escapeSql(pid)).append("'");
			isAdd = true;
		}
		if (!isEmpty(cid)) {
			if (isAdd) {
				sb.append(" and ");
			}
			sb.append("cid=").append("'").append(escapeSql(cid)).append("'");
		}

		return LibUtils.getSQLiteDatabase().query(Area.class, true, sb.toString(), null, null, null, null);
	}

	public static List<Province> queryProvinceList() {
		return LibUtils.getSQLiteDatabase().query(Province.class, true, null, null, null, null, null);
	}

	/**
	 * Whitespace-only strings count as empty, so "  " adds no condition to the area query.
	 */
	public static boolean isEmpty(String str) {
		return str == null || "".equals(str.trim());
	}

	/**
	 * 转义单引号，使值可以安全地放在SQL字符串字面量中
	 */
	private static String escapeSql(String value) {
		// Doubling each quote, e.g. O'Hare to O''Hare, keeps the value inside one quoted literal;
		// null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
}
