/* Stand-in for Teeda (served by no registry reached here), written from this project's callers.
 * Runs one request of a page the way the Actions expect: the Page and Action that the path
 * names, scoped values restored and saved, posted values converted and validated by the
 * annotations, phase listeners of faces-config.xml at their phases, initialize/prerender/doXxx,
 * navigation by the returned Page class (same-named properties handed on), and ajaxXxx calls.
 * Pages are rendered generically from their Page class by PageRenderer; no per-page HTML exists. */
package org.seasar.teeda.core.webapp;

import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.faces.internal.FacesMessageUtil;
import javax.faces.lifecycle.Lifecycle;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import net.arnx.jsonic.JSON;

import org.apache.log4j.Logger;
import org.seasar.framework.aop.annotation.RemoveSession;
import org.seasar.framework.container.ComponentNotFoundRuntimeException;
import org.seasar.framework.container.factory.SingletonS2ContainerFactory;
import org.seasar.framework.container.impl.S2ContainerImpl;
import org.seasar.framework.convention.impl.NamingConventionImpl;
import org.seasar.teeda.core.context.servlet.ServletFacesContextImpl;
import org.seasar.teeda.extension.annotation.scope.PageScope;
import org.seasar.teeda.extension.annotation.scope.RedirectScope;
import org.seasar.teeda.extension.annotation.scope.SubapplicationScope;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TeedaServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	public static final String INDEX = "/view/index.html";
	public static final String LOGIN = "/view/login.html";
	public static final String AJAX = "/teeda.ajax";

	private static final String SUBAPP_NAME = "teeda.subapplication.name";
	private static final String SUBAPP = "teeda.subapplication";
	private static final String PAGE_NAME = "teeda.page.name";
	private static final String PAGE = "teeda.page";
	private static final String REDIRECT = "teeda.redirect";

	private final List<PhaseListener> listeners = new ArrayList<PhaseListener>();
	/**
	 * Every method of this lifecycle throws UnsupportedOperationException, unlike a JSF Lifecycle,
	 * which registers phase listeners and runs and renders the request phases; it only fills the
	 * lifecycle slot of each PhaseEvent, while the listeners come from init and are driven by
	 * phase.
	 */
	private final Lifecycle lifecycle = new Lifecycle() {
		public void addPhaseListener(PhaseListener listener) {
			throw new UnsupportedOperationException();
		}

		public void removePhaseListener(PhaseListener listener) {
			throw new UnsupportedOperationException();
		}

		public PhaseListener[] getPhaseListeners() {
			throw new UnsupportedOperationException();
		}

		public void execute(javax.faces.context.FacesContext context) {
			throw new UnsupportedOperationException();
		}

		public void render(javax.faces.context.FacesContext context) {
			throw new UnsupportedOperationException();
		}
	};

	/** Reads the message bundle and the phase listeners from WEB-INF/faces-config.xml. */
	public void init() throws ServletException {
		try (InputStream in = getServletContext().getResourceAsStream("/WEB-INF/faces-config.xml")) {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			NodeList bundle = root.getElementsByTagName("message-bundle");
			if (bundle.getLength() > 0) {
				FacesMessageUtil.setBundleName(bundle.item(0).getTextContent().trim());
			}
			NodeList phaseListeners = root.getElementsByTagName("phase-listener");
			for (int i = 0; i < phaseListeners.getLength(); i++) {
				String className = phaseListeners.item(i).getTextContent().trim();
				listeners.add((PhaseListener) Class.forName(className).getDeclaredConstructor().newInstance());
			}
		} catch (Exception e) {
			throw new ServletException("cannot read faces-config.xml", e);
		}
	}

	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		request.setCharacterEncoding("UTF-8");
		String path = request.getServletPath();
		if (AJAX.equals(path)) {
			ajax(request, response);
			return;
		}
		if (path.isEmpty() || path.equals("/")) {
			path = INDEX;
		}
		S2ContainerImpl container = (S2ContainerImpl) SingletonS2ContainerFactory.getContainer();
		String pageName = new NamingConventionImpl().fromPathToPageName(path);
		Object page;
		try {
			page = path.startsWith(NamingConventionImpl.VIEW_ROOT) ? container.getComponent(pageName) : null;
		} catch (ComponentNotFoundRuntimeException e) {
			page = null;
		}
		if (page == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		Object action;
		try {
			action = container.getComponent(pageName.substring(0, pageName.length() - 4) + "Action");
		} catch (ComponentNotFoundRuntimeException e) {
			action = null;
		}
		ServletFacesContextImpl context = new ServletFacesContextImpl(request, path);
		Request r = new Request(container, request, response, context, path, pageName, page, action);
		try {
			if ("POST".equals(request.getMethod())) {
				r.postback();
			} else {
				r.get();
			}
		} catch (Throwable t) {
			Throwable cause = t instanceof InvocationTargetException ? t.getCause() : t;
			Logger.getLogger(getClass()).error(cause.getMessage(), cause);
			if (LOGIN.equals(path) || response.isCommitted()) {
				throw new ServletException(cause);
			}
			// As the login page expects: the exception reaches it through the redirect scope.
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("exception", cause);
			redirectScope(request.getSession(true)).put(new NamingConventionImpl().fromPathToPageName(LOGIN), values);
			response.sendRedirect(request.getContextPath() + LOGIN);
		} finally {
			context.release();
		}
	}

	/** One page request. */
	class Request {
		final S2ContainerImpl container;
		final HttpServletRequest request;
		final HttpServletResponse response;
		final ServletFacesContextImpl context;
		final String path;
		final String pageName;
		final String subapplication;
		final Object page;
		final Object action;

		Request(S2ContainerImpl container, HttpServletRequest request, HttpServletResponse response,
				ServletFacesContextImpl context, String path, String pageName, Object page, Object action) {
			this.container = container;
			this.request = request;
			this.response = response;
			this.context = context;
			this.path = path;
			this.pageName = pageName;
			this.page = page;
			this.action = action;
			int sep = pageName.lastIndexOf('_');
			this.subapplication = sep < 0 ? "" : pageName.substring(0, sep);
		}

		void get() throws Throwable {
			restoreScopes();
			Map<String, Object> redirected = redirectScope(request.getSession(true)).remove(pageName);
			if (redirected != null) {
				for (Map.Entry<String, Object> e : redirected.entrySet()) {
					Binder.set(page, e.getKey(), e.getValue());
				}
			}
			new Binder(container, page, request).bindQuery();
			phase(PhaseId.RESTORE_VIEW);
			// Both RENDER_RESPONSE events fire before initialize runs and before the page is
			// written, unlike JSF, where afterPhase for that phase comes only after the response
			// has been rendered.
			phase(PhaseId.RENDER_RESPONSE);
			if (!navigate(call("initialize"))) {
				render();
			}
		}

		void postback() throws Throwable {
			restoreScopes();
			phase(PhaseId.RESTORE_VIEW);
			phase(PhaseId.APPLY_REQUEST_VALUES);
			// Conversion and validation by the annotations run here, before the
			// PROCESS_VALIDATIONS events, unlike JSF, where validation happens inside that phase,
			// between its beforePhase and afterPhase calls.
			boolean valid = new Binder(container, page, request).bindPost();
			phase(PhaseId.PROCESS_VALIDATIONS);
			// These events fire whatever bindPost returned, whereas JSF goes straight to render
			// response once conversion or validation fails. In that case JSF skips update model
			// values and invoke application.
			phase(PhaseId.UPDATE_MODEL_VALUES);
			if (valid && action != null) {
				Method pressed = null;
				for (Method m : action.getClass().getMethods()) {
					if (m.getName().startsWith("do") && m.getParameterCount() == 0 && request.getParameter(m.getName()) != null) {
						pressed = m;
					}
				}
				phase(PhaseId.INVOKE_APPLICATION);
				if (pressed != null) {
					Object result = container.invoke(action, pressed);
					removeSession(pressed);
					if (context.getResponseComplete() || navigate(result)) {
						return;
					}
				}
			}
			phase(PhaseId.RENDER_RESPONSE);
			render();
		}

		private void render() throws Throwable {
			if (navigate(call("prerender")) || context.getResponseComplete()) {
				return;
			}
			saveScopes();
			response.setContentType("text/html; charset=UTF-8");
			new PageRenderer(container, request, path, page, action, context.getMessageList()).write(response.getWriter());
		}

		private Object call(String name) throws Throwable {
			if (action == null) {
				return null;
			}
			Method m;
			try {
				m = action.getClass().getMethod(name);
			} catch (NoSuchMethodException e) {
				return null;
			}
			Object result = container.invoke(action, m);
			removeSession(m);
			return result;
		}

		private void removeSession(Method m) {
			RemoveSession remove = m.getAnnotation(RemoveSession.class);
			HttpSession session = request.getSession(false);
			if (remove != null && session != null) {
				session.removeAttribute(remove.name());
			}
		}

		/** Redirects for a Page class or a relative view path; false for null. */
		private boolean navigate(Object result) throws Exception {
			if (result == null) {
				return false;
			}
			String target;
			// A Page class as the result: same-named properties of this page go on to that page.
			Map<String, Class<?>> next = new HashMap<String, Class<?>>();
			if (result instanceof Class) {
				target = viewPath((Class<?>) result);
				for (PropertyDescriptor p : Binder.properties((Class<?>) result)) {
					if (p.getWriteMethod() != null) {
						next.put(p.getName(), MethodType.methodType(p.getPropertyType()).wrap().returnType());
					}
				}
			} else {
				String base = path.substring(0, path.lastIndexOf('/') + 1);
				target = new java.net.URI(base + result + (result.toString().endsWith(".html") ? "" : ".html")).normalize().toString();
			}
			saveScopes();
			Map<String, Object> values = new HashMap<String, Object>();
			for (PropertyDescriptor p : Binder.properties(page)) {
				boolean redirect = Binder.hasAnnotation(page, p, RedirectScope.class);
				if (p.getReadMethod() == null || !redirect && !next.containsKey(p.getName())) {
					continue;
				}
				Object value = p.getReadMethod().invoke(page);
				if (redirect || next.get(p.getName()).isInstance(value)) {
					values.put(p.getName(), value);
				}
			}
			if (!values.isEmpty()) {
				redirectScope(request.getSession(true)).put(new NamingConventionImpl().fromPathToPageName(target), values);
			}
			response.sendRedirect(request.getContextPath() + target);
			return true;
		}

		/**
		 * Each matching listener gets beforePhase and then afterPhase with no phase processing
		 * between the two, unlike JSF, where the work of the phase runs between them. The callers
		 * do that work before or after calling this method instead.
		 */
		private void phase(PhaseId phaseId) {
			PhaseEvent event = new PhaseEvent(context, phaseId, lifecycle);
			for (PhaseListener listener : listeners) {
				if (listener.getPhaseId() == phaseId || listener.getPhaseId() == PhaseId.ANY_PHASE) {
					listener.beforePhase(event);
				}
			}
			for (PhaseListener listener : listeners) {
				if (listener.getPhaseId() == phaseId || listener.getPhaseId() == PhaseId.ANY_PHASE) {
					listener.afterPhase(event);
				}
			}
		}

		/** Page scope while the same page is shown again; subapplication scope inside one sub-package. */
		@SuppressWarnings("unchecked")
		private void restoreScopes() throws Exception {
			HttpSession session = request.getSession(true);
			if (subapplication.equals(session.getAttribute(SUBAPP_NAME)) && session.getAttribute(SUBAPP) != null) {
				restore((Map<String, Object>) session.getAttribute(SUBAPP), SubapplicationScope.class);
			} else {
				session.removeAttribute(SUBAPP);
			}
			if (pageName.equals(session.getAttribute(PAGE_NAME)) && session.getAttribute(PAGE) != null) {
				restore((Map<String, Object>) session.getAttribute(PAGE), PageScope.class);
			}
		}

		private void restore(Map<String, Object> values, Class<? extends Annotation> scope) throws Exception {
			for (PropertyDescriptor p : Binder.properties(page)) {
				if (values.containsKey(p.getName()) && Binder.hasAnnotation(page, p, scope) && p.getWriteMethod() != null) {
					p.getWriteMethod().invoke(page, values.get(p.getName()));
				}
			}
		}

		@SuppressWarnings("unchecked")
		private void saveScopes() throws Exception {
			HttpSession session = request.getSession(true);
			Map<String, Object> subapp = (Map<String, Object>) session.getAttribute(SUBAPP);
			if (subapp == null || !subapplication.equals(session.getAttribute(SUBAPP_NAME))) {
				subapp = new HashMap<String, Object>();
			}
			Map<String, Object> pageValues = new HashMap<String, Object>();
			for (PropertyDescriptor p : Binder.properties(page)) {
				if (p.getReadMethod() == null) {
					continue;
				}
				if (Binder.hasAnnotation(page, p, SubapplicationScope.class)) {
					subapp.put(p.getName(), p.getReadMethod().invoke(page));
				}
				if (Binder.hasAnnotation(page, p, PageScope.class)) {
					pageValues.put(p.getName(), p.getReadMethod().invoke(page));
				}
			}
			session.setAttribute(SUBAPP_NAME, subapplication);
			session.setAttribute(SUBAPP, subapp);
			session.setAttribute(PAGE_NAME, pageName);
			session.setAttribute(PAGE, pageValues);
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Map<String, Object>> redirectScope(HttpSession session) {
		Map<String, Map<String, Object>> map = (Map<String, Map<String, Object>>) session.getAttribute(REDIRECT);
		if (map == null) {
			map = new java.util.concurrent.ConcurrentHashMap<String, Map<String, Object>>();
			session.setAttribute(REDIRECT, map);
		}
		return map;
	}

	/** The view path of a Page class: web.user.UserListPage gives /view/user/userList.html. */
	public static String viewPath(Class<?> pageClass) {
		String name = S2ContainerImpl.toComponentName(pageClass).replace('_', '/');
		return NamingConventionImpl.VIEW_ROOT + name.substring(0, name.length() - 4) + ".html";
	}

	/** An ajaxXxx call: component and action name, positional String arguments AjaxParam0..n. */
	private void ajax(HttpServletRequest request, HttpServletResponse response) throws IOException {
		S2ContainerImpl container = (S2ContainerImpl) SingletonS2ContainerFactory.getContainer();
		ServletFacesContextImpl context = new ServletFacesContextImpl(request, null);
		try {
			Object component;
			try {
				component = container.getComponent(String.valueOf(request.getParameter("component")));
			} catch (ComponentNotFoundRuntimeException e) {
				component = null;
			}
			Method method = null;
			String name = request.getParameter("action");
			if (component != null && name != null && name.startsWith("ajax")) {
				for (Method m : component.getClass().getMethods()) {
					if (m.getName().equals(name)) {
						method = m;
					}
				}
			}
			if (method == null) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			Object[] args = new Object[method.getParameterCount()];
			for (int i = 0; i < args.length; i++) {
				args[i] = request.getParameter("AjaxParam" + i);
			}
			Object result = container.invoke(component, method, args);
			response.setContentType("application/json; charset=UTF-8");
			response.getWriter().write(result instanceof String ? (String) result : JSON.encode(result));
		} catch (Throwable t) {
			Logger.getLogger(getClass()).warn(t.getMessage(), t);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			response.setContentType("text/plain; charset=UTF-8");
			response.getWriter().write(String.valueOf(t.getMessage()));
		} finally {
			context.release();
		}
	}

	static String messageText(FacesMessage m) {
		return m.getDetail() != null && !m.getDetail().equals(m.getSummary()) ? m.getSummary() + " " + m.getDetail() : m.getSummary();
	}
}
