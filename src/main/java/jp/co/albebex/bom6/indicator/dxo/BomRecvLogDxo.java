package jp.co.albebex.bom6.indicator.dxo;

import java.util.Date;
import java.util.List;

import jp.co.albebex.bom6.indicator.dto.BomRecvLogDto;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.SqlFile;

/**
 * Runs read-only queries for the receive log screen, where maxRow and offset page the rows and asc
 * picks the sort order.
 */
public interface BomRecvLogDxo {

	/**
	 * インスタンスIDオンリーの BOM Recv Log リストを外部ファイル指定からSQL文を読込み実行します。
	 *
	 * @param targetInstanceList
	 * @param maxRow
	 * @param offset
	 * @param asc
	 * @param largerEqThanDate
	 * @param eqLessThanDate
	 * @param filterType
	 * @param filterSubject
	 * @param filterSendFrom
	 * @param filterBody
	 * @return 指定した条件に合致した結果セット。メール受信状況の表示に利用します。
	 */
	@SqlFile
	@Arguments( { "instance_id_list", "max_row", "offset", "order",
			"begin_date", "end_date", "filter_type", "filter_subject",
			"filter_send_from", "filter_msg_body" })
	public List<BomRecvLogDto> findInstanceRecvLog(List<Long> targetInstanceList, Long maxRow, Long offset, boolean asc, Date largerEqThanDate, Date eqLessThanDate, String filterType, String filterSubject, String filterSendFrom, String filterBody);

	/**
	 * グループ指定のBOM Recv Log リストを外部ファイル指定からSQL文を読込み実行します。
	 *
	 * @param targetGroupList
	 * @param targetInstanceList
	 * @param maxRow
	 * @param offset
	 * @param asc
	 * @param largerEqThanDate
	 * @param eqLessThanDate
	 * @param filterType
	 * @param filterSubject
	 * @param filterSendFrom
	 * @param filterBody
	 * @return 指定した条件に合致した結果セット。メール受信状況の表示に利用します。
	 */
	@SqlFile
	@Arguments( { "group_id_list", "instance_id_list", "max_row", "offset",
			"order", "begin_date", "end_date", "filter_type",
			"filter_subject", "filter_send_from", "filter_msg_body" })
	public List<BomRecvLogDto> findGroupRecvLog(List<Long> targetGroupList, List<Long> targetInstanceList, Long maxRow, Long offset, boolean asc, Date largerEqThanDate, Date eqLessThanDate, String filterType, String filterSubject, String filterSendFrom, String filterBody);

}
