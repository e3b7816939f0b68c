/*
 * Seeds a history log, a custom action with an action log, and a POP3 mail setting with one
 * receive log, all tied to one new group and its instance. It then logs in as root and calls the
 * group and instance ajax actions for each log kind with filter conditions. Each call is checked
 * for the one matching row and the display values the screens show. The group lists include the
 * instance's rows because the instance belongs to the group.
 */
package jp.co.albebex.bom6.indicator.web;

import static jp.co.albebex.bom6.indicator.web.AjaxRows.dao;
import static jp.co.albebex.bom6.indicator.web.AjaxRows.group;
import static jp.co.albebex.bom6.indicator.web.AjaxRows.instance;
import static jp.co.albebex.bom6.indicator.web.AjaxRows.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.albebex.bom6.indicator.Browser;
import jp.co.albebex.bom6.indicator.dao.ActionDao;
import jp.co.albebex.bom6.indicator.dao.ActionLogDao;
import jp.co.albebex.bom6.indicator.dao.BomHistoryLogDao;
import jp.co.albebex.bom6.indicator.dao.BomRecvLogDao;
import jp.co.albebex.bom6.indicator.dao.MailSettingDao;
import jp.co.albebex.bom6.indicator.entity.Action;
import jp.co.albebex.bom6.indicator.entity.ActionLog;
import jp.co.albebex.bom6.indicator.entity.BomHistoryLog;
import jp.co.albebex.bom6.indicator.entity.BomRecvLog;
import jp.co.albebex.bom6.indicator.entity.MailSetting;

import org.junit.Test;

/** History, action and receive logs of a group and an instance, and the group's action settings. */
public class LogListsTest {

	@Test
	public void logsOfGroupAndInstanceAreListed() throws Exception {
		Browser b = new Browser();
		// Parent id 1 is passed as in the other screen tests.
		long g = group("logsG", 1);
		long i = instance(g, "logsI");
		BomHistoryLog h = new BomHistoryLog();
		h.setInstanceId(i);
		h.setDatetime(new Date());
		// Type 2 is what filterTypeList [2] matches and what comes back as logType.
		h.setType(2);
		h.setCategory("Disk");
		h.setSummary("C: almost full");
		dao(BomHistoryLogDao.class).insert(h);
		Action a = new Action();
		a.setActionName("logsMail");
		a.setGroupId(g);
		a.setEnabled(true);
		a.setConditionDanger(true);
		a.setActionKind("CUSTOM");
		a.setActionCommand("notify.cmd");
		dao(ActionDao.class).insert(a);
		ActionLog al = new ActionLog();
		al.setGroupId(g);
		// The action id is read back from the group's action list, where this is the only action.
		al.setActionId(dao(ActionDao.class).findGroupsAction(g).get(0).getActionId());
		al.setInstanceId(i);
		al.setDatetime(new Date());
		// Exit code 255 is shown on the list as "0xFF".
		al.setExitCode(255);
		al.setStatusDanger(true);
		al.setOutlineString("notify.cmd failed");
		dao(ActionLogDao.class).insert(al);
		MailSetting ms = new MailSetting();
		ms.setInstanceId(i);
		ms.setDisplayName("logsPop");
		ms.setProtocolKind("POP3");
		// The setting carries only the instance id; the receive log refers to it through
		// recvSetId.
		dao(MailSettingDao.class).insert(ms);
		BomRecvLog r = new BomRecvLog();
		r.setRecvSetId(dao(MailSettingDao.class).selectAll().stream().filter(m -> m.getDisplayName().equals("logsPop")).findFirst().get().getMailSetId());
		r.setSendTime(new Date());
		// Kind 1 is what filterTypeList "1" selects, and the list names it "メール受信".
		r.setBomMonitorKind(1);
		r.setMessageId("<logs@example.org>");
		r.setSubject("Alert <disk>");
		r.setSendFrom("agent@example.org");
		r.setMessage("C: 95%");
		dao(BomRecvLogDao.class).insert(r);
		b.login("root", "root");

		// All four filters must match together: type 2, name "logsI", category "Disk" and "full"
		// inside the summary.
		List<Map<String, String>> list = rows(b.ajax("detailsGroup_groupHistoryLogAction", "ajaxHistoryLogList",
				"{\"id\":" + g + ",\"maxRow\":20,\"offset\":0,\"order\":false,\"filterTypeList\":[2],\"filterName\":\"logsI\",\"filterCategory\":\"Disk\",\"filterSummary\":\"full\"}"));
		assertEquals(1, list.size());
		assertEquals("C: almost full", list.get(0).get("summary"));
		assertEquals("2", list.get(0).get("logType"));
		assertEquals("logsI", rows(b.ajax("detailsInstance_instanceHistoryLogAction", "ajaxHistoryLogList", "{\"id\":" + i + "}")).get(0).get("name"));

		// Filters by action name, the danger condition and exit code 255.
		list = rows(b.ajax("detailsGroup_groupActionLogAction", "ajaxActionLog",
				"{\"groupId\":" + g + ",\"order\":false,\"filterActionName\":\"logsMail\",\"filterConditionList\":[\"danger\"],\"filterExitCodeList\":[255]}"));
		assertEquals(1, list.size());
		assertEquals("0xFF", list.get(0).get("exitCode"));
		assertEquals("logsG", list.get(0).get("groupName"));
		assertEquals("logsI", list.get(0).get("instanceName"));
		// This action takes the bare group id as its argument, not a JSON object.
		list = rows(b.ajax("detailsGroup_groupActionAction", "ajaxActionSetting", String.valueOf(g)));
		assertEquals("notify.cmd", list.get(0).get("actionCommand"));
		assertTrue(list.get(0).containsKey("lastDatetime"));

		list = rows(b.ajax("detailsGroup_groupRecvLogAction", "ajaxRecvLogList", "{\"id\":" + g + ",\"order\":false,\"filterTypeList\":\"1\",\"filterSubject\":\"Alert\"}"));
		assertEquals(1, list.size());
		// The angle brackets in the subject come back HTML-escaped.
		assertEquals("Alert &lt;disk&gt;", list.get(0).get("subject"));
		assertEquals("logsPop", list.get(0).get("dispName"));
		assertEquals("メール受信", list.get(0).get("logTypeName"));
		assertEquals("agent@example.org", rows(b.ajax("detailsInstance_instanceRecvLogAction", "ajaxRecvLogList", "{\"iid\":" + i + "}")).get(0).get("sendFrom"));

		// A condition that is not a JSON object is logged and the list comes back empty.
		assertEquals("[]", b.ajax("detailsGroup_groupRecvLogAction", "ajaxRecvLogList", "{\"id\":" + g));
	}
}
