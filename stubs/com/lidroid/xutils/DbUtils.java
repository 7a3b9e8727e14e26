// Stand-in for xUtils 2's DbUtils, written from this app's calls; not the original library.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 实体类的增删改查（android.database.sqlite）。表名取自 @Table，主键取自 @Id，
 * 其余非 static 字段（int、String、boolean 存 0/1）各为一列，列名即字段名。
 * 值一律作为绑定参数。每个数据库名只有一个实例。
 */
public class DbUtils {
	private static final HashMap<String, DbUtils> daoMap = new HashMap<String, DbUtils>();
	private static final Map<Class<?>, TableInfo> tables = new ConcurrentHashMap<Class<?>, TableInfo>();
	private static final int SAVE = 0, REPLACE = 1, UPDATE = 2, DELETE = 3;

	private final String dbName;
	private final SQLiteDatabase database;
	private volatile boolean allowTransaction;

	private DbUtils(Context context, String dbName) {
		this.dbName = dbName;
		this.database = context.openOrCreateDatabase(dbName, 0, null);
	}

	public static synchronized DbUtils create(Context context, String dbName) {
		DbUtils dao = daoMap.get(dbName);
		if (dao == null) {
			dao = new DbUtils(context, dbName);
			daoMap.put(dbName, dao);
		}
		return dao;
	}

	/** 开启后每次写操作包在一个事务里 */
	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	/** 关闭数据库并移出缓存，下次 create 重新打开 */
	public void close() {
		synchronized (DbUtils.class) {
			if (daoMap.get(dbName) == this) daoMap.remove(dbName);
		}
		database.close();
	}

	/** 每次都查 sqlite_master（表也会由原生 SQL 建立） */
	public boolean tableIsExist(Class<?> entityType) throws DbException {
		return tableIsExist(table(entityType).name);
	}

	/** 表不存在时为 null，无匹配行时为 null */
	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query(selector.getEntityType(), selector.getWhere(), selector.getArgs(), true);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	public <T> T findFirst(Class<T> entityType) throws DbException {
		return findFirst(Selector.from(entityType));
	}

