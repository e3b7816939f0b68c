/*
 * Lets the logged in user change their own password, and is reached when LoginAction finds the
 * password expired. Both lifecycle methods fill the display fields from the session user. doCommit
 * validates the new password, checks that the user still exists and that the password differs from
 * the current one, and applies the strength rules when they are enabled. It then stores the
 * encrypted password with a new last change time, and doLogout leaves through the logout page.
 */
package jp.co.albebex.bom6.indicator.web;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.internal.FacesMessageUtil;

import jp.co.albebex.bom6.indicator.dao.UserDao;
import jp.co.albebex.bom6.indicator.dto.LoginUserDto;
import jp.co.albebex.bom6.indicator.entity.User;
import jp.co.albebex.bom6.indicator.soap.Crypt;
import jp.co.albebex.bom6.indicator.util.SettingUtil;
import jp.co.albebex.bom6.indicator.web.user.UserConfirmAction;

import org.seasar.framework.container.annotation.tiger.Binding;

public class ResetPasswordAction {

  // =========================================================
  // フィールド定義
  @Binding
  private ResetPasswordPage resetPasswordPage;

  @Binding
  private LoginUserDto loginUserDto;

  @Binding
  private UserDao userDao;

  // =========================================================
  // コンストラクタ
  public ResetPasswordAction() {
    super();
  }

  // =========================================================
  // プロパティ

  // =========================================================
  // public メソッド

  public Class<?> initialize() {

    resetPasswordPage.setUserId(String.valueOf(loginUserDto.getUserId()));
    resetPasswordPage.setUserName(loginUserDto.getUserName());
    resetPasswordPage.setRoleIdItem(loginUserDto.getRoleName());

    return null;
  }

  /**
   * Repeats the initialize copy so the fields are filled again when doCommit returns null and the
   * same page redisplays.
   */
  public Class<?> prerender() {
    resetPasswordPage.setUserId(String.valueOf(loginUserDto.getUserId()));
    resetPasswordPage.setUserName(loginUserDto.getUserName());
    resetPasswordPage.setRoleIdItem(loginUserDto.getRoleName());

    return null;
  }

  /**
   * ログイン情報のパスワードを変更することを確定する。
   *
   * @return null URLは変更しない
   */
  public Class<?> doCommit() {
    // Locks on the monitor shared with UserConfirmAction, so this read-check-update cannot
    // interleave with other code that synchronizes on the same object.
    synchronized (UserConfirmAction.lockUser) {
      if (resetPasswordPage.getPassword() == null) {
        FacesMessageUtil.addErrorMessage("resetpassword.infomation");
        return null;
      }

      // 入力チェック（ユーザ名の存在チェック）
      User user = userDao.findUserName(loginUserDto.getUserName());
      // The lookup uses the session user's name; the page's user name only appears in the error
      // message.
      if (user == null) {
        FacesMessageUtil.addErrorMessage("error.user_no_exists_update", new String[] {resetPasswordPage.getUserName()});
        return null;
      }

      String encryptedPassword = Crypt.encrypt(resetPasswordPage.getPassword());
      // Reusing the current password is rejected by comparing encrypted values; the encrypted
      // result is reused for the update below.
      if (user.getPasswordEncrypted().equals(encryptedPassword)) {
        FacesMessageUtil.addErrorMessage("resetpassword.no_change_password");
        return null;
      }

      // 強固なパスワードの設定が必要
      if (SettingUtil.getRegistPassword()) {
        // With strong passwords required, the password needs at least PASSWORD_LENGTH_MIN
        // characters, then one digit, one lowercase letter, one uppercase letter and one listed
        // ASCII symbol. For example, "abcdef1!" fails for lack of an uppercase letter.
        String password = resetPasswordPage.getPassword();
        if (password.length() < SettingUtil.PASSWORD_LENGTH_MIN) {
          FacesMessageUtil.addErrorMessage("error.user_password_length_min", new String[] {Long.toString(SettingUtil.PASSWORD_LENGTH_MIN)});
          return null;
        }

        Pattern digitPattern = Pattern.compile("[0-9]");
        Pattern lowerCasePattern = Pattern.compile("[a-z]");
        Pattern upperCasePattern = Pattern.compile("[A-Z]");
        Pattern symbolPattern = Pattern.compile("[@!\"#\\$%&'\\(\\)\\*\\+,\\-\\./:;<=>\\?\\[\\]\\^_\\{\\|\\}~]");
        Matcher digitMatcher = digitPattern.matcher(password);
        Matcher lowerCaseMatcher = lowerCasePattern.matcher(password);
        Matcher upperCaseMatcher = upperCasePattern.matcher(password);
        Matcher symbolMatcher = symbolPattern.matcher(password);

        if (digitMatcher.find() == false || lowerCaseMatcher.find() == false || upperCaseMatcher.find() == false || symbolMatcher.find() == false) {
          FacesMessageUtil.addErrorMessage("error.user_password_strength");
          return null;
        }
      }

      user.setPasswordEncrypted(encryptedPassword);

      // LoginAction measures password expiry from this time, so the limit restarts from now.
      user.setLastPasswordUpdateDatetime(new Date());

      user.setUpdateDatetime(new Date());
      user.setUpdateUserId(loginUserDto.getUserId());
      userDao.update(user);

      FacesMessageUtil.addInfoMessage("resetpassword.result");
      // Returning null keeps the user on this page with the result message.
      return null;
    }
  }

  /**
   * ログイン画面へ戻る
   */
  public Class<?> doLogout() {
    return LogoutPage.class;
  }

  // =========================================================
  // private メソッド

}
