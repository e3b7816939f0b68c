package jp.co.albebex.bom6.indicator.dao;

import java.util.List;

import jp.co.albebex.bom6.indicator.entity.InstanceGroup;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.S2Dao;
import org.seasar.dao.annotation.tiger.SqlFile;

/**
 * tableのマッピング。
 */
@S2Dao(bean = InstanceGroup.class)
public interface InstanceGroupDao {

    /**
     * データを一件生成する。
     *
     * @param instanceGroup
     * @return
     */
    public int insert(InstanceGroup instanceGroup);

    /**
     * データを更新する。
     *
     * @param instanceGroup
     * @return
     */
    public int update(InstanceGroup instanceGroup);

    /**
     * データを削除する。
     *
     * @param instanceGroup
     * @return
     */
    public int delete(InstanceGroup instanceGroup);

    /**
     * すべてのデータを取得する。
     *
     * @return
     */
    public List<InstanceGroup> selectAll();

    /**
     * グループを登録する。(元のIDを引き継ぐ、バックアップ・復元用)
     * @param instanceGroup
     * @return
     */
    @SqlFile
    public int insertOriginalId(InstanceGroup instanceGroup);

    /**
     * 指定したIDのグループを取得する。
     * @param groupId
     * @return
     */
    @Arguments("group_id")
    public InstanceGroup findGroupId(long groupId);

    /**
     * 指定した名前と親グループを持つグループを返す。
     * @param groupName
     * @param parentGroupId
     *            NULL可
     * @return
     */
    @SqlFile
    @Arguments({"group_name", "parent_group_id"})
    public InstanceGroup findGroupName(String groupName,
            Long parentGroupId);

    /**
     * 指定した親グループを持つグループのリストを取得する。
     * @param parentGroupId
     * @return
     */
    @SqlFile
    @Arguments("parent_group_id")
    public List<InstanceGroup> findChildGroupList(Long parentGroupId);

}
