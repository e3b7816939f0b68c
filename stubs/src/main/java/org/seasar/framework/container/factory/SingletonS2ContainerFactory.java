/* Stand-in for Seasar2 (served by no registry reached here), written from this project's callers. */
package org.seasar.framework.container.factory;

import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.impl.S2ContainerImpl;

/** Holds the one container of the application, started on first use. */
public final class SingletonS2ContainerFactory {
	private static S2Container container;

	private SingletonS2ContainerFactory() {
	}

	public static synchronized S2Container getContainer() {
		if (container == null) {
			container = new S2ContainerImpl();
		}
		return container;
	}
}
