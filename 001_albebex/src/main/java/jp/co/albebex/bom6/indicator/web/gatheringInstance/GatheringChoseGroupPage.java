package jp.co.albebex.bom6.indicator.web.gatheringInstance;

import jp.co.albebex.bom6.indicator.annotation.PermissionWrite;

/**
 * インスタンス収集の登録先グループ選択のページ情報
 * <p>
 * GatheringChoseTargetAction の遷移先。収集の設定は GatheringActionDto (サブアプリケーションスコープ) に保持される。
 */
@PermissionWrite
public class GatheringChoseGroupPage {

	public GatheringChoseGroupPage() {
	}
}
