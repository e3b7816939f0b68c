/*
 * Fills the edit form from the staged group and checks the user's changes before handing them to
 * the confirm screen. initialize copies the staged GroupDto into the form fields, prerender builds
 * the minute choices for the interval, and doConfirm validates the parent path, cycles, name
 * clashes and nesting depth. Only once every check passes does doConfirm write the form values
 * back into the staged GroupDto, which GroupConfirmAction then commits. ajaxAutoCompleteCandidate
 * answers path input with a JSON list of matching group paths.
 */
package jp.co.albebex.bom6.indicator.web.group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.internal.FacesMessageUtil;

import jp.co.albebex.bom6.indicator.dto.UserAction;
import jp.co.albebex.bom6.indicator.logic.GroupInstanceLogic;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;
import jp.co.albebex.bom6.indicator.util.SettingUtil;

import net.arnx.jsonic.JSON;

import org.seasar.framework.container.annotation.tiger.Binding;

public class GroupEditAction {

	@Binding
	private GroupEditPage groupEditPage;

	@Binding
	private GroupInstanceLogic groupInstanceLogic;

	public Class<?> initialize() {

		if (groupEditPage.getGroupActionDto() == null || groupEditPage.getGroupActionDto().getGroupDto() == null) {
			FacesMessageUtil.addErrorMessage("error.not_exists_group",
					new String[] { "" });
			return null;
		}

		groupEditPage.setParentGroupPath(groupEditPage
				.getGroupActionDto().getGroupDto().getParentGroupPath());

		groupEditPage.setGroupName(groupEditPage
				.getGroupActionDto().getGroupDto().getGroupName());

		groupEditPage.setPollingEnable(groupEditPage
				.getGroupActionDto().getGroupDto().isGroupPollingEnabled());

		// Converts seconds to minutes by integer division; doConfirm multiplies by 60 again, so a
		// stored 90 s comes back as 60 s.
		groupEditPage.setPollingInterval(groupEditPage
				.getGroupActionDto().getGroupDto().getGroupPollingInterval() / 60);

		return null;
	}

	public Class<?> prerender() {

		// Built only while the list is null, so later renders reuse it; it holds 60 entries with
		// values "1" to "60" and a minute suffix on each label.
		if (groupEditPage.getPollingIntervalItems() == null) {
			groupEditPage.setPollingIntervalItems(new ArrayList<Map<String, String>>());
			for (int ii = 1; ii <= 60; ii++) {
				Map<String, String> minuteItem = new HashMap<String, String>();
				minuteItem.put("value", String.valueOf(ii));
				minuteItem.put("label", ii + "分");
				groupEditPage.getPollingIntervalItems().add(minuteItem);
			}
		}

		return null;
	}

