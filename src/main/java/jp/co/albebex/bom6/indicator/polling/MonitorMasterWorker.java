/*
 * Supervises the background workers. run creates one Scheduler, fixed-size arrays of
 * PollingWorker, ActionWorker and SystemTaskWorker, and one RecvWorker, and starts them all. About
 * once per INTERVAL it then checks each worker and replaces any whose isRunning is false with a
 * new worker in the same slot. The loop ends when forceStop or setRunning(false) clears the flag,
 * or when finish clears the shared instance; finishThreads then clears every worker's flag and
 * joins them. initialize is separate from run and prepares the database by creating missing tables
 * and built-in role, user and group rows.
 */
package jp.co.albebex.bom6.indicator.polling;

import java.util.Date;

import jp.co.albebex.bom6.indicator.dao.InstanceGroupDao;
import jp.co.albebex.bom6.indicator.dao.RoleDao;
import jp.co.albebex.bom6.indicator.dao.UserDao;
import jp.co.albebex.bom6.indicator.dxo.GroupDxo;
import jp.co.albebex.bom6.indicator.dxo.TableCreaterDxo;
import jp.co.albebex.bom6.indicator.dxo.UserDxo;
import jp.co.albebex.bom6.indicator.entity.Role;
import jp.co.albebex.bom6.indicator.entity.User;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;
import jp.co.albebex.bom6.indicator.util.PollingSettingUtil;

import org.apache.log4j.Logger;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

/**
 * Supervisor thread that starts the scheduler, polling, action, system task and mail receive
 * threads, then checks them about every INTERVAL ms and replaces any that have stopped.
 */
public class MonitorMasterWorker extends Thread {
	/**
	 * Target length in milliseconds of one supervision pass; run sleeps away whatever part of it a
	 * pass did not use.
	 */
	public static final long INTERVAL = 1000;

	/**
	 * Single shared object built by getInstance; isRunning also reads it, so clearing it in finish
	 * makes a running loop stop.
	 */
	private static MonitorMasterWorker instance = null;

	/**
	 * Loop flag; volatile because forceStop and setRunning may be called from other threads while
	 * run reads it.
	 */
	private volatile boolean running = false;

	/**
	 * Static lock, so concurrent calls to initialize set up the database one at a time.
	 */
	private static Object synroot = new Object();

	/**
	 * Current worker objects, null until createThreads runs; run swaps in new objects when a
	 * worker stops, so these always hold the latest worker for each slot.
	 */
	Scheduler scheduleThread = null;

	PollingWorker[] pollingThreads = null;

	ActionWorker[] actionThreads = null;

	SystemTaskWorker[] systemTaskThreads = null;

	RecvWorker recvThread = null;

	/**
	 * Constructor
	 */
	private MonitorMasterWorker() {
		instance = null;
		running = false;
	}

	/**
	 * Getting instance
	 */
	public static MonitorMasterWorker getInstance() {
		// Builds the object on first use under the class lock and names the thread; later calls
		// return the same object until finish clears it.
		if (instance == null) {
			synchronized (MonitorMasterWorker.class) {
				if (instance == null) {
					instance = new MonitorMasterWorker();
					instance.setName("BOM Monitor Master");
				}
			}
		}
		return instance;
	}

	/**
	 * initialize database
	 */
	public void initialize() {
		// Tables are created before the built-in rows because those inserts need the tables.
		synchronized (synroot) {
			S2Container s2container = SingletonS2ContainerFactory.getContainer();
			createTable(s2container);
			createBuildInData(s2container);
		}
	}

	/**
	 * release the instance
	 */
	public void finish() {
		// Once this is cleared, isRunning returns false, so a running loop exits and stops its
		// workers; the next getInstance builds a fresh object.
		instance = null;
	}

