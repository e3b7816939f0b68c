/*
 * Carries the user part of a request as three String properties, all null until set. The accessors
 * keep the underscore of password_plain, so the JavaBeans property is named password_plain rather
 * than a camel-case form.
 */
package jp.co.albebex.indicator.api.v1;

/**
 * リクエストのユーザー情報
 * <p>
 * password は暗号化済みのパスワード、password_plain は平文のパスワード。
 */
public class ParameterUser {

    private String name;
    private String password;
    private String password_plain;

    public ParameterUser() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword_plain() {
        return password_plain;
    }

    public void setPassword_plain(String password_plain) {
        this.password_plain = password_plain;
    }
}
