/*
 * Extends the MailSetting entity with view-side fields for a group path, an enabled-as-string flag
 * and a user action. The mailSettingName and serverName properties have no storage of their own:
 * they read and write the inherited display name and computer name.
 */
package jp.co.albebex.bom6.indicator.dto;

import java.io.Serializable;

import jp.co.albebex.bom6.indicator.entity.MailSetting;

public class MailSettingDto extends MailSetting implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Default POP3 and IMAP ports; nothing in this class applies them.
	 */
	public static final int DEFAULT_PORT_POP3 = 110;
	public static final int DEFAULT_PORT_IMAP = 143;
	/**
	 * The default polling interval is counted in minutes, matching what getNextPollDateTime adds.
	 */
	public static final int DEFAULT_POLLING_INTERVAL_MIN = 5;

	/** 上位となるグループIDと表示名で作るパスをセットします */
	private String groupPath;
	/** Setting テーブルの値が String の場合、この変数にセット */
	private boolean enabledString;
	private UserAction userAction;

	public String getGroupPath() {
		return groupPath;
	}

	public void setGroupPath(String groupPath) {
		this.groupPath = groupPath;
	}

	/**
	 * This delegates to the entity, so setting either name also changes the other.
	 */
	public String getMailSettingName() {
		return getDisplayName();
	}

	public void setMailSettingName(String mailSettingName) {
		setDisplayName(mailSettingName);
	}

	public boolean isEnabledString() {
		return enabledString;
	}

	/** Setting テーブルの値が String の場合、この変数にセット */
	public void setEnabledString(boolean enabledString) {
		this.enabledString = enabledString;
	}

	public String getServerName() {
		return getComputerName();
	}

	public void setServerName(String serverName) {
		setComputerName(serverName);
	}

	public UserAction getUserAction() {
		return userAction;
	}

	public void setUserAction(UserAction userAction) {
		this.userAction = userAction;
	}

}
