/*
 * Page bean for the user confirmation screen. It reads the UserActionDto kept in subapplication
 * scope and exposes the pending user's id, name, role and a masked password, plus a title and a
 * commit label chosen by the action.
 */
package jp.co.albebex.bom6.indicator.web.user;

import jp.co.albebex.bom6.indicator.annotation.PermissionWrite;
import jp.co.albebex.bom6.indicator.dto.UserAction;
import jp.co.albebex.bom6.indicator.dto.UserActionDto;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;

import org.seasar.teeda.extension.annotation.scope.PageScope;
import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;

@PermissionWrite
public class UserConfirmPage {

	@SubapplicationScope
	private UserActionDto userActionDto;

	/**
	 * Set by UserConfirmAction.initialize to the action's display name; page scoped, so it lasts
	 * only for this page.
	 */
	@PageScope
	private String userAction;

	public String getTitle() {
		if (UserAction.Insert == userActionDto.getUserAction()) {
			return BomMessageUtil.getDetail("information.insert_user");
		} else if (UserAction.Update == userActionDto.getUserAction()) {
			return BomMessageUtil.getDetail("information.update_user");
		} else if (UserAction.Delete == userActionDto.getUserAction()) {
			return BomMessageUtil.getDetail("information.delete_user");
		}

		// Any other action gives a null title.
		return null;
	}

	//ユーザID
	public String getUserId() {
		// The placeholder id of a user not yet inserted is shown as an empty string instead of its
		// number.
		if (userActionDto.getUserDto().getUserId() == BuildInUtil.USER_NULL_ID) {
			return "";
		} else {
			return String.valueOf(userActionDto.getUserDto().getUserId());
		}
	}

	//ユーザ名
	public String getUserName() {
		return userActionDto.getUserDto().getUserName();
	}

	//ユーザロール
	public String getRoleName() {
		return userActionDto.getUserDto().getRoleName();
	}

	/** ●で表現しているが実際のパスワードの桁数とは限らないので注意 */
	public String getPassword() {
		return "●●●●●●●●";
	}

	public String getdoCommitValue() {
		// The same display name that initialize stores in userAction.
		return getUserActionDto().getUserAction().getDisplayName();
	}

	//------------------------------------------------------------------------
	// アクセサ
	//------------------------------------------------------------------------

	public UserActionDto getUserActionDto() {
		return userActionDto;
	}

	public void setUserActionDto(UserActionDto userActionDto) {
		this.userActionDto = userActionDto;
	}

	public String getUserAction() {
		return userAction;
	}

	public void setUserAction(String userAction) {
		this.userAction = userAction;
	}

}
