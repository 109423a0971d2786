/*
 * Hands out one DAO object per data type. Every getter is static synchronized, checks its static
 * field and creates the implementation only on the first call. Later calls in the same process
 * return that same object. Because all getters lock on the DaoFactory class, no object is created
 * twice, but the getters wait on each other. AppConfig's constructor gets its AppStoreDao here.
 * messageDao is the only public field, so code can read or replace it without calling
 * getMessageDao.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao;

import cn.com.zalvidor.android.leziyou.wuzhen.dao.impl.AppStoreDaoImpl;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.impl.ChannelDaoImpl;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.impl.CityDaoImpl;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.impl.CityPackageDaoImpl;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.impl.ConsultingDaoImpl;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.impl.ContentCountDaoImpl;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.impl.FavChannelDaoImpl;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.impl.HistoryCityDaoImpl;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.impl.HistroyNoteDaoImpl;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.impl.HotspotDaoImpl;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.impl.HotspotTypeDaoImpl;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.impl.ImgDaoImpl;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.impl.MessageDaoImpl;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.impl.NoteDaoImpl;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.impl.NoteTypeDaoImpl;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.impl.PersonalNoteDaoImpl;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.impl.TravelLineDaoImpl;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.impl.TravelSpotDaoImpl;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.impl.UpdateConnectDaoImpl;

public class DaoFactory {

	/**
	 * Each static field here caches one implementation and stays null until its getter first runs.
	 */
	private static NoteDao noteDao;

	private static HistroyNoteDao histroyNoteDao;

	private static AppStoreDao appStoreDao;
	
	private static CityDao cityDao;

	private static NoteTypeDao noteTypeDao;
	
	private static FavChannelDao favChannelDao;
	
	private static PersonalNoteDao personalNoteDao;
	
	private static TravelLineDao travelLineDao;
	
	private static ImgDao imgDao;

	private static UpdateConnectDao updateConnectDao;

	private static HotspotDao hotspotDao;

	private static ContentCountDao contentCountDao;

	private static HotspotTypeDao hotspotTypeDao;
	
	private static TravelSpotDao travelSpotDao;
	
	private static HistoryCityDao historyCityDao;
	
	/**
	 * 消息dao对象
	 */
	public static MessageDao messageDao;
	
	/**
	 * 咨询对象
	 */
	private static ConsultingDao consultingDao;
	/**
	 * 频道
	 */
	private static ChannelDao channelDao;
	/**
	 * NoteDao
	 * 
	 * @return
	 */
	public static synchronized NoteDao getNoteDao() {
		// The null check sits inside the synchronized method, so two threads calling at once still
		// share one NoteDaoImpl.
		if (noteDao == null) {
			noteDao = new NoteDaoImpl();
		}
		return noteDao;
	}

	public static synchronized HistroyNoteDao getHistroyNoteDao() {
		if (histroyNoteDao == null) {
			histroyNoteDao = new HistroyNoteDaoImpl();
		}
		return histroyNoteDao;
	}

	/**
	 * AppConfig's constructor calls this, so building that singleton creates the AppStoreDaoImpl
	 * if it does not exist yet.
	 */
	public static synchronized AppStoreDao getAppStoreDao() {
		if (appStoreDao == null) {
			appStoreDao = new AppStoreDaoImpl();
		}
		return appStoreDao;
	}

	public static synchronized CityDao getCityDao() {
		if (cityDao == null) {
			cityDao = new CityDaoImpl();
		}
		return cityDao;
	}

	/**
	 * 游记类别Dao
	 * 
	 * @return
	 */
	public static synchronized NoteTypeDao getNoteTypeDao() {
		if (noteTypeDao == null) {
			noteTypeDao = new NoteTypeDaoImpl();
		}
		return noteTypeDao;
	}

	/**
	 * 个人游记访问
	 * @return
	 */
	public static synchronized PersonalNoteDao getPersonalNoteDao() {
		if (personalNoteDao == null) {
			personalNoteDao = new PersonalNoteDaoImpl();
		}
		return personalNoteDao;
	}

	/**
	 * 图片dao
	 * 
	 * @return
	 */
	public static synchronized ImgDao getImgDao() {
		if (imgDao == null) {
			imgDao = new ImgDaoImpl();
		}
		return imgDao;
	}

	/**
	 * 更新连接dao
	 * 
	 * @return
	 */
	public static synchronized UpdateConnectDao getUpdateConnectDao() {
		if (updateConnectDao == null) {
			updateConnectDao = new UpdateConnectDaoImpl();
		}
		return updateConnectDao;
	}

	public static synchronized HotspotDao getHotspotDao() {
		if (hotspotDao == null) {
			hotspotDao = new HotspotDaoImpl();
		}
		return hotspotDao;
	}

	public static synchronized ContentCountDao getContentCountDao() {
		if (contentCountDao == null) {
			contentCountDao = new ContentCountDaoImpl();
		}
		return contentCountDao;
	}

	public static synchronized HotspotTypeDao getHotspotTypeDao() {
		if (hotspotTypeDao == null) {
			hotspotTypeDao = new HotspotTypeDaoImpl();
		}
		return hotspotTypeDao;
	}

	/**
	 * 得到消息对象
	 * @return
	 */
	public static synchronized MessageDao getMessageDao() {
		// Because messageDao is public, an object assigned to it directly is returned here and no
		// MessageDaoImpl is built; setting it back to null makes the next call create a new one.
		if (messageDao == null) {
			messageDao = new MessageDaoImpl();
		}
		return messageDao;
	}
	/**
	 * 获取咨询Msg对象
	 * @return
	 */
	public static synchronized ConsultingDao getConsultingDao(){
		if(consultingDao == null){
			consultingDao = new ConsultingDaoImpl();
		}
		return consultingDao;
	}

	/**
	 * 得到频道数据库访问对象
	 * @return
	 */
	public static synchronized ChannelDao getChannelDao() {
		if (channelDao == null) {
			channelDao = new ChannelDaoImpl();
		}
		return channelDao;
	}
	
	/**
	 * cityPackageDao is declared below this method, which Java allows for a static field; like the
	 * others, it starts as null.
	 */
	public static synchronized CityPackageDao getCityPackageDao() {
		if (cityPackageDao == null) {
			cityPackageDao = new CityPackageDaoImpl();
		}
		return cityPackageDao;
	}
	private static CityPackageDao cityPackageDao;
	
	public static synchronized FavChannelDao getFavChannelDao(){
		if(favChannelDao==null){
			favChannelDao=new FavChannelDaoImpl();
		}
		return favChannelDao;
	}

	public static synchronized TravelSpotDao getTravelSpotDao() {
		if(travelSpotDao == null){
			travelSpotDao = new TravelSpotDaoImpl();
		}
		return travelSpotDao;
	}
	
	public static synchronized TravelLineDao getTravelLineDao() {
		if(travelLineDao == null){
			travelLineDao = new TravelLineDaoImpl();
		}
		return travelLineDao;
	}
	
	/**
	 * Same check-then-create pattern; once created, the HistoryCityDaoImpl is kept for the life of
	 * the process.
	 */
	public static synchronized HistoryCityDao getHistoryCityDao() {
		if(historyCityDao == null){
			historyCityDao = new HistoryCityDaoImpl();
		}
		return historyCityDao;
	}
}
