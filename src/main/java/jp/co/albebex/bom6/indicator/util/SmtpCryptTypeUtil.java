package jp.co.albebex.bom6.indicator.util;

import java.text.ParseException;

/**
 * SmtpCryptTypeユーティリティ
 *
 */
public enum SmtpCryptTypeUtil {
	NONE("NONE", "なし"),
	SSL_TLS("SSL_TLS", "SSL/TLS"),
	STARTTLS("STARTTLS", "STARTTLS"),
	;

	//名前
	private final String name;
	//画面表示名
	private final String displayName;

	/**
	 * 名前からSmtpCryptTypeを取得
	 * @param name 名前
	 * @return SmtpCryptType
	 * @throws ParseException 該当する名前がない場合
	 */
	public static SmtpCryptTypeUtil parse(String name) throws ParseException
	{
		// Matching uses toString(), which for an enum is the constant name, not the name field.
		// These are currently the same text. The comparison is case-sensitive, and a null name
		// never matches.
		for (SmtpCryptTypeUtil record : new SmtpCryptTypeUtil[] {NONE, SSL_TLS, STARTTLS})
		{
			if (record.toString().equals(name))
				return record;
		}
		// The unmatched name becomes the exception message, and the error offset is always 0.
		throw new ParseException(name, 0);
	}

	/**
	 * コンストラクタ
	 * @param name 名前
	 * @param displayName 画面表示名
	 */
	private SmtpCryptTypeUtil(String name, String displayName)
	{
		this.name = name;
		this.displayName = displayName;
	}

	/**
	 * 名前
	 * @return 名前
	 */
	public String getName(){
		return name;
	}

	/**
	 * 表示用文字列
	 * @return 表示用文字列
	 */
	public String getDisplayName()
	{
		return displayName;
	}
}
