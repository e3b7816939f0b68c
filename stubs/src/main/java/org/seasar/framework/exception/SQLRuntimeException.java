/* Stand-in for Seasar2 (served by no registry reached here), written from this project's callers. */
package org.seasar.framework.exception;

import java.sql.SQLException;

/** An unchecked SQLException with a message code; ESSR0072 means the connection was closed. */
public class SQLRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	public static final String CONNECTION_CLOSED = "ESSR0072";
	public static final String SQL_FAILED = "ESSR0071";

	private final String messageCode;

	public SQLRuntimeException(SQLException cause, String messageCode) {
		super(messageCode + " " + cause.getMessage(), cause);
		this.messageCode = messageCode;
	}

	public String getMessageCode() {
		return messageCode;
	}
}