	/**
	 * Thread run.
	 */
	public void run() {
		long elapsed;
		Date start;

		setRunning(true);

		createThreads();

		startThreads();

		while (isRunning()) {
			try {
				start = new Date();

				// A stopped worker is replaced: its flag is cleared, then a new object is created
				// and started, because a Thread cannot be started a second time.
				if (!scheduleThread.isRunning()) {
					scheduleThread.setRunning(false);
					scheduleThread = new Scheduler();
					scheduleThread.start();
				}

				for (int i = 0; i < pollingThreads.length; i++) {
					if (!pollingThreads[i].isRunning()) {
						pollingThreads[i].setRunning(false);
						// The replacement gets the slot's index, matching what createThreads
						// passed.
						pollingThreads[i] = new PollingWorker(i);
						pollingThreads[i].start();
					}
				}

				for (int i = 0; i < actionThreads.length; i++) {
					if (!actionThreads[i].isRunning()) {
						actionThreads[i].setRunning(false);
						actionThreads[i] = new ActionWorker(i);
						actionThreads[i].start();
					}
				}

				for (int i = 0; i < systemTaskThreads.length; i++) {
					if (!systemTaskThreads[i].isRunning()) {
						systemTaskThreads[i].setRunning(false);
						systemTaskThreads[i] = new SystemTaskWorker(i);
						systemTaskThreads[i].start();
					}
				}

				if (!recvThread.isRunning()) {
					recvThread.setRunning(false);
					recvThread = new RecvWorker(0);
					recvThread.start();
				}

				// Sleeps only for what remains of INTERVAL: a pass that took 300 ms sleeps 700 ms,
				// and one that took 1200 ms does not sleep.
				if (isRunning()) {
					Date now = new Date();
					elapsed = now.getTime() - start.getTime();
					if (elapsed < INTERVAL) {
						Thread.sleep(INTERVAL - elapsed);
					}
				} else {
					break;
				}
			} catch (Exception e) {
				// Any exception, including an interrupt during the sleep, is logged and the loop
				// continues, so supervision ends only through isRunning.
				Logger.getLogger(getClass()).fatal(e, e);
			}
		}
		// Reached once isRunning turns false; workers are told to stop and are joined before this
		// thread reports itself as not running.
		finishThreads();
		setRunning(false);
	}

	/**
	 * this instance is running or not.
	 */
	public boolean isRunning() {
		// True only while the flag is set, the shared instance exists and this thread is alive, so
		// it is false before start and after finish.
		return (running && instance != null && instance.isAlive());
	}

	/**
	 * set this instance is running flag.
	 *
	 * @param running
	 */
	public void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * force stop. sets the force stop flag of all sub threads.
	 */
	public void forceStop() {
		// Needs the worker fields that run creates; before that they are null.
		scheduleThread.setForceStop(true);
		for (PollingWorker t : pollingThreads) {
			t.setForceStop(true);
		}
		for (ActionWorker t : actionThreads) {
			t.setForceStop(true);
		}
		for (SystemTaskWorker t : systemTaskThreads) {
			t.setForceStop(true);
		}
		recvThread.setForceStop(true);

		// Clearing the flag also ends the loop in run, which then stops and joins the workers.
		running = false;
	}

	/**
	 * create tables if they do not exist
	 *
	 * @param s2container
	 */
	void createTable(S2Container s2container) {
		TableCreaterDxo tc = (TableCreaterDxo) s2container
				.getComponent(TableCreaterDxo.class);

		// exists returns 0 for a missing table; each table is checked and created on its own, and
		// existing tables are left unchanged.
		if (tc.exists("action") == 0) {
			tc.createAction();
		}
		if (tc.exists("action_log") == 0) {
			tc.createActionLog();
		}
		if (tc.exists("bom_history_log") == 0) {
			tc.createBomHistoryLog();
		}
		if (tc.exists("bom_instance") == 0) {
			tc.createBomInstance();
		}
		if (tc.exists("bom_monitor") == 0) {
			tc.createBomMonitor();
		}
		if (tc.exists("bom_monitor_log") == 0) {
			tc.createBomMonitorLog();
		}
		if (tc.exists("instance") == 0) {
			tc.createInstance();
		}
		if (tc.exists("instance_group") == 0) {
			tc.createInstanceGroup();
		}
		if (tc.exists("instance_log") == 0) {
			tc.createInstanceLog();
		}
		if (tc.exists("instance_log_bom_monitor_log_map") == 0) {
			tc.createInstanceLogBomMonitorLogMap();
		}
		if (tc.exists("polling") == 0) {
			tc.createPolling();
		}
		if (tc.exists("role") == 0) {
			tc.createRole();
		}
		if (tc.exists("setting") == 0) {
			tc.createSetting();
		}
		if (tc.exists("user") == 0) {
			tc.createUser();
		}
		if (tc.exists("system_log") == 0) {
			tc.createSystemLog();
		}
		if (tc.exists("failed_login_log") == 0) {
			tc.createFailedLoginLog();
		}
		if (tc.exists("mail_setting") == 0) {
			tc.createMailSetting();
		}
		if (tc.exists("bom_recv_log") == 0) {
			tc.createBomRecvLog();
		}
		if (tc.exists("indicator_db_ver") == 0) {
			tc.createIndicatorDbVer();
		}
	}

