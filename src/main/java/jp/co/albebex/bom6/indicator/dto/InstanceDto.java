package jp.co.albebex.bom6.indicator.dto;

import java.io.Serializable;
import java.util.Date;

import jp.co.albebex.bom6.indicator.entity.Instance;

/**
 * インスタンス用のDTOクラス
 * 
 * 
 */
public class InstanceDto extends Instance implements Serializable {

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 1L;

	/** グループパス */
	private String groupPath;
	/** 作成ユーザ名 */
	private String createUserName;
	/** 最終更新ユーザ名 */
	private String updateUserName;
	/** 所属グループ名称 */
	private String groupName;
	/** 所属グループID */
	private Long parentGroupId;
	/** グループのポーリング */
	private boolean groupPollingEnabled;
	/** グループのポーリングインターバル(秒) */
	private int groupPollingInterval;
	/** 最終ポーリング時刻 */
	private Date lastPollingDatetime;
	/** 次回ポーリング時刻 */
	private Date nextPollingDatetime;
	/** 実行中フラグ */
	private Boolean duringExecute;
	/** BOM接続用のインスタンスID */
	private String bomInstanceId;
	/** BOM接続用のインスタンス名 */
	private String bomInstanceName;
	/** ホスト名 */
	private String host;
	/** ドメイン名 */
	private String domain;
	/** ログオンユーザID */
	private String logonUserId;
	/** 暗号化されたログオンパスワード */
	private String logonPasswordEncrypted;
	/** 接続種別 */
	private Integer connectionType;

	/**
	 * ポーリング()を取得する。
	 *
	 * @return 	true：ポーリング処理を実行する<br/>
	 * 			false：ポーリング処理を実行しない
	 */
	public Boolean isPollingEnabledEx() {
		// インスタンス単位でポーリング設定を利用する場合
		if (this.isPollingExtend()) {
			// With the instance-level override on, the instance's own flag is used and the group
			// setting is ignored.
			return this.isPollingEnabled();
		}
		// インスタンスが属するグループ設定の設定を利用
		else {
			// Otherwise the group flag applies, which defaults to false if it was never loaded.
			return this.isGroupPollingEnabled();
		}
	}

	/**
	 * ポーリングインターバル(秒)を取得する。
	 *
	 * @return このインスタンスのポーリングインターバル(秒)
	 */
	public Integer getPollingIntervalEx() {
		// インスタンス単位でポーリング設定を利用する場合
		if (this.isPollingExtend()) {
			// Same override rule as isPollingEnabledEx, so the flag and the interval always come
			// from the same source.
			return this.getPollingInterval();
		}
		// インスタンスが属するグループ設定の設定を利用
		else {
			// A group interval that was never loaded reads as 0 seconds.
			return this.getGroupPollingInterval();
		}
	}

	/**
	 * @return the groupPath
	 */
	public String getGroupPath() {
		return groupPath;
	}

	/**
	 * @param groupPath
	 *            the groupPath to set
	 */
	public void setGroupPath(String groupPath) {
		this.groupPath = groupPath;
	}

	/**
	 * @return the createUserName
	 */
	public String getCreateUserName() {
		return createUserName;
	}

	/**
	 * @param createUserName
	 *            the createUserName to set
	 */
	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	/**
	 * @return the updateUserName
	 */
	public String getUpdateUserName() {
		return updateUserName;
	}

	/**
	 * @param updateUserName
	 *            the updateUserName to set
	 */
	public void setUpdateUserName(String updateUserName) {
		this.updateUserName = updateUserName;
	}

