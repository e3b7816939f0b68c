/*
 * Empty page class for the instance receive log list: it has only a no-argument constructor and
 * keeps no state.
 */
package jp.co.albebex.bom6.indicator.web.detailsInstance;

/**
 * インスタンスの受信ログ一覧のページ情報
 */
public class InstanceRecvLogPage {
	public InstanceRecvLogPage() {
	}
}
