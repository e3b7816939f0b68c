/* Stand-in for Teeda (served by no registry reached here), written from this project's callers. */
package org.seasar.teeda.extension.validator;

import java.util.regex.Pattern;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

/** Accepts a value when it matches the whole pattern; an empty value is left to Required. */
public class TRegularExpressionValidator implements Validator {
	public static final String MESSAGE_ID = "org.seasar.teeda.extension.validator.TRegularExpressionValidator.INVALID";

	private String pattern;

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public void validate(FacesContext context, UIComponent component, Object value) throws ValidatorException {
		if (value == null || value.toString().length() == 0 || Pattern.matches(pattern, value.toString())) {
			return;
		}
		throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, MESSAGE_ID, pattern));
	}
}
