/* Stand-in for Seasar2's data source and transaction support (served by no registry reached
 * here), written from this project's callers: one JDBC connection per thread, and the
 * j2ee.requiredTx transaction on it. */
package org.seasar.extension.tx;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.concurrent.Callable;

import org.seasar.framework.container.factory.SingletonS2ContainerFactory;
import org.seasar.framework.exception.SQLRuntimeException;

public final class ThreadConnection {
	/** The settings component that holds the JDBC URL. */
	public static final String URL_COMPONENT = "JDBC_URL";

	private static final ThreadLocal<Connection> CONNECTION = new ThreadLocal<Connection>();
	private static final ThreadLocal<Integer> TX_DEPTH = new ThreadLocal<Integer>();

	private ThreadConnection() {
	}

	/** The connection of this thread, opened on first use or after it was closed. */
	public static Connection get() {
		Connection con = CONNECTION.get();
		try {
			if (con == null || con.isClosed()) {
				String url = SingletonS2ContainerFactory.getContainer().getComponent(URL_COMPONENT).toString();
				con = DriverManager.getConnection(url, "sa", "");
				CONNECTION.set(con);
			}
			return con;
		} catch (SQLException e) {
			throw wrap(e);
		}
	}

	/** Closes this thread's connection; the next use opens a new one. */
	public static void close() {
		Connection con = CONNECTION.get();
		CONNECTION.remove();
		if (con != null) {
			try {
				con.close();
			} catch (SQLException e) {
				// already unusable
			}
		}
	}

	/** Runs work in a transaction, joining one already open on this thread; any exception rolls it back. */
	public static <T> T required(Callable<T> work) throws Exception {
		Integer depth = TX_DEPTH.get();
		if (depth != null) {
			TX_DEPTH.set(depth + 1);
			try {
				return work.call();
			} finally {
				TX_DEPTH.set(depth);
			}
		}
		Connection con = get();
		con.setAutoCommit(false);
		TX_DEPTH.set(1);
		boolean done = false;
		try {
			T result = work.call();
			con.commit();
			done = true;
			return result;
		} finally {
			TX_DEPTH.remove();
			try {
				if (!done) {
					con.rollback();
				}
				con.setAutoCommit(true);
			} catch (SQLException e) {
				close();
			}
		}
	}

	/** An SQLException as Seasar2 reports it: ESSR0072 when the connection is closed, else ESSR0071. */
	public static SQLRuntimeException wrap(SQLException e) {
		boolean closed = "08003".equals(e.getSQLState()) || e.getErrorCode() == 90007 || e.getErrorCode() == 90121;
		return new SQLRuntimeException(e, closed ? SQLRuntimeException.CONNECTION_CLOSED : SQLRuntimeException.SQL_FAILED);
	}
}
