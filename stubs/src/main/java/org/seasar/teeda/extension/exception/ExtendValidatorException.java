/* Stand-in for Teeda (served by no registry reached here), written from this project's callers. */
package org.seasar.teeda.extension.exception;

import javax.faces.application.FacesMessage;
import javax.faces.validator.ValidatorException;

/** A validation failure that also names the message ids it was built from. */
public class ExtendValidatorException extends ValidatorException {
	private static final long serialVersionUID = 1L;
	private final String[] messageIds;

	public ExtendValidatorException(FacesMessage message, String[] messageIds) {
		super(message);
		this.messageIds = messageIds;
	}

	public String[] getMessageIds() {
		return messageIds;
	}
}
