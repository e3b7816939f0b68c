/* Stand-in for Seasar2 (served by no registry reached here), written from this project's callers. */
package org.seasar.framework.container;

public interface S2Container {
	Object getComponent(Object componentKey);
}
