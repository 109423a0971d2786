/*
 * Turns a downloaded city offline pack into local data, and talks to the server about which packs
 * exist. unPack extracts the archive into a folder named after it. updateData reads each JSON file
 * from that folder, writes the rows through the DAO classes, copies the media into the app root
 * and deletes the folder. getPack and QueryNew post to the "pack" action; delTemDir removes both
 * the archive and its extracted folder. The two changeCharset helpers are standalone string
 * converters.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.webapi;

import android.util.Log;

import cn.com.zalvidor.android.leziyou.wuzhen.common.FileUtil;
import cn.com.zalvidor.android.leziyou.wuzhen.common.LeziyouConstant;
import cn.com.zalvidor.android.leziyou.wuzhen.common.ZipUtil;
import cn.com.zalvidor.android.leziyou.wuzhen.conf.AppConfig;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.ChannelDao;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.CityDao;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.DaoFactory;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.HotspotDao;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.ImgDao;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.NoteDao;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.NoteTypeDao;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Channel;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.City;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.CityPackage;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Hotspot;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Img;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Note;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.NoteType;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Spot_r_hotspot;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.TravelLine;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.TravelLine_r_hotspot;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.TravelSpot;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：城市离线数据包访问接口
 */
public class PackDataApi extends JsonDataApi{

	/**
	 * Base names of the JSON files inside an extracted pack, each read as name + EXT, for example
	 * CITY + EXT gives "city_info.json"; these are public, while the other file names below are
	 * private.
	 */
	public static final String EXT = ".json";
	public static final String CITY = "city_info";
	public static final String NOTE = "note_info";
	public static final String NOTE_TYPE = "note_type_info";
	public static final String HOTSPOT = "hotspot_info";
	public static final String IMG = "img_info";
	
	private static final String TAG = "PackDataApi";

	private static final String ACTION_NAME = "pack";
	private static final String CHANNEL = "channel";
	private static final String TRAVEL_LINE = "travel_line";
	private static final String HOTSPOT_LINE = "hotspot_line";
	private static final String TRAVEL_SPOT_INFO = "travel_spot_info";
	private static final String HOTSPOT_SPOT = "hotspot_spot";
	/**
	 * Platform path separator, used when building the extraction folder and the media folder
	 * paths.
	 */
	private static final String FILE_SEPARATOR = File.separator;
	
