/*
 * Page class for logout, marked AllowNoLogin; LogoutAction does the work.
 */
package jp.co.albebex.bom6.indicator.web;

import jp.co.albebex.bom6.indicator.annotation.AllowNoLogin;

// ログインしていなくても許可
@AllowNoLogin
public class LogoutPage {

  public LogoutPage() {

  }
}
