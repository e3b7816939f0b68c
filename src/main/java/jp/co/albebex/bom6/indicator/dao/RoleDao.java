package jp.co.albebex.bom6.indicator.dao;

import java.util.List;

import jp.co.albebex.bom6.indicator.entity.Role;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.S2Dao;

/**
 * tableのマッピング。
 */
@S2Dao(bean = Role.class)
public interface RoleDao {

    /**
     * データを一件生成する。
     *
     * @param role
     * @return
     */
    public int insert(Role role);

    /**
     * データを更新する。
     *
     * @param role
     * @return
     */
    public int update(Role role);

    /**
     * データを削除する。
     *
     * @param role
     * @return
     */
    public int delete(Role role);

    /**
     * すべてのデータを取得する。
     *
     * @return
     */
    public List<Role> selectAll();

    /**
     * 指定したIDの権限を取得する。
     * @param roleId
     * @return
     */
    @Arguments("role_id")
    public Role findRoleId(long roleId);

    /**
     * 指定した名前の権限を取得する。
     * @param roleName
     * @return
     */
    @Arguments("role_name")
    public Role findRoleName(String roleName);

}
