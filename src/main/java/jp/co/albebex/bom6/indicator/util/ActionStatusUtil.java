/*
 * Lists the outcome of an action, each with a name equal to the constant, a Japanese display name
 * and a numeric code 0, 1 or 2.
 */
package jp.co.albebex.bom6.indicator.util;

/**
 * アクション ステータス
 */
public enum ActionStatusUtil {

  /** 成功 */
  SUCCESS("SUCCESS", "成功", 0),

  /** エラー */
  ERROR("ERROR", "エラー", 1),

  /** 失敗 */
  FAILURE("FAILURE", "失敗", 2);

  private final String name;
  private final String displayName;
  private final int code;

  private ActionStatusUtil(String name, String displayName, int code) {
    this.name = name;
    this.displayName = displayName;
    this.code = code;
  }

  public String getName() {
    return name;
  }

  public String getDisplayName() {
    return displayName;
  }

  public int getCode() {
    return code;
  }
}
