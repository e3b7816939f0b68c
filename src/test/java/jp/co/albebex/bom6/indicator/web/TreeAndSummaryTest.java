/*
 * Builds a two-level group tree and checks the JSON answers of the tree, status and summary views,
 * the command bar's path and id lookups, and the confirm-and-poll call. Group treeB sits under
 * treeA, treeI1 is in treeA and treeI2 is in treeB, and each instance gets one status log. The
 * counts checked below come from these two logs. The second read of the treeI2 summary depends on
 * the confirm call made just before it.
 */
package jp.co.albebex.bom6.indicator.web;

import static jp.co.albebex.bom6.indicator.web.AjaxRows.group;
import static jp.co.albebex.bom6.indicator.web.AjaxRows.instance;
import static jp.co.albebex.bom6.indicator.web.AjaxRows.map;
import static jp.co.albebex.bom6.indicator.web.AjaxRows.rows;
import static jp.co.albebex.bom6.indicator.web.AjaxRows.statusLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import jp.co.albebex.bom6.indicator.Browser;

import org.junit.Test;

/** Command bar, tree views, summary, group and instance summaries: the JSON built from the rows. */
public class TreeAndSummaryTest {

	@Test
	public void treeAndSummariesShowStatusOfRows() throws Exception {
		Browser b = new Browser();
		long a = group("treeA", 1);
		long sub = group("treeB", a);
		long i1 = instance(a, "treeI1");
		long i2 = instance(sub, "treeI2");
		statusLog(i1, 60, 3, 1, 0, "cpu high");
		statusLog(i2, 30, 2, 0, 2, "disk full");
		b.login("root", "root");

		// Children of treeA list the group first, then the instance. treeB reports danger 2 even
		// though it holds no log of its own, so counts are rolled up from the instance one level
		// down.
		List<Map<String, String>> tree = rows(b.ajax("tree_treeGroupViewAction", "ajaxChildObjects", String.valueOf(a)));
		assertEquals(2, tree.size());
		assertEquals("treeB", tree.get(0).get("name"));
		assertEquals("2", tree.get(0).get("danger"));
		assertEquals("treeI1", tree.get(1).get("name"));
		assertEquals("1", tree.get(1).get("warning"));
		assertEquals("/root/treeA", tree.get(1).get("parentGroupPath"));
		// anyMatch is used because other DANGER instances may be listed; the row must name treeI2
		// and give treeB's id as its parent group.
		List<Map<String, String>> danger = rows(b.ajax("tree_treeStatusViewAction", "ajaxStatusInstances", "DANGER"));
		assertTrue(danger.toString(), danger.stream().anyMatch(r -> r.get("name").equals("treeI2") && r.get("parentGroupId").equals(String.valueOf(sub))));

		// The summary of treeA covers treeI1 and also treeI2 in the sub-group, giving normal 5,
		// warning 1 and danger 2.
		Map<String, String> summary = map(b.ajax("summary_summaryAction", "ajaxSummaryStatus", String.valueOf(a)));
		assertEquals("5", summary.get("normal"));
		assertEquals("1", summary.get("warning"));
		assertEquals("2", summary.get("danger"));
		assertEquals("300", rows(b.ajax("detailsGroup_groupSummaryAction", "ajaxChildObjects", String.valueOf(a))).get(0).get("pollingInterval"));
		assertEquals("treeI1", map(b.ajax("detailsInstance_instanceSummaryAction", "ajaxInstanceSummary", String.valueOf(i1))).get("name"));

		// ajaxPath takes a kind and an id and answers with the bare path text rather than JSON;
		// ajaxId does the reverse, from an instance path to a JSON object with its id.
		assertEquals("/root/treeA/treeB", b.ajax("commandBar_commandBarAction", "ajaxPath", "GROUP", String.valueOf(sub)));
		assertEquals(String.valueOf(i1), map(b.ajax("commandBar_commandBarAction", "ajaxId", "/root/treeA/treeI1")).get("id"));
		assertTrue(b.ajax("commandBar_commandBarAction", "ajaxAutoCompleteCandidate").contains("\"/root/treeA/treeB/treeI2\""));
		// Confirms the status of every instance and starts polling; afterwards the treeI2 summary
		// reports statusConfirmed true and carries a nextPollingDate.
		b.ajax("commandBar_commandBarAction", "ajaxAllInstanceStatusCheckAndPolling");
		Map<String, String> confirmed = map(b.ajax("detailsInstance_instanceSummaryAction", "ajaxInstanceSummary", String.valueOf(i2)));
		assertEquals("true", confirmed.get("statusConfirmed"));
		assertTrue(confirmed.containsKey("nextPollingDate"));
		// An instance with all its logs confirmed shows its last status beside a sibling with unconfirmed logs.
		statusLog(instance(a, "treeI3"), 0, 1, 0, 0, "new");
		// Row one is still treeI1, after the group row treeB, and it keeps warning 1 after the
		// confirm call while treeI3 has a new log.
		assertEquals("1", rows(b.ajax("tree_treeGroupViewAction", "ajaxChildObjects", String.valueOf(a))).get(1).get("warning"));

		// The group details screen takes its group from the query.
		b.get("/view/detailsGroup/detailsGroup.html?groupId=" + sub);
		// The details page of treeB carries treeA's id in its parentId field.
		assertTrue(b.body.contains("name=\"parentId\" value=\"" + a + "\""));
		// A group id that does not parse is taken as none: the tree answers with the top group.
		List<Map<String, String>> top = rows(b.ajax("tree_treeGroupViewAction", "ajaxChildObjects", "{\"id\":"));
		assertEquals(1, top.size());
		assertEquals("root", top.get(0).get("name"));
	}
}
