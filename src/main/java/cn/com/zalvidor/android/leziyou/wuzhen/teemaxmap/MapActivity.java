package cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap;

import android.app.Activity;

/**
 * Base of the screens that show a {@link MapView}. It installs no content of its own, so a
 * subclass may still call requestWindowFeature after super.onCreate, and it asks for no
 * overrides.
 */
public class MapActivity extends Activity {
}
