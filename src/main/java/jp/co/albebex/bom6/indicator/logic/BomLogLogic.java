/*
 * Reads monitoring logs and instance and group status through injected DAO and DXO components, and
 * turns each record into a Map<String, String> of display values for screens and CSV export.
 * Public query methods first normalize their filters. Blank strings become null, a status or
 * result list that names every option becomes null, and free text is LIKE-escaped with
 * getLikeEscape. The records then go to private put...Map builders. Group status comes from
 * putGroupStatus, which walks child groups recursively and folds each instance log into one shared
 * map through putInstancesLogToStatus. The csvMode flag is instance state: set it before a fetch
 * to get text labels for log types and action results instead of raw numbers.
 */
package jp.co.albebex.bom6.indicator.logic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.albebex.bom6.indicator.dao.InstanceLogDao;
import jp.co.albebex.bom6.indicator.dto.ActionLogDto;
import jp.co.albebex.bom6.indicator.dto.BomHistoryLogDto;
import jp.co.albebex.bom6.indicator.dto.BomMonitorLogDto;
import jp.co.albebex.bom6.indicator.dto.BomRecvLogDto;
import jp.co.albebex.bom6.indicator.dto.GroupDto;
import jp.co.albebex.bom6.indicator.dto.InstanceDto;
import jp.co.albebex.bom6.indicator.dto.InstanceLogDto;
import jp.co.albebex.bom6.indicator.dto.LoginUserDto;
import jp.co.albebex.bom6.indicator.dto.SystemLogDto;
import jp.co.albebex.bom6.indicator.dxo.ActionLogDxo;
import jp.co.albebex.bom6.indicator.dxo.BomHistoryLogDxo;
import jp.co.albebex.bom6.indicator.dxo.BomInstanceDxo;
import jp.co.albebex.bom6.indicator.dxo.BomRecvLogDxo;
import jp.co.albebex.bom6.indicator.dxo.InstanceDxo;
import jp.co.albebex.bom6.indicator.dxo.InstanceLogDxo;
import jp.co.albebex.bom6.indicator.dxo.SystemLogDxo;
import jp.co.albebex.bom6.indicator.entity.InstanceLog;
import jp.co.albebex.bom6.indicator.util.ActionStatusUtil;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;
import jp.co.albebex.bom6.indicator.util.InstanceStatusUtil;
import jp.co.albebex.bom6.indicator.util.InstanceTypeUtil;
import jp.co.albebex.bom6.indicator.util.RecvMonitorKindUtil;

import org.apache.log4j.Logger;
import org.seasar.framework.container.annotation.tiger.Binding;
import org.seasar.framework.util.DomUtil;

public class BomLogLogic
{
	/**
	 * Labels indexed by numeric log type: index 1 is error, 2 is warning, 4 is information, and 0
	 * and 3 are unknown. Indexes 1, 2 and 4 match the "1", "2" and "4" logType codes that the
	 * summary builders write.
	 */
	final static String[] SystemLogType = { "不明", "エラー", "警告", "不明", "情報" };
	/**
	 * Labels indexed by action result code: 0 is success, 1 is failure and 2 is error.
	 */
	final static String[] ActionResult = { "成功", "失敗", "エラー" };

	/**
	 * Supplies the user id stamped on confirm-flag updates.
	 */
	@Binding
	private LoginUserDto loginUserDto;
	@Binding
	private InstanceLogDao instanceLogDao;
	@Binding
	private InstanceDxo instanceDxo;
	@Binding
	private InstanceLogDxo instanceLogDxo;
	@Binding
	private BomInstanceDxo bomInstanceDxo;
	@Binding
	private BomHistoryLogDxo bomHistoryLogDxo;
	@Binding
	private ActionLogDxo actionLogDxo;
	@Binding
	private SystemLogDxo systemLogDxo;
	/**
	 * Provides the group tree: child groups, child instances, descendant group ids and instance
	 * ids under a group.
	 */
	@Binding
	private GroupInstanceLogic groupInstanceLogic;
	@Binding
	private BomRecvLogDxo bomRecvLogDxo;
	/**
	 * When true, getSystemLogTypeStr and getActionResultStr return Japanese labels; when false
	 * they return the number as a string. The value stays set between calls, so the output of
	 * putBomHistoryLogMap and putActionLogMap depends on whether setCsvMode ran before the fetch.
	 */
	private Boolean isCsvMode = false;

	/**
	 * In CSV mode a type up to 4 is looked up in SystemLogType, so 2 gives the warning label and 7
	 * gives the unknown label. Outside CSV mode, 2 simply gives "2".
	 */
	public String getSystemLogTypeStr(int iSystemLogType)
	{
		String sLogType = "";
		if (isCsvMode)
			if (iSystemLogType <= 4)// 定義済みの種別
				sLogType = SystemLogType[iSystemLogType];
			else
				sLogType = "不明";
		else
			sLogType = String.valueOf(iSystemLogType);
		return sLogType;
	}

	/**
	 * In CSV mode a result up to 2 is looked up in ActionResult, so 1 gives the failure label and
	 * 5 gives the unknown label. Otherwise, 1 gives "1".
	 */
	public String getActionResultStr(int iActionResult)
	{
		String sActionResult = "";
		if (isCsvMode)
			if (iActionResult <= 2)// 定義済みの結果
				sActionResult = ActionResult[iActionResult];
			else
				sActionResult = "不明";
		else
			sActionResult = String.valueOf(iActionResult);
		return sActionResult;
	}

	public Boolean getCsvMode()
	{
		return isCsvMode;
	}

	public void setCsvMode(Boolean isCsvMode)
	{
		this.isCsvMode = isCsvMode;
	}

	/**
	 * Builds one row per direct child group, followed by one row per instance that sits directly
	 * in parentGroupId. Each group row carries counts and flags summed over that group's whole
	 * subtree. With a null parentGroupId only the child-group rows are produced.
	 */
	public List<Map<String, String>> getGroupSummaryList(Long parentGroupId)
	{
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		// 子グループを追加
		List<GroupDto> groupList = groupInstanceLogic.getChildGroupList(parentGroupId);
		for (GroupDto groupDto : groupList)
		{
			Map<String, String> properties = new HashMap<String, String>();
			properties.put("type", InstanceTypeUtil.GROUP.getName());
			properties.put("id", String.valueOf(groupDto.getGroupId()));
			properties.put("name", groupDto.getGroupName());
			properties.put("pollingEnabled", String.valueOf(groupDto.isGroupPollingEnabled()));
			properties.put("pollingInterval", String.valueOf(groupDto.getGroupPollingInterval()));
			// putGroupStatus writes the status keys into this same properties map and returns it,
			// so one map holds both the identity fields and the aggregated status.
			result.add(putGroupStatus(groupDto.getGroupId(), properties));
		}
		// 所属インスタンスを追加
		if (parentGroupId != null)
		{
			List<InstanceDto> instanceList = groupInstanceLogic.getChildInstance(parentGroupId);
			// Passing true gives instance rows the last execute date, polling enabled flag and
			// polling interval instead of parent group fields.
			result = putInstanceListStatus(instanceList, result, true);
		}
		return result;
	}

