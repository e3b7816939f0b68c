/*
 * Maintains a tree of instance groups and the instances and actions that hang off them,
 * translating between numeric group ids and slash-separated paths such as /a/b/db1. Paths are
 * built bottom-up by following each group's parent id through instanceGroupDao, and resolved
 * top-down by matching one path segment at a time against the parent found so far. The doAction
 * overloads write groups, instances and actions, stamping audit fields from loginUserDto on insert
 * and update and clearing dependent tables before each delete. Other methods build listings and
 * string maps for actions, mail settings, CSV export and polling state, all through the injected
 * DAOs and DXOs.
 */
package jp.co.albebex.bom6.indicator.logic;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.albebex.bom6.indicator.dao.ActionDao;
import jp.co.albebex.bom6.indicator.dao.ActionLogDao;
import jp.co.albebex.bom6.indicator.dao.BomHistoryLogDao;
import jp.co.albebex.bom6.indicator.dao.BomInstanceDao;
import jp.co.albebex.bom6.indicator.dao.BomMonitorDao;
import jp.co.albebex.bom6.indicator.dao.BomMonitorLogDao;
import jp.co.albebex.bom6.indicator.dao.InstanceDao;
import jp.co.albebex.bom6.indicator.dao.InstanceGroupDao;
import jp.co.albebex.bom6.indicator.dao.InstanceLogBomMonitorLogMapDao;
import jp.co.albebex.bom6.indicator.dao.InstanceLogDao;
import jp.co.albebex.bom6.indicator.dao.PollingDao;
import jp.co.albebex.bom6.indicator.dto.ActionDto;
import jp.co.albebex.bom6.indicator.dto.GroupDto;
import jp.co.albebex.bom6.indicator.dto.InstanceDto;
import jp.co.albebex.bom6.indicator.dto.LoginUserDto;
import jp.co.albebex.bom6.indicator.dto.UserAction;
import jp.co.albebex.bom6.indicator.dxo.ActionDxo;
import jp.co.albebex.bom6.indicator.dxo.GroupDxo;
import jp.co.albebex.bom6.indicator.dxo.InstanceDxo;
import jp.co.albebex.bom6.indicator.entity.Action;
import jp.co.albebex.bom6.indicator.entity.Instance;
import jp.co.albebex.bom6.indicator.entity.InstanceGroup;
import jp.co.albebex.bom6.indicator.entity.InstanceLog;
import jp.co.albebex.bom6.indicator.entity.Polling;
import jp.co.albebex.bom6.indicator.util.ActionTypeUtil;
import jp.co.albebex.bom6.indicator.util.InstanceTypeUtil;
import jp.co.albebex.bom6.indicator.util.MailActionParameterUtil;

import org.apache.log4j.Logger;
import org.seasar.framework.container.annotation.tiger.Binding;

public class GroupInstanceLogic {
	@Binding
	private LoginUserDto loginUserDto;
	
	/*
	 * Dao
	 */
	@Binding
	private InstanceGroupDao instanceGroupDao;
	@Binding
	private InstanceDao instanceDao;
	@Binding
	private ActionDao actionDao;
	@Binding
	private ActionLogDao actionLogDao;
	@Binding
	private PollingDao pollingDao;
	@Binding
	private InstanceLogDao instanceLogDao;
	@Binding
	private InstanceLogBomMonitorLogMapDao instanceLogBomMonitorLogMapDao;
	@Binding
	private BomInstanceDao bomInstanceDao;
	@Binding
	private BomMonitorDao bomMonitorDao;
	@Binding
	private BomMonitorLogDao bomMonitorLogDao;
	@Binding
	private BomHistoryLogDao bomHistoryLogDao;
	/*
	 * DXO
	 */
	@Binding
	private GroupDxo groupDxo;
	@Binding
	private InstanceDxo instanceDxo;
	@Binding
	private ActionDxo actionDxo;
	
	/**
	 * 指定したインスタンスのパスを返します。<br>
	 * 
	 * @param type インスタンスの種類(InstanceTypeUtilのインスタンスのname属性)
	 * @param id インスタンスのID(InstanceGroup.groupId または Instance.instanceId)
	 * @return
	 */
	public String getPath(String type, Long id) {
		// The empty string is the result both for null arguments and for an instance id that finds
		// nothing.
		String path = "";
		if(type==null || id==null) {
			return path;
		}
		// Any type other than the group name is treated as an instance, so id is read as an
		// instance id rather than a group id.
		if(type.equals(InstanceTypeUtil.GROUP.getName())) {
			// type がグループの場合
			path = getGroupPath(id);
		} else {
			// type がグループ以外の場合
			InstanceDto instance = getInstance(id);
			if(instance!=null) {
				// Example: instance display name db1 in a group whose path is /a/b gives /a/b/db1;
				// if the group is not found, getGroupPath returns "" and combinePath still yields
				// /db1.
				path = combinePath(
						getGroupPath(Long.valueOf(instance.getGroupId())),
						instance.getDisplayName());
			}
		}
		return path;
	}
	
