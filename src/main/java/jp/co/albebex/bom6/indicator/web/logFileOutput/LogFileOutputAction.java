/*
 * Builds the log export form and streams the chosen logs to the browser as a CSV download, with
 * every form value kept on the injected page bean. initialize copies the redirect-scoped current
 * values into the form fields. prerender fills the two option lists and the default date range,
 * each only when it is still null. doFileDownload checks the target type, path, log type and dates
 * in that order, fetches rows with the log logic's CSV mode switched on, then writes a header plus
 * one line per row. ajaxTargetAutoCompleteCandidate serves the sorted candidate paths for a target
 * type as a JSON array.
 */
package jp.co.albebex.bom6.indicator.web.logFileOutput;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.faces.internal.FacesMessageUtil;
import javax.servlet.http.HttpServletResponse;

import jp.co.albebex.bom6.indicator.dto.LoginUserDto;
import jp.co.albebex.bom6.indicator.logic.BomLogLogic;
import jp.co.albebex.bom6.indicator.logic.GroupInstanceLogic;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;
import jp.co.albebex.bom6.indicator.util.InstanceTypeUtil;
import jp.co.albebex.bom6.indicator.util.LogTypeUtil;
import jp.co.albebex.bom6.indicator.util.SystemLogUtil;

import net.arnx.jsonic.JSON;

import org.apache.log4j.Logger;
import org.seasar.framework.container.annotation.tiger.Binding;
import org.supercsv.io.CsvMapWriter;
import org.supercsv.io.ICsvMapWriter;
import org.supercsv.prefs.CsvPreference;

public class LogFileOutputAction {

	@Binding
	private HttpServletResponse response;
	
	@Binding
	private LogFileOutputPage logFileOutputPage;
	
	@Binding
	private GroupInstanceLogic groupInstanceLogic;
	
	@Binding
	private BomLogLogic bomLogLogic;

	@Binding
	private LoginUserDto loginUserDto;

	/**
	 * Preselects the form from the redirect-scoped values. The path is looked up only when both a
	 * type and an id arrived, because getPath needs both. Always returns null.
	 */
	public Class<?> initialize() {
		if (logFileOutputPage.getCurrentType() != null) {
			logFileOutputPage.setTargetType(logFileOutputPage.getCurrentType());
			
			if (logFileOutputPage.getCurrentId() != null) {
				logFileOutputPage.setTargetPath(
						groupInstanceLogic.getPath(logFileOutputPage.getCurrentType(),
													  logFileOutputPage.getCurrentId()));
			}
		}
		
		if (logFileOutputPage.getCurrentLogType() != null) {
			logFileOutputPage.setLogType(logFileOutputPage.getCurrentLogType());
		}
		
		return null;
	}
	
	public Class<?> prerender() {
		// Each list is built only while it is null, so later renders reuse the
		// subapplication-scoped lists and keep the user's choices.
		if (logFileOutputPage.getTargetTypeItems() == null) {
			logFileOutputPage.setTargetTypeItems(new ArrayList<Map<String,String>>());
			
			List<InstanceTypeUtil> typeList = new ArrayList<InstanceTypeUtil>();
			// GROUP is added first so it heads the option list, ahead of every instance type.
			typeList.add(InstanceTypeUtil.GROUP);
			typeList.addAll(InstanceTypeUtil.getInstanceTypeList());
			
			for(InstanceTypeUtil item : typeList) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("value", item.getName());
				map.put("label", item.getDisplayName());
				logFileOutputPage.getTargetTypeItems().add(map);
			}
		}
		
		if (logFileOutputPage.getLogTypeItems() == null) {
			logFileOutputPage.setLogTypeItems(new ArrayList<Map<String,String>>());
			
			for(LogTypeUtil item : LogTypeUtil.values()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("value", item.getName());
				map.put("label", item.getDisplayName());
				logFileOutputPage.getLogTypeItems().add(map);
			}
		}
		