	/**
	 * 解包
	 * @param packPath
	 * @return success/error
	 */
	public static boolean unPack(String packPath){
		// Stays true unless extraction throws; every exception is caught here, so callers see only
		// the boolean.
		boolean result = true;
		try {
			// Step1 : 解压缩
			Log.e(TAG, "开始解包...");
			// Extracts into a sibling folder named after the archive minus its extension, e.g.
			// "/data/pk/12.zip" goes to "/data/pk/12/". With no "." in the path, lastIndexOf
			// returns -1, substring throws, and the method returns false.
			ZipUtil.unZip(packPath, packPath.substring(0, packPath.lastIndexOf("."))+FILE_SEPARATOR, false);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "解包失败："+e.getMessage());
			result = false;
		}
		return result;

	}
	
	/**
	 * Encodes with the platform default charset, then decodes those bytes as newCharset; returns
	 * null for null input.
	 */
	public static String changeCharset(String str, String newCharset)
			throws UnsupportedEncodingException {
		if (str != null) {
			// 用默认字符编码解码字符串。
			byte[] bs = str.getBytes();
			return new String(bs, newCharset);
		}
		return null;
	}

	/**
	 * 字符串编码转换的实现方法
	 * 
	 * @param str
	 *            待转换编码的字符串
	 * @param oldCharset
	 *            原编码
	 * @param newCharset
	 *            目标编码
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String changeCharset(String str, String oldCharset,
			String newCharset) throws UnsupportedEncodingException {
		// Null input returns null rather than throwing; an unknown charset name throws
		// UnsupportedEncodingException.
		if (str != null) {
			// 用旧的字符编码解码字符串。解码可能会出现异常。
			byte[] bs = str.getBytes(oldCharset);
			// 用新的字符编码生成字符串
			return new String(bs, newCharset);
		}
		return null;
	}
	
	
	/**
	 * 功能：更新城市离线数据包数据
	 * @param type
	 * @param packPath
	 * @param city_id
	 * @param iconPath
	 * @throws Exception
	 */
	public static void updateData(Integer type,String packPath,Long city_id,String iconPath) throws Exception{
		
		// Makes the folder path end with a separator so file names can be appended directly, e.g.
		// "/data/pk/12" becomes "/data/pk/12/"; null is left as it is.
		if(packPath != null && packPath.lastIndexOf(File.separator) != packPath.length()-1)
			packPath = packPath + File.separator;
		//判断下载类型
		if(type.equals(LeziyouConstant.PACK_TYPE_3)){
			//Step2.1：抽取city_info.json文件		
			Log.e(TAG, "解析城市数据...path:"+packPath+CITY+EXT);
			String cityString = FileUtil.read(packPath+CITY+EXT);
			JSONObject cityJson = JSON.parseObject(cityString);
			if(cityJson!=null){
				City city = new City();
				city.setId(cityJson.getLong("id"));
				// From here on, city_id holds the id from city_info.json, so the deletes and
				// cityId values below use that id; when the file gives no object, the caller's
				// argument is kept.
				city_id  = city.getId();
				city.setCode(cityJson.getString("code"));
				city.setCountryId(cityJson.getLong("countryId"));
				city.setDescription(cityJson.getString("description"));
				
				//默认已下载
				city.setIsDownLoad(1);
				city.setLatitude(cityJson.getString("latitude"));
				city.setLongitude(cityJson.getString("longitude"));
				city.setName(cityJson.getString("name"));
				city.setPinyin(cityJson.getString("pinyin"));
				city.setProvinceId(cityJson.getLong("provinceId"));
				city.setThumbImg(iconPath);
				// intro takes the same "description" value as the description field.
				city.setIntro(cityJson.getString("description"));
				city.setWeatherCity(cityJson.getString("weatherCity"));
				city.setIsPub(1);
				city.setIsValid(1);
				//Step2.2：添加城市到数据库
				
				CityDao cityDao = DaoFactory.getCityDao();
				//查询本地数据库是否已经又此城市，若有，直接更新数据库，若没有，则进行存储
				boolean isExist = cityDao.isExistCity(city.getId());
				// Updates an existing row or inserts a new one, so importing the same pack twice
				// leaves one city row.
				if(isExist){
					cityDao.updateCity(city);
				}else{
					cityDao.save(city);
				}
			}						
	 	
												
			Log.e(TAG, "解析攻略数据...path:"+packPath+NOTE+EXT);
			String noteString = FileUtil.read(packPath+NOTE+EXT);
			JSONArray noteJsonList = JSON.parseArray(noteString);
			if(noteJsonList !=null && !noteJsonList.isEmpty()){
				NoteDao noteDao = DaoFactory.getNoteDao();
				List<Note> list = new ArrayList<Note>();
				for(int i=0;i<noteJsonList.size();i++){
					JSONObject jo = (JSONObject)noteJsonList.get(i);
					Note note = new Note(jo);
					list.add(note);
				}
				// Old notes for the city are deleted only when the new list has entries, so an
				// empty or missing note file keeps the existing notes.
				if(!list.isEmpty()){
					//Step2.2.1：先清除旧数据
					noteDao.deleteByCityId(city_id);
					//Step2.2.2：再插入新数据
					noteDao.addNotesWithArgs(list);
				}
			}

		
			Log.e(TAG, "解析攻略类型数据...path:"+packPath+NOTE_TYPE+EXT);				
			JSONArray noteTypeJsonList = JSON.parseArray(FileUtil.read(packPath+NOTE_TYPE+EXT));
			if(noteTypeJsonList !=null && !noteTypeJsonList.isEmpty()){
				NoteTypeDao noteTypeDao = DaoFactory.getNoteTypeDao();
				List<NoteType> list = new ArrayList<NoteType>();
				for(int i=0;i<noteTypeJsonList.size();i++){
					JSONObject jo = (JSONObject)noteTypeJsonList.get(i);
					NoteType noteType = new NoteType();
					noteType.setCityId(city_id);
					noteType.setName(jo.getString("name"));
					noteType.setId(jo.getLong("id"));
					noteType.setImg(jo.getString("img"));
					noteType.setOrderId(jo.getInteger("orderId"));
					// Stores a local path derived from the remote image URL, alongside the URL
					// itself.
					noteType.setLocalImg(FileUtil.getImgLocalPath(jo.getString("img")));
					noteType.setDisplayType(jo.getInteger("displayType"));
					Log.w("id-cityId", noteType.getId()+"-"+noteType.getCityId());
					list.add(noteType);
				}
				if(!list.isEmpty()){
					//Step2.3.1：先清除旧数据
					noteTypeDao.deleteByCityId(city_id);
					//Step2.3.2：再插入新数据
					noteTypeDao.addNoteTypesWithArgs(list);
				}
			}

		
			Log.e(TAG, "解析热点数据...path:"+packPath+HOTSPOT+EXT);
			List<Hotspot> hotspotList = new ArrayList<Hotspot>();
			JSONArray hotspotArray =  JSON.parseArray(FileUtil.read(packPath+HOTSPOT+EXT));
			if(hotspotArray!=null && !hotspotArray.isEmpty()){
				for(int i=0; i<hotspotArray.size(); i++){
					JSONObject jo = (JSONObject)hotspotArray.get(i);
					Hotspot hotspot = new Hotspot(jo);
					hotspotList.add(hotspot);
				}
				// Same replace pattern as notes: hotspots for the city are cleared and reinserted
				// only when the file yields at least one entry.
				if(hotspotList!=null && hotspotList.size() > 0){
					HotspotDao hotspotDao = DaoFactory.getHotspotDao();
					//Step2.4.1：先清除旧数据
					hotspotDao.deleteHotspotByCityId(city_id);
					//Step2.4.2：再插入数据
					hotspotDao.addHotspotsWithArgs(hotspotList);
				}
			}

		
			Log.e(TAG, "解析图片数据...path:"+packPath+IMG+EXT);						
			JSONArray imgJsonList = JSON.parseArray(FileUtil.read(packPath+IMG+EXT));
			if(imgJsonList !=null && !imgJsonList.isEmpty()){
				ImgDao imgDao = DaoFactory.getImgDao();
				List<Img> list = new ArrayList<Img>();
				for(int i=0;i<imgJsonList.size();i++){
					JSONObject jo = (JSONObject)imgJsonList.get(i);
					Img img = new Img(jo, 0);
					list.add(img);
				}
				// Images are inserted without first deleting the city's existing image rows.
				if(!list.isEmpty()){
					//插入图片数据
					imgDao.addImgsWithArgs(list);
				}
			}
			Log.e(TAG, "解析channel数据...."+packPath+CHANNEL + EXT);                                           
			JSONArray channelJsonList = JSON.parseArray(FileUtil.read(packPath+CHANNEL+EXT));
			if(channelJsonList!=null && !channelJsonList.isEmpty()){
				ChannelDao channelDao = DaoFactory.getChannelDao();
				List<Channel> cList = new ArrayList<Channel>();
				for(int i=0;i<channelJsonList.size();i++){
					JSONObject jObject = channelJsonList.getJSONObject(i);
					Channel channel = new Channel(jObject);
					cList.add(channel);
				}
				if(!cList.isEmpty()){
					// Channels are batch-inserted without clearing earlier rows.
					channelDao.batchInsertChannels(cList);
				}
			}
			
			//hotspot_line.json   
			Log.e(TAG, "解析线路关联表数据数据...." + packPath+HOTSPOT_LINE+EXT);
			JSONArray hotspot_lineArray = JSON.parseArray(FileUtil.read(packPath + HOTSPOT_LINE+EXT));
			List<TravelLine_r_hotspot> trList = new ArrayList<TravelLine_r_hotspot>();
			if(hotspot_lineArray!=null && hotspot_lineArray.size() > 0){
				for (Object object : hotspot_lineArray) {
					JSONObject jObject = (JSONObject)object;
					TravelLine_r_hotspot travelLine_r_hotspot = new TravelLine_r_hotspot(jObject);
					trList.add(travelLine_r_hotspot);
				}
				// Link rows between lines and hotspots are written before the travel lines
				// themselves.
				DaoFactory.getTravelLineDao().addTravelLineRationHotspot(trList);	
			}
			//travel_line.json
			Log.e(TAG, "解析线路表数据数据...." + packPath+TRAVEL_LINE+EXT);
			JSONArray travelLineArray = JSON.parseArray(FileUtil.read(packPath + TRAVEL_LINE +EXT));
			if(travelLineArray!=null && travelLineArray.size() > 0){
				List<TravelLine> tList = new ArrayList<TravelLine>();
				for(int i=0;i<travelLineArray.size();i++){
					JSONObject jObject = travelLineArray.getJSONObject(i);
					TravelLine travelLine = new TravelLine(jObject);
					tList.add(travelLine);
				}
				DaoFactory.getTravelLineDao().addTravelLineList(tList);
			}
			//travel_spot_info.json
			Log.e(TAG, "解析景区数据...." + packPath + TRAVEL_SPOT_INFO +EXT);
			JSONArray spotArray = JSON.parseArray(FileUtil.read(packPath + TRAVEL_SPOT_INFO + EXT));
			List<TravelSpot> tsList = new ArrayList<TravelSpot>();
			// Unlike the other sections, a present but empty array still calls addTravelSpotList,
			// with an empty list.
			if(spotArray!=null){
				for(Object object : spotArray){
					JSONObject jObject = (JSONObject)object;
					TravelSpot travelSpot = new TravelSpot(jObject);
					tsList.add(travelSpot);
				}
				DaoFactory.getTravelSpotDao().addTravelSpotList(tsList); 
			}
			
			//hotspot_spot.json 
			Log.e(TAG, "解析景区关联表数据...." + packPath + HOTSPOT_SPOT +EXT);
			JSONArray spot_hotArray = JSON.parseArray(FileUtil.read(packPath + HOTSPOT_SPOT + EXT));
			if(spot_hotArray!=null){
				List<Spot_r_hotspot> srList = new ArrayList<Spot_r_hotspot>();
				for (Object object : spot_hotArray) {
					JSONObject jObject = (JSONObject)object;
					Spot_r_hotspot spot_r_hotspot = new Spot_r_hotspot(jObject);
					srList.add(spot_r_hotspot);
				}
				DaoFactory.getTravelSpotDao().addRation(srList);
			}
			//Step3：将图片和音频复制到应用根目录下
			Log.e("PackDataApi", "开始复制图片...");
			// Copies the pack's img and audio folders into the app root; after packPath was
			// normalized, these paths contain a doubled separator.
			FileUtil.copy(new File(packPath+FILE_SEPARATOR+"img"), new File(FileUtil.getAppRootPath()));
			Log.e("PackDataApi", "开始复制音频...");
			FileUtil.copy(new File(packPath+FILE_SEPARATOR+"audio"), new File(FileUtil.getAppRootPath()));
			// Step4: 删除零时目录
			FileUtil.deleteFile(new File(packPath));
			Log.e("PackDataApi", "删除零时目录...");
		}
	}

	/**
	 * Deletes the archive, if it exists, and then the folder unPack extracted it into. The path
	 * must contain a ".", otherwise substring throws, and nothing here catches it.
	 */
	public static void delTemDir(String packPathWithName){		
		Log.e("PackDataApi", "删除的路径..." + packPathWithName);
		//删除城市数据压缩包
		File f = new File(packPathWithName);
		if(f.exists()){   
			f.delete();   
		} 
		String temp = packPathWithName.substring(0, packPathWithName.lastIndexOf("."));
		Log.e("PackDataApi", "删除的路径..." + temp);		
		//删除解压后的目录
		FileUtil.deleteFile(new File(temp));
	}
	
	
	
	/**
	 * 功能：获取城市离线数据包
	 * @param city_id
	 * @param type
	 * @return 数据包名称
	 * @throws Exception
	 */
	public static String getPack(Long city_id, Integer type) throws Exception {
		// Posts the city id, the pack type and the member id to pack/down, and returns the
		// response's "name" field, the pack name.
		JsonDataApi dataApi = getInstance();
		dataApi.addParam("id", city_id.toString());
		dataApi.addParam("t", type.toString());
		// The stored MEMBER_ID must be numeric text, otherwise Long.valueOf throws
		// NumberFormatException.
		dataApi.addParam("mid", Long.valueOf(AppConfig.getInstance().getStoreValue("MEMBER_ID")).toString());    
		JSONObject jObject = dataApi.postForJsonResult(getUrl(ACTION_NAME, "down"));
		return jObject.getString("name");
	}
	
	/**
	 * Asks pack/queryNew for the packs listed since sycDate, or with no date filter when sycDate
	 * is null. Returns null, not an empty list, when the response has no "list" or it is empty.
	 */
	public static List<CityPackage> QueryNew(String sycDate) throws Exception{
		List<CityPackage> list = null;
		JsonDataApi dataApi = getInstance();
		if(sycDate!=null)
			dataApi.addParam("sycDate", sycDate);
		JSONArray array = dataApi.postForJsonResult(getUrl(ACTION_NAME, "queryNew")).getJSONArray("list");
		if(array != null && array.size() > 0){
			list = new ArrayList<CityPackage>();
			for(Object object : array){
				list.add(new CityPackage((JSONObject) object)); 
			}
			return list;
		}
		return list;
	}


	
}
