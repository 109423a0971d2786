/*
 * View counters in the ContentCount table, one row per (objId, type) pair, which is read, deleted
 * or incremented by that pair.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao.impl;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.ContentCountDao;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.ContentCount;

/** 浏览次数：(objId, type) 唯一 */
public class ContentCountDaoImpl extends BaseDao<ContentCount> implements ContentCountDao {

	public ContentCountDaoImpl() {
		super("ContentCount", ContentCount.class, ",UNIQUE(objId,type)");
	}

	public ContentCount getObject(ContentCount cc) throws DBException {
		return one(" WHERE objId=? AND type=?", cc.getObjId(), cc.getType());
	}

	public void delete(ContentCount cc) throws DBException {
		del(" WHERE objId=? AND type=?", cc.getObjId(), cc.getType());
	}

	/** 该 (objId, type) 的次数加一，没有记录时记为 1 */
	public void savaOrUpdate(ContentCount cc) throws DBException {
		// One statement does the increment. The subquery reads the current count, so 4 becomes 5,
		// or gives NULL when there is no row, which IFNULL turns into 0, so 1. UNIQUE(objId,type)
		// makes REPLACE overwrite the old row.
		exec("INSERT OR REPLACE INTO ContentCount(objId,type,count) VALUES(?,?,"
				+ "IFNULL((SELECT count FROM ContentCount WHERE objId=? AND type=?),0)+1)",
				cc.getObjId(), cc.getType(), cc.getObjId(), cc.getType());
	}
}
