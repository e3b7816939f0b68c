/*
 * Logs in as a newly inserted administrator and checks the settings screen. An out-of-range
 * maxLogRow is refused with the range message. Saving registPassword at once changes whether the
 * user edit screen accepts a weak password. The saved maxLogRow reaches the main page. The
 * registPassword value read before the test is written back in finally.
 */
package jp.co.albebex.bom6.indicator.web.config;

import static org.junit.Assert.assertFalse;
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

/** The settings screen: a system setting saved is shown and used at once; a per-user setting reaches the main page. */
public class ConfigurationTest {
	private static final String CONFIG = "/view/config/configuration.html";

	/** Starts a new user in the user edit screen with a weak password; true when the confirm page is reached. */
	private static boolean weakPasswordAccepted(Browser b) throws Exception {
		b.get("/view/user/userList.html");
		b.post("/view/user/userList.html", "doInsert", "doInsert");
		// A unique user name means a second call is not refused for a taken name, so only the
		// password check decides whether the confirm page is reached.
		b.post("/view/user/userEdit.html", "userName", "weak" + System.nanoTime(), "password", "weak", "roleId", "3", "doConfirm", "doConfirm");
		return b.url.endsWith("/view/user/userConfirm.html");
	}

	@Test
	public void settingsSavedShownAndUsed() throws Exception {
		new Browser();
		String name = "config" + System.nanoTime();
		User user = new User();
		user.setUserName(name);
		user.setPasswordEncrypted(Crypt.encrypt("Config#2026"));
		user.setRoleId(BuildInUtil.ROLE_ADMINISTRATOR_ID);
		user.setLastPasswordUpdateDatetime(new Date());
		user.setCreateDatetime(new Date());
		user.setUpdateDatetime(new Date());
		((UserDao) SingletonS2ContainerFactory.getContainer().getComponent(UserDao.class)).insert(user);
		boolean registPassword = SettingUtil.getRegistPassword();
		try {
			Browser b = new Browser();
			b.login(name, "Config#2026");
			b.get(CONFIG);
			// 10 is below the accepted range of 20 to 200, so the page shows the range message.
			b.post(CONFIG, "maxLogRow", "10", "doCommit", "doCommit");
			assertTrue(b.body.contains("maxLogRowは20から200までの範囲で入力してください。"));

			b.post(CONFIG, "maxLogRow", "40", "registPassword", "true", "doCommit", "doCommit");
			// With registPassword true, the weak password keeps the user edit screen from reaching
			// the confirm page.
			assertFalse(weakPasswordAccepted(b));
			b.get(CONFIG);
			b.post(CONFIG, "registPassword", "false", "doCommit", "doCommit");
			b.get(CONFIG);
			assertTrue(b.body.contains("name=\"registPassword\" value=\"true\">"));
			// After false is saved, the same weak password passes, so the setting is read at once,
			// without a restart.
			assertTrue(weakPasswordAccepted(b));

			b.get("/view/main.html");
			// The 40 saved earlier reaches main.html as the maxLogRow field.
			assertTrue(b.body.contains("name=\"maxLogRow\" value=\"40\""));
		} finally {
			// The original value is written back under the root user's id, whatever the test did
			// to it.
			SettingUtil.setRegistPassword(registPassword, BuildInUtil.USER_ROOT_ID);
		}
	}
}
