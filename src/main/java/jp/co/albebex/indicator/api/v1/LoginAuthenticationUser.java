/*
 * Authenticates an API caller against the stored users and records the outcome. The constructor
 * takes the name, a password (already encrypted, or plain and then encrypted) and the client IP.
 * Authenticate then checks, in order, the IP lockout for non-local callers, whether the user
 * exists, login permission, the password, write permission and the local-only rule for root. After
 * that it checks password expiry and finally stamps the user's last-login setting. On any refusal
 * it returns false and leaves a message key for getErrorMessageId, and the failures it records
 * through FailedLoginLogDao feed the lockout count.
 */
package jp.co.albebex.indicator.api.v1;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import jp.co.albebex.bom6.indicator.dao.FailedLoginLogDao;
import jp.co.albebex.bom6.indicator.dao.SettingDao;
import jp.co.albebex.bom6.indicator.dto.LoginUserDto;
import jp.co.albebex.bom6.indicator.dto.UserDto;
import jp.co.albebex.bom6.indicator.dxo.UserDxo;
import jp.co.albebex.bom6.indicator.entity.FailedLoginLog;
import jp.co.albebex.bom6.indicator.entity.Setting;
import jp.co.albebex.bom6.indicator.entity.User;
import jp.co.albebex.bom6.indicator.soap.Crypt;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;
import jp.co.albebex.bom6.indicator.util.SettingUtil;
import jp.co.albebex.bom6.indicator.util.SystemLogUtil;

import org.seasar.framework.container.S2Container;

/**
 * 認証ユーザー
 */
public class LoginAuthenticationUser extends User {

    /**
     * This holds a message key. It stays empty until a refusal or an error sets it.
     */
    private String MessageId;
    private String IpAddress;
    /**
     * Built once as "name[ip]" for use in log lines.
     */
    private String UserNameIp;

    public LoginAuthenticationUser(ParameterUser user, String ipAddress) {
        this.MessageId = "";
        setUserName(user.getName());
        // A non-empty encrypted password wins. Otherwise the plain one is encrypted with
        // Crypt.encrypt, so both forms compare against the stored encrypted value.
        // RequestBody.checkUser requires at least one of them to be present.
        if (user.getPassword() != null && !user.getPassword().isEmpty()) {
            setPasswordEncrypted(user.getPassword());
        } else
        {
            setPasswordEncrypted(Crypt.encrypt(user.getPassword_plain()));
        }
        this.IpAddress = ipAddress;
        this.UserNameIp = user.getName() + "[" + this.IpAddress + "]";
    }

    /**
     * エラーメッセージ取得
     * 
     * @return メッセージId
     */
    public String getErrorMessageId() {
        return this.MessageId;
    }

    /**
     * ユーザー認証
     * 
     * @param container
     * @return 認証結果 OK/NG
     * @throws Exception
     */
    public boolean Authenticate(S2Container container)
            throws Exception {

        try {
            boolean isLocal = false;
            try {
                // If the check fails, isConnectLocal has already set MessageId to the
                // internal-server-error key before the exception reaches the caller.
                isLocal = isConnectLocal(this.IpAddress);
            } catch (SocketException ex) {
                throw ex;
            }

            FailedLoginLogDao failedLoginLogDao = (FailedLoginLogDao) 
                    container.getComponent(FailedLoginLogDao.class);
            FailedLoginLog logEntity = new FailedLoginLog();
            logEntity.setIpAddr(IpAddress);

            // Callers connecting from one of this machine's own addresses skip the lockout count.
            if (!isLocal) {
                Integer loginLockCount = (Integer) container.getComponent("LoginLockCount");
                long loginNum = failedLoginLogDao.countFailed(this.IpAddress);
                // The lock applies once the number of failed rows for this IP reaches
                // LoginLockCount. For example, a limit of 5 with 5 recorded failures refuses the
                // login.
                if (loginLockCount <= loginNum) {
                    SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    Calendar calendar = Calendar.getInstance();
                    // Midnight of the next day is used only in the log text. A day of month past
                    // the month's end rolls over because Calendar is lenient, for example 31 Jan
                    // plus one day becomes 1 Feb.
                    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH) + 1, 0, 0, 0);

                    SystemLogUtil.information("", BomMessageUtil.getDetail(
                            "error.login_cout_out_ip", this.IpAddress,
                            dateFmt.format(calendar.getTime())).replace("<br/>", ""));
                    this.MessageId = "api.error.lock_login";
                    return false;
                }
            }
            UserDto authDto = 
                    ((UserDxo) container.getComponent(UserDxo.class)).findUser(this.getUserName());
            // Three cases each insert a failed-login row carrying the IP, and the user id when it
            // is known, so they count toward the lockout: an unknown user, a user who may not log
            // in, and a wrong password.
            if (authDto == null) {
                this.MessageId = "error.invalid_login";
                failedLoginLogDao.insert(logEntity);
                return false;
            }
            if (!authDto.isLoginable()) {
                this.MessageId = "error.no_permit_login";
                logEntity.setUserId(authDto.getUserId());
                failedLoginLogDao.insert(logEntity);
                return false;
            }
            if (!authDto.getPasswordEncrypted().equals(this.getPasswordEncrypted())) {
                this.MessageId = "error.invalid_login";
                logEntity.setUserId(authDto.getUserId());
                failedLoginLogDao.insert(logEntity);
                return false;
            }
            // The write-permission and root checks return false without inserting a failed-login
            // row.
            if (!authDto.isPermissionWrite()) {
                this.MessageId = "error.no_permit_write";
                logEntity.setUserId(authDto.getUserId());
                return false;
            }
            // The root user is accepted only from a local address.
            if (authDto.getUserId() == BuildInUtil.USER_ROOT_ID 
                    && !isLocal) {
                this.MessageId = "error.root_local_login";
                return false;
            }
            // The user id is copied only after every check has passed.
            this.setUserId(authDto.getUserId());