	public GroupDto getGroup(Long groupId) {
		GroupDto g = groupDxo.findGroupId(groupId);
		if(g!=null) {
			// A top-level group has no parent, so its parent path is set to the empty string
			// instead of calling getGroupPath.
			if(g.getParentGroupId()!=null) {
				g.setParentGroupPath(getGroupPath(g.getParentGroupId()));
			} else {
				g.setParentGroupPath("");
			}
		}
		return g;
	}
	public GroupDto getGroup(String groupPath) {
		GroupDto g = groupDxo.findGroupId(getGroupId(groupPath));
		// An unknown path gives a null id and no group, as the Long overload returns.
		if(g!=null) {
			g.setParentGroupPath(getGroupPath(g.getParentGroupId()));
		}
		return g;
	}
	/**
	 * グループの直下のグループをすべて取得
	 * 
	 * @param parentGroupId グループID
	 * @return グループリスト
	 */
	public List<GroupDto> getChildGroupList(Long parentGroupId) {
		List<GroupDto> groupList = groupDxo.findChildGroup(parentGroupId);
		for(GroupDto group : groupList) {
			if(group.getParentGroupId()==null) {
				// Here a top-level group gets "/" as its parent path, whereas getGroup(Long) uses
				// "" for the same case.
				group.setParentGroupPath("/");
			} else {
				group.setParentGroupPath(getGroupPath(group.getParentGroupId()));
			}
		}
		return groupList;
	}
	/**
	 * グループの下のグループをすべて取得
	 * 
	 * @param groupId ルート要素のグループID
	 * @return グループリスト
	 */
	public List<Long> getDescendantGroupIdList(Long groupId) {
		// Starts the recursion with a null accumulator, so a new list is built; the root id itself
		// is not included, and each child is followed directly by its own descendants.
		return getDescendantGroupIdListSub(groupId, null);
	}
	/**
	 * グループのパスを取得
	 * 
	 * @param groupId グループID
	 * @return グループのパス(例: /xxxGroup/yyyGroup)
	 */
	public String getGroupPath(Long groupId) {
		// The empty suffix seeds the recursive builder, which prepends one "/name" per ancestor.
		return getGroupPath(groupId, "");
	}
	/**
	 * グループパスに対応するグループIDを返す
	 * 
	 * @param groupPath グループパス(例: /xxxGroup/yyyGroup)
	 * @return グループIDおよび先頭のグループなどが見つかったとき:グループID、それ以外:null
	 */
	public Long getGroupId(String groupPath) {
		// Matching starts with a null parent id, which is handed to findGroupName for the first
		// path segment.
		return getGroupId(groupPath, null);
	}
	/**
	 * 親グループのパスと自分自身の表示名からパスを作成
	 * 
	 * @param parentPath 親グループのパス(例: /xxxGroup/yyyGroup)
	 * @param name グループ名またはインスタンス名
	 * @return 自分自身のパス(例: /xxxGroup/yyyGroup/name)
	 */
	public String combinePath(String parentPath, String name) {
		// Examples: ("/a", "x") gives /a/x, ("/", "x") gives /x, ("", "x") gives /x, (null, "x")
		// gives /x, and (null, null) gives "/".
		if(parentPath!=null) {
			if(parentPath.endsWith("/")) {
				return parentPath + name;
			} else {
				return parentPath + "/" + name;
			}
		} else {
			if(name!=null) {
				return "/" + name;
			} else {
				return "/";
			}
		}
	}
	/**
	 * インスタンスパスから親グループのパスを算出<br>
	 * 例: /xxxGroup/yyyGroup/instance ⇒ /xxxGroup/yyyGroup<br>
	 * 例: /rootGroup ⇒ (empty string)
	 *  
	 * @param path 自分自身のパス
	 * @return 親グループのパス
	 */
	public String extractParentGroupPath(String path) {
		// 例: /xxxGroup/yyyGroup/instance ⇒ /xxxGroup/yyyGroup
		Pattern pattern = Pattern.compile("^(.*)/([^/]*)$");
		// The leading (.*) is greedy, so group 1 runs up to the last slash: /rootGroup gives "",
		// and a string with no slash does not match and gives "".
		Matcher matcher = pattern.matcher(path);
		
		if(!matcher.find()) {
			return "";
		}
		return matcher.group(1);
	}
	/**
	 * インスタンスパスから表示名を算出<br>
	 * 例: /xxxGroup/yyyGroup/instance ⇒ instance<br>
	 * 例: /rootGroup ⇒ rootGroup
	 * 
	 * @param path インスタンスのパス
	 * @return 表示名
	 */
	public String extractCurrentName(String path) {
		// 例: /xxxGroup/yyyGroup/instance ⇒ instance
		Pattern pattern = Pattern.compile("^(.*)/([^/]*)$");
		// Group 2 may be empty, so a path ending in a slash such as /a/b/ gives "" as the name.
		Matcher matcher = pattern.matcher(path);
		
		if(!matcher.find()) {
			return "";
		}
		return matcher.group(2);
	}
	/**
	 * 指定したグループの直下のグループをすべて取得
	 * 
	 * @param groupId ルート要素のグループID
	 * @return グループパスのリスト
	 */
	public List<String> getChildGroupPathList(Long groupId) {
		List<String> list = new ArrayList<String>();
		
		List<InstanceGroup> instanceGroups = instanceGroupDao.findChildGroupList(groupId);
		if(instanceGroups.size()<=0) {
			return list;
		}
		String parentPath = "";
		// All children share one parent, so the parent path is computed once from the first row;
		// when that parent id is null, parentPath stays "" and combinePath produces /name.
		if(instanceGroups.get(0).getParentGroupId()!=null) {
			parentPath = getGroupPath(instanceGroups.get(0).getParentGroupId());
		}
		for(InstanceGroup group : instanceGroups) {
			String path = combinePath(parentPath, group.getGroupName());
			list.add(path);
		}
		return list;
	}
	/**
	 * Returns the last path visited on the deepest level, not the longest string; with no child
	 * groups, it returns the group's own path.
	 */
	public String getChildGroupPathMaxLength(Long groupId) {
		String parentPathMax = "";
		List<String> list = new ArrayList<String>();
		list = getChildGroupPathList(groupId);
		if(list.size()<=0) {
			parentPathMax = getGroupPath(groupId);
			return parentPathMax;
		}
		
		// Walks down one level at a time through every branch, so the path kept at the end lies on
		// the deepest level. Ends when no group on the current level has children.
		while(list.size() > 0) {
			List<String> next = new ArrayList<String>();
			for(String s : list) {
				parentPathMax = s;
				// Each child path is turned back into an id with getGroupId, which costs one group
				// lookup per path segment. Example: /a has /a/b and /a/c, and only /a/c has a
				// child /a/c/d, so the loop ends with /a/c/d.
				next.addAll(getChildGroupPathList(getGroupId(s)));
			}
			list = next;
		}
		return parentPathMax;
	}
	
