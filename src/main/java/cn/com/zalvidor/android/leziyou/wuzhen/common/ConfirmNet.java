/*
 * Checks whether the device has a connected network and stores the answer in the cache's offline
 * flag. When offline it also shows a toast.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检查网络连接
 */
public class ConfirmNet {
	private Context context;

	public ConfirmNet(Context context) {
		this.context = context;
	}

	/**
	 * 有连接返回 true；并设置离线标志，离线时提示
	 */
	public boolean openInternet() {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		boolean online = info != null && info.isConnected();
		// The flag is written both ways, so a successful check also clears an earlier offline
		// state.
		AppCache.setOffLine(!online);
		if (!online) {
			AppMethod.getToast(context, "未连接网络，当前为离线模式").show();
		}
		return online;
	}
}
