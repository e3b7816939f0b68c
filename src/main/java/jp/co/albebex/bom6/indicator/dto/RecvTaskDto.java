/*
 * Pairs a receive task's kind helper with its MailSetting and adds static helpers.
 * getNextPollingDatetime moves the last poll time forward by the setting's interval only when
 * polling is enabled, and delegates the minute arithmetic to getNextPollDateTime. getMessageDigest
 * turns text into a lowercase hex SHA-256 string.
 */
package jp.co.albebex.bom6.indicator.dto;

import java.io.Serializable;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Date;

import jp.co.albebex.bom6.indicator.entity.MailSetting;
import jp.co.albebex.bom6.indicator.util.RecvMonitorKindUtil;

public class RecvTaskDto implements Serializable {

	private static final long serialVersionUID = 1L;
	private RecvMonitorKindUtil recvTaskKindUtil;
	private MailSetting mailSetting;

	public RecvTaskDto(RecvMonitorKindUtil kindUtil) {
		this.recvTaskKindUtil = kindUtil;
	}

	public RecvMonitorKindUtil getRecvTaskKindUtil() {
		return recvTaskKindUtil;
	}

	public void setRecvTaskKindUtil(RecvMonitorKindUtil kindUtil) {
		this.recvTaskKindUtil = kindUtil;
	}

	public MailSetting getMailSetting() {
		return mailSetting;
	}

	public void setMailSetting(MailSetting mailSetting) {
		this.mailSetting = mailSetting;
	}

	/**
	 * Mail機能用MailSettingデータをもとにポーリング予定日時を返却します。
	 *
	 * @param lastPollingDatetime
	 * @param mailSetting
	 */
	public Date getNextPollingDatetime(Date lastPollingDatetime,
			MailSetting mailSetting) {
		// When polling is disabled, the same Date reference is returned unchanged.
		Date nextPollingDatetime = lastPollingDatetime;
		if (mailSetting.isPollingEnabled()) {
			nextPollingDatetime = getNextPollDateTime(lastPollingDatetime,
					mailSetting.getPollingInterval());
		}
		return nextPollingDatetime;
	}

	/**
	 * 与えられた文字列からSHA-256ハッシュ値を作成します。 戻り値は16進数で表した文字列です。
	 */
	public static String getMessageDigest(String text) {
		if (text == null)
			return null;
		MessageDigest messageDigest = null;
		byte[] digest = null;
		StringBuilder hexStr = new StringBuilder();
		try {
			messageDigest = MessageDigest.getInstance("SHA-256");
			// getBytes() uses the platform default charset, so the hash depends on the host
			// encoding.
			messageDigest.update(text.getBytes());
			digest = messageDigest.digest();
			for (byte b : digest) {
				// Masking with 255 stops sign extension, so byte -1 becomes ff, not ffffffff.
				// One-digit values get a leading zero, which gives 64 characters.
				String bstr = Integer.toHexString(b & 255);
				if (bstr.length() == 1) {
					hexStr.append("0");
				}
				hexStr.append(bstr);
			}
		} catch (Exception e) {
			// Any failure yields null, the same result as null input.
			return null;
		}
		return hexStr.toString();
	}

	/**
	 * 次回ポーリング実行予定日付を返却します。
	 *
	 * @param lastPollDatetime
	 * @param pollingIntervalMinutes
	 */
	public static Date getNextPollDateTime(Date lastPollDatetime,
			int pollingIntervalMinutes) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(lastPollDatetime);
		// For example, 10:58 plus 5 gives 11:03. Calendar carries the value across hours and days.
		calendar.add(Calendar.MINUTE, pollingIntervalMinutes);
		return calendar.getTime();
	}

}
