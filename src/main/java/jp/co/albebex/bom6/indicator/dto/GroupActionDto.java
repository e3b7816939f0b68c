package jp.co.albebex.bom6.indicator.dto;

import java.io.Serializable;

/**
 * Pairs a group with the user action applied to it; both fields start null.
 */
public class GroupActionDto implements Serializable {
	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 1L;
	/** グループDTO */
	private GroupDto groupDto;
	/** ユーザアクション */
	private UserAction userAction;

	/**
	 * @return the groupDto
	 */
	public GroupDto getGroupDto() {
		return groupDto;
	}

	/**
	 * @param groupDto
	 *            the groupDto to set
	 */
	public void setGroupDto(GroupDto groupDto) {
		this.groupDto = groupDto;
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