	/**
	 * @return the groupName
	 */
	public String getGroupName() {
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
	 * @return the parentGroupId
	 */
	public Long getParentGroupId() {
		// Boxed, so null means the parent group is unknown, as opposed to the root id.
		return parentGroupId;
	}

	/**
	 * @param parentGroupId
	 *            the parentGroupId to set
	 */
	public void setParentGroupId(Long parentGroupId) {
		this.parentGroupId = parentGroupId;
	}

	/**
	 * @return the groupPollingEnabled
	 */
	public boolean isGroupPollingEnabled() {
		return groupPollingEnabled;
	}

	/**
	 * @param groupPollingEnabled
	 *            the groupPollingEnabled to set
	 */
	public void setGroupPollingEnabled(boolean groupPollingEnabled) {
		this.groupPollingEnabled = groupPollingEnabled;
	}

	/**
	 * @return the groupPollingInterval
	 */
	public int getGroupPollingInterval() {
		// Interval in seconds, for example 300 means five minutes; it is only used when the
		// instance does not override polling.
		return groupPollingInterval;
	}

	/**
	 * @param groupPollingInterval
	 *            the groupPollingInterval to set
	 */
	public void setGroupPollingInterval(int groupPollingInterval) {
		this.groupPollingInterval = groupPollingInterval;
	}

	/**
	 * @return the lastPollingDatetime
	 */
	public Date getLastPollingDatetime() {
		return lastPollingDatetime;
	}

	/**
	 * @param lastPollingDatetime
	 *            the lastPollingDatetime to set
	 */
	public void setLastPollingDatetime(Date lastPollingDatetime) {
		this.lastPollingDatetime = lastPollingDatetime;
	}

	/**
	 * @return the nextPollingDatetime
	 */
	public Date getNextPollingDatetime() {
		return nextPollingDatetime;
	}

	/**
	 * @param nextPollingDatetime
	 *            the nextPollingDatetime to set
	 */
	public void setNextPollingDatetime(Date nextPollingDatetime) {
		this.nextPollingDatetime = nextPollingDatetime;
	}

	/**
	 * @return the duringExecute
	 */
	public Boolean getDuringExecute() {
		// Boxed flag; null means the running state is unknown, distinct from false.
		return duringExecute;
	}

	/**
	 * @param duringExecute
	 *            the duringExecute to set
	 */
	public void setDuringExecute(Boolean duringExecute) {
		this.duringExecute = duringExecute;
	}

	/**
	 * @return the bomInstanceId
	 */
	public String getBomInstanceId() {
		return bomInstanceId;
	}

	/**
	 * @param bomInstanceId
	 *            the bomInstanceId to set
	 */
	public void setBomInstanceId(String bomInstanceId) {
		this.bomInstanceId = bomInstanceId;
	}

	/**
	 * @return the bomInstanceName
	 */
	public String getBomInstanceName() {
		return bomInstanceName;
	}

	/**
	 * @param bomInstanceName
	 *            the bomInstanceName to set
	 */
	public void setBomInstanceName(String bomInstanceName) {
		this.bomInstanceName = bomInstanceName;
	}

	/**
	 * @return the host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * @param host
	 *            the host to set
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * @return the domain
	 */
	public String getDomain() {
		return domain;
	}

	/**
	 * @param domain
	 *            the domain to set
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * @return the logonUserId
	 */
	public String getLogonUserId() {
		return logonUserId;
	}

	/**
	 * @param logonUserId
	 *            the logonUserId to set
	 */
	public void setLogonUserId(String logonUserId) {
		this.logonUserId = logonUserId;
	}

	/**
	 * @return the logonPasswordEncrypted
	 */
	public String getLogonPasswordEncrypted() {
		// Holds only the encrypted form; this class never decrypts it.
		return logonPasswordEncrypted;
	}

	/**
	 * @param logonPasswordEncrypted
	 *            the logonPasswordEncrypted to set
	 */
	public void setLogonPasswordEncrypted(String logonPasswordEncrypted) {
		this.logonPasswordEncrypted = logonPasswordEncrypted;
	}

	/**
	 * @return the connectionType
	 */
	public Integer getConnectionType() {
		return connectionType;
	}

	/**
	 * @param connectionType
	 *            the connectionType to set
	 */
	public void setConnectionType(Integer connectionType) {
		this.connectionType = connectionType;
	}

}
