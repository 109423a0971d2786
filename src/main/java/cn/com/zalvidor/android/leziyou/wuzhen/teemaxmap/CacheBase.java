package cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap;

import android.graphics.drawable.Drawable;

import com.commonsware.cwac.bus.SimpleBus;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The storage half of the image cache: the 64 latest Drawables in memory, and one file per URL
 * under the cache root. Entries are keyed on the URL without its host, since the tile source
 * spreads one tile over the random hosts mt0..mt2.
 */
public class CacheBase {
	public static final int CACHE_MEMORY = 1;
	public static final int CACHE_DISK = 2;
	public static final int CACHE_NONE = 3;

	/** The caller's say on evicting disk files; this cache keeps every file, so it asks nothing. */
	public interface DiskCachePolicy {
	}

	protected final File cacheRoot;
	protected final SimpleBus bus;
	protected final Map<String, Drawable> memory = Collections.synchronizedMap(
			new LinkedHashMap<String, Drawable>(16, 0.75f, true) {
				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Drawable> eldest) {
					return size() > 64;
				}
			});

	CacheBase(File cacheRoot, SimpleBus bus) {
		this.cacheRoot = cacheRoot;
		this.bus = bus;
	}

	/** e.g. "http://mt1.google.cn/vt/lyrs=m@142&x=1" becomes "/vt/lyrs=m@142&x=1" */
	static String key(String url) {
		return url.substring(url.indexOf('/', url.indexOf("//") + 2));
	}

	File file(String url) {
		return new File(cacheRoot, key(url).replaceAll("[^\\w.-]", "_"));
	}

	public int getStatus(String url) {
		if (memory.containsKey(key(url))) {
			return CACHE_MEMORY;
		}
		return file(url).exists() ? CACHE_DISK : CACHE_NONE;
	}
}
