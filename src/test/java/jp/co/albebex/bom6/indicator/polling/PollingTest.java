package jp.co.albebex.bom6.indicator.polling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.mail.internet.MimeMessage;

import jp.co.albebex.bom6.indicator.AppServer;
import jp.co.albebex.bom6.indicator.dao.ActionDao;
import jp.co.albebex.bom6.indicator.dao.ActionLogDao;
import jp.co.albebex.bom6.indicator.dao.BomHistoryLogDao;
import jp.co.albebex.bom6.indicator.dao.BomInstanceDao;
import jp.co.albebex.bom6.indicator.dao.BomMonitorDao;
import jp.co.albebex.bom6.indicator.dao.BomMonitorLogDao;
import jp.co.albebex.bom6.indicator.dao.FailedLoginLogDao;
import jp.co.albebex.bom6.indicator.dao.InstanceDao;
import jp.co.albebex.bom6.indicator.dao.InstanceGroupDao;
import jp.co.albebex.bom6.indicator.dao.InstanceLogDao;
import jp.co.albebex.bom6.indicator.dao.PollingDao;
import jp.co.albebex.bom6.indicator.dao.SystemLogDao;
import jp.co.albebex.bom6.indicator.dto.SystemTaskDto;
import jp.co.albebex.bom6.indicator.entity.Action;
import jp.co.albebex.bom6.indicator.entity.ActionLog;
import jp.co.albebex.bom6.indicator.entity.BomHistoryLog;
import jp.co.albebex.bom6.indicator.entity.BomMonitor;
import jp.co.albebex.bom6.indicator.entity.FailedLoginLog;
import jp.co.albebex.bom6.indicator.entity.Instance;
import jp.co.albebex.bom6.indicator.entity.InstanceGroup;
import jp.co.albebex.bom6.indicator.entity.InstanceLog;
import jp.co.albebex.bom6.indicator.entity.Polling;
import jp.co.albebex.bom6.indicator.entity.SystemLog;
import jp.co.albebex.bom6.indicator.soap.Crypt;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;
import jp.co.albebex.bom6.indicator.util.MailActionParameterUtil;
import jp.co.albebex.bom6.indicator.util.PollingSettingUtil;
import jp.co.albebex.bom6.indicator.util.SettingTaskKindUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * Polling end to end: the running app polls instances of an agent of the native stand-in's data
 * file by itself, runs the group's actions when a status rises, and runs the system tasks.
 * The first poll waits for the Scheduler's first pass, at the minute boundary after the start.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PollingTest {
	/**
	 * Suffix made from the current milliseconds modulo one million, 0 to 999999, so names and
	 * passwords differ from those of earlier runs on the same database; a time ending in 123456
	 * gives "123456". It stays below one million, so Integer.parseInt in f_ always succeeds.
	 */
	private static final String RUN = Long.toString(System.currentTimeMillis() % 1000000);
	/**
	 * The same port goes into the agent block and into each instance's helper service port, so the
	 * instances point at this agent.
	 */
	private static final int PORT = 20979;
	private static final long OLD_HISTORY = 946684800L; // 2000-01-01
	/**
	 * Seconds since the epoch, one hour before the class loads. The log deletion in d_ keeps this
	 * record and removes the OLD_HISTORY one.
	 */
	private static final long NEW_HISTORY = System.currentTimeMillis() / 1000 - 3600;

	private static S2Container container;
	private static GreenMail greenMail;
	private static ServerSocket silent;
	/**
	 * Set in startPolling and read by every test. group and the instances are the rows reloaded
	 * from the database, so they carry their stored ids.
	 */
	private static InstanceGroup group;
	private static Instance good;
	private static Instance wrongPassword;

	@BeforeClass
	public static void startPolling() throws Exception {
		AppServer.url();
		container = SingletonS2ContainerFactory.getContainer();
		// A local SMTP server on a free port; it receives the message of the "mail" action for b_.
		greenMail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		greenMail.start();
		// Detail history (fnSoapGetHistory per record) is off by default; on for this class only.
		PollingSettingUtil.COLLECT_DETAIL_HISTORY_LOG = true;
		// M1 starts at status 0 and M2 at status 1, which the first poll counts as one normal and
		// one warning item, as a_ checks.
		agent(0);

		group = new InstanceGroup();
		group.setParentGroupId(BuildInUtil.GROUP_ROOT_ID);
		// The name holds a backslash and a dollar sign, and b_ expects both to come back literally
		// in the mail body after $(TargetGroup) is replaced.
		group.setGroupName("polling-\\$" + RUN);
		group.setGroupPollingEnabled(true);
		// b_ does not wait for this interval; it makes the instance due through pollNow instead.
		group.setGroupPollingInterval(3600);
		dao(InstanceGroupDao.class).insert(group);
		// Reloaded by name under the root group to get the stored row with its id.
		group = dao(InstanceGroupDao.class).findGroupName(group.getGroupName(), BuildInUtil.GROUP_ROOT_ID);

		// A server that takes the connection and never answers; the action's timeout ends the send.
		silent = new ServerSocket(0);
		// With 2000, the send to the silent socket ends early enough for the 80 second wait below,
		// and c_ then expects a logged duration of at least 2.
		PollingSettingUtil.ACTION_TIMEOUT = 2000;
		// Two mail actions must not run at once: MailAction redirects the process-wide System.out.
		action("mail", false, "MAIL", null, mailParams(greenMail.getSmtp().getPort()));
		// The command echoes a template, and b_ expects the display name to be substituted:
		// "polled good" plus RUN, followed by a newline.
		action("command", false, "CUSTOM", "echo", "polled $(InstanceDisplayName)");
		// The only action for helper disconnect, which the failed login of wrongPassword triggers.
		// It mails the silent socket, so it ends only through the timeout.
		action("mail-down", true, "MAIL", null, mailParams(silent.getLocalPort()));

		// good uses the agent's password, "pw" plus RUN; the password of wrongPassword differs, so
		// its login fails.
		good = instance("good", "pw" + RUN);
		wrongPassword = instance("wrong", "not-pw" + RUN);
		// Up to 80 seconds, because the first poll waits for the Scheduler's first pass; it also
		// waits for the mail-down log, so c_ finds it.
		waitFor(80000, () -> lastLog(good) != null && lastLog(wrongPassword) != null && logOf("mail-down") != null);
	}

	@AfterClass
	public static void stop() throws Exception {
		// Static settings persist in the JVM, so both are put back for later test classes, with
		// ACTION_TIMEOUT returning to 600000.
		PollingSettingUtil.COLLECT_DETAIL_HISTORY_LOG = false;
		PollingSettingUtil.ACTION_TIMEOUT = 600000;
		silent.close();
		// Stores the group again with polling disabled.
		group.setGroupPollingEnabled(false);
		dao(InstanceGroupDao.class).update(group);
		greenMail.stop();
	}

	@Test
	public void a_pollFillsTablesFromAgent() throws Exception {
		// The lowest log id is the first poll's log, so polls made later do not affect this check.
		InstanceLog log = dao(InstanceLogDao.class).findInstanceId(good.getInstanceId()).stream()
				.min(Comparator.comparing(InstanceLog::getInstanceLogId)).get();
		// agent(0) gave M1 status 0 and M2 status 1, which gives one normal and one warning item,
		// and no failure or danger.
		assertEquals(List.of(0, 0, 1, 1), List.of(log.getFailureCount(), log.getDangerCount(), log.getWarningCount(), log.getNormalCount()));
		assertFalse(log.isPollingStatusDisconnectHelper() || log.isPollingStatusDisconnectAgent());

		// The stored BOM instance id is the agent's instance name, "P" plus RUN.
		assertEquals("P" + RUN, dao(BomInstanceDao.class).findInstanceId(good.getInstanceId()).getBomInstanceId());
		List<BomMonitor> monitors = dao(BomMonitorDao.class).findInstanceId(good.getInstanceId());
		// Two monitors, for items M1 and M2 of the agent's group G1, and each must already have at
		// least one monitor log row.
		assertEquals(2, monitors.size());
		for (BomMonitor monitor : monitors) {
			assertFalse(dao(BomMonitorLogDao.class).findBomMonitorId(monitor.getBomMonitorId()).isEmpty());
		}
		List<BomHistoryLog> history = dao(BomHistoryLogDao.class).findInstanceId(good.getInstanceId());
		// Sorted by time, the OLD_HISTORY record comes first and the NEW_HISTORY record last; both
		// are stored because startPolling turned detail history collection on.
		history.sort(Comparator.comparing(BomHistoryLog::getDatetime));
		assertEquals("old " + RUN, history.get(0).getMessage());
		assertEquals("new " + RUN, history.get(history.size() - 1).getMessage());

		Polling polling = dao(PollingDao.class).findInstanceId(good.getInstanceId());
		// After a finished poll, the next poll time lies after the last one, and the
		// during-execute flag is cleared.
		assertTrue(polling.getNextPollingDatetime().after(polling.getLastPollingDatetime()));
		assertFalse(polling.getDuringExecute());
	}

	@Test
	public void b_statusRiseRunsGroupActions() throws Exception {
		// Rewrites the agent block with M1 at status 4; this rise to failure triggers the group's
		// failure actions on the next poll.
		agent(4);
		pollNow(good);
		// Exactly one mail is expected, because mail-down sends to the silent socket and not to
		// GreenMail.
		waitFor(20000, () -> greenMail.getReceivedMessages().length == 1 && logOf("mail") != null && logOf("command") != null);

		MimeMessage mail = greenMail.getReceivedMessages()[0];
		// The subject template "$(InstanceDisplayName) $(Status)" gives the display name, a space
		// and the status text; the status text itself is not checked.
		assertTrue(mail.getSubject(), mail.getSubject().startsWith("good" + RUN + " "));
		// The body template "$(TargetGroup) $(ActionName)" gives the group path under /root and
		// then the action name, e.g. "/root/polling-\$123456 mail123456" for RUN 123456.
		assertEquals("/root/" + group.getGroupName() + " mail" + RUN, mail.getContent());
		ActionLog sent = logOf("mail");
		assertEquals(0, sent.getResultCode());
		assertTrue(sent.isStatusFailure());
		ActionLog command = logOf("command");
		assertEquals(0, command.getResultCode());
		assertTrue(command.getOutput(), command.getOutput().startsWith("polled good" + RUN + "\n"));
		// M1's status 4 now counts as one failure in the newest instance log.
		assertEquals(1, lastLog(good).getFailureCount());
	}

	@Test
	public void c_wrongAgentPasswordGivesHelperDisconnect() throws Exception {
		InstanceLog log = lastLog(wrongPassword);
		// The login fails, and the ping of the host (loopback) answers: the helper is not reachable.
		assertTrue(log.isPollingStatusDisconnectHelper());
		assertFalse(log.isPollingStatusDisconnectComputer());
		assertTrue(log.getOutlineString(), log.getOutlineString().startsWith("ヘルパーサービスに接続できません。"));

		// Its action, a mail to a server that never answers, is logged as an error after the timeout.
		ActionLog refused = logOf("mail-down");
		// mail-down ran on the rise to helper disconnect, and the 2000 ACTION_TIMEOUT cut its
		// send: result code 1 and a logged duration of at least 2.
		assertTrue(refused.isStatusHelperDisconnect());
		assertEquals(1, refused.getResultCode());
		assertTrue(refused.getDuration() >= 2);
	}

	@Test
	public void d_logDeletionRemovesOnlyRowsOlderThanRetention() throws Exception {
		// Waits for the deletion's end message, which starts with the given text.
		runSystemTask(SettingTaskKindUtil.LOG_DELETE, "保存期間を過ぎたログを ");
		List<BomHistoryLog> history = dao(BomHistoryLogDao.class).findInstanceId(good.getInstanceId());
		// Of the two history records, only the NEW_HISTORY one, an hour old, remains; the
		// OLD_HISTORY one has been removed.
		assertEquals(1, history.size());
		assertEquals("new " + RUN, history.get(0).getMessage());
	}

	@Test
	public void e_licenceCheckFindsNoInstanceBound() throws Exception {
		// since is the second in which the task was queued, so only messages written during this
		// run count.
		long since = runSystemTask(SettingTaskKindUtil.LICENSE_CHECK, "ライセンスキーのチェックが完了しました。");
		for (Instance instance : List.of(good, wrongPassword)) {
			// Each instance's message ends with its group path and display name, e.g.
			// "/polling-\$123456/good123456" followed by the fixed text. Exactly one such message
			// per instance must have been logged since the task was queued.
			String message = "/" + group.getGroupName() + "/" + instance.getDisplayName() + "」はライセンス認証が行われていません。";
			assertEquals(1, dao(SystemLogDao.class).selectAll().stream()
					.filter(l -> l.getDatetime().getTime() >= since && l.getMessage().endsWith(message)).count());
		}
	}

	@Test
	public void f_failedLoginLogDeletions() throws Exception {
		String ip = "192.0.2." + (Integer.parseInt(RUN) % 250);
		// One row two days old and one at the current time.
		failedLogin(ip, new Date(System.currentTimeMillis() - 86400000L * 2));
		failedLogin(ip, new Date());
		// Reads only the login times of this address, so rows from other tests do not count.
		Callable<List<Date>> rows = () -> dao(FailedLoginLogDao.class).selectAll().stream()
				.filter(l -> ip.equals(l.getIpAddr())).map(FailedLoginLog::getLoginDatetime).toList();
		// At the start: the rows before today 00:00.
		SystemTaskQueue.getInstance().offer(new SystemTaskDto(SettingTaskKindUtil.FAILED_LOGIN_LOG_DELETE_START));
		// The start-time deletion leaves only the current row; the next line checks that the
		// remaining row is newer than 24 hours ago.
		waitFor(5000, () -> rows.call().size() == 1);
		assertTrue(rows.call().get(0).after(new Date(System.currentTimeMillis() - 86400000L)));
		// Daily at 00:00: every row.
		SystemTaskQueue.getInstance().offer(new SystemTaskDto(SettingTaskKindUtil.FAILED_LOGIN_LOG_DELETE));
		waitFor(5000, () -> rows.call().isEmpty());
	}

	/** The agent of this class: two monitors, the first with the given status, two history records. */
	private static void agent(int status) throws Exception {
		// The block is stored under this class's name, so each call replaces the previous block
		// instead of adding one. Its lines give the agent's address and port, the instance name,
		// the password, two history records, and group G1 with items M1 and M2, where M1 takes the
		// given status.
		AppServer.agents(PollingTest.class.getName(), "agent 127.0.0.1 " + PORT + "\ninstance = P" + RUN + "\npassword = pw" + RUN
				+ "\nhistory " + OLD_HISTORY + "\nmessage = old " + RUN + "\nhistory " + NEW_HISTORY + "\nmessage = new " + RUN
				+ "\ngroup G1\nitem M1\ntype = CPU\nvalue = 97\nstatus = " + status + "\nitem M2\ntype = Disk\nvalue = 85\nstatus = 1\n");
	}

	/**
	 * Inserts an instance on the agent and returns the stored row, found by display name among the
	 * group's children, so it carries its id; the password is stored through Crypt.encrypt.
	 */
	private static Instance instance(String name, String password) {
		Instance instance = new Instance();
		instance.setGroupId(group.getGroupId());
		instance.setDisplayName(name + RUN);
		instance.setComputerName("127.0.0.1");
		instance.setHelperServicePort(PORT);
		instance.setBomUser("SpecialClass");
		instance.setBomPasswordEncrypted(Crypt.encrypt(password));
		instance.setInstanceKind("BOM7_WINDOWS");
		instance.setInstanceName("P" + RUN);
		dao(InstanceDao.class).insert(instance);
		return dao(InstanceDao.class).findChildInstanceList(group.getGroupId()).stream()
				.filter(i -> i.getDisplayName().equals(instance.getDisplayName())).findFirst().get();
	}

	/** An enabled action of the group, run on a rise to failure or to helper disconnect. */
	private static void action(String name, boolean onHelperDisconnect, String kind, String command, String params) {
		// Exactly one of the two conditions is set: failure when onHelperDisconnect is false,
		// helper disconnect when it is true.
		Action action = new Action();
		action.setActionName(name + RUN);
		action.setGroupId(group.getGroupId());
		action.setEnabled(true);
		action.setConditionFailure(!onHelperDisconnect);
		action.setConditionHelperDisconnect(onHelperDisconnect);
		action.setActionKind(kind);
		action.setActionCommand(command);
		action.setActionParams(params);
		dao(ActionDao.class).insert(action);
	}

	private static String mailParams(int port) {
		MailActionParameterUtil mail = new MailActionParameterUtil();
		mail.setMailHost("127.0.0.1");
		mail.setSmtpPort(Integer.toString(port));
		mail.setFromAddress("indicator@localhost");
		mail.setToAddress("admin@localhost");
		mail.setSubject("$(InstanceDisplayName) $(Status)");
		mail.setMessage("$(TargetGroup) $(ActionName)");
		return mail.getJson();
	}

	private static void failedLogin(String ip, Date date) {
		FailedLoginLog log = new FailedLoginLog();
		log.setIpAddr(ip);
		log.setLoginDatetime(date);
		dao(FailedLoginLogDao.class).insert(log);
	}

	/** Makes the instance due now, as "poll now" does; the Scheduler queues it on its next pass. */
	private static void pollNow(Instance instance) {
		// The instance must already have a polling row, which the app keeps for it.
		Polling polling = dao(PollingDao.class).findInstanceId(instance.getInstanceId());
		polling.setNextPollingDatetime(new Date());
		dao(PollingDao.class).update(polling);
	}

	/** Queues a system task as the Scheduler does at its hour; returns once it logged its end. */
	private static long runSystemTask(SettingTaskKindUtil kind, String endMessage) throws Exception {
		// Milliseconds rounded down to the whole second, e.g. 1700000123456 becomes 1700000123000,
		// so a log row stamped in the same second still counts if its stored time has no
		// milliseconds.
		long since = System.currentTimeMillis() / 1000 * 1000;
		SystemTaskQueue.getInstance().offer(new SystemTaskDto(kind));
		waitFor(10000, () -> dao(SystemLogDao.class).selectAll().stream()
				.anyMatch(l -> l.getDatetime().getTime() >= since && l.getMessage().startsWith(endMessage)));
		return since;
	}

	private static InstanceLog lastLog(Instance instance) {
		return dao(InstanceLogDao.class).findLastLog(instance.getInstanceId());
	}

	private static ActionLog logOf(String action) {
		// Looks up the action by its name plus RUN and takes the first match, then returns the
		// first of its log rows, or null while it has none; get(0) throws if no action has that
		// name.
		List<ActionLog> logs = dao(ActionLogDao.class).findActionsLog(dao(ActionDao.class).findActionName(action + RUN).get(0).getActionId());
		return logs.isEmpty() ? null : logs.get(0);
	}

	private static <T> T dao(Class<T> type) {
		// Fetches the component from the application's S2 container, cast to the requested type.
		return type.cast(container.getComponent(type));
	}

	/**
	 * Checks the condition every 200 ms and fails the test with "waited N ms" once the deadline
	 * has passed; an exception from the condition ends the wait at once.
	 */
	private static void waitFor(long millis, Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			assertTrue("waited " + millis + " ms", System.currentTimeMillis() < deadline);
			Thread.sleep(200);
		}
	}
}
