/*
 * Converts a raw value reported by the agent into the text shown on the web side. translateValue
 * parses the value as a number, picks one of the static code-to-label tables by service name (and,
 * for services and daemons, by parameter name), and falls back to the plain or unit-divided number
 * when no label matches. It appends the unit name in both cases, and error codes or unparseable
 * input give "(N/A)".
 */
package jp.co.albebex.bom6.indicator.logic;

import java.util.HashMap;
import java.util.Map;

/**
 * 値を変換するクラス
 *
 * 「停止」や「停止中」.
 * 「自動」や「手動」や「無効」.
 */
public class TransLate {
    /**
     * The tables are filled once in static initializers and only read afterwards. A code missing
     * from a table makes get return null, which translateValue treats as "no label".
     */
    private static final Map<Long, String> serviceValueMap = new HashMap<Long, String>();
    static {
      serviceValueMap.put(1L, "停止");
      serviceValueMap.put(2L, "開始中");
      serviceValueMap.put(3L, "停止中");
      serviceValueMap.put(4L, "開始");
      serviceValueMap.put(5L, "再開中");
      serviceValueMap.put(6L, "一時停止中");
      serviceValueMap.put(7L, "一時停止");
    }

    private static final Map<Long, String> startValueMap = new HashMap<Long, String>();
    static {
      startValueMap.put(2L, "自動");
      startValueMap.put(3L, "手動");
      startValueMap.put(4L, "無効");
    }

    private static final Map<Long, String> portValueMap = new HashMap<Long, String>();
    static {
      portValueMap.put(4L, "開");
      portValueMap.put(1L, "閉");
    }

    private static final Map<Long, String> vmStatusValueMap = new HashMap<Long, String>();
    static {
      vmStatusValueMap.put(0x0010L, "接続中");
      vmStatusValueMap.put(0x0011L, "応答なし");
      vmStatusValueMap.put(0x0012L, "切断状態");

      vmStatusValueMap.put(0x0020L, "接続中");
      vmStatusValueMap.put(0x0021L, "切断状態");
      vmStatusValueMap.put(0x0022L, "孤立状態");
      vmStatusValueMap.put(0x0023L, "嫌厭状態");
      vmStatusValueMap.put(0x0024L, "無効状態");

      vmStatusValueMap.put(0x0110L, "パワーオン");
      vmStatusValueMap.put(0x0111L, "パワーオフ");
      vmStatusValueMap.put(0x0112L, "スタンバイ");
      vmStatusValueMap.put(0x0113L, "不明");

      vmStatusValueMap.put(0x0120L, "パワーオフ");
      vmStatusValueMap.put(0x0121L, "パワーオン");
      vmStatusValueMap.put(0x0122L, "サスペンド中");

      vmStatusValueMap.put(0x0210L, "ノーマル");
      vmStatusValueMap.put(0x0211L, "メンテナンス中");
    }

    private static final Map<Long, String> vmHwValueMap = new HashMap<Long, String>();
    static {
      vmHwValueMap.put(0x0000L, "正常");
      vmHwValueMap.put(0x0001L, "注意");
      vmHwValueMap.put(0x0002L, "危険");
    }

    /**
     * BOMAgentで取得した値をBOMWebの表示値に変換します.
     *
     * @param serviceName サービス名
     * @param paramName パラメータ名
     * @param unit 単位
     * @param unitName 付加する単位名
     * @param err エラーコード
     * @param value 変換前の値
     * @return 変換後の値
     */
    public static String translateValue(String serviceName, String paramName, Long unit, String unitName, Integer err, String value) {
      String result = "";

      Long nVal = null;
      // A non-numeric or null value leaves nVal null, which sends the call to the "(N/A)" branch
      // below instead of the table lookups.
      try { nVal = Long.parseLong(value); } catch(NumberFormatException e) { /* do nothing */ }

      if(err == null || err < 0 || nVal == null) {
        // 該当なし用の値
        result = "(N/A)";
      }
      else {
        // Only error code 0 produces a converted value; any positive code also yields "(N/A)".
        if(err == 0) {
          // Names are matched case-insensitively, so "service" or "DAEMON" also select this
          // branch. Any other parameter name leaves result empty, and the numeric fallback below
          // is used.
          if(serviceName.compareToIgnoreCase("Service") == 0 || serviceName.compareToIgnoreCase("Daemon") == 0) {
            if(paramName.compareToIgnoreCase("CurrentState") == 0) {
              result = serviceValueMap.get(nVal);
            }
            if(paramName.compareToIgnoreCase("StartType") == 0) {
              result = startValueMap.get(nVal);
            }
          }
          else if(serviceName.compareToIgnoreCase("Port") == 0) {
            result = portValueMap.get(nVal);
          }
          else if(serviceName.compareToIgnoreCase("LinuxService") == 0) {
            result = portValueMap.get(nVal);
          }
          else if(serviceName.compareToIgnoreCase("VMStatus") == 0) {
            result = vmStatusValueMap.get(nVal);
            // An unknown VM status code becomes a single space instead of the number. The
            // non-empty space skips the numeric fallback, so value "5" gives " " plus any unit
            // name.
            if ( result == null ) {
              result = " ";
            }
          }
          else if(serviceName.compareToIgnoreCase("VMHWStatus") == 0) {
            result = vmHwValueMap.get(nVal);
          }

          if (result == null || result.isEmpty()) {
            // In the numeric fallback, a unit of 1 or less prints the value as is. A larger unit
            // uses integer division, so value "2048" with unit 1024 gives "2", and 1023 gives "0".
            if(unit <= 1L) {
              result = Long.toString(nVal);
            }
            else {
              // 換算を行う必要がある
              result = Long.toString(nVal / unit);
            }
          }

          // The unit name is appended to table labels as well as to numbers. For example, "2048"
          // with unit 1024 and unitName "KB" gives "2KB".
          if(unitName != null && !unitName.isEmpty()) {
            result = result + unitName;
          }
        }
        else {
          // 該当なし用の値
          result = "(N/A)";
        }
      }

      if(result == null || result.isEmpty()) {
        // 変換に失敗した場合、value のデータを表示する
        result = String.valueOf(value);
      }
      return result;
    }
}
