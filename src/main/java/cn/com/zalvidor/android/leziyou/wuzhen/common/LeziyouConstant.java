package cn.com.zalvidor.android.leziyou.wuzhen.common;

/**
 * 全局常量。
 */
public class LeziyouConstant {

	/** 数据库中的全部表，顺序同 Leziyou.initDB 的建表顺序 */
	public static final String[] dbTables = { "Note", "NoteType", "HistroyNote", "AppStore", "City", "PersonalNote", "Img",
			"UpdateConnect", "Hotspot", "ContentCount", "HotspotType", "SpecMes", "Msg", "Channel", "CityPackage",
			"FavChannel", "Spot_r_hotspot", "TravelSpot", "TravelLine", "TravelLine_r_hotspot", "HistoryCity" };

	/** 一周的天数：发布不足一周的国家/省份标为新 */
	public static final Integer DAY_A_WEEK = 7;

	/** 城市离线数据包类型 */
	public static final Integer PACK_TYPE_3 = 3;

	/** 无外部存储时的应用数据目录 */
	public static final String OWN_DATAPATH = "/data/data/cn.com.zalvidor.android.leziyou.wuzhen";

	/** 运行模式：导航 */
	public static final String RUN_MODEL_NAVICAT = "NAVICAT";
}
