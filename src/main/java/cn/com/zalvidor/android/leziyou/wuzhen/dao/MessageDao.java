package cn.com.zalvidor.android.leziyou.wuzhen.dao;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.SpecMes;

import java.util.List;

/******************************************************
 * Description : 游览主界面提示信息dao<br/>
 *******************************************************/
public interface MessageDao {
	
	/**
	 * 创建消息表
	 * @throws DBException
	 */
	public void createTable() throws DBException;
	
	/**
	 * 批量添加
	 * @param msgs
	 * @throws DBException
	 */
	public void addMsg(List<SpecMes> msgs) throws DBException;
	
	/**
	 * 查询所有的消息
	 * @return
	 * @throws DBException
	 */
	public List<SpecMes> getMsg() throws DBException;
	
	/**
	 * 根据ID删除信息
	 * @param id
	 * @throws DBException
	 */
	public void deleteById(Long id)throws DBException;
}
