/*
 * Shows the name of the channel that the caller left in AppCache under "channel" before starting
 * this screen.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.zalvidor.android.leziyou.wuzhen.R;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppCache;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Channel;

/**
 * 频道信息：列表放在AppCache "channel"中的频道
 */
public class ChannelInfo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		// The cast needs a Channel stored under "channel". Nothing here checks that one was put
		// there.
		Channel channel = (Channel) AppCache.get("channel");
		((TextView) findViewById(R.id.info_title)).setText(channel.getChannelName());
	}
}
