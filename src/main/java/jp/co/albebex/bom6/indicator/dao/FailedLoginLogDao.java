package jp.co.albebex.bom6.indicator.dao;

import java.util.Date;
import java.util.List;

import jp.co.albebex.bom6.indicator.entity.FailedLoginLog;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.S2Dao;
import org.seasar.dao.annotation.tiger.Sql;
import org.seasar.dao.annotation.tiger.SqlFile;

/**
 * tableのマッピング。
 */
@S2Dao(bean = FailedLoginLog.class)
public interface FailedLoginLogDao {

    /**
     * データを一件生成する。
     *
     * @param failedLoginLog
     * @return
     */
    public int insert(FailedLoginLog failedLoginLog);

    /**
     * データを更新する。
     *
     * @param failedLoginLog
     * @return
     */
    public int update(FailedLoginLog failedLoginLog);

    /**
     * データを削除する。
     *
     * @param failedLoginLog
     * @return
     */
    public int delete(FailedLoginLog failedLoginLog);

    /**
     * すべてのデータを取得する。
     *
     * @return
     */
    public List<FailedLoginLog> selectAll();

    /**
     * 失敗したログをユーザIDから削除する。
     * @param userId
     * @return
     */
    @SqlFile
    @Arguments("user_id")
    public int deleteLoginLog(long userId);

    /**
     * 失敗したログをIPアドレスから数える。
     * @param ipAddress
     * @return
     */
    @SqlFile
    @Arguments("ip_addr")
    public long countFailed(String ipAddress);

    /**
     * すべてのデータを削除する。
     * @return
     */
    @Sql("delete from FAILED_LOGIN_LOG")
    public long deleteAll();

    /**
     * 指定した日付より前のデータを削除する。
     * @param date
     * @return
     */
    @Sql("delete from Failed_login_log  where LOGIN_datetime < /*date*/'2013-01-01'")
    public long deleteBeforeDate(Date date);

}
