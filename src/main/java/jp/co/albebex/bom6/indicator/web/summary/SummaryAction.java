/*
 * Returns the summary status of one group as JSON for an AJAX call, after parsing the group id
 * text to a Long.
 */
package jp.co.albebex.bom6.indicator.web.summary;

import jp.co.albebex.bom6.indicator.logic.BomLogLogic;

import net.arnx.jsonic.JSON;

import org.apache.log4j.Logger;
import org.seasar.framework.container.annotation.tiger.Binding;

public class SummaryAction {

	@Binding
	private BomLogLogic bomLogLogic;

	public Class<?> initialize() {
		// 特に処理無し

		return null;
	}

	public Class<?> prerender() {
		// 何もしない

		return null;
	}

	public String ajaxSummaryStatus(String groupId) {
		Long id = null;
		try {
			id = Long.parseLong(groupId);
		} catch (NumberFormatException e) {
			Logger.getLogger(getClass()).error(e,e);
		}

		return JSON.encode(bomLogLogic.getGroupSummaryStatus(id));
	}

}
