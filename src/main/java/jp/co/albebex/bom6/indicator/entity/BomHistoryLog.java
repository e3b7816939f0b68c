/*
 * Maps one row of bom_history_log through Seasar DAO annotations, holding an instance's history
 * entry: when it happened, a numeric type, a category, a summary and the message text. The key is
 * an identity column filled by the database, so an object built in code carries 0 until something
 * sets it.
 */
package jp.co.albebex.bom6.indicator.entity;

import java.io.Serializable;
import java.util.Date;

import org.seasar.dao.annotation.tiger.Bean;
import org.seasar.dao.annotation.tiger.Id;
import org.seasar.dao.annotation.tiger.IdType;

/**
 * bom_history_logテーブルのエンティティクラス (BOM のヒストリーログ)
 */
@Bean(table = "bom_history_log")
public class BomHistoryLog implements Serializable {

  /** シリアルバージョンUID */
  private static final long serialVersionUID = 1L;

  /** bom_history_log_id */
  @Id(IdType.IDENTITY)
  private long bomHistoryLogId;
  /** instance_id */
  private long instanceId;
  /** datetime */
  private Date datetime;
  /** type */
  private int type;
  /** category */
  private String category;
  /** summary */
  private String summary;
  /** message */
  private String message;

  public long getBomHistoryLogId() {
    return bomHistoryLogId;
  }

  public void setBomHistoryLogId(long bomHistoryLogId) {
    this.bomHistoryLogId = bomHistoryLogId;
  }

  /**
   * instanceId is a primitive long, so 0 is also the value an unset instance ID reads.
   */
  public long getInstanceId() {
    return instanceId;
  }

  public void setInstanceId(long instanceId) {
    this.instanceId = instanceId;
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
   * type is a primitive int, so a never-set type reads 0 and cannot be told from a stored 0.
   */
  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public String getCategory() {
    return category;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public String getSummary() {
    return summary;
  }

  public void setSummary(String summary) {
    this.summary = summary;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }
}
