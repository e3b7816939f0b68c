/*
 * Prepares the main page. initialize points the current view at the root group, with no parent and
 * the GROUP type name. prerender copies the session user's identity, role and write permission,
 * plus that user's display settings from SettingUtil, into MainPage on every render. If no session
 * user is bound, the page fields are left as they were.
 */
package jp.co.albebex.bom6.indicator.web;

import jp.co.albebex.bom6.indicator.dto.LoginUserDto;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;
import jp.co.albebex.bom6.indicator.util.InstanceTypeUtil;
import jp.co.albebex.bom6.indicator.util.SettingUtil;

import org.seasar.framework.container.annotation.tiger.Binding;

public class MainAction {

  // =========================================================
  // フィールド定義
  @Binding
  private MainPage mainPage;

  @Binding
  private LoginUserDto loginUserDto;

  // =========================================================
  // public メソッド
  public Class<?> initialize () {

    // Starting position is the top of the group tree, so the parent is null and the id is the root
    // group.
    this.mainPage.setCurentParentGroupId(null);
    this.mainPage.setCurentType(InstanceTypeUtil.GROUP.getName());
    this.mainPage.setCurentId(BuildInUtil.GROUP_ROOT_ID);

    return null;
  }

  public Class<?> prerender () {

    // LoginUserDtoをMainPageにコピー
    if (loginUserDto != null) {
      mainPage.setUserId(loginUserDto.getUserId());
      mainPage.setUserName(loginUserDto.getUserName());
      mainPage.setRoleId(loginUserDto.getRoleId());
      mainPage.setRoleName(loginUserDto.getRoleName());
      mainPage.setPermissionWrite(loginUserDto.isPermissionWrite());

      // ユーザーごとの共通設定をMainPageへコピー
      mainPage.setMaxLogRow(SettingUtil.getMaxLogRow(loginUserDto.getUserId()));
      mainPage.setAutoRefreshInterval(SettingUtil.getAutoRefreshInterval(loginUserDto.getUserId()));
      mainPage.setRecentLogTime(SettingUtil.getRecentLogTime(loginUserDto.getUserId()));
      // Only administrators get their own auto-logout and go-home times. Every other role uses the
      // values stored for the root user, so these two settings are effectively shared.
      if(loginUserDto.getRoleId() == BuildInUtil.ROLE_ADMINISTRATOR_ID) {
        mainPage.setAutoLogoutTime(SettingUtil.getAutoLogoutTime(loginUserDto.getUserId()));
        mainPage.setAutoGoHomeTime(SettingUtil.getAutoGoHomeTime(loginUserDto.getUserId()));
      }
      else {
        mainPage.setAutoLogoutTime(SettingUtil.getAutoLogoutTime(BuildInUtil.USER_ROOT_ID));
        mainPage.setAutoGoHomeTime(SettingUtil.getAutoGoHomeTime(BuildInUtil.USER_ROOT_ID));
      }
    }

    return null;
  }

}
