/*
 * Extracts every entry of a zip file into a target directory, creating folders as needed, and can
 * delete the archive afterwards.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * zip 解压
 */
public class ZipUtil {

	/**
	 * 把 zipPath 解压到 destDir，deleteZip 为 true 时解压后删除压缩包
	 */
	public static void unZip(String zipPath, String destDir, boolean deleteZip) throws IOException {
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
		try {
			for (ZipEntry entry; (entry = zin.getNextEntry()) != null;) {
				File file = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					file.getParentFile().mkdirs();
					// write closes only the FileOutputStream and leaves zin open, so the next
					// getNextEntry call can keep reading the archive.
					FileUtil.write(zin, new FileOutputStream(file), null);
				}
			}
		} finally {
			zin.close();
		}
		if (deleteZip) {
			new File(zipPath).delete();
		}
	}
}
