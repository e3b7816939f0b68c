/*
 * Extends the BOM history log entity with an instance's display name and kind, two String fields
 * that stay null until set and are stored and returned exactly as given.
 */
package jp.co.albebex.bom6.indicator.dto;

import jp.co.albebex.bom6.indicator.entity.BomHistoryLog;

/**
 * BOM履歴ログDTOクラス
 * 
 * 
 */
public class BomHistoryLogDto extends BomHistoryLog {

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 1L;
	/** インスタンス表示名 */
	private String displayName;
	/** インスタンス種別 */
	private String instanceKind;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getInstanceKind() {
		return instanceKind;
	}

	public void setInstanceKind(String instanceKind) {
		this.instanceKind = instanceKind;
	}


}
