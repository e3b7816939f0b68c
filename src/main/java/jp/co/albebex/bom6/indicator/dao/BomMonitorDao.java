package jp.co.albebex.bom6.indicator.dao;

import java.util.List;

import jp.co.albebex.bom6.indicator.entity.BomMonitor;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.S2Dao;
import org.seasar.dao.annotation.tiger.SqlFile;

/**
 * tableのマッピング。
 */
@S2Dao(bean = BomMonitor.class)
public interface BomMonitorDao {

    /**
     * データを一件生成する。
     *
     * @param bomMonitor
     * @return
     */
    public int insert(BomMonitor bomMonitor);

    /**
     * データを更新する。
     *
     * @param bomMonitor
     * @return
     */
    public int update(BomMonitor bomMonitor);

    /**
     * データを削除する。
     *
     * @param bomMonitor
     * @return
     */
    public int delete(BomMonitor bomMonitor);

    /**
     * すべてのデータを取得する。
     *
     * @return
     */
    public List<BomMonitor> selectAll();

    /**
     * インスタンスIDから監視情報を削除する。
     * @param instanceId
     * @return
     */
    @SqlFile
    @Arguments("instance_id")
    public int deleteInstanceId(long instanceId);

    /**
     * インスタンスIDから監視情報を削除する。
     * @param instanceId
     * @param bomMonitorIdList 指定されたBOMモニタのIDのみ除外(削除せずに)
     * @return
     */
    @SqlFile
    @Arguments({"instance_id", "bom_monitor_id_list"})
    public int deleteInstanceIdWithoutMonitorId(long instanceId, List<Long> bomMonitorIdList);

    /**
     * 指定したIDの監視情報を取得する。
     * @param bomMonitorId
     * @return
     */
    @Arguments("bom_monitor_id")
    public BomMonitor findBomMonitorId(long bomMonitorId);

    /**
     * 同じインスタンスIDを持つ監視項目情報のリストを返す。
     * @param instanceId
     * @return
     */
    @Arguments("instance_id")
    public List<BomMonitor> findInstanceId(long instanceId);

    /**
     * 特定の監視項目の情報を取得する。
     * @param instanceId
     * @param monitorGroupId
     * @param monitorId
     * @return
     */
    @Arguments({"instance_id", "monitor_group_id", "monitor_monitor_id"})
    public BomMonitor findMonitor(long instanceId, String monitorGroupId, String monitorId);

}
