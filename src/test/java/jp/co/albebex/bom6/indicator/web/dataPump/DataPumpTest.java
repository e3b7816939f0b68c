/*
 * Checks the settings export and import screens. The first test seeds a user, a group under root,
 * an instance, a command action and a POP3 mail setting through the DAOs, and exports them as XML
 * and CSV. It then imports an INI dump, which replaces all of those rows and logs the user out.
 * Last it imports the saved XML and finds the original rows, group id, mail password and user
 * login back, with the polling worker running. The second test posts an XML file declaring version
 * 500 and expects the import page to stay, showing the version message.
 */
package jp.co.albebex.bom6.indicator.web.dataPump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import jp.co.albebex.bom6.indicator.Browser;
import jp.co.albebex.bom6.indicator.dao.ActionDao;
import jp.co.albebex.bom6.indicator.dao.InstanceDao;
import jp.co.albebex.bom6.indicator.dao.InstanceGroupDao;
import jp.co.albebex.bom6.indicator.dao.MailSettingDao;
import jp.co.albebex.bom6.indicator.dao.UserDao;
import jp.co.albebex.bom6.indicator.entity.Action;
import jp.co.albebex.bom6.indicator.entity.Instance;
import jp.co.albebex.bom6.indicator.entity.InstanceGroup;
import jp.co.albebex.bom6.indicator.entity.MailSetting;
import jp.co.albebex.bom6.indicator.entity.User;
import jp.co.albebex.bom6.indicator.polling.MonitorMasterWorker;
import jp.co.albebex.bom6.indicator.soap.Crypt;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;
import jp.co.albebex.bom6.indicator.util.SettingUtil;

import org.junit.Test;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

/** Export and import of the settings: each import replaces the whole database and logs the user out. */
public class DataPumpTest {

