/*
 * Unchecked exception with no members besides a fixed serialization version.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap;

public class NotImplementedException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

}
