package jp.co.albebex.bom6.indicator.dto;

import jp.co.albebex.bom6.indicator.entity.SystemLog;

/**
 * システムログDTOクラス
 * 
 * 
 */
public class SystemLogDto extends SystemLog {

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 1L;

}
