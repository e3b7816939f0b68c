/*
 * Carries a receive log row together with its group's ID and name, its instance's ID, kind and
 * display name, and the receive setting's name.
 */
package jp.co.albebex.bom6.indicator.dto;

import jp.co.albebex.bom6.indicator.entity.BomRecvLog;

/**
 * 受信ログDTOクラス (グループ、インスタンス、受信設定の列を結合したもの)
 */
public class BomRecvLogDto extends BomRecvLog {

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 1L;
	/** グループID (無い場合は 0) */
	private long groupId;
	/** グループ名 */
	private String groupName;
	/** インスタンスID (無い場合は 0) */
	private long instanceId;
	/** インスタンス種別 */
	private String instanceKind;
	/** インスタンス表示名 */
	private String instanceName;
	/** 受信設定名称 */
	private String displayName;

	/**
	 * groupId and instanceId are primitive longs, so a value that was never set reads 0, which
	 * cannot be told apart from the no-group or no-instance case.
	 */
	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	/**
	 * Unlike the two IDs, the string fields stay null until set.
	 */
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public long getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(long instanceId) {
		this.instanceId = instanceId;
	}

	public String getInstanceKind() {
		return instanceKind;
	}

	public void setInstanceKind(String instanceKind) {
		this.instanceKind = instanceKind;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
