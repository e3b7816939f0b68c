package jp.co.albebex.bom6.indicator.dxo;

import java.util.Date;
import java.util.List;

import jp.co.albebex.bom6.indicator.dto.InstanceLogDto;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.SqlFile;

/**
 * インスタンスログ用データアクセスオブジェクトです。
 */
public interface InstanceLogDxo {
	/**
	 * 指定されたIDのインスタンスログを取得します。
	 * 
	 * @param instanceLogIdList
	 * @return
	 */
	@SqlFile
	@Arguments("instance_log_id_list")
	List<InstanceLogDto> findInstanceLogId(List<Long> instanceLogIdList);
	
    /**
     * 指定した条件に一致したログを取得します。
     * 
     * @param instanceIdList
     * @param maxRow
     * @param offset
     * @param order
     * @param beginDate
     * @param endDate
     * @param filterName
     * @param filterStatusList
     * @param filterFailureCount
     * @param filterDangerCount
     * @param filterWarningCount
     * @param filterNormalCount
     * @param filterOutline
     * @return
     */
    @SqlFile
    @Arguments({ "instance_id_list", "max_row", "offset", "order", "begin_date", "end_date", "filter_name", "filter_status_list", "filter_failure_count", "filter_danger_count", "filter_warning_count", "filter_normal_count", "filter_outline" })
    List<InstanceLogDto> findInstanceLog(List<Long> instanceIdList, Long maxRow, Long offset, boolean order, Date beginDate, Date endDate, String filterName, List<String> filterStatusList, Long filterFailureCount, Long filterDangerCount, Long filterWarningCount, Long filterNormalCount, String filterOutline);
    
    /**
     * すべてのインスタンスからステータスを取得します。
     * 
     * @return
     */
    @SqlFile
    List<InstanceLogDto> findInstanceStatusSummary();
    
    /**
     * 指定したインスタンスの最新のログを取得します。
     * 
     * @param instanceId
     * @return
     */
    @SqlFile
    @Arguments("instance_id")
    InstanceLogDto findLastLog(long instanceId);
    
    /**
     * 指定した日時より古いログを取得します。
     * 
     * @param appointedTime
     * @return
     */
    @SqlFile
    @Arguments("appointed_time")
    List<InstanceLogDto> findOldLog(Date appointedTime);
}