	/** 表不存在时为 null，否则为列表（可能为空） */
	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector.getEntityType(), selector.getWhere(), selector.getArgs(), false);
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	/** 插入；主键重复时抛 DbException；自增主键插入后写回实体 */
	public void save(Object entity) throws DbException {
		write(Collections.singletonList(entity), SAVE);
	}

	public void saveAll(List<?> entities) throws DbException {
		write(entities, SAVE);
	}

	/** 按主键插入或覆盖 */
	public void saveOrUpdate(Object entity) throws DbException {
		write(Collections.singletonList(entity), REPLACE);
	}

	public void saveOrUpdateAll(List<?> entities) throws DbException {
		write(entities, REPLACE);
	}

	/** 按实体当前主键更新其余各列；表不存在时不做 */
	public void update(Object entity) throws DbException {
		write(Collections.singletonList(entity), UPDATE);
	}

	public void delete(Object entity) throws DbException {
		write(Collections.singletonList(entity), DELETE);
	}

	public void deleteAll(List<?> entities) throws DbException {
		write(entities, DELETE);
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		TableInfo t = table(entityType);
		if (tableIsExist(t.name)) exec("DELETE FROM " + q(t.name));
	}

	public void dropTable(Class<?> entityType) throws DbException {
		TableInfo t = table(entityType);
		if (tableIsExist(t.name)) exec("DROP TABLE " + q(t.name));
	}

	/** 删除本库所有表（保留库文件） */
	public void dropDb() throws DbException {
		ArrayList<String> names = new ArrayList<String>();
		Cursor c = null;
		try {
			c = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT IN ('sqlite_sequence','android_metadata')", null);
			while (c.moveToNext()) names.add(c.getString(0));
		} catch (RuntimeException e) {
			throw new DbException(e);
		} finally {
			if (c != null) c.close();
		}
		for (String name : names) exec("DROP TABLE " + q(name));
	}

	private boolean tableIsExist(String name) throws DbException {
		try {
			return DatabaseUtils.longForQuery(database, "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{name}) > 0;
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private void exec(String sql) throws DbException {
		try {
			database.execSQL(sql);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Class<?> entityType, String where, String[] args, boolean first) throws DbException {
		TableInfo t = table(entityType);
		if (!tableIsExist(t.name)) return null;
		String sql = "SELECT * FROM " + q(t.name) + (where == null ? "" : " WHERE " + where) + (first ? " LIMIT 1" : "");
		Cursor c = null;
		try {
			c = database.rawQuery(sql, args);
			ArrayList<T> list = new ArrayList<T>();
			while (c.moveToNext()) list.add((T) t.read(c));
			return list;
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (c != null) c.close();
		}
	}

	private void write(List<?> entities, int op) throws DbException {
		if (entities == null || entities.isEmpty()) return;
		TableInfo t = table(entities.get(0).getClass());
		if (op == SAVE || op == REPLACE) exec(t.createSql);
		else if (!tableIsExist(t.name)) return;
		boolean tx = allowTransaction;
		if (tx) database.beginTransaction();
		try {
			for (Object entity : entities) write(t, entity, op);
			if (tx) database.setTransactionSuccessful();
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (tx) database.endTransaction();
		}
	}

	private void write(TableInfo t, Object entity, int op) throws Exception {
		boolean newId = t.autoId && t.id.getInt(entity) == 0;
		if (op == REPLACE && newId) op = SAVE;
		ArrayList<String> cols = new ArrayList<String>();
		ArrayList<Object> args = new ArrayList<Object>();
		if (op != DELETE) {
			for (Map.Entry<String, Field> e : t.columns.entrySet()) {
				Field f = e.getValue();
				if (f == t.id && (op == UPDATE || newId)) continue;
				Object v = f.get(entity);
				cols.add(q(e.getKey()));
				args.add(v instanceof Boolean ? ((Boolean) v ? 1 : 0) : v);
			}
		}
		String sql;
		if (op == SAVE || op == REPLACE) {
			StringBuilder marks = new StringBuilder();
			for (int i = 0; i < cols.size(); i++) marks.append(i == 0 ? "?" : ",?");
			sql = (op == SAVE ? "INSERT" : "REPLACE") + " INTO " + q(t.name) + " (" + join(cols, ",") + ") VALUES (" + marks + ")";
		} else {
			args.add(t.id.get(entity));
			sql = (op == UPDATE ? "UPDATE " + q(t.name) + " SET " + join(cols, "=?,") + "=?" : "DELETE FROM " + q(t.name))
					+ " WHERE " + q(t.idColumn) + "=?";
		}
		SQLiteStatement s = database.compileStatement(sql);
		try {
			for (int i = 0; i < args.size(); i++) DatabaseUtils.bindObjectToProgram(s, i + 1, args.get(i));
			if (op == SAVE) {
				long rowId = s.executeInsert();
				if (newId) t.id.setInt(entity, (int) rowId);
			} else {
				s.executeUpdateDelete();
			}
		} finally {
			s.close();
		}
	}

	private static String join(List<String> parts, String sep) {
		StringBuilder sb = new StringBuilder();
		for (String p : parts) sb.append(sb.length() == 0 ? "" : sep).append(p);
		return sb.toString();
	}

	private static String q(String name) {
		return "\"" + name + "\"";
	}

	private static TableInfo table(Class<?> entityType) {
		TableInfo t = tables.get(entityType);
		if (t == null) {
			t = new TableInfo(entityType);
			tables.put(entityType, t);
		}
		return t;
	}

	/** 实体类的表结构 */
	private static final class TableInfo {
		final Class<?> type;
		final String name;
		final Field id;
		final String idColumn;
		final boolean autoId;
		final Map<String, Field> columns = new java.util.LinkedHashMap<String, Field>();
		final Map<String, Field> byLowerName = new HashMap<String, Field>();
		final String createSql;

		TableInfo(Class<?> type) {
			this.type = type;
			Table table = type.getAnnotation(Table.class);
			name = table != null ? table.name() : type.getName().replace('.', '_');
			Field idField = null;
			String idCol = null;
			StringBuilder defs = new StringBuilder();
			for (Field f : type.getDeclaredFields()) {
				String sqlType = f.getType() == int.class || f.getType() == boolean.class ? "INTEGER"
						: f.getType() == String.class ? "TEXT" : null;
				if (sqlType == null || (f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) continue;
				f.setAccessible(true);
				Id a = f.getAnnotation(Id.class);
				String col = a != null ? a.column() : f.getName();
				columns.put(col, f);
				byLowerName.put(col.toLowerCase(Locale.US), f);
				if (defs.length() > 0) defs.append(", ");
				defs.append(q(col)).append(' ').append(sqlType);
				if (a != null) {
					idField = f;
					idCol = col;
					defs.append(f.getType() == int.class && f.getAnnotation(NoAutoIncrement.class) == null
							? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				}
			}
			id = idField;
			idColumn = idCol;
			autoId = idField != null && idField.getType() == int.class && idField.getAnnotation(NoAutoIncrement.class) == null;
			createSql = "CREATE TABLE IF NOT EXISTS " + q(name) + " (" + defs + ")";
		}

		/** 一行转成实体；NULL 列保留字段默认值 */
		Object read(Cursor c) throws Exception {
			Object entity = type.newInstance();
			for (int i = 0; i < c.getColumnCount(); i++) {
				Field f = byLowerName.get(c.getColumnName(i).toLowerCase(Locale.US));
				if (f == null || c.isNull(i)) continue;
				if (f.getType() == int.class) f.setInt(entity, c.getInt(i));
				else if (f.getType() == boolean.class) f.setBoolean(entity, c.getInt(i) != 0);
				else f.set(entity, c.getString(i));
			}
			return entity;
		}
	}
}