	/**
	 * 全てのグループパスのリストを取得
	 * 
	 * @return グループパスのリスト(例: /xxxGroup/yyyGroup)
	 */
	public List<String> getAllGroupPathList() {
		// Recursion from a null parent and an empty prefix lists every group, with each group's
		// path placed before the paths of its descendants.
		return getAllChildGroupPath("", null);
	}
	/**
	 * 全てのインスタンスパスのリストを取得
	 * 
	 * @return パスのリスト
	 */
	public List<String> getInstancePathList(InstanceTypeUtil instanceType) {
		// Starts at the top of the tree with no parent group, so every group is visited.
		return getInstancePathList(instanceType, "", null);
	}
	public void doAction(UserAction action, InstanceGroup g) {
		// Insert sets both the create and update stamps, each with its own new Date(); update
		// changes only the update stamps; delete removes the whole subtree through deleteGroup;
		// any other action does nothing.
		if(action==UserAction.Insert) {
			g.setCreateDatetime(new Date());
			g.setCreateUserId(loginUserDto.getUserId());
			g.setUpdateDatetime(new Date());
			g.setUpdateUserId(loginUserDto.getUserId());
			instanceGroupDao.insert(g);
		} else if(action==UserAction.Update) {
			g.setUpdateDatetime(new Date());
			g.setUpdateUserId(loginUserDto.getUserId());
			instanceGroupDao.update(g);
		} else if(action==UserAction.Delete) {
			deleteGroup(g);
		}
	}
	
