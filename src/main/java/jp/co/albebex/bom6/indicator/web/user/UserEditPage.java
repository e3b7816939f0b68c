/*
 * Page state of the user edit screen. userActionDto is subapplication-scoped and shared with the
 * other user screens, while every other field lives for this page only. userName and password are
 * required and limited to 128 characters each on input. roleId must be given and is picked from
 * the roleIdItems options, and roleIdLabel carries the chosen role's display text. Nothing in this
 * class derives the label from the id, so the two agree only when both are set together.
 */
package jp.co.albebex.bom6.indicator.web.user;

import java.util.List;
import java.util.Map;

import jp.co.albebex.bom6.indicator.annotation.PermissionWrite;
import jp.co.albebex.bom6.indicator.dto.UserActionDto;

import org.seasar.teeda.extension.annotation.scope.PageScope;
import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;
import org.seasar.teeda.extension.annotation.validator.Length;
import org.seasar.teeda.extension.annotation.validator.Required;

/**
 * ユーザー編集画面用ページクラス
 */
@PermissionWrite
public class UserEditPage {

	/** ユーザー情報 (一覧、編集、確認画面で共有) */
	@SubapplicationScope
	private UserActionDto userActionDto;

	/** ユーザID (表示用、新規の場合は空) */
	@PageScope
	private String userId;

	/** ユーザ名 */
	@PageScope
	@Required
	@Length(maximum = 128, maximumMessageId = "javax.faces.validator.LengthValidator.MAXIMUM_detail")
	private String userName;

	/** パスワード */
	@PageScope
	@Required
	@Length(maximum = 128, maximumMessageId = "javax.faces.validator.LengthValidator.MAXIMUM_detail")
	private String password;

	/** ロールID */
	@PageScope
	@Required
	private long roleId;

	/** ロール 選択肢 */
	@PageScope
	private List<Map<String, String>> roleIdItems;

	/** 選択されたロールの表示名 */
	@PageScope
	private String roleIdLabel;

	// ------------------------------------------------------------------------
	// アクセサ
	// ------------------------------------------------------------------------

	public UserActionDto getUserActionDto() {
		return userActionDto;
	}

	public void setUserActionDto(UserActionDto userActionDto) {
		this.userActionDto = userActionDto;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public long getRoleId() {
		return roleId;
	}

	public void setRoleId(long roleId) {
		this.roleId = roleId;
	}

	public List<Map<String, String>> getRoleIdItems() {
		return roleIdItems;
	}

	/**
	 * Each map is one option of the role choice list. The page holds whatever list was set and
	 * builds none itself.
	 */
	public void setRoleIdItems(List<Map<String, String>> roleIdItems) {
		this.roleIdItems = roleIdItems;
	}

	public String getRoleIdLabel() {
		return roleIdLabel;
	}

	public void setRoleIdLabel(String roleIdLabel) {
		this.roleIdLabel = roleIdLabel;
	}
}
