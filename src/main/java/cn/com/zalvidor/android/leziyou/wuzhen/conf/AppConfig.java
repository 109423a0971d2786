/*
 * Keeps the app's settings as key/value pairs. A lazily created singleton loads the rows returned
 * by AppStoreDao.getList into a static map once. It answers reads from that map and sends each
 * write to both the database and the map. The string constants are the keys passed to setStore and
 * getStoreValue. Typed getters such as getChange_img_time and getIs_shake store a default when
 * their key is missing, so later reads and restarts see it. getDBFilePath picks an
 * external-storage path when the card is mounted and an internal data path otherwise.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.conf;

import android.os.Environment;
import android.util.Log;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.common.LeziyouConstant;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.AppStoreDao;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.DaoFactory;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.AppStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/******************************************************
 * Description : 应用程序配置信息<br/>
 *******************************************************/
public class AppConfig {
	
	//图片根路径
	public static final String picRoot="http://www.travelapp.example/";
	
	//上次更新时间
	public static final String DATA_UPDATE_TIME="DATA_UPDATE_TIME";
	//展示导航关于对话框习惯
	public static final String SHOW_NAVICAT_ABOUT="NAVICAT_ABOUT";
	//展示记游解除对话框习惯
	public static final String SHOW_NOTE_ABOUT="NOTE_ABOUT";
	//SinaUserId
	public static final String SINAUSERID="SINAUSERID";
	//AccessTaken
	public static final String ACCESSTOKEN="ACCESSTAKEN";
	//Sina Token Secret
	public static final String TOKENSECRET="TOKENSECRET";
	//sina accestaken 过期时间
	public static final String EXPIRES_IN="EXPIRES_IN";
	
	//qqacesstaken
	public static final String QACCESSTAKEN = "QACCESSTAKEN";
	//qqTokenSecret 
	public static final String QTOKENSECRET = "QTOKENSECRET";
	//展示关于对话框习惯
	public static final String SHOW_LEZIYOU_ABOUT="LEZIYOU_ABOUT";
	
	//易信acesstaken
	public static final String EACCESSTOKEN = "EACCESSTOKEN";
	//易信tokenSecret 
	public static final String ETOKENSECRET = "ETOKENSECRET";
	
	/** 自动建议更新信息 */
	public static final String AUTO_SUGGEST_UPDATE="AUTO_SUGGEST_UPDATE";
	
	/**自动漫游语音 建议打开**/
	public static final String AUTO_MAP_AUDIO="AUTO_MAP_AUDIO";
	
	/** 自动定位城市信息 */
	public static final String AUTO_LOCATION_CITY="AUTO_LOCATION_CITY";
	
	/** 自动推送服务 */
	public static final String AUTO_PUSH_SERVICE="AUTO_PUSH_SERVICE";
	
	/** 推送服务时间间隔*/
	public static final String PUSH_SERVICE_TIME="PUSH_SERVICE_TIME";
	/** 当前城市 */
	public final static String CURRENT_CITY_ID = "CURRENT_CITY_ID";
	
	/** 当前城市名 */
	public final static String CURRENT_CITY_NAME = "CURRENT_CITY_NAME";
	
	/** 授权用户ID */
	public final static String MEMBER_ID = "MEMBER_ID";
	
	/** 授权用户名 */
	public final static String MEMBER_NAME = "MEMBER_NAME";
	
	/** 暂存连接第一城市 */
	public static final String CITY_CACHE1 = "CITY_CACHE1";
	public static final String CITY_CACHE2 = "CITY_CACHE2";
	public static final String CITY_CACHE3 = "CITY_CACHE3";

	/** 是否来自SP */
	public static final String ISSP = "ISSP";
	
	/** 手机号码  */
	public final static String PHONE_NO_KEY = "PHONE_NO";
	
	/** 省电模式设置 */
	public static final String POWER_SAVING_MODE = "POWER_SAVING_MODE";
	
