/*
 * Reads and writes Img rows in the "Img" table through BaseDao, selecting and deleting by the
 * owner pair (objType, objId) through WHERE clauses whose ? placeholders take the following
 * arguments in order.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao.impl;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.ImgDao;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Img;

import java.util.List;

public class ImgDaoImpl extends BaseDao<Img> implements ImgDao {

	public ImgDaoImpl() {
		super("Img", Img.class, "");
	}

	/** 属于 img 的 (objType, objId) 的全部图片 */
	public List<Img> getList(Img img) throws DBException {
		return find(" WHERE objType=? AND objId=?", img.getObjType(), img.getObjId());
	}

	/** 属于 img 的 (objType, objId) 的第一张图片 */
	public Img getObject(Img img) throws DBException {
		return one(" WHERE objType=? AND objId=?", img.getObjType(), img.getObjId());
	}

	public void addImgs(List<Img> imgs) throws DBException {
		saveAll(imgs);
	}

	/**
	 * True when the inherited getObject finds a row for id; a Long cannot match getObject(Img), so
	 * the inherited overload is the one called.
	 */
	public boolean isExistImg(Long id) throws DBException {
		return getObject(id) != null;
	}

	/**
	 * Same saveAll call as addImgs.
	 */
	public void addImgsWithArgs(List<Img> imgs) throws DBException {
		saveAll(imgs);
	}

	public void deleteByObjIdAndObjType(Long objId, Integer objType) throws DBException {
		del(" WHERE objId=? AND objType=?", objId, objType);
	}
}
