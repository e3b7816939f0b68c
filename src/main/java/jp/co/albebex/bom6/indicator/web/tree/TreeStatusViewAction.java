/*
 * Returns, as JSON for an AJAX call, the tree items that BomLogLogic.getTreeStatusItems yields for
 * one instance status parsed from its name.
 */
package jp.co.albebex.bom6.indicator.web.tree;

import java.text.ParseException;

import jp.co.albebex.bom6.indicator.logic.BomLogLogic;
import jp.co.albebex.bom6.indicator.util.InstanceStatusUtil;

import net.arnx.jsonic.JSON;

import org.apache.log4j.Logger;
import org.seasar.framework.container.annotation.tiger.Binding;

public class TreeStatusViewAction {

	@Binding
	BomLogLogic bomLogLogic;

	public Class<?> initialize() {
		return null;
	}

	public Class<?> prerender() {
		return null;
	}


	public String ajaxStatusInstances(String statusName) {

		InstanceStatusUtil status = null;
		try {
			status = InstanceStatusUtil.parse(statusName);
		} catch (ParseException e) {
			// The parse failure is logged with the exception as both message and cause.
			Logger.getLogger(getClass()).error(e,e);
			// When the status cannot be parsed the response is null rather than JSON.
			return null;
		}

		return JSON.encode(bomLogLogic.getTreeStatusItems(status));
	}

}
