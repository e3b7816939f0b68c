/*
 * Runs as a background thread that repeatedly drains PollingQueue. For each queued instance it
 * logs on to a remote helper through a native SOAP handle and copies new monitor and history
 * records into the database through PollingTransaction. It then sums up the result as an
 * InstanceLog. Status bits that are on in that log but were off in the instance's previous log
 * select which enabled actions, from the instance's group and its ancestor groups, are pushed to
 * ActionQueue. run calls initialize before the loop, since every DAO field stays null until then,
 * and each pass starts at most once per INTERVAL milliseconds.
 */
package jp.co.albebex.bom6.indicator.polling;

import com.sun.jna.Pointer;
import com.sun.jna.WString;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.List;

import javax.xml.soap.SOAPException;

import jp.co.albebex.bom6.indicator.dao.InstanceDao;
import jp.co.albebex.bom6.indicator.dao.InstanceGroupDao;
import jp.co.albebex.bom6.indicator.dao.InstanceLogDao;
import jp.co.albebex.bom6.indicator.dto.ActionDto;
import jp.co.albebex.bom6.indicator.dto.BomMonitorLogDto;
import jp.co.albebex.bom6.indicator.dto.InstanceDto;
import jp.co.albebex.bom6.indicator.dxo.ActionDxo;
import jp.co.albebex.bom6.indicator.dxo.BomInstanceDxo;
import jp.co.albebex.bom6.indicator.entity.Action;
import jp.co.albebex.bom6.indicator.entity.BomHistoryLog;
import jp.co.albebex.bom6.indicator.entity.BomInstance;
import jp.co.albebex.bom6.indicator.entity.BomMonitor;
import jp.co.albebex.bom6.indicator.entity.BomMonitorLog;
import jp.co.albebex.bom6.indicator.entity.InstanceGroup;
import jp.co.albebex.bom6.indicator.entity.InstanceLog;
import jp.co.albebex.bom6.indicator.entity.InstanceLogBomMonitorLogMap;
import jp.co.albebex.bom6.indicator.logic.GroupInstanceLogic;
import jp.co.albebex.bom6.indicator.soap.BomHelperWraper;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__HistoryRec;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__HistoryRecArray;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__MonitorGroup;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__MonitorGroupArray;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__MonitorInstance;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__MonitorInstanceStatus;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__MonitorItem;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__MonitorItemArray;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__MonitorItemLogRec;
import jp.co.albebex.bom6.indicator.soap.structure.ns1__MonitorItemLogRecArray;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;
import jp.co.albebex.bom6.indicator.util.InstanceTypeUtil;
import jp.co.albebex.bom6.indicator.util.PingUtil;
import jp.co.albebex.bom6.indicator.util.PollingSettingUtil;

import org.apache.log4j.Logger;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

/**
 * Polling実行スレッド
 */
public class PollingWorker extends Thread {

	/**
	 * Minimum length in milliseconds of one pass of the run loop; a pass that ends sooner sleeps
	 * for the remainder.
	 */
	public static final long INTERVAL = 1000;

	/**
	 * Static, so all workers share it; it serializes their component lookups in initialize.
	 */
	private static Object synroot = new Object();

	private volatile boolean running = false;

	/**
	 * Stays true until the first setRunning call; while it is true, isRunning blocks, so a caller
	 * checking right after start waits instead of reading the default false.
	 */
	private boolean runAvailable = true;

	/**
	 * When set, the worker stops after the instance it is handling instead of draining the rest of
	 * the queue.
	 */
	private volatile boolean forceStop;

	/**
	 * These fields are assigned only by initialize, on the worker thread, and are null before run
	 * has begun.
	 */
	private S2Container container;
	private InstanceGroupDao instanceGroupDao;
	private BomInstanceDxo bomInstanceDxo;
	private ActionDxo actionDxo;
	private GroupInstanceLogic groupInstanceLogic;
	private InstanceLogDao instanceLogDao;
	private InstanceDao instanceDao;
	private PollingTransaction pollingTransaction;

