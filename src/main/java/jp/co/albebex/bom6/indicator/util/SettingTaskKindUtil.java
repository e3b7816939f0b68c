/*
 * Enumerates the system task kinds, each with a key name equal to its constant name and a display
 * label; FAILED_LOGIN_LOG_DELETE_START is its own kind, labelled as the start-up run of the
 * failed-login log deletion.
 */
package jp.co.albebex.bom6.indicator.util;

/**
 * 設定タスク種別Util
 *
 */
public enum SettingTaskKindUtil {
	
	LOG_DELETE("LOG_DELETE", "ログ削除処理"),
	LICENSE_CHECK("LICENSE_CHECK", "ライセンス処理チェック"),
	FAILED_LOGIN_LOG_DELETE("FAILED_LOGIN_LOG_DELETE", "ログイン失敗ログ削除処理"),
	FAILED_LOGIN_LOG_DELETE_START("FAILED_LOGIN_LOG_DELETE_START", "起動時ログイン失敗ログ削除処理");
	
	private final String name;
	private final String displayName;
	
	SettingTaskKindUtil(String name, String displayName) {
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
