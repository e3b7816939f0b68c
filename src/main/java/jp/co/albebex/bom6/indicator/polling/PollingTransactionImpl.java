/*
 * Implements PollingTransaction on DAOs from the singleton Seasar container, which initialize
 * looks up on the first call of any method. Every writing method runs under the j2ee.requiredTx
 * aspect; the two reads of the latest log time run without it. An insert or update that affects
 * anything other than exactly one row throws SQLException carrying the row count. Upserts find the
 * stored row by its natural key, stamp the create and update fields with the built-in system user,
 * and return objects that carry the database ids.
 */
package jp.co.albebex.bom6.indicator.polling;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.albebex.bom6.indicator.dao.ActionLogDao;
import jp.co.albebex.bom6.indicator.dao.BomHistoryLogDao;
import jp.co.albebex.bom6.indicator.dao.BomInstanceDao;
import jp.co.albebex.bom6.indicator.dao.BomMonitorDao;
import jp.co.albebex.bom6.indicator.dao.BomMonitorLogDao;
import jp.co.albebex.bom6.indicator.dao.InstanceLogBomMonitorLogMapDao;
import jp.co.albebex.bom6.indicator.dao.InstanceLogDao;
import jp.co.albebex.bom6.indicator.dao.PollingDao;
import jp.co.albebex.bom6.indicator.dto.InstanceDto;
import jp.co.albebex.bom6.indicator.entity.ActionLog;
import jp.co.albebex.bom6.indicator.entity.BomHistoryLog;
import jp.co.albebex.bom6.indicator.entity.BomInstance;
import jp.co.albebex.bom6.indicator.entity.BomMonitor;
import jp.co.albebex.bom6.indicator.entity.BomMonitorLog;
import jp.co.albebex.bom6.indicator.entity.InstanceLog;
import jp.co.albebex.bom6.indicator.entity.InstanceLogBomMonitorLogMap;
import jp.co.albebex.bom6.indicator.entity.Polling;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;

import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.annotation.tiger.Aspect;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

public class PollingTransactionImpl implements PollingTransaction {
	/**
	 * Null until initialize runs; it also marks whether the DAO fields below have been filled.
	 */
	private S2Container container;

	private PollingDao pollingDao;

	private InstanceLogDao instanceLogDao;

	private InstanceLogBomMonitorLogMapDao instanceLogBomMonitorLogMapDao;

	private BomInstanceDao bomInstanceDao;

	private BomMonitorDao bomMonitorDao;

	private BomMonitorLogDao bomMonitorLogDao;

	private BomHistoryLogDao bomHistoryLogDao;

	private ActionLogDao actionLogDao;

	@Override
	@Aspect("j2ee.requiredTx")
	public BomInstance insertUpdateBomInstance(BomInstance b)
			throws SQLException {
		initialize();

		// rv is the caller's object, so the update branch changes the argument itself.
		BomInstance rv = b;
		BomInstance bomInstance = bomInstanceDao.findInstanceId(b
				.getInstanceId());
		// Instances are matched by getInstanceId, not by the database id.
		if (bomInstance == null) {
			rv
					.setCreateUserId(BuildInUtil.USER_SYSTEM_ID);
			rv.setCreateDatetime(new Date());
			rv
					.setUpdateUserId(BuildInUtil.USER_SYSTEM_ID);
			rv.setUpdateDatetime(new Date());

			int result = bomInstanceDao.insert(rv);
			if (result != 1) {
				throw new SQLException(String.valueOf(result));
			}
			// reload to get the generated id
			rv = bomInstanceDao.findInstanceId(b.getInstanceId());
		} else {
			// Copying the stored id and creation fields keeps them unchanged by the update; only
			// the update user and time are renewed.
			rv.setBomInstanceId(bomInstance.getBomInstanceId());
			rv.setCreateUserId(bomInstance.getCreateUserId());
			rv
					.setCreateDatetime(bomInstance.getCreateDatetime());
			rv
					.setUpdateUserId(BuildInUtil.USER_SYSTEM_ID);
			rv.setUpdateDatetime(new Date());

			int result = bomInstanceDao.update(rv);
			if (result != 1) {
				throw new SQLException(String.valueOf(result));
			}
		}
		return rv;
	}

