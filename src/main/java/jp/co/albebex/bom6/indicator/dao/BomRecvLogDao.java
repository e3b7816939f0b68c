/*
 * Declares S2Dao access to BomRecvLog records; the framework derives the basic insert, update,
 * delete and select queries from the bean, while the @SqlFile methods load their SQL from external
 * files.
 */
package jp.co.albebex.bom6.indicator.dao;

import java.util.Date;
import java.util.List;

import jp.co.albebex.bom6.indicator.entity.BomRecvLog;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.S2Dao;
import org.seasar.dao.annotation.tiger.SqlFile;

@S2Dao(bean = BomRecvLog.class)
public interface BomRecvLogDao {

	public int insert(BomRecvLog bomRecvLog);

	public int update(BomRecvLog bomRecvLog);

	public int delete(BomRecvLog bomRecvLog);

	public List<BomRecvLog> selectAll();

	@SqlFile
	@Arguments("msg_id")
	public int getMessageCount(String msgId);

	@SqlFile
	@Arguments("appointed_time")
	public int deleteOldLog(Date appointedTime);
}
