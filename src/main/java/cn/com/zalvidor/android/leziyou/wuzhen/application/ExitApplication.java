/*
 * Keeps a process-wide list of registered activities so exit can finish them all and then kill the
 * process.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的activity，退出时全部关闭
 */
public class ExitApplication {
	private static ExitApplication instance;
	/**
	 * Activities stay in this list until exit, so they are held until then.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	private ExitApplication() {
	}

	/**
	 * This is synchronized, so two threads calling it first can't create two instances.
	 */
	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 关闭所有activity并结束进程
	 */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
		// After finishing the activities, the process is killed, so nothing still running gets to
		// finish on its own.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
