/*
 * Backs the instance confirm screen: it reads the action and instance data the edit screen staged
 * on the confirm page, checks them again, applies the insert, update or delete, and sends the user
 * on. doCommit runs entirely under one static lock, so commits from different requests run one at
 * a time: it re-checks that the group exists and, per action, that the name, connection or target
 * is still valid, then runs the action, writes a system log entry and stores the resulting group
 * and instance ids on the page for the view screen. Any failed check adds an error message, marks
 * the page edited and stays on this screen.
 */
package jp.co.albebex.bom6.indicator.web.instance;

import java.sql.SQLException;
import java.util.Date;

import javax.faces.internal.FacesMessageUtil;

import jp.co.albebex.bom6.indicator.dao.InstanceDao;
import jp.co.albebex.bom6.indicator.dto.InstanceDto;
import jp.co.albebex.bom6.indicator.dto.LoginUserDto;
import jp.co.albebex.bom6.indicator.dto.UserAction;
import jp.co.albebex.bom6.indicator.entity.Instance;
import jp.co.albebex.bom6.indicator.logic.GroupInstanceLogic;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;
import jp.co.albebex.bom6.indicator.util.BuildInUtil;
import jp.co.albebex.bom6.indicator.util.SettingUtil;
import jp.co.albebex.bom6.indicator.util.SystemLogUtil;

import org.apache.log4j.Logger;
import org.seasar.framework.container.annotation.tiger.Binding;

public class InstanceConfirmAction {

	@Binding
	private InstanceConfirmPage instanceConfirmPage;

	@Binding
	private InstanceDao instanceDao;

	@Binding
	private LoginUserDto loginUserDto;

	@Binding
	private GroupInstanceLogic groupInstanceLogic;

	/**
	 * Static, so one lock object is shared by every instance of this action; getLockInstance hands
	 * it out so other code can run under the same lock as doCommit.
	 */
	static Object lockInstance = new Object();

	public static Object getLockInstance() {
		return lockInstance;
	}

	/**
	 * Precondition for the rest of the page: with no action DTO or no instance DTO it only queues
	 * an error and leaves actionType and userAction unset; otherwise it copies the action's enum
	 * name and its display name onto the page.
	 */
	public Class<?> initialize() {
		if (instanceConfirmPage.getInstanceActionDto() == null || instanceConfirmPage.getInstanceActionDto().getInstanceDto() == null) {
			FacesMessageUtil.addErrorMessage("error.not_exists_instance", new String[] { "" });
			return null;
		}
		instanceConfirmPage.setActionType(instanceConfirmPage.getInstanceActionDto().getUserAction().toString());
		instanceConfirmPage.setUserAction(instanceConfirmPage.getInstanceActionDto().getUserAction().getDisplayName());
		return null;
	}

	public Class<?> prerender() {
		return null;
	}

