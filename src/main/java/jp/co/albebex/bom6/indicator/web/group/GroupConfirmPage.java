/*
 * Backing page for the confirm screen; it renders the staged GroupActionDto as a title, parent
 * path, name and polling settings. groupActionDto, groupId and edited are subapplication-scoped,
 * so they carry over between the pages of the group flow, while userAction holds this page's
 * display text only. The derived getters read groupActionDto and its GroupDto without a null
 * check, so they assume both are set.
 */
package jp.co.albebex.bom6.indicator.web.group;

import jp.co.albebex.bom6.indicator.annotation.PermissionWrite;
import jp.co.albebex.bom6.indicator.dto.GroupActionDto;
import jp.co.albebex.bom6.indicator.dto.UserAction;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;

import org.seasar.teeda.extension.annotation.scope.PageScope;
import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;

@PermissionWrite
public class GroupConfirmPage {

	@SubapplicationScope
	private GroupActionDto groupActionDto;

	@SubapplicationScope
	private Long groupId;

	@SubapplicationScope
	private Boolean edited;

	@PageScope
	private String userAction;

	/**
	 * Chooses the title message key from the staged action; any other action, including null,
	 * gives a null title.
	 */
	public String getTitle() {

		if (UserAction.Insert == groupActionDto.getUserAction()) {
			return BomMessageUtil.getDetail("information.insert_group");
		} else if (UserAction.Update == groupActionDto.getUserAction()) {
			return BomMessageUtil.getDetail("information.update_group");
		} else if (UserAction.Delete == groupActionDto.getUserAction()) {
			return BomMessageUtil.getDetail("information.delete_group");
		} else {
			return null;
		}

	}

	public String getParentGroupPath() {
		return groupActionDto.getGroupDto().getParentGroupPath();
	}

	public String getGroupName() {
		return groupActionDto.getGroupDto().getGroupName();
	}

	/**
	 * Returns the display label for enabled or disabled polling.
	 */
	public String getPollingEnable() {
		if (groupActionDto.getGroupDto().isGroupPollingEnabled()) {
			return "有効";
		} else {
			return "無効";
		}
	}

	/**
	 * The interval is stored in seconds and shown in whole minutes by integer division, e.g. 300
	 * gives 5 and 90 gives 1; "-" is shown while polling is disabled.
	 */
	public String getPollingInterval() {
		if (groupActionDto.getGroupDto().isGroupPollingEnabled()) {
			return groupActionDto.getGroupDto().getGroupPollingInterval() / 60 + "　分";
		} else {
			return "-";
		}
	}

	public GroupActionDto getGroupActionDto() {
		return groupActionDto;
	}

	public void setGroupActionDto(GroupActionDto groupActionDto) {
		this.groupActionDto = groupActionDto;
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

	public String getUserAction() {
		return userAction;
	}

	public void setUserAction(String userAction) {
		this.userAction = userAction;
	}

}
