/*
 * Walks an instance through insert, update, polling and delete as root on the root group, against
 * a helper agent at localhost port 20060. The edit form is built by edit as name-value pairs, and
 * the view after each commit is checked by assertShown. InstanceDxo from the S2 container reads
 * the stored rows directly. Along the way the test checks the instance-name autocomplete. It also
 * checks that the stored password is given to root but not to a read-only user. Last, the
 * scheduler must poll the updated instance with the stored password, with no disconnect flag set.
 */
package jp.co.albebex.bom6.indicator.web.instance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import jp.co.albebex.bom6.indicator.Browser;
import jp.co.albebex.bom6.indicator.dao.InstanceLogDao;
import jp.co.albebex.bom6.indicator.dao.UserDao;
import jp.co.albebex.bom6.indicator.dto.InstanceDto;
import jp.co.albebex.bom6.indicator.dxo.InstanceDxo;
import jp.co.albebex.bom6.indicator.entity.InstanceLog;
import jp.co.albebex.bom6.indicator.entity.User;
import jp.co.albebex.bom6.indicator.soap.Crypt;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;

import org.junit.Test;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

/**
 * Instances through instanceView, instanceEdit and instanceConfirm against the stand-in's BOM 6.0
 * agent (localhost:20060, INST6, password "bom"), and the polling login with the stored password.
 */
public class InstanceScreensTest {
	private static final String VIEW = "/view/instance/instanceView.html";
	private static final String EDIT = "/view/instance/instanceEdit.html";
	private static final String CONFIRM = "/view/instance/instanceConfirm.html";

	@Test
	public void insertUpdateDeleteAgainstTheAgent() throws Exception {
		Browser b = new Browser();
		b.login("root", "root");
		S2Container container = SingletonS2ContainerFactory.getContainer();
		InstanceDxo instances = (InstanceDxo) container.getComponent(InstanceDxo.class);

		// The autocomplete asks the agent at localhost:20060 with password bom as BOM6_WINDOWS and
		// answers with INST6 as the only name.
		assertEquals("[\"INST6\"]", b.ajax("instance_instanceEditAction", "ajaxInstanceAutoCompleteCandidate", "localhost", "20060", "bom",
				"BOM6_WINDOWS"));
		b.get(VIEW + "?groupId=1");
		b.post(VIEW, "doInsert", "doInsert");
		assertTrue(b.url, b.url.endsWith(EDIT));
		// The agent refuses a wrong password: the edit page stays, with the message.
		b.post(EDIT, edit("scr-inst", "wrong", "false", "5"));
		assertTrue(b.url.endsWith(EDIT));
		assertTrue(b.body, b.body.contains("ヘルパーサービスに接続できません"));
		// The same fields with the right password reach the confirm page.
		b.post(EDIT, edit("scr-inst", "bom", "false", "5"));
		assertTrue(b.url, b.url.endsWith(CONFIRM));
		b.post(CONFIRM, "doCommit", "doCommit");
		assertTrue(b.url, b.url.endsWith(VIEW));
		// The confirm page hands instanceId and edited on to the view, which shows the new instance.
		assertShown(b, "scr-inst");
		long id = instances.findInstanceName(1, "scr-inst").getInstanceId();
		// Root gets the stored password back as plain text.
		assertEquals("bom", b.ajax("instance_instanceEditAction", "ajaxPasswordAutoComplete", String.valueOf(id)));
		// A read-only user, who may not open the edit screen, is not given the stored password.
		User reader = new User();
		reader.setUserName("reader" + System.nanoTime());
		reader.setPasswordEncrypted(Crypt.encrypt("Reader#2026"));
		reader.setRoleId(BuildInUtil.ROLE_READ_ONLY_ID);
		reader.setLastPasswordUpdateDatetime(new Date());
		reader.setCreateDatetime(new Date());
		reader.setUpdateDatetime(new Date());
		((UserDao) container.getComponent(UserDao.class)).insert(reader);
		Browser r = new Browser();
		r.login(reader.getUserName(), "Reader#2026");
		assertTrue(r.url, r.url.endsWith("/view/main.html"));
		// The reader is logged in, having reached the main page, and still gets an empty answer
		// for the same id.
		assertEquals("", r.ajax("instance_instanceEditAction", "ajaxPasswordAutoComplete", String.valueOf(id)));

		b.get(VIEW + "?instanceId=" + id);
		b.post(VIEW, "doUpdate", "doUpdate");
		// Renames the instance with pollingExtend true and interval 1; the stored interval then
		// reads back as 60.
		b.post(EDIT, edit("scr-inst2", "bom", "true", "1"));
		b.post(CONFIRM, "doCommit", "doCommit");
		assertShown(b, "scr-inst2");
		InstanceDto updated = instances.findInstance(id);
		assertEquals("scr-inst2", updated.getDisplayName());
		assertEquals(60, updated.getPollingInterval());

		// Polled with the stored password. The scheduler's first pass waits for a minute boundary.
		InstanceLogDao logs = (InstanceLogDao) container.getComponent(InstanceLogDao.class);
		InstanceLog log = null;
		// Checks for the last log every 500 ms for up to 130 seconds, long enough to wait for the
		// minute boundary and the poll after it.
		for (long end = System.currentTimeMillis() + 130000; log == null && System.currentTimeMillis() < end; Thread.sleep(500)) {
			log = logs.findLastLog(id);
		}
		assertNotNull(log);
		// Neither disconnect flag is set on the log, so the poll reached both the computer and the
		// helper with the stored password.
		assertFalse(log.isPollingStatusDisconnectHelper());
		assertFalse(log.isPollingStatusDisconnectComputer());

		b.get(VIEW + "?instanceId=" + id);
		b.post(VIEW, "doDelete", "doDelete");
		// Delete also passes through the confirm page; the row is gone only after the commit.
		assertTrue(b.url.endsWith(CONFIRM));
		b.post(CONFIRM, "doCommit", "doCommit");
		assertNull(instances.findInstance(id));
	}

	/**
	 * The view counts as showing the instance only when the display name is shown, update is not
	 * disabled and the edited box is checked.
	 */
	private static void assertShown(Browser b, String displayName) {
		assertTrue(b.body, b.body.contains("id=\"displayName\">" + displayName + "<") && b.body.contains("id=\"doUpdateDisabled\">false<")
				&& b.body.contains("name=\"edited\" value=\"true\" checked"));
	}

	/**
	 * Only name, password, pollingExtend and interval vary; the remaining fields target INST6 on
	 * localhost:20060 under /root, and doConfirm is appended as the button.
	 */
	private static String[] edit(String name, String password, String extend, String interval) {
		return new String[] { "groupPath", "/root", "displayName", name, "targetComputer", "localhost", "helperPort", "20060", "instanceType",
				"BOM6_WINDOWS", "instanceName", "INST6", "password", password, "pollingExtend", extend, "pollingEnable", "true",
				"pollingInterval", interval, "doConfirm", "doConfirm" };
	}
}
