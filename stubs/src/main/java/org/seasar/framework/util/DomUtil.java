/* Stand-in for Seasar2 (served by no registry reached here), written from this project's callers. */
package org.seasar.framework.util;

public final class DomUtil {
	private DomUtil() {
	}

	/** Escapes a text for use as XML/HTML character data. */
	public static String encodeText(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
