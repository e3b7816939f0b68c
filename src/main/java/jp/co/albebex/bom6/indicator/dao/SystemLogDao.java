package jp.co.albebex.bom6.indicator.dao;

import java.util.Date;
import java.util.List;

import jp.co.albebex.bom6.indicator.entity.SystemLog;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.S2Dao;
import org.seasar.dao.annotation.tiger.SqlFile;

/**
 * system_logテーブルのDAO。
 */
@S2Dao(bean = SystemLog.class)
public interface SystemLogDao {

    /**
     * データを一件生成する。
     *
     * @param systemLog
     * @return
     */
    public int insert(SystemLog systemLog);

    /**
     * データを削除する。
     *
     * @param systemLog
     * @return
     */
    public int delete(SystemLog systemLog);

    /**
     * すべてのデータを取得する。
     *
     * @return
     */
    public List<SystemLog> selectAll();

    /**
     * 指定した日付より古いデータを削除する。
     * @param appointedTime
     * @return
     */
    @SqlFile
    @Arguments("appointed_time")
    public int deleteOldLog(Date appointedTime);

}
