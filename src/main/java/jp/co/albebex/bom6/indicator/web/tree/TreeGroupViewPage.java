/*
 * Page bean for the tree group view; it holds no state.
 */
package jp.co.albebex.bom6.indicator.web.tree;

public class TreeGroupViewPage {

	public TreeGroupViewPage() {
	}

}
