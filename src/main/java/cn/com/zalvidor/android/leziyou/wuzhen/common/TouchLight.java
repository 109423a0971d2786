/*
 * Touch listener that halves a view's opacity while it is pressed and restores it on release or
 * cancel; returning false leaves the event to normal click handling.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.common;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按下时按钮变暗，松开时恢复；不消费事件
 */
public class TouchLight implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			v.setAlpha(0.5f);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			v.setAlpha(1f);
		}
		return false;
	}
}
