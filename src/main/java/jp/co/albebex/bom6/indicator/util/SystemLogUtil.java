/*
 * Each entry is written twice, first to the log4j logger and then as a row through a DAO taken
 * from the Seasar container when the class loads. insertLog stamps the row with the current time
 * and picks the log4j level from the three level constants. The error, warning and information
 * methods only pass their level on to it.
 */
package jp.co.albebex.bom6.indicator.util;

import java.util.Date;

import jp.co.albebex.bom6.indicator.dao.SystemLogDao;
import jp.co.albebex.bom6.indicator.entity.SystemLog;

import org.apache.log4j.Logger;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

/**
 * システムログユーティリティ
 *
 */
public class SystemLogUtil {
	//エラー
	public static final String ERROR = "ERROR";
	//警告
	public static final String WARNING = "WARNING";
	//情報
	public static final String INFORMATION = "INFORMATION";
	
	private static SystemLogDao systemLogDao =
			(SystemLogDao) SingletonS2ContainerFactory.getContainer().getComponent(SystemLogDao.class);
	
	
	/**
	 * システムログの挿入
	 * @param level レベル
	 * @param category 分類
	 * @param message メッセージ
	 */
	public static synchronized void insertLog(String level, String category, String message){
		// Any exception is caught and logged as fatal, so callers never see a failure. The log4j
		// line is written before the insert, so it stays even when the database insert fails. A
		// null level makes the switch throw, which ends up here with no row stored.
		try {
			SystemLog log = new SystemLog();
			log.setDatetime(new Date());
			log.setLevel(level);
			log.setCategory(category);
			log.setMessage(message);

			switch(level) {
			case ERROR:
				Logger.getLogger(SystemLogUtil.class).error(category+","+message);
				break;
			case WARNING:
				Logger.getLogger(SystemLogUtil.class).warn(category+","+message);
				break;
			case INFORMATION:
			// An unknown level string is logged at info, but the row still stores that string as
			// given.
			default:
				Logger.getLogger(SystemLogUtil.class).info(category+","+message);
				break;
			}
			systemLogDao.insert(log);

		}catch(Exception e) {
			Logger.getLogger(SystemLogUtil.class).fatal(message, e);
		}
	}
	
	public static void error(String category, String message) {
		insertLog(ERROR, category, message);
	}
	
	public static void warning(String category, String message) {
		insertLog(WARNING, category, message);
	}
	
	public static void information(String category, String message) {
		insertLog(INFORMATION, category, message);
	}
}
