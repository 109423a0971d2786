/*
 * Downloads a remote image into the app's root path as test.jpg.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.test;

import android.test.AndroidTestCase;

import cn.com.zalvidor.android.leziyou.wuzhen.common.FileUtil;

public class DownloadTest extends AndroidTestCase 
{
	public void testDownload() throws Exception
	{		
		// No separator is added here, so the file lands inside the root directory only if the
		// returned path already ends with one.
		String out = FileUtil.getAppRootPath()+"test.jpg";
		String url = "http://i0.sinaimg.cn/dy/w/p/2011-05-04/1304479564_4ytXlx.jpg";
		
		
		FileUtil.download(url, out);
	}
}
