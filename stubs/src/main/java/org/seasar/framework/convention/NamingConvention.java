/* Stand-in for Seasar2 (served by no registry reached here), written from this project's callers. */
package org.seasar.framework.convention;

public interface NamingConvention {
	String fromPathToPageName(String path);
}
