/*
 * Page bean for the log view; it holds no state.
 */
package jp.co.albebex.bom6.indicator.web.logview;

public class LogviewPage {

	public LogviewPage() {
	}

}
