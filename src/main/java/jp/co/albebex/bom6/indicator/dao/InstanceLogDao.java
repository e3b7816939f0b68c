package jp.co.albebex.bom6.indicator.dao;

import java.util.Date;
import java.util.List;

import jp.co.albebex.bom6.indicator.entity.InstanceLog;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.S2Dao;
import org.seasar.dao.annotation.tiger.SqlFile;

/**
 * tableのマッピング。
 */
@S2Dao(bean = InstanceLog.class)
public interface InstanceLogDao {

    /**
     * データを一件生成する。
     *
     * @param instanceLog
     * @return
     */
    public int insert(InstanceLog instanceLog);

    /**
     * データを削除する。
     *
     * @param instanceLog
     * @return
     */
    public int delete(InstanceLog instanceLog);

    /**
     * すべてのデータを取得する。
     *
     * @return
     */
    public List<InstanceLog> selectAll();

    /**
     * 指定されたログの確認状態を変更する。
     * @param instanceLogIdList
     * @param status
     * @param updateDatetime
     * @param updateUserId
     * @return
     */
    @SqlFile
    @Arguments({"instance_log_id_list", "confirm_status", "update_datetime", "update_user_id"})
    public int updateConfirmStatus(List<Long> instanceLogIdList, boolean status, Date updateDatetime, long updateUserId);

    /**
     * 指定されたインスタンスIDのすべてのログの確認状態を変更する。
     * @param instanceIdList
     * @param status
     * @param updateDatetime
     * @param updateUserId
     * @return
     */
    @SqlFile
    @Arguments({"instance_id_list", "confirm_status", "update_datetime", "update_user_id"})
    public int updateAllConfirmStatus(List<Long> instanceIdList, boolean status, Date updateDatetime, long updateUserId);

    /**
     * 指定したインスタンスのログレコードを削除する。
     * @param instanceId
     * @return
     */
    @SqlFile
    @Arguments("instance_id")
    public int deleteInstanceId(long instanceId);

    /**
     * 指定したインスタンスIDのログレコードのリストを取得する。
     * @param instanceId
     * @return
     */
    @Arguments("instance_id")
    public List<InstanceLog> findInstanceId(long instanceId);

    /**
     * 最後のログを取得する。
     * @param instanceId
     * @return
     */
    @SqlFile
    @Arguments("instance_id")
    public InstanceLog findLastLog(long instanceId);

    /**
     * 確認していない指定したインスタンスのログレコードのリストを取得する。
     * @param instanceId
     * @return
     */
    @SqlFile
    @Arguments("instance_id")
    public List<InstanceLog> findUnconfirmed(long instanceId);

    /**
     * 確認していない指定したインスタンスIDリストのログレコードのリストを取得する。
     * @param instanceIdList
     * @return
     */
    @SqlFile
    @Arguments("instance_id_list")
    public List<InstanceLog> findUnconfirmeds(List<Long> instanceIdList);

}