	/*
	 * Instance
	 */
	public InstanceDto getInstance(Long instanceId) {
		InstanceDto instance = null;
		// A null id returns null without querying; a found instance also has its group path filled
		// in.
		if(instanceId!=null) {
			instance = instanceDxo.findInstance(instanceId);
			if(instance!=null) {
				instance.setGroupPath(getGroupPath(Long.valueOf(instance.getGroupId())));
			}
		}
		return instance;
	}
	public InstanceDto getInstance(long groupId, String instanceName) {
		// Unlike getInstance(Long), the group path on the result is left unset.
		return instanceDxo.findInstanceName(groupId, instanceName);
	}
	
	public Long getInstanceId(String path) {
		// Example: /a/b/db1 splits into group path /a/b and name db1; the id is null when either
		// the group or the name is not found.
		String pathGroup = extractParentGroupPath(path);
		String instanceName = extractCurrentName(path);
		// For a path with no group part, such as /db1, the group path is "", which getGroupId
		// cannot match, so the result is null.
		Long groupId = getGroupId(pathGroup);
		if(groupId==null) {
			return null;
		}
		InstanceDto instanceDto = getInstance(groupId.longValue(), instanceName);
		if(instanceDto==null) {
			// 指定したグループ内にインスタンスがない
			return null;
		}
		return instanceDto.getInstanceId();
	}
	/**
	 * グループID配下のインスタンス名の一覧
	 * 
	 * @param groupId
	 * @return
	 */
	public List<String> getInstanceDisplayNameList(long groupId) {
		// The display names keep the order in which findChildInstance returns the instances.
		List<InstanceDto> list = instanceDxo.findChildInstance(groupId);
		List<String> displayNames = new ArrayList<String>();
		for(InstanceDto d : list) {
			displayNames.add(d.getDisplayName());
		}
		return displayNames;
	}
	/**
	 * グループID配下のインスタンスすべて
	 * 
	 * @param groupId
	 * @return
	 */
	public List<InstanceDto> getChildInstance(long groupId) {
		return instanceDxo.findChildInstance(groupId);
	}
	
	public void doAction(UserAction action, Instance i) {
		if(action==UserAction.Insert) {
			i.setCreateDatetime(new Date());
			i.setCreateUserId(loginUserDto.getUserId());
			i.setUpdateDatetime(new Date());
			i.setUpdateUserId(loginUserDto.getUserId());
			instanceDao.insert(i);
		} else if(action==UserAction.Update) {
			i.setUpdateDatetime(new Date());
			i.setUpdateUserId(loginUserDto.getUserId());
			instanceDao.update(i);
		} else if(action==UserAction.Delete) {
			// BOM履歴ログを削除
			bomHistoryLogDao.deleteInstanceId(i.getInstanceId());
			// BOMモニター状態ログを削除
			bomMonitorLogDao.deleteInstanceId(i.getInstanceId());
			// BOMモニター状態を削除
			bomMonitorDao.deleteInstanceId(i.getInstanceId());
			// BOMインスタンスを削除
			bomInstanceDao.deleteInstanceId(i.getInstanceId());
			// インスタンスのポーリング設定を削除
			pollingDao.deleteInstanceId(i.getInstanceId());
			// 診断ログを削除
			instanceLogDao.deleteInstanceId(i.getInstanceId());
			// インスタンスログとBOMモニター状態ログのマップを削除
			instanceLogBomMonitorLogMapDao.deleteInstanceId(i.getInstanceId());
			// インスタンスを削除
			instanceDao.delete(i);
		}
	}
	
	/**
	 * グループID配下のグループ階層を再帰的に調べて、配下のインスタンスIDをすべて取得する。
	 * 
	 * @param groupId
	 * @return
	 */
	public List<Long> getInstanceIdList(Long groupId, List<Long> instanceIdList) {
		// The list passed in is also the list returned, and every recursive call adds to it; child
		// groups are collected before the group's own instances.
		if(instanceIdList==null) {
			instanceIdList = new ArrayList<>();
		}
		List<GroupDto> groupList = groupDxo.findChildGroup(groupId);
		for(GroupDto p : groupList) {
			instanceIdList = getInstanceIdList(p.getGroupId(), instanceIdList);
		}
		// A null groupId still queries its child groups, but the instance step is skipped for it.
		if(groupId!=null) {
			List<InstanceDto> instanceList = instanceDxo.findChildInstance(groupId);
			for(InstanceDto instance : instanceList) {
				instanceIdList.add(instance.getInstanceId());
			}
		}
		return instanceIdList;
	}
	