	/**
	 * Returns null to stay on the confirm screen after any failed check, or InstanceViewPage after
	 * the action is applied; every check repeats one doConfirm made earlier, because data may have
	 * changed between the two screens.
	 */
	public Class<?> doCommit() {
		synchronized (lockInstance) {
			Long existsGroupId;
			// The group path comes from the staged instance DTO, or "" when it is missing; a null
			// id means the group no longer exists, and the action is refused.
			existsGroupId = groupInstanceLogic.getGroupId(instanceConfirmPage.getGroupPath());
			if (existsGroupId == null) {
				FacesMessageUtil.addErrorMessage("error.not_exists_group", new String[] { instanceConfirmPage.getGroupPath() });
				instanceConfirmPage.setEdited(true);
				return null;
			}

			if (instanceConfirmPage.getInstanceActionDto().getUserAction() == UserAction.Insert) {
				// 同一グループ内の同名インスタンスの存在チェック
				InstanceDto existsInstanceDto;
				existsInstanceDto = groupInstanceLogic.getInstance(existsGroupId, instanceConfirmPage.getDisplayName());
				// An instance with the same display name in the same group is a conflict only when
				// its id differs from the one being saved, so the record's own row does not block
				// it.
				if (existsInstanceDto != null
						&& existsInstanceDto.getInstanceId() != instanceConfirmPage.getInstanceActionDto().getInstanceDto().getInstanceId()) {
					FacesMessageUtil.addErrorMessage("error.instance_already_exists", new String[] { instanceConfirmPage.getDisplayName() });
					instanceConfirmPage.setEdited(true);
					return null;
				}

				// When the setting allows duplicates this step is skipped; otherwise the first
				// stored instance with the same computer, helper port, kind and instance name but
				// another id rejects the insert and shows that instance's path.
				if (!SettingUtil.getInstanceDuplicate()) {
					// 同一インスタンス(接続!)の重複チェック
					for (Instance existsBomInstance : instanceDao.findInstance(instanceConfirmPage.getInstanceActionDto().getInstanceDto().getComputerName(),
							instanceConfirmPage.getInstanceActionDto().getInstanceDto().getHelperServicePort(), instanceConfirmPage
									.getInstanceActionDto().getInstanceDto().getInstanceKind(), instanceConfirmPage.getInstanceActionDto()
									.getInstanceDto().getInstanceName())) {
						if (existsBomInstance.getInstanceId() != instanceConfirmPage.getInstanceActionDto().getInstanceDto().getInstanceId()) {
							FacesMessageUtil.addErrorMessage("error.instance_duplicate", new String[] { groupInstanceLogic.getPath(existsBomInstance
									.getInstanceKind(), existsBomInstance.getInstanceId()) });
							instanceConfirmPage.setEdited(true);
							return null;
						}
					}
				}
			} else if (instanceConfirmPage.getInstanceActionDto().getUserAction() == UserAction.Update) {
				// An update only requires that the instance still exists under its id; name and
				// connection conflicts are not re-checked here.
				InstanceDto instanceDto;
				instanceDto = instanceConfirmPage.getInstanceActionDto().getInstanceDto();
				InstanceDto existsInstanceDto;
				existsInstanceDto = groupInstanceLogic.getInstance(instanceDto.getInstanceId());
				if (existsInstanceDto == null) {
					FacesMessageUtil.addErrorMessage("error.instance_no_exists_update", new String[] { instanceConfirmPage.getDisplayName() });
					instanceConfirmPage.setEdited(true);
					return null;
				}
			} else if (instanceConfirmPage.getInstanceActionDto().getUserAction() == UserAction.Delete) {
				InstanceDto instanceDto;
				// A delete looks the target up by group and display name rather than by id, and
				// refuses if nothing is found under that name.
				instanceDto = groupInstanceLogic.getInstance(existsGroupId, instanceConfirmPage.getDisplayName());
				if (instanceDto == null) {
					FacesMessageUtil.addErrorMessage("error.instance_no_exists_delete", new String[] { instanceConfirmPage.getDisplayName() });
					instanceConfirmPage.setEdited(true);
					return null;
				}
			}

			// Runs inside the lock after all checks pass, so no other commit can change the data
			// between the checks and this write.
			groupInstanceLogic.doAction(instanceConfirmPage.getInstanceActionDto().getUserAction(),
					instanceConfirmPage.getInstanceActionDto().getInstanceDto());
			String combinePath;
			// Builds the full path from the staged group path and display name; it is only used in
			// the log message below.
			combinePath = groupInstanceLogic.combinePath(instanceConfirmPage.getInstanceActionDto().getInstanceDto().getGroupPath(), instanceConfirmPage
					.getInstanceActionDto().getInstanceDto().getDisplayName());
			if (instanceConfirmPage.getInstanceActionDto().getUserAction() == UserAction.Insert) {
				SystemLogUtil.information("", BomMessageUtil.getDetail("information.insert_instance_text", loginUserDto
						.getUserNameIp(), combinePath));
			} else if (instanceConfirmPage.getInstanceActionDto().getUserAction() == UserAction.Update) {
				SystemLogUtil.information("", BomMessageUtil.getDetail("information.update_instance_text", loginUserDto
						.getUserNameIp(), combinePath));
			} else if (instanceConfirmPage.getInstanceActionDto().getUserAction() == UserAction.Delete) {
				SystemLogUtil.information("", BomMessageUtil.getDetail("information.delete_instance_text", loginUserDto
						.getUserNameIp(), combinePath));
			}

			// For insert and update the group id is looked up again from the staged path and
			// stored for the view page; for delete the page keeps the group id it already had.
			Long newGroupId = null;
			if (instanceConfirmPage.getInstanceActionDto().getUserAction() != UserAction.Delete) {
				newGroupId = groupInstanceLogic.getGroupId(instanceConfirmPage.getInstanceActionDto().getInstanceDto().getGroupPath());
			}
			if (newGroupId != null) {
				instanceConfirmPage.setGroupId(newGroupId);
			}

			// The id is found by looking the instance up by its new group and display name; a
			// delete, or a lookup that finds nothing, stores BuildInUtil.INSTANCE_NULL_ID instead.
			Long newInstanceId = null;
			if (instanceConfirmPage.getInstanceActionDto().getUserAction() != UserAction.Delete) {
				InstanceDto instanceDto;
				instanceDto = groupInstanceLogic.getInstance(newGroupId, instanceConfirmPage.getInstanceActionDto().getInstanceDto().getDisplayName());
				if (instanceDto != null) {
					newInstanceId = instanceDto.getInstanceId();
				}
			}
			if (newInstanceId == null) {
				instanceConfirmPage.setInstanceId(BuildInUtil.INSTANCE_NULL_ID);
			} else {
				instanceConfirmPage.setInstanceId(newInstanceId);
			}

			instanceConfirmPage.setEdited(true);

			// 更新時はポーリング日時を現在時刻で更新する
			if (instanceConfirmPage.getInstanceActionDto().getUserAction() == UserAction.Update) {
				InstanceDto currentInstanceDto;
				// Uses the instance id stored just above; an SQLException here is only logged, and
				// the commit still goes on to the view page.
				currentInstanceDto = groupInstanceLogic.getInstance(instanceConfirmPage.getInstanceId());
				if (currentInstanceDto != null) {
					try {
						groupInstanceLogic.updatePollingDatetime(currentInstanceDto, null, null, new Date());
					} catch (SQLException e) {
						Logger.getLogger(getClass()).error("doCommit", e);
					}
				}
			}

			return InstanceViewPage.class;
		}
	}

	/**
	 * A delete has no edit step, so going back returns to the view page; insert and update return
	 * to the edit page.
	 */
	public Class<?> doPrevious() {

		if (instanceConfirmPage.getInstanceActionDto().getUserAction() == UserAction.Delete) {
			return InstanceViewPage.class;
		} else {
			return InstanceEditPage.class;
		}
	}
}
