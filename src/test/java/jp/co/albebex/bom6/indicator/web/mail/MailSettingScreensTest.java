/*
 * Drives the mail setting screens as root through the list, edit and confirm pages, reading
 * results back through MailSettingDxo. It inserts a setting named scr-mbox in group 1 and checks
 * that a second insert under that name is refused. It then updates the first setting to IMAP on
 * port 143 and deletes it. Finally it stores a setting without a display name straight through
 * MailSettingDao and checks that its edit page accepts a name and reaches confirm. Each post
 * relies on the page the previous one reached, so the order of steps cannot change.
 */
package jp.co.albebex.bom6.indicator.web.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import jp.co.albebex.bom6.indicator.Browser;
import jp.co.albebex.bom6.indicator.dao.MailSettingDao;
import jp.co.albebex.bom6.indicator.dto.MailSettingDto;
import jp.co.albebex.bom6.indicator.dxo.MailSettingDxo;
import jp.co.albebex.bom6.indicator.entity.MailSetting;

import org.junit.Test;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

/** Mail-receive settings through mailList, mailEdit and mailConfirm: insert, a taken name, update, delete. */
public class MailSettingScreensTest {
	private static final String LIST = "/view/mail/mailList.html";
	private static final String EDIT = "/view/mail/mailEdit.html";
	private static final String CONFIRM = "/view/mail/mailConfirm.html";

	@Test
	public void insertUpdateDelete() throws Exception {
		MailSettingDxo settings = (MailSettingDxo) SingletonS2ContainerFactory.getContainer().getComponent(MailSettingDxo.class);
		Browser b = new Browser();
		b.login("root", "root");
		b.get(LIST + "?groupId=1");
		b.post(LIST, "doInsert", "doInsert");
		b.post(EDIT, edit("POP3", "110", "doConfirm"));
		assertTrue(b.url, b.url.endsWith(CONFIRM));
		b.post(CONFIRM, "doCommit", "doCommit");
		assertTrue(b.url, b.url.endsWith(LIST));
		// The new setting's id is looked up by group 1 and the name scr-mbox; the update and
		// delete below post it as mailSetId.
		long id = settings.selectByParent(1L, "scr-mbox").getMailSetId();

		b.post(LIST, "doInsert", "doInsert");
		b.post(EDIT, edit("IMAP", "143", "doConfirm"));
		// edit() always sends the display name scr-mbox, so this second insert collides with the
		// first and must stay on the edit page with the duplicate-name error.
		assertTrue(b.body, b.body.contains("メール収集の表示名「scr-mbox」は既に存在します。"));

		b.get(LIST);
		b.post(LIST, "mailSetId", String.valueOf(id), "doUpdate", "doUpdate");
		b.post(EDIT, edit("IMAP", "143", "doConfirm"));
		b.post(CONFIRM, "doCommit", "doCommit");
		MailSettingDto updated = settings.selectById(id);
		assertEquals("IMAP", updated.getProtocolKind());
		assertEquals(143, updated.getRecvServicePort());
		// The password sent in the form, secret, is expected to come back unchanged from
		// selectById.
		assertEquals("secret", updated.getPassword());

		b.post(LIST, "mailSetId", String.valueOf(id), "doDelete", "doDelete");
		b.post(CONFIRM, "doCommit", "doCommit");
		assertNull(settings.selectById(id));

		// A stored setting without a name, as an imported file without one leaves, is named on its edit page.
		MailSettingDao dao = (MailSettingDao) SingletonS2ContainerFactory.getContainer().getComponent(MailSettingDao.class);
		MailSetting unnamed = new MailSetting();
		unnamed.setGroupId(1L);
		dao.insert(unnamed);
		// Picks the first stored setting whose display name is null, which is the one just
		// inserted as long as no other unnamed setting exists.
		String unnamedId = String.valueOf(dao.selectAll().stream().filter(m -> m.getDisplayName() == null).findFirst().get().getMailSetId());
		b.get(LIST + "?groupId=1");
		b.post(LIST, "mailSetId", unnamedId, "doUpdate", "doUpdate");
		b.post(EDIT, edit("POP3", "110", "doConfirm"));
		// The condition tests the URL; the body is passed only as the failure message.
		assertTrue(b.body, b.url.endsWith(CONFIRM));
		b.post(CONFIRM, "doCommit", "doCommit");
		// The unnamed setting is deleted again, so the null-name lookup above finds only this
		// run's row next time.
		b.post(LIST, "mailSetId", unnamedId, "doDelete", "doDelete");
		b.post(CONFIRM, "doCommit", "doCommit");
	}

	/**
	 * Form fields as alternating name and value pairs. The button name is sent as both name and
	 * value, and only protocol and port vary.
	 */
	private static String[] edit(String protocol, String port, String button) {
		return new String[] { "groupPath", "/root", "displayName", "scr-mbox", "protocolKind", protocol, "mailServer", "127.0.0.1",
				"mailPort", port, "mailUser", "indicator", "mailPassword", "secret", "useSsl", "false", "delMail", "false", "pollingEnable",
				"true", "pollingInterval", "5", button, button };
	}
}
