/* Stand-in for Seasar2 (served by no registry reached here), written from this project's callers. */
package org.seasar.framework.container;

public class ComponentNotFoundRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ComponentNotFoundRuntimeException(Object componentKey) {
		super("component not found: " + componentKey);
	}
}
