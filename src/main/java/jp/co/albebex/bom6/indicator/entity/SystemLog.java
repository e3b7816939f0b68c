/*
 * Maps one system_log row, holding a time, a level, a category and message text, keyed by a
 * database-assigned identity.
 */
package jp.co.albebex.bom6.indicator.entity;

import java.io.Serializable;
import java.util.Date;

import org.seasar.dao.annotation.tiger.Bean;
import org.seasar.dao.annotation.tiger.Id;
import org.seasar.dao.annotation.tiger.IdType;

/**
 * system_logテーブルのエンティティクラス
 */
@Bean(table = "system_log")
public class SystemLog implements Serializable {

  /** シリアルバージョンUID */
  private static final long serialVersionUID = 1L;

  /** system_log_id */
  @Id(IdType.IDENTITY)
  private long systemLogId;
  /** datetime */
  private Date datetime;
  /** level (SystemLogUtil の定数) */
  private String level;
  /** category */
  private String category;
  /** message */
  private String message;

  public long getSystemLogId() {
    return systemLogId;
  }

  public void setSystemLogId(long systemLogId) {
    this.systemLogId = systemLogId;
  }

  /**
   * Returns the stored Date object itself, so changing the result changes this entity.
   */
  public Date getDatetime() {
    return datetime;
  }

  public void setDatetime(Date datetime) {
    this.datetime = datetime;
  }

  /**
   * level is a plain String meant to hold a SystemLogUtil constant, but this class accepts any
   * text, including null.
   */
  public String getLevel() {
    return level;
  }

  public void setLevel(String level) {
    this.level = level;
  }

  public String getCategory() {
    return category;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }
}
