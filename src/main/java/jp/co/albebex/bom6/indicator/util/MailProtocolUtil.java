/*
 * Enumerates the two mail protocols, each with a name and display label, and maps a string back to
 * its constant.
 */
package jp.co.albebex.bom6.indicator.util;

import java.text.ParseException;

public enum MailProtocolUtil {
    POP3("POP3", "POP3"),
    IMAP("IMAP", "IMAP");
    
    private final String name;
    private final String displayName;

    MailProtocolUtil(final String name, final String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public String getName() {
        return this.name;
    }
    
    public String getDisplayName(){
        return this.displayName;
    }
    
    public static MailProtocolUtil parse(String value) throws ParseException{
		for (MailProtocolUtil util : new MailProtocolUtil[]{POP3, IMAP}) {
			// Compares with toString(), which gives the constant name, and is case-sensitive, so
			// "pop3" or null ends in the exception below.
			if (util.toString().equals(value)) {
				return util;
			}
		}
		throw new ParseException(value, 0);
    }
}
