/* Stand-in for Seasar2 (served by no registry reached here), written from this project's callers. */
package org.seasar.framework.convention.impl;

import org.seasar.framework.convention.NamingConvention;

/** Maps a view path such as /view/user/userList.html to the page component name user_userListPage. */
public class NamingConventionImpl implements NamingConvention {
	public static final String VIEW_ROOT = "/view/";

	public String fromPathToPageName(String path) {
		String name = path.startsWith(VIEW_ROOT) ? path.substring(VIEW_ROOT.length()) : path.replaceFirst("^/", "");
		int dot = name.lastIndexOf('.');
		if (dot >= 0) {
			name = name.substring(0, dot);
		}
		return name.replace('/', '_') + "Page";
	}
}
