/*
 * Resolves a name through Context.getDatabasePath and opens it via PathDBHelper.
 */
package com.shizhefei.db.database;

import android.content.Context;

/**
 * 应用 databases 目录下按名字打开的数据库
 */
public class NameDBHelper extends PathDBHelper {

	public NameDBHelper(Context context, String name, int version) {
		super(context.getDatabasePath(name).getPath(), null, version);
	}
}
