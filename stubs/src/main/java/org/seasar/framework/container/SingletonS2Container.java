/* Stand-in for Seasar2 (served by no registry reached here), written from this project's callers. */
package org.seasar.framework.container;

import org.seasar.framework.container.factory.SingletonS2ContainerFactory;

public final class SingletonS2Container {
	private SingletonS2Container() {
	}

	@SuppressWarnings("unchecked")
	public static <T> T getComponent(Class<T> componentClass) {
		return (T) SingletonS2ContainerFactory.getContainer().getComponent(componentClass);
	}
}
