/*
 * Times each intercepted call by reading the clock before and after proceeding, then logs the
 * method name and elapsed seconds at debug level; a call that throws is not logged.
 */
package jp.co.albebex.bom6.indicator.interceptor;

import java.util.Date;

import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.Logger;
import org.seasar.framework.aop.interceptors.AbstractInterceptor;

public class ExecutionTimeInterceptor extends AbstractInterceptor {

	private static final long serialVersionUID = 1L;

	@Override
	public Object invoke(MethodInvocation invocation) throws Throwable {

		Date start = new Date();
		Object result = invocation.proceed();
		Date end = new Date();
		// Milliseconds are divided by 1000 as a double, so 1234 ms prints as "name [1.234 sec]".
		Logger.getLogger(invocation.getClass()).debug(
				String.format("%s [%.3f sec]", invocation.getMethod()
						.getName(),
						(end.getTime() - start.getTime()) / (double) 1000));

		return result;
	}
}
