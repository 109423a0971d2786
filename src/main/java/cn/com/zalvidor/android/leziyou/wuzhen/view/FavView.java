/*
 * Lists the stored member's favourite channels and opens the matching screen on a tap. getInstance
 * loads the favourites from the local DAO, binds them to the list and shows the empty hint when
 * there are none. The returned instance is also the click listener and holds the same list.
 * onItemClick chooses the target by channel type, loading articles first, then adds the common
 * extras and starts the screen for a result.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.zalvidor.android.leziyou.wuzhen.R;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.ChannelInfo;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.ChannelListActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.HotspotInfoActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.ImageActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.NoteInfoActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.RecommendLine;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.ScenicAreaInfoActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.adapter.ChannelListAdapter;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppCache;
import cn.com.zalvidor.android.leziyou.wuzhen.conf.AppConfig;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.DaoFactory;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Channel;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Img;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Note;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.NoteDataApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页第0页：当前用户收藏的频道，点击按频道类型打开
 */
public class FavView implements AdapterView.OnItemClickListener {
	private Activity ctx;
	private List<Channel> chList = new ArrayList<Channel>();

	public static FavView getInstance(Activity ctx, View page) {
		FavView fav = new FavView();
		fav.ctx = ctx;
		try {
			String memberId = AppConfig.getInstance().getStoreValue(AppConfig.MEMBER_ID);
			// A missing or non-numeric member id makes Long.valueOf throw, so chList stays the
			// empty list it was created with.
			fav.chList = DaoFactory.getFavChannelDao().getList(Long.valueOf(memberId));
		} catch (Exception e) {
			// 没有登录用户：空列表
			e.printStackTrace();
		}
		ListView listView = (ListView) page.findViewById(R.id.fav_list);
		listView.setAdapter(new ChannelListAdapter(ctx, fav.chList, listView, 0));
		listView.setOnItemClickListener(fav);
		page.findViewById(R.id.fav_none).setVisibility(fav.chList.isEmpty() ? View.VISIBLE : View.GONE);
		return fav;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes chList directly, because the adapter was given this same list.
		Channel ch = chList.get(position);
		// ChannelListActivity remains the target for any type that no case below matches.
		Intent intent = new Intent(ctx, ChannelListActivity.class);
		switch (ch.getChannelType()) {
		case 3:
			AppCache.put("channel", ch);
			intent.setClass(ctx, ChannelInfo.class);
			break;
		case 4:
			// 文章：先取已存的（连同图片），没有则从网上取并存下
			Note note = null;
			try {
				note = DaoFactory.getNoteDao().getObject(ch.getObjId());
				if (note == null) {
					note = NoteDataApi.getNote(ch.getObjId());
					DaoFactory.getNoteDao().insert(note);
					if (note.getImgs() != null) {
						DaoFactory.getImgDao().addImgs(note.getImgs());
					}
				} else {
					// A stored note takes its images from the image table, queried with an Img
					// built from 1 and the note's id.
					note.setImgs(DaoFactory.getImgDao().getList(new Img(1, note.getId())));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null note means that the store and the network both failed or returned nothing, so
			// no screen is opened.
			if (note == null) {
				Toast.makeText(ctx, "网络出错！", Toast.LENGTH_LONG).show();
				return;
			}
			AppCache.put("selectNote", note);
			// An isMoreImg value of 0 opens the text screen; any other value opens the image
			// viewer.
			intent.setClass(ctx, note.getIsMoreImg().intValue() == 0 ? NoteInfoActivity.class : ImageActivity.class);
			break;
		case 5:
			intent.setClass(ctx, HotspotInfoActivity.class).putExtra("HOTSPOTID", ch.getObjId());
			break;
		case 6:
			intent.setClass(ctx, ScenicAreaInfoActivity.class).putExtra("SCENICAREAID", ch.getObjId());
			break;
		case 7:
			intent.setClass(ctx, RecommendLine.class).putExtra("LINEID", ch.getObjId());
			break;
		}
		// These extras go to every target, so each screen reads the same keys whatever the channel
		// type.
		intent.putExtra("id", ch.getId());
		intent.putExtra("CHANNELID", ch.getId());
		intent.putExtra("title", ch.getChannelName());
		intent.putExtra("SHOWTYPE", ch.getShowType());
		intent.putExtra("CHANNELTYPE", ch.getChannelType());
		intent.putExtra("TITLETAG", ch.getTitleTag());
		// 返回时首页(requestCode 1)刷新收藏页
		ctx.startActivityForResult(intent, 1);
	}
}
