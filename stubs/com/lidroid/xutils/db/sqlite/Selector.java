// Stand-in for xUtils 2's Selector, written from this app's calls; not the original library.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;

/**
 * 查询条件：Selector.from(X.class).where(列, 运算符, 值).and(...)。
 * 值作为绑定参数传给 SQLite，不拼进 SQL。
 */
public class Selector {
	private final Class<?> entityType;
	private final StringBuilder where = new StringBuilder();
	private final ArrayList<String> args = new ArrayList<String>();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		where.setLength(0);
		args.clear();
		return and(columnName, op, value);
	}

	public Selector and(String columnName, String op, Object value) {
		if (where.length() > 0) where.append(" AND ");
		where.append('"').append(columnName).append('"');
		// A null value gives IS NULL for any op; xUtils 2 turns != or <> with null into IS NOT
		// NULL.
		if (value == null) {
			where.append(" IS NULL");
		} else {
			where.append(' ').append(op).append(" ?");
			args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString());
		}
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** WHERE 子句（不含 WHERE），无条件时为 null */
	public String getWhere() {
		return where.length() == 0 ? null : where.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}
}
