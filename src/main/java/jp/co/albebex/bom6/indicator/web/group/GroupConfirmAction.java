/*
 * Confirms and commits a group insert, update or delete that the view or edit screen staged in the
 * page's GroupActionDto. initialize checks that something was staged and copies the action's
 * display name onto the page. doCommit holds a shared static lock while it rechecks the parent
 * path and the target group against the current data, runs the action through GroupInstanceLogic
 * and writes a system log line. It then sets the page's groupId to the group the view screen
 * should show next and marks the page edited. doPrevious goes back to the view screen after a
 * delete and to the edit screen otherwise.
 */
package jp.co.albebex.bom6.indicator.web.group;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.faces.internal.FacesMessageUtil;

import jp.co.albebex.bom6.indicator.dto.GroupDto;
import jp.co.albebex.bom6.indicator.dto.InstanceDto;
import jp.co.albebex.bom6.indicator.dto.LoginUserDto;
import jp.co.albebex.bom6.indicator.dto.UserAction;
import jp.co.albebex.bom6.indicator.logic.GroupInstanceLogic;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;
import jp.co.albebex.bom6.indicator.util.SystemLogUtil;

import org.apache.log4j.Logger;
import org.seasar.framework.container.annotation.tiger.Binding;

public class GroupConfirmAction {

	@Binding
	private GroupConfirmPage groupConfirmPage;

	@Binding
	private LoginUserDto loginUserDto;

	@Binding
	private GroupInstanceLogic groupInstanceLogic;

	/**
	 * One static lock for every instance of this action, so commits from different users run one
	 * at a time; getLockInstance hands the same object to other callers.
	 */
	static Object lockGroup = new Object();

	public static Object getLockInstance() {
		return lockGroup;
	}

	public Class<?> initialize() {

		// Without a staged action and group there is nothing to confirm, so an error is queued and
		// the page stays where it is.
		if (groupConfirmPage.getGroupActionDto() == null || groupConfirmPage.getGroupActionDto().getGroupDto() == null) {
			FacesMessageUtil.addErrorMessage("error.not_exists_group",
					new String[] { "" });
			return null;
		}

		groupConfirmPage.setUserAction(groupConfirmPage
				.getGroupActionDto().getUserAction().getDisplayName());

		return null;
	}

	public Class<?> prerender() {


		return null;
	}

	public Class<?> doCommit() {

		// The existence checks and the write happen under one lock, so no other commit through
		// this action can add or remove a group between the checks and doAction.
		synchronized (lockGroup) {

			GroupDto myGroup = groupConfirmPage.getGroupActionDto().getGroupDto();
			// The parent path must still resolve to a group, unless the group being committed is
			// the root group, which has no parent.
			if (groupInstanceLogic.getGroupId(groupConfirmPage.getParentGroupPath()) == null
					&& myGroup.getGroupId() != groupInstanceLogic.getGroup(BuildInUtil.GROUP_ROOT_ID).getGroupId()) {
				FacesMessageUtil.addErrorMessage("error.not_exists_group",
						new String[] { groupConfirmPage.getParentGroupPath() });
				// The edited flag is set on the failure paths as well as after a successful
				// commit.
				groupConfirmPage.setEdited(true);
				return null;
			}

			// The full path is built from the parent path and name; Insert and Delete are checked
			// against it, while Update is checked by its own id and against another group there.
			String current = groupInstanceLogic.combinePath(groupConfirmPage.getParentGroupPath(),
					groupConfirmPage.getGroupName());
			Long exists = groupInstanceLogic.getGroupId(current);

			if (groupConfirmPage.getGroupActionDto().getUserAction() == UserAction.Insert) {

				if (exists != null) {
					FacesMessageUtil.addErrorMessage("error.group_already_exists",
							new String[] { current });
					groupConfirmPage.setEdited(true);
					return null;
				}

			} else if (groupConfirmPage.getGroupActionDto().getUserAction() == UserAction.Update) {

				Long myid = myGroup.getGroupId();
				// An empty path for the group's own id means the group no longer exists, so the
				// update is refused.
				if (groupInstanceLogic.getGroupPath(myid).isEmpty()) {
					FacesMessageUtil.addErrorMessage("error.group_no_exists_update",
							new String[] { current });
					groupConfirmPage.setEdited(true);
					return null;
				}
				// The target path may already exist only if it belongs to this same group, as when
				// only the polling settings change.
				if (exists != null && !exists.equals(myid)) {
					FacesMessageUtil.addErrorMessage("error.group_already_exists",
							new String[] { current });
					groupConfirmPage.setEdited(true);
					return null;
				}

			} else if (groupConfirmPage.getGroupActionDto().getUserAction() == UserAction.Delete) {

				// A delete needs the path to still name a group.
				if (exists == null) {
					FacesMessageUtil.addErrorMessage("error.group_no_exists_delete",
							new String[] { current });
					groupConfirmPage.setEdited(true);
					return null;
				}

			}

			groupInstanceLogic.doAction(groupConfirmPage.getGroupActionDto().getUserAction(),
					groupConfirmPage.getGroupActionDto().getGroupDto());

			if (groupConfirmPage.getGroupActionDto().getUserAction() == UserAction.Insert) {
				SystemLogUtil.information("", BomMessageUtil.getDetail("information.insert_group_text",
						loginUserDto.getUserNameIp(),
						current));
			} else if (groupConfirmPage.getGroupActionDto().getUserAction() == UserAction.Update) {
				SystemLogUtil.information("", BomMessageUtil.getDetail("information.update_group_text",
						loginUserDto.getUserNameIp(),
						current));
			} else if (groupConfirmPage.getGroupActionDto().getUserAction() == UserAction.Delete) {
				SystemLogUtil.information("", BomMessageUtil.getDetail("information.delete_group_text",
						loginUserDto.getUserNameIp(),
						current));
			}

			// Picks the group to show next: the committed group, found again by its possibly new
			// path, or the deleted group's parent. If the lookup gives null, the page keeps its
			// previous groupId.
			Long groupId = null;
			if (groupConfirmPage.getGroupActionDto().getUserAction() != UserAction.Delete) {
				groupId = groupInstanceLogic.getGroupId(current);
			} else {
				groupId = groupConfirmPage.getGroupActionDto().getGroupDto().getParentGroupId();
			}
			if (groupId != null) {
				groupConfirmPage.setGroupId(groupId);
			}

			groupConfirmPage.setEdited(true);

			// 更新時はポーリング時刻を強制リセット
			if (groupConfirmPage.getGroupActionDto().getUserAction() == UserAction.Update) {

				// Each child instance is updated on its own; an SQLException for one is logged and
				// the loop goes on with the rest, and the commit still completes.
				List<InstanceDto> childInstanceList = groupInstanceLogic.getChildInstance(groupConfirmPage.getGroupId());
				if (childInstanceList != null) {
					for (InstanceDto childInstance : childInstanceList) {
						try {
							groupInstanceLogic.updatePollingDatetime(childInstance, null, null, new Date());
						} catch (SQLException e) {
							Logger.getLogger(this.getClass()).error("doCommit", e);
						}
					}
				}

			}

			return GroupViewPage.class;
		}
	}

	/**
	 * A delete never passes through the edit screen, so going back from its confirmation returns
	 * to the view screen.
	 */
	public Class<?> doPrevious() {
		if (groupConfirmPage.getGroupActionDto().getUserAction() == UserAction.Delete) {
			return GroupViewPage.class;
		} else {
			return GroupEditPage.class;
		}
	}

}
