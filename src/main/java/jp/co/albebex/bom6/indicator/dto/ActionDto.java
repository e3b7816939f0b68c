/*
 * Extends the Action entity with details shown alongside an action: creator and updater names, a
 * run's time, duration, result and exit codes and output, an event instance ID, a group path and
 * outline text. Seven Boolean flags record the states in which the action fires. They can be set
 * one at a time, or all at once from a BitSet through setTrigger, whose bit order fixes which flag
 * each position fills.
 */
package jp.co.albebex.bom6.indicator.dto;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Date;

import jp.co.albebex.bom6.indicator.entity.Action;

/**
 * アクション情報用のDTOクラス
 * 
 * 
 */
public class ActionDto extends Action implements Serializable {

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 1L;

	/** 作成ユーザ名 */
	private String createUserName;
	/** 最終更新ユーザ名 */
	private String updateUserName;
	/** 実行日時 */
	private Date datetime;
	/** 実行時間 */
	private Double duration;
	/** 結果コード */
	private Integer resultCode;
	/** アクションの終了コード */
	private Integer exitCode;
	/** アクションの実行結果 */
	private String output;
	/** アクションイベントのインスタンスID */
	private Long instanceId;
	/** 正常状態で発動するかどうか */
	private Boolean statusNormal;
	/** 警告状態で発動するかどうか */
	private Boolean statusWarning;
	/** 危険状態で発動するかどうか */
	private Boolean statusDanger;
	/** 故障状態で発動するかどうか */
	private Boolean statusFailure;
	/** 監視 接続不能状態で発動するかどうか */
	private Boolean statusMonitorDisconnect;
	/** 遠隔操作 接続不能状態で発動するかどうか */
	private Boolean statusHelperDisconnect;
	/** コンピュータ 接続不能状態で発動するかどうか */
	private Boolean statusComputerDisconnect;
	/** モニタリング時の対象インスタンスの詳細一覧 */
	private String outlineString;
	/** グループパス */
	private String groupPath;

	/**
	 * 作成ユーザ名を取得する。
	 *
	 * @return 作成ユーザ名
	 */
	public String getCreateUserName() {
		return createUserName;
	}

	/**
	 * 作成ユーザ名を設定する。
	 *
	 * @param createUserName
	 */
	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	/**
	 * 最終更新ユーザ名を取得する。
	 *
	 * @return 最終更新ユーザ名
	 */
	public String getUpdateUserName() {
		return updateUserName;
	}

	/**
	 * 最終更新ユーザ名を設定する。
	 *
	 * @param updateUserName
	 */
	public void setUpdateUserName(String updateUserName) {
		this.updateUserName = updateUserName;
	}

	/**
	 * @return the datetime
	 */
	public Date getDatetime() {
		return datetime;
	}

	/**
	 * @param datetime
	 *            the datetime to set
	 */
	public void setDatetime(Date datetime) {
		this.datetime = datetime;
	}

	/**
	 * @return the duration
	 */
	public Double getDuration() {
		return duration;
	}

	/**
	 * @param duration
	 *            the duration to set
	 */
	public void setDuration(Double duration) {
		this.duration = duration;
	}

	/**
	 * @return the resultCode
	 */
	public Integer getResultCode() {
		// resultCode and exitCode are separate Integer fields that stay null until set, and
		// nothing in this class derives one from the other.
		return resultCode;
	}

	/**
	 * @param resultCode
	 *            the resultCode to set
	 */
	public void setResultCode(Integer resultCode) {
		this.resultCode = resultCode;
	}

	/**
	 * @return the exitCode
	 */
	public Integer getExitCode() {
		return exitCode;
	}

	/**
	 * @param exitCode
	 *            the exitCode to set
	 */
	public void setExitCode(Integer exitCode) {
		this.exitCode = exitCode;
	}

	/**
	 * @return the output
	 */
	public String getOutput() {
		return output;
	}

	/**
	 * @param output
	 *            the output to set
	 */
	public void setOutput(String output) {
		this.output = output;
	}

	/**
	 * @return the instanceId
	 */
	public Long getInstanceId() {
		return instanceId;
	}

	/**
	 * @param instanceId
	 *            the instanceId to set
	 */
	public void setInstanceId(Long instanceId) {
		this.instanceId = instanceId;
	}

	/**
	 * The seven status flags are Boolean wrappers, so each one is null until it is set on its own
	 * or through setTrigger; callers that unbox them must allow for that.
	 */
	public Boolean getStatusNormal() {
		return statusNormal;
	}

	public void setStatusNormal(Boolean statusNormal) {
		this.statusNormal = statusNormal;
	}

	public Boolean getStatusWarning() {
		return statusWarning;
	}

	public void setStatusWarning(Boolean statusWarning) {
		this.statusWarning = statusWarning;
	}

	public Boolean getStatusDanger() {
		return statusDanger;
	}

	public void setStatusDanger(Boolean statusDanger) {
		this.statusDanger = statusDanger;
	}

	public Boolean getStatusFailure() {
		return statusFailure;
	}

	public void setStatusFailure(Boolean statusFailure) {
		this.statusFailure = statusFailure;
	}

	public Boolean getStatusMonitorDisconnect() {
		return statusMonitorDisconnect;
	}

	public void setStatusMonitorDisconnect(Boolean statusMonitorDisconnect) {
		this.statusMonitorDisconnect = statusMonitorDisconnect;
	}

	public Boolean getStatusHelperDisconnect() {
		return statusHelperDisconnect;
	}

	public void setStatusHelperDisconnect(Boolean statusHelperDisconnect) {
		this.statusHelperDisconnect = statusHelperDisconnect;
	}

	public Boolean getStatusComputerDisconnect() {
		return statusComputerDisconnect;
	}

	public void setStatusComputerDisconnect(Boolean statusComputerDisconnect) {
		this.statusComputerDisconnect = statusComputerDisconnect;
	}

	/**
	 * outlineString is stored and returned as one String exactly as given, and this class does no
	 * parsing or splitting of it.
	 */
	public String getOutlineString() {
		return outlineString;
	}

	public void setOutlineString(String outlineString) {
		this.outlineString = outlineString;
	}

	public String getGroupPath() {
		return groupPath;
	}

	public void setGroupPath(String groupPath) {
		this.groupPath = groupPath;
	}

	/**
	 * Copies bits 0 to 6 of the set into the seven state flags in a fixed order: 0 computer
	 * disconnect, 1 helper disconnect, 2 monitor disconnect, 3 failure, 4 danger, 5 warning, 6
	 * normal. A bit that is not set, including any position past the set's length, gives false, so
	 * every flag ends up non-null, and bits from 7 upward are ignored. For example, a set with
	 * bits 0 and 6 on makes only statusComputerDisconnect and statusNormal true. A null set throws
	 * NullPointerException.
	 */
	public void setTrigger(BitSet set) {

		// Each call reads the current index and then advances it, so reordering these lines
		// changes which bit fills which flag.
		int i = 0;
		this.setStatusComputerDisconnect(set.get(i++));
		this.setStatusHelperDisconnect(set.get(i++));
		this.setStatusMonitorDisconnect(set.get(i++));
		this.setStatusFailure(set.get(i++));
		this.setStatusDanger(set.get(i++));
		this.setStatusWarning(set.get(i++));
		this.setStatusNormal(set.get(i++));
	}

}
