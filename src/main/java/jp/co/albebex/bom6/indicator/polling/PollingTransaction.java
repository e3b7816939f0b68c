/*
 * Declares the database steps used by polling: upserting an instance and its monitors, appending
 * monitor, history, instance and action log rows, and advancing an instance's polling schedule. It
 * also reads the time of the latest log and deletes all stored data of an instance.
 */
package jp.co.albebex.bom6.indicator.polling;

import java.sql.SQLException;
import java.util.List;

import jp.co.albebex.bom6.indicator.dto.InstanceDto;
import jp.co.albebex.bom6.indicator.entity.ActionLog;
import jp.co.albebex.bom6.indicator.entity.BomHistoryLog;
import jp.co.albebex.bom6.indicator.entity.BomInstance;
import jp.co.albebex.bom6.indicator.entity.BomMonitor;
import jp.co.albebex.bom6.indicator.entity.BomMonitorLog;
import jp.co.albebex.bom6.indicator.entity.InstanceLog;
import jp.co.albebex.bom6.indicator.entity.InstanceLogBomMonitorLogMap;

import org.seasar.framework.container.annotation.tiger.Aspect;

@Aspect("dao.interceptor")
public interface PollingTransaction {

	BomInstance insertUpdateBomInstance(BomInstance b) throws SQLException;

	List<BomMonitor> insertUpdateBomMonitorList(
			List<BomMonitor> bomMonitorList) throws SQLException;

	void insertBomMonitorLogList(List<BomMonitorLog> bomMonitorLogList)
			throws SQLException;

	void insertBomHistoryLogList(List<BomHistoryLog> bomHistoryLogList)
			throws SQLException;

	void insertInstanceLog(InstanceLog instanceLog,
			List<InstanceLogBomMonitorLogMap> instanceLogBomMonitorLogMapList)
			throws SQLException;

	void updatePollingStatus(InstanceDto instanceDto) throws SQLException;

	/**
	 * PollingTransactionImpl returns the latest log time in whole seconds since the epoch, or 0
	 * when there is no such log.
	 */
	long getLastBomMonitorLogDate(long instanceId, String monitorGroupId,
			String monitorMonitorId);

	long getLastBomHistoryLogDate(long instanceId);

	void insertActionLog(ActionLog actionLog) throws SQLException;

	void deleteInstanceLog(long instanceId);
}
