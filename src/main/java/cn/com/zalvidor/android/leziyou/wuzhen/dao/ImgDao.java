/*
 * Declares storage for Img records: table creation and clearing, single and batch inserts, update,
 * lookups, an existence check by id, and deletion by id or by object id and object type.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Img;

import java.util.List;

public interface ImgDao {
	
	public void createTable() throws DBException;
	public void insert(Img img) throws DBException;
	public void update(Img img) throws DBException;
	public List<Img> getList(Img img) throws DBException;
	public Img getObject(Long id) throws DBException;
	/**
	 * getObject is overloaded on Long and Img, so passing a bare null literal is ambiguous and
	 * does not compile without a cast.
	 */
	public Img getObject(Img img) throws DBException;
	public void delete(Long id) throws DBException;
	void addImgs(List<Img> imgs) throws DBException;
	boolean isExistImg(Long id) throws DBException;
	void addImgsWithArgs(List<Img> imgs) throws DBException;
	/**
	 * 通过ObjId 和 ObjType删除
	 * @param objId
	 * @param ObjType
	 * @throws DBException
	 */
	public void deleteByObjIdAndObjType(Long objId,Integer ObjType)throws DBException;
	/**
	 * 删除表内所有图片
	 * @throws DBException
	 */
	public void deleteTable()throws DBException;
}
