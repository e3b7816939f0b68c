package jp.co.albebex.bom6.indicator.dxo;

import java.util.List;

import jp.co.albebex.bom6.indicator.dto.MailSettingDto;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.Sql;
import org.seasar.dao.annotation.tiger.SqlFile;

public interface MailSettingDxo {

	/**
	 * 外部ファイルで定義されているSQLを実行します。
	 */
	@SqlFile
	public List<MailSettingDto> findAll();

	/**
	 * Returns the DTO form with the view-only fields, filled from whatever columns the SQL file
	 * selects.
	 */
	@SqlFile
	@Arguments( { "mail_set_id" })
	public MailSettingDto selectById(Long mailSetId);

	/**
	 * GroupIDから MailSetting を検出して返します。
	 * つまり、親の GroupID (生死問わず）に属している MailSetting を検索し、
	 * Mail Setting Name が重複判定を行います。
	 *
	 * @param groupId
	 * @param displayName
	 */
	@SqlFile
	@Arguments( { "group_id", "display_name" })
	public MailSettingDto selectByParent(Long groupId, String displayName);

	@SqlFile
	@Arguments( { "group_id" })
	public List<MailSettingDto> findGroupMailSetting(Long groupId);

	@SqlFile
	@Arguments( { "instance_id_list" })
	public List<MailSettingDto> findInstanceMailSetting(List<Long> instanceIdList);

	/**
	 * すべてのメール監視の実行ステータスを false に更新します。
	 *
	 * @return 更新したレコード数
	 */
	@Sql("UPDATE mail_setting SET during_execute = false")
	public int updateAllDuringExecute();
}
