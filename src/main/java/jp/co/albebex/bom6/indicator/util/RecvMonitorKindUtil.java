/*
 * Enumerates the receive-monitor kinds, mail and SNMP trap, keyed by numeric id, and maps an id
 * back to its kind.
 */
package jp.co.albebex.bom6.indicator.util;

import java.text.ParseException;

public enum RecvMonitorKindUtil {
	
	RECV_MAIL(1L, "メール受信"),
	RECV_TRAP(2L, "SNMP Trap受信");
	
	private final long id;
	private final String displayName;
	
	RecvMonitorKindUtil(final long id, final String displayName) {
		this.id = id;
		this.displayName = displayName;
	}
	
	public long getId(){
		return this.id;
	}
	
	public String getDisplayName(){
		return this.displayName;
	}
	
	/**
	 * Scans every constant for an equal id; an unknown id such as 3 throws with the id as text and
	 * offset 0.
	 */
	public static RecvMonitorKindUtil parse(long value) throws ParseException{
		for (RecvMonitorKindUtil util : RecvMonitorKindUtil.values()) {
			if (util.getId() == value) {
				return util;
			}
		}
		throw new ParseException(String.valueOf(value), 0);
	}
}
