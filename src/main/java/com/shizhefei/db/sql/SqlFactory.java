/*
 * Derives SQL from entity classes by reflection. getColumns walks a class and its superclasses and
 * asks ColumnConverterFactory for each field's converter; every builder here and DBExecutor read
 * that same column list. Statement heads are wrapped in Sql objects so conditions and values can
 * be added afterwards, while createTable and dropTable return plain strings. Nothing is cached, so
 * each call reflects over the class again.
 */
package com.shizhefei.db.sql;

import com.shizhefei.db.annotations.Id;
import com.shizhefei.db.annotations.Table;
import com.shizhefei.db.annotations.Unique;
import com.shizhefei.db.converters.ColumnConverterFactory;
import com.shizhefei.db.converters.IColumnConverter;
import com.shizhefei.db.table.Column;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 按注解类生成语句: 表名来自 @Table, 列是类(及父类)的非 static / transient 字段
 */
public class SqlFactory {

	public static Sql find(Class<?> clazz) {
		return new Sql(clazz, "SELECT * FROM " + quote(getTableName(clazz)), null);
	}

	/**
	 * Column strings are not quoted, so expressions such as count(*) can be selected.
	 */
	public static Sql find(Class<?> clazz, String... columns) {
		StringBuilder head = new StringBuilder("SELECT ");
		for (int i = 0; i < columns.length; i++) {
			head.append(i == 0 ? "" : ", ").append(columns[i]);
		}
		head.append(" FROM ").append(quote(getTableName(clazz)));
		return new Sql(clazz, head.toString(), null);
	}

	/**
	 * columns and values are paired by index. The values become the first bind args, ahead of any
	 * where values.
	 */
	public static Sql update(Class<?> clazz, String[] columns, Object[] values) {
		StringBuilder head = new StringBuilder("UPDATE ").append(quote(getTableName(clazz))).append(" SET ");
		for (int i = 0; i < columns.length; i++) {
			head.append(i == 0 ? "" : ", ").append(quote(columns[i])).append(" = ?");
		}
		return new Sql(clazz, head.toString(), values);
	}

	public static Sql delete(Class<?> clazz) {
		return new Sql(clazz, "DELETE FROM " + quote(getTableName(clazz)), null);
	}

	public static String dropTable(Class<?> clazz) {
		return "DROP TABLE IF EXISTS " + quote(getTableName(clazz));
	}

	public static String createTable(Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(getTableName(clazz))).append(" (");
		List<Column> columns = getColumns(clazz);
		for (int i = 0; i < columns.size(); i++) {
			Column column = columns.get(i);
			Field field = column.getColumnField();
			sql.append(i == 0 ? "" : ", ").append(quote(column.getName())).append(' ')
					.append(column.getColumnConverter().getDBType().name());
			Id id = field.getAnnotation(Id.class);
			if (id != null) {
				sql.append(" PRIMARY KEY");
				if (id.autoIncrement()) {
					sql.append(" AUTOINCREMENT");
				}
			}
			if (field.isAnnotationPresent(Unique.class)) {
				sql.append(" UNIQUE");
			}
			if (column.getDefalutValue() != null) {
				// The default is always written as a text literal with single quotes doubled, so
				// it's becomes 'it''s'.
				sql.append(" DEFAULT '").append(column.getDefalutValue().replace("'", "''")).append('\'');
			}
		}
		return sql.append(')').toString();
	}

	public static String getTableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		return table != null && table.name().length() > 0 ? table.name() : clazz.getSimpleName();
	}

	public static List<Column> getColumns(Class<?> clazz) {
		List<Column> columns = new ArrayList<Column>();
		// Subclass fields come first, then each superclass in turn up to Object.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// Synthetic fields, such as an inner class's reference to its outer instance, are
				// skipped along with static and transient ones.
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
					continue;
				}
				IColumnConverter converter = ColumnConverterFactory.getColumnConverter(field);
				if (converter != null) {
					// Made accessible so that DBExecutor can read and set private fields.
					field.setAccessible(true);
					columns.add(new Column(field, converter));
				}
			}
		}
		return columns;
	}

	public static Column getIdColumn(Class<?> clazz) {
		// The first @Id found wins, and the subclass is searched before its superclasses.
		for (Column column : getColumns(clazz)) {
			if (column.getColumnField().isAnnotationPresent(Id.class)) {
				return column;
			}
		}
		return null;
	}

	static String quote(String name) {
		return "\"" + name + "\"";
	}
}