	/**
	 * Returns counts and flags aggregated over the group and all its descendants in a fresh map.
	 * If no instance in the subtree has any log, no status keys are written and the map stays
	 * empty.
	 */
	public Map<String, String> getGroupSummaryStatus(Long groupId)
	{
		return putGroupStatus(groupId, null);
	}

	/**
	 * Returns an empty map when the instance is not found. Returns a map without count and
	 * disconnect keys when the instance has no log yet. Otherwise counts and flags come from the
	 * newest log alone, not from the sum of unconfirmed logs used by the group summaries.
	 */
	public Map<String, String> getInstanceSummary(long instanceId)
	{
		Map<String, String> result = new HashMap<String, String>();
		InstanceDto instance = instanceDxo.findInstance(instanceId);
		if (instance == null)
			return result;

		result.put("id", String.valueOf(instance.getInstanceId()));
		result.put("name", instance.getDisplayName());
		result.put("computerName", instance.getComputerName());
		result.put("helperPort", String.valueOf(instance.getHelperServicePort()));
		result.put("instanceType", instance.getInstanceKind());
		result.put("instanceName", instance.getInstanceName());
		result.put("pollingExtend", String.valueOf(instance.isPollingExtend()));
		result.put("pollingEnable", String.valueOf(instance.isPollingEnabledEx()));
		result.put("pollingInterval", String.valueOf(instance.getPollingIntervalEx()));
		// Dates use the yyyy/MM/dd HH:mm:ss format and are left out when null, so callers must
		// handle missing keys.
		if (instance.getNextPollingDatetime() != null)
			result.put("nextPollingDate", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(instance.getNextPollingDatetime()));
		if (instance.getLastPollingDatetime() != null)
			result.put("lastPollingDate", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(instance.getLastPollingDatetime()));
		if (instance.getDuringExecute() != null)
			result.put("duringPollingExecute", instance.getDuringExecute().toString());
		InstanceLog log = instanceLogDao.findLastLog(instanceId);
		if (log == null)
			return result;
		result.put("normal", String.valueOf(log.getNormalCount()));
		result.put("warning", String.valueOf(log.getWarningCount()));
		result.put("danger", String.valueOf(log.getDangerCount()));
		result.put("failure", String.valueOf(log.getFailureCount()));
		result.put("disconnectAgent", String.valueOf(log.isPollingStatusDisconnectAgent()));
		result.put("disconnectHelper", String.valueOf(log.isPollingStatusDisconnectHelper()));
		result.put("disconnectComputer", String.valueOf(log.isPollingStatusDisconnectComputer()));
		result.put("statusConfirmed", String.valueOf(log.isConfirmStatus()));
		return result;
	}

	/**
	 * Column titles for the status log CSV. The 14 entries line up in order with the 14 keys that
	 * putInstanceLogMap inserts into its LinkedHashMap, from logId to statusConfirmed.
	 */
	public List<String> getStatusLogsCsvHeaderListJP()
	{
		List<String> list = new ArrayList<String>();
		list.add("インスタンスログID");
		list.add("インスタンスID");
		list.add("インスタンス種類");
		list.add("表示名");
		list.add("時刻");
		list.add("正常");
		list.add("注意");
		list.add("危険");
		list.add("失敗");
		list.add("監視サービス停止中");
		list.add("ヘルパーサービス接続エラー");
		list.add("コンピューター接続エラー");
		list.add("概要");
		list.add("確認済み");
		return list;
	}

	/**
	 * The 8 titles follow putBomHistoryLogMap key order: logId, id, type, logType, name, date,
	 * category, summary.
	 */
	public List<String> getBomHistoryLogCsvHeaderListJP()
	{
		List<String> result = new ArrayList<String>();
		result.add("ヒストリーログID");
		result.add("インスタンスID");
		result.add("インスタンス種類");
		result.add("タイプ");
		result.add("表示名");
		result.add("日時");
		result.add("カテゴリ");
		result.add("サマリー");
		return result;
	}

	/**
	 * The 18 titles follow putActionLogMap key order: eight identity and date fields, seven
	 * trigger flags, then result, exit code and outline.
	 */
	public List<String> getActionLogCsvHeaderListJP()
	{
		List<String> result = new ArrayList<String>();
		result.add("グループID");
		result.add("グループ名");
		result.add("インスタンス種類");
		result.add("インスタンスID");
		result.add("表示名");
		result.add("アクションログID");
		result.add("日時");
		result.add("アクション名");
		result.add("実行条件：正常");
		result.add("実行条件：警告");
		result.add("実行条件：危険");
		result.add("実行条件：失敗");
		result.add("実行条件：監視サービス停止中");
		result.add("実行条件：ヘルパーサービス接続エラー");
		result.add("実行条件：コンピューター接続エラー");
		result.add("結果");
		result.add("コード");
		result.add("概要");
		return result;
	}

	/**
	 * Resolves the group to the instances it contains through getInstanceIdList. The root group
	 * leaves instanceIds null, so no id list is passed on. A non-root group with no instances
	 * returns an empty list without querying.
	 */
	public List<Map<String, String>> getStatusLogs(Long groupId, Long max, Long min, boolean order, Date startDate, Date endDate, String displayName, List<String> status, String message)
	{
		List<Long> instanceIds = null;
		if (groupId != BuildInUtil.GROUP_ROOT_ID)
		{
			instanceIds = groupInstanceLogic.getInstanceIdList(groupId, null);
			if (instanceIds.size() == 0)
				return new ArrayList<Map<String, String>>();
		}
		// The polling cycle, malfunction and test fire filters are always null from this entry
		// point.
		return getStatusLogs(instanceIds, max, min, order, startDate, endDate, displayName, status, null, null, null, null, message);
	}

	public List<Map<String, String>> getStatusLogs(List<Long> instanceIds, Long max, Long min, boolean order, Date startDate, Date endDate, String displayName, List<String> status, Long pollingCycleMin, Long pollingCycleMax,
			Long malFunction, Long testFire, String message)
	{
		// A status list that names all seven statuses selects everything, so it is replaced with
		// null and no status filter reaches the query.
		if (status != null
				&& status.contains(InstanceStatusUtil.NORMAL.getInternalName())
				&& status.contains(InstanceStatusUtil.WARNING.getInternalName())
				&& status.contains(InstanceStatusUtil.DANGER.getInternalName())
				&& status.contains(InstanceStatusUtil.FAILURE.getInternalName())
				&& status.contains(InstanceStatusUtil.STOPPED_AGENT.getInternalName())
				&& status.contains(InstanceStatusUtil.DISCONNECT_HELPER.getInternalName())
				&& status.contains(InstanceStatusUtil.DISCONNECT_COMPUTER.getInternalName()))
			status = null;
		// Blank text filters become null, so they are passed as absent rather than as an empty
		// pattern.
		if (displayName != null && displayName.length() == 0)
			displayName = null;
		if (message != null && message.length() == 0)
			message = null;
		// The display name and message are LIKE-escaped before they reach the DXO, so wildcard
		// characters typed by the user match literally.
		return putInstanceLogMap(
				instanceLogDxo.findInstanceLog(
						instanceIds, max, min, order, startDate, endDate, getLikeEscape(displayName), status, pollingCycleMin, pollingCycleMax, malFunction, testFire, getLikeEscape(message))
				, null);
	}

