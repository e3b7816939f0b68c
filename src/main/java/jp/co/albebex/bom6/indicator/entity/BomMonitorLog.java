/*
 * Holds one row of the bom_monitor_log table for S2Dao. It has a database-generated key and two
 * primitive long columns whose type matches the keys of BomMonitor. Alongside these are a
 * timestamp pair, duration, result code, value text and status. Getters and setters pass values
 * through unchanged, and the object-typed fields, Double and Integer included, may be null and
 * start out null.
 */
package jp.co.albebex.bom6.indicator.entity;

import java.io.Serializable;
import java.util.Date;

import org.seasar.dao.annotation.tiger.Bean;
import org.seasar.dao.annotation.tiger.Id;
import org.seasar.dao.annotation.tiger.IdType;

/**
 * bom_monitor_log テーブルに対するエンティティクラスです。
 *
 */
@Bean(table = "bom_monitor_log")
public class BomMonitorLog implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * The key is assigned by a database identity column and reads 0 before that.
   */
  @Id(IdType.IDENTITY)
  private long bomMonitorLogId;
  private long instanceId;
  private long bomMonitorId;

  private Date datetime;
  private Date runDatetime;
  /**
   * Double, Integer and Integer for duration, resultCode and status: each may be null when a row
   * lacks that value, so unboxing needs a null check first.
   */
  private Double duration;
  private Integer resultCode;
  private String value;
  private Integer status;

  public long getBomMonitorLogId() {
    return bomMonitorLogId;
  }

  public void setBomMonitorLogId(long bomMonitorLogId) {
    this.bomMonitorLogId = bomMonitorLogId;
  }

  public long getInstanceId() {
    return instanceId;
  }

  public void setInstanceId(long instanceId) {
    this.instanceId = instanceId;
  }

  public long getBomMonitorId() {
    return bomMonitorId;
  }

  public void setBomMonitorId(long bomMonitorId) {
    this.bomMonitorId = bomMonitorId;
  }

  public Date getDatetime() {
    return datetime;
  }

  public void setDatetime(Date datetime) {
    this.datetime = datetime;
  }

  public Date getRunDatetime() {
    return runDatetime;
  }

  public void setRunDatetime(Date runDatetime) {
    this.runDatetime = runDatetime;
  }

  public Double getDuration() {
    return duration;
  }

  public void setDuration(Double duration) {
    this.duration = duration;
  }

  public Integer getResultCode() {
    return resultCode;
  }

  public void setResultCode(Integer resultCode) {
    this.resultCode = resultCode;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public Integer getStatus() {
    return status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }
}
