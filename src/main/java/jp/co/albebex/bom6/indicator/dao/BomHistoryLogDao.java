package jp.co.albebex.bom6.indicator.dao;

import java.util.Date;
import java.util.List;

import jp.co.albebex.bom6.indicator.entity.BomHistoryLog;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.S2Dao;
import org.seasar.dao.annotation.tiger.SqlFile;

/**
 * tableのマッピング。
 */
@S2Dao(bean = BomHistoryLog.class)
public interface BomHistoryLogDao {

    /**
     * データを一件生成する。
     *
     * @param bomHistoryLog
     * @return
     */
    public int insert(BomHistoryLog bomHistoryLog);

    /**
     * データを削除する。
     *
     * @param bomHistoryLog
     * @return
     */
    public int delete(BomHistoryLog bomHistoryLog);

    /**
     * すべてのデータを取得する。
     *
     * @return
     */
    public List<BomHistoryLog> selectAll();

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
     * @param bomHistoryLogId
     * @return
     */
    @Arguments("bom_history_log_id")
    public BomHistoryLog findBomHistoryLog(long bomHistoryLogId);

    /**
     * インスタンスIDを指定して変化のログを返す。
     * @param instanceId
     * @return
     */
    @Arguments("instance_id")
    public List<BomHistoryLog> findInstanceId(long instanceId);

    /**
     * 最後のログを取得する。
     * @param instanceId
     * @return
     */
    @SqlFile
    @Arguments("instance_id")
    public BomHistoryLog findLastLog(long instanceId);

}