	/**
	 * Fetches specific logs by id and maps them with the same keys as the filtered query.
	 */
	public List<Map<String, String>> getStatusLogs(List<Long> logIds)
	{
		return putInstanceLogMap(
				instanceLogDxo.findInstanceLogId(logIds)
				, null);
	}

	/**
	 * Marks each listed log as confirmed or unconfirmed, stamping the current time and the
	 * logged-in user id.
	 */
	public void setStatusLogConfirmFlag(List<Long> logIds, boolean flag)
	{
		instanceLogDao.updateConfirmStatus(logIds, flag, new Date(), loginUserDto.getUserId());
	}

	/**
	 * Sets the flag on the logs of all the given instances and returns the DAO's int result.
	 */
	public int setStatusLogAllConfirmFlag(List<Long> instanceIds, boolean flag)
	{
		return instanceLogDao.updateAllConfirmStatus(
				instanceIds
				, flag
				, new Date()
				, loginUserDto.getUserId());
	}

	/**
	 * Level ids are passed unchanged, while category and message are LIKE-escaped. The rows carry
	 * the record's own category and message keys, unlike the summary rows.
	 */
	public List<Map<String, String>> getSystemLog(Long max, Long min, boolean order, Date startDate, Date endDate, List<Long> level, String category, String message)
	{
		return putSystemLogMap(
				systemLogDxo.findSystemLog(
						max, min, order, startDate, endDate, level, getLikeEscape(category), getLikeEscape(message))
				, null);
	}

	/**
	 * サマリ画面用にステータスログ・アクションログ・システムログを取得する
	 * 
	 * @param groupId
	 *            グループID
	 * @param max
	 *            取得件数上限（nullの場合すべて検索）
	 * @param min
	 *            下限
	 * @param order
	 *            trueの場合昇順
	 * @param startDate
	 *            日時下限
	 * @param endDate
	 *            日時上限
	 * @param logType
	 *            ログタイプ
	 * @param categoryValue
	 *            検索文字列
	 * @param category
	 *            カテゴリ
	 * @param messageValue
	 *            メッセージ検索文字列
	 * @return 結果マップリスト
	 */
	public List<Map<String, String>> getStatusLogsActionLogs(Long groupId, Long max, Long min, boolean order, Date startDate, Date endDate, List<String> logType, String categoryValue, String category, String messageValue)
	{
		List<Long> descendantGroupIds = null;
		List<Long> instanceIds = null;
		// Both lists stay null for the root group. descendantGroupIds scopes the action logs by
		// group, and instanceIds scopes the status logs by instance.
		if (BuildInUtil.GROUP_ROOT_ID != groupId)
		{
			descendantGroupIds = groupInstanceLogic.getDescendantGroupIdList(groupId);
			descendantGroupIds.add(groupId);// 自分を追加
			instanceIds = groupInstanceLogic.getInstanceIdList(groupId, null);
		}

		// ステータスログ
		List<InstanceLogDto> instanceLogList;
		// A non-root group without instances skips the status log query. A null list, which
		// happens only for the root, is passed through to the DXO.
		if (instanceIds != null && instanceIds.size() <= 0)
			instanceLogList = new ArrayList<InstanceLogDto>();
		else
			instanceLogList = instanceLogDxo.findInstanceLog(
					instanceIds, max, min, order, startDate, endDate, getLikeEscape(categoryValue), null, null, null,
					null, null, getLikeEscape(messageValue));
		// アクションログ
		List<ActionLogDto> actionLogList = actionLogDxo.findActionLog(descendantGroupIds, max, min, order, startDate, endDate, null, getLikeEscape(categoryValue), null, null, null, getLikeEscape(messageValue));
		// システムログ
		List<SystemLogDto> systemLogList = systemLogDxo.findSystemLog(max, min, order, startDate, endDate, null, null, getLikeEscape(messageValue));

		// Each of the three queries received max on its own, so the merged list can exceed max
		// until the final trim below.
		List<Map<String, String>> result = null;
		// 3種類マージ
		result = putSummarySystemLogMap(systemLogList,
				putSummaryActionLogMap(actionLogList,
						putSummaryInstanceLogMap(instanceLogList, null)));
		// ログタイプで絞り込み
		if (logType != null && logType.size() > 0)
		{
			// Iterating from the end keeps the indexes of rows not yet visited valid while rows
			// are removed. The logType values compared are "1", "2" and "4".
			for (int i = result.size() - 1; i >= 0; i--)
			{
				if (!logType.contains(result.get(i).get("logType")))
					result.remove(i);
			}
		}
		// カテゴリで検索
		if (category != null)
		{
			// Every row's category is one of three fixed labels, so this is a substring match on
			// those labels. For example, a category of "アクション" keeps only action rows.
			for (int i = result.size() - 1; i >= 0; i--)
			{
				if (!result.get(i).get("category").contains(category))
					result.remove(i);
			}
		}
		// 日時順にソート（同日時はログ種別順）
		Collections.sort(result, new Comparator<Map<String, String>>()
		{
			@Override
			public int compare(Map<String, String> p1, Map<String, String> p2)
			{
				// Dates are fixed-width yyyy/MM/dd HH:mm:ss strings, so comparing them as strings
				// orders them by time.
				int sub = p1.get("date").compareToIgnoreCase(p2.get("date"));
				if (sub == 0)
					sub = -1 * p1.get("logKind").compareToIgnoreCase(p2.get("logKind"));
				// order true means ascending; false flips every comparison.
				return (order) ? +1 * sub : -1 * sub;
			}
		});
		// 上限件数を超えた分を削除する
		if (max != null)
			for (int i = result.size(); i > max; i = result.size())
				result.remove(result.size() - 1);
		return result;
	}

	/**
	 * Builds one row per monitor from the latest monitor log entries of the instance.
	 */
	public List<Map<String, String>> getBomMonitorList(long instanceId)
	{
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		List<BomMonitorLogDto> list = bomInstanceDxo.findLastBomMonitorLog(instanceId);
		for (BomMonitorLogDto monitorLog : list)
		{
			Map<String, String> monitor = new HashMap<String, String>();
			monitor.put("id", String.valueOf(monitorLog.getBomMonitorLogId()));
			// The two ids are concatenated with no separator, so group 1 and monitor 23 give
			// "123".
			monitor.put("monitorId", new StringBuilder().append(monitorLog.getMonitorGroupId()).append(monitorLog.getMonitorMonitorId()).toString());
			monitor.put("name", monitorLog.getMonitorName());
			monitor.put("iconIndex", String.valueOf(monitorLog.getIconIndex()));
			monitor.put("enabled", String.valueOf(monitorLog.getEnabled()));
			monitor.put("interval", String.valueOf(monitorLog.getMonitorInterval()));
			monitor.put("intervalUnit", monitorLog.getMonitorIntervalUnit());
			monitor.put("scale", String.valueOf(monitorLog.getScale()));
			monitor.put("unitString", String.valueOf(monitorLog.getDisplayUnit()));
			if (monitorLog.getRunDatetime() != null)
				monitor.put("lastDate", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(monitorLog.getRunDatetime()));
			if (monitorLog.getStatus() != null)
				monitor.put("lastStatus", String.valueOf(0x000F & monitorLog.getStatus()));
			if (monitorLog.getValue() != null)
				monitor.put("lastValue", TransLate.translateValue(monitorLog.getMonitorType(), monitorLog.getValueName(), monitorLog.getScale(), monitorLog.getDisplayUnit(), monitorLog.getResultCode(), monitorLog.getValue()));
			if (monitorLog.getResultCode() != null)
				monitor.put("lastResultCode", String.valueOf(monitorLog.getResultCode()));
			if (monitorLog.getDuration() != null)
				monitor.put("lastDuration", String.valueOf(monitorLog.getDuration()));
			result.add(monitor);
		}
		return result;
	}

