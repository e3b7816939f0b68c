/*
 * Holds the state of the confirm screen and turns the staged instance DTO into display text.
 * instanceActionDto, groupId, actionType and edited are subapplication-scoped, so they outlive a
 * single page, while instanceId and userAction are page-scoped. Each display getter returns ""
 * when no instance DTO is staged, so the page can render before any data is set, but every getter
 * that reads the DTO expects instanceActionDto itself to be non-null.
 */
package jp.co.albebex.bom6.indicator.web.instance;

import java.text.ParseException;

import jp.co.albebex.bom6.indicator.annotation.PermissionWrite;
import jp.co.albebex.bom6.indicator.dto.InstanceActionDto;
import jp.co.albebex.bom6.indicator.dto.UserAction;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;
import jp.co.albebex.bom6.indicator.util.InstanceTypeUtil;

import org.apache.log4j.Logger;
import org.seasar.teeda.extension.annotation.scope.PageScope;
import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;

/**
 * The PermissionWrite marker puts this page under the write permission the edit screen also
 * requires.
 */
@PermissionWrite
public class InstanceConfirmPage {

	@SubapplicationScope
	private InstanceActionDto instanceActionDto;

	@SubapplicationScope
	private Long groupId;

	@PageScope
	private Long instanceId;

	@SubapplicationScope
	private String actionType;

	@SubapplicationScope
	private Boolean edited;

	@PageScope
	private String userAction;

	/**
	 * Returns the heading message for insert, update or delete, and null for any other action.
	 */
	public String getTitle() {
		if (UserAction.Insert == instanceActionDto.getUserAction()) {
			return BomMessageUtil.getDetail("information.insert_instance");
		} else if (UserAction.Update == instanceActionDto.getUserAction()) {
			return BomMessageUtil.getDetail("information.update_instance");
		} else if (UserAction.Delete == instanceActionDto.getUserAction()) {
			return BomMessageUtil.getDetail("information.delete_instance");
		}

		return null;
	}

	public String getGroupPath() {
		if (instanceActionDto.getInstanceDto() != null && instanceActionDto.getInstanceDto().getGroupPath() != null) {
			return instanceActionDto.getInstanceDto().getGroupPath();
		}

		return "";
	}

	public String getDisplayName() {
		if (instanceActionDto.getInstanceDto() != null && instanceActionDto.getInstanceDto().getDisplayName() != null) {
			return instanceActionDto.getInstanceDto().getDisplayName();
		}

		return "";
	}

	public String getTargetComputer() {
		if (instanceActionDto.getInstanceDto() != null && instanceActionDto.getInstanceDto().getComputerName() != null) {
			return instanceActionDto.getInstanceDto().getComputerName();
		}

		return "";
	}

	/**
	 * A port of zero or below counts as unset and shows as ""; otherwise it is the number as text,
	 * such as 8080 giving "8080".
	 */
	public String getHelperPort() {
		if (instanceActionDto.getInstanceDto() != null && instanceActionDto.getInstanceDto().getHelperServicePort() > 0) {
			return String.valueOf(instanceActionDto.getInstanceDto().getHelperServicePort());
		}

		return "";
	}

	/**
	 * Never shows the stored value: any non-null encrypted password, even an empty one, is shown
	 * as a fixed row of eight mask characters.
	 */
	public String getPassword() {
		if (instanceActionDto.getInstanceDto() != null && instanceActionDto.getInstanceDto().getBomPasswordEncrypted() != null) {
			return "●●●●●●●●";
		}

		return "";
	}

	/**
	 * A kind string that InstanceTypeUtil cannot parse is logged and shown as "", so the page
	 * still renders.
	 */
	public String getInstanceType() {
		if (instanceActionDto.getInstanceDto() != null && instanceActionDto.getInstanceDto().getInstanceKind() != null) {
			try {
				return InstanceTypeUtil.parse(instanceActionDto.getInstanceDto().getInstanceKind()).getDisplayName();
			} catch (ParseException e) {
				Logger.getLogger(getClass()).error(e, e);
				return "";
			}
		}

		return "";
	}

	public String getInstanceName() {
		if (instanceActionDto.getInstanceDto() != null && instanceActionDto.getInstanceDto().getInstanceName() != null) {
			return instanceActionDto.getInstanceDto().getInstanceName();
		}

		return "";
	}

	/**
	 * Chooses between the label for per-instance polling settings and the label for following the
	 * group's settings.
	 */
	public String getPollingExtend() {
		if (instanceActionDto.getInstanceDto() != null) {
			if (instanceActionDto.getInstanceDto().isPollingExtend()) {
				return "個別のポーリング設定を行う";
			} else {
				return "グループの設定に従う";
			}
		}

		return "";
	}

	/**
	 * When polling follows the group, the enabled flag is not meaningful and "-" is shown instead
	 * of the enabled or disabled label.
	 */
	public String getPollingEnable() {
		if (instanceActionDto.getInstanceDto() != null) {
			if (!instanceActionDto.getInstanceDto().isPollingExtend()) {
				return "-";
			}

			if (instanceActionDto.getInstanceDto().isPollingEnabled()) {
				return "有効";
			} else {
				return "無効";
			}
		}

		return "";
	}

	/**
	 * The stored interval is in seconds and is shown in whole minutes by integer division: 300
	 * gives "5 分" and 90 gives "1 分"; "-" appears when polling follows the group or is disabled.
	 */
	public String getPollingInterval() {
		if (instanceActionDto.getInstanceDto() != null) {
			if (!instanceActionDto.getInstanceDto().isPollingExtend()) {
				return "-";
			}

			if (instanceActionDto.getInstanceDto().isPollingEnabled()) {
				return String.valueOf(instanceActionDto.getInstanceDto().getPollingInterval() / 60) + " 分";
			}

			return "-";
		}

		return "";
	}

	public InstanceActionDto getInstanceActionDto() {
		return instanceActionDto;
	}

	public void setInstanceActionDto(InstanceActionDto instanceActionDto) {
		this.instanceActionDto = instanceActionDto;
	}

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public Long getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(Long instanceId) {
		this.instanceId = instanceId;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public Boolean getEdited() {
		return edited;
	}

	/**
	 * The action sets this to true after doCommit finishes and after any failed check in doCommit.
	 */
	public void setEdited(Boolean edited) {
		this.edited = edited;
	}

	public String getUserAction() {
		return userAction;
	}

	public void setUserAction(String userAction) {
		this.userAction = userAction;
	}
}