	/**
	 * create table records for built-in role, user and group.
	 *
	 * @param s2container
	 */
	void createBuildInData(S2Container s2container) {
		UserDxo userInitializerDxo = (UserDxo) s2container
				.getComponent(UserDxo.class);
		RoleDao roleDao = (RoleDao) s2container.getComponent(RoleDao.class);
		UserDao userDao = (UserDao) s2container.getComponent(UserDao.class);
		GroupDxo groupDxo = (GroupDxo) s2container
				.getComponent(GroupDxo.class);
		InstanceGroupDao instanceGroupDao = (InstanceGroupDao) s2container
				.getComponent(InstanceGroupDao.class);

		Role systemRole = null;
		User systemUser = null;

		systemRole = roleDao.findRoleName("system");
		Role administratorRole = roleDao.findRoleName("administrator");
		// Built-in roles are inserted only when neither the system nor the administrator role
		// exists; if just one of them exists, nothing is inserted.
		if (systemRole == null && administratorRole == null) {
			userInitializerDxo.insertBuildInRole();
		}

		systemUser = userDao.findUserName("system");
		User rootUser = userDao.findUserName("root");
		// Same rule for users: they are inserted only when both system and root are missing.
		if (systemUser == null && rootUser == null) {
			userInitializerDxo.insertBuildInUser();
		}

		// The built-in group is recognised by BuildInUtil.GROUP_ROOT_ID.
		if (instanceGroupDao.findGroupId(BuildInUtil.GROUP_ROOT_ID) == null) {
			groupDxo.insertBuildInGroup();
		}
	}

	/**
	 * create thread collection
	 */
	private void createThreads() {
		scheduleThread = new Scheduler();

		// Array sizes come from PollingSettingUtil, and each worker receives its array index.
		pollingThreads = new PollingWorker[PollingSettingUtil.NUMBER_OF_POLLING_THREAD];
		for (int i = 0; i < pollingThreads.length; i++) {
			pollingThreads[i] = new PollingWorker(i);
		}

		actionThreads = new ActionWorker[PollingSettingUtil.NUMBER_OF_ACTION_THREAD];
		for (int i = 0; i < actionThreads.length; i++) {
			actionThreads[i] = new ActionWorker(i);
		}

		systemTaskThreads = new SystemTaskWorker[PollingSettingUtil.NUMBER_OF_SYSTEM_TASK_THREAD];
		for (int i = 0; i < systemTaskThreads.length; i++) {
			systemTaskThreads[i] = new SystemTaskWorker(i);
		}

		// There is a single receive worker, always with index 0.
		recvThread = new RecvWorker(0);

		Logger.getLogger(getClass()).debug(
				pollingThreads.length + " polling thread are created.");
		Logger.getLogger(getClass()).debug(
				actionThreads.length + " action thread are created.");
		Logger.getLogger(getClass()).debug(
				systemTaskThreads.length
						+ " system task thread are created.");
	}

	/**
	 * start sub threads.
	 */
	public void startThreads() {
		// Started in this order: system task, action, polling, mail receive, then the scheduler last.
		for (SystemTaskWorker t : systemTaskThreads) {
			// Each Thread can be started only once, so this must run only on freshly created
			// workers, as run does right after createThreads.
			t.start();
		}
		for (ActionWorker t : actionThreads) {
			t.start();
		}
		for (PollingWorker t : pollingThreads) {
			t.start();
		}
		recvThread.start();
		scheduleThread.start();
	}

	/**
	 * finish sub threads.
	 */
	public void finishThreads() {
		// All flags are cleared before any join, so the workers wind down in parallel instead of
		// one after another.
		scheduleThread.setRunning(false);
		for (PollingWorker t : pollingThreads) {
			t.setRunning(false);
		}
		for (ActionWorker t : actionThreads) {
			t.setRunning(false);
		}
		for (SystemTaskWorker t : systemTaskThreads) {
			t.setRunning(false);
		}
		recvThread.setRunning(false);

		try {
			scheduleThread.join();
		} catch (InterruptedException e) {
			Logger.getLogger(getClass()).fatal(e, e);
		}
		// An interrupt while joining one group skips the rest of that group, but the following
		// groups are still joined.
		try {
			for (PollingWorker t : pollingThreads) {
				t.join();
			}
		} catch (InterruptedException e) {
			Logger.getLogger(getClass()).fatal(e, e);
		}
		try {
			for (ActionWorker t : actionThreads) {
				t.join();
			}
		} catch (InterruptedException e) {
			Logger.getLogger(getClass()).fatal(e, e);
		}
		try {
			for (SystemTaskWorker t : systemTaskThreads) {
				t.join();
			}
		} catch (InterruptedException e) {
			Logger.getLogger(getClass()).fatal(e, e);
		}
		try {
			recvThread.join();
		} catch (InterruptedException e) {
			Logger.getLogger(getClass()).fatal(e, e);
		}
	}

}