	@Override
	@Aspect("j2ee.requiredTx")
	public List<BomMonitor> insertUpdateBomMonitorList(
			List<BomMonitor> bomMonitorList) throws SQLException {
		initialize();

		List<BomMonitor> rvBomMonitorList = new ArrayList<BomMonitor>();
		for (BomMonitor b : bomMonitorList) {
			BomMonitor rv = b;
			// A monitor is matched by instance id, monitor group id and monitor id together.
			BomMonitor bomMonitor = bomMonitorDao.findMonitor(b
					.getInstanceId(), b.getMonitorGroupId(), b
					.getMonitorMonitorId());
			if (bomMonitor == null) {
				rv.setCreateUserId(BuildInUtil.USER_SYSTEM_ID);
				rv.setCreateDatetime(new Date());
				rv.setUpdateUserId(BuildInUtil.USER_SYSTEM_ID);
				rv.setUpdateDatetime(new Date());

				int result = bomMonitorDao.insert(rv);
				if (result != 1) {
					throw new SQLException(String.valueOf(result));
				}
				rv = bomMonitorDao.findMonitor(b
						.getInstanceId(), b.getMonitorGroupId(), b
						.getMonitorMonitorId());
				// The row is read back after the insert to get its generated id; if it cannot be
				// found, a SQLException is thrown.
				if (rv == null) {
					throw new SQLException();
				}
			} else {
				rv.setBomMonitorId(bomMonitor.getBomMonitorId());
				rv.setCreateUserId(bomMonitor.getCreateUserId());
				rv.setCreateDatetime(bomMonitor.getCreateDatetime());
				rv.setUpdateUserId(BuildInUtil.USER_SYSTEM_ID);
				rv.setUpdateDatetime(new Date());

				int result = bomMonitorDao.update(rv);
				if (result != 1) {
					throw new SQLException(String.valueOf(result));
				}
			}

			rvBomMonitorList.add(rv);
		}

		// remove monitors of the instance that are no longer in the list
		long instanceId = BuildInUtil.INSTANCE_NULL_ID;
		// The instance id comes from the last entry, so all entries are expected to share one
		// instance; with an empty list it stays INSTANCE_NULL_ID and the id list is empty.
		List<Long> monitorIdList = new ArrayList<Long>();
		for (BomMonitor b : rvBomMonitorList) {
			instanceId = b.getInstanceId();
			monitorIdList.add(b.getBomMonitorId());
		}

		// Runs after all upserts, so the id list holds every kept monitor, new ones included.
		bomMonitorDao.deleteInstanceIdWithoutMonitorId(instanceId,
				monitorIdList);

		return rvBomMonitorList;
	}

	@Override
	@Aspect("j2ee.requiredTx")
	public void insertBomMonitorLogList(List<BomMonitorLog> bomMonitorLogList)
			throws SQLException {
		initialize();

		// Rows are inserted one by one, and the first one that does not insert exactly one row
		// throws and stops the loop.
		for (BomMonitorLog b : bomMonitorLogList) {
			int result = bomMonitorLogDao.insert(b);
			if (result != 1) {
				throw new SQLException(String.valueOf(result));
			}
		}
	}

	@Override
	@Aspect("j2ee.requiredTx")
	public void insertBomHistoryLogList(List<BomHistoryLog> bomHistoryLogList)
			throws SQLException {
		initialize();

		for (BomHistoryLog b : bomHistoryLogList) {
			int result = bomHistoryLogDao.insert(b);
			if (result != 1) {
				throw new SQLException(String.valueOf(result));
			}
		}
	}

	@Override
	@Aspect("j2ee.requiredTx")
	public void insertInstanceLog(InstanceLog instanceLog,
			List<InstanceLogBomMonitorLogMap> instanceLogBomMonitorLogMapList)
			throws SQLException {
		initialize();

		// The log row is inserted before its map rows.
		instanceLog.setCreateUserId(BuildInUtil.USER_SYSTEM_ID);
		instanceLog.setCreateDatetime(new Date());
		instanceLog.setUpdateUserId(BuildInUtil.USER_SYSTEM_ID);
		instanceLog.setUpdateDatetime(new Date());

		int result = instanceLogDao.insert(instanceLog);
		if (result != 1) {
			throw new SQLException(String.valueOf(result));
		}

		for (InstanceLogBomMonitorLogMap b : instanceLogBomMonitorLogMapList) {
			result = instanceLogBomMonitorLogMapDao.insert(b);
			if (result != 1) {
				// The message holds the map row followed by its row count.
				throw new SQLException(b.toString() + result);
			}
		}
	}