	/**
	 * The number only distinguishes thread names; as a daemon, a worker does not keep the JVM
	 * alive.
	 */
	public PollingWorker(int number) {
		super(new StringBuilder("BOM Polling Worker ").append(number)
				.toString());
		setDaemon(true);
	}

	/**
	 * Waits on this monitor until setRunning has been called at least once, ignoring interrupts
	 * and rechecking, then reports true only if the flag is set and the thread is still alive.
	 */
	public synchronized boolean isRunning() {
		while (runAvailable) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
		return running && isAlive();
	}

	/**
	 * Only the first call releases threads blocked in isRunning; later calls just change the flag.
	 */
	public synchronized void setRunning(boolean b) {
		running = b;
		if (runAvailable) {
			runAvailable = false;
			super.notifyAll();
		}
	}

	public synchronized boolean isForceStop() {
		return forceStop;
	}

	public synchronized void setForceStop(boolean forceStop) {
		this.forceStop = forceStop;
	}

	@Override
	public void run() {
		// Done before initialize so that waiters in isRunning are released before the container
		// lookups, which may take time.
		setRunning(true);
		setForceStop(false);

		initialize();

		while (isRunning()) {
			Date start = new Date();

			try {
				// poll returns null once the queue is empty, which ends the pass.
				for (InstanceDto instance = PollingQueue.getInstance().poll(); instance != null; instance = PollingQueue
						.getInstance().poll()) {
					Logger.getLogger(getClass()).info(
							String.format("polling begin [%d/%s]", instance
									.getGroupId(), instance.getDisplayName()));

					// Records whether the status was already written inside the try, so the write
					// below happens once even if a later step throws.
					boolean pollingDateUpdated = false;

					try {
						// Read before execute and the insert, so it holds the previous result that
						// new status bits are compared against.
						InstanceLog lastInstanceLog = instanceLogDao
								.findLastLog(instance.getInstanceId());
						InstanceLog instanceLog = execute(instance);
						List<InstanceLogBomMonitorLogMap> monitorLogMapList = new ArrayList<InstanceLogBomMonitorLogMap>();

						// A log is stored only while the instance still exists; an instance
						// deleted while it was being polled gets none.
						if (instanceDao.findInstanceId(instance
								.getInstanceId()) != null) {
							pollingTransaction.insertInstanceLog(instanceLog,
									monitorLogMapList);
							pollingTransaction.updatePollingStatus(instance);
							pollingDateUpdated = true;
						}

						// The list starts with the instance's own group and walks up through each
						// parent, so actions defined on any enclosing group are considered.
						List<Long> ancestorGroupIdList = getAncestorGroupIdList(
								instance.getGroupId(), null);
						if (ancestorGroupIdList.size() > 0) {
							List<ActionDto> actionList = actionDxo
									.findGroupsActions(ancestorGroupIdList,
											true);

							// Only bits that are on now and were off last time; a status that
							// stays raised does not fire actions again.
							BitSet triggerBitSet = getTriggerBitSet(
									instanceLog, lastInstanceLog);

							// A failure for one action is logged and does not stop the remaining
							// actions.
							for (ActionDto action : actionList) {
								try {
									if (isExecutableAction(action,
											triggerBitSet)) {
										// ある条件を満たす場合アクションを実行する
										action.setDatetime(null);
										action.setDuration(null);
										action.setResultCode(null);
										action.setExitCode(null);
										action.setOutput(null);
										action.setInstanceId(instance
												.getInstanceId());
										// Cloned so that narrowing to this action's trigger leaves
										// the set intact for the next actions; e.g. new bits {1,3}
										// and trigger {3,4} give {3}.
										BitSet trigger = (BitSet) triggerBitSet
												.clone();
										// ActionのTriggerを表す共通部分を得る
										trigger.and(action.getExecuteTrigger());
										action.setTrigger(trigger);
										action.setOutlineString(null);
										action
												.setGroupPath(groupInstanceLogic
														.getGroupPath(action
																.getGroupId()));
										ActionQueue.getInstance()
												.offer(action);
									}
								} catch (Exception e) {
									Logger.getLogger(getClass()).fatal(e, e);
								}
							}
						}
					} catch (Exception e) {
						// Any failure in polling or dispatch is logged here so the loop still
						// reaches the bookkeeping below and the next instance.
						Logger.getLogger(getClass()).fatal(e, e);
					}

					Logger.getLogger(getClass()).info(
							String.format("polling end [%d/%s]", instance
									.getGroupId(), instance.getDisplayName()));

					// Rechecked after polling: if the instance was deleted meanwhile its logs are
					// removed, otherwise its polling status is written if the try block did not.
					if (instanceDao.findInstanceId(instance.getInstanceId()) == null) {
						pollingTransaction.deleteInstanceLog(instance
								.getInstanceId());
					} else {
						if (!pollingDateUpdated) {
							pollingTransaction.updatePollingStatus(instance);
						}
					}

					// Checked after each instance, so a force stop lets the current instance
					// finish first.
					if (isForceStop()) {
						setRunning(false);
						break;
					}
				}

				// Ends the outer loop once the flag is cleared, as by the force stop above.
				if (!isRunning()) {
					break;
				}

			} catch (Exception e) {
				Logger.getLogger(getClass()).fatal(e, e);
			}

			try {
				// The pass time is measured from its start: a 300 ms pass sleeps 700 ms, a 1500 ms
				// pass does not sleep.
				long now = new Date().getTime();
				long interval = now - start.getTime();
				if (interval < INTERVAL) {
					Thread.sleep(INTERVAL - interval);
				}
			} catch (Exception e) {
				Logger.getLogger(getClass()).fatal(e, e);
			}
		}
		// Clears the flag on every exit from the loop so isRunning then reports false.
		setRunning(false);
	}

