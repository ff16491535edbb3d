package com.shizhefei.db.table;

import com.shizhefei.db.converters.IColumnConverter;

import java.lang.reflect.Field;

/**
 * Maps one field to a table column and the converter used for its value.
 */
public class Column {

	private String name;
	private Field columnfield;
	private String defalutValue;
	private IColumnConverter columnConverter;

	public Column(Field columnfield, IColumnConverter columnConverter) {
		this(columnfield, ColumnUtils.getColumnName(columnfield), columnConverter);
	}

	/**
	 * The default value always comes from the field, even when the column name is passed in
	 * explicitly.
	 */
	public Column(Field columnfield, String name, IColumnConverter columnConverter) {
		this.name = name;
		this.columnfield = columnfield;
		this.defalutValue = ColumnUtils.getDefalutValue(columnfield);
		this.columnConverter = columnConverter;
	}

	public String getName() {
		return name;
	}

	public Field getColumnField() {
		return columnfield;
	}

	public String getDefalutValue() {
		return defalutValue;
	}

	public IColumnConverter getColumnConverter() {
		return columnConverter;
	}

}
