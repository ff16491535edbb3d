/*
 * Static helpers over the local Notice table, each using the data-database executor from
 * DBFactory: counting unread rows, paging rows by a time cursor, marking one row read by nid,
 * inserting, and deleting all rows.
 */
package com.zalviren.unco.modle.dao;

import com.shizhefei.db.DBExecutor;
import com.shizhefei.db.sql.Sql;
import com.shizhefei.db.sql.SqlFactory;
import com.shizhefei.db.table.DbModel;
import com.zalviren.unco.modle.DBFactory;
import com.zalviren.unco.modle.table.Notice;

import java.util.List;

public class NoticeDao {
	public static int getUnReadNotice(){
		DBExecutor dbExecutor = DBFactory.getDataDBExecutor();
		// Aliasing count(*) as num lets the single result row be read by that name; if no row
		// comes back, the method returns zero.
		Sql sql = SqlFactory.find(Notice.class, "count(*) as num").where("isRead", "=", false);
		DbModel model = dbExecutor.executeQueryGetFirstDBModel(sql);
		return model != null ? (model.getInt("num")):0;
	}
	public static List<Notice> getNotices(String lastTime, int num) {
		// A page size of zero or less falls back to 10.
		if (num <= 0) {
			num = 10;
		}
		DBExecutor dbExecutor = DBFactory.getDataDBExecutor();
		List<Notice> list;
		// A null cursor reads the first page; otherwise only rows whose time is before lastTime
		// are read, so passing the last time of one page fetches the next.
		if (lastTime == null) {
			Sql sql = SqlFactory.find(Notice.class).orderBy("time", true).limit(num);
			list = dbExecutor.executeQuery(sql);
		} else {
			Sql sql = SqlFactory.find(Notice.class).where("time", "<", lastTime).orderBy("time", true).limit(num);
			list = dbExecutor.executeQuery(sql);
		}
		return list;
	}
	
	public static boolean setIsRead(int id){
		DBExecutor dbExecutor = DBFactory.getDataDBExecutor();
		Sql sql = SqlFactory.update(Notice.class, new String[]{"isRead"}, new Object[]{true}).where("nid", "=", id);
		return dbExecutor.execute(sql);
	}
	
	public static boolean save(Notice notice){
		DBExecutor dbExecutor = DBFactory.getDataDBExecutor();
		return dbExecutor.insert(notice);
	}
	public static void deleteAll() {
		DBExecutor dbExecutor = DBFactory.getDataDBExecutor();
		dbExecutor.deleteAll(Notice.class);
	}
}
