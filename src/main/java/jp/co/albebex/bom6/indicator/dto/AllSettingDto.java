/*
 * Holds one snapshot of every setting kind (users, per-user settings, groups, instances, actions
 * and mail receive settings) together with a version number, as a serializable bean whose getters
 * and setters are filled and read during export and import. Each list starts empty, so a section
 * that was never set reads as an empty list rather than null, unless a setter was given null.
 * Getters return the stored list itself rather than a copy, so adding to a returned list changes
 * this object.
 */
package jp.co.albebex.bom6.indicator.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.albebex.bom6.indicator.entity.Action;
import jp.co.albebex.bom6.indicator.entity.Instance;
import jp.co.albebex.bom6.indicator.entity.InstanceGroup;
import jp.co.albebex.bom6.indicator.entity.MailSetting;
import jp.co.albebex.bom6.indicator.entity.Setting;
import jp.co.albebex.bom6.indicator.entity.User;

/**
 * 全設定のエクスポート/インポート用DTOクラス (XML のルート要素 "AllSettingDto")
 */
public class AllSettingDto implements Serializable {

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 1L;

	/** 設定ファイルのバージョン (600: BOM6, 700: BOM7) */
	private Long version;
	/** ユーザ一覧 */
	private List<User> userList = new ArrayList<User>();
	/** 設定一覧 */
	private List<Setting> settingList = new ArrayList<Setting>();
	/** グループ一覧 */
	private List<InstanceGroup> groupList = new ArrayList<InstanceGroup>();
	/** インスタンス一覧 */
	private List<Instance> instanceList = new ArrayList<Instance>();
	/** アクション一覧 */
	private List<Action> actionList = new ArrayList<Action>();
	/** メール受信設定一覧 (バージョン 700 のみ) */
	private List<MailSetting> mailSettingList = new ArrayList<MailSetting>();

	/**
	 * コンストラクタ
	 */
	public AllSettingDto() {
	}

	/**
	 * The field has no default, so this returns null until setVersion is called, and unboxing it
	 * for a comparison with 600 or 700 would throw NullPointerException.
	 */
	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	public List<User> getUserList() {
		return userList;
	}

	/**
	 * Replaces the list reference without copying its elements, so passing null makes getUserList
	 * return null and later changes to the caller's list show up here.
	 */
	public void setUserList(List<User> userList) {
		this.userList = userList;
	}

	public List<Setting> getSettingList() {
		return settingList;
	}

	public void setSettingList(List<Setting> settingList) {
		this.settingList = settingList;
	}

	public List<InstanceGroup> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<InstanceGroup> groupList) {
		this.groupList = groupList;
	}

	public List<Instance> getInstanceList() {
		return instanceList;
	}

	public void setInstanceList(List<Instance> instanceList) {
		this.instanceList = instanceList;
	}

	public List<Action> getActionList() {
		return actionList;
	}

	public void setActionList(List<Action> actionList) {
		this.actionList = actionList;
	}

	public List<MailSetting> getMailSettingList() {
		return mailSettingList;
	}

	public void setMailSettingList(List<MailSetting> mailSettingList) {
		this.mailSettingList = mailSettingList;
	}
}
