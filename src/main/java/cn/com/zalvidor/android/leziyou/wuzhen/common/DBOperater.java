package cn.com.zalvidor.android.leziyou.wuzhen.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 数据库文件的访问入口：只保留一个实例（最近一次请求的路径），换路径时关闭旧实例的 SQLiteDatabase。
 * 只有 openOrCreateDB 会新建文件（并总是重新打开，用于删除重建之后）；
 * getDatabase 在句柄关闭或文件已被删除时重新打开，文件不存在时抛出 SQLiteException。
 */
public class DBOperater {

	/**
	 * This is a single shared instance. Asking for a different path replaces it.
	 */
	private static DBOperater instance;

	private final String path;

	private SQLiteDatabase db;

	private DBOperater(String path) {
		this.path = path;
	}

	public static synchronized DBOperater getInstance(String path) {
		// Paths are compared as strings, so two spellings of the same file create a new instance.
		if (instance == null || !instance.path.equals(path)) {
			if (instance != null && instance.db != null) {
				// The old handle is closed before it is replaced, so it is not left open.
				instance.db.close();
			}
			instance = new DBOperater(path);
		}
		return instance;
	}

	public synchronized SQLiteDatabase getDatabase() {
		// A deleted file also triggers a reopen. Without CREATE_IF_NECESSARY, that reopen fails
		// when the file is missing.
		if (db == null || !db.isOpen() || !new File(path).exists()) {
			open(SQLiteDatabase.OPEN_READWRITE);
		}
		return db;
	}

	/**
	 * Any current handle is closed first, so only one handle per instance is open.
	 */
	private synchronized void open(int flags) {
		if (db != null) {
			db.close();
		}
		db = SQLiteDatabase.openDatabase(path, null, flags);
	}

	/**
	 * 建立上级目录，（重新）打开数据库，文件不存在时新建。
	 */
	public static SQLiteDatabase openOrCreateDB(String path) {
		new File(path).getParentFile().mkdirs();
		DBOperater o = getInstance(path);
		// The database is reopened even if it is already open, so a file rebuilt on disk is picked
		// up.
		o.open(SQLiteDatabase.CREATE_IF_NECESSARY);
		return o.db;
	}

	public boolean isTableExists(String table) {
		// sqlite_master lists the schema. The table name is bound as a parameter, and any row
		// means the table exists.
		Cursor c = getDatabase().rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?", new String[] { table });
		try {
			return c.moveToFirst();
		} finally {
			// The cursor is closed even if moveToFirst throws.
			c.close();
		}
	}
}
