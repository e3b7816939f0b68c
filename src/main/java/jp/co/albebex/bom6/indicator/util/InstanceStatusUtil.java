/*
 * Lists the health states of an instance with a name, a Japanese display name, a camel-case
 * internal name and a priority. The priority rises in steps of 10 from NORMAL at 10 to
 * SYSTEM_ERROR at 80. When two states are compared, the higher priority wins, so WARNING (20)
 * against DANGER (30) gives DANGER.
 */
package jp.co.albebex.bom6.indicator.util;

import java.text.ParseException;

/**
 * 正常度
 */
public enum InstanceStatusUtil {

  /** 正常 */
  NORMAL("NORMAL", "正常", "normal", 10),

  /** 注意 */
  WARNING("WARNING", "注意", "warning", 20),

  /** 危険 */
  DANGER("DANGER", "危険", "danger", 30),

  /** 失敗 */
  FAILURE("FAILURE", "失敗", "failure", 40),

  /** 監視サービス停止中 */
  STOPPED_AGENT("STOPPED_AGENT", "監視サービス停止中", "disconnectAgent", 50),

  /** ヘルパーサービス接続エラー */
  DISCONNECT_HELPER("DISCONNECT_HELPER", "ヘルパーサービス接続エラー", "disconnectHelper", 60),

  /** コンピューター接続エラー */
  DISCONNECT_COMPUTER("DISCONNECT_COMPUTER", "コンピューター接続エラー", "disconnectComputer", 70),

  /** システムエラー */
  SYSTEM_ERROR("SYSTEM_ERROR", "システムエラー", "systemError", 80);

  private final String name;
  private final String displayName;
  private final String internalName;
  private final int priority;

  /**
   * The match goes through toString, which returns name. For "DANGER" it returns DANGER, while an
   * unknown or null name throws ParseException at offset 0.
   */
  public static InstanceStatusUtil parse(String name) throws ParseException {
    for (InstanceStatusUtil ty : new InstanceStatusUtil[] { NORMAL, WARNING, DANGER, FAILURE, STOPPED_AGENT, DISCONNECT_HELPER, DISCONNECT_COMPUTER,
        SYSTEM_ERROR }) {
      if (ty.toString().equals(name)) {
        return ty;
      }
    }

    throw new ParseException(name, 0);
  }

  private InstanceStatusUtil(String name, String displayName, String internalName, int priority) {
    this.name = name;
    this.displayName = displayName;
    this.internalName = internalName;
    this.priority = priority;
  }

  public String getName() {
    return name;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getInternalName() {
    return internalName;
  }

  /**
   * 異常度が高いほど数値も高い
   */
  public int getPriority() {
    return priority;
  }

  /**
   * Because this returns name, changing a name string also changes what parse accepts.
   */
  public String toString() {
    return name;
  }
}
