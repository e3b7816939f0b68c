/*
 * Empty page bean that holds no fields and only supplies a no-argument constructor.
 */
package jp.co.albebex.bom6.indicator.web.detailsGroup;

/**
 * 全配下の受信ログ一覧のページ情報
 */
public class GroupRecvLogPage {
	public GroupRecvLogPage() {
	}
}
