/*
 * Page state for editing a group. groupActionDto and groupId are subapplication-scoped, so they
 * outlive this page within the subapplication, while the form fields are page-scoped and validated
 * on submitted input. groupName is required, at most 128 characters long, and its @NotContains
 * targets include '/'. parentGroupPath uses the same targets without '/' and may be up to 231
 * characters long, so "a/b" can pass as a path but not as a name. pollingEnable is restricted to
 * "true" or "false", and pollingInterval must lie between 1 and 60.
 */
package jp.co.albebex.bom6.indicator.web.group;

import java.util.List;
import java.util.Map;

import jp.co.albebex.bom6.indicator.annotation.Contains;
import jp.co.albebex.bom6.indicator.annotation.NotContains;
import jp.co.albebex.bom6.indicator.annotation.PermissionWrite;
import jp.co.albebex.bom6.indicator.dto.GroupActionDto;

import org.seasar.teeda.extension.annotation.scope.PageScope;
import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;
import org.seasar.teeda.extension.annotation.validator.Length;
import org.seasar.teeda.extension.annotation.validator.LongRange;
import org.seasar.teeda.extension.annotation.validator.Required;

/**
 * グループ編集画面のページ情報
 */
@PermissionWrite
public class GroupEditPage {

	/** アクションパラメータ */
	@SubapplicationScope
	private GroupActionDto groupActionDto;

	/** グループID */
	@SubapplicationScope
	private Long groupId;

	/** 親グループのパス (ルートグループは空) */
	@PageScope
	@NotContains(targets = { " ", "!", "\"", "#", "$", "%", "&", "'", "(", ")", "*", "+", ",", ".", ":", ";", "<", "=",
			">", "?", "@", "[", "\\", "]", "^", "`", "{", "|", "}", "~" })
	@Length(maximum = 231, maximumMessageId = "javax.faces.validator.LengthValidator.MAXIMUM_detail")
	private String parentGroupPath;

	/** グループ名 */
	@PageScope
	@Required
	@NotContains(targets = { " ", "!", "\"", "#", "$", "%", "&", "'", "(", ")", "*", "+", ",", ".", "/", ":", ";", "<",
			"=", ">", "?", "@", "[", "\\", "]", "^", "`", "{", "|", "}", "~" })
	@Length(maximum = 128, maximumMessageId = "javax.faces.validator.LengthValidator.MAXIMUM_detail")
	private String groupName;

	/** ポーリングを行うか */
	@PageScope
	@Contains(targets = { "true", "false" })
	private boolean pollingEnable;

	/** ポーリング実行間隔 (分) */
	@PageScope
	@Required
	@LongRange(minimum = 1L, maximum = 60L)
	private int pollingInterval;

	/** ポーリング実行間隔 選択肢 */
	@PageScope
	private List<Map<String, String>> pollingIntervalItems;

	// ////////////////////////////////////////////////////////////
	//
	// getter/setter
	//
	// ////////////////////////////////////////////////////////////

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

	public String getParentGroupPath() {
		return parentGroupPath;
	}

	public void setParentGroupPath(String parentGroupPath) {
		this.parentGroupPath = parentGroupPath;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public boolean isPollingEnable() {
		return pollingEnable;
	}

	public void setPollingEnable(boolean pollingEnable) {
		this.pollingEnable = pollingEnable;
	}

	/**
	 * The int field holds 0, which is outside the 1 to 60 range, until a value is set; the range
	 * check applies only to submitted input, not to this default.
	 */
	public int getPollingInterval() {
		return pollingInterval;
	}

	public void setPollingInterval(int pollingInterval) {
		this.pollingInterval = pollingInterval;
	}

	/**
	 * Each map in the list is one option of the interval choice. The page builds no options
	 * itself, and this returns whatever list was set, or null before that.
	 */
	public List<Map<String, String>> getPollingIntervalItems() {
		return pollingIntervalItems;
	}

	public void setPollingIntervalItems(List<Map<String, String>> pollingIntervalItems) {
		this.pollingIntervalItems = pollingIntervalItems;
	}
}
