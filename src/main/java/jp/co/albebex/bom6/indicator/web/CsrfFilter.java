/*
 * Rejects POST requests under the view path unless the submitted _csrf parameter equals the token
 * the session stores under csrf_token. Requests with any other method or path pass through
 * unchecked. On a mismatch it logs the URI, sends 403 and stops the chain.
 */
package jp.co.albebex.bom6.indicator.web;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * CSRF対策のためのFilter
 */
@WebFilter("/*")
public class CsrfFilter implements Filter {

	private static final Logger logger = LogManager.getLogger(CsrfFilter.class);

	public void init(FilterConfig filterConfig) throws ServletException {
	}

	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse,
			FilterChain filterChain) throws IOException, ServletException {

		HttpServletRequest httpServletRequest = (HttpServletRequest) servletRequest;
		HttpServletResponse httpServletResponse = (HttpServletResponse) servletResponse;

		String requestUri = httpServletRequest.getRequestURI();

		// The method match ignores case; GET and every other method skip the check.
		if ("POST".equalsIgnoreCase(httpServletRequest.getMethod())
				&& isCsrfCheckTarget(requestUri)) {
			if (!checkCsrfToken(httpServletRequest)) {
				logger.warn("次のURIに対してCSRF攻撃を検出!しました。:" + requestUri);

				httpServletResponse.sendError(HttpServletResponse.SC_FORBIDDEN,
						"CSRF Attack Detected!");
				// Returning here keeps later filters and the servlet from running after the error
				// is sent.
				return;
			}
		}

		filterChain.doFilter(servletRequest, servletResponse);
	}

	public void destroy() {
	}

	/**
	 * CSRFトークンをチェックする
	 *
	 * @param httpServletRequest リクエスト
	 * @return true: 適正 false:不正
	 */
	private boolean checkCsrfToken(HttpServletRequest httpServletRequest) {

		// A session is created when none exists; a new session holds no token, so the check then
		// fails.
		HttpSession session = httpServletRequest.getSession(true);

		String requestCsrfToken = httpServletRequest.getParameter("_csrf");

		String sessionCsrfToken = (String) session.getAttribute("csrf_token");

		logger.debug("Session CSRF Token present: {}", sessionCsrfToken != null);
		logger.debug("Request CSRF Token present: {}", requestCsrfToken != null);

		// Passes only on an exact, case-sensitive match. A missing session token fails, and so
		// does a missing request parameter, since equals(null) is false.
		if (sessionCsrfToken != null && sessionCsrfToken.equals(requestCsrfToken)) {
			return true;
		}

		return false;

	}

	/**
	 * CSRFトークンをチェックするリクエストか?
	 *
	 * @param requestUri リクエストURI
	 * @return true: CSRFトークンをチェックするリクエスト
	 */
	private boolean isCsrfCheckTarget(String requestUri) {
		// The URI includes the context path: "/Indicator/view/save" is checked, while
		// "/Indicator/generateCsrfToken" is not.
		return requestUri.startsWith("/Indicator/view/");
	}
}
