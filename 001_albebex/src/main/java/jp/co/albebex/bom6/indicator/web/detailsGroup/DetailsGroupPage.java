package jp.co.albebex.bom6.indicator.web.detailsGroup;

import org.seasar.teeda.extension.annotation.scope.PageScope;
import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;

/**
 * グループ詳細のページ情報
 */
public class DetailsGroupPage {
	/** グループID */
	@SubapplicationScope
	private Long groupId;

	/** 親のグループID */
	@PageScope
	private Long parentId;

	/** 種別 (InstanceTypeUtil.GROUP の名前) */
	@PageScope
	private String groupType;

	public DetailsGroupPage() {
	}

	// アクセサメソッド -----------------------------------------------------------------------------
	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}
}
