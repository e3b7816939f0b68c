package jp.co.albebex.bom6.indicator.util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Windows API GetProfileString 関数代替ユーティリティ
 */
public class IniFileUtil {

  /**
   * 初期化ファイルより文字列フィールドを取得する
   * 
   * @param reader
   *          初期化テキスト
   * @param appName
   *          セクション名
   * @param keyName
   *          フィールド名
   * @param def
   *          初期化ファイルより取得できなかった場合に返すデフォルト値
   * @return 初期化ファイルより文字列フィールドを取得できた場合はフィールドの文字列、取得できなかった場合はデフォルト文字列
   * @throws IOException
   */
  public static String getProfileString(InputStreamReader reader, String appName, String keyName, String def) throws IOException {

    // A section header is the whole trimmed line inside brackets, for example "[Main]" gives
    // "Main".
    final Pattern section = Pattern.compile("^\\[(.*)\\]$");
    // A line starting with # is not taken as a property; the key is everything before the first
    // equals sign, and key and value are trimmed, so "key = v" has the key "key" and the value "v".
    final Pattern property = Pattern.compile("([^#][^=]*)=(.*)", Pattern.DOTALL);
    final StringBuilder sb = new StringBuilder();
    final char[] cbuf = new char[1024];

    // The whole input is read into memory first; the reader is not closed here.
    for (int l = reader.read(cbuf); l > 0; l = reader.read(cbuf)) {
      sb.append(cbuf, 0, l);
    }

    boolean inSection = false;

    // Lines are split only on CRLF, so a file using bare LF is treated as a single line.
    for (String line : sb.toString().split("\r\n")) {

      line = line.trim();
      if (line.length() == 0)
        continue;

      final Matcher m = section.matcher(line);
      if (m.matches()) {
        inSection = appName.equals(m.group(1));
      } else {
        if (inSection) {
          final Matcher p = property.matcher(line);
          if (p.matches()) {
            if (keyName.equals(p.group(1).trim())) {
              // The first matching key in the section wins; later duplicates are ignored.
              return p.group(2).trim();
            }
          }
        }
      }
    }

    return def;
  }
}