	/*
	 * Action/ActionLog
	 */
	public void doAction(UserAction action, Action a) {
		if(action==UserAction.Insert) {
			a.setCreateDatetime(new Date());
			a.setCreateUserId(loginUserDto.getUserId());
			a.setUpdateDatetime(new Date());
			a.setUpdateUserId(loginUserDto.getUserId());
			actionDao.insert(a);
		} else if(action==UserAction.Update) {
			a.setUpdateDatetime(new Date());
			a.setUpdateUserId(loginUserDto.getUserId());
			actionDao.update(a);
		} else if(action==UserAction.Delete) {
			// アクションログを削除
			actionLogDao.deleteActionId(a.getActionId());
			// アクションを削除
			actionDao.delete(a);
		}
	}
	
	public ActionDto getAction(long actionId) {
		return actionDxo.findActionId(actionId);
	}
	public ActionDto getAction(long groupId, String actionName) {
		return actionDxo.findActionName(groupId, actionName);
	}
	public List<ActionDto> getActionList() {
		List<ActionDto> actionList = actionDxo.findAll();
		for(ActionDto a : actionList) {
			// The group path is filled in before sorting because the comparator reads it.
			a.setGroupPath(getGroupPath(Long.valueOf(a.getGroupId())));
		}
		// Sorts by group path and then by action name, both ignoring case, so /A and /a compare
		// equal and the name breaks the tie; Collections.sort is stable, so fully equal entries
		// keep their original order.
		Collections.sort(actionList, new Comparator<ActionDto>() {
			@Override
			public int compare(ActionDto o1, ActionDto o2) {
				int result = o1.getGroupPath().compareToIgnoreCase(o2.getGroupPath());
				if(result==0) {
					result = o1.getActionName().compareToIgnoreCase(o2.getActionName());
				}
				return result;
			}
		});
		return actionList;
	}
	public List<ActionDto> getActionList(long groupId) {
		// The order here is whatever findGroupsAction returns, because this overload does not
		// sort.
		List<ActionDto> actionList = actionDxo.findGroupsAction(groupId);
		for(ActionDto a : actionList) {
			a.setGroupPath(getGroupPath(Long.valueOf(a.getGroupId())));
		}
		return actionList;
	}
	public List<Map<String, String>> getActionSettingList(long groupId) {
		List<ActionDto> actionList = actionDxo.findGroupsAction(groupId);
		return putActionMap(actionList, null);
	}
	public List<Map<String, String>> getMailActionSettingList() {
		List<ActionDto> actionList = actionDxo.findActionKind(ActionTypeUtil.MAIL.getName());
		// Selects actions of the mail kind only, so the JSON parameters can be read as mail
		// settings.
		return putMailActionMap(actionList, null);
	}
	public List<Map<String, String>> getCsvInstanceList() {
		List<InstanceDto> instanceList = instanceDxo.selectAll();
		// Every instance is exported, with no group filter.
		return putCsvInstanceMap(instanceList, null);
	}
	
	/*
	 * Polling
	 */
	public void updatePollingDatetime(
			InstanceDto p, 
			Boolean duringExecute,
			Date lastPollingDatetime,
			Date nextPollingDatetime) throws SQLException {
		// Upserts the polling row for the instance; any null argument leaves that field as it was,
		// or at its default when a new row is created.
		Polling polling = pollingDao.findInstanceId(p.getInstanceId());
		if(polling==null) {
			polling = new Polling();
			polling.setInstanceId(p.getInstanceId());
			if(duringExecute!=null) {
				polling.setDuringExecute(duringExecute);
			}
			if(lastPollingDatetime!=null) {
				polling.setLastPollingDatetime(lastPollingDatetime);
			}
			if(nextPollingDatetime!=null) {
				polling.setNextPollingDatetime(nextPollingDatetime);
			}
			int insert = pollingDao.insert(polling);
			if(insert!=1) {
				// An affected row count other than one is raised as an SQLException whose message
				// is the count.
				throw new SQLException(String.valueOf(insert));
			}
		} else {
			if(duringExecute!=null) {
				polling.setDuringExecute(duringExecute);
			}
			if(lastPollingDatetime!=null) {
				polling.setLastPollingDatetime(lastPollingDatetime);
			}
			if(nextPollingDatetime!=null) {
				polling.setNextPollingDatetime(nextPollingDatetime);
			}
			int update = pollingDao.updateModifiedOnly(polling);
			if(update!=1) {
				throw new SQLException(String.valueOf(update));
			}
		}
	}
	