            Integer termOfValiditiy = SettingUtil.getPasswordValidDays();
            // A validity of zero or less turns off the expiry and warning checks.
            if (termOfValiditiy.intValue() > 0) {
                LoginUserDto loginUser = new LoginUserDto();
                loginUser.copy(authDto);
                loginUser.setLogined(true);
                loginUser.setClientIp(this.IpAddress);

                // Expiry is the last password update plus the validity days. For example, a
                // password updated 1 March with 90 days of validity expires 30 May, and any login
                // after that moment is refused.
                Calendar calender = Calendar.getInstance();
                Date dateNow = calender.getTime();

                calender.setTime(loginUser.getLastPasswordUpdateDatetime());
                calender.add(Calendar.DAY_OF_MONTH, termOfValiditiy);
                Date dateTermOfValidity = calender.getTime();

                if (dateNow.after(dateTermOfValidity)) {
                    this.MessageId = "api.error.user_password_expired";
                    return false;
                }
                Integer passwordWarningDays =
                        (Integer) container.getComponent("PasswordWarningDay");

                // The warning is only possible when the warning window is shorter than the
                // validity. The gap counts whole days by truncating the milliseconds (86400000 per
                // day), so 2.5 days left counts as 2 and is logged when it is at or below the
                // warning days.
                if (passwordWarningDays < termOfValiditiy.intValue()) {
                    long gap =
                            (dateTermOfValidity.getTime() - dateNow.getTime()) / 86400000;
                    if (gap <= passwordWarningDays) {
                        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                        SystemLogUtil.information("", BomMessageUtil.getDetail(
                                "information.warning_user_password", loginUser.getUserName(),
                                dateFmt.format(dateTermOfValidity)));
                    }
                }
            }

            SettingDao settingDao = (SettingDao) container.getComponent(SettingDao.class);
            // Records the current time as LAST_LOGIN_DATETIME for the user, inserting the setting
            // on the first login and updating it afterwards, attributed to the system role.
            Setting setting = settingDao.findUsersKind(authDto.getUserId(), "LAST_LOGIN_DATETIME");
            if (setting == null) {
                setting = new Setting();
                setting.setUserId(authDto.getUserId());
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
            return true;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Returns true when the caller's address equals any address bound to any local network
     * interface. The string is resolved with InetAddress.getByName. When no interface list is
     * available, it returns false with MessageId set; on an exception it sets MessageId and
     * rethrows.
     */
    private boolean isConnectLocal(String ipAddress) throws SocketException, Exception {

        boolean isLocal = false;
        try {
            InetAddress inetAddress = InetAddress.getByName(ipAddress);

            Enumeration<NetworkInterface> localInterfaces = NetworkInterface.getNetworkInterfaces();
            if (localInterfaces != null) {
                interfaceloop :
                while (localInterfaces.hasMoreElements()) {
                    NetworkInterface localInterface = localInterfaces.nextElement();
                Enumeration<InetAddress> localAddresses = localInterface.getInetAddresses();
                    if (localAddresses.hasMoreElements()) {
                        while (localAddresses.hasMoreElements()) {
                            if (localAddresses.nextElement().equals(inetAddress)) {
                                isLocal = true;
                                // The labeled break leaves both loops at the first matching
                                // address.
                                break interfaceloop;
                            }
                        }
                    }
                }
            } else {
                this.MessageId = "api.error.internal_server_error";
                return isLocal;
            }
            return isLocal;
        } catch (SocketException ex) {
            this.MessageId = "api.error.internal_server_error";
            throw ex;
        } catch (Exception ex) {
            this.MessageId = "api.error.internal_server_error";
            throw ex;
        }
    }

    public String getUserNameIp() {
        return UserNameIp;
    }
}
