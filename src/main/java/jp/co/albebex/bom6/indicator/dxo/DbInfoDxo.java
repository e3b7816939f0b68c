/*
 * Reads the indicator database version through one fixed SQL query.
 */
package jp.co.albebex.bom6.indicator.dxo;

import org.seasar.dao.annotation.tiger.Sql;

public interface DbInfoDxo {

	@Sql("SELECT indicator_db_ver")
	public int getIndicatorDbVer();
}
