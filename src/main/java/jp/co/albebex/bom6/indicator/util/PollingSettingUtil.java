/*
 * Holds process-wide tuning values as public static fields with built-in defaults: the polling,
 * action and system-task thread counts, the smallest polling interval, the action timeout and two
 * log-collection switches. The static initializer runs once when the class is first used, looks
 * each value up by name in the singleton Seasar2 container and replaces the default with the
 * parsed result. A missing component keeps the default and is logged at debug level; a numeric
 * value that fails to parse keeps the default and is logged as fatal.
 */
package jp.co.albebex.bom6.indicator.util;

import org.apache.log4j.Logger;
import org.seasar.framework.container.ComponentNotFoundRuntimeException;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

/**
 * POLLING設定Util
 *
 */
public class PollingSettingUtil {
	
	/** 監視処理スレッド数 */
	public static int NUMBER_OF_POLLING_THREAD = 5;
	
	/** 外部連携アクションスレッド数 */
	public static int NUMBER_OF_ACTION_THREAD = 5;
	
	/** システムタスクスレッド数 */
	public static int NUMBER_OF_SYSTEM_TASK_THREAD = 2;
	
	/** 最小のポーリング間隔 */
	public static long MIN_POLLING_INTERVAL = 5000;
	
	/** アクション実行時のタイムアウト */
	public static long ACTION_TIMEOUT = 600000;
	
	/** 監視状態を含む全てのポーリングログを取得するか判定 */
	public static boolean COLLECT_ALL_MONITOR_LOG = false;
	/** ポーリングログ、詳細ログを取得するか判定 */
	public static boolean COLLECT_DETAIL_HISTORY_LOG = false;
	
	static {
		// The lookups use whatever container the factory holds when this class is first loaded, so
		// the container's configuration must be in place by then.
		S2Container container = SingletonS2ContainerFactory.getContainer();
		
		try {
			// The component's toString is parsed, so a component "10" sets 10 threads; each
			// setting has its own try so one failure does not stop the rest.
			PollingSettingUtil.NUMBER_OF_POLLING_THREAD = Integer.parseInt(container.getComponent("NUMBER_OF_POLLING_THREAD").toString());
		} catch (NumberFormatException e) {
			Logger.getLogger(PollingSettingUtil.class).fatal(e, e);
		} catch (ComponentNotFoundRuntimeException e) {
			Logger.getLogger(PollingSettingUtil.class).debug(e);
		}
		
		try {
			PollingSettingUtil.NUMBER_OF_ACTION_THREAD = Integer.parseInt(container.getComponent("NUMBER_OF_ACTION_THREAD").toString());
		} catch (NumberFormatException e) {
			Logger.getLogger(PollingSettingUtil.class).fatal(e, e);
		} catch (ComponentNotFoundRuntimeException e) {
			Logger.getLogger(PollingSettingUtil.class).debug(e);
		}
		
		try {
			PollingSettingUtil.NUMBER_OF_SYSTEM_TASK_THREAD = Integer.parseInt(container.getComponent("NUMBER_OF_SYSTEM_TASK_THREAD").toString());
		} catch (NumberFormatException e) {
			Logger.getLogger(PollingSettingUtil.class).fatal(e, e);
		} catch (ComponentNotFoundRuntimeException e) {
			Logger.getLogger(PollingSettingUtil.class).debug(e);
		}
		
		try {
			PollingSettingUtil.MIN_POLLING_INTERVAL = Long.parseLong(container.getComponent("MIN_POLLING_INTERVAL").toString());
		} catch (NumberFormatException e) {
			Logger.getLogger(PollingSettingUtil.class).fatal(e, e);
		} catch (ComponentNotFoundRuntimeException e) {
			Logger.getLogger(PollingSettingUtil.class).debug(e);
		}
		
		try {
			PollingSettingUtil.ACTION_TIMEOUT = Long.parseLong(container.getComponent("ACTION_TIMEOUT").toString());
		} catch (NumberFormatException e) {
			Logger.getLogger(PollingSettingUtil.class).fatal(e, e);
		} catch (ComponentNotFoundRuntimeException e) {
			Logger.getLogger(PollingSettingUtil.class).debug(e);
		}
		
		try {
			// Boolean.parseBoolean never throws: "true" in any letter case gives true and anything
			// else false, so only a missing component needs catching.
			PollingSettingUtil.COLLECT_ALL_MONITOR_LOG = Boolean.parseBoolean(container.getComponent("COLLECT_ALL_MONITOR_LOG").toString());
		} catch (ComponentNotFoundRuntimeException e) {
			Logger.getLogger(PollingSettingUtil.class).debug(e);
		}
		
		try {
			PollingSettingUtil.COLLECT_DETAIL_HISTORY_LOG = Boolean.parseBoolean(container.getComponent("COLLECT_DETAIL_HISTORY_LOG").toString());
		} catch (ComponentNotFoundRuntimeException e) {
			Logger.getLogger(PollingSettingUtil.class).debug(e);
		}
	}

}
