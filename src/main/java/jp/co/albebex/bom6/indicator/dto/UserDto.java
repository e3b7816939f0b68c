package jp.co.albebex.bom6.indicator.dto;

import java.io.Serializable;

import jp.co.albebex.bom6.indicator.entity.User;

/**
 * ユーザ用のDTOクラス
 * 
 * 
 */
public class UserDto extends User implements Serializable {

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 1L;

	/** 作成ユーザ名 */
	private String createUserName;
	/** 最終更新ユーザ名 */
	private String updateUserName;
	/** 最終ログイン日時 */
	private String lastLoginDatetime;
	/** ロール名称 */
	private String roleName;
	/** ログイン可能かどうか */
	private boolean loginable;
	/** マスタ編集権限を持つかどうか */
	private boolean permissionWrite;
	/** 同一ユーザの多重ログインが不可能かどうか */
	private boolean singleSession;
	/** ログイン状態 */
	private boolean logined;

	/**
	 * コンストラクタ
	 */
	public UserDto() {
		// A new user always starts logged out.
		this.setLogined(false);
	}

	/**
	 * ユーザー情報をコピーする。
	 *
	 * @param userDto
	 */
	public void copy(UserDto userDto) {
		// Copies field by field and does not check for null, so a null argument throws a
		// NullPointerException.
		this.setUserId(userDto.getUserId());
		this.setUserName(userDto.getUserName());
		this.setPasswordEncrypted(userDto.getPasswordEncrypted());
		this.setRoleId(userDto.getRoleId());
		this.setLastPasswordUpdateDatetime(userDto
				.getLastPasswordUpdateDatetime());
		// Date values are copied by reference, so both objects share the same Date instances.
		this.setCreateDatetime(userDto.getCreateDatetime());
		this.setCreateUserId(userDto.getCreateUserId());
		this.setCreateUserName(userDto.getCreateUserName());
		this.setUpdateDatetime(userDto.getUpdateDatetime());
		this.setUpdateUserId(userDto.getUpdateUserId());
		this.setUpdateUserName(userDto.getUpdateUserName());
		this.setLastLoginDatetime(userDto.getLastLoginDatetime());
		this.setRoleName(userDto.getRoleName());
		this.setLoginable(userDto.isLoginable());
		this.setPermissionWrite(userDto.isPermissionWrite());
		this.setSingleSession(userDto.isSingleSession());
		// Login state is copied too, so the target also takes on the source's session flag.
		this.setLogined(userDto.isLogined());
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
	 * @return the lastLoginDatetime
	 */
	public String getLastLoginDatetime() {
		// Last login time is kept as a preformatted string, not a Date.
		return lastLoginDatetime;
	}

	/**
	 * @param lastLoginDatetime
	 *            the lastLoginDatetime to set
	 */
	public void setLastLoginDatetime(String lastLoginDatetime) {
		this.lastLoginDatetime = lastLoginDatetime;
	}

	/**
	 * @return the roleName
	 */
	public String getRoleName() {
		return roleName;
	}

	/**
	 * @param roleName
	 *            the roleName to set
	 */
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	/**
	 * @return the loginable
	 */
	public boolean isLoginable() {
		return loginable;
	}

	/**
	 * @param loginable
	 *            the loginable to set
	 */
	public void setLoginable(boolean loginable) {
		this.loginable = loginable;
	}

	/**
	 * @return the permissionWrite
	 */
	public boolean isPermissionWrite() {
		return permissionWrite;
	}

	/**
	 * @param permissionWrite
	 *            the permissionWrite to set
	 */
	public void setPermissionWrite(boolean permissionWrite) {
		this.permissionWrite = permissionWrite;
	}

	/**
	 * When true, the same user may not hold more than one session at a time.
	 */
	public boolean isSingleSession() {
		return singleSession;
	}

	public void setSingleSession(boolean singleSession) {
		this.singleSession = singleSession;
	}

	/**
	 * @return the logined
	 */
	public boolean isLogined() {
		return logined;
	}

	/**
	 * @param logined
	 *            the logined to set
	 */
	public void setLogined(boolean logined) {
		this.logined = logined;
	}

}
