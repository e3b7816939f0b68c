/*
 * Builds and tears down the program's database schema through S2Dao: each create method runs DDL
 * stored under its method name, each remove method runs its inline @Sql statement, and exists lets
 * a caller test for a name first. Each int result is the count the driver reports for the
 * statement.
 */
package jp.co.albebex.bom6.indicator.dxo;

import org.seasar.dao.annotation.tiger.Sql;
import org.seasar.dao.annotation.tiger.SqlFile;

public interface TableCreaterDxo {
	@SqlFile
	int createAction();

	@SqlFile
	int createActionLog();

	@SqlFile
	int createBomHistoryLog();

	@SqlFile
	int createBomInstance();

	@SqlFile
	int createBomMonitor();

	@SqlFile
	int createBomMonitorLog();

	@SqlFile
	int createInstance();

	@SqlFile
	int createInstanceGroup();

	@SqlFile
	int createInstanceLog();

	@SqlFile
	int createInstanceLogBomMonitorLogMap();

	@SqlFile
	int createPolling();

	@SqlFile
	int createRole();

	@SqlFile
	int createSetting();

	@SqlFile
	int createUser();

	@SqlFile
	int createSystemLog();

	@SqlFile
	int createFailedLoginLog();

	@SqlFile
	int createMailSetting();

	@SqlFile
	int createBomRecvLog();

	@SqlFile
	int createIndicatorDbVer();

	/**
	 * Every create has a remove for the same name, and dropping a table also deletes all of its
	 * rows.
	 */
	@Sql("DROP TABLE action")
	int removeAction();

	@Sql("DROP TABLE action_log")
	int removeActionLog();

	@Sql("DROP TABLE bom_history_log")
	int removeBomHistoryLog();

	@Sql("DROP TABLE bom_instance")
	int removeBomInstance();

	@Sql("DROP TABLE bom_monitor")
	int removeBomMonitor();

	@Sql("DROP TABLE bom_monitor_log")
	int removeBomMonitorLog();

	@Sql("DROP TABLE instance")
	int removeInstance();

	@Sql("DROP TABLE instance_group")
	int removeInstanceGroup();

	@Sql("DROP TABLE instance_log")
	int removeInstanceLog();

	@Sql("DROP TABLE instance_log_bom_monitor_log_map")
	int removeInstanceLogBomMonitorLogMap();

	@Sql("DROP TABLE polling")
	int removePolling();

	@Sql("DROP TABLE role")
	int removeRole();

	@Sql("DROP TABLE setting")
	int removeSetting();

	@Sql("DROP TABLE user")
	int removeUser();

	@Sql("DROP TABLE system_log")
	int removeSystemLog();

	@Sql("DROP TABLE failed_login_log")
	int removeFailedLoginLog();

	@Sql("DROP TABLE mail_setting")
	int removeMailSetting();

	@Sql("DROP TABLE bom_recv_log")
	int removeBomRecvLog();

	/**
	 * Unlike the other removes, this one drops indicator_db_ver as a constant rather than as a
	 * table.
	 */
	@Sql("DROP CONSTANT indicator_db_ver")
	int removeIndicatorDbVer();

	/**
	 * The SQL file counts the tables and constants (such as indicator_db_ver) of the current schema
	 * whose name matches, ignoring case; 0 means neither is present.
	 */
	@SqlFile
	int exists(String tableName);
}
