/*
 * Maps one setting row: a kind and a text value owned by a user ID, plus creator, updater and
 * their times. Every value is kept as a String, so any setting that is not text has to be
 * converted by the code that reads it.
 */
package jp.co.albebex.bom6.indicator.entity;

import java.io.Serializable;
import java.util.Date;

import org.seasar.dao.annotation.tiger.Bean;
import org.seasar.dao.annotation.tiger.Id;
import org.seasar.dao.annotation.tiger.IdType;

/**
 * settingテーブルのエンティティクラス (ユーザごとの設定値)
 */
@Bean(table = "setting")
public class Setting implements Serializable {

  /** シリアルバージョンUID */
  private static final long serialVersionUID = 1L;

  /** setting_id */
  @Id(IdType.IDENTITY)
  private long settingId;
  /** user_id */
  private long userId;
  /** kind (SettingKindUtil の名前等) */
  private String kind;
  /** value */
  private String value;
  /** create_datetime */
  private Date createDatetime;
  /** create_user_id */
  private long createUserId;
  /** update_datetime */
  private Date updateDatetime;
  /** update_user_id */
  private long updateUserId;

  public long getSettingId() {
    return settingId;
  }

  public void setSettingId(long settingId) {
    this.settingId = settingId;
  }

  /**
   * userId ties the setting to its owner and, as a primitive long, reads 0 when it was never set.
   */
  public long getUserId() {
    return userId;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  /**
   * kind holds a name such as those of SettingKindUtil; nothing here checks it, so an unknown kind
   * is stored as given.
   */
  public String getKind() {
    return kind;
  }

  public void setKind(String kind) {
    this.kind = kind;
  }

  /**
   * The value is stored exactly as given, with no trimming or checks, and is null when it was
   * never set.
   */
  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public Date getCreateDatetime() {
    return createDatetime;
  }

  public void setCreateDatetime(Date createDatetime) {
    this.createDatetime = createDatetime;
  }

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
