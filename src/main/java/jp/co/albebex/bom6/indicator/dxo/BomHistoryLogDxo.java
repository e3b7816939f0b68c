package jp.co.albebex.bom6.indicator.dxo;

import java.util.Date;
import java.util.List;

import jp.co.albebex.bom6.indicator.dto.BomHistoryLogDto;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.SqlFile;

/**
 * BOM履歴ログ用データアクセスオブジェクトです。
 * 
 */
public interface BomHistoryLogDxo {
	/**
	 * 指定した条件に一致したデータを取得します。
	 * 
	 * @param instanceIdList
	 * @param maxRow
	 * @param offset
	 * @param order
	 * @param beginDate
	 * @param endDate
	 * @param filterType
	 * @param filterName
	 * @param filterCategory
	 * @param filterSummary
	 * @return
	 */
	@SqlFile
	@Arguments({ "instance_id_list", "max_row", "offset", "order", "begin_date", "end_date", "filter_type", "filter_name", "filter_category", "filter_summary" })
	List<BomHistoryLogDto> findBomHistoryLog(List<Long> instanceIdList, Long maxRow, Long offset, boolean order, Date beginDate, Date endDate, List<Long> filterType, String filterName, String filterCategory, String filterSummary);
}
