/*
 * Enumerates the stored setting kinds, each with a key name equal to its constant name, a display
 * label, a scope string and a default value kept as text. The constants use only "USER" and
 * "SYSTEM" as scope, and callers must parse each default into a number or boolean as the setting
 * requires.
 */
package jp.co.albebex.bom6.indicator.util;

/**
 * 設定種別Util
 *
 */
public enum SettingKindUtil {

	AUTO_REFRESH_INTERVAL("AUTO_REFRESH_INTERVAL", "自動更新間隔", "USER", "120"),
	MAX_LOG_ROW("MAX_LOG_ROW", "ログ表示件数", "USER", "100"),
	RECENT_LOG_TIME("RECENT_LOG_TIME", "ログ表示期間", "USER", "1800"),
	AUTO_LOGOUT_TIME("AUTO_LOGOUT_TIME", "自動ログアウト時間", "USER", "0"),
	AUTO_GOHOME_TIME("AUTO_GOHOME_TIME", "自動ホーム画面遷移時間", "USER", "86400"),
	LOG_RETENTION_PERIOD("LOG_RETENTION_PERIOD", "ログ保存期間", "SYSTEM", "2592000"),
	TIME_OF_DAY_FOR_LOG_DELETE("TIME_OF_DAY_FOR_LOG_DELETE", "ログ削除処理実施時刻", "SYSTEM", "0"),
	INSTANCE_DUPLICATE("INSTANCE_DUPLICATE", "インスタンス多重登録", "SYSTEM", "false"),
	REGIST_PASSWORD("REGIST_PASSWORD", "パスワード強度設定", "SYSTEM", "true");
	
	private final String name;
	private final String displayName;
	private final String type;
	private final String defaultValue;
	
	SettingKindUtil(String name, String displayName, String type, String defaultValue) {
		this.name = name;
		this.displayName = displayName;
		this.type = type;
		this.defaultValue = defaultValue;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	/**
	 * 設定種別を取得
	 * @return 種別
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * デフォルト値を取得
	 * @return 値
	 */
	public String getDefaultValue() {
		// Returned as raw text, e.g. "false" for INSTANCE_DUPLICATE and "120" for
		// AUTO_REFRESH_INTERVAL.
		return defaultValue;
	}
}
