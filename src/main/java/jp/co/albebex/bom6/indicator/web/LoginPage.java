/*
 * Backing bean for the login form. It holds the entered name and password for the page, plus a
 * message and an exception carried across a redirect for LoginAction.initialize to display. It is
 * marked AllowNoLogin.
 */
package jp.co.albebex.bom6.indicator.web;

import jp.co.albebex.bom6.indicator.annotation.AllowNoLogin;

import org.seasar.teeda.extension.annotation.scope.PageScope;
import org.seasar.teeda.extension.annotation.scope.RedirectScope;
import org.seasar.teeda.extension.annotation.validator.Length;
import org.seasar.teeda.extension.annotation.validator.Required;

@AllowNoLogin
public class LoginPage {

  // =========================================================
  // フィールド定義

  @PageScope
  @Required
  @Length(maximum = 128, maximumMessageId = "error.invalid_login")
  private String loginName;

  /**
   * Both login fields are required and limited to 128 characters. An overlong value reports the
   * same error.invalid_login message as bad credentials, so the reason is not revealed.
   */
  @PageScope
  @Required
  @Length(maximum = 128, maximumMessageId = "error.invalid_login")
  private String loginPassword;

  /**
   * Redirect scoped, so a value set before redirecting to the login page is still present when
   * LoginAction.initialize reads it.
   */
  @RedirectScope
  private String outlineMessageText;

  @RedirectScope
  private Exception exception;

  // コンストラクタ
  // 指定なし

  // =========================================================
  // プロパティ
  public String getLoginName() {
    return loginName;
  }

  public void setLoginName(String loginName) {
    this.loginName = loginName;
  }

  public String getLoginPassword() {
    return loginPassword;
  }

  public void setLoginPassword(String loginPassword) {
    this.loginPassword = loginPassword;
  }

  public Exception getException() {
    return exception;
  }

  public void setException(Exception exception) {
    this.exception = exception;
  }

  public String getOutlineMessageText() {
    return outlineMessageText;
  }

  public void setOutlineMessageText(String outlineMessageText) {
    this.outlineMessageText = outlineMessageText;
  }

  // =========================================================
  // public メソッド

  // =========================================================
  // private メソッド

}
