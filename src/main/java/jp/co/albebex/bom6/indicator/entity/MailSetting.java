/*
 * Holds one row of the mail_setting table as a Seasar DAO bean: mail-server connection data (host,
 * port, user, encrypted password, protocol, SSL and delete flags), polling state and create/update
 * audit columns. Every column is reached through a plain getter and setter pair with no checks.
 * The password exists here only in encrypted form, and getPassword turns it into plain text on
 * demand through Crypt.decrypt.
 */
package jp.co.albebex.bom6.indicator.entity;

import java.io.Serializable;
import java.util.Date;

import jp.co.albebex.bom6.indicator.soap.Crypt;

import org.seasar.dao.annotation.tiger.Bean;
import org.seasar.dao.annotation.tiger.Id;
import org.seasar.dao.annotation.tiger.IdType;

/**
 * mail_settingテーブルのデータクラス。
 */
@Bean(table = "mail_setting")
public class MailSetting implements Serializable {
	/**
	 * Fixed at 1, so serialized instances stay readable only while this value is unchanged;
	 * changing it makes previously serialized MailSetting objects fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** mail_set_id */
	@Id(IdType.IDENTITY)
	private long mailSetId;
	/** group_id */
	private long groupId;
	/** instance_id */
	private long instanceId;
	/** display_name */
	private String displayName;
	/** computer_name */
	private String computerName;
	/** recv_service_port */
	private int recvServicePort;
	/** user_name */
	private String userName;
	/** password_encrypted */
	private String passwordEncrypted;
	/** protocol_kind */
	private String protocolKind;
	/** polling_enabled */
	private boolean pollingEnabled;
	/** polling_interval */
	private int pollingInterval;
	/** use_ssl */
	private boolean useSsl;
	/** del_mail */
	private boolean delMail;
	/** last_poll_datetime */
	private Date lastPollDatetime;
	/** next_poll_datetime */
	private Date nextPollDatetime;
	/** during_execute */
	private boolean duringExecute;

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

	public long getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(long instanceId) {
		this.instanceId = instanceId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getComputerName() {
		return computerName;
	}

	public void setComputerName(String computerName) {
		this.computerName = computerName;
	}

	public boolean isPollingEnabled() {
		return pollingEnabled;
	}

	public void setPollingEnabled(boolean pollingEnabled) {
		this.pollingEnabled = pollingEnabled;
	}

	public int getPollingInterval() {
		return pollingInterval;
	}

	public void setPollingInterval(int pollingInterval) {
		this.pollingInterval = pollingInterval;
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

	public int getRecvServicePort() {
		return recvServicePort;
	}

	public void setRecvServicePort(int recvServicePort) {
		this.recvServicePort = recvServicePort;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPasswordEncrypted() {
		return passwordEncrypted;
	}

	/**
	 * The value must be text that Crypt.decrypt accepts, because getPassword passes it there
	 * unchanged; the class offers no setter that takes a plain password.
	 */
	public void setPasswordEncrypted(String passwordEncrypted) {
		this.passwordEncrypted = passwordEncrypted;
	}

	public String getProtocolKind() {
		return protocolKind;
	}

	public void setProtocolKind(String protocolKind) {
		this.protocolKind = protocolKind;
	}

	public boolean isUseSsl() {
		return useSsl;
	}

	public void setUseSsl(boolean useSsl) {
		this.useSsl = useSsl;
	}

	public boolean isDelMail() {
		return delMail;
	}

	public void setDelMail(boolean delMail) {
		this.delMail = delMail;
	}

	/**
	 * mailSetId is marked IdType.IDENTITY, so on insert the database generates the key rather than
	 * the value set here.
	 */
	public long getMailSetId() {
		return mailSetId;
	}

	public void setMailSetId(long mailSetId) {
		this.mailSetId = mailSetId;
	}

	public Date getLastPollDatetime() {
		return lastPollDatetime;
	}

	public void setLastPollDatetime(Date lastPollDatetime) {
		this.lastPollDatetime = lastPollDatetime;
	}

	public Date getNextPollDatetime() {
		return nextPollDatetime;
	}

	public void setNextPollDatetime(Date nextPollDatetime) {
		this.nextPollDatetime = nextPollDatetime;
	}

	public boolean isDuringExecute() {
		return duringExecute;
	}

	public void setDuringExecute(boolean duringExecute) {
		this.duringExecute = duringExecute;
	}

	/**
	 * Gives the plain password by decrypting passwordEncrypted on each call; nothing decrypted is
	 * cached in the object.
	 */
	public String getPassword() {
		String password = "";
		// A null or empty ciphertext skips Crypt entirely and yields "", so a row without a stored
		// password never reaches the decrypt call.
		if (passwordEncrypted != null && !passwordEncrypted.isEmpty()) {
			password = Crypt.decrypt(passwordEncrypted);
		}
		return password;
	}
}
