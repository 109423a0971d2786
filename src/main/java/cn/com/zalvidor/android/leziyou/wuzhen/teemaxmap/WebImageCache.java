package cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import cn.com.zalvidor.android.leziyou.wuzhen.common.FileUtil;

import com.commonsware.cwac.bus.SimpleBus;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Images by URL: from memory at once, otherwise read from the disk file or fetched over HTTP in
 * the background; each arrival is sent on the bus as a Bundle with "url". The disk policy and
 * size are accepted but nothing is evicted.
 */
public class WebImageCache extends CacheBase {
	private final Drawable errorDrawable;
	private final Context ctxt;
	private final Set<String> pending = Collections.synchronizedSet(new HashSet<String>());

	public WebImageCache(File cacheBase, SimpleBus bus, DiskCachePolicy diskCachePolicy,
			int maxDiskCacheSize, Drawable errorDrawable, Context ctxt) {
		super(cacheBase, bus);
		this.errorDrawable = errorDrawable;
		this.ctxt = ctxt;
	}

	public File buildCachedImagePath(String url) throws Exception {
		return file(url);
	}

	/** The image if it is in memory; else null, and it is loaded in the background. */
	protected Drawable create(final String url, Bundle options, int position) {
		final String key = key(url);
		Drawable d = memory.get(key);
		if (d == null && pending.add(key)) {
			new Thread() {
				public void run() {
					load(url, key);
				}
			}.start();
		}
		return d;
	}

	/** Shows fileUrl's image in imageView (the error drawable if it is not in memory yet); path is kept as its tag. */
	public void handleImageView(ImageView imageView, String path, String fileUrl) throws Exception {
		Drawable d = create(fileUrl, null, 0);
		imageView.setTag(path);
		imageView.setImageDrawable(d == null ? errorDrawable : d);
	}

	private void load(String url, String key) {
		try {
			File f = file(url);
			if (!f.exists()) {
				File tmp = new File(f.getPath() + ".part");
				FileUtil.download(url, tmp.getPath());
				tmp.renameTo(f);
			}
			Bitmap b = BitmapFactory.decodeFile(f.getPath());
			if (b != null) {
				memory.put(key, new BitmapDrawable(ctxt.getResources(), b));
				Bundle message = new Bundle();
				message.putString("url", url);
				bus.send(message);
			} else {
				f.delete();
			}
		} catch (Exception e) {
			Log.w("WebImageCache", url, e);
		} finally {
			pending.remove(key);
		}
	}
}
