/*
 * Lists the receive outcomes of success, error and failure, each with a name, display label and
 * numeric code.
 */
package jp.co.albebex.bom6.indicator.util;

/**
 * 受信ステータスの定義値格納クラスです。
 */
public enum RecvStatusUtil {
	
	SUCCESS("SUCCESS", "成功", 0x0),
	ERROR("ERROR", "エラー", 0x1),
	FAILURE("FAILURE", "失敗", 0x2);
	
	private final String name;
	private final String displayName;
	/**
	 * Codes 0 to 2 follow declaration order; no method here maps a code back to a constant.
	 */
	private final int code;
	
	RecvStatusUtil(final String name, final String displayName, final int code) {
		this.name = name;
		this.displayName = displayName;
		this.code = code;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDisplayName(){
		return this.displayName;
	}
	
	public int getCode() {
		return this.code;
	}
}
