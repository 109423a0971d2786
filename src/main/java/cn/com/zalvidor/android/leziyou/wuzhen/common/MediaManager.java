/*
 * Plays a hotspot's audio guide and shows a bar in a container with the hotspot name and a
 * play/pause button. getInstance replaces the single static instance on each call, pausing the
 * previous player and clearing its container. showBar must then be called: it downloads the file
 * when it is not cached, starts playback and builds the bar. The player and a playing flag go into
 * AppCache under "mediaPlayer" and "MEDIAISPLAYING"; the button and the completion listener keep
 * that flag current.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.common;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;

/**
 * 热点语音：播放缓存的语音文件（没有时先下载），并在 parent 中显示播放条（热点名称 + 播放/暂停）。
 * 播放器放在 AppCache "mediaPlayer" 中，供地图判断是否正在播放、来电时暂停。
 */
public class MediaManager {
	private static MediaManager instance;
	private final Activity activity;
	private final String hotspotName;
	private final String audioPath;
	private final ViewGroup parent;
	private MediaPlayer player;

	private MediaManager(Activity activity, String hotspotName, String audioPath, ViewGroup parent) {
		this.activity = activity;
		this.hotspotName = hotspotName;
		this.audioPath = audioPath;
		this.parent = parent;
	}

	/**
	 * 每次调用都换成这个热点：先暂停上一个播放器并移走它的播放条。It is paused, not released:
	 * LeziyouMap may still hold it (its TelListener pauses it when a call rings).
	 * 
	 * @param audioPath 热点的相对语音路径，如 "audio/a.mp3"
	 * @param mode 只有 1（地图）
	 */
	public static MediaManager getInstance(Activity activity, String hotspotName, String audioPath,
			ViewGroup parent, int mode) {
		if (instance != null && instance.player != null) {
			instance.player.pause();
			instance.parent.removeAllViews();
		}
		instance = new MediaManager(activity, hotspotName, audioPath, parent);
		return instance;
	}

	public void showBar() throws IOException {
		// Only the file name is kept for the local copy: "audio/a.mp3" becomes getAduioPath() +
		// "a.mp3", so hotspots whose audio files have the same name share one cached file.
		String path = FileUtil.getAduioPath() + audioPath.substring(audioPath.lastIndexOf('/') + 1);
		FileUtil.downloadForCache("http://www.tour-guide.example/" + audioPath, path);
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(path);
		// prepare blocks until the local file is ready to play, so start can follow directly.
		mp.prepare();
		mp.start();
		player = mp;
		AppCache.put("mediaPlayer", player);
		AppCache.put("MEDIAISPLAYING", true);

		TextView name = new TextView(activity);
		name.setText(hotspotName);
		final Button play = new Button(activity);
		play.setText("暂停");
		play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (player.isPlaying()) {
					player.pause();
				} else {
					player.start();
				}
				play.setText(player.isPlaying() ? "暂停" : "播放");
				AppCache.put("MEDIAISPLAYING", player.isPlaying());
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				play.setText("播放");
				AppCache.put("MEDIAISPLAYING", false);
			}
		});
		parent.removeAllViews();
		parent.addView(name);
		parent.addView(play);
	}
}
