package cn.com.zalvidor.android.leziyou.wuzhen.dao;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.socket.Msg;

import java.util.List;

/******************************************************
 * Description : SocketMessage 数据库访问接口<br/>
 *******************************************************/
public interface ConsultingDao {
	
	/**
	 * 根据条件插入数据
	 * @param msg
	 * @throws DBException
	 */
	public void insert(Msg msg) throws DBException;
	
	/**
	 * 根据对应RoomJid查询对应Msg
	 * @param key
	 * @return
	 * @throws DBException
	 */
	public List<Msg> getList(String key) throws DBException;
	
	/**
	 * 查询所有的历史信息
	 * @return
	 * @throws DBException
	 */
	public List<Msg> getAllList() throws DBException;

	/**
	 * Table lifecycle for consulting messages. Instances come from DaoFactory.getConsultingDao(),
	 * which always hands back one shared object.
	 */
	public void createTable() throws DBException;
	
	public void deleteTable() throws DBException;
	
	/**
	 * 根据ID删除当前数据库信息
	 * @param id
	 * @throws DBException
	 */
	public void delete(Long id)throws DBException;
}