	/**
	 * Fetches components from the singleton container; PollingTransaction is looked up by its
	 * simple class name, the others by type.
	 */
	void initialize() {
		synchronized (synroot) {
			container = SingletonS2ContainerFactory.getContainer();
			instanceGroupDao = (InstanceGroupDao) container
					.getComponent(InstanceGroupDao.class);
			bomInstanceDxo = (BomInstanceDxo) container
					.getComponent(BomInstanceDxo.class);
			actionDxo = (ActionDxo) container.getComponent(ActionDxo.class);
			groupInstanceLogic = (GroupInstanceLogic) container
					.getComponent(GroupInstanceLogic.class);
			instanceLogDao = (InstanceLogDao) container
					.getComponent(InstanceLogDao.class);
			instanceDao = (InstanceDao) container
					.getComponent(InstanceDao.class);
			pollingTransaction = (PollingTransaction) container
					.getComponent(PollingTransaction.class.getSimpleName());
		}
	}

	/**
	 * Stops at the first failed step (logon, log collection, agent state) and returns a log with
	 * one disconnect flag and an outline message; the four status counts are filled only when all
	 * three succeed. Whenever a handle was created, the finally block logs off, cleans up and
	 * destroys it, each step guarded so one failure does not skip the next. A failed handle
	 * creation throws SOAPException.
	 */
	InstanceLog execute(InstanceDto dto) throws SOAPException, SQLException,
			IOException {
		InstanceLog instanceLog = new InstanceLog();
		instanceLog.setInstanceId(dto.getInstanceId());
		instanceLog.setDatetime(new Date());
		boolean bom5 = false;
		try {
			// If the kind cannot be parsed, the error is logged and the instance is treated as not
			// bom5.
			bom5 = InstanceTypeUtil.parse(dto.getInstanceKind()).isBom5();
		} catch (ParseException e) {
			Logger.getLogger(getClass()).error(e, e);
		}

		Pointer ptr = null;
		try {
			Logger.getLogger(getClass()).debug("fnCreateSoap");
			ptr = BomHelperWraper.CreateSoap(dto.getComputerName(), dto
					.getHelperServicePort(), bom5);
			// A null handle means creation failed; the message is still read from the wrapper,
			// passing that null handle.
			if (ptr == null) {
				Logger.getLogger(getClass()).fatal(
						BomHelperWraper.GetFatalMessage(ptr));
				throw new SOAPException(BomHelperWraper.GetFatalMessage(ptr));
			}

			Logger.getLogger(getClass()).debug("fnSoapSetCleanupMode");
			BomHelperWraper.INSTANCE.fnSoapSetCleanupMode(ptr, false);

			Logger.getLogger(getClass()).debug("fnSoapSetHeaderId");
			BomHelperWraper.INSTANCE.fnSoapSetHeaderId(ptr, new WString(dto
					.getInstanceName()));

			// ログオン
			Logger.getLogger(getClass()).debug("fnSoapLogin");
			// A nonzero return means logon failed; a ping then tells an unreachable computer apart
			// from a reachable one whose helper did not respond.
			if (BomHelperWraper.INSTANCE.fnSoapLogin(ptr, dto.getBomUser(), dto
					.getBomPasswordEncrypted()) != 0) {
				String outlineString = null;
				String message = BomHelperWraper.GetFatalMessage(ptr);
				try {
					InetAddress inet = InetAddress
							.getByName(dto.getComputerName());
					Logger.getLogger(getClass()).debug(
							"ping target is " + inet.toString());
					if (!PingUtil.isReachableAddress(inet, 1000)) {
						// ping失敗
						instanceLog.setPollingStatusDisconnectComputer(true);

					} else {
						// pingは通ったが、helper起動失敗
						instanceLog.setPollingStatusDisconnectHelper(true);

					}
				} catch (UnknownHostException e) {
					// アドレス名の解決に失敗
					Logger.getLogger(getClass()).warn(e, e);
					instanceLog.setPollingStatusDisconnectComputer(true);
				}

				instanceLog.setOutlineString(getOutlineString(instanceLog,
						message));
				Logger.getLogger(getClass()).warn(
						"logon error [" + dto.getInstanceName() + "]["
								+ message + "]");
				return instanceLog;
			}

			// Any exception while copying logs marks the agent as disconnected and returns without
			// counts.
			try {
				executeBomMonitorLog(ptr, dto);
				executeBomHistoryLog(ptr, dto);
			} catch (Exception e) {
				instanceLog.setPollingStatusDisconnectAgent(true);
				instanceLog.setOutlineString(getOutlineString(instanceLog, e
						.getMessage()));
				Logger.getLogger(getClass()).warn(
						"no getting monitor log [" + dto.getInstanceName()
								+ "]", e);
				return instanceLog;
			}

			// A SOAP failure while querying counts as not running; its message goes into the
			// outline, or an empty string if the query worked but reported another state.
			boolean isAgentRunning = false;
			Exception agentException = null;
			try {
				isAgentRunning = isAgentServiceRunning(ptr, dto);
			} catch (SOAPException e) {
				agentException = e;
			}
			if (!isAgentRunning) {
				instanceLog.setPollingStatusDisconnectAgent(true);
				instanceLog
						.setOutlineString(getOutlineString(instanceLog,
								agentException != null ? agentException
										.getMessage() : ""));
				Logger.getLogger(getClass()).warn(
						"agent stopped [" + dto.getInstanceName() + "]",
						agentException);
				return instanceLog;
			}
		} finally {
			if (ptr != null) {
				try {
					BomHelperWraper.INSTANCE.fnSoapLogoff(ptr);
				} catch (Exception e) {
					Logger.getLogger(getClass()).fatal(e, e);
				}
				try {
					BomHelperWraper.INSTANCE.fnSoapCleanup(ptr);
				} catch (Exception e) {
					Logger.getLogger(getClass()).fatal(e, e);
				}
				try {
					BomHelperWraper.INSTANCE.fnDestroySoap(ptr);
				} catch (Exception e) {
					Logger.getLogger(getClass()).fatal(e, e);
				}
			}
			ptr = null;
		}

		int failureCount = 0;
		int dangerCount = 0;
		int warningCount = 0;
		int normalCount = 0;

		// Counts come from the latest stored monitor logs, just refreshed above; disabled monitors
		// and those without status are skipped.
		for (BomMonitorLogDto log : bomInstanceDxo
				.findLastBomMonitorLog(dto.getInstanceId())) {
			if (!log.getEnabled()) {
				continue;
			}

			if (log.getStatus() == null) {
				continue;
			}

			// ステータスはビットフラグ（4:障害, 2:危険, 1:警告）
			int status = log.getStatus();
			// Each monitor is counted once, under its highest set bit: status 6 counts as a
			// failure, 3 as danger, 0 as normal.
			if ((status & 4) != 0) {
				failureCount += 1;
			} else if ((status & 2) != 0) {
				dangerCount += 1;
			} else if ((status & 1) != 0) {
				warningCount += 1;
			} else {
				normalCount += 1;
			}
		}

		instanceLog.setFailureCount(failureCount);
		instanceLog.setDangerCount(dangerCount);
		instanceLog.setWarningCount(warningCount);
		instanceLog.setNormalCount(normalCount);
		instanceLog.setOutlineString(getOutlineString(instanceLog, ""));
		return instanceLog;
	}

