/*
 * Checks that a group's STATUS_LOG CSV download holds only the log rows inside a range of whole
 * days. It first creates, through DAOs from the singleton S2 container, a group under the root
 * group, one instance in it and four log rows on both sides of the range boundaries. Then one
 * Browser logs in as root, opens the log output page, posts the download and inspects the file
 * name, the CSV text and which rows it contains. A final post swaps begin and end and expects an
 * error message on the page instead of a file.
 */
package jp.co.albebex.bom6.indicator.web.logFileOutput;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;

import jp.co.albebex.bom6.indicator.Browser;
import jp.co.albebex.bom6.indicator.dao.InstanceDao;
import jp.co.albebex.bom6.indicator.dao.InstanceGroupDao;
import jp.co.albebex.bom6.indicator.dao.InstanceLogDao;
import jp.co.albebex.bom6.indicator.entity.Instance;
import jp.co.albebex.bom6.indicator.entity.InstanceGroup;
import jp.co.albebex.bom6.indicator.entity.InstanceLog;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;

import org.junit.Test;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

/** The log CSV download of a group over a range of whole days. */
public class LogFileOutputTest {

	@Test
	public void statusLogCsvHoldsRowsOfRange() throws Exception {
		Browser b = new Browser();
		S2Container c = SingletonS2ContainerFactory.getContainer();
		InstanceGroupDao groups = (InstanceGroupDao) c.getComponent(InstanceGroupDao.class);
		InstanceGroup group = new InstanceGroup();
		group.setGroupName("LogCsvGroup");
		group.setParentGroupId(BuildInUtil.GROUP_ROOT_ID);
		group.setGroupPollingInterval(300);
		groups.insert(group);
		Instance instance = new Instance();
		// The group's id is read back by name under the root group, and the instance is placed in
		// that group.
		instance.setGroupId(groups.findGroupName("LogCsvGroup", BuildInUtil.GROUP_ROOT_ID).getGroupId());
		instance.setDisplayName("LogCsvInstance");
		instance.setComputerName("127.0.0.1");
		instance.setInstanceKind("BOM7_WINDOWS");
		instance.setInstanceName("INST1");
		instance.setPollingInterval(300);
		((InstanceDao) c.getComponent(InstanceDao.class)).insert(instance);
		// get(0) takes the first child instance of the new group, which is only this instance when
		// the group is fresh.
		long instanceId = ((InstanceDao) c.getComponent(InstanceDao.class)).findChildInstanceList(instance.getGroupId()).get(0).getInstanceId();
		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// The rows sit just outside and just inside the range 2024/03/09 to 2024/03/10: 23:59:59
		// the day before and 00:00:00 the day after must be left out, while 00:00:00 of the first
		// day and 23:59:58 of the last must be kept. So the begin date counts from midnight and
		// the end date covers its whole day.
		for (String[] row : new String[][] { { "2024/03/08 23:59:59", "before range" }, { "2024/03/09 00:00:00", "first day" },
				{ "2024/03/10 23:59:58", "last day" }, { "2024/03/11 00:00:00", "after range" } }) {
			InstanceLog log = new InstanceLog();
			log.setInstanceId(instanceId);
			log.setDatetime(f.parse(row[0]));
			log.setWarningCount(1);
			log.setOutlineString(row[1]);
			((InstanceLogDao) c.getComponent(InstanceLogDao.class)).insert(log);
		}

		b.login("root", "root");
		b.get("/view/logFileOutput/logFileOutput.html");
		b.post("/view/logFileOutput/logFileOutput.html", "targetType", "GROUP", "targetPath", "/root/LogCsvGroup", "logType", "STATUS_LOG",
				"beginDate", "2024/03/09", "endDate", "2024/03/10", "doFileDownload", "doFileDownload");
		// The download's file name is expected to carry the group name followed by the log type.
		assertTrue(b.headers.firstValue("content-disposition").get().contains("LogCsvGroup_STATUS_LOG_"));
		// The bytes are decoded as Windows-31J; the Japanese header checked next only matches
		// under that charset.
		String csv = new String(b.bytes, "Windows-31J");
		assertTrue(csv, csv.startsWith("インスタンスログID,インスタンスID,"));
		assertTrue(csv, csv.contains("first day") && csv.contains("last day") && csv.contains("LogCsvInstance"));
		assertFalse(csv, csv.contains("before range") || csv.contains("after range"));

		// Same request with begin after end, which the page must refuse with a message.
		b.post("/view/logFileOutput/logFileOutput.html", "targetType", "GROUP", "targetPath", "/root/LogCsvGroup", "logType", "STATUS_LOG",
				"beginDate", "2024/03/10", "endDate", "2024/03/09", "doFileDownload", "doFileDownload");
		assertTrue(b.body, b.body.contains("開始日には終了日以前の日付を指定してください。"));
	}
}
