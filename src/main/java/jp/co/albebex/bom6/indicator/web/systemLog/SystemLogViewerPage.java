/*
 * Page bean for the system log viewer; it holds no state.
 */
package jp.co.albebex.bom6.indicator.web.systemLog;

public class SystemLogViewerPage {

	public SystemLogViewerPage() {
	}

}