	@Override
	@Aspect("j2ee.requiredTx")
	public void updatePollingStatus(InstanceDto instanceDto)
			throws SQLException {
		initialize();

		Polling polling = pollingDao.findInstanceId(instanceDto.getInstanceId());
		if (polling == null) {
			// A missing polling row raises UnknownError, which is an Error rather than a
			// SQLException.
			throw new UnknownError();
		}
		// Marks the run as finished and records now as the last polling time.
		polling.setDuringExecute(false);
		polling.setLastPollingDatetime(new Date());
		if (polling.getNextPollingDatetime() == null) {
			// First schedule: now plus the interval, which is in seconds and is multiplied by 1000
			// for milliseconds.
			polling.setNextPollingDatetime(new Date(new Date().getTime() + (instanceDto.getPollingIntervalEx().intValue() * 1000)));
		} else {
			// advance the schedule until the next polling is in the future
			do {
				// Steps forward in whole intervals from the old time, at least once, until it is
				// no longer before now. With a 60 s interval, an old next time of 10:00:00 and now
				// at 10:02:30, it goes 10:01, 10:02, 10:03 and stops at 10:03:00.
				polling.setNextPollingDatetime(new Date(polling.getNextPollingDatetime().getTime() + (instanceDto.getPollingIntervalEx().intValue() * 1000)));
			} while (new Date().after(polling.getNextPollingDatetime()));
		}

		int result = pollingDao.update(polling);
		if (result != 1) {
			throw new SQLException(String.valueOf(result));
		}
	}

	@Override
	public long getLastBomMonitorLogDate(long instanceId, String monitorGroupId,
			String monitorMonitorId) {
		long rv = 0;

		initialize();

		BomMonitorLog bomMonitorLog = this.bomMonitorLogDao.findLastLog(
				instanceId, monitorGroupId, monitorMonitorId);
		if (bomMonitorLog != null && bomMonitorLog.getDatetime() != null) {
			// Dividing milliseconds by 1000 rounds down to whole seconds, so 5500 ms gives 5; 0
			// means there is no log or no time.
			rv = bomMonitorLog.getDatetime().getTime() / 1000;
		}
		return rv;
	}

	@Override
	public long getLastBomHistoryLogDate(long instanceId) {
		long rv = 0;

		initialize();

		BomHistoryLog bomHistoryLog = this.bomHistoryLogDao
				.findLastLog(instanceId);
		if (bomHistoryLog != null && bomHistoryLog.getDatetime() != null) {
			// Same conversion as getLastBomMonitorLogDate.
			rv = bomHistoryLog.getDatetime().getTime() / 1000;
		}
		return rv;
	}

	@Override
	@Aspect("j2ee.requiredTx")
	public void insertActionLog(ActionLog actionLog) throws SQLException {
		initialize();

		int result = actionLogDao.insert(actionLog);
		if (result != 1) {
			throw new SQLException(String.valueOf(result));
		}
	}

	@Override
	@Aspect("j2ee.requiredTx")
	public void deleteInstanceLog(long instanceId) {
		initialize();

		// Removes the instance's rows from seven tables in one transaction; delete counts are not
		// checked, so an instance with no rows is not an error.
		bomHistoryLogDao.deleteInstanceId(instanceId);
		bomMonitorLogDao.deleteInstanceId(instanceId);
		bomMonitorDao.deleteInstanceId(instanceId);
		bomInstanceDao.deleteInstanceId(instanceId);
		pollingDao.deleteInstanceId(instanceId);
		instanceLogDao.deleteInstanceId(instanceId);
		instanceLogBomMonitorLogMapDao.deleteInstanceId(instanceId);
	}

	private void initialize() {
		// Lookups happen only on the first call; later calls reuse the fields.
		if (container == null) {
			container = SingletonS2ContainerFactory.getContainer();
			pollingDao = (PollingDao) container.getComponent(PollingDao.class);
			instanceLogDao = (InstanceLogDao) container.getComponent(
					InstanceLogDao.class);
			instanceLogBomMonitorLogMapDao = (InstanceLogBomMonitorLogMapDao) container
					.getComponent(InstanceLogBomMonitorLogMapDao.class);
			bomInstanceDao = (BomInstanceDao) container.getComponent(
					BomInstanceDao.class);
			bomMonitorDao = (BomMonitorDao) container.getComponent(
					BomMonitorDao.class);
			bomMonitorLogDao = (BomMonitorLogDao) container.getComponent(
					BomMonitorLogDao.class);
			bomHistoryLogDao = (BomHistoryLogDao) container.getComponent(
					BomHistoryLogDao.class);
			actionLogDao = (ActionLogDao) container
					.getComponent(ActionLogDao.class);
		}
	}
}
