package jp.co.albebex.bom6.indicator.dxo;

import java.util.Date;
import java.util.List;

import jp.co.albebex.bom6.indicator.dto.ActionLogDto;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.SqlFile;

/**
 * アクションログ用データアクセスオブジェクトです。
 */
public interface ActionLogDxo {
	/**
	 * 指定した条件に一致したログを取得します。
	 * 
	 * @param groupIdList
	 * @param maxRow
	 * @param offset
	 * @param order
	 * @param beginDate
	 * @param endDate
	 * @param filterActionName
	 * @param filterInstanceName
	 * @param filterConditionList
	 * @param filterResultCodeList
	 * @param filterExitCodeList
	 * @param filterOutline
	 * @return
	 */
	@SqlFile
	@Arguments({ "group_id_list", "max_row", "offset", "order", "begin_date", "end_date", "filter_action_name", "filter_instance_name", "filter_condition_list", "filter_result_code_list", "filter_exit_code_list", "filter_outline" })
	List<ActionLogDto> findActionLog(List<Long> groupIdList, Long maxRow, Long offset, boolean order, Date beginDate, Date endDate, String filterActionName, String filterInstanceName, List<String> filterConditionList, List<Integer> filterResultCodeList, List<Integer> filterExitCodeList,
			String filterOutline);
}
