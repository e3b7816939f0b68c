/*
 * Page bean for the tree status view; it holds no state.
 */
package jp.co.albebex.bom6.indicator.web.tree;

public class TreeStatusViewPage {

	public TreeStatusViewPage() {
	}

}
