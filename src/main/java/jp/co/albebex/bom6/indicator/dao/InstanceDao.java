package jp.co.albebex.bom6.indicator.dao;

import java.util.List;

import jp.co.albebex.bom6.indicator.entity.Instance;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.S2Dao;
import org.seasar.dao.annotation.tiger.SqlFile;

/**
 * tableのマッピング。
 */
@S2Dao(bean = Instance.class)
public interface InstanceDao {

    /**
     * データを一件生成する。
     *
     * @param instance
     * @return
     */
    public int insert(Instance instance);

    /**
     * データを更新する。
     *
     * @param instance
     * @return
     */
    public int update(Instance instance);

    /**
     * データを削除する。
     *
     * @param instance
     * @return
     */
    public int delete(Instance instance);

    /**
     * すべてのデータを取得する。
     *
     * @return
     */
    public List<Instance> selectAll();

    /**
     * インスタンスを登録する。(元のIDを引き継ぐ、バックアップ・復元用)
     * @param instance
     * @return
     */
    @SqlFile
    public int insertOriginalId(Instance instance);

    /**
     * 指定したIDのインスタンスを取得する。
     * @param instanceId
     * @return
     */
    @Arguments("instance_id")
    public Instance findInstanceId(long instanceId);

    /**
     * 指定したグループに所属するインスタンスを取得する。
     * @param groupId
     * @return
     */
    @Arguments("group_id")
    public List<Instance> findChildInstanceList(long groupId);

    /**
     * 指定したインスタンスの情報を取得する。
     * @param computerName
     * @param helperServicePort
     * @param instanceKind
     * @param instanceName
     * @return
     */
    @Arguments({"computer_name", "helper_service_port", "instance_kind", "instance_name"})
    public List<Instance> findInstance(String computerName,
            int helperServicePort,
            String instanceKind,
            String instanceName);

    /**
     * 指定したグループに所属するインスタンスを削除する。
     * @param groupId
     * @return
     */
    @SqlFile
    @Arguments("group_id")
    public int deleteChildInstance(long groupId);

}
