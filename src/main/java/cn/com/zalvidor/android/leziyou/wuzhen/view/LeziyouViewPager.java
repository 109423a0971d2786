/*
 * A ViewPager that has only the XML-inflation constructor and adds no behaviour.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class LeziyouViewPager extends ViewPager {

	public LeziyouViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
