/* Stand-in for Seasar2's S2ContainerFilter (served by no registry reached here), written from
 * this project's callers: binds each HTTP request to the container for its request and session
 * components. */
package org.seasar.framework.container.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.seasar.framework.container.impl.S2ContainerImpl;

public class S2ContainerFilter implements Filter {
	public void init(FilterConfig filterConfig) {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest previous = S2ContainerImpl.getRequest();
		HttpServletResponse previousResponse = S2ContainerImpl.getResponse();
		S2ContainerImpl.setRequest((HttpServletRequest) request, (HttpServletResponse) response);
		try {
			chain.doFilter(request, response);
		} finally {
			S2ContainerImpl.setRequest(previous, previousResponse);
		}
	}

	public void destroy() {
	}
}
