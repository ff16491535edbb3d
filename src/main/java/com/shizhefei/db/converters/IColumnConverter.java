/*
 * Two-way value mapping, plus the column type used when the table is created.
 */
package com.shizhefei.db.converters;

/**
 * 字段值与数据库值之间的转换
 */
public interface IColumnConverter {

	Object toSqlValue(Object javaValue);

	Object toJavaValue(Object sqlValue);

	DBType getDBType();
}
