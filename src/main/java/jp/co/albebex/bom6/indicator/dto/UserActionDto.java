package jp.co.albebex.bom6.indicator.dto;

import java.io.Serializable;

/**
 * ユーザ情報を保持するクラス
 *
 */
public class UserActionDto implements Serializable {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = 1L;

	/** ユーザDTO */
	private UserDto userDto;
	/** ユーザアクション */
	private UserAction userAction;

	/**
	 * @return the userDto
	 */
	public UserDto getUserDto() {
		// Pairs a user with the user action applied to it; both fields start null.
		return userDto;
	}

	/**
	 * @param userDto
	 *            the userDto to set
	 */
	public void setUserDto(UserDto userDto) {
		this.userDto = userDto;
	}

	/**
	 * @return the userAction
	 */
	public UserAction getUserAction() {
		return userAction;
	}

	/**
	 * @param userAction
	 *            the userAction to set
	 */
	public void setUserAction(UserAction userAction) {
		this.userAction = userAction;
	}

}
