package jp.co.albebex.bom6.indicator.web.detailsInstance;

import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;

/**
 * インスタンスの受信ログ一覧のページ情報
 */
public class InstanceRecvLogPage {
	/** インスタンスID */
	@SubapplicationScope
	private Long instanceId;

	public InstanceRecvLogPage() {
	}

	// アクセサメソッド -----------------------------------------------------------------------------
	public Long getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(Long instanceId) {
		this.instanceId = instanceId;
	}
}
