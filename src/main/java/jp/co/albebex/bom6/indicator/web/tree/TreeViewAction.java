/*
 * Tree page action whose two lifecycle hooks do nothing and return null.
 */
package jp.co.albebex.bom6.indicator.web.tree;

public class TreeViewAction {

	public Class<?> initialize() {
		return null;
	}

	public Class<?> prerender() {
		return null;
	}

}
