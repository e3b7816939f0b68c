/*
 * Calls the REST API under /api/v1 through Browser.json with the user's credentials in the JSON
 * body, and reads results back through DAOs and a Dxo from the singleton S2 container.
 * users/config is tried with the right password, a wrong one and a name holding a quote. PUT on
 * groups/root/<name> and instances/root/<group>/<name> switches polling by the polling_enabled
 * query. Responses are expected to be HTTP 200, with the outcome given by the body's code, "0" on
 * success, and a message on failure.
 */
package jp.co.albebex.indicator.api.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.Map;

import jp.co.albebex.bom6.indicator.AppServer;
import jp.co.albebex.bom6.indicator.Browser;
import jp.co.albebex.bom6.indicator.dao.InstanceDao;
import jp.co.albebex.bom6.indicator.dao.InstanceGroupDao;
import jp.co.albebex.bom6.indicator.dxo.InstanceDxo;
import jp.co.albebex.bom6.indicator.entity.Instance;
import jp.co.albebex.bom6.indicator.entity.InstanceGroup;
import jp.co.albebex.bom6.indicator.soap.Crypt;

import net.arnx.jsonic.JSON;

import org.junit.Test;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

/** The REST API under /api/v1: always HTTP 200, the outcome in the body code. */
public class ApiV1Test {

	/**
	 * Credentials of root with the plain password; other requests send the stored (encrypted) form
	 * instead.
	 */
	private static final String ROOT = "{\"user\":{\"name\":\"root\",\"password_plain\":\"root\"}}";

	@Test
	public void usersConfigGivesStoredPasswordForm() throws Exception {
		Browser b = new Browser();
		b.json("POST", "/api/v1/users/config", ROOT);
		assertEquals(200, b.status);
		// These substring checks depend on the exact spacing of the rendered JSON, such as "code"
		// : "0".
		assertTrue(b.body, b.body.contains("\"code\" : \"0\""));
		assertTrue(b.body, b.body.contains("\"password\" : \"" + Crypt.encrypt("root") + "\""));
		// The body is JSON with the content as an object.
		Map<?, ?> content = (Map<?, ?>) ((Map<?, ?>) JSON.decode(b.body)).get("content");
		assertEquals(Crypt.encrypt("root"), ((Map<?, ?>) content.get("user")).get("password"));

		b.json("POST", "/api/v1/users/config", "{\"user\":{\"name\":\"root\",\"password_plain\":\"wrong\"}}");
		assertEquals(200, b.status);
		assertTrue(b.body, b.body.contains("\"code\" : \"1\""));
		assertTrue(b.body, b.body.contains("ユーザー名またはパスワードが正しくありません"));
		// A quote in the user name echoed in the message keeps the body JSON.
		b.json("POST", "/api/v1/users/config", "{\"user\":{\"name\":\"x\\\"y\",\"password_plain\":\"wrong\"}}");
		// JSON.decode only succeeds if the quote in the echoed name is escaped, and the decoded
		// message must hold the name x"y unchanged.
		assertTrue(b.body, ((String) ((Map<?, ?>) JSON.decode(b.body)).get("message")).contains("x\"y"));
	}

	@Test
	public void groupsSwitchPolling() throws Exception {
		InstanceGroup g = group("apiGroup" + System.nanoTime());
		Browser b = new Browser();
		// The stored (encrypted) password form is accepted as well.
		String user = "{\"user\":{\"name\":\"root\",\"password\":\"" + Crypt.encrypt("root") + "\"}}";
		b.json("PUT", "/api/v1/groups/root/" + g.getGroupName() + "?polling_enabled=true", user);
		assertTrue(b.body, b.body.contains("\"code\" : \"0\""));
		assertTrue(groupDao().findGroupId(g.getGroupId()).isGroupPollingEnabled());

		// The group name with an extra x matches no group, so the request must fail with the
		// not-found message. The stored group must keep polling enabled from the previous call.
		b.json("PUT", "/api/v1/groups/root/" + g.getGroupName() + "x?polling_enabled=false", ROOT);
		assertEquals(200, b.status);
		assertTrue(b.body, b.body.contains("指定されたグループが見つかりません"));
		assertTrue(groupDao().findGroupId(g.getGroupId()).isGroupPollingEnabled());
	}

	@Test
	public void instancesSwitchPolling() throws Exception {
		InstanceGroup g = group("apiInstGroup" + System.nanoTime());
		S2Container c = SingletonS2ContainerFactory.getContainer();
		Instance i = new Instance();
		i.setGroupId(g.getGroupId());
		i.setDisplayName("inst");
		i.setPollingEnabled(false);
		((InstanceDao) c.getComponent(InstanceDao.class)).insert(i);
		InstanceDxo dxo = (InstanceDxo) c.getComponent(InstanceDxo.class);
		String path = "/api/v1/instances/root/" + g.getGroupName() + "/inst";

		Browser b = new Browser();
		// The upper-case value TRUE is accepted; the later value no must be rejected with the
		// query-parameter error and no code 0.
		b.json("PUT", path + "?polling_enabled=TRUE", ROOT);
		assertTrue(b.body, b.body.contains("\"code\" : \"0\""));
		assertTrue(dxo.findInstanceName(g.getGroupId(), "inst").isPollingEnabled());

		b.json("PUT", path + "?polling_enabled=no", ROOT);
		assertEquals(200, b.status);
		assertTrue(b.body, b.body.contains("クエリーパラメーターが正しくありません"));
		assertFalse(b.body.contains("\"code\" : \"0\""));
	}

	/**
	 * Looked up from the container on each call, so the static helpers hold no state between
	 * tests.
	 */
	private static InstanceGroupDao groupDao() {
		return (InstanceGroupDao) SingletonS2ContainerFactory.getContainer().getComponent(InstanceGroupDao.class);
	}

	private static InstanceGroup group(String name) throws Exception {
		AppServer.url();
		InstanceGroup g = new InstanceGroup();
		g.setParentGroupId(1L);
		g.setGroupName(name);
		g.setGroupPollingEnabled(false);
		g.setCreateDatetime(new Date());
		g.setUpdateDatetime(new Date());
		groupDao().insert(g);
		// The group is read back by name under parent 1, so the returned object carries the group
		// id the tests use.
		return groupDao().findGroupName(name, 1L);
	}
}
