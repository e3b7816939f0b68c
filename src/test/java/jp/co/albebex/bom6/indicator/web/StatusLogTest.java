/*
 * Creates one instance with a warning status log and a later normal one, then lists them on the
 * group and instance status log screens with filters. It confirms and unconfirms rows one at a
 * time and all at once, checking the statusConfirmed flag each call returns. Last, it sends a
 * malformed id list and checks that nothing changed.
 */
package jp.co.albebex.bom6.indicator.web;

import static jp.co.albebex.bom6.indicator.web.AjaxRows.group;
import static jp.co.albebex.bom6.indicator.web.AjaxRows.instance;
import static jp.co.albebex.bom6.indicator.web.AjaxRows.rows;
import static jp.co.albebex.bom6.indicator.web.AjaxRows.statusLog;
import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import jp.co.albebex.bom6.indicator.Browser;

import org.junit.Test;

/** Status log of a group and of an instance: the list, filters, confirm and unconfirm. */
public class StatusLogTest {

	@Test
	public void statusLogIsListedAndConfirmed() throws Exception {
		Browser b = new Browser();
		long g = group("statusG", 1);
		long i = instance(g, "statusI");
		// The warning log is 120 s old and the normal one 60 s old, so they are made oldest first,
		// as statusLog requires.
		long warn = statusLog(i, 120, 4, 1, 0, "cpu 85%");
		long normal = statusLog(i, 60, 5, 0, 0, "all normal");
		b.login("root", "root");

		String group = "detailsGroup_groupStatusLogAction";
		// The filters are warning status, instance name "statusI" and "85%" inside the outline.
		List<Map<String, String>> list = rows(b.ajax(group, "ajaxStatusLogList",
				"{\"id\":" + g + ",\"maxRow\":20,\"offset\":0,\"order\":false,\"filterStatusList\":[\"warning\"],\"filterName\":\"statusI\",\"filterOutline\":\"85%\"}"));
		assertEquals(1, list.size());
		assertEquals(String.valueOf(warn), list.get(0).get("logId"));
		assertEquals("1", list.get(0).get("warning"));
		assertEquals("false", list.get(0).get("statusConfirmed"));
		// The action takes a JSON id list and the new flag, and returns the changed rows.
		assertEquals("true", rows(b.ajax(group, "ajaxConfirmStatus", "[" + warn + "]", "true")).get(0).get("statusConfirmed"));
		// Confirming all of the group answers "1".
		assertEquals("1", b.ajax(group, "ajaxAllConfirmStatus", String.valueOf(g)));

		String instance = "detailsInstance_instanceStatusLogAction";
		list = rows(b.ajax(instance, "ajaxStatusLogList", "{\"id\":" + i + ",\"maxRow\":1,\"order\":false,\"filterNormalCount\":5}"));
		assertEquals(1, list.size());
		assertEquals("all normal", list.get(0).get("outline"));
		// The normal log reads confirmed because the group-wide confirm above covered it.
		assertEquals("true", list.get(0).get("statusConfirmed"));
		assertEquals("false", rows(b.ajax(instance, "ajaxConfirmStatus", "[" + normal + "]", "false")).get(0).get("statusConfirmed"));
		// Confirming all of the instance answers "1" as well.
		assertEquals("1", b.ajax(instance, "ajaxAllConfirmStatus", String.valueOf(i)));

		// Ids that are not a JSON list are dropped: nothing is changed and the list comes back empty.
		assertEquals("[]", b.ajax(group, "ajaxConfirmStatus", "[" + warn + ",", "false"));
		// After the instance-wide confirm, the malformed unconfirm left the row confirmed.
		assertEquals("true", rows(b.ajax(instance, "ajaxStatusLogList", "{\"id\":" + i + "}")).get(0).get("statusConfirmed"));
	}
}
