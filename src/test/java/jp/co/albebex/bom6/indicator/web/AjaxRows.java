/*
 * Inserts groups, instances and status logs through the DAOs of the singleton S2 container and
 * returns the new ids. It also decodes JSON replies of ajax calls into maps for the screen tests.
 * Each insert is followed by a lookup, because the id is read back by name or as the latest log
 * rather than taken from the entity.
 */
package jp.co.albebex.bom6.indicator.web;

import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.albebex.bom6.indicator.dao.InstanceDao;
import jp.co.albebex.bom6.indicator.dao.InstanceGroupDao;
import jp.co.albebex.bom6.indicator.dao.InstanceLogDao;
import jp.co.albebex.bom6.indicator.entity.Instance;
import jp.co.albebex.bom6.indicator.entity.InstanceGroup;
import jp.co.albebex.bom6.indicator.entity.InstanceLog;

import net.arnx.jsonic.JSON;

import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

/** Rows for the screen tests, made through the app's own DAOs; instances are not polled. */
final class AjaxRows {
	private AjaxRows() {
	}

	static <T> T dao(Class<T> type) {
		// Fetches the component by its class from the singleton container and casts it to the
		// requested type.
		return type.cast(SingletonS2ContainerFactory.getContainer().getComponent(type));
	}

	static long group(String name, long parentId) {
		InstanceGroup g = new InstanceGroup();
		g.setGroupName(name);
		g.setParentGroupId(parentId);
		// Gives the group a polling interval of 300.
		g.setGroupPollingInterval(300);
		dao(InstanceGroupDao.class).insert(g);
		// The id is read back by name under the parent, so names must be unique under one parent.
		return dao(InstanceGroupDao.class).findGroupName(name, parentId).getGroupId();
	}

	static long instance(long groupId, String name) {
		Instance i = new Instance();
		i.setGroupId(groupId);
		i.setDisplayName(name);
		i.setComputerName("127.0.0.1");
		i.setHelperServicePort(20070);
		i.setInstanceKind("BOM7_WINDOWS");
		i.setInstanceName("INST1");
		i.setPollingExtend(true);
		i.setPollingInterval(60);
		dao(InstanceDao.class).insert(i);
		// Scans the group's children for the display name; when none matches it throws
		// IllegalStateException with that name.
		for (Instance x : dao(InstanceDao.class).findChildInstanceList(groupId)) {
			if (x.getDisplayName().equals(name)) {
				return x.getInstanceId();
			}
		}
		throw new IllegalStateException(name);
	}

	/** A status log of the instance, dated secondsAgo before now (make them oldest first); returns its id. */
	static long statusLog(long instanceId, int secondsAgo, int normal, int warning, int danger, String outline) {
		InstanceLog l = new InstanceLog();
		l.setInstanceId(instanceId);
		// The 1000L keeps the product in long: 120 seconds ago gives now minus 120000 ms.
		l.setDatetime(new Date(System.currentTimeMillis() - secondsAgo * 1000L));
		l.setNormalCount(normal);
		l.setWarningCount(warning);
		l.setDangerCount(danger);
		l.setOutlineString(outline);
		dao(InstanceLogDao.class).insert(l);
		// findLastLog returns the instance's latest log. The id is right only when the new row is
		// the newest one, which is why logs must be made oldest first.
		return dao(InstanceLogDao.class).findLastLog(instanceId).getInstanceLogId();
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, String>> rows(String json) {
		// JSON.decode returns a plain Object; the cast checks no element types.
		return (List<Map<String, String>>) JSON.decode(json);
	}

	@SuppressWarnings("unchecked")
	static Map<String, String> map(String json) {
		return (Map<String, String>) JSON.decode(json);
	}
}
