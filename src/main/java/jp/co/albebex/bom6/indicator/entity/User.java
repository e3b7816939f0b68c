/*
 * Maps one row of the user table, keyed by a database-assigned identity. It holds the user name,
 * the encrypted password, a role ID, the time of the last password change, and the creation and
 * update audit columns.
 */
package jp.co.albebex.bom6.indicator.entity;

import java.io.Serializable;
import java.util.Date;

import org.seasar.dao.annotation.tiger.Bean;
import org.seasar.dao.annotation.tiger.Id;
import org.seasar.dao.annotation.tiger.IdType;

/**
 * userテーブルのエンティティクラス
 */
@Bean(table = "user")
public class User implements Serializable {

  /** シリアルバージョンUID */
  private static final long serialVersionUID = 1L;

  /** user_id */
  @Id(IdType.IDENTITY)
  private long userId;
  /** user_name */
  private String userName;
  /** password_encrypted */
  private String passwordEncrypted;
  /** role_id */
  private long roleId;
  /** last_password_update_datetime */
  private Date lastPasswordUpdateDatetime;
  /** create_datetime */
  private Date createDatetime;
  /** create_user_id */
  private long createUserId;
  /** update_datetime */
  private Date updateDatetime;
  /** update_user_id */
  private long updateUserId;

  public long getUserId() {
    return userId;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  /**
   * This class holds only the already-encrypted form and does no encryption, so
   * setPasswordEncrypted stores whatever text it is given, unchanged.
   */
  public String getPasswordEncrypted() {
    return passwordEncrypted;
  }

  public void setPasswordEncrypted(String passwordEncrypted) {
    this.passwordEncrypted = passwordEncrypted;
  }

  /**
   * roleId is a primitive long, so a user whose role was never set reads 0.
   */
  public long getRoleId() {
    return roleId;
  }

  public void setRoleId(long roleId) {
    this.roleId = roleId;
  }

  /**
   * This is null when no password change time was stored, so any age check built on it has to
   * handle null.
   */
  public Date getLastPasswordUpdateDatetime() {
    return lastPasswordUpdateDatetime;
  }

  public void setLastPasswordUpdateDatetime(Date lastPasswordUpdateDatetime) {
    this.lastPasswordUpdateDatetime = lastPasswordUpdateDatetime;
  }

  public Date getCreateDatetime() {
    return createDatetime;
  }

  public void setCreateDatetime(Date createDatetime) {
    this.createDatetime = createDatetime;
  }

  /**
   * The creator and updater IDs are primitive longs, so 0 means unset.
   */
  public long getCreateUserId() {
    return createUserId;
  }

  public void setCreateUserId(long createUserId) {
    this.createUserId = createUserId;
  }

  public Date getUpdateDatetime() {
    return updateDatetime;
  }

  public void setUpdateDatetime(Date updateDatetime) {
    this.updateDatetime = updateDatetime;
  }

  public long getUpdateUserId() {
    return updateUserId;
  }

  public void setUpdateUserId(long updateUserId) {
    this.updateUserId = updateUserId;
  }
}
