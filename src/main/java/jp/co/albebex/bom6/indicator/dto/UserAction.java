package jp.co.albebex.bom6.indicator.dto;

/**
 * ユーザの操作種別 (登録/更新/削除)
 * <p>
 * toString() (定数名) は actionType として保持される。
 */
public enum UserAction {

	/** 登録 */
	Insert("登録"),
	/** 更新 */
	Update("更新"),
	/** 削除 */
	Delete("削除");

	private final String displayName;

	/**
	 * Only displayName is shown to users. Renaming a constant changes its toString value and so
	 * the stored actionType.
	 */
	private UserAction(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @return 表示名
	 */
	public String getDisplayName() {
		return displayName;
	}
}
