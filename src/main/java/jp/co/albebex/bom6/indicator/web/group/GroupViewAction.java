/*
 * Drives the group view screen and starts each insert, update or delete. prerender loads the group
 * selected by the page's groupId, or the root group when none is set, into the shared
 * GroupActionDto. doInsert stages a new child of the shown group, while doUpdate and doDelete tag
 * the shown group with their action. Each then hands off to the edit or confirm page, or stays
 * with an error message.
 */
package jp.co.albebex.bom6.indicator.web.group;

import javax.faces.internal.FacesMessageUtil;

import jp.co.albebex.bom6.indicator.dto.GroupDto;
import jp.co.albebex.bom6.indicator.dto.UserAction;
import jp.co.albebex.bom6.indicator.logic.GroupInstanceLogic;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;

import org.seasar.framework.container.annotation.tiger.Binding;

public class GroupViewAction {

	@Binding
	private GroupViewPage groupViewPage;

	@Binding
	private GroupInstanceLogic groupInstanceLogic;

	public Class<?> initialize() {

		// The first visit starts with edited false; a value already present is kept.
		if (groupViewPage.getEdited() == null) {
			groupViewPage.setEdited(false);
		}

		return null;
	}

	public Class<?> prerender() {

		long groupIdForSearch = BuildInUtil.GROUP_ROOT_ID;
		// When the lookup finds nothing, groupId is left as it was and a null GroupDto is stored,
		// so the page's getters show empty strings.
		if (groupViewPage.getGroupId() != null) {
			groupIdForSearch = groupViewPage.getGroupId();
		}
		GroupDto findDto = groupInstanceLogic.getGroup(groupIdForSearch);
		if (findDto != null) {
			groupViewPage.setGroupId(groupIdForSearch);
		}
		groupViewPage.getGroupActionDto().setGroupDto(findDto);

		return null;
	}

	public Class<?> doInsert() {

		GroupDto insertDto = new GroupDto();
		// The new group's parent is the shown group, so its parent path is that group's path; with
		// nothing shown it gets no parent. Polling defaults to enabled every 300 seconds, which
		// the edit form shows as 5 minutes.
		if (groupViewPage.getGroupActionDto().getGroupDto() != null) {
			insertDto.setParentGroupPath(groupInstanceLogic.combinePath(
					groupViewPage.getGroupActionDto().getGroupDto().getParentGroupPath(),
					groupViewPage.getGroupActionDto().getGroupDto().getGroupName()));
			insertDto.setParentGroupId(groupInstanceLogic.getGroupId(insertDto.getParentGroupPath()));
		}
		insertDto.setGroupName("");
		insertDto.setGroupPollingEnabled(true);
		insertDto.setGroupPollingInterval(300);

		groupViewPage.getGroupActionDto().setGroupDto(insertDto);
		groupViewPage.getGroupActionDto().setUserAction(UserAction.Insert);

		return GroupEditPage.class;
	}

	public Class<?> doUpdate() {

		// Refuses when no group is loaded or its id equals GROUP_NULL_ID.
		if (groupViewPage.getGroupActionDto().getGroupDto() == null ||
				groupViewPage.getGroupActionDto().getGroupDto().getGroupId() == BuildInUtil.GROUP_NULL_ID) {
			FacesMessageUtil.addErrorMessage("error.not_exists_group",
					new String[] { "" });
			return null;
		}

		groupViewPage.getGroupActionDto().setUserAction(UserAction.Update);

		return GroupEditPage.class;
	}

	public Class<?> doDelete() {

		if (groupViewPage.getGroupActionDto().getGroupDto() == null ||
				groupViewPage.getGroupActionDto().getGroupDto().getGroupId() == BuildInUtil.GROUP_NULL_ID) {
			FacesMessageUtil.addErrorMessage("error.not_exists_group",
					new String[] { "" });
			return null;
		}

		groupViewPage.getGroupActionDto().setUserAction(UserAction.Delete);

		// The root group can never be deleted, so the flow stops here with an error.
		if (groupViewPage.getGroupActionDto().getGroupDto().getGroupId() == BuildInUtil.GROUP_ROOT_ID) {
			FacesMessageUtil.addErrorMessage("error.group_cannot_delete",
					new String[] { groupViewPage.getGroupActionDto().getGroupDto().getGroupName() });
			return null;
		}

		return GroupConfirmPage.class;
	}

}