	public Class<?> doConfirm() {

		Long parentGroupId = null;
		// A non-root group needs a parent path that resolves to a group other than itself; the
		// root group must keep an empty parent path.
		if (groupEditPage.getGroupActionDto().getGroupDto().getGroupId() != BuildInUtil.GROUP_ROOT_ID) {
			if (groupEditPage.getParentGroupPath() == null ||
					groupEditPage.getParentGroupPath().length() == 0) {
				FacesMessageUtil.addErrorMessage("error.base_group_cannot_be_made",
						new String[] { groupEditPage.getParentGroupPath() });
				return null;
			}

			parentGroupId = groupInstanceLogic.getGroupId(groupEditPage.getParentGroupPath());
			if (parentGroupId == null) {
				FacesMessageUtil.addErrorMessage("error.not_exists_group",
						new String[] { groupEditPage.getParentGroupPath() });
				return null;
			}

			if (groupEditPage.getGroupActionDto().getGroupDto().getGroupId() == parentGroupId.longValue()) {
				FacesMessageUtil.addErrorMessage("error.parent_group_is_own");
				return null;
			}

			String myPath = groupInstanceLogic.getGroupPath(
					groupEditPage.getGroupActionDto().getGroupDto().getGroupId());
			// Rejects a parent that lies inside this group's own subtree, which would make a
			// cycle. The prefix is compared up to a "/", so a sibling such as /A/BC is not inside
			// /A/B.
			if (myPath != null && myPath.length() > 0 &&
					(groupEditPage.getParentGroupPath() + "/").startsWith(myPath + "/")) {
				FacesMessageUtil.addErrorMessage("error.parent_group_is_own");
				return null;
			}

		} else {
			if (groupEditPage.getParentGroupPath() != null
					&& groupEditPage.getParentGroupPath().length() > 0) {
				FacesMessageUtil.addErrorMessage("error.error.cannot_edit_base_group");
				return null;
			}
		}

		String current = groupInstanceLogic.combinePath(groupEditPage.getParentGroupPath(), groupEditPage.getGroupName());
		// The new full path may already exist only when it belongs to the group being edited.
		Long exists = groupInstanceLogic.getGroupId(current);
		if (exists != null && exists.longValue() != groupEditPage.getGroupActionDto().getGroupDto().getGroupId()) {
			FacesMessageUtil.addErrorMessage("error.group_already_exists",
					new String[] { current });
			return null;
		}

		// 更新時は移動後の最も深い子孫グループのパスで階層数を確認する
		if (groupEditPage.getGroupActionDto().getUserAction() == UserAction.Update) {

			// The group's current path is removed once from the start of its deepest descendant's
			// path, quoted so it is matched literally, and the remainder is appended to the new
			// name. Example: group /A/B, deepest descendant /A/B/C/D, moved under /X with name B:
			// the remainder is "/C/D" and the checked name becomes "B/C/D".
			String childMaxPath = groupInstanceLogic.getChildGroupPathMaxLength(groupEditPage.getGroupId());
			Pattern pTrim = Pattern.compile(Pattern.quote(groupInstanceLogic.getGroupPath(groupEditPage.getGroupId())));
			Matcher mTrim = pTrim.matcher(childMaxPath);
			current = groupInstanceLogic.combinePath(groupEditPage.getParentGroupPath(),
					groupEditPage.getGroupName() + mTrim.replaceFirst(""));

		}

		// The trailing "?" makes the repeat count lazy, not optional, so find succeeds only when
		// the path begins with at least GROUP_NEST_MAX segments. With a limit of 5, "/a/b/c/d/e"
		// is rejected and "/a/b/c/d" passes; the message reports the limit minus one.
		Pattern pNest = Pattern.compile("^(/[^/]+?){" + Long.toString(SettingUtil.GROUP_NEST_MAX) + "}?");
		Matcher mNest = pNest.matcher(current);
		if (mNest.find()) {
			FacesMessageUtil.addErrorMessage("error.group_nest_max",
					new String[] { current, Long.toString(SettingUtil.GROUP_NEST_MAX - 1L) });
			return null;
		}

		// parentGroupId is still null for the root group; the interval goes back from minutes to
		// seconds.
		groupEditPage.getGroupActionDto().getGroupDto().setParentGroupId(parentGroupId);
		groupEditPage.getGroupActionDto().getGroupDto().setParentGroupPath(groupEditPage.getParentGroupPath());
		groupEditPage.getGroupActionDto().getGroupDto().setGroupName(groupEditPage.getGroupName());
		groupEditPage.getGroupActionDto().getGroupDto().setGroupPollingEnabled(groupEditPage.isPollingEnable());
		groupEditPage.getGroupActionDto().getGroupDto().setGroupPollingInterval(groupEditPage.getPollingInterval() * 60);

		return GroupConfirmPage.class;
	}

	/**
	 * The parent part of the typed text selects whose child paths are offered, while empty input
	 * lists every group path. The result is sorted as plain strings and returned as a JSON array
	 * string.
	 */
	public String ajaxAutoCompleteCandidate(String input) {

		String parentPath = groupInstanceLogic.extractParentGroupPath(input);
		Long parentId = groupInstanceLogic.getGroupId(parentPath);

		List<String> dispList = null;
		if (input.isEmpty()) {
			dispList = groupInstanceLogic.getAllGroupPathList();
		} else {
			dispList = groupInstanceLogic.getChildGroupPathList(parentId);
		}

		Collections.sort(dispList);

		return JSON.encode(dispList);

	}

}
