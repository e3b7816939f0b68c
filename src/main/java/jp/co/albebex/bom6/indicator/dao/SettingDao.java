package jp.co.albebex.bom6.indicator.dao;

import java.util.List;

import jp.co.albebex.bom6.indicator.entity.Setting;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.S2Dao;

/**
 * tableのマッピング。
 */
@S2Dao(bean = Setting.class)
public interface SettingDao {

    /**
     * データを一件生成する。
     *
     * @param setting
     * @return
     */
    public int insert(Setting setting);

    /**
     * データを更新する。
     *
     * @param setting
     * @return
     */
    public int update(Setting setting);

    /**
     * データを削除する。
     *
     * @param setting
     * @return
     */
    public int delete(Setting setting);

    /**
     * すべてのデータを取得する。
     *
     * @return
     */
    public List<Setting> selectAll();

    /**
     * 指定したユーザIDの設定のリストを取得する。
     * @param userId
     * @return
     */
    @Arguments("user_id")
    public List<Setting> findUsers(long userId);

    /**
     * 指定したユーザIDと種類の設定を取得する。
     * @param userId
     * @param kind
     * @return
     */
    @Arguments({"user_id", "kind"})
    public Setting findUsersKind(long userId, String kind);

}
