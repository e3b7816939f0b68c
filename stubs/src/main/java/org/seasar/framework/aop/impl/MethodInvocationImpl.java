/* Stand-in for Seasar2's AOP method invocation (served by no registry reached here), written
 * from this project's callers: runs a chain of interceptors, then the method itself. */
package org.seasar.framework.aop.impl;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class MethodInvocationImpl implements MethodInvocation {
	private final Object target;
	private final Method method;
	private final Object[] arguments;
	private final List<MethodInterceptor> interceptors;
	private int index;

	public MethodInvocationImpl(Object target, Method method, Object[] arguments, List<MethodInterceptor> interceptors) {
		this.target = target;
		this.method = method;
		this.arguments = arguments;
		this.interceptors = interceptors;
	}

	public Method getMethod() {
		return method;
	}

	public Object[] getArguments() {
		return arguments;
	}

	public Object getThis() {
		return target;
	}

	public AccessibleObject getStaticPart() {
		return method;
	}

	public Object proceed() throws Throwable {
		if (index < interceptors.size()) {
			return interceptors.get(index++).invoke(this);
		}
		try {
			return method.invoke(target, arguments);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
