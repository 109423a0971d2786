/*
 * Holds app-wide state in static fields: the current city and its id, offline and login flags,
 * lazily built lists of cities, countries, provinces, first-level channels and personal notes, and
 * a synchronized key-value map for other objects. Most getters fill their list on first call,
 * reading from the web API when online and from the local DAO when the offline flag is set. The
 * country and province lists are derived from cityList, so the city list must be loaded before
 * they are first built. setCity records a history row and updates the current city id, which
 * getCity and getFirstChannelList then rely on.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.common;

import android.util.Log;

import cn.com.zalvidor.android.leziyou.wuzhen.activity.MainTabActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.conf.AppConfig;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.DaoFactory;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Channel;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.City;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Country;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.HistoryCity;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Hotspot;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Img;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.PersonalNote;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Province;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.ChannelDataApi;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.CityDataApi;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.PersonalNoteDataApi;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The constructor is private, so other classes reach this state only through the static members.
 */
public class AppCache {

    /**
     * 当前用户选择的城市ID
     */
    private static Long currentCityId = null;

    /**
     * 当前app运行模式
     */
    public static final String APP_RUNMODEL_KEY = "RUN_MODEL";
    /**
     * app 通知ID
     */
    public static final int NOTIFICATION_ID = 19172439;
    /**
     * 微博令牌的键
     */
    public static final String TOKENID = "TOKENID";
    /**
     * 微博类型的键
     */
    public static final String WEIBOTYPE = "WEIBOTYPE";
    /**
     * Cache中当前媒体播放器的键
     */
    public static final String CURRENT_MEDIA_PLAYER = "CURRENT_MEDIA_PLAYER";
    /**
     * Cache中位置的键
     */
    public static final String LOCATION_key = "LOCATION";
    /**
     * Cache中存储播放状态的键
     */
    public static final String MEDIAISPLAYING = "MEDIAISPLAYING";
    /**
     * 标记是否离线
     */
    private static boolean isOffLine = false;
    /**
     * 日期转换
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * 国家的列表集合
     */
    private static List<Country> countryList;
    /**
     * 省份的列表集合
     */
    private static List<Province> provinceList;
    /**
     * 城市列表
     */
    private static List<City> cityList;
    /**
     * 热点列表
     */
    private static List<Hotspot> hotspots;
    /**
     * 城市图片的列表
     */
    public static List<Img> cityImgs = new ArrayList<Img>();
    /**
     * 是否本次启动系统第一次获取城市数据
     */
    private static boolean isCityFirst = true;
    /**
     * 个人笔记列表
     * */
    private static List<PersonalNote> personalNoteList;
    /**
     * 是否切换过城市
     */
    private static boolean isChangleCity = false;
    /**
     * 是否升级过收藏列表
     */
    private static boolean isChangeFav = false;
    /**
     * The cached city object. getCity reloads or replaces it, and setCity overwrites it.
     */
    private static City city;
    /**
     * 保存已播放的热点
     */
    private static List<String> isPlayedList = new ArrayList<String>();
    private static boolean isCurrentCity = false;
    /**
     * cache中所有数据
     */
    private static Map<String, Object> maincache = null;
    /**
     * Defaults to 0 until setTDmapModel is called.
     */
    private static int tDmapModel;

    // 初始化数据
    static {
        // Each single put, get and remove on this map is synchronized on the map itself, but
        // iterating over it from several threads still needs manual locking on the map.
        maincache = Collections.synchronizedMap(new HashMap<String, Object>());
    }
    /**
     * 当前城市的第一层频道
     */
    private static List<Channel> firstChannelList = null;
    /**
     * 是否显示我的足迹
     */
    private static boolean isShowPosition = false;
    /**
     * 是否显示我的足迹的id
     */
    private static Long isShowPositionId;
    /**
     * 标识用户是否登录
     */
    private static boolean isLogin;

    public static boolean isCityFirst() {
        return isCityFirst;
    }

    public static void setCityFirst(boolean isCityFirst) {
        AppCache.isCityFirst = isCityFirst;
    }

    public static boolean isOffLine() {
        return isOffLine;
    }

    public static void setOffLine(boolean isOffLine) {
        AppCache.isOffLine = isOffLine;
    }

