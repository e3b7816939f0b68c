package jp.co.albebex.bom6.indicator.dxo;

import java.util.Date;
import java.util.List;

import jp.co.albebex.bom6.indicator.dto.SystemLogDto;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.SqlFile;

/**
 * システムログ用データアクセスオブジェクトです。
 */
public interface SystemLogDxo {
	/**
	 * 指定した条件に一致したデータを取得します。
	 * 
	 * @param maxRow
	 * @param offset
	 * @param order
	 * @param beginDate
	 * @param endDate
	 * @param filterLevel
	 * @param filterCategory
	 * @param filterMessage
	 * @return
	 */
	@SqlFile
	@Arguments({ "max_row", "offset", "order", "begin_date", "end_date", "filter_level", "filter_category", "filter_message" })
	List<SystemLogDto> findSystemLog(Long maxRow, Long offset, boolean order, Date beginDate, Date endDate, List<Long> filterLevel, String filterCategory, String filterMessage);
}
