package jp.co.albebex.bom6.indicator.web.group;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.albebex.bom6.indicator.Browser;
import jp.co.albebex.bom6.indicator.dao.InstanceGroupDao;
import jp.co.albebex.bom6.indicator.entity.InstanceGroup;

import org.junit.Test;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

/** The group view, edit and confirm screens: insert, move under another parent, delete with children, nest depth. */
public class GroupManagementTest {
	private static final String VIEW = "/view/group/groupView.html";

	/** Presses a button on the view of the given group, fills the edit page and commits when it is accepted. */
	private static void edit(Browser b, String groupId, String button, String parent, String name) throws Exception {
		b.get(VIEW + "?groupId=" + groupId);
		b.post(VIEW, button, button);
		b.post("/view/group/groupEdit.html", "parentGroupPath", parent, "groupName", name, "pollingEnable", "true",
				"pollingInterval", "5", "doConfirm", "doConfirm");
		// Only an accepted edit reaches the confirm page. A refused one stays on the edit page,
		// and callers read its message from b.body.
		if (b.url.endsWith("/groupConfirm.html")) {
			b.post("/view/group/groupConfirm.html", "doCommit", "doCommit");
		}
	}

	/** Inserts a group under the parent path and returns its id. */
	private static String insert(Browser b, String parent, String name) throws Exception {
		edit(b, "1", "doInsert", parent, name);
		// After the commit the view shows the new group, so its id is read from the groupId field
		// there.
		Matcher m = Pattern.compile("name=\"groupId\" value=\"(\\d+)\"").matcher(b.body);
		assertTrue(b.body.contains("id=\"groupName\">" + name + "<") && m.find());
		return m.group(1);
	}

	@Test
	public void insertMoveDelete() throws Exception {
		Browser b = new Browser();
		b.login("root", "root");
		// nanoTime keeps the name unique. substring(6) drops the six characters of "/root/" to
		// leave the bare name.
		String a = "/root/A" + System.nanoTime();
		String aId = insert(b, "/root", a.substring(6));
		String bId = insert(b, a, "B");
		String bcId = insert(b, a, "BC");

		// Moves B under its sibling BC.
		edit(b, bId, "doUpdate", a + "/BC", "B");
		assertTrue(b.body.contains("id=\"parentGroupPath\">" + a + "/BC<"));
		// A sibling made while the rename waits on the confirm page is not doubled by the commit.
		b.get(VIEW + "?groupId=" + bId);
		b.post(VIEW, "doUpdate", "doUpdate");
		b.post("/view/group/groupEdit.html", "parentGroupPath", a + "/BC", "groupName", "C", "pollingEnable", "true",
				"pollingInterval", "5", "doConfirm", "doConfirm");
		// This is inserted through the DAO, between the confirm and the commit, so the commit
		// meets a name taken after it was confirmed.
		InstanceGroup c = new InstanceGroup();
		c.setParentGroupId(Long.valueOf(bcId));
		c.setGroupName("C");
		c.setCreateDatetime(new Date());
		c.setUpdateDatetime(new Date());
		((InstanceGroupDao) SingletonS2ContainerFactory.getContainer().getComponent(InstanceGroupDao.class)).insert(c);
		b.post("/view/group/groupConfirm.html", "doCommit", "doCommit");
		assertTrue(b.body, b.body.contains("グループ「" + a + "/BC/C」は既に存在します。"));
		// Moving A under its own descendant must be refused.
		edit(b, aId, "doUpdate", a + "/BC/B", a.substring(6));
		assertTrue(b.body.contains("親グループに自分自身または配下のグループは指定できません。"));

		b.get(VIEW + "?groupId=" + aId);
		b.post(VIEW, "doDelete", "doDelete");
		b.post("/view/group/groupConfirm.html", "doCommit", "doCommit");
		// Deleting A takes B, BC and C with it, so no candidate path holds A's name any more.
		assertFalse(b.ajax("group_groupEditAction", "ajaxAutoCompleteCandidate", "").contains(a));
	}

	/** A moved group is measured by its deepest branch, not by its child with the longest name. */
	@Test
	public void nestDepthCountsDeepestBranch() throws Exception {
		Browser b = new Browser();
		b.login("root", "root");
		String n = "/root/N" + System.nanoTime();
		insert(b, "/root", n.substring(6));
		String pId = insert(b, n, "P");
		insert(b, n + "/P", "ChildWithTheLongestName");
		insert(b, n + "/P", "s");
		insert(b, n + "/P/s", "t");
		insert(b, n + "/P/s/t", "u");
		insert(b, n, "D2");
		insert(b, n + "/D2", "D3");

		// Under D3 the path is root(1)/N(2)/D2(3)/D3(4)/P(5)/s(6)/t(7)/u(8), which is over 7.
		// Under D2, u sits at level 7 and is allowed.
		edit(b, pId, "doUpdate", n + "/D2/D3", "P");
		assertTrue(b.body.contains("グループは7階層までです。"));
		edit(b, pId, "doUpdate", n + "/D2", "P");
		assertTrue(b.body.contains("id=\"parentGroupPath\">" + n + "/D2<"));
	}
}
