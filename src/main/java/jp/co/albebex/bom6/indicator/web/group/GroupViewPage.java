/*
 * Backing page for the group view screen; it formats the GroupDto held in the
 * subapplication-scoped GroupActionDto for display. Each derived getter returns an empty string
 * when no group is loaded, which happens when GroupViewAction.prerender finds no group for the
 * requested id. groupId selects the group that prerender loads, and edited records whether a
 * change was made in the flow.
 */
package jp.co.albebex.bom6.indicator.web.group;

import java.text.SimpleDateFormat;

import jp.co.albebex.bom6.indicator.annotation.PermissionWrite;
import jp.co.albebex.bom6.indicator.dto.GroupActionDto;

import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;

@PermissionWrite
public class GroupViewPage {

	@SubapplicationScope
	private GroupActionDto groupActionDto;

	@SubapplicationScope
	private Long groupId;

	@SubapplicationScope
	private Boolean edited;

	public String getParentGroupPath() {
		if (groupActionDto.getGroupDto() != null) {
			return groupActionDto.getGroupDto().getParentGroupPath();
		} else {
			return "";
		}
	}

	public String getGroupName() {
		if (groupActionDto.getGroupDto() != null) {
			return groupActionDto.getGroupDto().getGroupName();
		} else {
			return "";
		}
	}

	/**
	 * Returns the display label for enabled or disabled polling.
	 */
	public String getPollingEnable() {
		if (groupActionDto.getGroupDto() != null) {
			if (groupActionDto.getGroupDto().isGroupPollingEnabled()) {
				return "有効";
			} else {
				return "無効";
			}
		} else {
			return "";
		}
	}

	/**
	 * Seconds are shown as whole minutes, e.g. 300 gives "5 分"; "-" means polling is disabled.
	 */
	public String getPollingInterval() {
		if (groupActionDto.getGroupDto() != null) {
			if (groupActionDto.getGroupDto().isGroupPollingEnabled()) {
				return groupActionDto.getGroupDto().getGroupPollingInterval() / 60 + " 分";
			} else {
				return "-";
			}
		} else {
			return "";
		}
	}

	public String getUpdateUserName() {
		if (groupActionDto.getGroupDto() != null) {
			return groupActionDto.getGroupDto().getUpdateUserName();
		} else {
			return "";
		}
	}

	/**
	 * Formats the last update time as year/month/day and 24-hour time in the default time zone;
	 * empty when there is no group or no timestamp.
	 */
	public String getUpdateDatetime() {
		if (groupActionDto.getGroupDto() != null &&
				groupActionDto.getGroupDto().getUpdateDatetime() != null) {
			return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(
					groupActionDto.getGroupDto().getUpdateDatetime());
		} else {
			return "";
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

}
