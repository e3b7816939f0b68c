/* Stand-in for Teeda's servlet external context (served by no registry reached here), written
 * from this project's callers; members the project does not call are not supported. */
package org.seasar.teeda.core.context.servlet;

import java.io.InputStream;
import java.net.URL;
import java.security.Principal;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.faces.context.ExternalContext;
import javax.servlet.http.HttpServletRequest;

public class ServletExternalContextImpl extends ExternalContext {
	private final HttpServletRequest request;
	private final String viewPath;

	public ServletExternalContextImpl(HttpServletRequest request, String viewPath) {
		this.request = request;
		this.viewPath = viewPath;
	}

	/** The view path of the page, such as /view/user/userList.html. */
	public String getRequestServletPath() {
		// A non-null view path given to the constructor is returned in place of the request's
		// servlet path, which a JSF ExternalContext would report unchanged.
		return viewPath != null ? viewPath : request.getServletPath();
	}

	public Map getRequestCookieMap() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Throws in this stub, whereas a JSF ExternalContext returns the underlying servlet request;
	 * the request held here is reached only through getSession and getRequestServletPath.
	 */
	public Object getRequest() {
		throw new UnsupportedOperationException();
	}

	public Object getResponse() {
		throw new UnsupportedOperationException();
	}

	public Object getSession(boolean create) {
		return request.getSession(create);
	}

	public String getRequestContextPath() {
		throw new UnsupportedOperationException();
	}

	public Locale getRequestLocale() {
		throw new UnsupportedOperationException();
	}

	public void redirect(String url) {
		throw new UnsupportedOperationException();
	}

	public void dispatch(String path) {
		throw new UnsupportedOperationException();
	}

	public String encodeActionURL(String url) {
		throw new UnsupportedOperationException();
	}

	public String encodeNamespace(String name) {
		throw new UnsupportedOperationException();
	}

	public String encodeResourceURL(String url) {
		throw new UnsupportedOperationException();
	}

	public Map getApplicationMap() {
		throw new UnsupportedOperationException();
	}

	public String getAuthType() {
		throw new UnsupportedOperationException();
	}

	public Object getContext() {
		throw new UnsupportedOperationException();
	}

	public String getInitParameter(String name) {
		throw new UnsupportedOperationException();
	}

	public Map getInitParameterMap() {
		throw new UnsupportedOperationException();
	}

	public String getRemoteUser() {
		throw new UnsupportedOperationException();
	}

	public Map getRequestHeaderMap() {
		throw new UnsupportedOperationException();
	}

	public Map getRequestHeaderValuesMap() {
		throw new UnsupportedOperationException();
	}

	public Iterator getRequestLocales() {
		throw new UnsupportedOperationException();
	}

	public Map getRequestMap() {
		throw new UnsupportedOperationException();
	}

	public Map getRequestParameterMap() {
		throw new UnsupportedOperationException();
	}

	public Iterator getRequestParameterNames() {
		throw new UnsupportedOperationException();
	}

	public Map getRequestParameterValuesMap() {
		throw new UnsupportedOperationException();
	}

	public String getRequestPathInfo() {
		throw new UnsupportedOperationException();
	}

	public URL getResource(String path) {
		throw new UnsupportedOperationException();
	}

	public InputStream getResourceAsStream(String path) {
		throw new UnsupportedOperationException();
	}

	public Set getResourcePaths(String path) {
		throw new UnsupportedOperationException();
	}

	public Map getSessionMap() {
		throw new UnsupportedOperationException();
	}

	public Principal getUserPrincipal() {
		throw new UnsupportedOperationException();
	}

	public boolean isUserInRole(String role) {
		throw new UnsupportedOperationException();
	}

	public void log(String message) {
		throw new UnsupportedOperationException();
	}

	public void log(String message, Throwable exception) {
		throw new UnsupportedOperationException();
	}
}
