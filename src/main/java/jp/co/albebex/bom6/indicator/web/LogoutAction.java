/*
 * Ends a session. initialize logs the logout when a named user is in session. prerender then
 * returns the login page, and RemoveSession drops the loginUserDto session attribute.
 */
package jp.co.albebex.bom6.indicator.web;

import jp.co.albebex.bom6.indicator.dto.LoginUserDto;
import jp.co.albebex.bom6.indicator.util.SystemLogUtil;

import org.seasar.framework.aop.annotation.RemoveSession;
import org.seasar.framework.container.annotation.tiger.Binding;

public class LogoutAction {
  
  @Binding
  private LoginUserDto loginUserDto;

  public Class<?> initialize() {
    
    if (loginUserDto != null && loginUserDto.getUserName() != null) {
      SystemLogUtil.information("", "ユーザー " + loginUserDto.getUserNameIp() + " がログアウトしました。");
    }
    
    return null;
  }
  
  @RemoveSession(name="loginUserDto")
  public Class<?> prerender() {
    
    return LoginPage.class;
  }
}