	/**
	 * Throws on a nonzero return code; otherwise true only when the reported Status text equals
	 * "Running".
	 */
	boolean isAgentServiceRunning(Pointer ptr, InstanceDto dto)
			throws SOAPException {
		Pointer[] outInstanceStatus = new Pointer[1];
		if (BomHelperWraper.INSTANCE.fnSoapQueryStatusMonitorInstance(ptr,
				new WString(dto.getInstanceName()), outInstanceStatus) != 0) {
			throw new SOAPException(BomHelperWraper.GetFatalMessage(ptr));
		}
		return new ns1__MonitorInstanceStatus(outInstanceStatus[0]).Status
				.equals("Running");
	}

	/**
	 * First stores the instance record, then enumerates every monitor group and its items and
	 * stores them as monitors. Only then, for each stored monitor, does it fetch log records newer
	 * than the last stored one. All new logs are inserted in one batch. Monitors must be stored
	 * first because the logs are keyed by their stored ids.
	 */
	void executeBomMonitorLog(Pointer ptr, InstanceDto dto)
			throws SOAPException, SQLException {
		Pointer[] outMonitorInstance;

		// インスタンス情報取得
		Logger.getLogger(getClass()).debug("fnSoapGetMonitorInstance");
		outMonitorInstance = new Pointer[1];
		if (BomHelperWraper.INSTANCE.fnSoapGetMonitorInstance(ptr, new WString(
				dto.getInstanceName()), outMonitorInstance) != 0) {
			throw new SOAPException(BomHelperWraper.GetFatalMessage(ptr));
		}

		ns1__MonitorInstance monitorInstance = new ns1__MonitorInstance(
				outMonitorInstance[0]);

		BomInstance bomInstance = toBomInstance(dto.getInstanceId(),
				monitorInstance);
		// The stored instance is used afterwards because toBomMonitor takes its instance id from
		// it.
		BomInstance registeredBomInstance = pollingTransaction
				.insertUpdateBomInstance(bomInstance);

		List<BomMonitor> monitorList = new ArrayList<BomMonitor>();

		// モニタグループ取得
		Logger.getLogger(getClass()).debug("fnSoapEnumMonitorGroup");
		Pointer[] outMonitorGroupArray = new Pointer[1];
		if (BomHelperWraper.INSTANCE.fnSoapEnumMonitorGroup(ptr,
				outMonitorGroupArray) != 0) {
			throw new SOAPException(BomHelperWraper.GetFatalMessage(ptr));
		}
		ns1__MonitorGroupArray monitorGroupArray = new ns1__MonitorGroupArray(
				outMonitorGroupArray[0]);
		for (ns1__MonitorGroup group : monitorGroupArray.getMonitorGroupList()) {
			// モニタアイテム（モニタグループに属するモニタ）を取得
			Logger.getLogger(getClass()).debug("fnSoapEnumMonitorItem");
			Pointer[] outMonitorItemArray = new Pointer[1];
			if (BomHelperWraper.INSTANCE.fnSoapEnumMonitorItem(ptr, group.Id
					.toWString(), outMonitorItemArray) != 0) {
				throw new SOAPException(BomHelperWraper.GetFatalMessage(ptr));
			}
			ns1__MonitorItemArray monitorItemArray = new ns1__MonitorItemArray(outMonitorItemArray[0]);
			for (ns1__MonitorItem item : monitorItemArray.getMonitorItemList()) {
				// Bitwise AND with the group's flag, so a group flag of 0 clears the flag of every
				// item in that group.
				item.Enabled &= group.Enabled;
				monitorList.add(toBomMonitor(registeredBomInstance, item));
			}
		}

		List<BomMonitor> registeredMonitorList = pollingTransaction
				.insertUpdateBomMonitorList(monitorList);
		List<BomMonitorLog> monitorLogList = new ArrayList<BomMonitorLog>();
		for (BomMonitor monitor : registeredMonitorList) {
			// Same unit as the records' RecTime, which the filter below compares against it.
			long lastDate = pollingTransaction.getLastBomMonitorLogDate(
					registeredBomInstance.getInstanceId(), monitor
							.getMonitorGroupId(), monitor.getMonitorMonitorId());
			Pointer[] outLogRecArray = new Pointer[1];
			int ret;
			// With COLLECT_ALL_MONITOR_LOG set, records are requested by date from the last stored
			// time; otherwise the plain enumeration call is used with fixed arguments.
			if (PollingSettingUtil.COLLECT_ALL_MONITOR_LOG) {
				Logger.getLogger(getClass()).debug(
						"fnSoapEnumMonitorItemLogByDate("
								+ monitor.getMonitorGroupId()
								+ monitor.getMonitorMonitorId() + ")");
				ret = BomHelperWraper.INSTANCE
						.fnSoapEnumMonitorItemLogByDate(ptr, new WString(
								monitor.getMonitorGroupId()), new WString(
								monitor.getMonitorMonitorId()),
								0, lastDate,
								(byte) 0, outLogRecArray);
			} else {
				Logger.getLogger(getClass()).debug(
						"fnSoapEnumMonitorItemLog("
								+ monitor.getMonitorGroupId()
								+ monitor.getMonitorMonitorId() + ")");
				ret = BomHelperWraper.INSTANCE.fnSoapEnumMonitorItemLog(ptr,
						new WString(monitor.getMonitorGroupId()), new WString(
								monitor.getMonitorMonitorId()),
						0, 1, (byte) 0,
						outLogRecArray);
			}
			if (ret != 0) {
				throw new SOAPException(BomHelperWraper.GetFatalMessage(ptr));
			}
			ns1__MonitorItemLogRecArray logRecArray = new ns1__MonitorItemLogRecArray(
					outLogRecArray[0]);
			for (ns1__MonitorItemLogRec rec : logRecArray
					.getMonitorItemLogRecList()) {
				// Records at or before the last stored time are dropped, so overlap with earlier
				// polls does not insert duplicates.
				if (rec.RecTime <= lastDate) {
					continue;
				}
				monitorLogList.add(toBomMonitorLog(monitor.getInstanceId(),
						monitor.getBomMonitorId(), rec));
			}
		}
		// The insert is skipped when nothing new was collected.
		if (monitorLogList.size() > 0) {
			pollingTransaction.insertBomMonitorLogList(monitorLogList);
		}
	}

