/*
 * Holds one row of the bom_monitor table as a mutable JavaBean, which S2Dao maps through the @Bean
 * annotation and fills or reads through its getter and setter pairs. Each property is a plain
 * field with no checks or derived values. Whatever a setter receives, including null for object
 * types, is what the matching getter returns and what gets written back. The primary key comes
 * from a database identity column, while instanceId, createUserId and updateUserId are primitive
 * longs that read 0 until set.
 */
package jp.co.albebex.bom6.indicator.entity;

import java.io.Serializable;
import java.util.Date;

import org.seasar.dao.annotation.tiger.Bean;
import org.seasar.dao.annotation.tiger.Id;
import org.seasar.dao.annotation.tiger.IdType;

/**
 * bom_monitor テーブルに対するエンティティクラスです。
 *
 */
@Bean(table = "bom_monitor")
public class BomMonitor implements Serializable {
  /**
   * Fixed at 1L, so Java serialization does not detect field changes between builds; adding,
   * removing or retyping fields here keeps the same stream identifier.
   */
  private static final long serialVersionUID = 1L;

  /**
   * IdType.IDENTITY tells S2Dao that the database assigns this key on insert, so callers leave it
   * unset before an insert; as a primitive long it reads 0 until filled.
   */
  @Id(IdType.IDENTITY)
  private long bomMonitorId;
  private long instanceId;
  private String monitorType;
  private String monitorGroupId;
  private String monitorMonitorId;
  private String monitorName;
  private Date monitorStartedTime;
  /**
   * Integer rather than int, so a row with no interval stays null; unboxing it into an int without
   * a null check throws NullPointerException.
   */
  private Integer monitorInterval;
  private String monitorIntervalUnit;

  private String clsid;
  private String objectName;
  private String valueName;
  private String options;
  private String dangerValue;
  private String dangerType;
  private String warningValue;
  private String warningType;
  private String comment;
  /**
   * iconIndex, enabled and scale are wrapper types as well, so each may be null and needs a null
   * check before unboxing; getEnabled in particular can return null, not false.
   */
  private Integer iconIndex;
  private Boolean enabled;
  private String displayUnit;
  private Long scale;

  /**
   * Audit columns: the two Date fields are object references that may be null, while the two user
   * ids are primitives that default to 0.
   */
  private Date createDatetime;
  private long createUserId;
  private Date updateDatetime;
  private long updateUserId;

  public long getBomMonitorId() {
    return bomMonitorId;
  }

  public void setBomMonitorId(long bomMonitorId) {
    this.bomMonitorId = bomMonitorId;
  }

  public long getInstanceId() {
    return instanceId;
  }

  public void setInstanceId(long instanceId) {
    this.instanceId = instanceId;
  }

  public String getMonitorType() {
    return monitorType;
  }

  public void setMonitorType(String monitorType) {
    this.monitorType = monitorType;
  }

  public String getMonitorGroupId() {
    return monitorGroupId;
  }

  public void setMonitorGroupId(String monitorGroupId) {
    this.monitorGroupId = monitorGroupId;
  }

  public String getMonitorMonitorId() {
    return monitorMonitorId;
  }

  public void setMonitorMonitorId(String monitorMonitorId) {
    this.monitorMonitorId = monitorMonitorId;
  }

  public String getMonitorName() {
    return monitorName;
  }

  public void setMonitorName(String monitorName) {
    this.monitorName = monitorName;
  }

  /**
   * Returns the stored Date object itself, not a copy, so changing it through the caller also
   * alters this entity; the same holds for the other Date getters.
   */
  public Date getMonitorStartedTime() {
    return monitorStartedTime;
  }

  public void setMonitorStartedTime(Date monitorStartedTime) {
    this.monitorStartedTime = monitorStartedTime;
  }

  public Integer getMonitorInterval() {
    return monitorInterval;
  }

  public void setMonitorInterval(Integer monitorInterval) {
    this.monitorInterval = monitorInterval;
  }

  public String getMonitorIntervalUnit() {
    return monitorIntervalUnit;
  }

  public void setMonitorIntervalUnit(String monitorIntervalUnit) {
    this.monitorIntervalUnit = monitorIntervalUnit;
  }

  public String getClsid() {
    return clsid;
  }

  public void setClsid(String clsid) {
    this.clsid = clsid;
  }

  public String getObjectName() {
    return objectName;
  }

  public void setObjectName(String objectName) {
    this.objectName = objectName;
  }

  public String getValueName() {
    return valueName;
  }

  public void setValueName(String valueName) {
    this.valueName = valueName;
  }

  public String getOptions() {
    return options;
  }

  public void setOptions(String options) {
    this.options = options;
  }

  public String getDangerValue() {
    return dangerValue;
  }

  public void setDangerValue(String dangerValue) {
    this.dangerValue = dangerValue;
  }

  public String getDangerType() {
    return dangerType;
  }

  public void setDangerType(String dangerType) {
    this.dangerType = dangerType;
  }

  public String getWarningValue() {
    return warningValue;
  }

  public void setWarningValue(String warningValue) {
    this.warningValue = warningValue;
  }

  public String getWarningType() {
    return warningType;
  }

  public void setWarningType(String warningType) {
    this.warningType = warningType;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public Integer getIconIndex() {
    return iconIndex;
  }

  public void setIconIndex(Integer iconIndex) {
    this.iconIndex = iconIndex;
  }

  public Boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  public String getDisplayUnit() {
    return displayUnit;
  }

  public void setDisplayUnit(String displayUnit) {
    this.displayUnit = displayUnit;
  }

  public Long getScale() {
    return scale;
  }

  public void setScale(Long scale) {
    this.scale = scale;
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
