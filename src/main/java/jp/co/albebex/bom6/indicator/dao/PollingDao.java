package jp.co.albebex.bom6.indicator.dao;

import java.util.List;

import jp.co.albebex.bom6.indicator.entity.Polling;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.S2Dao;
import org.seasar.dao.annotation.tiger.SqlFile;

/**
 * tableのマッピング。
 */
@S2Dao(bean = Polling.class)
public interface PollingDao {

    /**
     * データを一件生成する。
     *
     * @param polling
     * @return
     */
    public int insert(Polling polling);

    /**
     * データを更新する。
     *
     * @param polling
     * @return
     */
    public int update(Polling polling);

    /**
     * 変更されたプロパティのみ更新する。
     *
     * @param polling
     * @return
     */
    public int updateModifiedOnly(Polling polling);

    /**
     * データを削除する。
     *
     * @param polling
     * @return
     */
    public int delete(Polling polling);

    /**
     * すべてのデータを取得する。
     *
     * @return
     */
    public List<Polling> selectAll();

    /**
     * 指定したIDのpolling情報を取得する。
     * @param instanceId
     * @return
     */
    @Arguments("instance_id")
    public Polling findInstanceId(long instanceId);

    /**
     * すべてのデータの実行中判定情報を変更する。
     *
     * @param duringExecute
     * @return
     */
    @SqlFile
    public int updateAllDuringExecute(boolean duringExecute);

    /**
     * 指定したインスタンスのPollingレコードを削除する。
     * @param instanceId
     * @return
     */
    @SqlFile
    @Arguments("instance_id")
    public int deleteInstanceId(long instanceId);

}
