/*
 * Handles the app's files under one root directory: it builds local paths for audio and images,
 * downloads URLs to files with optional ProgressBar updates, reads, copies and deletes files, and
 * hands a downloaded APK to the package installer. Every byte copy goes through write, which
 * streams 8 KB chunks and closes the output stream. write leaves the input stream open, so
 * download, read and copy each close their own input in a finally block.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 文件操作：应用目录、下载、读取、复制、删除
 */
public class FileUtil {

	/**
	 * 应用根目录，以 "/" 结尾（有SD卡时在SD卡上）
	 */
	public static String getAppRootPath() {
		String root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory().getPath() : LeziyouConstant.OWN_DATAPATH;
		return root + "/.leziyouWuzhen/";
	}

	public static String getAduioPath() {
		return getAppRootPath() + "audio/";
	}

	/**
	 * 图片的本地路径：根目录 + 地址中主机之后的部分，如 "img/x.png"
	 */
	public static String getImgLocalPath(String url) {
		int i = url.indexOf("://");
		if (i >= 0) {
			url = url.substring(url.indexOf('/', i + 3) + 1);
		}
		return getAppRootPath() + url;
	}

	/**
	 * 下载到本地缓存，文件已存在时不再下载
	 */
	public static void downloadForCache(String url, String path) throws IOException {
		if (!new File(path).exists()) {
			download(url, path);
		}
	}

	public static void download(String url, String path) throws IOException {
		download(url, path, null);
	}

	/**
	 * 下载文件，bar 不为 null 时显示进度；失败时删除不完整的文件
	 */
	public static void download(String url, String path, ProgressBar bar) throws IOException {
		File file = new File(path);
		// Missing parent directories are created first, because the FileOutputStream cannot open a
		// file in a folder that does not exist.
		file.getParentFile().mkdirs();
		URLConnection conn = new URL(url).openConnection();
		InputStream in = conn.getInputStream();
		if (bar != null) {
			// URLConnection reports -1 as the content length when the server sends none.
			bar.setMax(conn.getContentLength());
		}
		try {
			write(in, new FileOutputStream(file), bar);
		} catch (IOException e) {
			file.delete();
			throw e;
		} finally {
			in.close();
		}
	}

	/**
	 * 把输入流写入输出流并关闭输出流
	 */
	public static void write(InputStream in, OutputStream out, ProgressBar bar) throws IOException {
		try {
			byte[] buf = new byte[8192];
			int done = 0;
			// The loop ends when read returns -1 at end of stream; setProgress gets the running
			// byte total, on the same scale as the max set from the content length.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				done += n;
				if (bar != null) {
					bar.setProgress(done);
				}
			}
		} finally {
			out.close();
		}
	}

	public static void installApk(String path, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 删除文件或整个目录
	 */
	public static void deleteFile(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFile(f);
			}
		}
		// Children are removed first because File.delete does not remove a non-empty directory;
		// for a plain file listFiles returns null, so only the file itself is deleted.
		file.delete();
	}

	/**
	 * 读取整个文件（UTF-8）
	 */
	public static String read(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			write(in, out, null);
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}

	/**
	 * 把文件或目录 src 本身复制到 destDir 下
	 */
	public static void copy(File src, File destDir) throws IOException {
		File dest = new File(destDir, src.getName());
		if (src.isDirectory()) {
			dest.mkdirs();
			for (File f : src.listFiles()) {
				copy(f, dest);
			}
		} else {
			InputStream in = new FileInputStream(src);
			try {
				write(in, new FileOutputStream(dest), null);
			} finally {
				in.close();
			}
		}
	}
}
