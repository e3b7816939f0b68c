/*
 * Runs the mail receive path end to end against an in-process GreenMail server that offers POP3
 * and IMAP. The test builds a group and an instance, delivers mails and inserts three due mail
 * settings. It then polls each setting's last poll time until the scheduler has handled all three,
 * and checks the receive logs, the flags left on the server, the login-failure system log and the
 * group and instance log screens. The helpers setting() and polled() read the settingDao field, so
 * the test must set it before calling them.
 */
package jp.co.albebex.bom6.indicator.polling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.Properties;

import javax.mail.Flags;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import jp.co.albebex.bom6.indicator.AppServer;
import jp.co.albebex.bom6.indicator.Browser;
import jp.co.albebex.bom6.indicator.dao.BomRecvLogDao;
import jp.co.albebex.bom6.indicator.dao.InstanceDao;
import jp.co.albebex.bom6.indicator.dao.InstanceGroupDao;
import jp.co.albebex.bom6.indicator.dao.MailSettingDao;
import jp.co.albebex.bom6.indicator.dao.SystemLogDao;
import jp.co.albebex.bom6.indicator.entity.BomRecvLog;
import jp.co.albebex.bom6.indicator.entity.Instance;
import jp.co.albebex.bom6.indicator.entity.InstanceGroup;
import jp.co.albebex.bom6.indicator.entity.MailSetting;
import jp.co.albebex.bom6.indicator.entity.SystemLog;
import jp.co.albebex.bom6.indicator.soap.Crypt;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;

import org.junit.Test;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Mail receive: the scheduler offers due settings to the receive worker, which logs each new mail
 * once, marks it seen (or deletes it) and writes a failed login to the system log.
 */
public class RecvWorkerTest {
	private S2Container container;
	/**
	 * Set at the start of the test; the helpers below read it, so it is null until then.
	 */
	private MailSettingDao settingDao;

	@Test
	public void dueSettingsAreReceivedOnce() throws Exception {
		AppServer.url();
		container = SingletonS2ContainerFactory.getContainer();
		settingDao = (MailSettingDao) container.getComponent(MailSettingDao.class);
		// Port 0 on both setups lets the server bind free ports; the real ports are read back
		// through getImap() and getPop3() when the settings are made.
		GreenMail mail = new GreenMail(new ServerSetup[] { new ServerSetup(0, "127.0.0.1", "pop3"), new ServerSetup(0, "127.0.0.1", "imap") });
		mail.start();
		try {
			// A nanosecond tag makes group, user and subject names unique per run, so the counts
			// by subject and the lookup by group name see only this run's rows.
			String tag = "recv" + System.nanoTime();
			InstanceGroupDao groupDao = (InstanceGroupDao) container.getComponent(InstanceGroupDao.class);
			InstanceGroup group = new InstanceGroup();
			group.setParentGroupId(BuildInUtil.GROUP_ROOT_ID);
			group.setGroupName(tag);
			groupDao.insert(group);
			long groupId = groupDao.findGroupName(tag, BuildInUtil.GROUP_ROOT_ID).getGroupId();
			InstanceDao instanceDao = (InstanceDao) container.getComponent(InstanceDao.class);
			Instance instance = new Instance();
			instance.setGroupId(groupId);
			instance.setDisplayName(tag);
			instanceDao.insert(instance);
			// The group was just created, so its only child is this instance and get(0) is safe.
			long instanceId = instanceDao.findChildInstanceList(groupId).get(0).getInstanceId();

			// IMAP on the group, kept on the server; POP3 on the instance, deleted; a wrong password.
			GreenMailUser imapUser = mail.setUser(tag + "i@127.0.0.1", tag + "i", "pw");
			// This account serves both the POP3 setting with the right password and the one with
			// "bad".
			GreenMailUser popUser = mail.setUser(tag + "p@127.0.0.1", tag + "p", "pw");
			deliver(imapUser, tag + " imap subject");
			// A mixed mail whose text is the plain part of an alternative first part, and a mail without From.
			MimeMessage mixed = message(tag + " mixed");
			MimeBodyPart alternative = new MimeBodyPart();
			alternative.setContent(new MimeMultipart("alternative", part("plain " + tag, "plain"), part("<p>" + tag, "html")));
			// The first part of the mixed body is the alternative, whose plain part is "plain " +
			// tag; the second part is an attachment whose text must not be logged.
			mixed.setContent(new MimeMultipart(alternative, part("attached", "plain")));
			// saveChanges writes the multipart headers before the message is handed to the server.
			mixed.saveChanges();
			imapUser.deliver(mixed);
			MimeMessage noFrom = message(tag + " no from");
			// message() always sets From, so it is removed here to get a mail without one.
			noFrom.removeHeader("From");
			imapUser.deliver(noFrom);
			deliver(popUser, tag + " pop subject");
			// The IMAP setting sits on the group (instance id 0) and keeps mail; the POP3 one sits
			// on the instance (group id 0) and deletes it.
			MailSetting imap = setting(tag + "i", groupId, 0, "IMAP", mail.getImap().getPort(), "pw", false);
			MailSetting pop = setting(tag + "p", 0, instanceId, "POP3", mail.getPop3().getPort(), "pw", true);
			MailSetting wrong = setting(tag + "p", groupId, 0, "POP3", mail.getPop3().getPort(), "bad", false);

			// The first pass follows the scheduler's wait for the next whole minute.
			long deadline = System.currentTimeMillis() + 75000;
			// polled() is null until a setting's first pass, so the loop waits up to 75 s for all
			// three, including the one whose login fails.
			while (System.currentTimeMillis() < deadline && (polled(imap) == null || polled(pop) == null || polled(wrong) == null)) {
				Thread.sleep(200);
			}
			BomRecvLogDao logDao = (BomRecvLogDao) container.getComponent(BomRecvLogDao.class);
			// A count of exactly 1 shows each mail was logged once in the pass.
			assertEquals(1, count(logDao, tag + " imap subject"));
			assertEquals(1, count(logDao, tag + " pop subject"));
			assertEquals("plain " + tag, log(logDao, tag + " mixed").getMessage());
			assertEquals("", log(logDao, tag + " no from").getSendFrom());
			// Message 0 is the first mail delivered to the IMAP account, the plain "imap subject"
			// one.
			assertTrue(mail.getManagers().getImapHostManager().getInbox(imapUser).getMessages().get(0).isSet(Flags.Flag.SEEN));
			// The POP3 inbox is empty because that setting has delMail set.
			assertEquals(0, mail.getManagers().getImapHostManager().getInbox(popUser).getMessageCount());
			boolean authError = false;
			for (SystemLog log : ((SystemLogDao) container.getComponent(SystemLogDao.class)).selectAll()) {
				// The flag is OR-ed over every system log row, so any one matching message for the
				// wrong setting's display name is enough.
				authError |= log.getMessage().startsWith("メール収集「" + wrong.getDisplayName() + "」: メールサーバーの認証に失敗しました。");
			}
			assertTrue(authError);

			// Due again: the seen mail is not logged a second time.
			Date last = polled(imap);
			// Writes the current time into the poll info while keeping the same last poll date;
			// the loop below waits for that date to change.
			settingDao.updatePollInfo(imap.getMailSetId(), last, new Date(), false);
			// 3 × 5000 + 2000 = 17000 ms for the second pass.
			deadline = System.currentTimeMillis() + 3 * 5000 + 2000;
			while (System.currentTimeMillis() < deadline && last.equals(polled(imap))) {
				Thread.sleep(200);
			}
			assertFalse(last.equals(polled(imap)));
			assertEquals(1, count(logDao, tag + " imap subject"));

			Browser root = new Browser();
			root.login("root", "root");
			String groupLogs = root.ajax("detailsGroup_groupRecvLogAction", "ajaxRecvLogList", "{\"id\":\"" + groupId + "\"}");
			assertTrue(groupLogs, groupLogs.contains(tag + " imap subject") && groupLogs.contains(tag + " pop subject"));
			String instanceLogs = root.ajax("detailsInstance_instanceRecvLogAction", "ajaxRecvLogList", "{\"iid\":\"" + instanceId + "\"}");
			// The IMAP setting belongs to the group, so only the POP3 mail shows on the instance's
			// list.
			assertTrue(instanceLogs, instanceLogs.contains(tag + " pop subject") && !instanceLogs.contains(tag + " imap subject"));
			// The settings are deleted only when every assertion has passed; the mail server stops
			// in either case.
			settingDao.delete(imap);
			settingDao.delete(pop);
			settingDao.delete(wrong);
		} finally {
			mail.stop();
		}
	}

