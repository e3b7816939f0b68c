/*
 * Backs the instance summary screen. initialize copies the kind of the instance whose id is on the
 * bound page into that page. doPolling stamps the instance's polling time, then blocks until the
 * instance reports it is executing, is gone, or twice the minimum polling interval has passed.
 * ajaxInstanceSummary returns the log summary for an id as JSON. The page and both logic objects
 * are injected by the container, and every action method returns null.
 */
package jp.co.albebex.bom6.indicator.web.detailsInstance;

import java.sql.SQLException;
import java.util.Date;

import jp.co.albebex.bom6.indicator.dto.InstanceDto;
import jp.co.albebex.bom6.indicator.logic.BomLogLogic;
import jp.co.albebex.bom6.indicator.logic.GroupInstanceLogic;
import jp.co.albebex.bom6.indicator.util.PollingSettingUtil;

import net.arnx.jsonic.JSON;

import org.apache.log4j.Logger;
import org.seasar.framework.container.annotation.tiger.Binding;

/**
 * インスタンスサマリ画面コントローラ
 * 
 */
public class InstanceSummaryAction {

	@Binding
	private InstanceSummaryPage instanceSummaryPage;

	@Binding
	private GroupInstanceLogic groupInstanceLogic;

	@Binding
	private BomLogLogic bomLogLogic;


	public Class<?> initialize() {

		//	対象のインスタンスのTypeをセット
		if (instanceSummaryPage.getInstanceId() != null) {
			// A null id skips the lookup, and an unknown instance leaves the page's instance type
			// as it was.
			InstanceDto instanceDto = groupInstanceLogic.getInstance(instanceSummaryPage.getInstanceId());

			if (instanceDto != null) {
				instanceSummaryPage.setInstanceType(instanceDto.getInstanceKind());
			}
		}

		return null;
	}


	public Class<?> prerender() {
		return null;
	}


	public Class<?> doPolling() {


		if (instanceSummaryPage.getInstanceId() != null) {
			//	対象のインスタンスのポーリング日時を更新
			InstanceDto instanceDto = groupInstanceLogic.getInstance(instanceSummaryPage.getInstanceId());
			if (instanceDto != null) {
				try {
					// A failed update is only logged; the wait loop below still runs.
					groupInstanceLogic.updatePollingDatetime(instanceDto, null, null, new Date());
				} catch (SQLException e) {
					Logger.getLogger(getClass()).error("doPolling", e);
				}
			}
		}

		//	一定時間 or (処理完了) 待つ
		Date start = new Date();
		while (true) {

			//	指定時間以内待つ
			Date now = new Date();
			// Date.getTime differences are in milliseconds, so the constant is read as
			// milliseconds here; the 2L makes the product long arithmetic and cannot overflow int.
			if (now.getTime() - start.getTime() > PollingSettingUtil.MIN_POLLING_INTERVAL * 2L) {
				break;
			}

			//	処理完了
			InstanceDto instanceDto = groupInstanceLogic.getInstance(instanceSummaryPage.getInstanceId());
			// A null duringExecute counts as not executing, so the loop keeps waiting until the
			// deadline.
			if (instanceDto == null || (instanceDto.getDuringExecute() != null && instanceDto.getDuringExecute() == true)) {
				break;
			}

			try {
				// The instance is re-read every 500 ms. An interrupt just restarts the loop, and
				// the deadline check above still ends it.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				continue;
			}

		}

		return null;
	}


	public String ajaxInstanceSummary(String instanceIdString) {

		long instanceId;

		try {
			// A non-numeric id such as "abc" is logged and yields null instead of a JSON string.
			instanceId = Long.parseLong(instanceIdString);
		} catch (NumberFormatException e) {
			Logger.getLogger(getClass()).error("instanceIdString", e);
			return null;
		} catch (ClassCastException e) {
			Logger.getLogger(getClass()).error("instanceIdString", e);
			return null;
		}


		return JSON.encode(bomLogLogic.getInstanceSummary(instanceId));
	}


}
