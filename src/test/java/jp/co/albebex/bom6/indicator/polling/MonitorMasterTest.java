/*
 * Checks the application's start through the running process. The first test waits for
 * MonitorMasterWorker's worker threads and checks them. It then checks the built-in user, role and
 * root group rows and the start message in the database, and calls initialize again to see that it
 * adds no users. The second test starts its own Scheduler and checks that a forced stop ends the
 * thread within ten seconds.
 */
package jp.co.albebex.bom6.indicator.polling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import jp.co.albebex.bom6.indicator.AppServer;
import jp.co.albebex.bom6.indicator.dao.RoleDao;
import jp.co.albebex.bom6.indicator.dao.SystemLogDao;
import jp.co.albebex.bom6.indicator.dao.UserDao;
import jp.co.albebex.bom6.indicator.dxo.GroupDxo;
import jp.co.albebex.bom6.indicator.entity.SystemLog;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;

import org.junit.Test;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

/** The start: tables and built-ins in a new database, the workers running, the start logged. */
public class MonitorMasterTest {

	@Test
	public void startCreatesDatabaseAndRunsWorkers() throws Exception {
		AppServer.url();
		S2Container container = SingletonS2ContainerFactory.getContainer();
		MonitorMasterWorker master = MonitorMasterWorker.getInstance();
		// Waits up to 50 times 100 ms, 5 seconds, for the schedule and system task threads to
		// exist. If they are still missing, the test goes on and fails on the first null.
		for (int i = 0; i < 50 && (master.scheduleThread == null || master.systemTaskThreads == null); i++) {
			Thread.sleep(100);
		}
		List<Thread> workers = new ArrayList<Thread>();
		workers.add(master.scheduleThread);
		workers.addAll(List.of(master.pollingThreads));
		workers.addAll(List.of(master.actionThreads));
		workers.addAll(List.of(master.systemTaskThreads));
		// One scheduler, five polling, five action and two system task threads: 13 in all, and
		// every one must be alive.
		assertEquals(1 + 5 + 5 + 2, workers.size());
		for (Thread t : workers) {
			assertTrue(t.isAlive());
		}

		UserDao userDao = (UserDao) container.getComponent(UserDao.class);
		assertNotNull(userDao.findUserName("root"));
		assertNotNull(((RoleDao) container.getComponent(RoleDao.class)).findRoleName("administrator"));
		assertNotNull(((GroupDxo) container.getComponent(GroupDxo.class)).findGroupId(BuildInUtil.GROUP_ROOT_ID));
		boolean started = false;
		for (SystemLog log : ((SystemLogDao) container.getComponent(SystemLogDao.class)).selectAll()) {
			// The flag is set if any system log row has exactly this message, so rows written by
			// other tests do not disturb the check.
			started |= log.getMessage().equals("システムを開始しました。");
		}
		assertTrue(started);

		// A start on the same database keeps what is there and adds nothing twice.
		int users = userDao.selectAll().size();
		// The user count is taken just before this call, so only rows added by this second
		// initialize could change it.
		master.initialize();
		assertEquals(users, userDao.selectAll().size());
	}

	@Test
	public void forcedStopEndsSchedulerWithNoInstance() throws Exception {
		AppServer.url();
		Scheduler scheduler = new Scheduler();
		scheduler.start();
		// Waits for its sleep to the minute boundary, then wakes it for a pass with the stop set.
		while (scheduler.getState() != Thread.State.TIMED_WAITING) {
			// There is no timeout here: if the scheduler never enters a timed wait, the test hangs
			// at this loop.
			Thread.sleep(10);
		}
		scheduler.setForceStop(true);
		scheduler.interrupt();
		// Waits up to 10 seconds for the thread to end.
		scheduler.join(10000);
		// Read before setRunning(false), so the assertion reflects the forced stop alone and not
		// that later call.
		boolean alive = scheduler.isAlive();
		scheduler.setRunning(false);
		assertFalse(alive);
	}
}
