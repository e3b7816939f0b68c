/*
 * Serves as the view model of the action list. It holds the group and the shared action DTO in
 * subapplication scope, the loaded ActionDto list, and page-scoped fields that describe one
 * action's values. Derived getters turn those values into display text, such as the condition
 * summary, the action kind outline and the enabled label, and into the checked state for a row.
 * The is...Disabled getters enable or disable the insert, update and delete buttons from whether a
 * group is chosen and whether any actions were loaded.
 */
package jp.co.albebex.bom6.indicator.web.action;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import jp.co.albebex.bom6.indicator.annotation.PermissionWrite;
import jp.co.albebex.bom6.indicator.dto.ActionActionDto;
import jp.co.albebex.bom6.indicator.dto.ActionDto;
import jp.co.albebex.bom6.indicator.util.ActionTypeUtil;
import jp.co.albebex.bom6.indicator.util.InstanceStatusUtil;

import org.seasar.teeda.extension.annotation.convert.DateTimeConverter;
import org.seasar.teeda.extension.annotation.scope.PageScope;
import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;

@PermissionWrite
public class ActionListPage {

	/**
	 * These three fields share their names and scope with ActionEditPage, and that shared state is
	 * how the chosen action and the group move between the two pages.
	 */
	@SubapplicationScope
	private ActionActionDto actionActionDto;
	@SubapplicationScope
	private Long groupId;
	@SubapplicationScope
	private Boolean edited;

	/**
	 * Filled only by ActionListAction.prerender, and only when groupId is set.
	 */
	@PageScope
	private List<ActionDto> actionItems;

	/**
	 * Primitive id of the action row in use. It defaults to 0, and doUpdate and doDelete use it to
	 * look up the action.
	 */
	@PageScope
	private long actionId;
	@PageScope
	private String groupPath;
	@PageScope
	private String actionName;
	/**
	 * The update time is converted to and from text with the pattern year/month/day
	 * hours:minutes:seconds.
	 */
	@PageScope
	@DateTimeConverter(pattern="yyyy/MM/dd HH:mm:ss")
	private Date updateDatetime;
	@PageScope
	private String updateUserName;

	@PageScope
	private boolean enabled;

	@PageScope
	private boolean conditionNormal;

	@PageScope
	private boolean conditionWarning;

	@PageScope
	private boolean conditionDanger;

	@PageScope
	private boolean conditionFailure;

	@PageScope
	private boolean conditionMonitorDisconnect;

	@PageScope
	private boolean conditionHelperDisconnect;

	@PageScope
	private boolean conditionComputerDisconnect;

	@PageScope
	private String actionKind;

	@PageScope
	private String actionCommand;


	public ActionListPage() {}

	/**
	 * Returns true when the action held in the shared DTO has the same id as actionId. This lets
	 * the action last chosen stay selected when the page is shown again, and it returns false if
	 * either the DTO or its action is missing.
	 */
	public boolean isActionIdChecked() {
		boolean checked = false;

		if (getActionActionDto() != null && getActionActionDto().getActionDto() != null) {
			if (getActionActionDto().getActionDto().getActionId() == getActionId()) {
				checked = true;
			}
		}

		return checked;
	}

	/**
	 * Insert needs a group, because doInsert copies groupId into the new action.
	 */
	public boolean isdoInsertDisabled() {
		boolean flag = false;

		if (this.getGroupId() == null) {
			flag = true;
		}

		return flag;
	}

	/**
	 * Disabled while there is no action to choose, also when prerender returned early because no
	 * group was chosen and actionItems was never set.
	 */
	public boolean isdoUpdateDisabled() {
		boolean flag = false;

		if (this.getActionItems() == null || this.getActionItems().size() <= 0) {
			flag = true;
		}

		return flag;
	}

	/**
	 * Uses the same rule as update: a null list or an empty list both disable the button.
	 */
	public boolean isdoDeleteDisabled() {
		boolean flag = false;

		if (this.getActionItems() == null || this.getActionItems().size() <= 0) {
			flag = true;
		}

		return flag;
	}

	public ActionActionDto getActionActionDto() {
		return actionActionDto;
	}
	public void setActionActionDto(ActionActionDto actionActionDto) {
		this.actionActionDto = actionActionDto;
	}

	public Long getGroupId() {
		return groupId;
	}
	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public Boolean getEdited() {
		return edited;
	}
	public void setEdited(Boolean edited) {
		this.edited = edited;
	}

	public List<ActionDto> getActionItems() {
		return actionItems;
	}
	public void setActionItems(List<ActionDto> actionItems) {
		this.actionItems = actionItems;
	}

	public long getActionId() {
		return actionId;
	}
	public void setActionId(long actionId) {
		this.actionId = actionId;
	}
	/**
	 * Second read-only property that returns the same actionId value.
	 */
	public long getActionIdValue() {
		return getActionId();
	}

