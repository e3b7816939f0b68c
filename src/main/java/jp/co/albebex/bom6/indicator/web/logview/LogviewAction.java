/*
 * Answers an AJAX request for a filtered page of status and action log entries. The JSON text in
 * params is decoded to a map, and each known key is converted to a typed filter value. The values
 * go to BomLogLogic.getStatusLogsActionLogs with BuildInUtil.GROUP_ROOT_ID, and the result comes
 * back JSON-encoded. A key that fails to convert is logged and left at its default, so one bad
 * value does not reject the whole request.
 */
package jp.co.albebex.bom6.indicator.web.logview;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.albebex.bom6.indicator.logic.BomLogLogic;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

import org.apache.log4j.Logger;
import org.seasar.framework.container.annotation.tiger.Binding;

public class LogviewAction {

	@Binding
	private BomLogLogic bomLogLogic;

	public Class<?> initialize() {
		// 特に処理無し

		return null;
	}

	public Class<?> prerender() {
		// 特に処理無し

		return null;
	}

	public String ajaxSummaryLog(String params) {
		Map<String, Object> map = null;
		try {
			// A JSON array or scalar decodes to something other than a Map, so the cast throws
			// ClassCastException and map stays null, just as after a syntax error.
			map = (Map<String, Object>) JSON.decode(params);
		} catch (JSONException e) {
			Logger.getLogger(getClass()).error(params, e);
		} catch (ClassCastException e) {
			Logger.getLogger(getClass()).error(params, e);
		}
		if (map == null) {
			// An empty JSON array is returned, so the client still receives parseable JSON when
			// params cannot be used.
			return "[]";
		}

		// パラメータの展開
		Long maxRow = null;
		Long offset = null;
		// Defaults to true; only a JSON boolean changes it, so a string such as "false" is
		// ignored.
		boolean order = true;
		Date beginDate = null;
		Date endDate = null;
		List<String> filterTypeList = null;
		String filterName = null;
		String filterCategory = null;
		String filterSummary = null;
		if (map.containsKey("maxRow")) {
			try {
				// toString lets both a JSON number and a numeric string parse; for example 50 and
				// "50" both give 50.
				maxRow = Long.parseLong(map.get("maxRow").toString());
			} catch (NumberFormatException e) {
				Logger.getLogger(getClass()).error("maxRow", e);
			} catch (ClassCastException e) {
				Logger.getLogger(getClass()).error("maxRow", e);
			}
		}
		if (map.containsKey("offset")) {
			try {
				offset = Long.parseLong(map.get("offset").toString());
			} catch (NumberFormatException e) {
				Logger.getLogger(getClass()).error("offset", e);
			} catch (ClassCastException e) {
				Logger.getLogger(getClass()).error("offset", e);
			}
		}
		if (map.get("order") instanceof Boolean) {
			order = (Boolean) map.get("order");
		}
		if (map.containsKey("beginDate")) {
			try {
				Long l = Long.parseLong(map.get("beginDate").toString());
				beginDate = new Date();
				// The value is seconds since the epoch, scaled to milliseconds, so 10 becomes
				// 10000.
				beginDate.setTime(l * 1000);
			} catch (NumberFormatException e) {
				Logger.getLogger(getClass()).error("beginDate", e);
			} catch (ClassCastException e) {
				Logger.getLogger(getClass()).error("beginDate", e);
			}
		}
		if (map.containsKey("endDate")) {
			try {
				Long l = Long.parseLong(map.get("endDate").toString());
				endDate = new Date();
				// Adding 999 ms makes the end bound cover the whole last second: 10 becomes 10999,
				// so an entry at 10.5 s still matches.
				endDate.setTime(l * 1000 + 999);
			} catch (NumberFormatException e) {
				Logger.getLogger(getClass()).error("endDate", e);
			} catch (ClassCastException e) {
				Logger.getLogger(getClass()).error("endDate", e);
			}
		}
		if (map.containsKey("filterTypeList")) {
			try {
				List<Object> list = (List<Object>) map.get("filterTypeList");
				// Each element is kept as its string form; an empty JSON array gives an empty list
				// here, not null.
				filterTypeList = new ArrayList<String>();
				for (Object obj : list) {
					filterTypeList.add(obj.toString());
				}
			} catch (ClassCastException e) {
				Logger.getLogger(getClass()).error("filterTypeList", e);
			}
		}
		if (map.containsKey("filterName")) {
			try {
				filterName = map.get("filterName").toString();
			} catch (ClassCastException e) {
				Logger.getLogger(getClass()).error("filterName", e);
			}
		}
		if (map.containsKey("filterCategory")) {
			try {
				filterCategory = map.get("filterCategory").toString();
			} catch (ClassCastException e) {
				Logger.getLogger(getClass()).error("filterCategory", e);
			}
		}
		if (map.containsKey("filterSummary")) {
			try {
				filterSummary = map.get("filterSummary").toString();
			} catch (ClassCastException e) {
				Logger.getLogger(getClass()).error("filterSummary", e);
			}
		}

		return JSON.encode(bomLogLogic.getStatusLogsActionLogs(BuildInUtil.GROUP_ROOT_ID, maxRow, offset, order, beginDate, endDate, filterTypeList, filterName, filterCategory, filterSummary));
	}

}