	/**
	 * Selecting types 1, 2 and 4 together covers every type, so the list becomes null. Blank text
	 * filters become null before LIKE escaping.
	 */
	public List<Map<String, String>> getBomHistoryLog(List<Long> instanceIds, Long max, Long min, boolean order, Date startDate, Date endDate, List<Long> type, String summary, String category, String detail)
	{
		if (type != null && type.contains(1L) && type.contains(2L) && type.contains(4L))
			type = null;
		if (summary != null && summary.length() == 0)
			summary = null;
		if (category != null && category.length() == 0)
			category = null;
		if (detail != null && detail.length() == 0)
			detail = null;
		List<BomHistoryLogDto> logList = bomHistoryLogDxo.findBomHistoryLog(
				instanceIds, max, min, order, startDate, endDate, type, getLikeEscape(summary), getLikeEscape(category), getLikeEscape(detail));
		// The row's logType goes through getSystemLogTypeStr, so it is a label in CSV mode and a
		// number otherwise.
		return putBomHistoryLogMap(logList, null);
	}

	/**
	 * Uses the same root-group and empty-group handling as the group form of getStatusLogs.
	 */
	public List<Map<String, String>> getBomHistoryLog(Long groupId, Long max, Long min, boolean order, Date startDate, Date endDate, List<Long> type, String summary, String category, String detail)
	{
		List<Long> instanceIds = null;
		if (groupId != BuildInUtil.GROUP_ROOT_ID)
		{
			instanceIds = groupInstanceLogic.getInstanceIdList(groupId, null);
			if (instanceIds.size() == 0)
				return new ArrayList<Map<String, String>>();
		}
		return getBomHistoryLog(instanceIds, max, min, order, startDate, endDate, type, summary, category, detail);
	}

	/**
	 * Action logs are scoped by group ids: the group plus its descendants, or null for the root.
	 */
	public List<Map<String, String>> getActionLog(Long groupId, Long max, Long min, boolean order, Date startDate, Date endDate, String category, String actionName, List<String> trigger, List<Integer> resultCode, List<Integer> exitCode,
			String message)
	{
		List<Map<String, String>> result = null;
		List<Long> descendantGroupIds = null;
		if (groupId != BuildInUtil.GROUP_ROOT_ID)
		{
			descendantGroupIds = groupInstanceLogic.getDescendantGroupIdList(groupId);
			descendantGroupIds.add(groupId);// 自分を追加
		}
		if (category != null && category.length() == 0)
			category = null;
		if (actionName != null && actionName.length() == 0)
			actionName = null;
		// All seven triggers, or all three result codes, mean no filter, so those lists become
		// null. exitCode is passed unchanged.
		if (trigger != null && trigger.contains(InstanceStatusUtil.NORMAL.getInternalName())
				&& trigger.contains(InstanceStatusUtil.WARNING.getInternalName())
				&& trigger.contains(InstanceStatusUtil.DANGER.getInternalName())
				&& trigger.contains(InstanceStatusUtil.FAILURE.getInternalName())
				&& trigger.contains(InstanceStatusUtil.STOPPED_AGENT.getInternalName())
				&& trigger.contains(InstanceStatusUtil.DISCONNECT_HELPER.getInternalName())
				&& trigger.contains(InstanceStatusUtil.DISCONNECT_COMPUTER.getInternalName()))
			trigger = null;
		if (resultCode != null && resultCode.contains(ActionStatusUtil.FAILURE.getCode())
				&& resultCode.contains(ActionStatusUtil.ERROR.getCode())
				&& resultCode.contains(ActionStatusUtil.SUCCESS.getCode()))
			resultCode = null;
		if (message != null && message.length() == 0)
			message = null;

		// category and actionName are LIKE-escaped separately.
		List<ActionLogDto> list = actionLogDxo.findActionLog(
				descendantGroupIds, max, min, order, startDate, endDate, getLikeEscape(category), getLikeEscape(actionName), trigger, resultCode, exitCode, getLikeEscape(message));
		result = putActionLogMap(list, null);

		return result;
	}

	/**
	 * Escapes LIKE wildcard and bracket characters with a backslash. Null and empty input is
	 * returned as given.
	 */
	private String getLikeEscape(String pattern)
	{
		String s = null;
		if (pattern == null || pattern.isEmpty())
			s = pattern;
		else
		{
			s = pattern;
			// The backslash is doubled first, because doing it later would double the backslashes
			// just added for the other characters. For example, 50%_a becomes 50\%\_a.
			s = s.replace("\\", "\\\\");
			s = s.replace("*", "\\*");
			s = s.replace("%", "\\%");
			s = s.replace("?", "\\?");
			s = s.replace("_", "\\_");
			s = s.replace("#", "\\#");
			s = s.replace("[", "\\[");
			s = s.replace("]", "\\]");
		}
		return s;
	}

	/**
	 * Same shape as getGroupSummaryList, but group and instance rows carry parent group id and
	 * path instead of polling fields.
	 */
	public List<Map<String, String>> getTreeItems(Long groupId)
	{
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		// 子グループを追加
		List<GroupDto> groupList = groupInstanceLogic.getChildGroupList(groupId);
		for (GroupDto groupDto : groupList)
		{
			Map<String, String> properties = new HashMap<String, String>();
			properties.put("type", InstanceTypeUtil.GROUP.getName());
			properties.put("id", String.valueOf(groupDto.getGroupId()));
			properties.put("name", groupDto.getGroupName());
			if (groupDto.getParentGroupId() != null)
			{
				properties.put("parentGroupId", String.valueOf(groupDto.getParentGroupId()));
				properties.put("parentGroupPath", groupDto.getParentGroupPath());
			}
			result.add(putGroupStatus(groupDto.getGroupId(), properties));
		}
		// 所属インスタンスを追加
		if (groupId != null)
		{
			List<InstanceDto> instanceList = groupInstanceLogic.getChildInstance(groupId);
			// Passing false gives instance rows parentGroupId and parentGroupPath.
			result = putInstanceListStatus(instanceList, result, false);
		}
		return result;
	}

