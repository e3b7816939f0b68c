/*
 * Inserts user alice with a known password, turns the strength rule on as root and changes her
 * password through the reset page. The first try is weak and refused, the second is accepted, and
 * then she logs in with the new password. The previous rule setting is saved first and put back in
 * a finally block.
 */
package jp.co.albebex.bom6.indicator.web;

import static org.junit.Assert.assertTrue;

import java.util.Date;

import jp.co.albebex.bom6.indicator.Browser;
import jp.co.albebex.bom6.indicator.dao.UserDao;
import jp.co.albebex.bom6.indicator.entity.User;
import jp.co.albebex.bom6.indicator.soap.Crypt;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;
import jp.co.albebex.bom6.indicator.util.SettingUtil;

import org.junit.Test;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

/** The password change page under the strength rule; the new password logs in. */
public class ResetPasswordTest {

	@Test
	public void passwordChangesUnderStrengthRule() throws Exception {
		// A Browser is made before the container is used, as in the other screen tests; the object
		// itself is not kept.
		new Browser();
		User user = new User();
		user.setUserName("alice");
		user.setPasswordEncrypted(Crypt.encrypt("Alice#2026"));
		user.setRoleId(BuildInUtil.ROLE_ADMINISTRATOR_ID);
		user.setLastPasswordUpdateDatetime(new Date());
		user.setCreateDatetime(new Date());
		user.setUpdateDatetime(new Date());
		((UserDao) SingletonS2ContainerFactory.getContainer().getComponent(UserDao.class)).insert(user);
		// Keeps the current rule so the finally block can restore it.
		boolean rule = SettingUtil.getRegistPassword();
		SettingUtil.setRegistPassword(true, BuildInUtil.USER_ROOT_ID);
		try {
			Browser b = new Browser();
			b.login("alice", "Alice#2026");
			b.get("/view/resetPassword.html");
			assertTrue(b.body.contains("alice"));
			// "weakpassword" has no upper case letter, digit or symbol, so the rule message
			// appears.
			b.post("/view/resetPassword.html", "password", "weakpassword", "doCommit", "doCommit");
			assertTrue(b.body.contains("パスワードには英大文字"));
			b.post("/view/resetPassword.html", "password", "New#Pass99", "doCommit", "doCommit");
			assertTrue(b.body.contains("パスワードを変更しました"));

			b.get("/view/logout.html");
			b.login("alice", "New#Pass99");
			assertTrue(b.url.endsWith("/view/main.html"));
		} finally {
			SettingUtil.setRegistPassword(rule, BuildInUtil.USER_ROOT_ID);
		}
	}
}