    /**
     * Does a linear scan with equals, and returns false for an empty list.
     */
    public static Boolean isPlayed(String hotspotId) {
        if (isPlayedList == null || isPlayedList.size() <= 0) {
            return false;
        }

        for (String item : isPlayedList) {
            if (item.equals(hotspotId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Duplicate ids are appended again. isPlayed already answers true after the first add.
     */
    public static void setHotspotIsPlayed(String hotspotId) {
        isPlayedList.add(hotspotId);
    }

    private AppCache() {

    }

    /**
     * 获取当前城市
     *
     * @return
     */
    public static City getCity() {
        // Resolves the id first, then reads from the DAO when offline, otherwise keeps or
        // refetches the cached city from the web API.
        Long cityId = getCurrentCityId();

        if (cityId == null) {
            // With no stored current id, the fixed id 800 is used for every lookup below.
            cityId = 800L;
        }

        // When offline, the DAO result is returned as is, even if null. A DBException skips that
        // return and falls through to the cached or web API path.
        if (isOffLine()) {
            try {
                city = DaoFactory.getCityDao().getObject(cityId);
                return city;
            } catch (DBException e) {
                e.printStackTrace();
            }
        }

        // A city without a latitude counts as incomplete. For example, the id-and-name City built
        // in getFirstChannelList is fetched again here.
        if (city == null || AppMethod.isEmpty(city.getLatitude())) {
            city = new CityDataApi().getCityInfo(cityId.toString());
        }

        // A cached city with a different id is replaced, so the result matches the current id.
        // When the web API answers no city, null is returned.
        if (city != null && !city.getId().equals(cityId)) {
            city = new CityDataApi().getCityInfo(cityId.toString());
        }

        return city;
    }

    /**
     * 单例获取当前城市的id
     *
     * @return
     */
    public static Long getCurrentCityId() {
        // The stored value is read only while nothing is cached. After a setCurrentCityId call,
        // the in-memory id wins over the store.
        if (currentCityId == null) {

            String id = AppConfig.getInstance().getStoreValue(
                    "CURRENT_CITY_ID");

            // An empty stored id is not cached, so the next call reads the store again.
            if (AppMethod.isEmpty(id)) {
                return null;
            } else {
                // A non-numeric stored value makes Long.valueOf throw NumberFormatException to the
                // caller.
                currentCityId = Long.valueOf(id);
            }
        }
        return currentCityId;
    }

    public static void setCurrentCityId(Long cityId) {
        currentCityId = cityId;
    }

    /**
     * 保存当前城市
     *
     * @param city
     */
    public static void setCity(City city) {
        // A null city is ignored and leaves the cached city, the history and the current id
        // unchanged.
        if (city == null) {
            return;
        }

        AppCache.city = city;
        // Every call inserts a history row, including repeat visits to the same city.
        putCityHistory(city);
        // Only the in-memory id changes here. The CURRENT_CITY_ID entry in AppConfig is not
        // written.
        setCurrentCityId(AppCache.city.getId());
    }

    /**
     * 从数据库中获取当前城市对象
     *
     * @return
     */
    public static City getCity_FromDB() {
        City result = null;
        try {
            // Reads the store directly and ignores currentCityId, so an id set only in memory is
            // not seen here.
            String nowCityIdStr = AppConfig.getInstance().getStoreValue("CURRENT_CITY_ID");
            Long nowCityIdLong = AppMethod.isEmpty(nowCityIdStr) ? null : Long.valueOf(nowCityIdStr);
            if (nowCityIdLong == null) {
                result = null;
            } else {
                result = DaoFactory.getCityDao().getObject(nowCityIdLong);
                // A missing or unnamed city falls back to the first city in the DAO list. With no
                // city stored, the result stays as it is.
                if (result == null || result.getName() == null) {
                    List<City> cities = DaoFactory.getCityDao().getList(null);
                    if (cities != null && !cities.isEmpty()) {
                        result = DaoFactory.getCityDao().getObject(cities.get(0).getId());
                    }
                }
            }
        } catch (DBException e) {
            e.printStackTrace();
            Log.w("调试", "历史数据获取错误，拿不到离线城市数据");
        }

        return result;
    }

    /**
     * 获取城市列表
     *
     * @return
     * @throws Exception
     */
    public static List<City> getCityList() throws Exception {

        // Filled once per process. A null result leaves it null, so the next call tries again.
        if (cityList == null) {
            if (!isOffLine) {
                cityList = getRootCityList();
            } else {
                cityList = DaoFactory.getCityDao().getList(null);
            }
        }
        return cityList;
    }

    /**
     * 获取旅游国家集合的方法
     *
     * @return
     */
    public static List<Country> getCountryList() {
        // getRootList iterates cityList directly, so getCityList must have filled it before the
        // first call.
        if (countryList == null) {
            countryList = getRootList();
        }
        return countryList;
    }

    /**
     * 根据城市集合获得旅游国家的集合方法
     *
     */
    public static List<Country> getRootList() {
        // Keeps only cities outside China that have both a country name and an id. Each such city
        // yields one Country before duplicates are merged.
        List<Country> couList = new ArrayList<Country>();
        for (City city : cityList) {
            if (city.getCountryName() != null && city.getId() != null && !city.getCountryName().equals("中国")) {
                Country country = new Country();
                country.setId(city.getCountryId());
                country.setName(city.getCountryName());

                // Starts at 10 days, so a city without a publish date, or whose distance
                // calculation throws, is compared as 10 days old.
                long dateCom = 10;
                try {
                    if (city.getPublishDate()!= null){
                        dateCom = DateDistance.getDistanceDays(simpleDateFormat.format(city.getPublishDate()), simpleDateFormat.format(new Date()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For example, a city published three days ago gives dateCom 3 and is marked new
                // whenever 3 is below DAY_A_WEEK.
                if (dateCom < LeziyouConstant.DAY_A_WEEK.intValue()) {
                    country.setIsNew(1);
                }

                couList.add(country);
            }
        }
        // Duplicates merge only as far as Country's equals and hashCode allow, and the final order
        // follows the hash set, not the city list.
        Set<Country> cSet = new HashSet<Country>(couList);
        couList.clear();
        couList = new ArrayList<Country>(cSet);
        return couList;
    }

    /**
     * 获取中国省份集合的方法
     *
     * @return
     */
    public static List<Province> getProvinceList() {
        // A null result, as returned after an exception, is not kept, so the list is rebuilt on
        // the next call.
        if (provinceList == null) {
            provinceList = getRootProvinceOfChina();
        }
        return provinceList;
    }

    /**
     * 个人笔记的获取
     * */
    public static List<PersonalNote> getPersonalNoteList() {
        // Loads only once per process, and only while logged in. Logged out, the current value is
        // returned, which may still be a list loaded earlier.
        if(personalNoteList==null && isLogin){
            String memberIdStr = AppConfig.getInstance().getStoreValue("MEMBER_ID");
            // Skips loading when the member id is missing or empty, or contains the text null.
            if(memberIdStr!=null && memberIdStr.length()>0 && !memberIdStr.contains("null") ){
                Long memberId = Long.valueOf(memberIdStr);
                try
                {
                    // If the API call throws, the list stays null and the next call retries. If
                    // only the DAO sync throws, the fetched list is still kept.
                    personalNoteList = PersonalNoteDataApi.syncPersonalNote(memberId);
                    if(personalNoteList != null){
                        DaoFactory.getPersonalNoteDao().syncNotesUpdate(personalNoteList);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return personalNoteList;
    }

    /**
     * Clearing the list makes the next getPersonalNoteList call fetch and sync again.
     */
    public static void removePNote(){
    	personalNoteList = null;
    }

    /**
     * 向缓存中存放数据
     *
     * @param key
     * @param object
     */
    public static void put(String key, Object object) {

        // The wrapped HashMap accepts null keys and values.
        maincache.put(key, object);
    }

    /**
     * 根据键获取缓存中的数据
     *
     * @param key
     * @return
     */
    public static Object get(String key) {

        return maincache.get(key);
    }

    /**
     * 根据键删除缓存中的数据
     *
     * @param key
     */
    public static void remove(String key) {
        maincache.remove(key);
    }

    /**
     * 获取城市列表
     *
     * @return
     */
    private static List<City> getRootCityList() throws Exception {

        return CityDataApi.getAllCitys(0L, 0L);
    }

    /**
     * 获取中国省份集合的实现方法
     *
     * @return
     */
    private static List<Province> getRootProvinceOfChina() {
        try {
            List<Province> result = new ArrayList<Province>();
            // getCityList loads only when cityList is null, so an empty list stays empty and
            // yields an empty province list.
            if (cityList == null || (cityList != null && cityList.size() == 0)) {
                getCityList();
            }

            // If cityList is still null here, the loop throws, and the catch below turns that into
            // a null result.
            for (City city : cityList) {
                if (city.getProvinceId() != null && city.getProvinceName() != null) {
                    Province province = new Province();

                    province.setId(city.getProvinceId());
                    province.setName(city.getProvinceName());

                    long dateCom = 10;
                    if (city.getPublishDate() != null) {
                        // No per-city try: one failing date calculation aborts the whole list, and
                        // the method returns null.
                        dateCom = DateDistance.getDistanceDays(simpleDateFormat.format(city.getPublishDate()), simpleDateFormat.format(new Date()));
                    }
                    if (dateCom < LeziyouConstant.DAY_A_WEEK.intValue()) {
                        province.setIsNew(1);
                    }
                    Log.w("dateDistance", dateCom + "");
                    result.add(province);

                }

            }

            // Duplicates merge by Province equals and hashCode, and the order comes from the hash
            // set.
            Set<Province> pSet = new HashSet<Province>(result);
            result.clear();
            result = new ArrayList<Province>(pSet);
            Log.w("调试", "省份数据： " + result.toString());
            return result;
        } catch (Exception e) {
            Log.w("调试", "获取省份错误");
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Tries the city's images in order and stops after the first successful download. Only that
     * image is added to cityImgs.
     */
    public static void downloadCityImg(City city) {
        String webSite = "http://www.tour-guide.example/";
        if (city != null && city.getCityImgs() != null) {
            for (Img item : city.getCityImgs()) {
                String imgUrl = webSite + item.getMidImg();
                try {
                    String imgLocalPath = FileUtil.getImgLocalPath(imgUrl);
                    FileUtil.downloadForCache(imgUrl, imgLocalPath);
                    cityImgs.add(item);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void downloadImgForCache(String _path) throws Exception {
        // Both the remote URL and the local path are derived from the same relative path. Nothing
        // is downloaded when either is null.
        String websitePath = PathManager.getImagePathUrl(_path);
        String localPath = PathManager.getImgLocalPath(_path);
        if (websitePath != null && localPath != null) {
            FileUtil.downloadForCache(websitePath, localPath);
        }
    }

    public static void downloadWeiboImgForCache(String _path) throws Exception {
        // Here the given path is itself the download URL, and only the local path is derived from
        // it.
        String localPath = PathManager.getImgLocalPath(_path);
        if (_path != null && localPath != null) {
            FileUtil.downloadForCache(_path, localPath);
        }
    }

    /**
     * 获取当前城市的第一层频道
     *
     * @return
     */
    public static List<Channel> getFirstChannelList(Long cityId) {

        // Reloads when nothing is cached, the cache is empty, or its first channel belongs to a
        // different city.
        if (firstChannelList == null
                || firstChannelList.size() == 0
                || !firstChannelList.get(0).getCityId().equals(cityId)) {

            if (isOffLine()) {
                // Offline, the DAO rows are returned directly without touching the cached city.
                firstChannelList = getChannelListForDb(cityId, 0L);

                return firstChannelList;
            }

            firstChannelList = new ChannelDataApi().getChannelList(0l, cityId);

            try {
                if (firstChannelList != null && firstChannelList.size() > 0) {
                    // setCity also writes a history row and sets the current id, and the bare
                    // id-and-name City makes getCity refetch it later.
                    setCity(new City(cityId, firstChannelList.get(0)
                            .getCityName()));
                    DaoFactory.getChannelDao().batchInsertChannels(
                            firstChannelList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The returned list always comes from the database here, whether the API call or
                // the insert failed. A DBException leaves the API result in place.
                try {
                    firstChannelList = DaoFactory.getChannelDao().getChannelList(
                            0L, cityId);
                } catch (DBException e) {
                    e.printStackTrace();
                }
            }
        }
        return firstChannelList;
    }

    /**
     * 根据id和parentId查询对应城市的频道
     *
     * @param cityId
     * @param parentId
     * @return
     */
    public static List<Channel> getChannelListForDb(Long cityId, Long parentId) {

        List<Channel> cList = null;

        try {
            // On a DBException the error is only logged, and null is returned.
            cList = DaoFactory.getChannelDao().getChannelList(parentId, cityId);
        } catch (DBException e) {
            e.printStackTrace();
        }
        return cList;
    }

    // 设置当前城市的第一层频道
    public static void setFirstChannelList(Long cityId) {
        // Unlike getFirstChannelList, this neither stores the channels in the database nor updates
        // the current city.
        firstChannelList = new ChannelDataApi().getChannelList(0l, cityId);
    }

    // 设置城市图片
    public void setCityImgs(List<Img> cityImgs) {
        // An instance method that writes the shared static list, so every caller sees the change.
        AppCache.cityImgs = cityImgs;
    }

    // 获取城市图片的方法
    public List<Img> getCityImgs() {
        return cityImgs;
    }

    /**
     * 获取用户登录状态
     *
     * @return
     */
    public static boolean isLogin() {
        return isLogin;
    }

    /**
     * 设置用户登录状态
     *
     * @param isLogin
     */
    public static void setLogin(boolean isLogin) {
        AppCache.isLogin = isLogin;
    }

    /**
     * 获取是否显示我的足迹
     *
     * @return
     */
    public static boolean isShowPosition() {
        return isShowPosition;
    }

    public static void setShowPosition(boolean isShowPosition) {
        AppCache.isShowPosition = isShowPosition;
    }

    /**
     * 我的足迹的ID
     */
    public static Long getIsShowPositionId() {
        return isShowPositionId;
    }

    public static void setIsShowPositionId(Long isShowPositionId) {
        AppCache.isShowPositionId = isShowPositionId;
    }

    /**
     * 在地图上显示位置
     *
     * @param _isShowPositionId
     */
    public static void ShowPositon(Long _isShowPositionId) {

        AppMethod.Log("ShowPositon" + _isShowPositionId);

        // Zero or negative ids leave both position flags unchanged, but the tab switch below still
        // happens.
        if (_isShowPositionId > 0) {
            setShowPosition(true);
            setIsShowPositionId(_isShowPositionId);
        }

        // Opens tab index 2 of the main tab activity after the flags are set.
        MainTabActivity.gotoTab(2);
    }

    public static void setHotspots(List<Hotspot> hotspots) {
        AppCache.hotspots = hotspots;
    }

    public static List<Hotspot> getHotspots() {
        return hotspots;
    }

    private static void putCityHistory(City _city) {
        HistoryCity historyCity = new HistoryCity();
        historyCity.setCityId(_city.getId());
        historyCity.setCityName(_city.getName());
        // The history entry's time is the current time in epoch milliseconds.
        historyCity.setDateTime(new java.util.Date().getTime());

        putCityHistory(historyCity);
    }

    /**
     * 添加用户查看的新城市信息的历史
     *
     * @param historyCity
     */
    private static void putCityHistory(HistoryCity historyCity) {
        try {
            // An insert failure is only logged, so setCity still updates the city and its id.
            DaoFactory.getHistoryCityDao().insert(historyCity);
        } catch (DBException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户查看的城市列表
     *
     * @return
     */
    public static List<HistoryCity> getCityHistory() {
        List<HistoryCity> historyCities = null;
        try {
            // Returns null when the DAO read fails, and the DAO's list otherwise.
            historyCities = DaoFactory.getHistoryCityDao().getList();
        } catch (DBException e) {
            e.printStackTrace();
        }
        return historyCities;
    }

    public static void setChangeFav(boolean isChangeFav) {
        AppCache.isChangeFav = isChangeFav;
    }

    public static boolean isChangeFav() {
        return isChangeFav;
    }

    public static boolean isChangleCity() {
        return isChangleCity;
    }

    public static void setChangleCity(boolean isChangleCity) {
        AppCache.isChangleCity = isChangleCity;
    }

    public static void setTDmapModel(int tDmapModel) {
        AppCache.tDmapModel = tDmapModel;
    }

    public static int getTDmapModel() {
        return tDmapModel;
    }

}
