package jp.co.albebex.bom6.indicator.web.gatheringInstance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.TreeMap;

import jp.co.albebex.bom6.indicator.AppServer;
import jp.co.albebex.bom6.indicator.Browser;
import jp.co.albebex.bom6.indicator.dao.InstanceGroupDao;
import jp.co.albebex.bom6.indicator.dto.InstanceDto;
import jp.co.albebex.bom6.indicator.dxo.InstanceDxo;
import jp.co.albebex.bom6.indicator.entity.InstanceGroup;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;

import org.junit.Test;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

/**
 * The gathering wizard against the stand-in's agents on 127.0.0.1: the BOM 6.0 agent (20060, INST6,
 * password "bom") and a BOM 5.0 agent of this test on the BOM5 default port that takes only the
 * user gathered instances are polled with (SpecialClass).
 */
public class GatheringTest {
	private static final String DIR = "/view/gatheringInstance/";

	@Test
	public void gathersTheAgentsOfTheChosenComputerIntoANewGroup() throws Exception {
		// This agent answers on port 20050 with password bom5, the values posted as bom5port and
		// bom5password below. SpecialClass is the user expected for both instances at the end.
		AppServer.agents(GatheringTest.class.getName(), "agent 127.0.0.1 20050\ninstance = G5\nuser = SpecialClass\npassword = bom5\nrelease = 500\n");
		Browser b = new Browser();
		b.login("root", "root");
		b.get(DIR + "gatheringChoseComputer.html");
		// The private and link-local addresses of this machine's neighbour tables (none may be there).
		assertTrue(b.ajax("gatheringInstance_gatheringChoseComputerAction", "ajaxComputerList").startsWith("["));
		assertEquals(200, b.status);
		// A doNext with no computer chosen must keep this page and show the choose-a-computer
		// message.
		b.post(DIR + "gatheringChoseComputer.html", "doNext", "doNext");
		assertTrue(b.body, b.body.contains("コンピューターを選択してください。"));
		b.post(DIR + "gatheringChoseComputer.html", "computerList", "127.0.0.1", "doNext", "doNext");
		assertTrue(b.url, b.url.endsWith(DIR + "gatheringChoseTarget.html"));
		b.post(DIR + "gatheringChoseTarget.html", "bom5target", "true", "bom5port", "20050", "bom5password", "bom5", "bom5windows", "true",
				"bom5linux", "false", "bom6target", "true", "bom6port", "20060", "bom6password", "bom", "bom6windows", "true", "bom6linux",
				"true", "bom6vmware", "true", "doNext", "doNext");
		assertTrue(b.url, b.url.endsWith(DIR + "gatheringChoseGroup.html"));
		// The time suffix keeps the group name new on every run, so findGroupName finds only this
		// run's group.
		String group = "gather" + System.currentTimeMillis();
		b.post(DIR + "gatheringChoseGroup.html", "groupName", group, "doNext", "doNext");
		assertTrue(b.url, b.url.endsWith(DIR + "gatheringComplete.html"));
		// Both agents answer, and BOM7 (no inputs on the pages) is not tried.
		assertTrue(b.body, b.body.contains("がインスタンスの一括登録を完了しました。") && !b.body.contains("接続できません"));

		S2Container container = SingletonS2ContainerFactory.getContainer();
		InstanceGroup created = ((InstanceGroupDao) container.getComponent(InstanceGroupDao.class)).findGroupName(group,
				BuildInUtil.GROUP_ROOT_ID);
		assertNotNull(created);
		// The TreeMap sorts by display name, so the string compared below does not depend on the
		// order findChildInstance returns.
		Map<String, String> instances = new TreeMap<String, String>();
		for (InstanceDto i : ((InstanceDxo) container.getComponent(InstanceDxo.class)).findChildInstance(created.getGroupId())) {
			instances.put(i.getDisplayName(), i.getInstanceKind() + " " + i.getInstanceName() + " " + i.getBomUser());
		}
		assertEquals("{127001_20050_G5=BOM5_WINDOWS G5 SpecialClass, 127001_20060_INST6=BOM6_WINDOWS INST6 SpecialClass}",
				instances.toString());
	}
}
