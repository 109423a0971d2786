/*
 * Generic table access through reflection, shared by the Dao implementations. The constructor
 * collects the mapped fields once, and createTable, save and the query helpers build their SQL
 * from them. Every statement runs on the database from db(), and failures are wrapped in
 * DBException. Subclasses supply a table name, a domain class and an SQL tail, and pass WHERE
 * clauses that start with a space.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.common.DBOperater;
import cn.com.zalvidor.android.leziyou.wuzhen.conf.AppConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 各 Dao 实现共用的表操作。一张表存一个 domain 类：列就是该类的 Long/Integer/Double/String 字段
 * （同名；Long、Integer 为 INTEGER，Double 为 REAL，String 为 TEXT，字段 id 为主键），
 * 所以保存是按主键（或 extra 中的 UNIQUE 约束）插入或替换，查询结果按列名填回字段。
 * 数据库只经 AppConfig.getDBFilePath() 取得（不能调用 AppConfig.getInstance()）。
 */
class BaseDao<T> {

	/**
	 * extra is appended inside the CREATE TABLE parentheses after the last column, so when it is
	 * not empty it must start with a comma, as in ",UNIQUE(key)".
	 */
	private final String table, extra;

	private final Class<T> type;

	/**
	 * Holds only the non-static Long, Integer, Double and String fields, in getDeclaredFields
	 * order; fields of any other type get no column and are never saved.
	 */
	private final List<Field> fields = new ArrayList<Field>();

	BaseDao(String table, Class<T> type, String extra) {
		this.table = table;
		this.type = type;
		this.extra = extra;
		for (Field f : type.getDeclaredFields()) {
			Class<?> c = f.getType();
			if (!Modifier.isStatic(f.getModifiers())
					&& (c == Long.class || c == Integer.class || c == Double.class || c == String.class)) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
	}

	static SQLiteDatabase db() {
		return DBOperater.getInstance(AppConfig.getDBFilePath()).getDatabase();
	}

	static void exec(String sql, Object... args) throws DBException {
		try {
			db().execSQL(sql, args);
		} catch (Exception e) {
			throw new DBException(e);
		}
	}

	/** 查询，按列名把每行填进一个新的 c 对象 */
	static <E> List<E> query(Class<E> c, String sql, Object... args) throws DBException {
		List<E> list = new ArrayList<E>();
		String[] strArgs = new String[args.length];
		for (int i = 0; i < strArgs.length; i++) {
			strArgs[i] = String.valueOf(args[i]);
		}
		Cursor cu = null;
		try {
			cu = db().rawQuery(sql, strArgs);
			while (cu.moveToNext()) {
				E o = c.newInstance();
				for (int i = 0; i < cu.getColumnCount(); i++) {
					// Every result column must have a declared field of c with the same name;
					// otherwise getDeclaredField throws and the whole query fails with
					// DBException.
					Field f = c.getDeclaredField(cu.getColumnName(i));
					Class<?> t = f.getType();
					f.setAccessible(true);
					// An SQL NULL becomes a null field; otherwise the cursor getter follows the
					// field type, and a String field is read with getString.
					f.set(o, cu.isNull(i) ? null : t == Long.class ? (Object) cu.getLong(i)
							: t == Integer.class ? (Object) cu.getInt(i) : t == Double.class ? (Object) cu.getDouble(i) : cu.getString(i));
				}
				list.add(o);
			}
		} catch (Exception e) {
			throw new DBException(e);
		} finally {
			if (cu != null) {
				cu.close();
			}
		}
		return list;
	}

	List<T> find(String where, Object... args) throws DBException {
		return query(type, "SELECT * FROM " + table + where, args);
	}

	T one(String where, Object... args) throws DBException {
		List<T> l = find(where, args);
		return l.isEmpty() ? null : l.get(0);
	}

	void del(String where, Object... args) throws DBException {
		exec("DELETE FROM " + table + where, args);
	}

	void saveAll(List<T> list) throws DBException {
		SQLiteDatabase d = db();
		d.beginTransaction();
		try {
			// If any save throws, setTransactionSuccessful is skipped, so endTransaction rolls the
			// batch back instead of committing it.
			for (T o : new ArrayList<T>(list)) {
				save(o);
			}
			d.setTransactionSuccessful();
		} finally {
			d.endTransaction();
		}
	}

	public void createTable() throws DBException {
		StringBuilder s = new StringBuilder();
		for (Field f : fields) {
			Class<?> c = f.getType();
			// For the fields id (Long), name (String) and lat (Double), the column list is "id
			// INTEGER PRIMARY KEY,name TEXT,lat REAL"; an id of type String is plain TEXT.
			s.append(s.length() == 0 ? "" : ",").append(f.getName()).append(c == String.class ? " TEXT"
					: c == Double.class ? " REAL" : f.getName().equals("id") ? " INTEGER PRIMARY KEY" : " INTEGER");
		}
		exec("CREATE TABLE IF NOT EXISTS " + table + "(" + s + extra + ")");
	}

	/** 清空表 */
	public void deleteTable() throws DBException {
		del("");
	}

	/** 插入或替换（按主键或 UNIQUE 约束） */
	public void save(T o) throws DBException {
		StringBuilder columns = new StringBuilder(), placeholders = new StringBuilder();
		Object[] values = new Object[fields.size()];
		try {
			for (int i = 0; i < values.length; i++) {
				columns.append(i == 0 ? "" : ",").append(fields.get(i).getName());
				placeholders.append(i == 0 ? "?" : ",?");
				values[i] = fields.get(i).get(o);
			}
		} catch (IllegalAccessException e) {
			throw new DBException(e);
		}
		// Every mapped field is written, nulls included. With a null id, SQLite assigns a new row
		// id. A row that clashes on the primary key or a UNIQUE column is deleted and replaced.
		exec("INSERT OR REPLACE INTO " + table + "(" + columns + ") VALUES(" + placeholders + ")", values);
	}

	public void insert(T o) throws DBException {
		save(o);
	}

	public void update(T o) throws DBException {
		save(o);
	}

	public List<T> getList() throws DBException {
		return find("");
	}

	public T getObject(Long id) throws DBException {
		return one(" WHERE id=?", id);
	}

	public void delete(Long id) throws DBException {
		del(" WHERE id=?", id);
	}
}
