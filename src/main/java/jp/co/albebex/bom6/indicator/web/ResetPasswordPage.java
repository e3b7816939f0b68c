/*
 * Page-scoped form bean for the expired-password screen, holding three display strings and the new
 * password, which a Teeda length check caps at 128 characters.
 */
package jp.co.albebex.bom6.indicator.web;

import org.seasar.teeda.extension.annotation.scope.PageScope;
import org.seasar.teeda.extension.annotation.validator.Length;

/**
 * パスワード変更画面 (有効期限切れ時) のページクラス
 */
public class ResetPasswordPage {

  // =========================================================
  // フィールド定義

  /** ユーザID (表示用) */
  @PageScope
  private String userId;

  /** ユーザ名 (表示用) */
  @PageScope
  private String userName;

  /** ロール名 (表示用) */
  @PageScope
  private String roleIdItem;

  /** 新しいパスワード (未入力は ResetPasswordAction でエラーにする) */
  @PageScope
  @Length(maximum = 128, maximumMessageId = "javax.faces.validator.LengthValidator.MAXIMUM_detail")
  private String password;

  // =========================================================
  // プロパティ

  public String getUserId() {
    // Every field is a String, so the user ID arrives as text and has to be parsed before any
    // numeric use.
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  /**
   * roleIdItem is text shown to the user, not the numeric roleId of the user entity.
   */
  public String getRoleIdItem() {
    return roleIdItem;
  }

  public void setRoleIdItem(String roleIdItem) {
    this.roleIdItem = roleIdItem;
  }

  /**
   * The length check caps only the size, so an empty value still passes at this point.
   */
  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }
}
