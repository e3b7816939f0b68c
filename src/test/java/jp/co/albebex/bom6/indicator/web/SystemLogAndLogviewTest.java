/*
 * Seeds one status log, one action log and one WARNING system log, all carrying the text
 * viewtoken, then logs in as root and checks the system log viewer and the merged log view. The
 * viewer is expected to filter by type, category and message, and the merged view to return all
 * three kinds of log and narrow them by type.
 */
package jp.co.albebex.bom6.indicator.web;

import static jp.co.albebex.bom6.indicator.web.AjaxRows.dao;
import static jp.co.albebex.bom6.indicator.web.AjaxRows.group;
import static jp.co.albebex.bom6.indicator.web.AjaxRows.instance;
import static jp.co.albebex.bom6.indicator.web.AjaxRows.rows;
import static jp.co.albebex.bom6.indicator.web.AjaxRows.statusLog;
import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.albebex.bom6.indicator.Browser;
import jp.co.albebex.bom6.indicator.dao.ActionLogDao;
import jp.co.albebex.bom6.indicator.dao.SystemLogDao;
import jp.co.albebex.bom6.indicator.entity.ActionLog;
import jp.co.albebex.bom6.indicator.entity.SystemLog;

import org.junit.Test;

/** The system log viewer and the merged log view (status, action and system logs). */
public class SystemLogAndLogviewTest {

	@Test
	public void logsAreListedAndMerged() throws Exception {
		Browser b = new Browser();
		// The second argument of group is the parent group id, so viewG sits under group 1; the
		// instance id is kept for the status and action logs.
		long i = instance(group("viewG", 1), "viewI");
		statusLog(i, 30, 1, 0, 0, "viewtoken status");
		ActionLog al = new ActionLog();
		al.setGroupId(1);
		al.setInstanceId(i);
		// Set twenty seconds back, older than the system log written ten seconds back; the order
		// checked in the merged view depends on this gap.
		al.setDatetime(new Date(System.currentTimeMillis() - 20000));
		al.setExitCode(1);
		al.setOutlineString("viewtoken action");
		dao(ActionLogDao.class).insert(al);
		SystemLog s = new SystemLog();
		s.setDatetime(new Date(System.currentTimeMillis() - 10000));
		s.setLevel("WARNING");
		s.setCategory("viewcat");
		s.setMessage("viewtoken system");
		dao(SystemLogDao.class).insert(s);
		b.login("root", "root");

		// Type 2, category viewcat and message viewtoken together let through only the WARNING
		// system log, whose logType comes back as 2.
		List<Map<String, String>> list = rows(b.ajax("systemLog_systemLogViewerAction", "ajaxSystemLog",
				"{\"maxRow\":10,\"offset\":0,\"order\":false,\"filterTypeList\":[2],\"filterCategory\":\"viewcat\",\"filterMessage\":\"viewtoken\"}"));
		assertEquals(1, list.size());
		assertEquals("2", list.get(0).get("logType"));
		assertEquals("viewtoken system", list.get(0).get("message"));

		list = rows(b.ajax("logview_logviewAction", "ajaxSummaryLog", "{\"maxRow\":10,\"order\":false,\"filterSummary\":\"viewtoken\"}"));
		// With order false the system log (10 seconds old) is first and the action log (20 seconds
		// old) second; the status log is last, with the instance name as its targetName.
		assertEquals(3, list.size());
		assertEquals("systemLog", list.get(0).get("logKind"));
		assertEquals("actionLog", list.get(1).get("logKind"));
		assertEquals("1", list.get(1).get("logType"));
		assertEquals("viewI", list.get(2).get("targetName"));
		// The type is given here as the string "4" rather than a number, and it still narrows the
		// merged view to the status log alone; maxRow and order are left out.
		list = rows(b.ajax("logview_logviewAction", "ajaxSummaryLog", "{\"filterTypeList\":[\"4\"],\"filterSummary\":\"viewtoken\"}"));
		assertEquals(1, list.size());
		assertEquals("viewtoken status", list.get(0).get("summary"));

		// Parameters that are not a JSON object are logged and the list comes back empty.
		assertEquals("[]", b.ajax("systemLog_systemLogViewerAction", "ajaxSystemLog", "[\"maxRow\",10]"));
	}
}
