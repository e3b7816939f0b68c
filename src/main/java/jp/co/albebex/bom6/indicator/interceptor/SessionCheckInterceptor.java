/*
 * Lets an intercepted call proceed only when the container's LoginUserDto exists and reports
 * logged in; otherwise it logs a warning and throws a RuntimeException with the invalid-session
 * message.
 */
package jp.co.albebex.bom6.indicator.interceptor;

import javax.faces.context.FacesContext;

import jp.co.albebex.bom6.indicator.dto.LoginUserDto;
import jp.co.albebex.bom6.indicator.util.BomMessageUtil;

import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.Logger;
import org.seasar.framework.aop.interceptors.AbstractInterceptor;
import org.seasar.framework.container.SingletonS2Container;
import org.seasar.teeda.core.context.servlet.ServletFacesContextImpl;

/**
 * セッションチェックなど
 *
 *
 */
public class SessionCheckInterceptor extends AbstractInterceptor {

	private static final long serialVersionUID = 1L;

	@Override
	public Object invoke(MethodInvocation invocation) throws Throwable {

		LoginUserDto loginUser = SingletonS2Container.getComponent(LoginUserDto.class);
		if (null == loginUser || !loginUser.isLogined()) {

			// Builds a faces context before the message lookup when none is current; the object is
			// not kept, so whatever it provides comes from its constructor.
			if (null == FacesContext.getCurrentInstance()) {
				new ServletFacesContextImpl(null);
			}

			String msg = BomMessageUtil.getDetail("error.invalid_session");
			Logger.getLogger(getClass()).warn(msg);

			throw new RuntimeException(msg);
		}

		return invocation.proceed();
	}

}
