/*
 * Runs the login form. initialize reports an exception handed over through LoginPage.
 * doLoginSubmit checks, in order, the failed login lockout for non-local client addresses, then
 * the user lookup, login permission, password and the local-only rule for the root user. A
 * successful login copies the user into the session DTO, writes a system log line and records the
 * last login time. The password's age then decides between the reset page and the main page.
 */
package jp.co.albebex.bom6.indicator.web;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import javax.faces.internal.FacesMessageUtil;
import javax.servlet.http.HttpServletRequest;

import jp.co.albebex.bom6.indicator.dao.FailedLoginLogDao;
import jp.co.albebex.bom6.indicator.dao.SettingDao;
import jp.co.albebex.bom6.indicator.dto.LoginUserDto;
import jp.co.albebex.bom6.indicator.dto.UserDto;
import jp.co.albebex.bom6.indicator.dxo.UserDxo;
import jp.co.albebex.bom6.indicator.entity.FailedLoginLog;
import jp.co.albebex.bom6.indicator.entity.Setting;
import jp.co.albebex.bom6.indicator.soap.Crypt;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;
import jp.co.albebex.bom6.indicator.util.SystemLogUtil;

import org.apache.log4j.Logger;
import org.seasar.framework.container.annotation.tiger.Binding;

public class LoginAction {

  // =========================================================
  // フィールド定義
  @Binding
  private LoginPage loginPage;

  @Binding
  private LoginUserDto loginUserDto;

  @Binding
  private SettingDao settingDao;

  @Binding
  private UserDxo userDxo;

  @Binding
  private FailedLoginLogDao failedLoginLogDao;

  @Binding
  private HttpServletRequest request;

  @Binding("PasswordLimitDay")
  public Integer passwordLimitDay;

  /**
   * Warning window in days before the password limit; it is only checked when it is smaller than
   * passwordLimitDay.
   */
  @Binding("PasswordWarningDay")
  public Integer passwordWarningDay;

  /**
   * Number of recorded failures for one client address at which logins from that address are
   * refused; local addresses skip this check.
   */
  @Binding("LoginLockCount")
  public Integer loginLockCount;

  // =========================================================
  // コンストラクタ

  // =========================================================
  // プロパティ

  // =========================================================
  // public メソッド
  public Class<?> initialize() {

    // 例外発生時の対応
    if (loginPage.getException() != null) {
      // The exception arrives in a redirect scoped page field and is logged with its stack trace.
      // Its message fills the outline text only when no outline text was set, so an explicit
      // message takes priority.
      Logger.getLogger(this.getClass()).error(loginPage.getException().getMessage(), loginPage.getException());
      if (loginPage.getOutlineMessageText() == null || loginPage.getOutlineMessageText().length() == 0) {
        loginPage.setOutlineMessageText(loginPage.getException().getMessage());
      }
    }
    return null;
  }

  public Class<?> prerender() {

    return null;
  }

