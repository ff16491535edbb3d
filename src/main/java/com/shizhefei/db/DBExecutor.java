/*
 * Reflection-based object mapping over Android SQLite. Entity classes become tables through
 * SqlFactory, values cross between Java and SQL through each column's converter, and statements
 * arrive as Sql objects. getInstance hands out one executor per database path. Every method that
 * touches the database is synchronized on that executor and goes through open, which fetches the
 * database from the DBHelper and runs CREATE TABLE IF NOT EXISTS the first time a class is used on
 * that database object.
 */
package com.shizhefei.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.shizhefei.db.annotations.Id;
import com.shizhefei.db.database.DBHelper;
import com.shizhefei.db.sql.Sql;
import com.shizhefei.db.sql.SqlFactory;
import com.shizhefei.db.table.Column;
import com.shizhefei.db.table.DbModel;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 每个数据库路径一个实例, 方法之间互斥. 第一次用到某个类时按注解建表.
 * 出错时打印日志, 返回 false / null / 0, 不抛异常.
 */
public class DBExecutor {
	private static final String TAG = "DBExecutor";
	/**
	 * Keyed by DBHelper.getDatabasePath and guarded by synchronizing on the map itself.
	 */
	private static final Map<String, DBExecutor> instances = new HashMap<String, DBExecutor>();

	private final DBHelper dbHelper;
	/**
	 * Classes whose CREATE TABLE has already run against tablesDatabase. The set only holds for
	 * that one database object, which is why open clears it when the helper returns a different
	 * one.
	 */
	private final Set<Class<?>> createdTables = new HashSet<Class<?>>();
	private SQLiteDatabase tablesDatabase;

