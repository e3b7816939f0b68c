/*
 * As root, adds a user whose name is made unique with System.nanoTime and reads its id from the
 * user list. It checks that a second insert under that name stays on the edit page with an error.
 * It then changes the user's password and role, logs in as that user with the new password,
 * deletes the user and checks that the row is gone.
 */
package jp.co.albebex.bom6.indicator.web.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.albebex.bom6.indicator.Browser;

import org.junit.Test;

/** The user list, edit and confirm screens: insert, update and delete; a taken name is refused. */
public class UserManagementTest {
	private static final String LIST = "/view/user/userList.html";
	private static final String EDIT = "/view/user/userEdit.html";
	private static final String CONFIRM = "/view/user/userConfirm.html";

	@Test
	public void insertUpdateDelete() throws Exception {
		String name = "user" + System.nanoTime();
		Browser b = new Browser();
		b.login("root", "root");
		b.get(LIST);
		b.post(LIST, "doInsert", "doInsert");
		b.post(EDIT, "userName", name, "password", "First#Pass1", "roleId", "3", "doConfirm", "doConfirm");
		b.post(CONFIRM, "doCommit", "doCommit");
		// Matches the list row's userId input followed by a cell holding exactly the new name;
		// group 1 is the id. The name is built only from letters and digits, so it needs no regex
		// escaping.
		Matcher row = Pattern.compile("name=\"userId\" value=\"(\\d+)\"[^>]*>[^<]*</td><td>" + name + "</td>").matcher(b.body);
		assertTrue(b.url.endsWith(LIST) && row.find());
		String id = row.group(1);

		b.post(LIST, "doInsert", "doInsert");
		b.post(EDIT, "userName", name, "password", "Other#Pass1", "roleId", "3", "doConfirm", "doConfirm");
		assertTrue(b.url.endsWith(EDIT) && b.body.contains("ユーザー「" + name + "」は既に存在します。"));

		b.get(LIST);
		b.post(LIST, "userId", id, "doUpdate", "doUpdate");
		b.post(EDIT, "userName", name, "password", "Second#Pass2", "roleId", "2", "doConfirm", "doConfirm");
		b.post(CONFIRM, "doCommit", "doCommit");
		Browser user = new Browser();
		user.login(name, "Second#Pass2");
		// After the update to roleId 2, the test expects the main page of that user to contain
		// "administrator".
		assertTrue(user.url.endsWith("/view/main.html") && user.body.contains("administrator"));

		b.post(LIST, "userId", id, "doDelete", "doDelete");
		b.post(CONFIRM, "doCommit", "doCommit");
		assertTrue(b.url.endsWith(LIST));
		// reset applies the same pattern to the list shown after the delete.
		assertFalse(row.reset(b.body).find());
	}
}
