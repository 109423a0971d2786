/*
 * Shows a note's title and content through the parent class, then adds its images below. showImgs
 * is shared with the scenic-area screen, which passes its own image list.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zalvidor.android.leziyou.wuzhen.R;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppCache;
import cn.com.zalvidor.android.leziyou.wuzhen.common.PathManager;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Img;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Note;

import java.util.List;

/**
 * 多图文章：AppCache "selectNote" 的标题、内容和图片
 */
public class ImageActivity extends NoteInfoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate sets the info layout, so info_box exists before showImgs looks it up.
		super.onCreate(savedInstanceState);
		showImgs(this, ((Note) AppCache.get("selectNote")).getImgs());
	}

	/**
	 * 把图片加到info_box：先下载到本地缓存(已有则跳过)，有本地文件显示图片，否则显示图片路径
	 */
	static void showImgs(Activity act, List<Img> imgs) {
		// A note with no image list adds nothing to the screen.
		if (imgs == null) {
			return;
		}
		LinearLayout box = (LinearLayout) act.findViewById(R.id.info_box);
		for (Img img : imgs) {
			Bitmap bitmap = null;
			try {
				// The image is downloaded into the local cache first, so decodeFile can read it
				// from the local path. An exception is caught per image, and the remaining images
				// are still handled.
				AppCache.downloadImgForCache(img.getMidImg());
				bitmap = BitmapFactory.decodeFile(PathManager.getImgLocalPath(img.getMidImg()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// decodeFile gives null when the file is missing or can't be decoded. In that case the
			// image path is shown as text, so the entry still appears in order.
			if (bitmap != null) {
				ImageView iv = new ImageView(act);
				iv.setImageBitmap(bitmap);
				box.addView(iv);
			} else {
				TextView tv = new TextView(act);
				tv.setText(img.getMidImg());
				box.addView(tv);
			}
		}
	}
}
