/*
 * Copies every column of the cursor's current row as a string, so the row stays usable after the
 * cursor is closed.
 */
package com.shizhefei.db.table;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询结果的一行, 按列名取值
 */
public class DbModel {
	/**
	 * If two result columns share a name, the later one overwrites the earlier.
	 */
	private Map<String, String> values = new HashMap<String, String>();

	public DbModel(Cursor cursor) {
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			values.put(cursor.getColumnName(i), cursor.isNull(i) ? null : cursor.getString(i));
		}
	}

	public int getInt(String column) {
		String value = values.get(column);
		// Parsed as a double and then truncated, so "3.9" gives 3. NULL or an unknown column gives
		// 0.
		return value == null ? 0 : (int) Double.parseDouble(value);
	}
}