	/** 是否高级模式 */
	public static final String MODE_ADVANCE = "MODE_ADVANCE";
	
	/** 是否摇一摇 */
	public static final String IS_SHAKE = "IS_SHAKE";
	
	/** 切图时间 */
	public static final String CHANGE_IMG_TIME = "CHANGE_IMG_TIME";
	
	/** 是否来电时震动提醒 */
	public static final String IS_VIBRATING_ALERT = "IS_VIBRATING_ALERT";

	
	/**
	 * The one instance handed out by getInstance; it is null until the first call, which also
	 * triggers the database load.
	 */
	private static AppConfig appConfig;
	
	/**
	 * Raw map from key to value that mirrors the store table. getStoreValue casts entries to
	 * String, so anything put here must be a String. init replaces it with a new map, and
	 * afterwards only setStore and removeKeyWord change it.
	 */
	private static Map stores;
	
	/**
	 * Taken from DaoFactory in the constructor, so it is the shared AppStoreDao instance.
	 */
	private AppStoreDao appStoreDao;
	
	private String apiRoot;
	private String website;

	/**
	 * The getters overwrite these from the store map on every call, so the map, not these fields,
	 * decides what is returned.
	 */
	private String is_shake;
	private String change_img_time;
	
	private SimpleDateFormat simpleDateFormat;
	
	/**
	 * Last date set or parsed; getUpdateDate falls back to it, so it is null until one of those
	 * has succeeded.
	 */
	private Date updateDate;
	
	/**
	 * Held only in memory and never written through setStore, so it starts as false in each new
	 * process.
	 */
	private static Boolean isDownload = false;
	
	public static Boolean isDownload(){
		Log.w("fff",AppConfig.isDownload+"--"+isDownload);
		
		return isDownload;
	}
	public static void setDownload(Boolean b){
		AppConfig.isDownload = b;
		Log.d("下载状态", isDownload+"");
	}
	
	
	/**
	 * Writes six defaults through setStore: power saving "0", update suggestion "1", city location
	 * "1", shake "0", push service "1" and push interval "10". Because setStore updates rows that
	 * already exist, calling this overwrites values chosen earlier.
	 */
	public void setPram(){
		getInstance().setStore(POWER_SAVING_MODE,"0");
		getInstance().setStore(AUTO_SUGGEST_UPDATE,"1");
		getInstance().setStore(AUTO_LOCATION_CITY,"1");
		getInstance().setStore(IS_SHAKE,"0");
		getInstance().setStore(AUTO_PUSH_SERVICE,"1");
		getInstance().setStore(PUSH_SERVICE_TIME,"10");
	}
	
	/**
	 * synchronized so concurrent first calls cannot build two instances; the first call also runs
	 * the constructor's database read.
	 */
	public static synchronized AppConfig getInstance() {
		if (appConfig == null) {
			appConfig = new AppConfig();
		}
		return appConfig;
	}

	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	
	public String getApiRoot() {
		return apiRoot;
	}
	public void setApiRoot(String apiRoot) {
		this.apiRoot = apiRoot;
	}
	
	/**
	 * appStoreDao must be set before init runs, since init reads through it; apiRoot gets a
	 * default here that setApiRoot can replace.
	 */
	private AppConfig() {
		//数据库访问对象
		appStoreDao=DaoFactory.getAppStoreDao();
		//接口地址
		apiRoot = "http://api.travelapp.example/api/";
		//日期
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		init();
		
	}