	/**
	 * Returns the instances whose current state falls in exactly the given bucket, sorted by
	 * display name without regard to case.
	 */
	public List<Map<String, String>> getTreeStatusItems(InstanceStatusUtil statusUtil)
	{
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		// The summary list is split by confirm state. Unconfirmed logs decide an instance's
		// status, and confirmed logs only matter for instances that have nothing unconfirmed.
		List<InstanceLogDto> logList = instanceLogDxo.findInstanceStatusSummary();
		List<InstanceLogDto> confirmLogList = new ArrayList<InstanceLogDto>();
		// 確認済みのログを別リストへ移す
		for (int i = logList.size() - 1; i >= 0; i--)
		{
			if (logList.get(i).isConfirmStatus())
			{
				confirmLogList.add(logList.get(i));
				logList.remove(i);
			}
		}
		// 未確認ログがないインスタンスは最新ログを追加する
		for (InstanceLogDto confirm : confirmLogList)
		{
			boolean exists = false;
			for (InstanceLogDto normal : logList)
			{
				// An instance that still has an unconfirmed log keeps only those logs. An instance
				// with none is represented by its newest log from findLastLog.
				if (confirm.getInstanceId() == normal.getInstanceId())
				{
					exists = true;
					break;
				}
			}
			if (!exists)
			{
				InstanceLogDto logDto = instanceLogDxo.findLastLog(confirm.getInstanceId());
				if (logDto != null)
					logList.add(logDto);
			}
		}
		// 条件にかからないものは削除する
		for (int i = logList.size() - 1; i >= 0; i--)
		{
			if (statusUtil.equals(InstanceStatusUtil.DISCONNECT_COMPUTER))
			{
				if (!logList.get(i).isPollingStatusDisconnectComputer())
				{
					logList.remove(i);
					continue;
				}
			}
			else if (statusUtil.equals(InstanceStatusUtil.DISCONNECT_HELPER))
			{
				if (logList.get(i).isPollingStatusDisconnectComputer() || !logList.get(i).isPollingStatusDisconnectHelper())
				{
					// コンピューターに接続できない場合はヘルパー接続エラーとしない
					logList.remove(i);
					continue;
				}
			}
			else if (statusUtil.equals(InstanceStatusUtil.STOPPED_AGENT))
			{
				if (logList.get(i).isPollingStatusDisconnectComputer()
						|| logList.get(i).isPollingStatusDisconnectHelper()
						|| !logList.get(i).isPollingStatusDisconnectAgent())
				{
					logList.remove(i);
					continue;
				}
			}
			else if (statusUtil.equals(InstanceStatusUtil.FAILURE))
			{
				if (logList.get(i).isPollingStatusDisconnectComputer()
						|| logList.get(i).isPollingStatusDisconnectHelper()
						|| logList.get(i).isPollingStatusDisconnectAgent()
						|| logList.get(i).getFailureCount() <= 0)
				{
					logList.remove(i);
					continue;
				}
			}
			else if (statusUtil.equals(InstanceStatusUtil.DANGER))
			{
				if (logList.get(i).isPollingStatusDisconnectComputer()
						|| logList.get(i).isPollingStatusDisconnectHelper()
						|| logList.get(i).isPollingStatusDisconnectAgent()
						|| logList.get(i).getFailureCount() > 0
						|| logList.get(i).getDangerCount() <= 0)
				{
					logList.remove(i);
					continue;
				}
			}
			else if (statusUtil.equals(InstanceStatusUtil.WARNING))
			{
				if (logList.get(i).isPollingStatusDisconnectComputer()
						|| logList.get(i).isPollingStatusDisconnectHelper()
						|| logList.get(i).isPollingStatusDisconnectAgent()
						|| logList.get(i).getFailureCount() > 0
						|| logList.get(i).getDangerCount() > 0
						|| logList.get(i).getWarningCount() <= 0)
				{
					logList.remove(i);
					continue;
				}
			}
			else if (statusUtil.equals(InstanceStatusUtil.NORMAL))
			{
				if (logList.get(i).isPollingStatusDisconnectComputer()
						|| logList.get(i).isPollingStatusDisconnectHelper()
						|| logList.get(i).isPollingStatusDisconnectAgent()
						|| logList.get(i).getFailureCount() > 0
						|| logList.get(i).getDangerCount() > 0
						|| logList.get(i).getWarningCount() > 0)
				{
					logList.remove(i);
					continue;
				}
			}
			else
			{
				// 上記以外のステータスは該当なし
				logList.remove(i);
			}
		}
		// 表示名でソート
		Collections.sort(logList, new Comparator<InstanceLogDto>()
		{
			public int compare(InstanceLogDto p1, InstanceLogDto p2)
			{
				// Display names are compared without regard to case.
				return p1.getDisplayName().compareToIgnoreCase(p2.getDisplayName());
			}
		});
		for (InstanceLogDto instanceLogDto : logList)
		{
			// These rows use the key stoppedAgent for the agent flag, while other builders use
			// disconnectAgent.
			Map<String, String> properties = new HashMap<String, String>();
			properties.put("type", instanceLogDto.getInstanceKind());
			properties.put("id", String.valueOf(instanceLogDto.getInstanceId()));
			properties.put("name", instanceLogDto.getDisplayName());
			properties.put("parentGroupId", String.valueOf(instanceLogDto.getGroupId()));
			properties.put("normal", String.valueOf(instanceLogDto.getNormalCount()));
			properties.put("warning", String.valueOf(instanceLogDto.getWarningCount()));

			properties.put("danger", String.valueOf(instanceLogDto.getDangerCount()));
			properties.put("failure", String.valueOf(instanceLogDto.getFailureCount()));
			properties.put("stoppedAgent", String.valueOf(instanceLogDto.isPollingStatusDisconnectAgent()));
			properties.put("disconnectHelper", String.valueOf(instanceLogDto.isPollingStatusDisconnectHelper()));
			properties.put("disconnectComputer", String.valueOf(instanceLogDto.isPollingStatusDisconnectComputer()));
			properties.put("statusConfirmed", String.valueOf(instanceLogDto.isConfirmStatus()));
			result.add(properties);
		}

		return result;
	}