	public String removeWrappedCharactersFromInstanceName(String instanceName) {
		// Removes spaces and the listed ASCII punctuation; hyphen and underscore are not in the
		// class, so "my-db (test)" becomes "my-dbtest".
		return instanceName.replaceAll("[ !\"#$%&'()*+,./:;<=>?@\\[\\\\\\]^`{|}~]", "");
	}
	
	/**
	 * グループIDに対応したABSPATHを再帰的に作成する
	 * 
	 * @param groupId グループID
	 * @param path パスの末尾
	 * @return ABSPATHのうち、groupIdから始まり、pathで終わるもの。IDに対応する名称がないときはそれを無視する
	 */
	private String getGroupPath(Long groupId, String path) {
		InstanceGroup group = instanceGroupDao.findGroupId(groupId);
		if(group!=null) {
			// Example: group 3 "c" has parent 2 "b", which has top-level parent 1 "a": (3, "")
			// gives /c, then (2, "/c") gives /b/c, then (1, "/b/c") gives /a/b/c.
			path = "/" + group.getGroupName() + path;
			if(group.getParentGroupId()!=null) {
				// 親グループのパスを先頭に付加
				path = getGroupPath(group.getParentGroupId(), path);
			}
		}
		// If an id is not found, the suffix built so far is returned, so an ancestor that cannot
		// be found drops the upper part of the path without any error.
		return path;
	}
	/**
	 * グループパス配下に対応するInstanceGroup.groupIdを返す
	 * 
	 * @param groupPath グループパス(例: /xxxGroup/yyyGroup)
	 * @return 親グループパスからの名前の一致を再帰的に調べて見つかったとき:最終的グループのInstanceGroup.groupId、処理途中で一致したグループ名がなかったとき:null
	 */
	private Long getGroupId(String groupPath, Long parentGroupId) {
		if(groupPath==null) {
			return null;
		}
		// 例: /xxxGroup/yyyGroup⇒{ xxxGroup, /yyyGroup }
		Pattern pattern = Pattern.compile("^/([^/]+)(/.*)?$");
		// Example: /a/b gives name a and rest /b; /a gives a null rest; "" or a string without a
		// leading slash does not match and returns null.
		Matcher matcher = pattern.matcher(groupPath);
		
		if(!matcher.find()) {
			return null;
		}
		String groupName = matcher.group(1);
		String groupPathSub = matcher.group(2);
		
		// グループを検索
		InstanceGroup instanceGroup = instanceGroupDao.findGroupName(groupName, parentGroupId);
		if(instanceGroup==null) {
			return null;
		}
		Long foundGroupId = instanceGroup.getGroupId();
		// A rest of exactly "/" is treated as the end, so a trailing slash such as /a/ still
		// resolves to the id of a.
		if(groupPathSub!=null && groupPathSub.length()>1) {
			foundGroupId = getGroupId(groupPathSub, Long.valueOf(instanceGroup.getGroupId()));
		}
		return foundGroupId;
	}
	/**
	 * グループの下のグループをすべて取得(recursive)
	 * 
	 * @param groupId ルート要素のグループID
	 * @param groupIdList 取得済みのグループIDリスト
	 * @return グループリスト
	 */
	private List<Long> getDescendantGroupIdListSub(Long groupId, List<Long> groupIdList) {
		// Each child id is added before its descendants, which gives a depth-first preorder.
		if(groupIdList==null) {
			groupIdList = new ArrayList<>();
		}
		List<GroupDto> groupList = groupDxo.findChildGroup(groupId);
		for(GroupDto group : groupList) {
			groupIdList.add(Long.valueOf(group.getGroupId()));
			groupIdList = getDescendantGroupIdListSub(group.getGroupId(), groupIdList);
		}
		return groupIdList;
	}
	/**
	 * 全てのグループパスをすべて取得(recursive)
	 * 
	 * @param parentPath 親グループのパス(例: /xxxGroup/yyyGroup)
	 * @param parentGroupId 親グループのID
	 * @return グループパスのリスト
	 */
	private List<String> getAllChildGroupPath(String parentPath, Long parentGroupId) {
		List<String> list = new ArrayList<String>();
		List<InstanceGroup> groupList = instanceGroupDao.findChildGroupList(parentGroupId);
		for(InstanceGroup group : groupList) {
			String path = combinePath(parentPath, group.getGroupName());
			list.add(path);
			// The group's own path is added before its subtree's paths, so each parent path comes
			// before the paths of its children.
			list.addAll(getAllChildGroupPath(path, Long.valueOf(group.getGroupId())));
		}
		return list;
	}
	/**
	 * 全てのインスタンスパスをすべて取得(recursive)
	 * 
	 * @param instanceType 種類が一致したインスタンスのみ
	 * @param parentPath 親グループのパス(例: /xxxGroup/yyyGroup)
	 * @param parentGroupId 親グループのID
	 * @return パスのリスト
	 */
	private List<String> getInstancePathList(InstanceTypeUtil instanceType, String parentPath, Long parentGroupId) {
		List<String> list = new ArrayList<String>();
		List<InstanceGroup> groupList = instanceGroupDao.findChildGroupList(parentGroupId);
		for(InstanceGroup group : groupList) {
			String path = combinePath(parentPath, group.getGroupName());
			// Instances from descendant groups are added before the instances of the current
			// group.
			list.addAll(getInstancePathList(instanceType, path, Long.valueOf(group.getGroupId())));
		}
		// The null parent is only the starting point, so no instances are listed for it; instances
		// come only from real groups.
		if(parentGroupId==null) {
			return list;
		}
		// グループ下のインスタンスを取得
		List<Instance> instanceList = instanceDao.findChildInstanceList(parentGroupId);
		for(Instance instance : instanceList) {
			// A null instanceType keeps every kind of instance.
			if(instanceType==null || instance.getInstanceKind().equals(instanceType.getName())) {
				String path = combinePath(parentPath, instance.getDisplayName());
				list.add(path);
			}
		}
		return list;
	}
	/**
	 * グループと配下をすべて削除(recursive)
	 * 
	 * @param g グループ
	 * @return 常にtrue
	 */
	private boolean deleteGroup(InstanceGroup g) {
		// 自分自身の配下のインスタンス
		List<Instance> instanceList = instanceDao.findChildInstanceList(g.getGroupId());
		// Own instances and their dependent rows are deleted first, then each child group
		// recursively, then action logs, actions and finally the group row, so every row goes
		// after everything that refers to it.
		for(Instance i : instanceList) {
			// BOM履歴ログを削除
			bomHistoryLogDao.deleteInstanceId(i.getInstanceId());
			// BOMモニター状態ログを削除
			bomMonitorLogDao.deleteInstanceId(i.getInstanceId());
			// BOMモニター状態を削除
			bomMonitorDao.deleteInstanceId(i.getInstanceId());
			// BOMインスタンスを削除
			bomInstanceDao.deleteInstanceId(i.getInstanceId());
			// インスタンスのポーリング設定を削除
			pollingDao.deleteInstanceId(i.getInstanceId());
			// 診断ログを削除
			instanceLogDao.deleteInstanceId(i.getInstanceId());
			// インスタンスログとBOMモニター状態ログのマップを削除
			instanceLogBomMonitorLogMapDao.deleteInstanceId(i.getInstanceId());
			// インスタンスを削除
			instanceDao.delete(i);
		}
		// 自分自身の下のグループ
		List<InstanceGroup> list = instanceGroupDao.findChildGroupList(g.getGroupId());
		for(InstanceGroup p : list) {
			deleteGroup(p);
		}
		// アクションログを削除
		actionLogDao.deleteGroupId(g.getGroupId());
		// アクションを削除
		actionDao.deleteGroupId(g.getGroupId());
		// グループを削除
		instanceGroupDao.delete(g);
		// doAction ignores this return value.
		return true;
	}
	private List<Map<String, String>> putActionMap(
			List<ActionDto> actionList,
			List<Map<String, String>> list) {
		if(list==null) {
			list = new ArrayList<Map<String,String>>();
		}
		for(ActionDto a : actionList) {
			Map<String, String> map = new HashMap<String, String>();
			// String.valueOf turns a null name, command or params into the text "null", while
			// lastDatetime is left out entirely when there is no datetime.
			map.put("id", String.valueOf(a.getActionId()));
			map.put("name", String.valueOf(a.getActionName()));
			map.put("groupId", String.valueOf(a.getGroupId()));
			map.put("enable", String.valueOf(a.isEnabled()));
			map.put("conditionNormal", String.valueOf(a.isConditionNormal()));
			map.put("conditionWarning", String.valueOf(a.isConditionWarning()));
			map.put("conditionDanger", String.valueOf(a.isConditionDanger()));
			map.put("conditionFailure", String.valueOf(a.isConditionFailure()));
			map.put("conditionMonitorDisconnect", String.valueOf(a.isConditionMonitorDisconnect()));
			map.put("conditionHelperDisconnect", String.valueOf(a.isConditionHelperDisconnect()));
			map.put("conditionComputerDisconnect", String.valueOf(a.isConditionComputerDisconnect()));
			map.put("actionKind", String.valueOf(a.getActionKind()));
			map.put("actionCommand", String.valueOf(a.getActionCommand()));
			map.put("actionParams", String.valueOf(a.getActionParams()));
			if(a.getDatetime()!=null) {
				map.put("lastDatetime", String.valueOf(a.getDatetime()));
			}
			list.add(map);
		}
		return list;
	}
	private List<Map<String, String>> putMailActionMap(
			List<ActionDto> actionList,
			List<Map<String, String>> list) {
		if(list==null) {
			list = new ArrayList<Map<String,String>>();
		}
		for(ActionDto a : actionList) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", String.valueOf(a.getActionId()));
			map.put("name", String.valueOf(a.getActionName()));
			map.put("groupId", String.valueOf(a.getGroupId()));
			map.put("enable", String.valueOf(a.isEnabled()));
			map.put("conditionNormal", String.valueOf(a.isConditionNormal()));
			map.put("conditionWarning", String.valueOf(a.isConditionWarning()));
			map.put("conditionDanger", String.valueOf(a.isConditionDanger()));
			map.put("conditionFailure", String.valueOf(a.isConditionFailure()));
			map.put("conditionMonitorDisconnect", String.valueOf(a.isConditionMonitorDisconnect()));
			map.put("conditionHelperDisconnect", String.valueOf(a.isConditionHelperDisconnect()));
			map.put("conditionComputerDisconnect", String.valueOf(a.isConditionComputerDisconnect()));
			map.put("actionKind", String.valueOf(a.getActionKind()));
			map.put("actionCommand", String.valueOf(a.getActionCommand()));
			if(a.getDatetime()!=null) {
				map.put("lastDatetime", String.valueOf(a.getDatetime()));
			}
			// actionParams is parsed as JSON; on a ParseException the mail keys are missing but
			// the map is still added, and the raw parameter text is logged at fatal level.
			try {
				MailActionParameterUtil mailParam = new MailActionParameterUtil();
				mailParam.setJson(a.getActionParams());
				map.put("smtpServer", mailParam.getMailHost());
				map.put("smtpPort", mailParam.getSmtpPort());
				map.put("smtpCryptType", mailParam.getSmtpCryptTypeUtil().getName());
				map.put("mailAuthenticationType", mailParam.getMailAuthenticationTypeUtil().getName());
				map.put("mailUserId", mailParam.getSmtpUser());
				// The SMTP password is placed in the map exactly as read from the parameters.
				map.put("mailPassword", mailParam.getSmtpPassword());
				map.put("sourceMailAddress", mailParam.getFromAddress());
				map.put("destinationMailAddress", mailParam.getToAddress());
			} catch (ParseException e) {
				Logger.getLogger(getClass()).fatal(a.getActionParams(), e);
			}
			list.add(map);
		}
		return list;
	}
	private List<Map<String, String>> putCsvInstanceMap(
			List<InstanceDto> instanceList,
			List<Map<String, String>> list) {
		if(list==null) {
			list = new ArrayList<Map<String,String>>();
		}
		for(InstanceDto i : instanceList) {
			Map<String, String> map = new HashMap<String, String>();
			// One last-log query is made for each exported instance.
			InstanceLog instanceLog = instanceLogDao.findLastLog(i.getInstanceId());
			map.put("グループパス", getGroupPath(Long.valueOf(i.getGroupId())));
			map.put("表示名", i.getDisplayName());
			map.put("コンピューター名", i.getComputerName());
			map.put("ポート番号", String.valueOf(i.getHelperServicePort()));
			map.put("インスタンス種別", i.getInstanceKind());
			map.put("インスタンスID", i.getInstanceName());
			// An instance with no log gets empty strings for both the status and the time columns.
			map.put("前回のステータス", instanceLog==null ? "" : instanceLog.getOutlineString());
			map.put("前回の実施時刻", instanceLog==null ? "" : new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(instanceLog.getDatetime()));
			// When polling is enabled, the interval is divided by 60 to form the minute-interval
			// text; otherwise the disabled label is written.
			map.put("ポーリング設定", i.isPollingEnabledEx() 
					? (i.getPollingIntervalEx()/60) + "分間隔"
					: "無効");
			list.add(map);
		}
		return list;
	}
}