	/**
	 * Inserts a polling-enabled setting with a 1-minute interval and next poll time set to now, so
	 * it is due at once. The display name joins name, protocol and password, e.g.
	 * tag+"p"+"POP3"+"bad". That keeps the wrong-password setting apart from the POP3 one that
	 * shares its account.
	 */
	private MailSetting setting(String name, long groupId, long instanceId, String protocol, int port, String password, boolean delMail) {
		MailSetting s = new MailSetting();
		s.setGroupId(groupId);
		s.setInstanceId(instanceId);
		s.setDisplayName(name + protocol + password);
		s.setComputerName("127.0.0.1");
		s.setRecvServicePort(port);
		s.setUserName(name);
		s.setPasswordEncrypted(Crypt.encrypt(password));
		s.setProtocolKind(protocol);
		s.setPollingEnabled(true);
		s.setPollingInterval(1);
		s.setDelMail(delMail);
		s.setNextPollDatetime(new Date());
		settingDao.insert(s);
		// The id is found again by that unique display name among all settings.
		s.setMailSetId(settingDao.selectAll().stream().filter(m -> m.getDisplayName().equals(s.getDisplayName())).findFirst().get().getMailSetId());
		return s;
	}

	private Date polled(MailSetting s) {
		return settingDao.selectById(s.getMailSetId()).getLastPollDatetime();
	}

	private static void deliver(GreenMailUser user, String subject) throws Exception {
		user.deliver(message(subject));
	}

	private static MimeMessage message(String subject) throws Exception {
		MimeMessage m = new MimeMessage(Session.getInstance(new Properties()));
		m.setFrom("agent@127.0.0.1");
		m.setSubject(subject);
		m.setText("body of " + subject);
		m.saveChanges();
		return m;
	}

	private static MimeBodyPart part(String text, String subtype) throws Exception {
		MimeBodyPart part = new MimeBodyPart();
		part.setText(text, "UTF-8", subtype);
		return part;
	}

	/**
	 * get() throws NoSuchElementException when no log has the subject, which fails the test.
	 */
	private static BomRecvLog log(BomRecvLogDao logDao, String subject) {
		return logDao.selectAll().stream().filter(l -> subject.equals(l.getSubject())).findFirst().get();
	}

	private static int count(BomRecvLogDao logDao, String subject) {
		return (int) logDao.selectAll().stream().filter(l -> subject.equals(l.getSubject())).count();
	}
}
