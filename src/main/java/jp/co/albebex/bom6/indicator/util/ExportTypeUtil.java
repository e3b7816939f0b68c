/*
 * Lists the export formats, an XML settings file or a CSV instance list, each with a name and a
 * Japanese display name.
 */
package jp.co.albebex.bom6.indicator.util;

import java.text.ParseException;

/**
 * エクスポート形式
 */
public enum ExportTypeUtil {

  /** 設定ファイル(XMLファイル) */
  XML("XML", "設定ファイル(XMLファイル)"),

  /** インスタンス一覧(CSVファイル) */
  CSV("CSV", "インスタンス一覧(CSVファイル)");

  private final String name;
  private final String displayName;

  /**
   * Only the exact constant names "XML" and "CSV" match. Anything else, including null, throws
   * ParseException at offset 0.
   */
  public static ExportTypeUtil parse(String name) throws ParseException {
    for (ExportTypeUtil ty : new ExportTypeUtil[] { XML, CSV }) {
      if (ty.toString().equals(name)) {
        return ty;
      }
    }

    throw new ParseException(name, 0);
  }

  private ExportTypeUtil(String name, String displayName) {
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
