/* Stand-in for Seasar2 (served by no registry reached here), written from this project's callers. */
package org.seasar.framework.aop.interceptors;

import java.io.Serializable;

import org.aopalliance.intercept.MethodInterceptor;

/** Base of the project's interceptors; the container applies them around component methods. */
public abstract class AbstractInterceptor implements MethodInterceptor, Serializable {
	/**
	 * This stub offers no helper methods, unlike Seasar2's AbstractInterceptor, which has
	 * getTargetClass and createProxy.
	 */
	private static final long serialVersionUID = 1L;
}
