/*
 * Describes one table column that is backed by a reflected field. It holds the column name, the
 * default value and an optional converter, all set once at construction and read through getters.
 */
package com.shizhefei.db.table;

import com.shizhefei.db.converters.IColumnConverter;

import java.lang.reflect.Field;

public class Column {

	private String name;
	private Field columnField;
	private String defalutValue;
	private IColumnConverter columnConverter;

	public Column(Field columnField, IColumnConverter columnConverter) {
		// Derives the column name from the field, then delegates so the default value is always
		// read in the other constructor.
		this(columnField, ColumnUtils.getColumnName(columnField), columnConverter);
	}

	public Column(Field columnField, String name, IColumnConverter columnConverter) {
		this.name = name;
		this.columnField = columnField;
		this.defalutValue = ColumnUtils.getDefalutValue(columnField);
		this.columnConverter = columnConverter;
	}

	public String getName() {
		return name;
	}

	public Field getColumnField() {
		return columnField;
	}

	public String getDefalutValue() {
		return defalutValue;
	}

	public IColumnConverter getColumnConverter() {
		return columnConverter;
	}

}
