/*
 * Gets one location and hands it to a callback on the main thread. A cached fix from GPS or the
 * network is used first. Otherwise it listens to both providers until the first new fix arrives.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * 异步定位：在 UI 线程把一个定位结果交给回调。
 */
public class AsyncLocationLoader {
	public interface LocationCallback {
		void locationLoaded(Location location);
	}

	/**
	 * The order sets priority: a cached GPS fix wins over a cached network fix.
	 */
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	/** The last known GPS or network fix (posted to the UI thread), else the first new fix. */
	public void loadLocation(Context context, final LocationCallback callback) {
		final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : PROVIDERS) {
			final Location last = lm.getLastKnownLocation(provider);
			if (last != null) {
				// The cached fix is posted rather than passed directly, so the callback always
				// runs later on the main thread and never inside loadLocation.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						callback.locationLoaded(last);
					}
				});
				// Once a cached fix is found, no listener is registered.
				return;
			}
		}
		// The same listener is registered with both providers. removeUpdates drops both
		// registrations, so whichever provider reports first ends the listening.
		LocationListener once = new LocationListener() {
			public void onLocationChanged(Location location) {
				lm.removeUpdates(this);
				callback.locationLoaded(location);
			}
		};
		for (String provider : PROVIDERS) {
			// Passing the main Looper makes onLocationChanged, and so the callback, run on the
			// main thread.
			lm.requestLocationUpdates(provider, 0, 0, once, Looper.getMainLooper());
		}
	}
}
