package jp.co.albebex.bom6.indicator.dao;

import java.util.List;

import jp.co.albebex.bom6.indicator.entity.Action;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.S2Dao;
import org.seasar.dao.annotation.tiger.SqlFile;

/**
 * tableのマッピング。
 */
@S2Dao(bean = Action.class)
public interface ActionDao {

    /**
     * データを一件生成する。
     *
     * @param action
     * @return
     */
    public int insert(Action action);

    /**
     * データを更新する。
     *
     * @param action
     * @return
     */
    public int update(Action action);

    /**
     * データを削除する。
     *
     * @param action
     * @return
     */
    public int delete(Action action);

    /**
     * すべてのデータを取得する。
     *
     * @return
     */
    public List<Action> selectAll();

    /**
     * actionを登録する。(元のIDを引き継ぐ、バックアップ・復元用)
     * @param action
     * @return
     */
    @SqlFile
    public int insertOriginalId(Action action);

    /**
     * グループのIDを削除する。
     * @param groupId
     * @return
     */
    @SqlFile
    @Arguments("group_id")
    public int deleteGroupId(long groupId);

    /**
     * IDを指定してactionを取得する。
     * @param actionId
     * @return
     */
    @Arguments("action_id")
    public Action findActionId(long actionId);

    /**
     * 種類を指定してactionのリストを取得する。
     * @param kind
     * @return
     */
    @Arguments("action_kind")
    public List<Action> findActionKind(String kind);

    /**
     * 名前を指定してactionのリストを取得する。
     * @param name
     * @return
     */
    @Arguments("action_name")
    public List<Action> findActionName(String name);

    /**
     * GroupのIDを指定してそのグループに設定されているアクションのリストを取得する。
     * @param groupId
     * @return
     */
    @Arguments("group_id")
    public List<Action> findGroupsAction(long groupId);

}
