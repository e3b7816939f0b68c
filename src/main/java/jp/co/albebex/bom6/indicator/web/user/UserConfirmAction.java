/*
 * Backs the confirmation step of adding, changing or removing a user. initialize checks that a
 * UserActionDto holding a user is present and copies the action's display name to the page.
 * doCommit re-checks the user name against the database, writes the insert, update or delete,
 * records a system log entry and navigates to the user list, while doPrevious steps back. Each
 * error adds a faces message and returns null, which keeps the current page.
 */
package jp.co.albebex.bom6.indicator.web.user;

import java.util.Date;

import javax.faces.internal.FacesMessageUtil;

import jp.co.albebex.bom6.indicator.dao.FailedLoginLogDao;
import jp.co.albebex.bom6.indicator.dao.UserDao;
import jp.co.albebex.bom6.indicator.dto.LoginUserDto;
import jp.co.albebex.bom6.indicator.dto.UserAction;
import jp.co.albebex.bom6.indicator.entity.User;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;
import jp.co.albebex.bom6.indicator.util.SystemLogUtil;

import org.seasar.framework.container.annotation.tiger.Binding;

public class UserConfirmAction {

	@Binding
	private UserConfirmPage userConfirmPage;

	@Binding
	private LoginUserDto loginUserDto;

	@Binding
    private UserDao userDao;

	@Binding
	private FailedLoginLogDao failedLoginLogDao;

	/**
	 * Static, so every commit in this JVM takes the same monitor. The name lookup and the write in
	 * doCommit cannot interleave with another commit, so two concurrent inserts of one name cannot
	 * both pass the check.
	 */
	public static Object lockUser = new Object();

	public Class<?> initialize() {
		if (userConfirmPage.getUserActionDto() != null && userConfirmPage.getUserActionDto().getUserDto() != null) {
		} else {
			FacesMessageUtil.addErrorMessage("error.choose_user");
			return null;
		}

		// Reached only when the guard above passed, so getUserAction is never called on a missing
		// dto.
		userConfirmPage.setUserAction(userConfirmPage.getUserActionDto().getUserAction().getDisplayName());

		return null;
	}

	public Class<?> prerender() {
		//なにもしない

		return null;
	}

	public Class<?> doCommit() {
        synchronized (lockUser) {
			if (userConfirmPage.getUserActionDto().getUserAction() == UserAction.Insert) {
				User findUser = userDao.findUserName(userConfirmPage.getUserName());
				if (findUser != null) {
					// A match with the same id as the dto is let through; any other user holding
					// the name blocks the insert.
					if (findUser.getUserId() != userConfirmPage.getUserActionDto().getUserDto().getUserId()) {
						FacesMessageUtil.addErrorMessage("error.user_already_exists", new String[]{ userConfirmPage.getUserName() });
						return null;
					}
				}

				userConfirmPage.getUserActionDto().getUserDto().setLastPasswordUpdateDatetime(new Date());

				userConfirmPage.getUserActionDto().getUserDto().setCreateDatetime(new Date());
				// Creator and updater are both the logged-in user taken from loginUserDto.
				userConfirmPage.getUserActionDto().getUserDto().setCreateUserId(loginUserDto.getUserId());
				userConfirmPage.getUserActionDto().getUserDto().setUpdateDatetime(new Date());
				userConfirmPage.getUserActionDto().getUserDto().setUpdateUserId(loginUserDto.getUserId());

				userDao.insert(userConfirmPage.getUserActionDto().getUserDto());

				SystemLogUtil.information("", BomMessageUtil.getDetail("information.insert_user_text", loginUserDto.getUserNameIp(), userConfirmPage.getUserActionDto().getUserDto().getUserName()));
			} else if (userConfirmPage.getUserActionDto().getUserAction() == UserAction.Update) {
				User findUser = userDao.findUserName(userConfirmPage.getUserName());
				if (findUser == null) {
					//変更ダイアログを開いた状態で、変更対象のユーザが削除された場合
					FacesMessageUtil.addErrorMessage("error.user_no_exists_update", new String[]{ userConfirmPage.getUserName() });
					return null;
				}

				// Encrypted values are compared, so the password change time moves only when the
				// stored and submitted encrypted passwords differ.
				if (!findUser.getPasswordEncrypted().equals(userConfirmPage.getUserActionDto().getUserDto().getPasswordEncrypted())) {
					userConfirmPage.getUserActionDto().getUserDto().setLastPasswordUpdateDatetime(new Date());
				}

				userConfirmPage.getUserActionDto().getUserDto().setUpdateDatetime(new Date());
				userConfirmPage.getUserActionDto().getUserDto().setUpdateUserId(loginUserDto.getUserId());

				userDao.update(userConfirmPage.getUserActionDto().getUserDto());

				SystemLogUtil.information("", BomMessageUtil.getDetail("information.update_user_text", loginUserDto.getUserNameIp(), userConfirmPage.getUserActionDto().getUserDto().getUserName()));
			} else if (userConfirmPage.getUserActionDto().getUserAction() == UserAction.Delete) {
				User findUser = userDao.findUserName(userConfirmPage.getUserName());
				if (findUser == null) {
					//既に削除された場合
					FacesMessageUtil.addErrorMessage("error.user_no_exists_delete", new String[]{ userConfirmPage.getUserName() });
					return null;
				}

				userDao.delete(userConfirmPage.getUserActionDto().getUserDto());
				// Failed login records are removed by the deleted user's id, after the user row.
				failedLoginLogDao.deleteLoginLog(userConfirmPage.getUserActionDto().getUserDto().getUserId());

				SystemLogUtil.information("", BomMessageUtil.getDetail("information.delete_user_text", loginUserDto.getUserNameIp(), userConfirmPage.getUserActionDto().getUserDto().getUserName()));
			}
		}
		// Reached after any branch that did not return early, including an action matching none of
		// the three, which writes nothing.
		return UserListPage.class;
	}

	public Class<?> doPrevious() {
		// Delete goes back to the list; insert and update return to the edit form.
		if (userConfirmPage.getUserActionDto().getUserAction() == UserAction.Delete) {
			return UserListPage.class;
		} else {
			return UserEditPage.class;
		}
	}

}