	public String getGroupPath() {
		return groupPath;
	}
	public void setGroupPath(String groupPath) {
		this.groupPath = groupPath;
	}

	public String getActionName() {
		return actionName;
	}
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getUpdateUserName() {
		return updateUserName;
	}
	public void setUpdateUserName(String updateUserName) {
		this.updateUserName = updateUserName;
	}

	public Date getUpdateDatetime() {
		return updateDatetime;
	}
	public void setUpdateDatetime(Date updateDatetime) {
		this.updateDatetime = updateDatetime;
	}

	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	/**
	 * Returns one of two fixed display labels, chosen by enabled.
	 */
	public String getEnabledString() {
		return isEnabled() ? "有効" : "無効";
	}

	public boolean isConditionNormal() {
		return conditionNormal;
	}
	public void setConditionNormal(boolean conditionNormal) {
		this.conditionNormal = conditionNormal;
	}

	public boolean isConditionWarning() {
		return conditionWarning;
	}
	public void setConditionWarning(boolean conditionWarning) {
		this.conditionWarning = conditionWarning;
	}

	public boolean isConditionDanger() {
		return conditionDanger;
	}
	public void setConditionDanger(boolean conditionDanger) {
		this.conditionDanger = conditionDanger;
	}

	public boolean isConditionFailure() {
		return conditionFailure;
	}
	public void setConditionFailure(boolean conditionFailure) {
		this.conditionFailure = conditionFailure;
	}

	public boolean isConditionMonitorDisconnect() {
		return conditionMonitorDisconnect;
	}

	public void setConditionMonitorDisconnect(boolean conditionMonitorDisconnect) {
		this.conditionMonitorDisconnect = conditionMonitorDisconnect;
	}

	public boolean isConditionHelperDisconnect() {
		return conditionHelperDisconnect;
	}

	public void setConditionHelperDisconnect(boolean conditionHelperDisconnect) {
		this.conditionHelperDisconnect = conditionHelperDisconnect;
	}

	public boolean isConditionComputerDisconnect() {
		return conditionComputerDisconnect;
	}

	public void setConditionComputerDisconnect(boolean conditionComputerDisconnect) {
		this.conditionComputerDisconnect = conditionComputerDisconnect;
	}

	/**
	 * Joins the display names of the set condition flags with '/' in a fixed order: computer,
	 * helper, agent stop, failure, danger, warning, normal. For example, with only the
	 * helper-disconnect and warning flags set, the result is the helper name, then '/', then the
	 * warning name. With no flags set, it is an empty string.
	 */
	public String getCondition() {
		StringBuilder result = new StringBuilder();

		if (isConditionComputerDisconnect()) {
			// A separator is added only when the text already has content, so there is never a
			// leading or trailing '/'.
			if (result.length() > 0) {
				result.append('/');
			}
			result.append(InstanceStatusUtil.DISCONNECT_COMPUTER.getDisplayName());
		}
		if (isConditionHelperDisconnect()) {
			if (result.length() > 0) {
				result.append('/');
			}
			result.append(InstanceStatusUtil.DISCONNECT_HELPER.getDisplayName());
		}
		if (isConditionMonitorDisconnect()) {
			if (result.length() > 0) {
				result.append('/');
			}
			result.append(InstanceStatusUtil.STOPPED_AGENT.getDisplayName());
		}
		if (isConditionFailure()) {
			if (result.length() > 0) {
				result.append('/');
			}
			result.append(InstanceStatusUtil.FAILURE.getDisplayName());
		}
		if (isConditionDanger()) {
			if (result.length() > 0) {
				result.append('/');
			}
			result.append(InstanceStatusUtil.DANGER.getDisplayName());
		}
		if (isConditionWarning()) {
			if (result.length() > 0) {
				result.append('/');
			}
			result.append(InstanceStatusUtil.WARNING.getDisplayName());
		}
		if (isConditionNormal()) {
			if (result.length() > 0) {
				result.append('/');
			}
			result.append(InstanceStatusUtil.NORMAL.getDisplayName());
		}

		return result.toString();
	}

	public String getActionKind() {
		return actionKind;
	}

	public void setActionKind(String actionKind) {
		this.actionKind = actionKind;
	}

	public String getActionCommand() {
		return actionCommand;
	}

	public void setActionCommand(String actionCommand) {
		this.actionCommand = actionCommand;
	}

	/**
	 * Produces the display name of the action kind. If actionKind cannot be parsed, the outline
	 * stays "".
	 */
	public String getOutline() {
		String outline = "";
		try {
			StringBuilder builder = new StringBuilder();

			ActionTypeUtil actionTypeUtil = ActionTypeUtil.parse(getActionKind());
			builder.append(actionTypeUtil.getDisplayName());

			outline = builder.toString();
		} catch (ParseException pe) {
			// unknown action kind: empty outline
		}

		return outline;
	}

}
