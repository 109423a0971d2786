/*
 * Base class that gives subclasses a protected exit, which hands off to the ExitApplication
 * singleton.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.activity;

import android.app.Activity;

import cn.com.zalvidor.android.leziyou.wuzhen.application.ExitApplication;

/**
 * 各主界面的父类
 */
public class ParentActivity extends Activity {

	/**
	 * 退出应用
	 */
	protected void exit() {
		// This closes every activity that ExitApplication tracks and then ends the process.
		ExitApplication.getInstance().exit();
	}
}