	/**
	 * Fetches history records by date from the last stored one, drops those not newer, and
	 * batch-inserts the rest; with COLLECT_DETAIL_HISTORY_LOG set, each kept record's message is
	 * replaced by the one from a per-record detail call.
	 */
	void executeBomHistoryLog(Pointer ptr, InstanceDto dto)
			throws SOAPException, SQLException {
		Pointer[] ret;
		long lastDate = pollingTransaction
				.getLastBomHistoryLogDate(dto.getInstanceId());
		Logger.getLogger(getClass()).debug("fnSoapEnumHistoryByDate");
		ret = new Pointer[1];
		if (BomHelperWraper.INSTANCE.fnSoapEnumHistoryByDate(ptr,
				0, lastDate, (byte) 0, ret) != 0) {
			throw new SOAPException(BomHelperWraper.GetFatalMessage(ptr));
		}

		ns1__HistoryRecArray historyRecArray = new ns1__HistoryRecArray(ret[0]);
		List<ns1__HistoryRec> historyRecList = historyRecArray
				.getHistoryRecList();
		List<BomHistoryLog> historyList = new ArrayList<BomHistoryLog>();
		for (ns1__HistoryRec rec : historyRecList) {
			if (rec.RecTime <= lastDate) {
				continue;
			}
			if (PollingSettingUtil.COLLECT_DETAIL_HISTORY_LOG) {
				Logger.getLogger(getClass()).debug("fnSoapGetHistory");
				// ret is reused here for the detail call's output; the list was already read from
				// the earlier result.
				ret = new Pointer[1];
				if (BomHelperWraper.INSTANCE.fnSoapGetHistory(ptr,
						rec.RecNo, ret) != 0) {
					throw new SOAPException(BomHelperWraper
							.GetFatalMessage(ptr));
				}

				ns1__HistoryRec detailRec = new ns1__HistoryRec(ret[0]);
				rec.Message = detailRec.Message;
			}
			historyList.add(toBomHistoryLog(dto, rec));
		}
		if (historyList.size() > 0) {
			pollingTransaction.insertBomHistoryLogList(historyList);
		}
	}

