package jp.co.albebex.bom6.indicator.dao;

import java.util.List;

import jp.co.albebex.bom6.indicator.entity.InstanceLogBomMonitorLogMap;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.S2Dao;
import org.seasar.dao.annotation.tiger.SqlFile;

/**
 * tableのマッピング。
 */
@S2Dao(bean = InstanceLogBomMonitorLogMap.class)
public interface InstanceLogBomMonitorLogMapDao {

    /**
     * データを一件生成する。
     *
     * @param instanceLogBomMonitorLogMap
     * @return
     */
    public int insert(InstanceLogBomMonitorLogMap instanceLogBomMonitorLogMap);

    /**
     * データを削除する。
     *
     * @param instanceLogBomMonitorLogMap
     * @return
     */
    public int delete(InstanceLogBomMonitorLogMap instanceLogBomMonitorLogMap);

    /**
     * すべてのデータを取得する。
     *
     * @return
     */
    public List<InstanceLogBomMonitorLogMap> selectAll();

    /**
     * 指定したインスタンスに関するログ情報を削除する。
     * @param instanceId
     * @return
     */
    @SqlFile
    @Arguments("instance_id")
    public int deleteInstanceId(long instanceId);

    /**
     * ログIDを用いてログのプロパティデータを削除する。
     * @param instanceLogId
     * @return
     */
    @SqlFile
    @Arguments("instance_log_id")
    public int deleteInstanceLogId(long instanceLogId);

}
