/*
 * Lists the two SMTP authentication choices, each with a stored name and a display label. parse
 * compares the input with each constant's toString, which equals its stored name for both
 * constants, and throws ParseException with offset 0 for any other value, including null.
 */
package jp.co.albebex.bom6.indicator.util;

import java.text.ParseException;

/**
 * メール認証種別Util
 *
 */
public enum MailAuthenticationTypeUtil {
	NONE("NONE", "認証なし"),
	SMTP_AUTH("SMTP_AUTH", "パスワード認証(LOGIN/PLAIN)");
	
	private final String name;
	
	private final String displayName;
	
	public static MailAuthenticationTypeUtil parse(String value) throws ParseException {
		for (MailAuthenticationTypeUtil type : new MailAuthenticationTypeUtil[]{NONE, SMTP_AUTH}) {
			if (type.toString().equals(value)) {
				return type;
			}
		}
		throw new ParseException(value, 0);
	}
	
	MailAuthenticationTypeUtil(String name, String displayName) {
		this.name = name;
		this.displayName = displayName;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDisplayName() {
		return displayName;
	}
}
