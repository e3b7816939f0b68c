package jp.co.albebex.bom6.indicator.dto;

import java.io.Serializable;

/**
 * インスタンス情報を保持するクラス
 *
 */
public class InstanceActionDto implements Serializable {

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 1L;

	/** インスタンスDTO */
	private InstanceDto instanceDto;
	/** ユーザアクション */
	private UserAction userAction;

	/**
	 * @return the instanceDto
	 */
	public InstanceDto getInstanceDto() {
		// Pairs an instance with the user action applied to it; both fields start null.
		return instanceDto;
	}

	/**
	 * @param instanceDto
	 *            the instanceDto to set
	 */
	public void setInstanceDto(InstanceDto instanceDto) {
		this.instanceDto = instanceDto;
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
