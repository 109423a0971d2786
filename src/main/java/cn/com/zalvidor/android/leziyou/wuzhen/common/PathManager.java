/*
 * Maps a relative image path to its web address (site root plus path) or to its local file path.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.common;

/**
 * 图片的网络地址与本地路径
 */
public class PathManager {
	private static final String WEBSITE = "http://www.tour-guide.example/";

	public static String getImagePathUrl(String path) {
		return WEBSITE + path;
	}

	public static String getImgLocalPath(String path) {
		return FileUtil.getImgLocalPath(path);
	}
}
