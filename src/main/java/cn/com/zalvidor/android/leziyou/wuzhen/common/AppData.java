package cn.com.zalvidor.android.leziyou.wuzhen.common;

import cn.com.zalvidor.android.leziyou.wuzhen.conf.AppConfig;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.ContentCountDao;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.DaoFactory;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.HotspotDao;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.ContentCount;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Hotspot;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Note;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.HotspotDataApi;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.NoteDataApi;

import java.util.List;

/**
 * 外部获取数据的接口
 *
 */
public class AppData {

    /**
     * 获取当前城市的热点列表
     *
     * @param cityid
     * @return
     * @throws DBException
     * @throws Exception
     */
    public static List<Hotspot> getHotspotListByCityId(Long cityid)
            throws DBException, Exception {

        //如果当前是在线情况,则先去api获取一次数据，更新本地数据
        if (!AppCache.isOffLine()) {

            // The API result is stored, and the list always comes from the local DAO, so online
            // and offline return the same shape.
            store(new HotspotDataApi().getHotspotListByCity(cityid));
        }

        return DaoFactory.getHotspotDao().getHotspotListByCity(cityid);
    }

    /**
     * 根据城市ID获取该城市的热点列表
     *
     * @param cityid
     * @param typeid
     * @return
     */
    public static List<Hotspot> getHotspotListByCityId(Long cityid, Long typeid)
            throws DBException, Exception {

        if (!AppCache.isOffLine()) {

            // The whole city is fetched and stored, and the type filter is applied only on the
            // database read.
            store(new HotspotDataApi().getHotspotListByCity(cityid));

        }

        return DaoFactory.getHotspotDao().getHotspotListByCityAndType(cityid,
                typeid);
    }

    private static void store(List<Hotspot> hotspots) throws DBException {
        if (hotspots != null) {
            DaoFactory.getHotspotDao().addHotspotsWithArgs(hotspots);
        }
    }

    /**
     * 根据id，获取热点
     *
     * @param hotspotId
     * @return
     * @throws Exception
     */
    public static Hotspot getHotsopt(Long hotspotId) throws Exception {

        HotspotDao hotspotDao = DaoFactory.getHotspotDao();

        Hotspot hotspot = hotspotDao.getHotspotById(hotspotId);

        // The local row is used only when isDownload is 1. Otherwise the hotspot is fetched,
        // marked 1 and saved, so later calls are served locally.
        if (hotspot == null || hotspot.getIsDownload() == null
                || hotspot.getIsDownload() != 1) {
            HotspotDataApi hotspotDataApi = new HotspotDataApi();
            hotspot = hotspotDataApi.getHotspotById(hotspotId);
            if (hotspot != null) {
                hotspot.setIsDownload(1l);
                hotspotDao.updateHotspotDes(hotspot);

                // A content-count row for this hotspot is saved or updated each time it is fetched
                // from the API.
                ContentCount contentCount = new ContentCount();
                contentCount.setObjId(hotspot.getId());
                contentCount.setType(ContentCount.HOTSPOT_CONTENT_TYPE);

                ContentCountDao contentCountDao = DaoFactory
                        .getContentCountDao();
                contentCountDao.savaOrUpdate(contentCount);

            }
        }
        // This can be null when the API returns nothing, even if a row that was not fully
        // downloaded exists locally.
        return hotspot;
    }

    /**
     * 根据游记的id，查询游记信息
     *
     * @param noteId
     * @return
     * @throws Exception
     */
    public static Note getNote(Long noteId) throws Exception {
        if (!AppCache.isOffLine()) {
            // Online, the fetched note is written to the database before the read below. Offline,
            // only the database is read.
            DaoFactory.getNoteDao().updateDes(
                    NoteDataApi.getNote(noteId));
        }
        return DaoFactory.getNoteDao().getObject(noteId);
    }

    /**
     *
     * 获取 用户ID
     *
     * @return
     */
    public static String getUserId() {
        return AppConfig.getInstance().getStoreValue(
                "MEMBER_ID");
    }

    /**
     * 获取新浪微博的id
     *
     * @return
     */
    public static String getSinaWeiboId() {
        return AppConfig.getInstance().getStoreValue("SINAUSERID");
    }
}
