package com.syrevex.hotel.dao.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

/**
 * 数据表基类: 共用一个 HotelHelper, 由列表生成建表语句, 并安全地关闭数据库和游标.
 */
public abstract class HotelTable {

	protected static HotelHelper mHotelHelper;

	protected String mTable_Name;

	public HotelTable() {
		synchronized (HotelTable.class) {
			if (mHotelHelper == null) {
				mHotelHelper = new HotelHelper();
			}
		}
		mTable_Name = getTableName();
	}

	protected abstract String getTableName();

	/**
	 * 建表语句: 列名 -> 类型(及约束)
	 */
	protected static String createSql(String tableName, Map<String, String> columns) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sql.append(tableName).append(" (");
		boolean first = true;
		for (Map.Entry<String, String> column : columns.entrySet()) {
			if (!first) {
				sql.append(", ");
			}
			sql.append(column.getKey()).append(' ').append(column.getValue());
			first = false;
		}
		return sql.append(")").toString();
	}

	protected void close(SQLiteDatabase db) {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	protected void close(SQLiteDatabase db, Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		close(db);
	}
}
