/*
 * Page bean for the summary view; it holds no state.
 */
package jp.co.albebex.bom6.indicator.web.summary;

public class SummaryPage {

	public SummaryPage() {
	}

}
