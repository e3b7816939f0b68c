/*
 * Per-view state for the main screen. It holds the current navigation position (parent group, node
 * type and node id), the logged in user's identity and role, and display settings such as log row
 * count and refresh and timeout values. MainAction fills all of these. The class is marked
 * WriteSessionId.
 */
package jp.co.albebex.bom6.indicator.web;

import jp.co.albebex.bom6.indicator.annotation.WriteSessionId;

@WriteSessionId
public class MainPage {

  // =========================================================
  // フィールド定義
  // ログイン情報
  private String curentParentGroupId;
  /**
   * Holds a type name from InstanceTypeUtil. MainAction starts it at the GROUP name, with curentId
   * as the root group id.
   */
  private String curentType;
  private Long curentId;
  /**
   * The user fields below are copied from the session user on every MainAction.prerender.
   */
  private Long userId;
  private String userName;
  private Long roleId;
  private String roleName;
  /**
   * Taken from the session user's isPermissionWrite.
   */
  private Boolean permissionWrite;

  // 共通設定
  private Long maxLogRow;
  /**
   * These settings are read through SettingUtil for the logged in user when the page is rendered.
   */
  private Long autoRefreshInterval;
  private Long recentLogTime;
  /**
   * This field and autoGoHomeTime come from the user's own settings only for administrators, and
   * from the root user's settings for everyone else.
   */
  private Long autoLogoutTime;
  private Long autoGoHomeTime;

  // コンストラクタ
  public MainPage() {

  }

  // =========================================================
  // プロパティ
  public String getCurentParentGroupId() {
    return curentParentGroupId;
  }

  public void setCurentParentGroupId(String curentParentGroupId) {
    this.curentParentGroupId = curentParentGroupId;
  }

  public String getCurentType() {
    return curentType;
  }

  public void setCurentType(String curentType) {
    this.curentType = curentType;
  }

  public Long getCurentId() {
    return curentId;
  }

  public void setCurentId(Long curentId) {
    this.curentId = curentId;
  }

  public Long getUserId() {
    return userId;
  }

  public void setUserId(Long userId) {
    this.userId = userId;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public Long getRoleId() {
    return roleId;
  }

  public void setRoleId(Long roleId) {
    this.roleId = roleId;
  }

  public String getRoleName() {
    return roleName;
  }

  public void setRoleName(String roleName) {
    this.roleName = roleName;
  }

  public Boolean getPermissionWrite() {
    return permissionWrite;
  }

  public void setPermissionWrite(Boolean permissionWrite) {
    this.permissionWrite = permissionWrite;
  }

  public Long getMaxLogRow() {
    return maxLogRow;
  }

  public void setMaxLogRow(Long maxLogRow) {
    this.maxLogRow = maxLogRow;
  }

  public Long getAutoRefreshInterval() {
    return autoRefreshInterval;
  }

  public void setAutoRefreshInterval(Long autoRefreshInterval) {
    this.autoRefreshInterval = autoRefreshInterval;
  }

  public Long getRecentLogTime() {
    return recentLogTime;
  }

  public void setRecentLogTime(Long recentLogTime) {
    this.recentLogTime = recentLogTime;
  }

  public Long getAutoLogoutTime() {
    return autoLogoutTime;
  }

  public void setAutoLogoutTime(Long autoLogoutTime) {
    this.autoLogoutTime = autoLogoutTime;
  }

  public Long getAutoGoHomeTime() {
    return autoGoHomeTime;
  }

  public void setAutoGoHomeTime(Long autoGoHomeTime) {
    this.autoGoHomeTime = autoGoHomeTime;
  }

  // =========================================================
  // public メソッド

  // =========================================================
  // private メソッド

}
