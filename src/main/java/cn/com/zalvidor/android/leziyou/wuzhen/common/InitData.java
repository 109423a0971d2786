/*
 * Installs the city data pack bundled in the assets. The pack is first copied to the app root as a
 * zip and unpacked with PackDataApi. It is then registered as a type-3 pack with id 800 and its
 * city image, and finally its zip path is passed to PackDataApi.delTemDir. Each step works on the
 * output of the one before, so the order cannot change.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.common;

import android.content.Context;

import cn.com.zalvidor.android.leziyou.wuzhen.webapi.PackDataApi;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 安装随应用发布的城市数据包（assets/pack/800.zip）
 */
public class InitData {
	private static final String PACK = "800";
	private Context context;

	public InitData(Context context) {
		this.context = context;
	}

	public void installData() throws Exception {
		String zipPath = FileUtil.getAppRootPath() + PACK + ".zip";
		InputStream in = context.getAssets().open("pack/" + PACK + ".zip");
		try {
			FileUtil.write(in, new FileOutputStream(zipPath), null);
		} finally {
			in.close();
		}
		PackDataApi.unPack(zipPath);
		PackDataApi.updateData(LeziyouConstant.PACK_TYPE_3, FileUtil.getAppRootPath() + PACK,
				Long.valueOf(PACK), "img/city800.png");
		PackDataApi.delTemDir(zipPath);
	}
}
