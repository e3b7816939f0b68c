/*
 * Answers an Ajax request for received-log rows. ajaxRecvLogList decodes a JSON string of query
 * options into a map and turns each known key into a typed filter value. It passes those values to
 * the injected BomLogLogic and returns the resulting rows encoded as JSON. Every option is
 * optional: a missing or null value keeps its default, and a value that fails to parse is logged
 * and also keeps its default, so the request still goes ahead. An instance ID greater than zero
 * takes precedence over the group ID when choosing which query to run.
 */
package jp.co.albebex.bom6.indicator.web.detailsGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.albebex.bom6.indicator.logic.BomLogLogic;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

import org.apache.log4j.Logger;
import org.seasar.framework.container.annotation.tiger.Binding;

public class GroupRecvLogAction {
	
	@Binding
	private GroupRecvLogPage groupRecvLogPage;
	
	@Binding
	private BomLogLogic bomLogLogic;
	
	public Class<?> initialize() {
		
		return null;
	}
	
	public Class<?> prerender() {
		
		return null;
	}
	
	/**
	 * If decoding fails, or the top level is not a JSON object so the cast fails, the raw input is
	 * logged and the caller gets an empty JSON array, which the client can still parse as a list.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public String ajaxRecvLogList(String jsonObj) {
		
		Map<String, Object> jsonMap = null;
		try {
			jsonMap = (Map)JSON.decode(jsonObj);
		} catch(JSONException je) {
			Logger.getLogger(getClass()).error(jsonObj, je);
		} catch(ClassCastException ce) {
			Logger.getLogger(getClass()).error(jsonObj, ce);
		}
		if ( jsonMap == null ) {
			return "[]";
		}
		
		Long groupId = null;
		Long instanceId = null;
		Long maxRow = null;
		Long offset = null;
		boolean order = true;
		Date beginDate = null;
		Date endDate = null;
		
		String filterTypeList = null;
		String filterSubject = null;
		String filterSendFrom = null;
		String filterMsgBody = null;
		
		if ( jsonMap.containsKey("id") ) {
			try {
				Object tmpObj = jsonMap.get("id");
				// A null or empty-string ID is skipped, so the ID stays null and Long.parseLong is
				// never called on an empty string.
				if ( tmpObj != null && !tmpObj.toString().isEmpty() ) {
					groupId = Long.parseLong(tmpObj.toString());
				}
			} catch (NumberFormatException ne) {
				Logger.getLogger(getClass()).error("id", ne);
			} catch (ClassCastException ce) {
				Logger.getLogger(getClass()).error("id", ce);
			}
		}
		
		if ( jsonMap.containsKey("iid") ) {
			try {
				Object tmpObj = jsonMap.get("iid");
				if ( tmpObj != null && !tmpObj.toString().isEmpty() ) {
					instanceId = Long.parseLong(tmpObj.toString());
				}
			} catch (NumberFormatException ne) {
				Logger.getLogger(getClass()).error("iid", ne);
			} catch (ClassCastException ce) {
				Logger.getLogger(getClass()).error("iid", ce);
			}
		}
		
		// maxRow and offset are parsed from the value's text form, so a fractional number such as
		// 2.5 fails and leaves that paging value null.
		if ( jsonMap.get("maxRow") != null ) {
			try {
				maxRow = Long.parseLong(jsonMap.get("maxRow").toString());
			} catch (NumberFormatException ne) {
				Logger.getLogger(getClass()).error("maxRow", ne);
			} catch (ClassCastException ce) {
				Logger.getLogger(getClass()).error("maxRow", ce);
			}
		}
		
		if ( jsonMap.get("offset") != null ) {
			try {
				offset = Long.parseLong(jsonMap.get("offset").toString());
			} catch (NumberFormatException ne) {
				Logger.getLogger(getClass()).error("offset", ne);
			} catch (ClassCastException ce) {
				Logger.getLogger(getClass()).error("offset", ce);
			}
		}

		// Only a decoded JSON boolean replaces the default of true; the string "false" fails the
		// instanceof test and is ignored.
		if ( jsonMap.get("order") instanceof Boolean ) {
			order = (Boolean)jsonMap.get("order");
		}
		
		if ( jsonMap.get("beginDate") != null ) {
			try {
				// Dates arrive as whole seconds since the epoch and are scaled to milliseconds, so
				// 1700 becomes 1700000 ms.
				Long tmpDate = Long.parseLong(jsonMap.get("beginDate").toString());
				beginDate = new Date();
				beginDate.setTime(tmpDate*1000);
			} catch (NumberFormatException ne) {
				Logger.getLogger(getClass()).error("beginDate", ne);
			} catch (ClassCastException ce) {
				Logger.getLogger(getClass()).error("beginDate", ce);
			}
		}
		
		if ( jsonMap.get("endDate") != null ) {
			try {
				Long tmpDate = Long.parseLong(jsonMap.get("endDate").toString());
				endDate = new Date();
				// The end bound is moved to the last millisecond of its second, so endDate 10
				// gives 10999 ms and records stamped anywhere within that second still match.
				endDate.setTime(tmpDate*1000+999);
			} catch (NumberFormatException ne) {
				Logger.getLogger(getClass()).error("endDate", ne);
			} catch (ClassCastException ce) {
				Logger.getLogger(getClass()).error("endDate", ce);
			}
		}

		if ( jsonMap.get("filterTypeList") != null ) {
			try {
				// Each text filter is taken as the value's toString form, so a non-string JSON
				// value is passed along as its rendered text.
				filterTypeList = jsonMap.get("filterTypeList").toString();
			} catch (ClassCastException ce) {
				Logger.getLogger(getClass()).error("filterTypeList", ce);
			}
		}
		
		if ( jsonMap.get("filterSubject") != null ) {
			try {
				filterSubject = jsonMap.get("filterSubject").toString();
			} catch (ClassCastException ce) {
				Logger.getLogger(getClass()).error("filterSubject", ce);
			}
		}
		
		if ( jsonMap.get("filterSendFrom") != null ) {
			try {
				filterSendFrom = jsonMap.get("filterSendFrom").toString();
			} catch (ClassCastException ce) {
				Logger.getLogger(getClass()).error("filterSendFrom", ce);
			}
		}
		
		if ( jsonMap.get("filterMsgBody") != null ) {
			try {
				filterMsgBody = jsonMap.get("filterMsgBody").toString();
			} catch (ClassCastException ce) {
				Logger.getLogger(getClass()).error("filterMsgBody", ce);
			}
		}
		
		List<Map<String, String>> bomLogList = null;
		
		// An instance ID of zero or below, or no instance ID at all, falls back to the group
		// query, and groupId may itself still be null there.
		if ( instanceId != null && instanceId > 0 ) {
			// インスタンスIDで受信ログを絞り込み
			List<Long> ids = new ArrayList<Long>();
			ids.add(instanceId);
			// This overload takes a list of IDs, so the single instance ID is wrapped in a
			// one-element list.
			bomLogList = this.bomLogLogic.getBomRecvLog(ids, false, maxRow, offset, order, beginDate, endDate, filterTypeList, filterSubject, filterSendFrom, filterMsgBody);
		} else {
			// グループIDで受信ログを絞り込み
			bomLogList = this.bomLogLogic.getBomRecvLog(groupId, false, maxRow, offset, order, beginDate, endDate, filterTypeList, filterSubject, filterSendFrom, filterMsgBody);
		}
		
		// The rows come back as string-to-string maps and are serialised into a JSON array for the
		// Ajax caller.
		return JSON.encode(bomLogList);
	}
}
