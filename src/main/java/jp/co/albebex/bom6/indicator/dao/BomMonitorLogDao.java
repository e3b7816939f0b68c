package jp.co.albebex.bom6.indicator.dao;

import java.util.Date;
import java.util.List;

import jp.co.albebex.bom6.indicator.entity.BomMonitorLog;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.S2Dao;
import org.seasar.dao.annotation.tiger.SqlFile;

/**
 * tableのマッピング。
 */
@S2Dao(bean = BomMonitorLog.class)
public interface BomMonitorLogDao {

    /**
     * データを一件生成する。
     *
     * @param bomMonitorLog
     * @return
     */
    public int insert(BomMonitorLog bomMonitorLog);

    /**
     * データを削除する。
     *
     * @param bomMonitorLog
     * @return
     */
    public int delete(BomMonitorLog bomMonitorLog);

    /**
     * すべてのデータを取得する。
     *
     * @return
     */
    public List<BomMonitorLog> selectAll();

    /**
     * インスタンスIDからログを削除する。
     * @param instanceId
     * @return
     */
    @SqlFile
    @Arguments("instance_id")
    public int deleteInstanceId(long instanceId);

    /**
     * 任意の時間(appointed_time)より古いログを削除する。
     * @param appointedTime
     * @return
     */
    @SqlFile
    @Arguments("appointed_time")
    public int deleteOldLog(Date appointedTime);

    /**
     * 指定したIDのログを取得する。
     * @param bomMonitorLogId
     * @return
     */
    @Arguments("bom_monitor_log_id")
    public BomMonitorLog findBomMonitorLogId(long bomMonitorLogId);

    /**
     * BomMonitorのIDを指定して変化のログを返す。
     * @param bomMonitorId
     * @return
     */
    @Arguments("bom_monitor_id")
    public List<BomMonitorLog> findBomMonitorId(long bomMonitorId);

    /**
     * 最後のログを取得する。
     * @param instanceId
     * @param monitorGroupId
     * @param monitorMonitorId
     * @return
     */
    @SqlFile
    @Arguments({"instance_id", "monitor_group_id", "monitor_monitor_id"})
    public BomMonitorLog findLastLog(long instanceId, String monitorGroupId, String monitorMonitorId);

}
