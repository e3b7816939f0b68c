/*
 * Extends the monitor log row with descriptive columns of its monitor: type, group and monitor
 * IDs, name, interval and its unit, value name, icon number, enabled flag, display unit and scale.
 * The added fields are plain properties with no logic. Every one of them uses a wrapper type, so a
 * row without that joined data leaves them null rather than 0 or false.
 */
package jp.co.albebex.bom6.indicator.dto;

import jp.co.albebex.bom6.indicator.entity.BomMonitorLog;

/**
 * BOM監視ログDTOクラス (bom_monitor の列を結合したもの)
 */
public class BomMonitorLogDto extends BomMonitorLog {

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 1L;
	/** 監視タイプ */
	private String monitorType;
	/** 監視グループID */
	private String monitorGroupId;
	/** 監視項目ID */
	private String monitorMonitorId;
	/** 監視項目名 */
	private String monitorName;
	/** 監視間隔 */
	private Integer monitorInterval;
	/** 監視間隔の単位 */
	private String monitorIntervalUnit;
	/** 値の名前 */
	private String valueName;
	/** アイコン番号 */
	private Integer iconIndex;
	/** 監視が有効か */
	private Boolean enabled;
	/** 表示単位 */
	private String displayUnit;
	/** スケール */
	private Long scale;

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
	 * The number carries no unit by itself and must be read together with getMonitorIntervalUnit.
	 */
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

	public String getValueName() {
		return valueName;
	}

	public void setValueName(String valueName) {
		this.valueName = valueName;
	}

	public Integer getIconIndex() {
		return iconIndex;
	}

	public void setIconIndex(Integer iconIndex) {
		this.iconIndex = iconIndex;
	}

	/**
	 * Returns a Boolean rather than a boolean, so null is possible, and using it directly in an if
	 * would throw on unboxing.
	 */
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

	/**
	 * Like every added field, this reads null until set, so unboxing it in arithmetic without a
	 * check throws NullPointerException.
	 */
	public Long getScale() {
		return scale;
	}

	public void setScale(Long scale) {
		this.scale = scale;
	}
}
