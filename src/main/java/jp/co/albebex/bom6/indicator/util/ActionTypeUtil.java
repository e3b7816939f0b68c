/*
 * Lists the kinds of action, mail sending or a custom action, each with a name equal to its
 * constant and a Japanese display name.
 */
package jp.co.albebex.bom6.indicator.util;

import java.text.ParseException;

/**
 * アクションの種類
 */
public enum ActionTypeUtil {

  /** メール送信 */
  MAIL("MAIL", "メール送信"),

  /** カスタムアクション */
  CUSTOM("CUSTOM", "カスタムアクション");

  private final String name;
  private final String displayName;

  /**
   * Matches the constant name exactly and case-sensitively, so "MAIL" gives MAIL. "mail", an
   * unknown word or null throws ParseException at offset 0.
   */
  public static ActionTypeUtil parse(String name) throws ParseException {
    for (ActionTypeUtil ty : new ActionTypeUtil[] { MAIL, CUSTOM }) {
      if (ty.toString().equals(name)) {
        return ty;
      }
    }

    throw new ParseException(name, 0);
  }

  private ActionTypeUtil(String name, String displayName) {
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
