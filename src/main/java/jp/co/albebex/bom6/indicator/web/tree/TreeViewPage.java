/*
 * Page bean for the tree view; it holds no state.
 */
package jp.co.albebex.bom6.indicator.web.tree;

public class TreeViewPage {

	public TreeViewPage() {
	}

}
