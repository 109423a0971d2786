/*
 * Declares storage for ContentCount records: table creation and removal, a list with no argument,
 * and insert, update, savaOrUpdate, lookup and delete, each taking a ContentCount rather than an
 * id.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.ContentCount;

import java.util.List;

public interface ContentCountDao {
	public void createTable() throws DBException;

	public void insert(ContentCount contentCount) throws DBException;

	public void update(ContentCount contentCount) throws DBException;

	public List<ContentCount> getList() throws DBException;

	public ContentCount getObject(ContentCount contentCount) throws DBException;

	public void deleteTable() throws DBException;

	public void delete(ContentCount contentCount) throws DBException;
	
	public void savaOrUpdate(ContentCount contentCount) throws DBException;
}
