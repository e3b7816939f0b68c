/* Stand-in for Seasar2's S2Container (served by no registry reached here), written from this
 * project's callers: components found by naming convention under the root package plus the
 * named components and aspects of the settings file (app.dicon), field injection of @Binding,
 * request/session/application scopes and method interceptors. */
package org.seasar.framework.container.impl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import org.aopalliance.intercept.MethodInterceptor;
import org.seasar.dao.impl.DaoFactory;
import org.seasar.extension.tx.ThreadConnection;
import org.seasar.framework.aop.impl.MethodInvocationImpl;
import org.seasar.framework.container.ComponentNotFoundRuntimeException;
import org.seasar.framework.container.S2Container;
import org.seasar.framework.container.annotation.tiger.Aspect;
import org.seasar.framework.container.annotation.tiger.Binding;
import org.seasar.framework.container.annotation.tiger.Component;
import org.seasar.framework.container.annotation.tiger.InstanceType;
import org.seasar.framework.convention.impl.NamingConventionImpl;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class S2ContainerImpl implements S2Container {
	/**
	 * The root package is fixed here, whereas Seasar2 takes its root packages from the naming
	 * convention set up in convention.dicon.
	 */
	public static final String ROOT_PACKAGE = "jp.co.albebex.bom6.indicator";
	public static final String SETTINGS = "app.dicon";
	public static final String REQUIRED_TX = "j2ee.requiredTx";

	private static final String[][] CONVENTIONS = {
			{ "web", "Page", "REQUEST" }, { "web", "Action", "REQUEST" }, { "dto", "Dto", "REQUEST" },
			{ "logic", "Logic", "PROTOTYPE" }, { "validator", "Validator", "PROTOTYPE" },
			{ "dao", "Dao", "SINGLETON" }, { "dxo", "Dxo", "SINGLETON" }, { "interceptor", "Interceptor", "SINGLETON" } };

	private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<HttpServletRequest>();
	private static final ThreadLocal<HttpServletResponse> RESPONSE = new ThreadLocal<HttpServletResponse>();

	/** One component: its class, scope, settings value and the aspects of the settings file. */
	static class ComponentDef {
		final String name;
		final Class<?> componentClass;
		final InstanceType instanceType;
		final String value;

		ComponentDef(String name, Class<?> componentClass, InstanceType instanceType, String value) {
			this.name = name;
			this.componentClass = componentClass;
			this.instanceType = instanceType;
			this.value = value;
		}
	}

	/** An aspect of the settings file: interceptor for matching component and method names. */
	static class AspectDef {
		final Pattern target;
		final Pattern pointcut;
		final String interceptor;

		AspectDef(String target, String pointcut, String interceptor) {
			this.target = Pattern.compile(target);
			this.pointcut = Pattern.compile(pointcut);
			this.interceptor = interceptor;
		}
	}

	private final Map<String, ComponentDef> defs = new LinkedHashMap<String, ComponentDef>();
	private final List<AspectDef> aspects = new ArrayList<AspectDef>();
	private final Map<String, Object> singletons = new HashMap<String, Object>();

	public S2ContainerImpl() {
		ClassLoader loader = S2ContainerImpl.class.getClassLoader();
		register(new ComponentDef("namingConvention", NamingConventionImpl.class, InstanceType.SINGLETON, null));
		try {
			for (String className : scan(loader, ROOT_PACKAGE)) {
				registerByConvention(loader.loadClass(className));
			}
			readSettings(loader);
		} catch (Exception e) {
			throw new IllegalStateException("cannot start the container", e);
		}
	}

	/** Binds the current HTTP request and response to this thread (null to unbind). */
	public static void setRequest(HttpServletRequest request, HttpServletResponse response) {
		if (request == null) {
			REQUEST.remove();
			RESPONSE.remove();
		} else {
			REQUEST.set(request);
			RESPONSE.set(response);
		}
	}

	public static HttpServletRequest getRequest() {
		return REQUEST.get();
	}

	public static HttpServletResponse getResponse() {
		return RESPONSE.get();
	}

	/** The component name for a class by convention: user_userListPage, loginPage, userDao. */
	public static String toComponentName(Class<?> clazz) {
		String name = Character.toLowerCase(clazz.getSimpleName().charAt(0)) + clazz.getSimpleName().substring(1);
		String pkg = clazz.getPackage().getName();
		String web = ROOT_PACKAGE + ".web.";
		if (pkg.startsWith(web)) {
			return pkg.substring(web.length()).replace('.', '_') + "_" + name;
		}
		return name;
	}

	private void registerByConvention(Class<?> clazz) {
		if (clazz.isAnnotation() || clazz.isEnum() || clazz.isMemberClass() || clazz.isAnonymousClass()) {
			return;
		}
		String pkg = clazz.getPackage().getName().substring(ROOT_PACKAGE.length());
		for (String[] convention : CONVENTIONS) {
			boolean inPackage = pkg.equals("." + convention[0]) || pkg.startsWith("." + convention[0] + ".");
			if (inPackage && clazz.getSimpleName().endsWith(convention[1])) {
				if (clazz.isInterface() != (convention[1].equals("Dao") || convention[1].equals("Dxo"))
						|| Modifier.isAbstract(clazz.getModifiers()) && !clazz.isInterface()) {
					return;
				}
				Component component = clazz.getAnnotation(Component.class);
				InstanceType type = component != null ? component.instance() : InstanceType.valueOf(convention[2]);
				register(new ComponentDef(toComponentName(clazz), clazz, type, null));
				return;
			}
		}
	}

	private void register(ComponentDef def) {
		defs.put(def.name, def);
	}

	// ------------------------------------------------------------------ settings

	private void readSettings(ClassLoader loader) throws Exception {
		try (InputStream in = loader.getResourceAsStream(SETTINGS)) {
			if (in == null) {
				return;
			}
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			NodeList components = root.getElementsByTagName("component");
			for (int i = 0; i < components.getLength(); i++) {
				Element e = (Element) components.item(i);
				Class<?> clazz = loader.loadClass(e.getAttribute("class"));
				String text = e.getTextContent().trim();
				register(new ComponentDef(e.getAttribute("name"), clazz, InstanceType.SINGLETON, text.length() > 0 ? resolve(text) : null));
			}
			NodeList aspectList = root.getElementsByTagName("aspect");
			for (int i = 0; i < aspectList.getLength(); i++) {
				Element e = (Element) aspectList.item(i);
				aspects.add(new AspectDef(e.getAttribute("target"), e.getAttribute("pointcut"), e.getTextContent().trim()));
			}
		}
	}

	/** Replaces ${name:default} by the system property name, else the environment variable NAME (dots as _), else default. */
	static String resolve(String text) {
		Matcher m = Pattern.compile("\\$\\{([^}:]+)(?::([^}]*))?\\}").matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String value = System.getProperty(m.group(1));
			if (value == null) {
				value = System.getenv(m.group(1).toUpperCase().replace('.', '_'));
			}
			if (value == null) {
				value = m.group(2) != null ? m.group(2) : "";
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(value));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static Object convert(String text, Class<?> type) throws Exception {
		if (type == String.class) {
			return text;
		}
		return type.getMethod("valueOf", String.class).invoke(null, text);
	}

	// ------------------------------------------------------------------ lookup

	public Object getComponent(Object componentKey) {
		ComponentDef def = componentKey instanceof Class ? findDef((Class<?>) componentKey) : defs.get(componentKey);
		if (def == null) {
			throw new ComponentNotFoundRuntimeException(componentKey);
		}
		return getInstance(def);
	}

	/** The classes of all components, for the screens' links. */
	public List<Class<?>> getComponentClasses() {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (ComponentDef def : defs.values()) {
			classes.add(def.componentClass);
		}
		return classes;
	}

	private ComponentDef findDef(Class<?> key) {
		ComponentDef found = null;
		for (ComponentDef def : defs.values()) {
			if (def.componentClass == key) {
				return def;
			}
			if (found == null && key.isAssignableFrom(def.componentClass)) {
				found = def;
			}
		}
		return found;
	}

	private Object getInstance(ComponentDef def) {
		switch (def.instanceType) {
		case PROTOTYPE:
			return create(def, null);
		case REQUEST: {
			HttpServletRequest request = REQUEST.get();
			if (request == null) {
				return null;
			}
			Object o = request.getAttribute(def.name);
			if (o == null || !def.componentClass.isInstance(o)) {
				o = create(def, holder -> request.setAttribute(def.name, holder));
			}
			return o;
		}
		case SESSION: {
			HttpServletRequest request = REQUEST.get();
			if (request == null) {
				return null;
			}
			HttpSession session = request.getSession(true);
			Object o = session.getAttribute(def.name);
			if (o == null || !def.componentClass.isInstance(o)) {
				o = create(def, holder -> session.setAttribute(def.name, holder));
			}
			return o;
		}
		default:
			synchronized (singletons) {
				Object o = singletons.get(def.name);
				if (o == null) {
					o = create(def, holder -> singletons.put(def.name, holder));
				}
				return o;
			}
		}
	}

	/** Creates and injects a component; store keeps it before injection so that cycles resolve. */
	private Object create(ComponentDef def, java.util.function.Consumer<Object> store) {
		try {
			Object o;
			if (def.value != null) {
				o = convert(def.value, def.componentClass);
			} else if (def.componentClass.isInterface()) {
				o = DaoFactory.create(def.componentClass);
			} else {
				o = def.componentClass.getDeclaredConstructor().newInstance();
			}
			Object exposed = withMethodAspects(o);
			if (store != null) {
				store.accept(exposed);
			}
			if (def.value == null && !def.componentClass.isInterface()) {
				inject(o, def);
			}
			return exposed;
		} catch (InvocationTargetException e) {
			throw new IllegalStateException("cannot create " + def.name, e.getCause());
		} catch (Exception e) {
			throw new IllegalStateException("cannot create " + def.name, e);
		}
	}

	private void inject(Object o, ComponentDef def) throws IllegalAccessException, InvocationTargetException {
		for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Binding binding = field.getAnnotation(Binding.class);
				if (binding != null) {
					field.setAccessible(true);
					field.set(o, resolveBinding(binding.value().length() > 0 ? binding.value() : field.getName(),
							field.getType(), binding.value().length() > 0));
				}
			}
		}
		if (def.name.endsWith("Page")) {
			for (Method m : o.getClass().getMethods()) {
				if (m.getName().startsWith("set") && m.getParameterCount() == 1 && m.getName().endsWith("Dto")) {
					String name = Character.toLowerCase(m.getName().charAt(3)) + m.getName().substring(4);
					ComponentDef dto = defs.get(name);
					if (dto != null && m.getParameterTypes()[0].isAssignableFrom(dto.componentClass)) {
						m.invoke(o, getInstance(dto));
					}
				}
			}
		}
	}

	private Object resolveBinding(String name, Class<?> type, boolean byNameOnly) {
		if (type == HttpServletRequest.class) {
			return REQUEST.get();
		}
		if (type == HttpServletResponse.class) {
			return RESPONSE.get();
		}
		ComponentDef def = defs.get(name);
		if (def == null || !type.isAssignableFrom(def.componentClass)) {
			def = byNameOnly ? null : findDef(type);
		}
		return def == null ? null : getInstance(def);
	}

	// ------------------------------------------------------------------ aspects

	/** Wraps a component whose methods carry @Aspect(j2ee.requiredTx) in a proxy of its interfaces. */
	private Object withMethodAspects(Object o) {
		boolean tx = false;
		for (Method m : o.getClass().getDeclaredMethods()) {
			Aspect aspect = m.getAnnotation(Aspect.class);
			tx |= aspect != null && REQUIRED_TX.equals(aspect.value());
		}
		Class<?>[] interfaces = o.getClass().getInterfaces();
		if (!tx || interfaces.length == 0) {
			return o;
		}
		InvocationHandler handler = (proxy, method, args) -> {
			Method impl = o.getClass().getMethod(method.getName(), method.getParameterTypes());
			Aspect aspect = impl.getAnnotation(Aspect.class);
			if (aspect == null || !REQUIRED_TX.equals(aspect.value())) {
				return invokeTarget(o, impl, args);
			}
			return ThreadConnection.required(() -> {
				try {
					return invokeTarget(o, impl, args);
				} catch (Exception | Error e) {
					throw e;
				} catch (Throwable t) {
					throw new IllegalStateException(t);
				}
			});
		};
		return Proxy.newProxyInstance(o.getClass().getClassLoader(), interfaces, handler);
	}

	private static Object invokeTarget(Object target, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/** Calls a method of a component through the interceptors that the settings file applies to it. */
	public Object invoke(Object component, Method method, Object... args) throws Throwable {
		String name = toComponentName(component.getClass());
		List<MethodInterceptor> chain = new ArrayList<MethodInterceptor>();
		for (AspectDef aspect : aspects) {
			if (aspect.target.matcher(name).matches() && aspect.pointcut.matcher(method.getName()).matches()) {
				chain.add((MethodInterceptor) getComponent(aspect.interceptor));
			}
		}
		return new MethodInvocationImpl(component, method, args, chain).proceed();
	}

	// ------------------------------------------------------------------ scanning

	/** The project's classes are always in a class folder (target/classes, WEB-INF/classes). */
	private static List<String> scan(ClassLoader loader, String pkg) throws IOException {
		List<String> names = new ArrayList<String>();
		Enumeration<URL> urls = loader.getResources(pkg.replace('.', '/'));
		while (urls.hasMoreElements()) {
			URL url = urls.nextElement();
			// Only file: URLs are walked here, so classes packed in a jar are never registered;
			// Seasar2's resource traversal also reads jar and zip files.
			if ("file".equals(url.getProtocol())) {
				scanDirectory(new File(url.getPath().replace("%20", " ")), pkg, names);
			}
		}
		return names;
	}

	private static void scanDirectory(File dir, String pkg, List<String> names) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				scanDirectory(f, pkg + "." + f.getName(), names);
			} else if (f.getName().endsWith(".class")) {
				names.add(pkg + "." + f.getName().substring(0, f.getName().length() - 6));
			}
		}
	}
}
