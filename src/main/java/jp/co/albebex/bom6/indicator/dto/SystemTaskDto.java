/*
 * Wraps a single SettingTaskKindUtil value that is given at construction and can be replaced
 * through the setter. The only constructor takes that value, so the class has no no-argument
 * constructor.
 */
package jp.co.albebex.bom6.indicator.dto;

import java.io.Serializable;

import jp.co.albebex.bom6.indicator.util.SettingTaskKindUtil;

/**
 * システムタスクDTOクラス
 * 
 * 
 */
public class SystemTaskDto implements Serializable {

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 1L;
	/** システムタスク種別 */
	private SettingTaskKindUtil settingTaskKindUtil;

	/**
	 * コンストラクタ
	 *
	 * @param settingTaskKindUtil
	 */
	public SystemTaskDto(SettingTaskKindUtil settingTaskKindUtil) {
		// The argument is stored as passed, including null.
		this.settingTaskKindUtil = settingTaskKindUtil;
	}

	public SettingTaskKindUtil getSettingTaskKindUtil() {
		return settingTaskKindUtil;
	}

	public void setSettingTaskKindUtil(SettingTaskKindUtil settingTaskKindUtil) {
		this.settingTaskKindUtil = settingTaskKindUtil;
	}

}
