package jp.co.albebex.bom6.indicator.dao;

import java.util.Date;
import java.util.List;

import jp.co.albebex.bom6.indicator.entity.ActionLog;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.S2Dao;
import org.seasar.dao.annotation.tiger.SqlFile;

/**
 * tableのマッピング。
 */
@S2Dao(bean = ActionLog.class)
public interface ActionLogDao {

    /**
     * データを一件生成する。
     *
     * @param actionLog
     * @return
     */
    public int insert(ActionLog actionLog);

    /**
     * データを削除する。
     *
     * @param actionLog
     * @return
     */
    public int delete(ActionLog actionLog);

    /**
     * すべてのデータを取得する。
     *
     * @return
     */
    public List<ActionLog> selectAll();

    /**
     * グループのIDを削除する。
     * @param groupId
     * @return
     */
    @SqlFile
    @Arguments("group_id")
    public int deleteGroupId(long groupId);

    /**
     * アクションのIDを削除する。
     * @param actionId
     * @return
     */
    @SqlFile
    @Arguments("action_id")
    public int deleteActionId(long actionId);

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
     * @param actionLogId
     * @return
     */
    @Arguments("action_log_id")
    public ActionLog findActionLogId(long actionLogId);

    /**
     * 指定したactionIdのログのリストを取得する。
     * @param actionId
     * @return
     */
    @Arguments("action_id")
    public List<ActionLog> findActionsLog(long actionId);

}
