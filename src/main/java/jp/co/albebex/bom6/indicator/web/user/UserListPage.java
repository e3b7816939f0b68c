/*
 * Holds the user list screen's state. The userActionDto field carries the selected user and action
 * to other screens of the subapplication, while the page-scoped fields hold this screen's list and
 * selected row. The isUserIdChecked method ties the two together by marking the row whose id
 * matches the user stored in the DTO.
 */
package jp.co.albebex.bom6.indicator.web.user;

import java.util.Date;
import java.util.List;

import jp.co.albebex.bom6.indicator.annotation.PermissionWrite;
import jp.co.albebex.bom6.indicator.dto.UserActionDto;
import jp.co.albebex.bom6.indicator.dto.UserDto;

import org.seasar.teeda.extension.annotation.convert.DateTimeConverter;
import org.seasar.teeda.extension.annotation.scope.PageScope;
import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;

/**
 * ユーザー情報一覧画面用ページクラス
 *
 */
@PermissionWrite
public class UserListPage {

	/** ユーザー情報一覧画面用DTO */
	@SubapplicationScope
	private UserActionDto userActionDto;

	/**
	 * Filled on every render by UserListAction.prerender with all users.
	 */
	@PageScope
	private List<UserDto> userItems;

	/**
	 * The selected row's id is a primitive long, so it reads 0 until a row is chosen or initialize
	 * restores one.
	 */
	@PageScope
	private long userId;

	@PageScope
	private String userName;

	@PageScope
	private String roleName;

	@PageScope
	private String lastLoginDatetime;

	@PageScope
	private String updateUserName;

	/**
	 * Converts with a 24-hour pattern, with the date parts separated by slashes.
	 */
	@PageScope
	@DateTimeConverter(pattern = "yyyy/MM/dd HH:mm:ss")
	private Date updateDatetime;

	/**
	 * For example, a DTO holding user 5 with userId 5 gives true, while a missing DTO or user
	 * gives false.
	 */
	public boolean isUserIdChecked() {
		if (getUserActionDto() != null && getUserActionDto().getUserDto() != null) {
			if (getUserActionDto().getUserDto().getUserId() == getUserId()) {
				return true;
			}
		}
		return false;
	}

	public UserActionDto getUserActionDto() {
		return userActionDto;
	}

	public void setUserActionDto(UserActionDto userActionDto) {
		this.userActionDto = userActionDto;
	}

	public List<UserDto> getUserItems() {
		return userItems;
	}

	public void setUserItems(List<UserDto> userItems) {
		this.userItems = userItems;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * Returns the same value as getUserId and has no field of its own.
	 */
	public long getUserIdValue() {
		return getUserId();
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getLastLoginDatetime() {
		return lastLoginDatetime;
	}

	public void setLastLoginDatetime(String lastLoginDatetime) {
		this.lastLoginDatetime = lastLoginDatetime;
	}

	public String getUpdateUserName() {
		return updateUserName;
	}

	public void setUpdateUserName(String updateUserName) {
		this.updateUserName = updateUserName;
	}

	public Date getUpdateDatetime() {
		return updateDatetime;
	}

	public void setUpdateDatetime(Date updateDatetime) {
		this.updateDatetime = updateDatetime;
	}

}
