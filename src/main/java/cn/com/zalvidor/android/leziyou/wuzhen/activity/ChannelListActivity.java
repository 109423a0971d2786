/*
 * Shows a list of channels for one parent id and city, or for a search keyword, and opens the
 * matching detail screen when a row is tapped. onCreate builds the views in init and then starts
 * initData on a worker thread. initData reads stored channels through the DAO, refreshes them from
 * the server when online, and hands rows to the UI thread through handler messages. Three lists
 * share the work: tempList holds the full loaded set, cachelist holds search results, and chList
 * is the list the adapter displays, so each change mutates chList and then calls
 * notifyDataSetChanged. Sort buttons reorder the rows locally by recommendation or distance, or
 * reload them from the server by popularity or score, while tag buttons and the search box filter
 * tempList into chList.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zalvidor.android.leziyou.wuzhen.R;
import cn.com.zalvidor.android.leziyou.wuzhen.adapter.ChannelListAdapter;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppCache;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppMethod;
import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.common.UnitChange;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.DaoFactory;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Channel;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.ChannelTag;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.ContentCount;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Img;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Note;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.ChannelDataApi;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.NoteDataApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

/**
 * Activity behind the channel list screen; it is its own click and row-tap listener and dispatches
 * button clicks on the view id in onClick.
 */
public class ChannelListActivity extends ParentActivity implements OnClickListener, OnItemClickListener {
    private Button searchCom, btn_searchbar;
    public Button recommendBt, scoreBt, popularityBt;
    private TextView textView;
    private EditText searchEt;
    private Button conditionalBt;
    public Button byDistanceBt;
    private RelativeLayout searchLayout;
    private LinearLayout conditonallayout;
    private Button btnSpeak;

    private ListView listView;
    /**
     * Rows the adapter displays; created once in init and handed to ChannelListAdapter, so it is
     * cleared and refilled and never replaced.
     */
    List<Channel> chList = null;
    ChannelListAdapter listViewAdater = null;
    private Intent intent;
    /**
     * Message codes for handler; REQUEST_SPEECH also serves as the request code for the speech
     * recognizer and has no work in the handler.
     */
    private static final int DATA_SUCCESS = 0x111;
    private static final int DATA_FAIL = 0x112;
    private static final int LIST_GONE = 0x113;
    private static final int TO_NOTE = 0x114;
    private static final int DISMISS_PRO = 0x115;
    private static final int REQUEST_SPEECH = 0x116;
    /**
     * Id of the channel whose note is being opened; set on the worker thread in onItemClick before
     * TO_NOTE is sent, then put in the next screen's intent.
     */
    private Long cacheId = null;
    private View progressBarView;
    private Button tagBt;
    /**
     * Tag names from the server's comma-separated string; stays null when offline or when no tag
     * data arrives, and showTags then shows a placeholder.
     */
    private String[] tags;
    private LinearLayout tagLayout, tagbar;
    private LinearLayout.LayoutParams params;
    /**
     * Full list from the last load; search, tag filtering and the recommend sort all read it, so
     * filtering never narrows an already filtered view.
     */
    List<Channel> tempList;
    List<Channel> cachelist;// 用于查询的缓存
    private Long values;

