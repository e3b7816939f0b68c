/* Stand-in for Teeda (served by no registry reached here), written from this project's callers. */
package org.seasar.teeda.extension.exception;

import javax.faces.application.FacesMessage;
import javax.faces.validator.ValidatorException;

/** A validation failure built from the given message ids. */
public class ExtendValidatorException extends ValidatorException {
	private static final long serialVersionUID = 1L;

	public ExtendValidatorException(FacesMessage message, String[] messageIds) {
		super(message);
	}
}
