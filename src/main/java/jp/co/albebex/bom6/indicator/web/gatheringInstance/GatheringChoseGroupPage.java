/*
 * Page state for the gathering step that names the group to create. gatheringActionDto is
 * subapplication-scoped, so every wizard screen shares the same settings object, and
 * GatheringChoseGroupAction copies groupName between that object and this form. groupName is
 * page-scoped and validated on input: it is required and may hold at most 128 characters. Its
 * @NotContains targets list the space and ASCII symbols including '/', while '-' and '_' are
 * absent from the list, so "web-01" passes and "web/01" does not. Both fields are null until set.
 */
package jp.co.albebex.bom6.indicator.web.gatheringInstance;

import jp.co.albebex.bom6.indicator.annotation.NotContains;
import jp.co.albebex.bom6.indicator.annotation.PermissionWrite;
import jp.co.albebex.bom6.indicator.dto.GatheringActionDto;

import org.seasar.teeda.extension.annotation.scope.PageScope;
import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;
import org.seasar.teeda.extension.annotation.validator.Length;
import org.seasar.teeda.extension.annotation.validator.Required;

/**
 * インスタンス収集の登録先グループ選択のページ情報
 * <p>
 * GatheringChoseTargetAction の遷移先。収集の設定は GatheringActionDto (サブアプリケーションスコープ) に保持される。
 */
@PermissionWrite
public class GatheringChoseGroupPage {
	/** 収集の設定と結果 (ウィザードの各画面で共有) */
	@SubapplicationScope
	private GatheringActionDto gatheringActionDto;

	/** 作成するグループ名 (親グループは GatheringActionDto の parentGroupId) */
	@PageScope
	@Required
	@NotContains(targets = { " ", "!", "\"", "#", "$", "%", "&", "'", "(", ")", "*", "+", ",", ".", "/", ":", ";", "<",
			"=", ">", "?", "@", "[", "\\", "]", "^", "`", "{", "|", "}", "~" })
	@Length(maximum = 128, maximumMessageId = "javax.faces.validator.LengthValidator.MAXIMUM_detail")
	private String groupName;

	public GatheringChoseGroupPage() {
	}

	// アクセサメソッド -----------------------------------------------------------------------------
	public GatheringActionDto getGatheringActionDto() {
		return gatheringActionDto;
	}

	public void setGatheringActionDto(GatheringActionDto gatheringActionDto) {
		this.gatheringActionDto = gatheringActionDto;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
