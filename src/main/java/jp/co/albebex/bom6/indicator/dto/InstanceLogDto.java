/*
 * Adds an instance's display name, an instance kind and a group ID to the instance log entity; all
 * three stay null until set, and the accessors store and return values as given.
 */
package jp.co.albebex.bom6.indicator.dto;

import jp.co.albebex.bom6.indicator.entity.InstanceLog;

/**
 * インスタンスログDTOクラス
 * 
 * 
 */
public class InstanceLogDto extends InstanceLog {

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 1L;
	/** インスタンス表示名 */
	private String displayName;
	/** インスタンス種別 */
	private String instanceKind;
	/** グループID */
	private Long groupId;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getInstanceKind() {
		return instanceKind;
	}

	public void setInstanceKind(String instanceKind) {
		this.instanceKind = instanceKind;
	}

	/**
	 * @return the groupId
	 */
	public Long getGroupId() {
		// groupId is a Long wrapper, so it is null when no group was set, and unboxing it directly
		// would throw.
		return groupId;
	}

	/**
	 * @param groupId
	 *            the groupId to set
	 */
	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

}