	/**
	 * Builds the map from scratch; if getList throws DBException the map stays empty and the typed
	 * getters fall back to their defaults.
	 */
	private void init() {
		stores = new HashMap();
		try {
			// A null list is treated like no rows.
			List<AppStore> list = appStoreDao.getList();
			if (list != null) {
				for (AppStore store : list) {
					stores.put(store.getKey(), store.getValue());
				}
			}
		} catch (DBException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Reads only the in-memory map, not the database; returns null for a key never stored or since
	 * removed.
	 */
	public String getStoreValue(String key){
		return (String) stores.get(key);
	}
	
	
	/**
	 * Upsert by key: when getObject returns null there is no row, so it inserts; otherwise it
	 * updates. For example, setStore(IS_SHAKE,"1") inserts on first use and updates afterwards.
	 */
	public void setStore(String key,String value){
		AppStore appStore= new AppStore(key,value);
		try{
			if(appStoreDao.getObject(key)==null){
				appStoreDao.insert(appStore);
			}else{
				appStoreDao.update(appStore);
			}
		} catch (DBException e) {
			e.printStackTrace();
		}
		// The map is updated even when the database call failed, so the value is visible for this
		// session while the database may keep the old value or none.
		stores.put(key, value);
	}

	/******************************************************
	*Description : 设置图片切换时间
	*
	*@Params: @param change_img_time
	*
	 ******************************************************/
	public void setChange_img_time(String change_img_time) {
		this.change_img_time = change_img_time;
		setStore(CHANGE_IMG_TIME,change_img_time);
	}

	/**
	 * Returns the stored value or, on a first call with nothing stored, "10", which it also
	 * persists through setChange_img_time so later reads find it.
	 */
	public String getChange_img_time() {
		change_img_time=getStoreValue(CHANGE_IMG_TIME);
		if(change_img_time==null){
			change_img_time="10";
			setChange_img_time(change_img_time);
		}
		return change_img_time;
	}

	public void setIs_shake(String is_shake) {
		this.is_shake = is_shake;
		setStore(IS_SHAKE,is_shake);
	}
	/**
	 * Same read-or-default pattern, storing "false" when IS_SHAKE is missing.
	 */
	public String getIs_shake() {
		is_shake=getStoreValue(IS_SHAKE);
		if(is_shake==null){
			is_shake="false";
			setIs_shake(is_shake);
		}
		return is_shake;
	}

	/**
	 * Stored as text in the "yyyy-MM-dd HH:mm:ss" pattern, and getUpdateDate parses it with the
	 * same formatter. A null date makes format throw.
	 */
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
		String dateString=simpleDateFormat.format(updateDate);
		Log.w("setUpdate",dateString);
		setStore(DATA_UPDATE_TIME,dateString);
	}

	/**
	 * When nothing is stored or the text does not match the pattern, this returns the previous
	 * field value, which is null if no date was ever set or parsed.
	 */
	public Date getUpdateDate() {
		String dateString=getStoreValue(DATA_UPDATE_TIME);
		if(dateString!=null){
			try {
				updateDate=simpleDateFormat.parse(dateString);
				Log.w("getUpdate",updateDate.toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return updateDate;
	}

	/**
	 * 删除对应key word的persistent
	 * @param keyWord
	 */
	public void removeKeyWord(String keyWord){
		// Deletes the database row and the in-memory entry, so getStoreValue no longer returns it.
		try {
			// A DBException here is only printed; the map entry is removed either way.
			appStoreDao.deteteByKeyWord(keyWord);
		} catch (DBException e) {
			e.printStackTrace();
		}
		stores.remove(keyWord);
	}
	/**
	 * File name placed under the hidden ".leziyouWuzhen" directory by getDBFilePath.
	 */
	private static final String DB_FILE_NAME = "cache1_32.dat";
	/**
	 * 得到缓存的数据库路径
	 * @return
	 */
	public static final String getDBFilePath() {
		//获取SDcard状态
		String sde = Environment.getExternalStorageState();
        String path="";
        //判断SDcard是否存在 
        if(sde.equals(Environment.MEDIA_MOUNTED)){
            path = Environment.getExternalStorageDirectory()+"/.leziyouWuzhen/"+DB_FILE_NAME;
        }else{
            path = LeziyouConstant.OWN_DATAPATH+"/.leziyouWuzhen/"+DB_FILE_NAME;
        }
		return path;
	}
	
	
	
}
