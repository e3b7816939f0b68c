package jp.co.albebex.bom6.indicator.dto;

import jp.co.albebex.bom6.indicator.entity.ActionLog;

/**
 * Log row for an action, extended with the action name, instance display fields and the per-state
 * run conditions.
 */
public class ActionLogDto extends ActionLog {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = 1L;
	/** アクション名称 */
	private String actionName;
	/** インスタンスが使用可能かどうか */
	private boolean enabled;
	/** Normalの時にアクションを実行するかどうか */
	private boolean conditionNormal;
	/** Warningの時にアクションを実行するかどうか */
	private boolean conditionWarning;
	/** Dangerの時にアクションを実行するかどうか */
	private boolean conditionDanger;
	/** Failureの時にアクションを実行するかどうか */
	private boolean conditionFailure;
	/** 監視 接続不能 の時にアクションを実行するかどうか */
	private boolean conditionMonitorDisconnect;
	/** 遠隔操作 接続不能 の時にアクションを実行するかどうか */
	private boolean conditionHelperDisconnect;
	/** コンピュータ 接続不能 の時にアクションを実行するかどうか */
	private boolean conditionComputerDisconnect;
	/** 最終更新グループ名 */
	private String groupName;
	/** インスタンス表示名 */
	private String displayName;
	/** インスタンス種別 */
	private String instanceKind;

	/**
	 * @return the actionName
	 */
	public String getActionName() {
		return actionName;
	}

	/**
	 * @param actionName
	 *            the actionName to set
	 */
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	/**
	 * @return the enabled
	 */
	public boolean isEnabled() {
		// Tells whether the instance is enabled, not the action; it defaults to false.
		return enabled;
	}

	/**
	 * @param enabled
	 *            the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return the conditionNormal
	 */
	public boolean isConditionNormal() {
		return conditionNormal;
	}

	/**
	 * @param conditionNormal
	 *            the conditionNormal to set
	 */
	public void setConditionNormal(boolean conditionNormal) {
		this.conditionNormal = conditionNormal;
	}

	/**
	 * @return the conditionWarning
	 */
	public boolean isConditionWarning() {
		return conditionWarning;
	}

	/**
	 * @param conditionWarning
	 *            the conditionWarning to set
	 */
	public void setConditionWarning(boolean conditionWarning) {
		this.conditionWarning = conditionWarning;
	}

	/**
	 * @return the conditionDanger
	 */
	public boolean isConditionDanger() {
		return conditionDanger;
	}

	/**
	 * @param conditionDanger
	 *            the conditionDanger to set
	 */
	public void setConditionDanger(boolean conditionDanger) {
		this.conditionDanger = conditionDanger;
	}

	/**
	 * @return the conditionFailure
	 */
	public boolean isConditionFailure() {
		return conditionFailure;
	}

	/**
	 * @param conditionFailure
	 *            the conditionFailure to set
	 */
	public void setConditionFailure(boolean conditionFailure) {
		this.conditionFailure = conditionFailure;
	}

	/**
	 * @return the conditionMonitorDisconnect
	 */
	public boolean isConditionMonitorDisconnect() {
		return conditionMonitorDisconnect;
	}

	/**
	 * @param conditionMonitorDisconnect
	 *            the conditionMonitorDisconnect to set
	 */
	public void setConditionMonitorDisconnect(boolean conditionMonitorDisconnect) {
		this.conditionMonitorDisconnect = conditionMonitorDisconnect;
	}

	/**
	 * @return the conditionHelperDisconnect
	 */
	public boolean isConditionHelperDisconnect() {
		return conditionHelperDisconnect;
	}

	/**
	 * @param conditionHelperDisconnect
	 *            the conditionHelperDisconnect to set
	 */
	public void setConditionHelperDisconnect(boolean conditionHelperDisconnect) {
		this.conditionHelperDisconnect = conditionHelperDisconnect;
	}

	/**
	 * @return the conditionComputerDisconnect
	 */
	public boolean isConditionComputerDisconnect() {
		return conditionComputerDisconnect;
	}

	/**
	 * @param conditionComputerDisconnect
	 *            the conditionComputerDisconnect to set
	 */
	public void setConditionComputerDisconnect(
			boolean conditionComputerDisconnect) {
		this.conditionComputerDisconnect = conditionComputerDisconnect;
	}

	/**
	 * @return the groupName
	 */
	public String getGroupName() {
		// Group name comes from the latest update and is filled by the caller, not derived here.
		return groupName;
	}

	/**
	 * @param groupName
	 *            the groupName to set
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @param displayName
	 *            the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @return the instanceKind
	 */
	public String getInstanceKind() {
		return instanceKind;
	}

	/**
	 * @param instanceKind
	 *            the instanceKind to set
	 */
	public void setInstanceKind(String instanceKind) {
		this.instanceKind = instanceKind;
	}

}
