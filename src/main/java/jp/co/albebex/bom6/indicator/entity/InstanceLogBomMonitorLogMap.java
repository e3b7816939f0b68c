/*
 * Holds one row of the instance_log_bom_monitor_log_map table, pairing an instance log key with a
 * bom monitor log key plus an instance id. All three are primitive longs that read 0 until set. No
 * field carries @Id, so it declares no generated key.
 */
package jp.co.albebex.bom6.indicator.entity;

import java.io.Serializable;

import org.seasar.dao.annotation.tiger.Bean;

/**
 * instance_log_bom_monitor_log_map テーブルに対するエンティティクラスです。
 *
 */
@Bean(table = "instance_log_bom_monitor_log_map")
public class InstanceLogBomMonitorLogMap implements Serializable {
  private static final long serialVersionUID = 1L;
  private long instanceLogId;
  private long bomMonitorLogId;
  private long instanceId;

  public long getInstanceLogId() {
    return instanceLogId;
  }

  public void setInstanceLogId(long value) {
    this.instanceLogId = value;
  }

  public long getBomMonitorLogId() {
    return bomMonitorLogId;
  }

  public void setBomMonitorLogId(long value) {
    this.bomMonitorLogId = value;
  }

  public long getInstanceId() {
    return instanceId;
  }

  public void setInstanceId(long value) {
    this.instanceId = value;
  }
}
