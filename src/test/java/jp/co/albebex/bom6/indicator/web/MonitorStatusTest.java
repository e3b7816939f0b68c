/*
 * Gives an instance two monitors, each with one log, and checks how the instance status list shows
 * their last values. Then it presses "poll now" on the instance summary with a polling row that is
 * due a day later and marked as running. The summary's next polling date must then be close to the
 * time of the press. The monitor helper inserts the monitor and its log through the DAOs and finds
 * the monitor id by instance, group and monitor id.
 */
package jp.co.albebex.bom6.indicator.web;

import static jp.co.albebex.bom6.indicator.web.AjaxRows.dao;
import static jp.co.albebex.bom6.indicator.web.AjaxRows.group;
import static jp.co.albebex.bom6.indicator.web.AjaxRows.instance;
import static jp.co.albebex.bom6.indicator.web.AjaxRows.map;
import static jp.co.albebex.bom6.indicator.web.AjaxRows.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.albebex.bom6.indicator.Browser;
import jp.co.albebex.bom6.indicator.dao.BomMonitorDao;
import jp.co.albebex.bom6.indicator.dao.BomMonitorLogDao;
import jp.co.albebex.bom6.indicator.dao.PollingDao;
import jp.co.albebex.bom6.indicator.entity.BomMonitor;
import jp.co.albebex.bom6.indicator.entity.BomMonitorLog;
import jp.co.albebex.bom6.indicator.entity.Polling;

import org.junit.Test;

/** Monitor status of an instance (last value of each monitor) and "poll now" on its summary. */
public class MonitorStatusTest {

	@Test
	public void monitorStatusAndPollNow() throws Exception {
		Browser b = new Browser();
		long i = instance(group("monG", 1), "monI");
		monitor(i, "M1", "Service", "CurrentState", "", "4", 0);
		monitor(i, "M2", "CPU", "% Processor Time", "%", "85", 1);
		b.login("root", "root");

		List<Map<String, String>> list = rows(b.ajax("detailsInstance_instanceStatusAction", "ajaxMonitorStatus", String.valueOf(i)));
		assertEquals(2, list.size());
		// The row id joins the monitor group id and monitor id: "G1" + "M1".
		assertEquals("G1M1", list.get(0).get("monitorId"));
		// Value "4" of the Service CurrentState monitor is shown as "開始".
		assertEquals("開始", list.get(0).get("lastValue"));
		// The value gets its display unit appended: "85" + "%".
		assertEquals("85%", list.get(1).get("lastValue"));
		assertEquals("1", list.get(1).get("lastStatus"));
		// A key that is not an instance id gets no list.
		assertEquals("null", b.ajax("detailsInstance_instanceStatusAction", "ajaxMonitorStatus", "{\"id\":" + i + "}"));

		// Poll now: the next polling time becomes now; the wait ends at once as a poll is running.
		Polling p = new Polling();
		p.setInstanceId(i);
		// A next polling time one day ahead (86400000 ms) makes the move to now clear.
		p.setNextPollingDatetime(new Date(System.currentTimeMillis() + 86400000L));
		p.setDuringExecute(true);
		dao(PollingDao.class).insert(p);
		// The summary page is opened first so the post below goes to that page with the instance
		// chosen.
		b.get("/view/detailsInstance/instanceSummary.html?instanceId=" + i);
		long start = System.currentTimeMillis();
		b.post("/view/detailsInstance/instanceSummary.html", "doPolling", "doPolling");
		assertTrue(b.url.endsWith("/view/detailsInstance/instanceSummary.html"));
		// The post must return in under 5 s.
		assertTrue(System.currentTimeMillis() - start < 5000);
		Map<String, String> summary = map(b.ajax("detailsInstance_instanceSummaryAction", "ajaxInstanceSummary", String.valueOf(i)));
		Date next = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(summary.get("nextPollingDate"));
		// The parsed next polling date must lie within 5 s of the press.
		assertTrue(summary.toString(), Math.abs(next.getTime() - start) < 5000);
	}

	private static void monitor(long instanceId, String id, String type, String valueName, String unit, String value, int status) {
		BomMonitor m = new BomMonitor();
		m.setInstanceId(instanceId);
		m.setMonitorType(type);
		m.setMonitorGroupId("G1");
		m.setMonitorMonitorId(id);
		m.setMonitorName(type);
		m.setValueName(valueName);
		m.setDisplayUnit(unit);
		m.setScale(1L);
		m.setEnabled(true);
		dao(BomMonitorDao.class).insert(m);
		BomMonitorLog l = new BomMonitorLog();
		l.setInstanceId(instanceId);
		// The log needs the id of the monitor just inserted, found by instance, group "G1" and
		// monitor id.
		l.setBomMonitorId(dao(BomMonitorDao.class).findMonitor(instanceId, "G1", id).getBomMonitorId());
		l.setDatetime(new Date());
		l.setRunDatetime(new Date());
		l.setResultCode(0);
		l.setValue(value);
		l.setStatus(status);
		dao(BomMonitorLogDao.class).insert(l);
	}
}
