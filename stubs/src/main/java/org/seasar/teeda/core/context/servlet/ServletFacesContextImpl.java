/* Stand-in for Teeda's faces context (served by no registry reached here), written from this
 * project's callers. It makes itself the current context of the thread when created, so that
 * messages resolve in requests and in worker threads alike. */
package org.seasar.teeda.core.context.servlet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.Application;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseStream;
import javax.faces.context.ResponseWriter;
import javax.faces.render.RenderKit;
import javax.servlet.http.HttpServletRequest;

public class ServletFacesContextImpl extends FacesContext {
	private final ServletExternalContextImpl externalContext;
	private final List<FacesMessage> messages = new ArrayList<FacesMessage>();
	private boolean responseComplete;

	/** A context with no request (null), for code that runs outside a page request. */
	public ServletFacesContextImpl(HttpServletRequest request) {
		this(request, null);
	}

	public ServletFacesContextImpl(HttpServletRequest request, String viewPath) {
		externalContext = new ServletExternalContextImpl(request, viewPath);
		setCurrentInstance(this);
	}

	public ExternalContext getExternalContext() {
		return externalContext;
	}

	/**
	 * The clientId is dropped, unlike JSF, which files each message under it; getMessages(String)
	 * and getClientIdsWithMessages throw here instead.
	 */
	public void addMessage(String clientId, FacesMessage message) {
		messages.add(message);
	}

	public Iterator getMessages() {
		return messages.iterator();
	}

	public Iterator getMessages(String clientId) {
		throw new UnsupportedOperationException();
	}

	public Iterator getClientIdsWithMessages() {
		throw new UnsupportedOperationException();
	}

	public FacesMessage.Severity getMaximumSeverity() {
		throw new UnsupportedOperationException();
	}

	public List<FacesMessage> getMessageList() {
		return messages;
	}

	public boolean getResponseComplete() {
		return responseComplete;
	}

	public void responseComplete() {
		responseComplete = true;
	}

	public boolean getRenderResponse() {
		throw new UnsupportedOperationException();
	}

	public void renderResponse() {
		throw new UnsupportedOperationException();
	}

	public void release() {
		setCurrentInstance(null);
	}

	public Application getApplication() {
		throw new UnsupportedOperationException();
	}

	public RenderKit getRenderKit() {
		throw new UnsupportedOperationException();
	}

	public ResponseStream getResponseStream() {
		throw new UnsupportedOperationException();
	}

	public void setResponseStream(ResponseStream responseStream) {
		throw new UnsupportedOperationException();
	}

	public ResponseWriter getResponseWriter() {
		throw new UnsupportedOperationException();
	}

	public void setResponseWriter(ResponseWriter responseWriter) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Throws here, whereas a JSF FacesContext returns its current view root.
	 */
	public UIViewRoot getViewRoot() {
		throw new UnsupportedOperationException();
	}

	public void setViewRoot(UIViewRoot root) {
		throw new UnsupportedOperationException();
	}
}
