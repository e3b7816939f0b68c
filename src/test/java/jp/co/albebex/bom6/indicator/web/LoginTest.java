package jp.co.albebex.bom6.indicator.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jp.co.albebex.bom6.indicator.Browser;
import jp.co.albebex.bom6.indicator.dao.FailedLoginLogDao;

import org.junit.Test;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

/** Login, logout and the session check, as a user does them. */
public class LoginTest {

	@Test
	public void rootLogsInAndOut() throws Exception {
		Browser b = new Browser();
		b.get("/");
		assertTrue(b.url, b.url.endsWith("/view/login.html"));
		assertTrue(b.body.contains("name=\"loginName\""));

		b.login("root", "root");
		assertTrue(b.url, b.url.endsWith("/view/main.html"));

		b.get("/view/logout.html");
		assertTrue(b.url.endsWith("/view/login.html"));
		// The session no longer passes the session check: a page sends the user back to login.
		b.get("/view/main.html");
		assertTrue(b.url.endsWith("/view/login.html"));
		// The login page says the session is gone; it is not a blank form.
		assertTrue(b.body, b.body.contains("セッション"));
		// An ajax call with no session is not redirected. It fails with status 500.
		b.ajax("commandBar_commandBarAction", "ajaxServerTime");
		assertEquals(500, b.status);
	}

	@Test
	public void singleSessionUserWithoutCookieKeepsWorking() throws Exception {
		Browser b = new Browser();
		b.login("root", "root");
		// The session goes on in the URL, as a browser without cookies keeps it.
		b.get("/view/main.html;jsessionid=" + b.cookies.remove("JSESSIONID"));
		assertEquals(200, b.status);
		assertTrue(b.url, b.url.contains("/view/main.html"));
	}

	@Test
	public void wrongPasswordIsRefusedAndLogged() throws Exception {
		FailedLoginLogDao failed = (FailedLoginLogDao) SingletonS2ContainerFactory.getContainer().getComponent(FailedLoginLogDao.class);
		// Failed logins from this address add up across tests, so only the rise by one is checked.
		long before = failed.countFailed("127.0.0.1");
		Browser b = new Browser();
		b.login("root", "wrong");
		assertTrue(b.url.endsWith("/view/login.html"));
		assertTrue(b.body.contains("ユーザー名またはパスワードが正しくありません"));
		assertEquals(before + 1, failed.countFailed("127.0.0.1"));

		// An empty loginName fails validation before any password check, and the user stays off
		// the main page.
		b.post("/view/login.html", "loginName", "", "loginPassword", "x", "doLoginSubmit", "doLoginSubmit");
		assertTrue(b.body, b.body.contains("loginNameを入力してください。"));
		assertFalse(b.url.endsWith("/view/main.html"));
	}
}