  public Class<?> doLoginSubmit() {

    // The lockout runs before the user lookup, so a locked remote address gets no password check
    // at all.
    if (!isConnectLocal(request.getRemoteAddr())) {
      //セッションアドレスがローカルIPでない場合はログインの失敗数を取得する。
      long count_failed = failedLoginLogDao.countFailed(request.getRemoteAddr());
      if (loginLockCount <= count_failed) {
        Calendar cal = Calendar.getInstance();

        // The unlock time shown is 00:00:00 of the next day. Calendar is lenient, so the 31st plus
        // one rolls over to the 1st of the next month.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH) + 1, 0, 0, 0);
        //失敗数が制限値を超えている場合はログインできない旨を表示する。
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        SystemLogUtil.information("", BomMessageUtil.getDetail("error.login_cout_out_ip", request.getRemoteAddr(), sdf.format(cal.getTime())).replace("<br/>", ""));
        FacesMessageUtil.addErrorMessage("error.login_cout_out", new String[] { sdf.format(cal.getTime())});
        return null;
      }
    }

    UserDto userDto = userDxo.findUser(loginPage.getLoginName());
    // Each rejection below records the client address; the user id is added only when the name
    // matched a user.
    FailedLoginLog failedLoginLog = new FailedLoginLog();

    failedLoginLog.setIpAddr(request.getRemoteAddr());

    //ログインできるかの判定
    if (userDto == null) {
      FacesMessageUtil.addErrorMessage("error.invalid_login");
      failedLoginLogDao.insert(failedLoginLog);
      return null;
    } else if (userDto.isLoginable() == false) {
      FacesMessageUtil.addErrorMessage("error.no_permit_login");

      failedLoginLog.setUserId(userDto.getUserId());
      failedLoginLogDao.insert(failedLoginLog);
      return null;
    } else if (!userDto.getPasswordEncrypted().equals(Crypt.encrypt(loginPage.getLoginPassword()))) {
      FacesMessageUtil.addErrorMessage("error.invalid_login");

      failedLoginLog.setUserId(userDto.getUserId());
      failedLoginLogDao.insert(failedLoginLog);
      return null;
    }

    //管理者システムアドミニストレータユーザー（root）
    //はローカル接続に限りログインできる。
    if (userDto.getUserId() == BuildInUtil.USER_ROOT_ID && isConnectLocal(request.getRemoteAddr()) == false) {
      // This rejection is not written to the failed login log, so it does not count toward the
      // lockout.
      FacesMessageUtil.addErrorMessage("error.root_local_login");
      return null;
    }

    // LoginUserDtoをセッションに登録
    loginUserDto.copy(userDto);

    // システムログ
    loginUserDto.setLogined(true);
    loginUserDto.setClientIp(request.getRemoteAddr());
    SystemLogUtil.information("", "ユーザー " + loginUserDto.getUserNameIp() + " がログインしました。");

    //　最終ログイン時間を取得
    Setting setting = settingDao.findUsersKind(userDto.getUserId(), "LAST_LOGIN_DATETIME");

    // The first login creates the LAST_LOGIN_DATETIME row with the system role as creator and
    // updater. Later logins overwrite only the value and the update fields.
    if (setting == null) {
      setting = new Setting();
      setting.setUserId(userDto.getUserId());
      setting.setKind("LAST_LOGIN_DATETIME");
      setting.setValue(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
      setting.setCreateUserId(BuildInUtil.ROLE_SYSTEM_ID);
      setting.setCreateDatetime(new Date());

      setting.setUpdateUserId(BuildInUtil.ROLE_SYSTEM_ID);
      setting.setUpdateDatetime(new Date());

      settingDao.insert(setting);
    } else {
      setting.setValue(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));

      setting.setUpdateUserId(BuildInUtil.ROLE_SYSTEM_ID);
      setting.setUpdateDatetime(new Date());

      settingDao.update(setting);
    }

    //最終パスワード変更からパスワード有効日数を超えている場合は再設定を促す
    Date today = null;
    Date compare_date = null;
    Calendar cal = Calendar.getInstance();

    today = cal.getTime();

    // The expiry is the last password change plus passwordLimitDay days. For example, a change at
    // 10:00 with a limit of 30 expires at 10:00 thirty days later, and any login after that goes
    // to the reset page.
    cal.setTime(loginUserDto.getLastPasswordUpdateDatetime());
    cal.add(Calendar.DAY_OF_MONTH, passwordLimitDay);
    compare_date = cal.getTime();

    if (today.after(compare_date)) {
      return ResetPasswordPage.class;
    } else if (passwordWarningDay < passwordLimitDay) {
      long term = (compare_date.getTime() - today.getTime()) / (1000 * 60 * 60 * 24);
      if (term <= passwordWarningDay) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        SystemLogUtil.information("", BomMessageUtil.getDetail("information.warning_user_password", loginUserDto.getUserName(), sdf.format(compare_date)));
      }
    }

    return MainPage.class;
  }

  public String ajaxHoge() {
    return "";
  }

  // =========================================================
  // private メソッド
  private boolean isConnectLocal(String address_str) {
    boolean bret = false;
    try {
      Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
      if (networkInterfaces != null) {
        while (networkInterfaces.hasMoreElements()) {
          NetworkInterface networkInterface = networkInterfaces.nextElement();
          Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
          if (inetAddresses.hasMoreElements()) {
            while (inetAddresses.hasMoreElements()) {
              InetAddress inetAddress = inetAddresses.nextElement();
              if (inetAddress.equals(InetAddress.getByName(address_str))) {
                bret = true;
              }
            }
          }

        }
      } else {
        Logger.getLogger(this.getClass()).error("ネットワークインターフェイスが見つかりません");
      }
    } catch (IOException e) {
      Logger.getLogger(this.getClass()).error("ネットワークインターフェイスの取得に失敗しました。:" + e.getMessage());
    }
    return bret;
  }
}