	/**
	 * instanceId is the local database id, while BomInstanceId holds the remote instance's own id.
	 */
	BomInstance toBomInstance(long instanceId, ns1__MonitorInstance instance) {
		BomInstance bomInstance = new BomInstance();
		bomInstance.setInstanceId(instanceId);
		bomInstance.setBomInstanceId(instance.Id.toString());
		bomInstance.setBomInstanceName(instance.Name.toString());
		bomInstance.setHost(instance.Host.toString());
		bomInstance.setDomain(instance.Domain.toString());
		bomInstance.setLogonUserId(instance.User.toString());
		bomInstance.setLogonPasswordEncrypted(instance.Password
				.toString());
		bomInstance.setConnectionType(instance.ConType);
		return bomInstance;
	}

	BomMonitor toBomMonitor(BomInstance bomInstance,
			ns1__MonitorItem item) {
		BomMonitor monitor = new BomMonitor();
		monitor.setInstanceId(bomInstance.getInstanceId());
		monitor.setMonitorType(item.Type.toString());
		monitor.setMonitorGroupId(item.ParentId.toString());
		monitor.setMonitorMonitorId(item.Id.toString());
		monitor.setMonitorName(item.Name.toString());
		// A StartTime of 0 leaves the start time unset; otherwise seconds become milliseconds,
		// e.g. 1000 becomes 1,000,000 ms.
		if (item.StartTime != 0) {
			monitor.setMonitorStartedTime(new Date(item.StartTime * 1000L));
		}
		monitor.setMonitorInterval(item.Interval);
		monitor.setMonitorIntervalUnit(item.IntervalUnit
				.toString());
		monitor.setClsid(item.CLSID.toString());
		monitor.setObjectName(item.ObjectName.toString());
		monitor.setValueName(item.ValueName.toString());
		monitor.setOptions(item.Options.toString());
		monitor.setDangerValue(item.CmpValueR.toString());
		monitor.setDangerType(item.CmpMethodR.toString());
		monitor.setWarningValue(item.CmpValueY.toString());
		monitor.setWarningType(item.CmpMethodY.toString());
		monitor.setComment(item.Comments.toString());
		monitor.setIconIndex(item.IconIndex);
		monitor.setEnabled(item.Enabled != 0);
		monitor.setDisplayUnit(item.DisplayUnit.toString());
		monitor.setScale(item.Scale);
		return monitor;
	}

