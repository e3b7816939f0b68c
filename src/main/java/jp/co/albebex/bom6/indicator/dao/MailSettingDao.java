package jp.co.albebex.bom6.indicator.dao;

import java.util.Date;
import java.util.List;

import jp.co.albebex.bom6.indicator.entity.MailSetting;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.S2Dao;
import org.seasar.dao.annotation.tiger.SqlFile;

@S2Dao(bean = MailSetting.class)
public interface MailSettingDao {

	public int insert(MailSetting mailSetting);

	public int update(MailSetting mailSetting);

	public int delete(MailSetting mailSetting);

	public List<MailSetting> selectAll();

	@SqlFile
	@Arguments("mail_set_id")
	public MailSetting selectById(Long id);

	/**
	 * The Arguments names bind the parameters in declared order, so the list and the signature
	 * have to stay in step.
	 */
	@SqlFile
	@Arguments({ "mail_set_id", "last_pool", "next_pool", "during_exec" })
	public int updatePollInfo(Long mailSetId, Date lastPool, Date nextPool,
			boolean duringExec);

	/**
	 * 自動採番されたIDを保持したMailSettingを登録します。
	 *
	 * @param m
	 *            登録するMailSetting
	 * @return 登録したレコード数
	 */
	@SqlFile
	public int insertOriginalId(MailSetting m);

	/**
	 * すべてのメール監視の実行ステータスを更新します。
	 *
	 * @param duringExecute
	 *            実行ステータスに設定するステータス
	 * @return 更新したレコード数
	 */
	@SqlFile
	public int updateAllDuringExecute(boolean duringExecute);

	/**
	 * 指定されたメール監視の実行ステータスを更新します。
	 *
	 * @param mailSetting
	 *            更新対象のMailSetting
	 *
	 * @return 更新したレコード数
	 */
	@SqlFile
	public int updateDuringExecute(MailSetting mailSetting);

	/**
	 * 指定された以外のメール監視の実行ステータスを更新します。
	 *
	 * @param mailSetting
	 *            更新対象から除外するMailSetting
	 *
	 * @return 更新したレコード数
	 */
	@SqlFile
	public int updateExceptDuringExecute(MailSetting mailSetting);

	/**
	 * 更新用データを設定された MailSetting をもとに、該当するレコードを更新します。
	 *
	 * @param setting
	 *            更新用データを設定したMailSetting
	 *
	 * @return 更新したレコード数
	 */
	@SqlFile
	public int updateExecuteData(MailSetting setting);

}
