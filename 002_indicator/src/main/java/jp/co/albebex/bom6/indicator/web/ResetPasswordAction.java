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

    @Binding
    private ResetPasswordPage resetPasswordPage;

    @Binding
    private LoginUserDto loginUserDto;


    @Binding
    private UserDao userDao;

    /**
     * 初期化イベント。
     *
     * @return
     *            NULL
     */
    public Class<?> initialize() {
        resetPasswordPage.setUserId(String.valueOf(loginUserDto.getUserId()));
        resetPasswordPage.setUserName(loginUserDto.getUserName());
        resetPasswordPage.setRoleIdItem(loginUserDto.getRoleName());

        return null;
    }

    public Class<?> prerender(){
        resetPasswordPage.setUserId(String.valueOf(loginUserDto.getUserId()));
        resetPasswordPage.setUserName(loginUserDto.getUserName());
        resetPasswordPage.setRoleIdItem(loginUserDto.getRoleName());

        return null;
    }

    /**
     * 更新イベント。
     *
     * @return
     *            NULL
     */
    public Class<?> doCommit() {
        synchronized (UserConfirmAction.lockUser) {
            if (resetPasswordPage.getPassword() == null) {
                FacesMessageUtil.addErrorMessage("resetpassword.infomation");
                return null;
            }

            // DB登録情報
            User user = userDao.findUserName(loginUserDto.getUserName());
            if (user == null) {
                FacesMessageUtil.addErrorMessage("error.user_no_exists_update",
                        new String[]{resetPasswordPage.getUserName()});
                return null;
            }

            String encryptionPw = Crypt.encrypt(resetPasswordPage.getPassword());

            // 変更していない場合
            if (user.getPasswordEncrypted().equals(encryptionPw)) {
                FacesMessageUtil.addErrorMessage("resetpassword.no_change_password");
                return null;
            }

            //パスワードチェック
            if (SettingUtil.getRegistPassword()) {
                String password = resetPasswordPage.getPassword();
                if (password.length() < SettingUtil.PASSWORD_LENGTH_MIN) {
                    FacesMessageUtil.addErrorMessage("error.user_password_length_min",
                            new String[]{Long.toString(SettingUtil.PASSWORD_LENGTH_MIN)});
                    return null;
                }
                Pattern p1 = Pattern.compile("[0-9]");
                Pattern p2 = Pattern.compile("[a-z]");
                Pattern p3 = Pattern.compile("[A-Z]");
                Pattern p4 = Pattern.compile("[@!\"#\\$%&'\\(\\)\\*\\+,\\-\\./:;<=>\\?\\[\\]\\^_\\{\\|\\}~]");
                Matcher m1 = p1.matcher(password);
                Matcher m2 = p2.matcher(password);
                Matcher m3 = p3.matcher(password);
                Matcher m4 = p4.matcher(password);
                if(!(m1.find() && m2.find() && m3.find() && m4.find())){
                    FacesMessageUtil.addErrorMessage("error.user_password_strength");
                    return null;
                }
            }

            // 登録情報をセット
            user.setPasswordEncrypted(encryptionPw);
            user.setLastPasswordUpdateDatetime(new Date());
            user.setUpdateDatetime(new Date());
            user.setUpdateUserId(loginUserDto.getUserId());

            // DB更新（UserDao）
            userDao.update(user);

            // メッセージ登録
            FacesMessageUtil.addInfoMessage("resetpassword.result");

            return null;
        }
    }

    public Class<?> doLogout() {
        return LogoutPage.class;
    }


}
