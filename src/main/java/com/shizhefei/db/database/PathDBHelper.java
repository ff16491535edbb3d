/*
 * Opens one SQLite file lazily and reuses it until it is closed. The next getDatabase call after a
 * close reopens the file and runs the version check again. onUpgrade and onDowngrade are empty by
 * default and are meant to be overridden by subclasses.
 */
package com.shizhefei.db.database;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 打开绝对路径上的数据库(没有的目录会先创建), 版本变化时调用 onUpgrade / onDowngrade.
 * 表由 DBExecutor 按注解创建.
 */
public class PathDBHelper implements DBHelper {
	private final String path;
	private final SQLiteDatabase.CursorFactory factory;
	private final int version;
	/**
	 * The open database, reused for as long as isOpen is true.
	 */
	private SQLiteDatabase database;

	public PathDBHelper(String path, SQLiteDatabase.CursorFactory factory, int version) {
		this.path = path;
		this.factory = factory;
		this.version = version;
	}

	@Override
	public synchronized SQLiteDatabase getDatabase() {
		if (database != null && database.isOpen()) {
			return database;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, factory);
		int oldVersion = db.getVersion();
		// Version 0 means a new file, so it is only stamped with the current version and no hook
		// runs. For example, stored 2 and wanted 3 calls onUpgrade(db, 2, 3). The hook and
		// setVersion share one transaction, so an exception in a hook rolls back and leaves the
		// old version for the next open to retry.
		if (oldVersion != version) {
			db.beginTransaction();
			try {
				if (oldVersion != 0) {
					if (oldVersion < version) {
						onUpgrade(db, oldVersion, version);
					} else {
						onDowngrade(db, oldVersion, version);
					}
				}
				db.setVersion(version);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		database = db;
		return db;
	}

	@Override
	public String getDatabasePath() {
		return path;
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
