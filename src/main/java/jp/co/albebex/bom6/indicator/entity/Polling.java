/*
 * Holds one row of the polling table for S2Dao: an instance id with the last and next polling
 * times and a flag for execution in progress. No field carries @Id, so no generated key is
 * declared.
 */
package jp.co.albebex.bom6.indicator.entity;

import java.io.Serializable;
import java.util.Date;

import org.seasar.dao.annotation.tiger.Bean;

/**
 * pollingテーブルに対するエンティティクラスです。
 *
 */
@Bean(table = "polling")
public class Polling implements Serializable {

  /** serialVersionUID */
  private static final long serialVersionUID = 1L;

  private long instanceId;
  private Date lastPollingDatetime;
  private Date nextPollingDatetime;
  /**
   * Boolean, not boolean, so it can be null as well as true or false;
   * Boolean.TRUE.equals(getDuringExecute()) tests it without risking an unboxing failure.
   */
  private Boolean duringExecute;

  public long getInstanceId() {
    return instanceId;
  }

  public void setInstanceId(long instanceId) {
    this.instanceId = instanceId;
  }

  public Date getLastPollingDatetime() {
    return lastPollingDatetime;
  }

  public void setLastPollingDatetime(Date lastPollingDatetime) {
    this.lastPollingDatetime = lastPollingDatetime;
  }

  public Date getNextPollingDatetime() {
    return nextPollingDatetime;
  }

  public void setNextPollingDatetime(Date nextPollingDatetime) {
    this.nextPollingDatetime = nextPollingDatetime;
  }

  public Boolean getDuringExecute() {
    return duringExecute;
  }

  public void setDuringExecute(Boolean duringExecute) {
    this.duringExecute = duringExecute;
  }
}
