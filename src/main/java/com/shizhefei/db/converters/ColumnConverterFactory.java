/*
 * Decides how a field is stored. SqlFactory.getColumns asks getColumnConverter for each field, and
 * the returned converter gives the SQL type for CREATE TABLE and converts values in both
 * directions for DBExecutor. Registered converters live in one static map shared by the whole
 * process.
 */
package com.shizhefei.db.converters;

import com.shizhefei.db.annotations.ColumnConverter;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 为字段找转换器: 先看字段上的 @ColumnConverter, 再看 regist 注册的类型, 最后是基本类型和 String.
 * 找不到时返回 null, 该字段不入库.
 */
public class ColumnConverterFactory {
	/**
	 * A concurrent map, since regist may run while lookups are in progress on other threads.
	 * Registering the same type again replaces the earlier converter.
	 */
	private static Map<Class<?>, IColumnConverter> converters = new ConcurrentHashMap<Class<?>, IColumnConverter>();

	public static void regist(Class<?> type, IColumnConverter converter) {
		converters.put(type, converter);
	}

	/**
	 * A converter class named in the annotation is instantiated anew on every call and needs an
	 * accessible no-argument constructor. A failure there is rethrown as a RuntimeException.
	 */
	public static IColumnConverter getColumnConverter(Field field) {
		ColumnConverter annotation = field.getAnnotation(ColumnConverter.class);
		if (annotation != null) {
			try {
				return annotation.className().newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		Class<?> type = field.getType();
		IColumnConverter converter = converters.get(type);
		if (converter != null) {
			return converter;
		}
		// A converter registered for a supertype or interface also serves its subtypes. When
		// several registered types match, which one wins depends on the map's iteration order,
		// which is unspecified.
		for (Map.Entry<Class<?>, IColumnConverter> entry : converters.entrySet()) {
			if (entry.getKey().isAssignableFrom(type)) {
				return entry.getValue();
			}
		}
		DBType dbType = getBaseType(type);
		return dbType == null ? null : new BaseConverter(type, dbType);
	}

	/**
	 * boolean maps to INTEGER and char to TEXT. Any other type returns null, so its field does not
	 * become a column.
	 */
	private static DBType getBaseType(Class<?> type) {
		if (type == String.class || type == char.class || type == Character.class) {
			return DBType.TEXT;
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class || type == short.class
				|| type == Short.class || type == byte.class || type == Byte.class || type == boolean.class || type == Boolean.class) {
			return DBType.INTEGER;
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return DBType.REAL;
		}
		if (type == byte[].class) {
			return DBType.BLOB;
		}
		return null;
	}

	/**
	 * 基本类型: boolean 存 1/0, 数值读回时按字段类型转换
	 */
	private static class BaseConverter implements IColumnConverter {
		private Class<?> type;
		private DBType dbType;

		BaseConverter(Class<?> type, DBType dbType) {
			this.type = type;
			this.dbType = dbType;
		}

		@Override
		public Object toSqlValue(Object javaValue) {
			// A Boolean becomes Integer 1 or 0.
			if (javaValue instanceof Boolean) {
				return ((Boolean) javaValue) ? 1 : 0;
			}
			if (javaValue instanceof Character) {
				return javaValue.toString();
			}
			return javaValue;
		}

		@Override
		public Object toJavaValue(Object sqlValue) {
			// NULL stays null, and blobs are returned exactly as read.
			if (sqlValue == null || dbType == DBType.BLOB) {
				return sqlValue;
			}
			String s = String.valueOf(sqlValue);
			if (type == String.class) {
				return s;
			}
			if (type == char.class || type == Character.class) {
				// Empty text gives null, which DBExecutor then skips for a primitive char field.
				return s.length() > 0 ? s.charAt(0) : null;
			}
			if (type == boolean.class || type == Boolean.class) {
				// Any text except "0" or "false" (in any case) means true. For example, Long 1
				// becomes "1" and reads as true, while "FALSE" reads as false.
				return !"0".equals(s) && !"false".equalsIgnoreCase(s);
			}
			// Text in a numeric field is parsed as a double, so "3.9" for an int field gives 3.
			// Non-numeric text throws NumberFormatException.
			Number n = sqlValue instanceof Number ? (Number) sqlValue : Double.valueOf(s);
			if (type == int.class || type == Integer.class) {
				return n.intValue();
			}
			if (type == long.class || type == Long.class) {
				return n.longValue();
			}
			if (type == short.class || type == Short.class) {
				return n.shortValue();
			}
			if (type == byte.class || type == Byte.class) {
				return n.byteValue();
			}
			if (type == float.class || type == Float.class) {
				return n.floatValue();
			}
			return n.doubleValue();
		}

		@Override
		public DBType getDBType() {
			return dbType;
		}
	}
}
