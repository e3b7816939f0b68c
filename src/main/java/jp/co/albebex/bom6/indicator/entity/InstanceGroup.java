/*
 * Maps one instance_group row: a node in a group tree linked by parent ID, with a name, a polling
 * switch and interval, and who created and last updated it and when. The key is an identity
 * assigned by the database. GroupDto extends this class with a parent path and an updater name for
 * display.
 */
package jp.co.albebex.bom6.indicator.entity;

import java.io.Serializable;
import java.util.Date;

import org.seasar.dao.annotation.tiger.Bean;
import org.seasar.dao.annotation.tiger.Id;
import org.seasar.dao.annotation.tiger.IdType;

/**
 * instance_groupテーブルのエンティティクラス
 */
@Bean(table = "instance_group")
public class InstanceGroup implements Serializable {

  /** シリアルバージョンUID */
  private static final long serialVersionUID = 1L;

  /** group_id */
  @Id(IdType.IDENTITY)
  private long groupId;
  /** parent_group_id (ルートグループは NULL) */
  private Long parentGroupId;
  /** group_name */
  private String groupName;
  /** group_polling_enabled */
  private boolean groupPollingEnabled;
  /** group_polling_interval */
  private int groupPollingInterval;
  /** create_datetime */
  private Date createDatetime;
  /** create_user_id */
  private long createUserId;
  /** update_datetime */
  private Date updateDatetime;
  /** update_user_id */
  private long updateUserId;

  public long getGroupId() {
    return groupId;
  }

  public void setGroupId(long groupId) {
    this.groupId = groupId;
  }

  /**
   * Returns the boxed parent ID so that a root group can hold null, and unboxing the result for a
   * root group throws NullPointerException.
   */
  public Long getParentGroupId() {
    return parentGroupId;
  }

  public void setParentGroupId(Long parentGroupId) {
    this.parentGroupId = parentGroupId;
  }

  public String getGroupName() {
    return groupName;
  }

  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }

  public boolean isGroupPollingEnabled() {
    return groupPollingEnabled;
  }

  public void setGroupPollingEnabled(boolean groupPollingEnabled) {
    this.groupPollingEnabled = groupPollingEnabled;
  }

  /**
   * The interval is stored separately from isGroupPollingEnabled, so a group with polling switched
   * off still keeps whatever interval it was given, and this class states no unit for it.
   */
  public int getGroupPollingInterval() {
    return groupPollingInterval;
  }

  public void setGroupPollingInterval(int groupPollingInterval) {
    this.groupPollingInterval = groupPollingInterval;
  }

  public Date getCreateDatetime() {
    return createDatetime;
  }

  public void setCreateDatetime(Date createDatetime) {
    this.createDatetime = createDatetime;
  }

  /**
   * The creator and updater IDs are primitive longs, so a row never given a user reads 0.
   */
  public long getCreateUserId() {
    return createUserId;
  }

  public void setCreateUserId(long createUserId) {
    this.createUserId = createUserId;
  }

  /**
   * The stored mutable Date is returned as is, so changing the result changes this entity.
   */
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