		if (logFileOutputPage.getBeginDate() == null) {
			Date beginDate = new Date();
			// 1000*60*60*24*6 = 518,400,000 ms, six days, which still fits in an int. Once the
			// begin date is truncated to midnight at download time, the default range covers seven
			// calendar days including today.
			beginDate.setTime(beginDate.getTime() - (1000 * 60 * 60 * 24 * 6));
			logFileOutputPage.setBeginDate(beginDate);
		}
		
		if (logFileOutputPage.getEndDate() == null) {
			logFileOutputPage.setEndDate(new Date());
		}
		
		return null;
	}
	
	/**
	 * Each failed check adds a faces message and returns before the response is touched, so the
	 * form page renders again with the error shown.
	 */
	public void doFileDownload() {
		InstanceTypeUtil targetType = null;
		try {
			targetType = InstanceTypeUtil.parse(logFileOutputPage.getTargetType());
		} catch (ParseException e) {
			Logger.getLogger(getClass()).error(e, e);
			FacesMessageUtil.addErrorMessage("error.invalid_parameter", new Object[]{"targetType", logFileOutputPage.getTargetType()});
			return;
		}
		
		Long targetId = null;
		// A GROUP target is resolved to a group id and an ACTION target is refused. Every other
		// type is resolved to an instance id, and a null id means the path names nothing of that
		// kind.
		if (targetType.equals(InstanceTypeUtil.GROUP)) {
			targetId = groupInstanceLogic.getGroupId(logFileOutputPage.getTargetPath());
			if (targetId == null) {
				FacesMessageUtil.addErrorMessage("error.not_exists_group", new Object[]{logFileOutputPage.getTargetPath()});
				Logger.getLogger(getClass()).warn(FacesMessageUtil.getAllMessages());
				return;
			}
		} else if (targetType.equals(InstanceTypeUtil.ACTION)) {
			//action対象不可
			FacesMessageUtil.addErrorMessage("error.invalid_parameter", new Object[]{"targetType", logFileOutputPage.getTargetType()});
			Logger.getLogger(getClass()).error(FacesMessageUtil.getAllMessages());
			return;
		} else {
			targetId = groupInstanceLogic.getInstanceId(logFileOutputPage.getTargetPath());
			if (targetId == null) {
				FacesMessageUtil.addErrorMessage("error.not_exists_instance", new Object[]{logFileOutputPage.getTargetPath()});
				Logger.getLogger(getClass()).warn(FacesMessageUtil.getAllMessages());
				return;
			}
		}
			
		LogTypeUtil logType = null;
		try {
			logType = LogTypeUtil.parse(logFileOutputPage.getLogType());
		} catch (ParseException e) {
			Logger.getLogger(getClass()).error(e, e);
			FacesMessageUtil.addErrorMessage("error.invalid_parameter", new Object[]{"logType", logFileOutputPage.getLogType()});
			return;
		}
		
		// Action logs exist only for groups, so this log type is refused for any instance target.
		if (!targetType.equals(InstanceTypeUtil.GROUP) && logType.equals(LogTypeUtil.ACTION_LOG)) {
			//インスタンスのアクションログ不可
			FacesMessageUtil.addErrorMessage("error.invalid_parameter", new Object[]{"logType", logFileOutputPage.getLogType()});
			Logger.getLogger(getClass()).warn(FacesMessageUtil.getAllMessages());
			return;
		}

		Calendar minDateCal = Calendar.getInstance();
		// clear() zeros every field, including the time fields, so both bounds fall at
		// 00:00:00.000 local time on their day.
		minDateCal.clear();
		minDateCal.set(2000, Calendar.JANUARY, 1);

		Calendar maxDateCal = Calendar.getInstance();
		maxDateCal.clear();
		maxDateCal.set(2999, Calendar.DECEMBER, 31);

		// Compares the raw times before truncation, so two times on the same day in the wrong
		// order are still rejected.
		if (logFileOutputPage.getBeginDate().getTime() > logFileOutputPage.getEndDate().getTime()) {
			//日付逆転
			FacesMessageUtil.addErrorMessage("error.invalid_datereverse");
			Logger.getLogger(getClass()).warn(FacesMessageUtil.getAllMessages());
			return;
		}
		
		if (   logFileOutputPage.getBeginDate().getTime() < minDateCal.getTime().getTime() 
			|| logFileOutputPage.getBeginDate().getTime() > maxDateCal.getTime().getTime()
			|| logFileOutputPage.getEndDate().getTime() < minDateCal.getTime().getTime()
			|| logFileOutputPage.getEndDate().getTime() > maxDateCal.getTime().getTime()) {
			//日付異常
			FacesMessageUtil.addErrorMessage("error.invalid_date");
			Logger.getLogger(getClass()).warn(FacesMessageUtil.getAllMessages());
			return;
		}
		
		Calendar beginDateCal = Calendar.getInstance();
		Calendar endDateCal = Calendar.getInstance();
		beginDateCal.setTime(logFileOutputPage.getBeginDate());
		endDateCal.setTime(logFileOutputPage.getEndDate());
		// Begin is truncated to 00:00:00.000 of its day so the whole first day is included.
		beginDateCal.set(beginDateCal.get(Calendar.YEAR), beginDateCal.get(Calendar.MONTH), beginDateCal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		beginDateCal.set(Calendar.MILLISECOND, 0); //ミリ秒
		// Widens the end to the last millisecond of its day. For example, equal begin and end
		// dates give a range from 00:00:00.000 to 23:59:59.999 of that day.
		endDateCal.set(endDateCal.get(Calendar.YEAR), endDateCal.get(Calendar.MONTH), endDateCal.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
		endDateCal.set(Calendar.MILLISECOND, 999); //ミリ秒
		
		// CSV mode is on only for the fetch below and is switched off again right after it.
		bomLogLogic.setCsvMode(true);
		
		List<String> headerList = new ArrayList<String>();
		List<Map<String, String>> logList = null;
		if (targetType.equals(InstanceTypeUtil.GROUP)) {
			if (logType.equals(LogTypeUtil.STATUS_LOG)) {
				logList = bomLogLogic.getStatusLogs(targetId, null, null, true, 
													beginDateCal.getTime(), endDateCal.getTime(), 
													null, null, null);
				headerList = bomLogLogic.getStatusLogsCsvHeaderListJP();
			} else if (logType.equals(LogTypeUtil.HISTORY_LOG)) {
				logList = bomLogLogic.getBomHistoryLog(targetId, null, null, true, 
													   beginDateCal.getTime(), endDateCal.getTime(), 
													   null, null, null, null);
				headerList = bomLogLogic.getBomHistoryLogCsvHeaderListJP();
			} else if (logType.equals(LogTypeUtil.ACTION_LOG)) {
				logList = bomLogLogic.getActionLog(targetId, null, null, true, 
												   beginDateCal.getTime(), endDateCal.getTime(), 
												   null, null, null, null, null, null);
				headerList = bomLogLogic.getActionLogCsvHeaderListJP();
			} else if (logType.equals(LogTypeUtil.RECV_LOG)) {
				logList = bomLogLogic.getBomRecvLog(targetId, true, null, null, true, 
													beginDateCal.getTime(), endDateCal.getTime(), 
													null, null, null, null);
				headerList = bomLogLogic.getBomRecvLogCsvHeaderListJP();
			}
		} else {
			// The instance-side query methods take a list of ids, so the single resolved id is
			// wrapped in a one-element list.
			List<Long> instanceIdList = new ArrayList<Long>();
			instanceIdList.add(targetId);
			
			if (logType.equals(LogTypeUtil.STATUS_LOG)) {
				logList = bomLogLogic.getStatusLogs(instanceIdList, null, null, true, 
													beginDateCal.getTime(), endDateCal.getTime(), 
													null, null, null, null, null, null, null);
				headerList = bomLogLogic.getStatusLogsCsvHeaderListJP();
			} else if (logType.equals(LogTypeUtil.HISTORY_LOG)) {
				logList = bomLogLogic.getBomHistoryLog(instanceIdList, null, null, true, 
													   beginDateCal.getTime(), endDateCal.getTime(), 
													   null, null, null, null);
				headerList = bomLogLogic.getBomHistoryLogCsvHeaderListJP();
			} else if (logType.equals(LogTypeUtil.RECV_LOG)) {
				logList = bomLogLogic.getBomRecvLog(instanceIdList, true, null, null, true, 
													beginDateCal.getTime(), endDateCal.getTime(), 
													null, null, null, null);
				headerList = bomLogLogic.getBomRecvLogCsvHeaderListJP();
			}
		}
		
		bomLogLogic.setCsvMode(false);
		
		ICsvMapWriter csv = null;
		
		try {
			// An empty result writes no file and only adds an informational message for the page.
			if (logList.size() == 0) {
				FacesMessageUtil.addErrorMessage("information.csvoutput_nonedata");
				
			} else {
				
				// The name joins the last element of the target path, the log type name and the
				// current local time, separated by underscores, and ends in ".csv".
				String fileName = groupInstanceLogic.extractCurrentName(logFileOutputPage.getTargetPath())
						+ "_" + logType.getName()
						+ "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
						+ ".csv";
	
				response.setContentType("application/octet-stream");
				// URLEncoder applies form encoding, so non-ASCII characters become UTF-8 percent
				// escapes and spaces become '+'.
				response.setHeader("Content-Disposition", "attachment;filename=\"" + URLEncoder.encode(fileName, "UTF-8") + "\"");
	
				// Receive logs are written in UTF-8; every other log type is written in Shift_JIS.
				String enc = "Shift_JIS";
				if (LogTypeUtil.RECV_LOG == logType) {
					enc = StandardCharsets.UTF_8.toString();
				}
				csv = new CsvMapWriter(new OutputStreamWriter(response.getOutputStream(), enc), CsvPreference.EXCEL_PREFERENCE);
		
				// Collects the union of keys across all rows in the order they are first seen.
				// This makes a key present in only some rows still get a column.
				List<String> headerMapKeyList = new ArrayList<String>();
				for(Map<String, String> map : logList) {
					for(String key : map.keySet()) {
						if (!headerMapKeyList.contains(key)) {
							headerMapKeyList.add(key);
						}
					}
				}
				
				String[] headerMapKeys = headerMapKeyList.toArray(new String[0]);
				
				// The labels come from headerList and are written by position, so they match the
				// data columns only when the key order lines up with the label order.
				csv.writeHeader(headerList.toArray(new String[0]));
				
				for(Map<String, String> map : logList) {
					csv.write(map, headerMapKeys);
				}
	
				SystemLogUtil.information("", BomMessageUtil.getDetail("information.log_output", loginUserDto.getUserNameIp(), targetType.getDisplayName() + logType.getDisplayName()));
				
				// Tells JSF the response is finished, so it skips rendering the page over the CSV
				// already written.
				FacesContext.getCurrentInstance().responseComplete();
			}
		} catch (Exception e) {
			Logger.getLogger(getClass()).fatal(e, e);
			FacesMessageUtil.addErrorMessage("error.cannot_create_file", new Object[]{e.getMessage()});
			
		} finally {
			// Closing the writer flushes the buffered CSV text into the response stream.
			if (csv != null) {
				try {
					csv.close();
				} catch (IOException e) {
					Logger.getLogger(getClass()).fatal(e, e);
				}
			}
		}
	}
	
	/**
	 * Returns the JSON-encoded candidate paths for the given type. GROUP gets every group path,
	 * and any other value is parsed as an instance type. A value that does not parse is logged and
	 * yields an empty list, encoded as "[]". Paths are sorted in natural String order.
	 */
	@SuppressWarnings("unchecked")
	public String ajaxTargetAutoCompleteCandidate(String targetType) {
		
		List<String> all = new ArrayList<String>();
		
		if (InstanceTypeUtil.GROUP.getName().equals(targetType)) {
			all = groupInstanceLogic.getAllGroupPathList();
		} else {
			try {
				InstanceTypeUtil type = InstanceTypeUtil.parse(targetType);
				all = groupInstanceLogic.getInstancePathList(type);
			} catch (ParseException e) {
				Logger.getLogger(getClass()).error(e, e);
			}
		}
		
		Collections.sort ( all ) ;
		
		return JSON.encode(all);
	}
}