	BomMonitorLog toBomMonitorLog(long instanceId, long bomMonitorId,
			ns1__MonitorItemLogRec rec) {
		BomMonitorLog log = new BomMonitorLog();
		log.setInstanceId(instanceId);
		log.setBomMonitorId(bomMonitorId);
		// RecTime and RunTime are in seconds and become milliseconds; RunDuration is divided by
		// 1000.0, so 2500 becomes 2.5.
		log.setDatetime(new Date(rec.RecTime * 1000L));
		log.setRunDatetime(new Date(rec.RunTime * 1000L));
		log.setDuration(rec.RunDuration / 1000.0);
		log.setResultCode(rec.ResultCode);
		log.setValue(String.valueOf(rec.Value));
		log.setStatus(rec.Status);
		return log;
	}

	BomHistoryLog toBomHistoryLog(InstanceDto dto, ns1__HistoryRec rec) {
		BomHistoryLog log = new BomHistoryLog();
		log.setInstanceId(dto.getInstanceId());
		log.setDatetime(new Date(rec.RecTime * 1000L));
		log.setType(rec.Type);
		log.setCategory(rec.Category.toString());
		log.setSummary(rec.Summary.toString());
		log.setMessage(rec.Message.toString());
		return log;
	}

	/**
	 * Uses the first set disconnect flag, in the order computer, helper, agent, and appends
	 * message; with none set it formats the four counts and ignores message, so execute sets the
	 * counts before its final call.
	 */
	String getOutlineString(InstanceLog instanceLog, String message) {
		String ret = null;
		if (instanceLog.isPollingStatusDisconnectComputer()) {
			ret = BomMessageUtil.getDetail("information.disconnect_computer")
					+ message;
		} else if (instanceLog.isPollingStatusDisconnectHelper()) {
			ret = BomMessageUtil.getDetail("information.disconnect_helper")
					+ message;
		} else if (instanceLog.isPollingStatusDisconnectAgent()) {
			ret = BomMessageUtil.getDetail("information.stopped_agent")
					+ message;
		} else {
			ret = BomMessageUtil.getDetail("information.running_agent",
					instanceLog.getFailureCount(), instanceLog
							.getDangerCount(), instanceLog.getWarningCount(), instanceLog
							.getNormalCount());
		}
		return ret;
	}