	/**
	 * Rows for the merged summary list. logType is 1 when any disconnect flag is set, otherwise 2
	 * when any failure, danger or warning count is above zero, otherwise 4. A log with a warning
	 * count of 2 and no disconnects gets "2".
	 */
	private List<Map<String, String>> putSummaryInstanceLogMap(List<InstanceLogDto> logDtos, List<Map<String, String>> rootList)
	{
		if (rootList == null)
			rootList = new ArrayList<Map<String, String>>();
		for (InstanceLogDto instanceLogDto : logDtos)
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("logKind", "statusLog");
			map.put("logId", String.valueOf(instanceLogDto.getInstanceLogId()));
			if (instanceLogDto.isPollingStatusDisconnectComputer() ||
					instanceLogDto.isPollingStatusDisconnectHelper() ||
					instanceLogDto.isPollingStatusDisconnectAgent())
			{
				map.put("logType", "1");// エラー
			}
			else if (instanceLogDto.getFailureCount() > 0 ||
					instanceLogDto.getDangerCount() > 0 ||
					instanceLogDto.getWarningCount() > 0)
			{
				map.put("logType", "2");// 警告
			}
			else
			{
				map.put("logType", "4");// 情報
			}
			map.put("type", instanceLogDto.getInstanceKind());
			map.put("targetParentId", String.valueOf(instanceLogDto.getGroupId()));
			map.put("targetId", String.valueOf(instanceLogDto.getInstanceId()));
			map.put("targetName", instanceLogDto.getDisplayName());
			map.put("date", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(instanceLogDto.getDatetime()));
			map.put("category", "ステータスログ");
			map.put("summary", instanceLogDto.getOutlineString());
			rootList.add(map);
		}
		return rootList;
	}

	/**
	 * Action rows get logType 1 when the exit code is non-zero and 4 otherwise, so no action row
	 * is ever a warning.
	 */
	private List<Map<String, String>> putSummaryActionLogMap(List<ActionLogDto> logDtos, List<Map<String, String>> rootList)
	{
		if (rootList == null)
			rootList = new ArrayList<Map<String, String>>();
		for (ActionLogDto actionLogDto : logDtos)
		{
			Map<String, String> map = new LinkedHashMap<String, String>();
			map.put("logKind", "actionLog");
			map.put("logId", String.valueOf(actionLogDto.getActionLogId()));
			if (actionLogDto.getExitCode() != 0)
				map.put("logType", "1");// エラー
			else
				map.put("logType", "4");// 情報
			map.put("type", InstanceTypeUtil.ACTION.getName());
			map.put("targetParentId", String.valueOf(actionLogDto.getGroupId()));
			map.put("targetId", String.valueOf(actionLogDto.getActionId()));
			map.put("targetName", actionLogDto.getActionName());
			map.put("date", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(actionLogDto.getDatetime()));
			map.put("category", "アクションログ");
			map.put("summary", actionLogDto.getOutlineString());
			rootList.add(map);
		}
		return rootList;
	}

	/**
	 * System rows map level ERROR to 1, WARNING to 2 and anything else to 4, and carry no target
	 * keys. The summary sort reads only date and logKind, so the missing keys do not affect it.
	 */
	private List<Map<String, String>> putSummarySystemLogMap(List<SystemLogDto> logs, List<Map<String, String>> rootList)
	{
		if (rootList == null)
			rootList = new ArrayList<Map<String, String>>();
		for (SystemLogDto logDto : logs)
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("logKind", "systemLog");
			map.put("logId", String.valueOf(logDto.getSystemLogId()));
			switch (logDto.getLevel())
			{
			case "ERROR":
				map.put("logType", "1");// エラー
				break;
			case "WARNING":
				map.put("logType", "2");// 警告
				break;
			case "INFORMATION":
			default:
				map.put("logType", "4");// 情報
				break;
			}
			map.put("type", InstanceTypeUtil.SYSTEM.getName());
			map.put("date", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(logDto.getDatetime()));
			map.put("category", "システムログ");
			map.put("summary", logDto.getMessage());
			rootList.add(map);
		}
		return rootList;
	}

	/**
	 * Uses the same level mapping as putSummarySystemLogMap, but keeps the record's own category
	 * and message and adds no logKind.
	 */
	private List<Map<String, String>> putSystemLogMap(List<SystemLogDto> logs, List<Map<String, String>> rootList)
	{
		if (rootList == null)
			rootList = new ArrayList<Map<String, String>>();
		for (SystemLogDto logDto : logs)
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("logId", String.valueOf(logDto.getSystemLogId()));
			switch (logDto.getLevel())
			{
			case "ERROR":
				map.put("logType", "1");// エラー
				break;
			case "WARNING":
				map.put("logType", "2");// 警告
				break;
			case "INFORMATION":
			default:
				map.put("logType", "4");// 情報
				break;
			}
			map.put("date", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(logDto.getDatetime()));
			map.put("category", logDto.getCategory());
			map.put("message", logDto.getMessage());
			rootList.add(map);
		}
		return rootList;
	}

	/**
	 * The LinkedHashMap keeps insertion order, which matches getStatusLogsCsvHeaderListJP column
	 * by column.
	 */
	private List<Map<String, String>> putInstanceLogMap(List<InstanceLogDto> logs, List<Map<String, String>> rootList)
	{
		if (rootList == null)
			rootList = new ArrayList<Map<String, String>>();
		for (InstanceLogDto logDto : logs)
		{
			Map<String, String> map = new LinkedHashMap<String, String>();

			map.put("logId", String.valueOf(logDto.getInstanceLogId()));
			map.put("id", String.valueOf(logDto.getInstanceId()));
			map.put("type", logDto.getInstanceKind());
			map.put("name", logDto.getDisplayName());
			map.put("date", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(logDto.getDatetime()));
			map.put("normal", String.valueOf(logDto.getNormalCount()));
			map.put("warning", String.valueOf(logDto.getWarningCount()));
			map.put("danger", String.valueOf(logDto.getDangerCount()));
			map.put("failure", String.valueOf(logDto.getFailureCount()));
			map.put("disconnectAgent", String.valueOf(logDto.isPollingStatusDisconnectAgent()));
			map.put("disconnectHelper", String.valueOf(logDto.isPollingStatusDisconnectHelper()));
			map.put("disconnectComputer", String.valueOf(logDto.isPollingStatusDisconnectComputer()));
			map.put("outline", logDto.getOutlineString());
			map.put("statusConfirmed", String.valueOf(logDto.isConfirmStatus()));

			rootList.add(map);
		}
		return rootList;
	}

	/**
	 * Keys are inserted in the order of getBomHistoryLogCsvHeaderListJP.
	 */
	private List<Map<String, String>> putBomHistoryLogMap(List<BomHistoryLogDto> logs, List<Map<String, String>> rootList)
	{
		if (rootList == null)
			rootList = new ArrayList<Map<String, String>>();
		for (BomHistoryLogDto logDto : logs)
		{
			Map<String, String> map = new LinkedHashMap<String, String>();
			map.put("logId", String.valueOf(logDto.getBomHistoryLogId()));
			map.put("id", String.valueOf(logDto.getInstanceId()));
			map.put("type", logDto.getInstanceKind());
			map.put("logType", String.valueOf(getSystemLogTypeStr(logDto.getType())));
			map.put("name", logDto.getDisplayName());
			map.put("date", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(logDto.getDatetime()));
			map.put("category", logDto.getCategory());
			map.put("summary", logDto.getSummary());
			rootList.add(map);
		}
		return rootList;
	}

	/**
	 * Keys are inserted in the order of getActionLogCsvHeaderListJP. resultCode is a label or a
	 * number depending on csvMode.
	 */
	private List<Map<String, String>> putActionLogMap(List<ActionLogDto> logs, List<Map<String, String>> rootList)
	{
		if (rootList == null)
			rootList = new ArrayList<Map<String, String>>();
		for (ActionLogDto logDto : logs)
		{
			Map<String, String> map = new LinkedHashMap<String, String>();
			map.put("groupId", String.valueOf(logDto.getGroupId()));
			map.put("groupName", String.valueOf(logDto.getGroupName()));
			map.put("instanceType", String.valueOf(logDto.getInstanceKind()));
			map.put("instanceId", String.valueOf(logDto.getInstanceId()));
			// A null display name becomes an empty string, so the instanceName column is never
			// missing.
			map.put("instanceName", logDto.getDisplayName() != null ? String.valueOf(logDto.getDisplayName()) : "");
			map.put("logId", String.valueOf(logDto.getActionLogId()));
			map.put("date", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(logDto.getDatetime()));
			map.put("actionName", String.valueOf(logDto.getActionName()));
			map.put("triggerNormal", String.valueOf(logDto.isStatusNormal()));
			map.put("triggerWarning", String.valueOf(logDto.isStatusWarning()));
			map.put("triggerDanger", String.valueOf(logDto.isStatusDanger()));
			map.put("triggerFailure", String.valueOf(logDto.isStatusFailure()));
			map.put("triggerMonitorDisconnect", String.valueOf(logDto.isStatusMonitorDisconnect()));
			map.put("triggerHelperDisconnect", String.valueOf(logDto.isStatusHelperDisconnect()));
			map.put("triggerComputerDisconnect", String.valueOf(logDto.isStatusComputerDisconnect()));
			map.put("resultCode", String.valueOf(getActionResultStr(logDto.getResultCode())));
			// The exit code is written as uppercase hex with a 0x prefix. 255 gives "0xFF", and -1
			// gives "0xFFFFFFFF" because Integer.toHexString treats the int as unsigned.
			map.put("exitCode", String.valueOf(new StringBuilder("0x").append(Integer.toHexString(logDto.getExitCode()).toUpperCase()).toString()));

			map.put("outline", String.valueOf(logDto.getOutlineString()));
			rootList.add(map);
		}
		return rootList;
	}

	/**
	 * Recurses into every child group first, passing the same map down, so counts and flags
	 * accumulate across the whole subtree. Each group level then adds its own direct instances
	 * through putInstancesStatus, so the fallback to latest logs is decided group by group.
	 */
	private Map<String, String> putGroupStatus(long groupId, Map<String, String> properties)
	{
		Map<String, String> result = properties;
		if (result == null)
			result = new HashMap<String, String>();
		List<GroupDto> list = groupInstanceLogic.getChildGroupList(groupId);
		for (GroupDto groupDto : list)
			result = putGroupStatus(groupDto.getGroupId(), result);
		List<InstanceDto> instanceList = groupInstanceLogic.getChildInstance(groupId);
		if (instanceList.size() > 0)
		{
			List<Long> instanceIds = new ArrayList<Long>(instanceList.size());
			for (InstanceDto instance : instanceList)
				instanceIds.add(instance.getInstanceId());
			result = putInstancesStatus(instanceIds, result);
		}
		return result;
	}

	/**
	 * Appends one row per instance to root and returns that same list. An empty instance list
	 * returns root untouched. Rows keep the instanceList order through the LinkedHashMap.
	 */
	private List<Map<String, String>> putInstanceListStatus(List<InstanceDto> instanceList, List<Map<String, String>> root, boolean addPollingStatus)
	{
		List<Map<String, String>> result = root;
		if (instanceList.size() <= 0)
			return root;// 処理なし
		Map<Long, Map<String, String>> properties = new LinkedHashMap<Long, Map<String, String>>();
		List<Long> instanceIds = new ArrayList<Long>(instanceList.size());
		for (InstanceDto instance : instanceList)
		{
			Map<String, String> instanceProperty = new HashMap<String, String>();
			instanceProperty.put("type", instance.getInstanceKind());
			instanceProperty.put("id", String.valueOf(instance.getInstanceId()));
			instanceProperty.put("name", instance.getDisplayName());
			if (addPollingStatus)
			{
				if (instance.getLastPollingDatetime() != null && instance.getLastPollingDatetime().getTime() > 0)
					instanceProperty.put("lastExecuteDate", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(instance.getLastPollingDatetime()));
				instanceProperty.put("pollingEnabled", String.valueOf(instance.isPollingEnabledEx()));
				instanceProperty.put("pollingInterval", String.valueOf(instance.getPollingIntervalEx()));
			}
			else
			{
				instanceProperty.put("parentGroupId", String.valueOf(instance.getGroupId()));
				instanceProperty.put("parentGroupPath", instance.getGroupPath());
			}
			properties.put(instance.getInstanceId(), instanceProperty);
			instanceIds.add(instance.getInstanceId());
		}

		// Each unconfirmed log is folded into its instance's row, so several unconfirmed logs of
		// one instance add up their counts. Instances with none fall back to their newest log. An
		// instance with no log at all gets no count keys.
		List<InstanceLog> logs = instanceLogDao.findUnconfirmeds(instanceIds);
		// 全部確認済みのインスタンスには最新のステータスを引き渡す
		List<Long> unconfirmedIds = new ArrayList<Long>();
		for (InstanceLog log : logs)
			unconfirmedIds.add(log.getInstanceId());
		for (Long id : instanceIds)
		{
			if (!unconfirmedIds.contains(id))
			{
				InstanceLog lastLog = instanceLogDao.findLastLog(id);
				if (lastLog != null)
					logs.add(lastLog);
			}
		}
		for (InstanceLog log : logs)
			putInstancesLogToStatus(log, properties.get(log.getInstanceId()));

		for (Map.Entry<Long, Map<String, String>> entry : properties.entrySet())
			result.add(entry.getValue());

		logs = null;
		instanceIds = null;
		properties = null;
		return result;
	}

	/**
	 * The latest-log fallback applies only when none of the given instances has an unconfirmed
	 * log. If even one does, the fully confirmed instances add nothing.
	 */
	private Map<String, String> putInstancesStatus(List<Long> instanceIds, Map<String, String> properties)
	{
		Map<String, String> result = properties;
		if (result == null)
			result = new HashMap<String, String>();

		List<InstanceLog> logs = instanceLogDao.findUnconfirmeds(instanceIds);
		// 全部確認済みの場合は最新のステータスを引き渡す
		if (logs.size() == 0)
		{
			for (Long id : instanceIds)
			{
				InstanceLog lastLog = instanceLogDao.findLastLog(id);
				if (lastLog != null)
					logs.add(lastLog);
			}
		}
		for (InstanceLog log : logs)
			result = putInstancesLogToStatus(log, result);
		return result;
	}

	/**
	 * Merges one log into the map: counts are added, disconnect flags are ORed, and
	 * statusConfirmed is ANDed, so a single unconfirmed log makes it false.
	 */
	private Map<String, String> putInstancesLogToStatus(InstanceLog instanceLog, Map<String, String> properties)
	{
		Map<String, String> result = properties;
		// 空の場合には0を代入するように
		if (result.get("normal") == null)
			result.put("normal", "0");
		if (result.get("warning") == null)
			result.put("warning", "0");
		if (result.get("danger") == null)
			result.put("danger", "0");
		if (result.get("failure") == null)
			result.put("failure", "0");
		if (result.get("disconnectAgent") == null)
			result.put("disconnectAgent", "false");
		if (result.get("disconnectHelper") == null)
			result.put("disconnectHelper", "false");
		if (result.get("disconnectComputer") == null)
			result.put("disconnectComputer", "false");
		if (result.get("statusConfirmed") == null)
			result.put("statusConfirmed", "true");

		try
		{
			// Stored values are strings, so each count is parsed, added and written back: "3" plus
			// a normal count of 2 becomes "5". A non-numeric value is logged and left as it was.
			result.put("normal", String.valueOf(Long.parseLong(result.get("normal")) + instanceLog.getNormalCount()));
		}
		catch (NumberFormatException exception)
		{
			Logger.getLogger(getClass()).error(exception, exception);
		}
		try
		{
			result.put("warning", String.valueOf(Long.parseLong(result.get("warning")) + instanceLog.getWarningCount()));
		}
		catch (NumberFormatException exception)
		{
			Logger.getLogger(getClass()).error(exception, exception);
		}
		try
		{
			result.put("danger", String.valueOf(Long.parseLong(result.get("danger")) + instanceLog.getDangerCount()));
		}
		catch (NumberFormatException exception)
		{
			Logger.getLogger(getClass()).error(exception, exception);
		}
		try
		{
			result.put("failure", String.valueOf(Long.parseLong(result.get("failure")) + instanceLog.getFailureCount()));
		}
		catch (NumberFormatException exception)
		{
			Logger.getLogger(getClass()).error(exception, exception);
		}
		result.put("disconnectAgent", String.valueOf(Boolean.parseBoolean(result.get("disconnectAgent")) | instanceLog.isPollingStatusDisconnectAgent()));
		result.put("disconnectHelper", String.valueOf(Boolean.parseBoolean(result.get("disconnectHelper")) | instanceLog.isPollingStatusDisconnectHelper()));
		result.put("disconnectComputer", String.valueOf(Boolean.parseBoolean(result.get("disconnectComputer")) | instanceLog.isPollingStatusDisconnectComputer()));
		// statusConfirmed starts as true, so it stays true only while every merged log is
		// confirmed.
		result.put("statusConfirmed", String.valueOf(Boolean.parseBoolean(result.get("statusConfirmed")) & instanceLog.isConfirmStatus()));

		return result;
	}

	/**
	 * Instance-scoped receive log query. Blank filters become null and the rest are LIKE-escaped.
	 * dispDisable is passed as rawText.
	 */
	public List<Map<String, String>> getBomRecvLog(List<Long> instanceIds, boolean dispDisable, Long max, Long min, boolean order, Date startDate, Date endDate, String name, String sendFrom, String msg, String status)
	{
		if (name != null && name.length() == 0)
			name = null;
		if (sendFrom != null && sendFrom.length() == 0)
			sendFrom = null;
		if (msg != null && msg.length() == 0)
			msg = null;
		if (status != null && status.length() == 0)
			status = null;
		List<BomRecvLogDto> logList = bomRecvLogDxo.findInstanceRecvLog(instanceIds, max, min, order, startDate, endDate, getLikeEscape(name), getLikeEscape(sendFrom), getLikeEscape(msg), getLikeEscape(status));
		return putBomRecvLogMap(logList, dispDisable, null);
	}

	/**
	 * Built with an anonymous ArrayList subclass and an instance initializer. Its 15 titles line
	 * up with the 15 keys putBomRecvLogMap inserts, from groupId to status.
	 */
	public List<String> getBomRecvLogCsvHeaderListJP()
	{
		return new ArrayList<String>()
		{
			{
				add("グループID");
				add("グループ名");
				add("インスタンス種類");
				add("インスタンスID");
				add("インスタンス名");
				add("設定ID");
				add("設定名称");
				add("BOM受信ログID");
				add("受信種別ID");
				add("受信種別名");
				add("件名");
				add("送信日時");
				add("送信元");
				add("メッセージ本文");
				add("受信結果ステータス");
			}
		};
	}

	/**
	 * Scopes the query by the group, all its descendants and the instances under it. Unlike the
	 * other group queries, an empty instance list is passed as null instead of returning early.
	 */
	public List<Map<String, String>> getBomRecvLog(Long groupId, boolean dispDisable, Long max, Long min, boolean order, Date startDate, Date endDate, String name, String sendFrom, String msg, String status)
	{
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();

		// 子グループを取得しすべて含める
		List<Long> groupIdList = groupInstanceLogic.getDescendantGroupIdList(groupId);
		groupIdList.add(groupId);
		// いったん所属インスタンスを取得すべて含める
		List<Long> instanceIds = groupInstanceLogic.getInstanceIdList(groupId, null);
		if (instanceIds.size() == 0)
			instanceIds = null;
		// 空文字のキーワードはnullとして扱う
		if (name != null && name.length() == 0)
			name = null;
		if (sendFrom != null && sendFrom.length() == 0)
			sendFrom = null;
		if (msg != null && msg.length() == 0)
			msg = null;
		if (status != null && status.length() == 0)
			status = null;
		List<BomRecvLogDto> logList = bomRecvLogDxo.findGroupRecvLog(groupIdList, instanceIds, max, min, order, startDate, endDate, getLikeEscape(name), getLikeEscape(sendFrom), getLikeEscape(msg), getLikeEscape(status));
		result = putBomRecvLogMap(logList, dispDisable, null);

		return result;
	}

	private List<Map<String, String>> putBomRecvLogMap(List<BomRecvLogDto> logs, boolean rawText, List<Map<String, String>> rootList)
	{
		if (rootList == null)
			rootList = new ArrayList<Map<String, String>>();
		for (BomRecvLogDto logDto : logs)
		{
			Map<String, String> map = new LinkedHashMap<String, String>();
			// Ids of zero or less and null names become empty strings, and a blank setting name
			// becomes the "設定なし" label.
			map.put("groupId", logDto.getGroupId() > 0 ? String.valueOf(logDto.getGroupId()) : "");
			map.put("groupName", logDto.getGroupName() != null ? String.valueOf(logDto.getGroupName()) : "");
			map.put("instanceType", logDto.getInstanceKind() != null && logDto.getInstanceKind().length() > 0 ? String.valueOf(logDto.getInstanceKind()) : "");
			map.put("instanceId", logDto.getInstanceId() > 0 ? String.valueOf(logDto.getInstanceId()) : "");
			map.put("instanceName", logDto.getInstanceName() != null ? String.valueOf(logDto.getInstanceName()) : "");

			map.put("id", String.valueOf(logDto.getRecvSetId()));
			map.put("dispName", logDto.getDisplayName() != null && logDto.getDisplayName().length() > 0 ? logDto.getDisplayName() : "設定なし");
			map.put("logId", String.valueOf((logDto.getBomRecvLogId())));
			map.put("logType", String.valueOf(logDto.getBomMonitorKind()));
			// If RecvMonitorKindUtil.parse throws ParseException, the error is logged and
			// logTypeName is left out, so that row has one key fewer than the CSV header.
			try
			{
				map.put("logTypeName", RecvMonitorKindUtil.parse(logDto.getBomMonitorKind()).getDisplayName());
			}
			catch (ParseException exception)
			{
				Logger.getLogger(getClass()).error(exception, exception);
			}
			// When rawText is true the text is kept raw, as for CSV output. Otherwise subject,
			// sender and body are encoded with DomUtil.encodeText before display.
			map.put("subject", rawText ? logDto.getSubject() : DomUtil.encodeText(logDto.getSubject()));
			map.put("date", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(logDto.getSendTime()));
			map.put("sendFrom", rawText ? logDto.getSendFrom() : DomUtil.encodeText(logDto.getSendFrom()));
			map.put("msgBody", rawText ? logDto.getMessage() : DomUtil.encodeText(logDto.getMessage()));
			map.put("status", String.valueOf(logDto.getStatus()));
			rootList.add(map);
		}
		return rootList;
	}
}