	@Test
	public void iniDumpReplacesSettingsAndExportBringsThemBack() throws Exception {
		Browser b = new Browser();
		// The DAOs come from the S2 container so the test can seed rows and inspect them after
		// each import without going through the pages.
		S2Container c = SingletonS2ContainerFactory.getContainer();
		UserDao users = (UserDao) c.getComponent(UserDao.class);
		InstanceGroupDao groups = (InstanceGroupDao) c.getComponent(InstanceGroupDao.class);
		InstanceDao instances = (InstanceDao) c.getComponent(InstanceDao.class);
		ActionDao actions = (ActionDao) c.getComponent(ActionDao.class);
		MailSettingDao mails = (MailSettingDao) c.getComponent(MailSettingDao.class);
		User user = new User();
		user.setUserName("pumpUser");
		user.setPasswordEncrypted(Crypt.encrypt("Pump#2026"));
		user.setRoleId(BuildInUtil.ROLE_ADMINISTRATOR_ID);
		user.setLastPasswordUpdateDatetime(new Date());
		users.insert(user);
		InstanceGroup group = new InstanceGroup();
		group.setGroupName("PumpGroup");
		group.setParentGroupId(BuildInUtil.GROUP_ROOT_ID);
		group.setGroupPollingInterval(300);
		groups.insert(group);
		// The new group's id is read back by name under root, for the instance, action and mail
		// rows and for the check after the XML import.
		long groupId = groups.findGroupName("PumpGroup", BuildInUtil.GROUP_ROOT_ID).getGroupId();
		Instance instance = new Instance();
		instance.setGroupId(groupId);
		instance.setDisplayName("PumpInstance");
		instance.setComputerName("127.0.0.1");
		// Computer, port, kind and instance name reappear, in that order, in the CSV row checked
		// after the export.
		instance.setHelperServicePort(20070);
		instance.setInstanceKind("BOM7_WINDOWS");
		instance.setInstanceName("INST1");
		instance.setPollingInterval(300);
		instances.insert(instance);
		Action action = new Action();
		action.setActionName("PumpAction");
		action.setGroupId(groupId);
		action.setActionKind("CUSTOM");
		action.setActionCommand("true");
		action.setActionWorkingDirectory("/tmp");
		actions.insert(action);
		MailSetting mail = new MailSetting();
		mail.setGroupId(groupId);
		mail.setDisplayName("PumpMail");
		mail.setComputerName("127.0.0.1");
		mail.setRecvServicePort(110);
		mail.setUserName("pump");
		// Stored encrypted; after the XML round trip it must decrypt to mailpass again.
		mail.setPasswordEncrypted(Crypt.encrypt("mailpass"));
		mail.setProtocolKind("POP3");
		mail.setPollingInterval(5);
		mails.insert(mail);

		b.login("root", "root");
		// The download names its file with IndicatorSetting_; the XML bytes are kept for the
		// second import.
		b.post("/view/dataPump/export.html", "fileType", "XML", "doFileDownload", "doFileDownload");
		assertTrue(b.headers.firstValue("content-disposition").get().contains("IndicatorSetting_"));
		byte[] export = b.bytes;
		b.post("/view/dataPump/export.html", "fileType", "CSV", "doFileDownload", "doFileDownload");
		// The CSV is read as Windows-31J; the instance row begins with the full group path
		// /root/PumpGroup.
		assertTrue(new String(b.bytes, "Windows-31J").contains("\n/root/PumpGroup,PumpInstance,127.0.0.1,20070,BOM7_WINDOWS,INST1,"));

		// The dump declares one group, IniGroup, with two INST lines, and one action ACT00 bound
		// to GRP00.
		String ini = "[General]\r\nFILEHEADER=BOM Indicator5.0\r\nGROUP_COUNT=1\r\n[GRP00]\r\nGROUPNAME=IniGroup\r\nINSTANCE_COUNT=2\r\n"
				+ "INST00=127.0.0.1,INST1,IniInstance,ENC,20070,5,0,70100\r\nINST01=127.0.0.1,OLD,Bom4Instance,ENC,20070,5,0,27100\r\n"
				+ "[ACTION]\r\nACTION_COUNT=1\r\nACT00=GRP00,IniAction,cmd.exe,/c echo,C:\\work,14,1,1\r\n";
		// A retention value different from the default is stored first, so the check after the
		// import shows it was replaced.
		SettingUtil.setLogRetentionPeriod(86400, BuildInUtil.USER_ROOT_ID);
		b.postFile("/view/dataPump/import.html", "importFile", "dump.ini", ini.getBytes("Windows-31J"), "doFileImport", "doFileImport");
		assertTrue(b.url, b.url.endsWith("/view/login.html"));
		// The import replaces the stored settings; the dump has none, so the default is used.
		assertEquals(2592000, SettingUtil.getLogRetentionPeriod());
		// Rows seeded before the import are gone: neither the user nor the group can be found.
		assertNull(users.findUserName("pumpUser"));
		assertNull(groups.findGroupName("PumpGroup", BuildInUtil.GROUP_ROOT_ID));
		InstanceGroup iniGroup = groups.findGroupName("IniGroup", BuildInUtil.GROUP_ROOT_ID);
		// Of the two INST lines only one becomes an instance, IniInstance.
		assertEquals(1, instances.findChildInstanceList(iniGroup.getGroupId()).size());
		Instance iniInstance = instances.findChildInstanceList(iniGroup.getGroupId()).get(0);
		assertEquals("IniInstance", iniInstance.getDisplayName());
		assertEquals("BOM7_WINDOWS", iniInstance.getInstanceKind());
		// The imported instance is expected as BOM7_WINDOWS with polling interval 300.
		assertEquals(300, iniInstance.getPollingInterval());
		Action iniAction = actions.findGroupsAction(iniGroup.getGroupId()).get(0);
		assertEquals("IniAction", iniAction.getActionName());
		// All three conditions of the action come back true, and the backslash of the working
		// directory is kept.
		assertTrue(iniAction.isConditionWarning() && iniAction.isConditionDanger() && iniAction.isConditionFailure());
		assertEquals("C:\\work", iniAction.getActionWorkingDirectory());

		// The import logged root out, so it logs in again before the second import.
		b.login("root", "root");
		b.postFile("/view/dataPump/import.html", "importFile", "setting.xml", export, "doFileImport", "doFileImport");
		assertTrue(b.url, b.url.endsWith("/view/login.html"));
		assertNull(groups.findGroupName("IniGroup", BuildInUtil.GROUP_ROOT_ID));
		// After the XML import the polling worker is running.
		assertTrue(MonitorMasterWorker.getInstance().isRunning());
		// The XML import restores the original group id, not only the names, so lookups by groupId
		// work again.
		assertEquals(groupId, groups.findGroupName("PumpGroup", BuildInUtil.GROUP_ROOT_ID).getGroupId());
		assertEquals("PumpInstance", instances.findChildInstanceList(groupId).get(0).getDisplayName());
		assertEquals("/tmp", actions.findGroupsAction(groupId).get(0).getActionWorkingDirectory());
		MailSetting restored = mails.selectAll().stream().filter(m -> m.getDisplayName().equals("PumpMail")).findFirst().get();
		assertEquals("mailpass", Crypt.decrypt(restored.getPasswordEncrypted()));
		// The restored user logs in with its original password and reaches the main page.
		b.login("pumpUser", "Pump#2026");
		assertTrue(b.url, b.url.endsWith("/view/main.html"));
	}

	@Test
	public void fileOfAnotherVersionIsRefused() throws Exception {
		Browser b = new Browser();
		b.login("root", "root");
		// The file declares version 500 and an empty user list.
		String xml = "<AllSettingDto><version>500</version><userList/></AllSettingDto>";
		b.postFile("/view/dataPump/import.html", "importFile", "old.xml", xml.getBytes(StandardCharsets.UTF_8), "doFileImport", "doFileImport");
		// contains is used because the import page URL may carry more after the path; the page
		// stays and shows the version message.
		assertTrue(b.url, b.url.contains("/view/dataPump/import.html"));
		assertTrue(b.body, b.body.contains("新しいバージョン（500）の設定ファイルはインポートできません。"));
	}
}
