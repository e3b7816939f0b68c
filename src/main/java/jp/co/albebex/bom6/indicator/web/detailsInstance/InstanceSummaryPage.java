/*
 * Keeps the page state of the instance summary screen: a subapplication-scoped instance ID shared
 * with other screens of the subapplication, and a page-scoped instance type string. The accessors
 * pass both values through unchanged, and both are null until set.
 */
package jp.co.albebex.bom6.indicator.web.detailsInstance;

import org.seasar.teeda.extension.annotation.scope.PageScope;
import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;

/**
 * インスタンスのサマリのページ情報
 */
public class InstanceSummaryPage {
	/** インスタンスID */
	@SubapplicationScope
	private Long instanceId;

	/** インスタンス種別 */
	@PageScope
	private String instanceType;

	public InstanceSummaryPage() {
	}

	// アクセサメソッド -----------------------------------------------------------------------------
	public Long getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(Long instanceId) {
		this.instanceId = instanceId;
	}

	public String getInstanceType() {
		return instanceType;
	}

	public void setInstanceType(String instanceType) {
		this.instanceType = instanceType;
	}
}
