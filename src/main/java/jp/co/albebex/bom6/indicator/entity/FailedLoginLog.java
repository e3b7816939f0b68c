/*
 * Maps one failed_login_log row that records a failed sign-in: the user's ID, the client address
 * and the attempt time, keyed by a database identity.
 */
package jp.co.albebex.bom6.indicator.entity;

import java.io.Serializable;
import java.util.Date;

import org.seasar.dao.annotation.tiger.Bean;
import org.seasar.dao.annotation.tiger.Id;
import org.seasar.dao.annotation.tiger.IdType;

/**
 * failed_login_logテーブルのエンティティクラス (ログイン失敗の記録)
 */
@Bean(table = "failed_login_log")
public class FailedLoginLog implements Serializable {

  /** シリアルバージョンUID */
  private static final long serialVersionUID = 1L;

  /** failed_login_log_id */
  @Id(IdType.IDENTITY)
  private long failedLoginLogId;
  /** user_id */
  private long userId;
  /** ip_addr */
  private String ipAddr;
  /** login_datetime (ログインを試みた日時。生成時の日時) */
  private Date loginDatetime = new Date();

  public long getFailedLoginLogId() {
    return failedLoginLogId;
  }

  public void setFailedLoginLogId(long failedLoginLogId) {
    this.failedLoginLogId = failedLoginLogId;
  }

  /**
   * userId is a primitive long, so an entry created without a user ID reads 0.
   */
  public long getUserId() {
    return userId;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  public String getIpAddr() {
    return ipAddr;
  }

  public void setIpAddr(String ipAddr) {
    this.ipAddr = ipAddr;
  }

  public Date getLoginDatetime() {
    return loginDatetime;
  }

  /**
   * loginDatetime already holds the construction time, so callers need not set it. Calling this
   * replaces that default, and passing null leaves the entry with no time.
   */
  public void setLoginDatetime(Date loginDatetime) {
    this.loginDatetime = loginDatetime;
  }
}
