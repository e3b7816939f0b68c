package jp.co.albebex.bom6.indicator.util;

import javax.faces.context.FacesContext;
import javax.faces.internal.FacesMessageUtil;

import org.seasar.teeda.core.context.servlet.ServletFacesContextImpl;

/**
 * メッセージ ユーティリティ
 */
public class BomMessageUtil {

  /**
   * メッセージ情報を取得する。
   * <p>
   * 呼び出し時に FacesContext が存在しない場合は新規作成します。
   * 
   * @param key
   *          メッセージキー
   * @param args
   *          メッセージ引数
   * @return メッセージ
   */
  public static String getDetail(String key, Object... args) {
    // If no FacesContext exists, constructing one here is expected to make it current, since
    // FacesMessageUtil below needs a current context to look up messages.
    if (FacesContext.getCurrentInstance() == null) {
      new ServletFacesContextImpl(null);
    }

    return FacesMessageUtil.getDetail(key, args);
  }
}
