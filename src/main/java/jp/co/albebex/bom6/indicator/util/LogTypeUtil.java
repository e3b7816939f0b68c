/*
 * Lists the kinds of log: status, history, action and received logs. Each has a name equal to its
 * constant and a Japanese display name.
 */
package jp.co.albebex.bom6.indicator.util;

import java.text.ParseException;

/**
 * ログの種類
 */
public enum LogTypeUtil {

  /** ステータス ログ */
  STATUS_LOG("STATUS_LOG", "ステータス ログ"),

  /** ヒストリー ログ */
  HISTORY_LOG("HISTORY_LOG", "ヒストリー ログ"),

  /** アクション ログ */
  ACTION_LOG("ACTION_LOG", "アクション ログ"),

  /** 受信 ログ */
  RECV_LOG("RECV_LOG", "受信 ログ");

  private final String name;
  private final String displayName;

  /**
   * The input must equal a constant name exactly, such as "ACTION_LOG". Otherwise ParseException
   * is thrown at offset 0.
   */
  public static LogTypeUtil parse(String name) throws ParseException {
    for (LogTypeUtil ty : new LogTypeUtil[] { STATUS_LOG, HISTORY_LOG, ACTION_LOG, RECV_LOG }) {
      if (ty.toString().equals(name)) {
        return ty;
      }
    }

    throw new ParseException(name, 0);
  }

  private LogTypeUtil(String name, String displayName) {
    this.name = name;
    this.displayName = displayName;
  }

  public String getName() {
    return name;
  }

  public String getDisplayName() {
    return displayName;
  }
}
