/*
 * Answers an AJAX request for a page of system log entries. params is decoded from JSON into a
 * map, and each recognised key is converted, with failures logged and ignored. The values are
 * passed to BomLogLogic.getSystemLog, whose result is returned as JSON.
 */
package jp.co.albebex.bom6.indicator.web.systemLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.albebex.bom6.indicator.logic.BomLogLogic;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

import org.apache.log4j.Logger;
import org.seasar.framework.container.annotation.tiger.Binding;

public class SystemLogViewerAction {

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

	public String ajaxSystemLog(String params) {
		// パラメータの展開
		Map<String, Object> map = null;
		try {
			// A JSON array or scalar is not a Map, so the cast throws ClassCastException and map
			// stays null.
			map = (Map<String, Object>) JSON.decode(params);
		} catch (JSONException e) {
			Logger.getLogger(getClass()).error(params, e);
		} catch (ClassCastException e) {
			Logger.getLogger(getClass()).error(params, e);
		}
		if (map == null) {
			// Unreadable or non-object params yield an empty JSON array rather than an error.
			return "[]";
		}

		Long maxRow = null;
		Long offset = null;
		// order stays true unless the request holds a JSON boolean.
		boolean order = true;
		Date beginDate = null;
		Date endDate = null;
		List<Long> filterTypeList = null;
		String filterCategory = null;
		String filterMessage = null;

		if (map.containsKey("maxRow")) {
			try {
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
				// Seconds are turned into milliseconds: 5 becomes 5000.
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
				// The end time is widened to the last millisecond of that second, so 5 becomes
				// 5999 and the range includes that whole second.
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
				// An empty array is treated as no type filter and leaves filterTypeList null.
				if (list.size() > 0) {
					filterTypeList = new ArrayList<Long>();
					for (Object obj : list) {
						// Elements must be numeric; 3 and "3" both give 3L.
						filterTypeList.add(Long.valueOf(obj.toString()));
					}
				} else {
					filterTypeList = null;
				}
			} catch (NumberFormatException e) {
				// One non-numeric element, as in [1, "x"], discards the entries already added, so
				// no type filter is applied at all.
				filterTypeList = null;
				Logger.getLogger(getClass()).error("filterTypeList", e);
			} catch (ClassCastException e) {
				Logger.getLogger(getClass()).error("filterTypeList", e);
			}
		}
		if (map.containsKey("filterCategory")) {
			try {
				filterCategory = map.get("filterCategory").toString();
			} catch (ClassCastException e) {
				Logger.getLogger(getClass()).error("filterCategory", e);
			}
		}
		if (map.containsKey("filterMessage")) {
			try {
				filterMessage = map.get("filterMessage").toString();
			} catch (ClassCastException e) {
				Logger.getLogger(getClass()).error("filterMessage", e);
			}
		}

		return JSON.encode(bomLogLogic.getSystemLog(maxRow, offset, order, beginDate, endDate, filterTypeList, filterCategory, filterMessage));
	}

}
