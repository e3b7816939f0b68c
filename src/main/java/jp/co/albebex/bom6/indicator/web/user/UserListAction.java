/*
 * Drives the user list screen, keeping the chosen user and intended action in the page's shared
 * userActionDto so the edit or delete confirmation screen can pick them up. The initialize method
 * restores the selected row from that DTO, and prerender reloads the full user list from userDxo
 * on each render. Each button handler looks up or creates a UserDto, stores it with an action
 * kind, and then either returns the next page class or adds an error message and returns null.
 */
package jp.co.albebex.bom6.indicator.web.user;

import javax.faces.internal.FacesMessageUtil;

import jp.co.albebex.bom6.indicator.dto.UserAction;
import jp.co.albebex.bom6.indicator.dto.UserDto;
import jp.co.albebex.bom6.indicator.dxo.UserDxo;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;

import org.seasar.framework.container.annotation.tiger.Binding;

/**
 * ユーザー情報一覧画面用Actionクラス
 *
 */
public class UserListAction {

	/** ユーザー情報一覧画面用ページクラス */
	@Binding
	private UserListPage userListPage;

	/** ユーザー情報参照用Dxo */
	@Binding
	private UserDxo userDxo;

	/**
	 * ユーザー情報一覧画面の初期化を行う.
	 */
	public Class<?> initialize() {
		// userActionDtoのuserDtoにselectされたユーザーのユーザーIDを取り出す
		if (userListPage.getUserActionDto() != null && userListPage.getUserActionDto().getUserDto() != null) {
			// Both null checks are needed because the DTO is empty on first entry, and copying its
			// id keeps the previously chosen row selected on return.
			userListPage.setUserId(userListPage.getUserActionDto().getUserDto().getUserId());
		}
		// A null return leaves navigation to the framework instead of naming a target page.
		return null;
	}

	/**
	 * ユーザー情報一覧画面のレンダリングを行う.
	 */
	public Class<?> prerender() {
		// ユーザー情報一覧の設定を行う
		userListPage.setUserItems(userDxo.selectAll());

		return null;
	}

	/**
	 * ユーザー情報一覧画面で新規追加ボタン押下時の処理を行う.
	 */
	public Class<?> doInsert() {

		// 新規追加用のDTOを設定する
		userListPage.getUserActionDto().setUserDto(new UserDto());
		// A fresh UserDto tells the edit screen to start with blank fields rather than an existing
		// user.
		userListPage.getUserActionDto().setUserAction(UserAction.Insert);

		// ユーザー情報登録・更新画面へ遷移する
		return UserEditPage.class;
	}

	/**
	 * ユーザー情報一覧画面で更新ボタン押下時の処理を行う.
	 */
	public Class<?> doUpdate() {

		// 選択されたユーザーIDからDTOを取得する
		UserDto userDto = userDxo.findUserId(userListPage.getUserId());

		// The lookup uses the page's userId, so a null result means no listed user matched that
		// selection.
		if (userDto == null) {
			// 未選択ならばエラーメッセージを設定する
			FacesMessageUtil.addErrorMessage("error.choose_user");

			return null;
		}

		// DTOを設定する
		userListPage.getUserActionDto().setUserDto(userDto);
		// The DTO is filled before the built-in check, so it holds this user and action even when
		// the check fails.
		userListPage.getUserActionDto().setUserAction(UserAction.Update);

		// 更新対象のユーザーIDがシステム・ユーザーならば、エラーとする
		if (userListPage.getUserId() == BuildInUtil.USER_SYSTEM_ID) {
			// エラーメッセージを設定する
			FacesMessageUtil.addErrorMessage("error.user_cannot_update", new String[] { userDto.getUserName() });

			// The user name from the looked-up DTO fills the message argument.
			return null;
		}

		// ユーザー情報登録・更新画面へ遷移する
		return UserEditPage.class;
	}

	/**
	 * ユーザー情報一覧画面で削除ボタン押下時の処理を行う.
	 */
	public Class<?> doDelete() {

		// 選択されたユーザーIDからDTOを取得する
		UserDto userDto = userDxo.findUserId(userListPage.getUserId());

		if (userDto == null) {
			// 未選択ならばエラーメッセージを設定する
			FacesMessageUtil.addErrorMessage("error.choose_user");

			return null;
		}

		// DTOを設定する
		userListPage.getUserActionDto().setUserDto(userDto);
		// Delete also refuses the root user, while update refuses only the system user.
		userListPage.getUserActionDto().setUserAction(UserAction.Delete);

		// 削除対象のユーザーIDがシステム・ユーザーまたはルート、であれば、エラーとする
		if (userListPage.getUserId() == BuildInUtil.USER_SYSTEM_ID
				|| userListPage.getUserId() == BuildInUtil.USER_ROOT_ID) {
			// エラーメッセージを設定する
			FacesMessageUtil.addErrorMessage("error.user_cannot_delete", new String[] { userDto.getUserName() });

			return null;
		}

		// ユーザー情報削除確認画面へ遷移する
		return UserConfirmPage.class;
	}

}
