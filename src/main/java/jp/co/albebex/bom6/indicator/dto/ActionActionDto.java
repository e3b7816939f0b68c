package jp.co.albebex.bom6.indicator.dto;

import java.io.Serializable;

/**
 * 
 * アクション情報を保持するクラス
 * 　アクションと作成、更新情報を保持
 *
 */
public class ActionActionDto implements Serializable {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = 1L;

	/** アクションDTO */
	private ActionDto actionDto;
	/** ユーザアクション */
	private UserAction userAction;

	/**
	 * @return the actionDto
	 */
	public ActionDto getActionDto() {
		// Pairs the action with the user action that applies to it; either field stays null until
		// its setter is called.
		return actionDto;
	}

	/**
	 * @param actionDto
	 *            the actionDto to set
	 */
	public void setActionDto(ActionDto actionDto) {
		// Stores the reference as given, so later changes to the caller's object show through
		// here.
		this.actionDto = actionDto;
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
