/*
 * Watches network connectivity and keeps the cache's offline flag up to date. startNetworkReceiver
 * registers at most one receiver for each application context.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.zalvidor.android.leziyou.wuzhen.common.AppCache;

/**
 * 应用入口
 */
public class LZYApplication extends Application {
	/** 已注册网络监听的应用上下文 */
	private static Context registered;

	/**
	 * 在应用上下文上注册一个网络变化监听，随连接状态更新离线标志
	 */
	public static void startNetworkReceiver(Context context) {
		Context app = context.getApplicationContext();
		// Every activity's context maps to the same application context, so calling this again is
		// a no-op.
		if (app == registered) {
			return;
		}
		registered = app;
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				NetworkInfo info = ((ConnectivityManager) c
						.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				// The app is offline when there is no active network or it is not connected.
				AppCache.setOffLine(info == null || !info.isConnected());
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
}
