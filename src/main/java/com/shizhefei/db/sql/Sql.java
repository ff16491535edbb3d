/*
 * Builder for one statement. SqlFactory supplies the head text and any SET values, callers chain
 * where, orderBy and limit, and DBExecutor reads getSql together with getBindArgs or
 * getBindArgsAsStrings. Bind values are collected in the same order as their ? marks appear in the
 * text.
 */
package com.shizhefei.db.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条语句: 值都作为绑定参数 (?) 传入
 */
public class Sql {
	private final Class<?> tableClass;
	private final String head;
	private final List<Object> bindArgs = new ArrayList<Object>();
	private final StringBuilder where = new StringBuilder();
	private String orderBy;
	/**
	 * -1 means no LIMIT clause, while 0 is emitted as LIMIT 0.
	 */
	private int limit = -1;

	Sql(Class<?> tableClass, String head, Object[] headArgs) {
		this.tableClass = tableClass;
		this.head = head;
		if (headArgs != null) {
			for (Object arg : headArgs) {
				bindArgs.add(toBindValue(arg));
			}
		}
	}

	/**
	 * For example, find(User.class).where("age", ">", 18).where("name", "=", "a") gives ... WHERE
	 * "age" > ? AND "name" = ? with args [18, "a"].
	 */
	public Sql where(String column, String op, Object value) {
		appendWhere(SqlFactory.quote(column) + " " + op + " ?");
		bindArgs.add(toBindValue(value));
		return this;
	}

	/**
	 * Raw text with nothing bound, joined to the other conditions with AND.
	 */
	public Sql where(String condition) {
		appendWhere("(" + condition + ")");
		return this;
	}

	/**
	 * Each call replaces the previous ordering, so only one sort column is kept.
	 */
	public Sql orderBy(String column, boolean desc) {
		orderBy = SqlFactory.quote(column) + (desc ? " DESC" : " ASC");
		return this;
	}

	public Sql limit(int limit) {
		this.limit = limit;
		return this;
	}

	private void appendWhere(String condition) {
		where.append(where.length() == 0 ? " WHERE " : " AND ").append(condition);
	}

	/**
	 * Booleans bind as 1 or 0, matching how toContentValues stores them.
	 */
	static Object toBindValue(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1L : 0L;
		}
		return value;
	}

	public Class<?> getTableClass() {
		return tableClass;
	}

	public String getSql() {
		StringBuilder sql = new StringBuilder(head).append(where);
		if (orderBy != null) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		if (limit >= 0) {
			sql.append(" LIMIT ").append(limit);
		}
		return sql.toString();
	}

	public Object[] getBindArgs() {
		return bindArgs.toArray();
	}

	/**
	 * 查询用: 参数按字符串绑定 (列的类型亲和性会把数字列的比较转回数字)
	 */
	public String[] getBindArgsAsStrings() {
		String[] args = new String[bindArgs.size()];
		for (int i = 0; i < args.length; i++) {
			args[i] = String.valueOf(bindArgs.get(i));
		}
		return args;
	}

	@Override
	public String toString() {
		return getSql() + " " + bindArgs;
	}
}
