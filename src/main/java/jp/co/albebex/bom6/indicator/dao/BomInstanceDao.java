package jp.co.albebex.bom6.indicator.dao;

import java.util.List;

import jp.co.albebex.bom6.indicator.entity.BomInstance;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.S2Dao;
import org.seasar.dao.annotation.tiger.SqlFile;

/**
 * tableのマッピング。
 */
@S2Dao(bean = BomInstance.class)
public interface BomInstanceDao {

    /**
     * データを一件生成する。
     *
     * @param bomInstance
     * @return
     */
    public int insert(BomInstance bomInstance);

    /**
     * データを更新する。
     *
     * @param bomInstance
     * @return
     */
    public int update(BomInstance bomInstance);

    /**
     * データを削除する。
     *
     * @param bomInstance
     * @return
     */
    public int delete(BomInstance bomInstance);

    /**
     * すべてのデータを取得する。
     *
     * @return
     */
    public List<BomInstance> selectAll();

    /**
     * インスタンスIDからBomInstanceの情報を削除する。
     * @param instanceId
     * @return
     */
    @SqlFile
    @Arguments("instance_id")
    public int deleteInstanceId(long instanceId);

    /**
     * 指定したIDのBomInstanceを取得する。
     * @param instanceId
     * @return
     */
    @Arguments("instance_id")
    public BomInstance findInstanceId(long instanceId);

}
