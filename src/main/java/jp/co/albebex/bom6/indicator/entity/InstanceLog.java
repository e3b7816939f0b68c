/*
 * Holds one row of the instance_log table for S2Dao: three disconnect flags, four counters, a
 * confirm flag, an outline text and audit columns, all with plain getters and setters. Its one
 * derived method, getStatus, folds the three flags and whether each counter is above zero into a
 * seven-bit BitSet. Callers can then test the whole state at once instead of reading seven
 * properties. Fields start from explicit defaults, so a freshly built object has every flag false,
 * every count 0 and an empty outline rather than null.
 */
package jp.co.albebex.bom6.indicator.entity;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Date;

import org.seasar.dao.annotation.tiger.Bean;
import org.seasar.dao.annotation.tiger.Id;
import org.seasar.dao.annotation.tiger.IdType;

/**
 * instance_logテーブルに対するエンティティクラスです。
 *
 */
@Bean(table = "instance_log")
public class InstanceLog implements Serializable {
  private static final long serialVersionUID = 1L;
  @Id(IdType.IDENTITY)
  private long instanceLogId;
  private long instanceId = 0l;
  /**
   * Starts null, unlike the primitive fields beside it, so code reading datetime from an unsaved
   * or unfilled object must handle null.
   */
  private Date datetime = null;
  private boolean pollingStatusDisconnectComputer = false;
  private boolean pollingStatusDisconnectHelper = false;
  private boolean pollingStatusDisconnectAgent = false;
  private int failureCount = 0;
  private int dangerCount = 0;
  private int warningCount = 0;
  private int normalCount = 0;
  private boolean confirmStatus = false;
  /**
   * Defaults to an empty string instead of null, though the setter still accepts null.
   */
  private String outlineString = "";
  private Date createDatetime;
  private long createUserId;
  private Date updateDatetime;
  private long updateUserId;

  public long getInstanceLogId() {
    return instanceLogId;
  }

  public void setInstanceLogId(long instanceLogId) {
    this.instanceLogId = instanceLogId;
  }

  public long getInstanceId() {
    return instanceId;
  }

  public void setInstanceId(long instanceId) {
    this.instanceId = instanceId;
  }

  public Date getDatetime() {
    return datetime;
  }

  public void setDatetime(Date datetime) {
    this.datetime = datetime;
  }

  public boolean isPollingStatusDisconnectComputer() {
    return pollingStatusDisconnectComputer;
  }

  public void setPollingStatusDisconnectComputer(boolean pollingStatusDisconnectComputer) {
    this.pollingStatusDisconnectComputer = pollingStatusDisconnectComputer;
  }

  public boolean isPollingStatusDisconnectHelper() {
    return pollingStatusDisconnectHelper;
  }

  public void setPollingStatusDisconnectHelper(boolean pollingStatusDisconnectHelper) {
    this.pollingStatusDisconnectHelper = pollingStatusDisconnectHelper;
  }

  public boolean isPollingStatusDisconnectAgent() {
    return pollingStatusDisconnectAgent;
  }

  public void setPollingStatusDisconnectAgent(boolean pollingStatusDisconnectAgent) {
    this.pollingStatusDisconnectAgent = pollingStatusDisconnectAgent;
  }

  public int getFailureCount() {
    return failureCount;
  }

  public void setFailureCount(int failureCount) {
    this.failureCount = failureCount;
  }

  public int getDangerCount() {
    return dangerCount;
  }

  public void setDangerCount(int dangerCount) {
    this.dangerCount = dangerCount;
  }

  public int getWarningCount() {
    return warningCount;
  }

  public void setWarningCount(int warningCount) {
    this.warningCount = warningCount;
  }

  public int getNormalCount() {
    return normalCount;
  }

  public void setNormalCount(int normalCount) {
    this.normalCount = normalCount;
  }

  public boolean isConfirmStatus() {
    return confirmStatus;
  }

  public void setConfirmStatus(boolean confirmStatus) {
    this.confirmStatus = confirmStatus;
  }

  public String getOutlineString() {
    return outlineString;
  }

  public void setOutlineString(String outlineString) {
    this.outlineString = outlineString;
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

  /**
   * Builds a new BitSet on each call, so the caller may change it without affecting this entity.
   * Bit order is fixed: 0 computer, 1 helper and 2 agent disconnect, then 3 failure, 4 danger, 5
   * warning and 6 normal count above zero. Example: an agent disconnect with warningCount 2 and
   * every other value at its default gives {2, 5}.
   */
  public BitSet getStatus() {
    BitSet set = new BitSet();
    int i = 0;
    set.set(i, pollingStatusDisconnectComputer);
    i++;
    set.set(i, pollingStatusDisconnectHelper);
    i++;
    set.set(i, pollingStatusDisconnectAgent);
    i++;
    // i advances even when a bit stays clear, so each condition keeps its own position; a zero or
    // negative count leaves its bit false.
    if(failureCount > 0) {
      set.set(i, true);
    }
    i++;
    if(dangerCount > 0) {
      set.set(i, true);
    }
    i++;
    if(warningCount > 0) {
      set.set(i, true);
    }
    i++;
    if(normalCount > 0) {
      set.set(i, true);
    }
    return set;
  }

}