	private DBExecutor(DBHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	/**
	 * Two helpers with the same path get the same executor, and that executor keeps using the
	 * first helper it was built with. For example, a second NameDBHelper for the same name with a
	 * higher version is never consulted.
	 */
	public static DBExecutor getInstance(DBHelper dbHelper) {
		synchronized (instances) {
			DBExecutor executor = instances.get(dbHelper.getDatabasePath());
			if (executor == null) {
				executor = new DBExecutor(dbHelper);
				instances.put(dbHelper.getDatabasePath(), executor);
			}
			return executor;
		}
	}

	public String getDatabasePath() {
		return dbHelper.getDatabasePath();
	}

	/**
	 * Called only from synchronized methods, so the cache fields need no further locking. A null
	 * class, from a Sql without a table class, skips table creation. If the helper hands back a
	 * new database object, for example after PathDBHelper reopened a closed one, the cache is
	 * emptied and CREATE TABLE IF NOT EXISTS runs again for each class, which leaves existing
	 * tables as they are.
	 */
	private SQLiteDatabase open(Class<?> clazz) {
		SQLiteDatabase db = dbHelper.getDatabase();
		if (db != tablesDatabase) {
			createdTables.clear();
			tablesDatabase = db;
		}
		if (clazz != null && !createdTables.contains(clazz)) {
			db.execSQL(SqlFactory.createTable(clazz));
			createdTables.add(clazz);
		}
		return db;
	}

	public synchronized <T> T findById(Class<T> clazz, Object id) {
		Column idColumn = SqlFactory.getIdColumn(clazz);
		if (idColumn == null) {
			return null;
		}
		List<T> list = executeQuery(SqlFactory.find(clazz).where(idColumn.getName(), "=", id).limit(1));
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Only the first row is read, and its values are kept as strings inside DbModel.
	 */
	public synchronized DbModel executeQueryGetFirstDBModel(Sql sql) {
		Cursor cursor = null;
		try {
			cursor = open(sql.getTableClass()).rawQuery(sql.getSql(), sql.getBindArgsAsStrings());
			return cursor.moveToFirst() ? new DbModel(cursor) : null;
		} catch (Exception e) {
			Log.e(TAG, sql.toString(), e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Builds one entity per row through the no-argument constructor, of any visibility, so the
	 * class must declare one. Returns an empty list for no rows and null on any exception, for
	 * example a NumberFormatException thrown by a converter.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> executeQuery(Sql sql) {
		Cursor cursor = null;
		try {
			Class<T> clazz = (Class<T>) sql.getTableClass();
			cursor = open(clazz).rawQuery(sql.getSql(), sql.getBindArgsAsStrings());
			List<Column> columns = SqlFactory.getColumns(clazz);
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			List<T> list = new ArrayList<T>();
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (Column column : columns) {
					// Fields whose column is absent from the result set, as with a projection from
					// SqlFactory.find(clazz, columns), are skipped and keep their constructor
					// values.
					int index = cursor.getColumnIndex(column.getName());
					if (index < 0) {
						continue;
					}
					// getValue yields Long, Double, byte[], String or null, and the converter
					// narrows it to the field type; for example, a stored 7 read as Long becomes
					// Integer 7 for an int field.
					Object value = column.getColumnConverter().toJavaValue(getValue(cursor, index));
					// Field.set with null on a primitive field throws, so SQL NULL leaves a
					// primitive field at its default instead.
					if (value != null || !column.getColumnField().getType().isPrimitive()) {
						column.getColumnField().set(entity, value);
					}
				}
				list.add(entity);
			}
			return list;
		} catch (Exception e) {
			Log.e(TAG, sql.toString(), e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * The Java type follows the storage class of this cell rather than the declared column type,
	 * so an INTEGER column holding text comes back as a String.
	 */
	private static Object getValue(Cursor cursor, int index) {
		switch (cursor.getType(index)) {
			case Cursor.FIELD_TYPE_INTEGER:
				return cursor.getLong(index);
			case Cursor.FIELD_TYPE_FLOAT:
				return cursor.getDouble(index);
			case Cursor.FIELD_TYPE_BLOB:
				return cursor.getBlob(index);
			case Cursor.FIELD_TYPE_NULL:
				return null;
			default:
				return cursor.getString(index);
		}
	}

	public synchronized boolean execute(Sql sql) {
		try {
			// Bind arguments go to execSQL as objects, whereas the query paths bind them as
			// strings.
			open(sql.getTableClass()).execSQL(sql.getSql(), sql.getBindArgs());
			return true;
		} catch (Exception e) {
			Log.e(TAG, sql.toString(), e);
			return false;
		}
	}

	public synchronized boolean insert(Object entity) {
		try {
			// Auto-increment ids are left out so SQLite assigns them.
			ContentValues values = toContentValues(entity, false);
			// insertOrThrow throws on a constraint violation such as a duplicate UNIQUE value, and
			// the catch below turns that into false.
			return open(entity.getClass()).insertOrThrow(SqlFactory.getTableName(entity.getClass()), null, values) != -1;
		} catch (Exception e) {
			Log.e(TAG, "insert " + entity, e);
			return false;
		}
	}

	/**
	 * Tries UPDATE by id first and inserts only when no row changed, both inside one transaction.
	 * The id is included here (withAutoId true), so the entity's own id value is written in both
	 * paths.
	 */
	public synchronized boolean updateOrInsertById(Object entity) {
		Class<?> clazz = entity.getClass();
		Column idColumn = SqlFactory.getIdColumn(clazz);
		if (idColumn == null) {
			return false;
		}
		SQLiteDatabase db = null;
		try {
			db = open(clazz);
			db.beginTransaction();
			try {
				String table = SqlFactory.getTableName(clazz);
				ContentValues values = toContentValues(entity, true);
				// The id is taken from the converted values, so it matches what is stored.
				String id = String.valueOf(values.get(idColumn.getName()));
				int rows = db.update(table, values, "\"" + idColumn.getName() + "\" = ?", new String[]{id});
				if (rows == 0) {
					db.insertOrThrow(table, null, values);
				}
				db.setTransactionSuccessful();
				return true;
			} finally {
				// endTransaction commits only if setTransactionSuccessful was reached; an
				// exception before that rolls back the update and insert together.
				db.endTransaction();
			}
		} catch (Exception e) {
			Log.e(TAG, "updateOrInsertById " + entity, e);
			return false;
		}
	}

	public synchronized boolean deleteById(Class<?> clazz, Object id) {
		Column idColumn = SqlFactory.getIdColumn(clazz);
		// Returns false without touching the database when the class has no @Id column.
		return idColumn != null && execute(SqlFactory.delete(clazz).where(idColumn.getName(), "=", id));
	}

	public synchronized boolean deleteAll(Class<?> clazz) {
		return execute(SqlFactory.delete(clazz));
	}

	public synchronized long count(Class<?> clazz) {
		try {
			// longForQuery returns the first column of the first row, which here is the row count.
			return DatabaseUtils.longForQuery(open(clazz), "SELECT count(*) FROM \"" + SqlFactory.getTableName(clazz) + "\"", null);
		} catch (Exception e) {
			Log.e(TAG, "count " + clazz, e);
			return 0;
		}
	}

	/**
	 * withAutoId 为 false 时, 自增主键不写入, 由数据库生成
	 */
	private static ContentValues toContentValues(Object entity, boolean withAutoId) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Column column : SqlFactory.getColumns(entity.getClass())) {
			Id id = column.getColumnField().getAnnotation(Id.class);
			if (id != null && id.autoIncrement() && !withAutoId) {
				continue;
			}
			String name = column.getName();
			Object value = column.getColumnConverter().toSqlValue(column.getColumnField().get(entity));
			if (value == null) {
				values.putNull(name);
			} else if (value instanceof Boolean) {
				// Booleans become 1 or 0, matching how BaseConverter reads them back.
				values.put(name, (Boolean) value ? 1 : 0);
			} else if (value instanceof Number) {
				// Float and Double are stored as REAL. Every other Number, for example Integer or
				// Short, is widened to long.
				if (value instanceof Double || value instanceof Float) {
					values.put(name, ((Number) value).doubleValue());
				} else {
					values.put(name, ((Number) value).longValue());
				}
			} else if (value instanceof byte[]) {
				values.put(name, (byte[]) value);
			} else {
				// Anything else, such as a String, is stored as text through toString.
				values.put(name, value.toString());
			}
		}
		return values;
	}
}
