package jp.co.albebex.bom6.indicator.dao;

import java.util.List;

import jp.co.albebex.bom6.indicator.entity.User;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.S2Dao;
import org.seasar.dao.annotation.tiger.SqlFile;

/**
 * tableのマッピング。
 */
@S2Dao(bean = User.class)
public interface UserDao {

    /**
     * データを一件生成する。
     *
     * @param user
     * @return
     */
    public int insert(User user);

    /**
     * データを更新する。
     *
     * @param user
     * @return
     */
    public int update(User user);

    /**
     * データを削除する。
     *
     * @param user
     * @return
     */
    public int delete(User user);

    /**
     * すべてのデータを取得する。
     *
     * @return
     */
    public List<User> selectAll();

    /**
     * ユーザを登録する。(元のIDを引き継ぐ、バックアップ・復元用)
     * @param user
     * @return
     */
    @SqlFile
    public int insertOriginalId(User user);

    /**
     * 指定したIDのユーザを取得する。
     * @param userId
     * @return
     */
    @Arguments("user_id")
    public User findUserId(long userId);

    /**
     * 指定した名前のユーザを取得する。
     * @param userName
     * @return
     */
    @Arguments("user_name")
    public User findUserName(String userName);

}
