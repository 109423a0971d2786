/*
 * Checked exception that carries an underlying cause, with no message of its own.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.common;

/**
 * 数据库操作异常（受检异常），包装底层的 SQLite 或反射错误。
 */
public class DBException extends Exception {

	public DBException(Throwable cause) {
		super(cause);
	}
}
