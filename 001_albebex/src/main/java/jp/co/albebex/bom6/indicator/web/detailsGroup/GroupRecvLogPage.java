package jp.co.albebex.bom6.indicator.web.detailsGroup;

import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;

/**
 * 全配下の受信ログ一覧のページ情報
 */
public class GroupRecvLogPage {
	/** 親のグループID */
	@SubapplicationScope
	private Long groupId;

	public GroupRecvLogPage() {
	}

	// アクセサメソッド -----------------------------------------------------------------------------
	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}
}
