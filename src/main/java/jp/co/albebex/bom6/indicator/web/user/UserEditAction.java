/*
 * Drives the user edit form. initialize copies the user held in the shared UserActionDto into the
 * UserEditPage fields, and prerender fills the role drop-down. doConfirm validates the entered
 * name and password, writes the form values back into the dto with the password encrypted, and
 * moves to UserConfirmPage. No user is saved here; UserConfirmAction.doCommit writes the dto to
 * the database.
 */
package jp.co.albebex.bom6.indicator.web.user;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.internal.FacesMessageUtil;

import jp.co.albebex.bom6.indicator.dao.RoleDao;
import jp.co.albebex.bom6.indicator.dao.UserDao;
import jp.co.albebex.bom6.indicator.dto.UserAction;
import jp.co.albebex.bom6.indicator.entity.Role;
import jp.co.albebex.bom6.indicator.entity.User;
import jp.co.albebex.bom6.indicator.soap.Crypt;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;
import jp.co.albebex.bom6.indicator.util.SettingUtil;

import org.seasar.framework.container.annotation.tiger.Binding;

public class UserEditAction {

	@Binding
	private UserEditPage userEditPage;

	@Binding
	private UserDao userDao;

	@Binding
	private RoleDao roleDao;

	public Class<?> initialize() {
		if (userEditPage.getUserActionDto() != null && userEditPage.getUserActionDto().getUserDto() != null) {
		} else {
			FacesMessageUtil.addErrorMessage("error.choose_user");
			// Returning here leaves the form fields unset; the copy below would otherwise call
			// through a null dto.
			return null;
		}

		userEditPage.setUserId(String.valueOf(userEditPage.getUserActionDto().getUserDto().getUserId()));
		userEditPage.setUserName(userEditPage.getUserActionDto().getUserDto().getUserName());
		userEditPage.setRoleId(userEditPage.getUserActionDto().getUserDto().getRoleId());

		// 新規の場合はユーザIDを空に
		if (userEditPage.getUserActionDto().getUserDto().getUserId() == BuildInUtil.USER_NULL_ID) {
			userEditPage.setUserId("");
		}

		return null;
	}

	public Class<?> prerender() {
		// The items are built only while the list is null, so later prerender calls on the same
		// page keep the first list instead of querying roles again.
		if (userEditPage.getRoleIdItems() == null) {
			userEditPage.setRoleIdItems(new ArrayList<Map<String, String>>());
			List<Role> list = roleDao.selectAll();
			for (Role role : list) {
				// システムはドロップダウン項目には含まない
				if (role.getRoleId() == BuildInUtil.ROLE_SYSTEM_ID) {
					continue;
				}

				Map<String, String> data = new HashMap<String, String>();
				// The role id is stored as text under value and the role name under label; the
				// sort below reads label.
				data.put("value", String.valueOf(role.getRoleId()));
				data.put("label", role.getRoleName());
				userEditPage.getRoleIdItems().add(data);
			}

			// ロール名でソートしておく
			Collections.sort(userEditPage.getRoleIdItems(),new Comparator<Map<String, String>>() {
				public int compare(Map<String, String> o1, Map<String, String> o2) {
					return o1.get("label").compareToIgnoreCase(o2.get("label"));
				}
			});

			return null;
		}

		//なにもしない
		return null;
	}

	public Class<?> doConfirm() {
		// ユーザ名重複チェック
		User findUser = userDao.findUserName(userEditPage.getUserName());
		if (findUser != null) {
			if (findUser.getUserId() != userEditPage.getUserActionDto().getUserDto().getUserId()) {
				// すでに登録されている場合(変更前と変更後が異なるユーザの場合のみ)エラー
				FacesMessageUtil.addErrorMessage("error.user_already_exists", new String[]{ userEditPage.getUserName() });
				return null;
			}
		}

		if (SettingUtil.getRegistPassword()) {
			// パスワードの強度チェック(SettingUtil.getRegistPassword が true の場合のみ)

			//文字列のパスワードを取得
			String pass = userEditPage.getPassword();
			//設定用ユーティリティから最短文字数を取得しておく
			long min = SettingUtil.PASSWORD_LENGTH_MIN;

			//文字数が設定最短文字数未満の場合はエラーにする
			if (pass.length() < min) {
				// The configured minimum is shown in the message; for example, a 5-character
				// password fails when the minimum is 8.
				FacesMessageUtil.addErrorMessage("error.user_password_length_min", new String[] { Long.toString(min) });
				return null;
			}

			//以下、正規表現で文字の種類ごとに含まれているか? を確認する

			//数字の正規表現
			Pattern digitPattern = Pattern.compile("[0-9]");
			//小文字の正規表現
			Pattern lowerCasePattern = Pattern.compile("[a-z]");
			//大文字の正規表現
			Pattern upperCasePattern = Pattern.compile("[A-Z]");
			//記号の正規表現
			Pattern symbolPattern = Pattern.compile("[@!\"#\\$%&'\\(\\)\\*\\+,\\-\\./:;<=>\\?\\[\\]\\^_\\{\\|\\}~]");

			//パターンと比較するMatcherを作成
			Matcher digitMatcher = digitPattern.matcher(pass);
			Matcher lowerCaseMatcher = lowerCasePattern.matcher(pass);
			Matcher upperCaseMatcher = upperCasePattern.matcher(pass);
			Matcher symbolMatcher = symbolPattern.matcher(pass);

			//いずれかの文字種が含まれていない場合はエラーにする
			if (!digitMatcher.find() || !lowerCaseMatcher.find() || !upperCaseMatcher.find() || !symbolMatcher.find()) {
				FacesMessageUtil.addErrorMessage("error.user_password_strength");
				return null;
			}
		}

		// The name is copied only for an insert, so on an update the dto keeps its stored name,
		// and doCommit looks the user up by that name.
		if (userEditPage.getUserActionDto().getUserAction() == UserAction.Insert) {
			userEditPage.getUserActionDto().getUserDto().setUserName(userEditPage.getUserName());
		}
		userEditPage.getUserActionDto().getUserDto().setRoleId(userEditPage.getRoleId());
		userEditPage.getUserActionDto().getUserDto().setRoleName(userEditPage.getRoleIdLabel());
		// The password is kept only in encrypted form; UserConfirmAction.doCommit compares this
		// value with the stored one to decide whether the password changed.
		userEditPage.getUserActionDto().getUserDto().setPasswordEncrypted(Crypt.encrypt(userEditPage.getPassword()));

		return UserConfirmPage.class;
	}

}