    /**
     * Created as a field while the activity is built on the main thread, so its messages run on
     * the UI thread; worker threads only send messages or post Runnables here.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Each message first resets the no-data view's text, whether or not that view is shown
            // afterwards.
            View view = findViewById(R.id.novalue_show);
            TextView txtview = (TextView) view.findViewById(R.id.txt_novalue);
            txtview.setText("Ooh!没有数据");
            switch (msg.what) {
                case DATA_SUCCESS:
                    progressBarView.setVisibility(View.GONE);
                    // Passes 0 to the adapter, the same value sortByrecommend passes;
                    // sortByDistance passes 1.
                    listViewAdater.setIsShowDiantce(0);
                    // Loaded rows come with the message and reach the adapter's list here, on the
                    // UI thread.
                    if (msg.obj != null) {
                        chList.clear();
                        chList.addAll((List<Channel>) msg.obj);
                    }
                    // With a null obj the old rows are kept; if the list is still empty, the
                    // no-data view is shown, as happens for a keyword search with no hits.
                    if (chList.size() > 0) {
                        // Rows exist, so the condition and tag buttons, which onClick may have
                        // disabled, become clickable again.
                        conditionalBt.setClickable(true);
                        tagBt.setClickable(true);
                        try {
                            // If any orderId is null, unboxing throws inside the comparator. The
                            // catch swallows it and the list is shown as far as the sort got.
                            sortByOrderID(chList);
                        } catch (Exception e) {
                        }
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }


                    listViewAdater.notifyDataSetChanged();

                    break;
                case DATA_FAIL:
                    progressBarView.setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                    // Unlike an empty DATA_SUCCESS, a failure also hides the list view itself.
                    listView.setVisibility(View.GONE);
                    Toast.makeText(ChannelListActivity.this, "对不起，暂时没有数据！", Toast.LENGTH_LONG).show();
                    break;
                case LIST_GONE:
                    break;

                case TO_NOTE:
                    // obj is the note from getNoteByNetWork, which may be null.
                    Note note = (Note) msg.obj;
                    progressBarView.setVisibility(View.GONE);
                    if (note == null) {
                        Toast.makeText(ChannelListActivity.this, "网络出错！", Toast.LENGTH_LONG).show();
                    } else {
                        Integer ismoreimg = note.getIsMoreImg();
                        Log.w("ismoreimg", ismoreimg + "");
                        // A note with isMoreImg 0 opens as text; any other value opens the image
                        // viewer.
                        if (ismoreimg.intValue() == 0) {
                            // Reuses the intent the activity was started with, so its extras, such
                            // as title and id, travel along with NOTEID and CHANNELID.
                            intent.setClass(ChannelListActivity.this, NoteInfoActivity.class);
                        } else {
                            intent.setClass(ChannelListActivity.this, ImageActivity.class);
                        }
                        intent.putExtra("NOTEID", note.getId());
                        intent.putExtra("CHANNELID", cacheId);
                        startActivity(intent);
                        break;
                    }

                    break;
                case DISMISS_PRO:
                    progressBarView.setVisibility(View.GONE);
                    break;
                case REQUEST_SPEECH:

                    break;
            }
            ;
            super.handleMessage(msg);
        }
    };

    /**
     * Sorts ascending by orderId: orderIds 3, 1, 2 become 1, 2, 3. Collections.sort is stable, so
     * rows with equal ids keep their relative order.
     */
    private void sortByOrderID(List<Channel> list) {
        Collections.sort(list, new Comparator<Channel>() {
            public int compare(Channel object1, Channel object2) {
                return (object1.getOrderId().intValue() > object2.getOrderId().intValue() ? 1
                        : (object1.getOrderId().intValue() < object2.getOrderId().intValue() ? -1 : 0));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.channel_view);
        // init must run first, because initData's messages use chList, the adapter and the views
        // that init sets up.
        init();
        initData();
    }

    private void init() {
        intent = getIntent();
        textView = (TextView) findViewById(R.id.module_top_title);
        String title = intent.getStringExtra("title");
        String keyword = intent.getStringExtra("keyword");
        // SHOWTYPE defaults to 0 when absent and is passed straight to the adapter.
        Integer showtype = intent.getIntExtra("SHOWTYPE", 0);
        // A title wins over a keyword for the header; with neither, the layout's own text stays.
        if (!AppMethod.isEmpty(title)) {
            textView.setText(title);
        } else if (!AppMethod.isEmpty(keyword)) {
            textView.setText(keyword);
        }

        listView = (ListView) findViewById(R.id.listview_id);
        chList = new ArrayList<Channel>();
        // The adapter holds chList itself, which is why the rest of the class only clears and
        // refills it.
        listViewAdater = new ChannelListAdapter(this, chList, listView, showtype);
        listView.setAdapter(listViewAdater);
        listView.setOnItemClickListener(this);
        cachelist = new ArrayList<Channel>();
        progressBarView = findViewById(R.id.ProgessBar_layout);
        if (progressBarView != null) {
            progressBarView.setVisibility(View.VISIBLE);
        }
        searchLayout = (RelativeLayout) findViewById(R.id.searchbar);
        searchLayout.setVisibility(View.VISIBLE);
        searchCom = (Button) findViewById(R.id.searchCom);
        searchEt = (EditText) findViewById(R.id.searchId);
        conditionalBt = (Button) findViewById(R.id.conditional);
        conditionalBt.setOnClickListener(this);
        tagBt = (Button) findViewById(R.id.taglist);
        tagBt.setOnClickListener(this);
        tagbar = (LinearLayout) findViewById(R.id.tagbar);
        tagbar.setVisibility(View.GONE);
        tagLayout = (LinearLayout) findViewById(R.id.tagPanel);
        // Shared layout params for tag buttons, wrap width and 29dp high; showTags adds the
        // margins.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                UnitChange.dipToPx(29, ChannelListActivity.this));
        conditonallayout = (LinearLayout) findViewById(R.id.conditonal_ll);
        conditonallayout.setVisibility(View.GONE);
        popularityBt = (Button) findViewById(R.id.popularityBt);
        scoreBt = (Button) findViewById(R.id.scoreBt);
        recommendBt = (Button) findViewById(R.id.recommendBt);
        byDistanceBt = (Button) findViewById(R.id.byDistance);
        btnSpeak = (Button) findViewById(R.id.btn_speak_channel);
        btnSpeak.setOnClickListener(this);
        popularityBt.setOnClickListener(this);
        scoreBt.setOnClickListener(this);
        recommendBt.setOnClickListener(this);
        byDistanceBt.setOnClickListener(this);

        findViewById(R.id.module_top_left).setOnClickListener(this);
        searchCom.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("etTxt", searchEt.getText().toString());
                // The text is trimmed, so an entry of only spaces counts as empty and shows the
                // prompt.
                String keyword = searchEt.getText().toString().trim();
                if ((keyword == null) || (keyword.equals(""))) {
                    Toast.makeText(getApplicationContext(), "请输入关键字", Toast.LENGTH_LONG).show();
                } else {
                    search(keyword);
                }

            }
        });

    }

    /**
     * 搜索
     *
     * @param keyword
     */
    private void search(final String keyword) {
        new Thread() {
            @Override
            public void run() {
                // Filters the full tempList, not the shown rows, by a substring of the channel
                // name: keyword 西栅 matches any name containing it. A null tempList gives no rows.
                cachelist.clear();
                if (tempList != null) {
                    for (Channel ch : tempList) {
                        if (ch.getChannelName().contains(keyword)) {
                            cachelist.add(ch);
                        }
                    }
                }
                // The list swap is posted to handler so the adapter's list changes on the UI
                // thread; an empty result clears the list and shows a toast.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        chList.clear();
                        chList.addAll(cachelist);
                        listViewAdater.notifyDataSetChanged();
                        if (chList.isEmpty()) {
                            Toast.makeText(ChannelListActivity.this, "没有你要找的记录！", Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }

        }.run();
    }

    private void initData() {
        new Thread() {
            public void run() {
                try {
                    // Reads the same extras init read; id defaults to 0 when absent.
                    intent = getIntent();
                    Long id = intent.getLongExtra("id", 0);
                    String keyword = intent.getStringExtra("keyword");
                    Log.w("id", id.toString());
                    Long cityId = AppCache.getCity().getId().longValue();
                    // A keyword makes this a server search screen: the search bar is hidden and
                    // the id extra is not used.
                    if (!AppMethod.isEmpty(keyword)) {
                        handler.post(new Runnable() {
                            public void run() {
                                searchLayout.setVisibility(View.GONE);
                            }
                        });

                        // The search result is kept in tempList as the full set, so tag filtering
                        // and local search work on it.
                        tempList = new ChannelDataApi().searchChannel(cityId, keyword);
                        if (tempList != null && tempList.size() > 0) {
                            cachelist.clear();
                            cachelist.addAll(tempList);
                        }
                        if (cachelist != null && cachelist.size() > 0) {
                            // A copy is sent because search reuses cachelist and could change it
                            // before the message runs.
                            handler.sendMessage(handler.obtainMessage(DATA_SUCCESS, new ArrayList<Channel>(cachelist)));
                        } else {
                            // No hits: an empty DATA_SUCCESS leaves chList empty, which shows the
                            // no-data view.
                            handler.sendEmptyMessage(DATA_SUCCESS);
                        }

                    } else {
                        // Without a keyword a parent id is required; 0 means none was passed.
                        if (id == null || id == 0) {
                            handler.sendEmptyMessage(DATA_FAIL);
                        } else {
                            ChannelDataApi api = new ChannelDataApi();
                            // Stored rows are shown first, so the screen fills before any network
                            // call.
                            tempList = DaoFactory.getChannelDao().getChannelList(id, cityId);
                            if (tempList != null && tempList.size() > 0) {
                                handler.sendMessage(handler.obtainMessage(DATA_SUCCESS, tempList));
                            }
                            // Offline, the stored rows are all there is, so DATA_FAIL (which hides
                            // the list view) is sent only when none is stored.
                            if (AppCache.isOffLine()) {
                                if (tempList == null || tempList.isEmpty()) {
                                    handler.sendEmptyMessage(DATA_FAIL);
                                }
                            } else {
                                // Online, a single call returns both the channel list and the tag
                                // string.
                                ChannelTag tag = api.getChannelListAndTags(id, cityId);
                                if (tag != null && tag.getAllTag() != null) {
                                    // A tag string of "全部,美食" gives two tag buttons.
                                    tags = tag.getAllTag().split(",");
                                    if (tag.getChList() == null) {
                                        // The reply has no channel list, so any stored rows stay
                                        // on screen and only the progress bar goes.
                                        handler.sendEmptyMessage(DISMISS_PRO);
                                    } else {
                                        if (tag.getChList() != null && tag.getChList().size() > 0) {
                                            // Fresh rows are saved and then read back through the
                                            // DAO, so both the offline and the online path show
                                            // stored rows.
                                            DaoFactory.getChannelDao().batchInsertChannels(tag.getChList());
                                            tempList = DaoFactory.getChannelDao().getChannelList(id, cityId);
                                            if (tempList.size() > 0) {
                                                handler.sendMessage(handler.obtainMessage(DATA_SUCCESS, tempList));
                                            } else {
                                                // Saving succeeded, but reading back found no rows
                                                // for this id and city.
                                                handler.sendEmptyMessage(DATA_FAIL);
                                            }
                                        } else if (tempList == null || tempList.isEmpty()) {
                                            // An empty server list with nothing stored shows the
                                            // no-data view.
                                            handler.sendEmptyMessage(DATA_FAIL);
                                        }
                                    }

                                } else if (tempList == null || tempList.isEmpty()) {
                                    // Stored rows already on screen stay; DATA_FAIL would hide them.
                                    handler.sendEmptyMessage(DATA_FAIL);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed load ends the progress bar: stored rows stay, else the no-data view.
                    handler.sendEmptyMessage(tempList == null || tempList.isEmpty() ? DATA_FAIL : DISMISS_PRO);
                }
            }

            ;
        }.start();
    }

    /**
     * Dispatches on channelType: 3 opens channel details, 4 a note, 5 a hotspot, 6 a scenic area
     * and 7 a recommended line; any other type does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
        final Channel channel = chList.get(position);
        Intent intent = new Intent();
        switch ((int) channel.getChannelType()) {
            case 4:
                // A note may need a network fetch, so it is loaded off the UI thread and TO_NOTE
                // opens the screen; the progress bar stays up until that message arrives.
                progressBarView.setVisibility(View.VISIBLE);
                new Thread() {
                    public void run() {
                        Note note = getNoteByNetWork(channel.getObjId(), channel.getSycDate());
                        // The note is also put in AppCache under selectNote, where the next screen
                        // can read it.
                        AppCache.put("selectNote", note);
                        cacheId = channel.getId();
                        handler.sendMessage(handler.obtainMessage(TO_NOTE, note));
                    }
                }.start();

                break;
            case 5:
                intent.setClass(this, HotspotInfoActivity.class);
                intent.putExtra("HOTSPOTID", channel.getObjId());
                intent.putExtra("CHANNELID", channel.getId());
                intent.putExtra("UPDATEDATE", channel.getSycDate());
                Log.w("channel_activity_sysDate", channel.getSycDate() + "");
                startActivity(intent);
                break;

            case 6:
                intent = new Intent(this, ScenicAreaInfoActivity.class);
                intent.putExtra("SCENICAREAID", channel.getObjId());
                intent.putExtra("UPDATEDATE", channel.getSycDate());
                startActivity(intent);
                break;

            case 7:
                // startActivity is wrapped because launching the line screen can throw; any
                // exception is logged and a toast is shown.
                try {
                    intent.setClass(this, RecommendLine.class);
                    intent.putExtra("LINEID", channel.getObjId());
                    intent.putExtra("UPDATEDATE", channel.getSycDate());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "sorry！你的系统无内置google地图！", Toast.LENGTH_LONG).show();
                }
                break;
            case 3://频道类型
                // The whole channel goes through AppCache, and only its id goes in the intent.
                AppCache.put("channel", channel);
                intent = new Intent(this, ChannelInfo.class);
                intent.putExtra("CHANNELID", channel.getId());
                startActivity(intent);
                break;
        }
    }

    /**
     * Uses the stored note when it is current or the app is offline, otherwise fetches and stores
     * it; then trims the title and saves a ContentCount. On any exception it logs and returns
     * whatever _note held: the empty Note if the DAO read threw, or possibly null.
     */
    private Note getNoteByNetWork(Long noteId, String update) {
        Note _note = new Note();
        try {
            long startTime = System.currentTimeMillis();
            _note = DaoFactory.getNoteDao().getObject(noteId);

            // The stored copy is used when its updateDate is not older than the channel's sycDate,
            // as compared through getIntDate; offline, the stored copy is used even when stale.
            if ((_note != null && AppMethod.getIntDate(update) <= AppMethod.getIntDate(_note.getUpdateDate())) || AppCache.isOffLine()) {
                if (_note != null) {
                    // Images are stored apart from the note and reattached here; Img(1, noteId) is
                    // the query object given to the DAO.
                    List<Img> imgs = DaoFactory.getImgDao().getList(new Img(1, noteId));
                    _note.setImgs(imgs);
                }
            } else {
                //开启网络取数据，并存到本地
                _note = NoteDataApi.getNote(noteId);
                // The fetched note is stamped with the channel's date, so on the next visit the
                // date check passes and the note is read from the DAO.
                _note.setUpdateDate(update);
                addcache(_note);
            }

            // Strips a bracketed prefix: "【乌镇】西栅夜景" keeps the text after the last 】, giving
            // "西栅夜景". If nothing follows, as in "【西栅夜景】", it drops the first character and cuts at
            // the last 】, which also gives "西栅夜景".
            String title = _note.getTitle();
            String regex = "】";
            int indexT = title.lastIndexOf(regex);
            if (indexT != -1) {
                title = title.substring(indexT + 1);
                if (title.length() < 1) {
                    title = _note.getTitle().substring(1);
                    indexT = title.lastIndexOf(regex);
                    if (indexT != -1) {
                        title = title.substring(0, indexT);
                    }
                }
                _note.setTitle(title);

            }

            long endTime = System.currentTimeMillis();
            Log.w("取数据时间", String.valueOf(endTime - startTime));
            // Records a content count entry for this note id under the note content type.
            ContentCount contentCount = new ContentCount();
            contentCount.setObjId(_note.getId());
            contentCount.setType(ContentCount.NOTE_CONTENT_TYPE);
            DaoFactory.getContentCountDao().savaOrUpdate(contentCount);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return _note;

    }

    /**
     * 添加缓存
     *
     * @throws JSONException
     * @throws DBException
     */
    private Note addcache(Note note) throws JSONException, DBException {
        // The note is marked downloaded before insert, so the stored row carries the flag;
        // deleting the old row first lets insert replace it.
        note.setIsDownload(1);
        DaoFactory.getNoteDao().delete(note.getId());
        DaoFactory.getNoteDao().insert(note);
        // Images are added through the image DAO only when the note has a list.
        if (note.getImgs() != null) {
            DaoFactory.getImgDao().addImgs(note.getImgs());
        }
        return note;
    }

    @SuppressWarnings("deprecation")
    public void showTags() {
        try {
            params
                    .setMargins(UnitChange.dipToPx(3, ChannelListActivity.this),
                            UnitChange.dipToPx(3, ChannelListActivity.this),
                            UnitChange.dipToPx(3, ChannelListActivity.this),
                            UnitChange.dipToPx(3, ChannelListActivity.this));
            tagLayout.removeAllViews();
            if (tags != null && tags.length > 0) {
                Log.w("tags", tags.length + "--");
                for (String s : tags) {
                    Button button = new Button(ChannelListActivity.this);
                    button.setLayoutParams(params);
                    button.setBackgroundResource(R.drawable.btn_custom);
                    button.setText(s);
                    button.setTextColor(Color.WHITE);
                    button.setTextSize(14);
                    button.setPadding(0, UnitChange.dipToPx(3, ChannelListActivity.this), 0, UnitChange.dipToPx(3, ChannelListActivity.this));

                    button.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(android.view.View v) {
                            // The button's trimmed text is the filter key.
                            ergodicChannelByTag(((Button) v).getText().toString().trim());
                        }
                    });

                    tagLayout.addView(button);
                }
                tagLayout.postInvalidate();
            } else {
                TextView textView = new TextView(this);
                textView.setText("暂无标签！");
                textView.setPadding(0, UnitChange.dipToPx(3, ChannelListActivity.this), 0, UnitChange.dipToPx(3, ChannelListActivity.this));
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(14);
                textView.setLayoutParams(params);
                tagLayout.addView(textView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过标签筛选频道
     *
     * @param s
     */
    protected void ergodicChannelByTag(String s) {
        Log.w("tags", s);
        // 全部 restores the full loaded list.
        if (s.equals("全部")) {
            chList.clear();
            chList.addAll(tempList);
            listViewAdater.notifyDataSetChanged();
        } else {
            // Keeps channels whose titleTag contains s as a substring, so titleTag "美食,住宿" matches
            // 美食; channels with a null titleTag are left out.
            if( tempList!= null && tempList.size()>=0){
                List<Channel> cacheList = new ArrayList<Channel>();
                for (Channel ch : tempList) {
                    if(ch.getTitleTag() != null && ch.getTitleTag().contains(s)){
                        cacheList.add(ch);
                        Log.w("tags", "++++++++++++++++++++++++++++++++++++++++++++"+ch.getTitleTag());
                    }else{
                        Log.w("tags", "---------------------------------------------"+ch.getTitleTag());
                    }
                }
                // The filtered rows replace the shown rows, which can leave the list empty.
                if(cacheList!= null && cacheList.size()>=0){
                    chList.clear();
                    chList.addAll(cacheList);
                    listViewAdater.notifyDataSetChanged();
                }else{
                    Toast.makeText(this, "改筛选标签下无内容", Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.module_top_left:
                this.finish();
                break;
            case R.id.taglist:
                // The tag bar and the condition panel show one at a time, and opening either hides
                // the other; tapping the tag button while the bar is open does nothing.
                if (!(tagbar.getVisibility() == View.VISIBLE)) {
                    Log.w("调试", "tagbar show");
                    tagbar.setVisibility(View.VISIBLE);
                    conditonallayout.setVisibility(View.GONE);
                    showTags();
                }
                break;
            case R.id.conditional:
                String titleStr = getIntent().getStringExtra("title");
                if ("城市概况".equals(titleStr)) {
                    // On the "城市概况" screen the condition button is disabled. With an empty list,
                    // both the condition and tag buttons are disabled until DATA_SUCCESS brings
                    // rows.
                    conditionalBt.setClickable(false);
                } else {
                    if (chList == null || chList.size() < 1) {
                        conditionalBt.setClickable(false);
                        tagBt.setClickable(false);
                    } else {
                        // Opens the sort panel only when it is hidden; this handler never closes
                        // it.
                        if (!(conditonallayout.getVisibility() == View.VISIBLE)) {
                            conditonallayout.setVisibility(View.VISIBLE);
                            tagbar.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
                break;
            case R.id.btn_speak_channel:
                try {
                    // Free-form speech recognition; the text comes back to onActivityResult under
                    // REQUEST_SPEECH, and the catch covers devices where starting it throws.
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    // 设置语言模式
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    // 开始语音识别
                    startActivityForResult(intent, REQUEST_SPEECH);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "你目前系统版本不支持语音！", Toast.LENGTH_LONG)
                            .show();
                }
                break;
            case R.id.recommendBt:
                try {
                    // An exception from sortByrecommend, such as when no list is loaded, is only
                    // logged, and the shown rows stay as they were.
                    sortByrecommend();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.byDistance:
                sortByDistance();
                break;
            case R.id.popularityBt:
                // Popularity and score come from the server, so both need a connection; this code
                // passes type 3 for popularity and 2 for score.
                if (AppCache.isOffLine()) {
                    Toast.makeText(this, "需要联网...", Toast.LENGTH_LONG).show();
                } else {
                    getSortChannelList(3);
                }
                break;
            case R.id.scoreBt:
                if (AppCache.isOffLine()) {
                    Toast.makeText(this, "需要联网...", Toast.LENGTH_LONG).show();
                } else {
                    getSortChannelList(2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 取出排序后的频道
     *
     * @param type
     */
    public void getSortChannelList(final int type) {
        // Same parent id as initData, defaulting to 0, but the city comes from getCurrentCityId.
        final Long cityId = AppCache.getCurrentCityId();
        final Long parentId = getIntent().getLongExtra("id", 0);
        // Shown on the UI thread before the request; DATA_SUCCESS or DISMISS_PRO hides it again.
        progressBarView.setVisibility(View.VISIBLE);
        new Thread() {
            public void run() {
                ChannelDataApi api = new ChannelDataApi();
                List<Channel> cList = api.getSortChannelList(parentId, cityId, type);
                // A null or empty result keeps the list's old contents and only hides the progress
                // bar shown above.
                if (cList != null && cList.size() > 0) {
                    handler.sendMessage(handler.obtainMessage(DATA_SUCCESS, cList));
                } else {
                    handler.sendEmptyMessage(DISMISS_PRO);
                }

            }
        }.start();
    }

    /**
     * Sets a distance only for channels with both coordinates present and non-zero; the others
     * keep whatever distance they already held.
     */
    private void setDistance(List<Channel> list, Location currentLocation) {
        for (Channel ch : list) {
            if ((ch.getLatitude() != null) && (ch.getLongitude() != null) && (ch.getLatitude() != 0) && ch.getLongitude() != 0) {
                ch.setDistance(AppMethod.GetDistance(ch.getLatitude(), ch.getLongitude(), currentLocation.getLatitude(), currentLocation.getLongitude()));
                Log.w("distance", ch.getDistance() + "------------");
            } else {
                Log.w("null", "null");
            }
        }
    }

    /**
     * Without a cached location, initGps starts and calls back here once a location is known, so
     * the first tap may only show the toast.
     */
    private void sortByDistance() {
        Location location = (Location) AppCache.get("LOCATION");
        if (location == null) {
            Toast.makeText(this, "正在定位...", Toast.LENGTH_SHORT).show();
            initGps();
        } else {
            setDistance(chList, location);
            // Ascending, nearest first; channels that setDistance skipped sort by their old
            // distance value.
            Collections.sort(chList, new Comparator<Channel>() {

                @Override
                public int compare(Channel object1, Channel object2) {
                    return (object1.getDistance() > object2.getDistance() ? 1
                            : (object1.getDistance() < object2.getDistance() ? -1 : 0));
                }
            });
            // Passes 1 to the adapter here; DATA_SUCCESS and sortByrecommend pass 0.
            listViewAdater.setIsShowDiantce(1);
            listViewAdater.notifyDataSetChanged();
        }
    }

    /**
     * Sorts the full tempList in place, ascending by isRecommend, and shows all of it, so any tag
     * or search filter is dropped.
     */
    private void sortByrecommend() throws Exception {
        Collections.sort(tempList, new Comparator<Channel>() {
            public int compare(Channel object1, Channel object2) {
                return (object1.getIsRecommend() > object2.getIsRecommend() ? 1
                        : (object1.getIsRecommend() < object2.getIsRecommend() ? -1 : 0));
            }
        });
        chList.clear();
        try {
            if (tempList != null) {
                chList.addAll(tempList);
            }
        } catch (Exception e1) {
            throw new Exception("templist is null");
        }
        listViewAdater.setIsShowDiantce(0);
        listViewAdater.notifyDataSetChanged();
    }

    /**
     * Distance from the cached LOCATION to a channel; a location must already be cached.
     */
    private double getDistance(Channel ch) {
        Location location = (Location) AppCache.get("LOCATION");
        return AppMethod.GetDistance(location.getLatitude(), location.getLongitude(), ch.getLatitude(), ch.getLongitude());
    }

    /**
     * Takes the last known location, preferring GPS over network; with one, it is cached and the
     * list is sorted at once. Otherwise GPS updates are requested at 5000 ms and 10 m minimums,
     * and listener handles the first fix.
     */
    public void initGps() {
        LocationManager mLocationMgr = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        Location location = mLocationMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        Location gpsLocation = mLocationMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (gpsLocation != null) {
            location = gpsLocation;
        }
        if (location != null) {
            AppCache.put("LOCATION", location);
            sortByDistance();
        } else {
            // This is where you tell the mLocationMgr to start looking
            mLocationMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, listener);
        }
    }

    /**
     * One-shot: the first fix is cached, the list is sorted, and the listener unregisters itself.
     */
    private LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            AppCache.put("LOCATION", location);
            sortByDistance();
            LocationManager locationManager = (LocationManager) ChannelListActivity.this.getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(listener);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    @Override
    protected void onPause() {
        try {
            LocationManager lmanager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Removes any pending GPS request when the screen pauses, so listener is not called
            // while paused.
            lmanager.removeUpdates(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and returns false instead of passing the key on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
    /**
     * 处理用户语音识别的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first result, the recognizer's top candidate, is used; it fills the search box
        // with the cursor at its end but does not start a search.
        if (requestCode == REQUEST_SPEECH && resultCode == RESULT_OK) {
            String strData = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS).get(0);
            searchEt.setText(strData);
            searchEt.setSelection(strData.length());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