	/**
	 * True only if the action is enabled and at least one of its trigger bits is also set in
	 * triggerBitSet; an action with no trigger bits never fires.
	 */
	boolean isExecutableAction(Action action, BitSet triggerBitSet) {
		if (!action.isEnabled()) {
			return false;
		}
		if (action.getExecuteTrigger().nextSetBit(0) == -1) {
			return false;
		}

		boolean ret = false;
		for (int i = action.getExecuteTrigger().nextSetBit(0); i >= 0; i = action
				.getExecuteTrigger().nextSetBit(i + 1)) {
			if (triggerBitSet.get(i)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * Returns the bits that are on in the new log but off in the last one; with no previous log,
	 * every bit now on counts as new. E.g. last {0,2} and current {1,2} give {1}.
	 */
	BitSet getTriggerBitSet(InstanceLog instanceLog,
			InstanceLog lastInstanceLog) {
		BitSet ret = new BitSet();
		ret.clear(0, instanceLog.getStatus().size());
		BitSet lastBitSet = null;
		if (lastInstanceLog == null) {
			lastBitSet = new BitSet();
			lastBitSet.clear(0, instanceLog.getStatus().size());
		} else {
			lastBitSet = lastInstanceLog.getStatus();
		}

		BitSet bitSet = instanceLog.getStatus();

		// length() is the highest set bit plus one, so no bit beyond it can be on in the current
		// status.
		for (int i = 0; i < bitSet.length(); i++) {
			boolean last = lastBitSet.get(i);
			boolean current = bitSet.get(i);
			if (!last && current) {
				ret.set(i, true);
			}
		}

		return ret;
	}

	/**
	 * Adds groupId, then recurses on its parent, until a group is missing or has no parent. The
	 * list runs from the given group up to the top. Passing null starts a new list.
	 */
	List<Long> getAncestorGroupIdList(long groupId, List<Long> ancestorGroupIds) {
		if (ancestorGroupIds == null) {
			ancestorGroupIds = new ArrayList<Long>();
		}
		ancestorGroupIds.add(groupId);

		InstanceGroup instanceGroup = instanceGroupDao.findGroupId(groupId);
		if (instanceGroup != null) {
			if (instanceGroup.getParentGroupId() != null) {
				ancestorGroupIds = getAncestorGroupIdList(instanceGroup
						.getParentGroupId(), ancestorGroupIds);
			}
		}
		return ancestorGroupIds;
	}
}
