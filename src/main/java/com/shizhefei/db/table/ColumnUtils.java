/*
 * Reads a field's @Column annotation. An empty name falls back to the field name, and an empty
 * default becomes null, meaning no DEFAULT clause.
 */
package com.shizhefei.db.table;

import com.shizhefei.db.annotations.Column;

import java.lang.reflect.Field;

public class ColumnUtils {

	public static String getColumnName(Field field) {
		Column column = field.getAnnotation(Column.class);
		if (column != null && column.column().length() > 0) {
			return column.column();
		}
		return field.getName();
	}

	public static String getDefalutValue(Field field) {
		Column column = field.getAnnotation(Column.class);
		if (column != null && column.defaultValue().length() > 0) {
			return column.defaultValue();
		}
		return null;
	}
}
