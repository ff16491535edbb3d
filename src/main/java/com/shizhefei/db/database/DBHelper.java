/*
 * Supplies the database; its path also keys DBExecutor instances.
 */
package com.shizhefei.db.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库的来源和路径
 */
public interface DBHelper {

	/**
	 * 打开的数据库, 关闭后再次调用会重新打开
	 */
	SQLiteDatabase getDatabase();

	String getDatabasePath();
}
