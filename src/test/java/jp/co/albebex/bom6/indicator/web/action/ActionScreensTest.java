/*
 * Drives the action screens as root on the root group (id 1). A mail action is test-run against a
 * local GreenMail SMTP server and then saved. A command action is test-run, refused under the name
 * already taken, and saved under another name. Finally the command action is deleted by its id.
 * Each save goes through list, edit, confirm and commit, and each post to the edit page sends the
 * whole form plus one button.
 */
package jp.co.albebex.bom6.indicator.web.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.albebex.bom6.indicator.Browser;
import jp.co.albebex.bom6.indicator.dxo.ActionDxo;

import org.junit.Test;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** Mail and command actions of the root group through actionList, actionEdit and actionConfirm, test-run first. */
public class ActionScreensTest {
	private static final String LIST = "/view/action/actionList.html";
	private static final String EDIT = "/view/action/actionEdit.html";
	private static final String CONFIRM = "/view/action/actionConfirm.html";

	@Test
	public void mailAndCommandActionsAreTestRunAndSaved() throws Exception {
		// Port 0 with dynamicPort has GreenMail choose a free port, which is read back for the
		// smtpPort field.
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		smtp.start();
		try {
			Browser b = new Browser();
			b.login("root", "root");
			// With no group chosen the list shows the error, its buttons disabled.
			b.get(LIST);
			// Without a groupId the list shows the missing-group message; the next request
			// supplies groupId 1.
			assertTrue(b.body, b.body.contains("指定されたグループは存在しません。"));
			b.get(LIST + "?groupId=1");
			b.post(LIST, "doInsert", "doInsert");
			List<String> mail = form("scr-mail", "MAIL", "smtpServer", "127.0.0.1", "smtpPort", String.valueOf(smtp.getSmtp().getPort()),
					"sourceMailAddress", "indicator@localhost", "destinationMailAddress", "admin@localhost", "mailSubject", "障害通知",
					"mailMessage", "テストです");
			b.post(EDIT, button(mail, "doTestExecute"));
			// Result code 0 on the page, together with one mail received within 5 seconds that has
			// the expected subject, shows the test run really sent mail.
			assertTrue(b.body, b.body.contains("結果コード：0"));
			assertTrue(smtp.waitForIncomingEmail(5000, 1));
			assertEquals("障害通知", smtp.getReceivedMessages()[0].getSubject());
			b.post(EDIT, button(mail, "doConfirm"));
			b.post(CONFIRM, "doCommit", "doCommit");
			// A successful commit lands back on the list page.
			assertTrue(b.url, b.url.endsWith(LIST));

			b.post(LIST, "doInsert", "doInsert");
			// The command form reuses the name scr-mail so that confirm refuses it; /bin/echo
			// prints its params, which the test-run page shows after the output label.
			List<String> command = form("scr-mail", "CUSTOM", "actionCommand", "/bin/echo", "actionParams", "test-run output");
			b.post(EDIT, button(command, "doTestExecute"));
			assertTrue(b.body, b.body.contains("出力：\ntest-run output"));
			// The name is taken by the mail action.
			b.post(EDIT, button(command, "doConfirm"));
			assertTrue(b.body, b.body.contains("アクション「scr-mail」は既に存在します。"));
			// A value sits right after its key in the pair list, so the index of actionName plus
			// one is where the name is replaced.
			command.set(command.indexOf("actionName") + 1, "scr-cmd");
			b.post(EDIT, button(command, "doConfirm"));
			b.post(CONFIRM, "doCommit", "doCommit");
			assertTrue(b.body.contains("scr-mail") && b.body.contains("scr-cmd"));

			// ActionDxo is taken from the S2 container to find the saved action's id by group 1
			// and name.
			ActionDxo actions = (ActionDxo) SingletonS2ContainerFactory.getContainer().getComponent(ActionDxo.class);
			long id = actions.findActionName(1, "scr-cmd").getActionId();
			// Deleting from the list also goes through the confirm page; after the commit the
			// lookup gives null.
			b.post(LIST, "actionId", String.valueOf(id), "doDelete", "doDelete");
			b.post(CONFIRM, "doCommit", "doCommit");
			assertNull(actions.findActionName(1, "scr-cmd"));
		} finally {
			smtp.stop();
		}
	}

	/**
	 * Builds the edit form as alternating names and values. The shared fields set the root group
	 * path, enabled, the failure condition, and NONE for SMTP encryption and mail authentication;
	 * the fields of the chosen type follow.
	 */
	private static List<String> form(String name, String type, String... fields) {
		List<String> form = new ArrayList<String>(Arrays.asList("groupPath", "/root", "actionName", name, "actionType", type, "enabled",
				"true", "conditionFailure", "true", "smtpCryptType", "NONE", "mailAuthenticationType", "NONE"));
		form.addAll(Arrays.asList(fields));
		return form;
	}

	/**
	 * Works on a copy, so the same form can be posted again with another button; the button is
	 * appended with its name as its value, as a submitted button would be.
	 */
	private static String[] button(List<String> form, String name) {
		List<String> pairs = new ArrayList<String>(form);
		pairs.add(name);
		pairs.add(name);
		return pairs.toArray(new String[0]);
	}
}
