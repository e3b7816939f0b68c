/* Stand-in for Seasar2 (served by no registry reached here), written from this project's callers. */
package org.seasar.framework.container.annotation.tiger;

public enum InstanceType {
	SINGLETON, PROTOTYPE, APPLICATION, REQUEST, SESSION
}
