/* Stand-in for Teeda (served by no registry reached here), written from this project's callers:
 * renders any page generically from its Page class, since the page templates do not exist:
 * messages, each property as a field (a list of label/value maps xxxItems as the select of xxx,
 * another list as a table), a button per doXxx of the Action, a small form per ajaxXxx, and
 * links to every screen. Script and style are static files, as the CSP allows. */
package org.seasar.teeda.core.webapp;

import java.beans.PropertyDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.faces.application.FacesMessage;
import javax.servlet.http.HttpServletRequest;

import org.seasar.framework.container.impl.S2ContainerImpl;
import org.seasar.teeda.extension.util.UploadedFile;

class PageRenderer {
	private final S2ContainerImpl container;
	private final HttpServletRequest request;
	private final String path;
	private final Object page;
	private final Object action;
	private final List<FacesMessage> messages;

	PageRenderer(S2ContainerImpl container, HttpServletRequest request, String path, Object page, Object action,
			List<FacesMessage> messages) {
		this.container = container;
		this.request = request;
		this.path = path;
		this.page = page;
		this.action = action;
		this.messages = messages;
	}

	void write(PrintWriter out) throws Exception {
		String ctx = request.getContextPath();
		PropertyDescriptor[] properties = Binder.properties(page);
		out.println("<!DOCTYPE html><html lang=\"ja\"><head><meta charset=\"UTF-8\"><title>" + esc(path) + "</title>");
		out.println("<link rel=\"stylesheet\" href=\"" + ctx + "/teeda/indicator.css\"><script src=\"" + ctx
				+ "/teeda/indicator.js\"></script></head><body>");
		out.println("<nav>");
		for (String view : views()) {
			out.println("<a href=\"" + ctx + view + "\">" + esc(view.substring(6, view.length() - 5)) + "</a>");
		}
		out.println("</nav><h1>" + esc(path) + "</h1><ul id=\"messages\">");
		for (FacesMessage m : messages) {
			out.println("<li class=\"" + (m.getSeverity() == FacesMessage.SEVERITY_INFO ? "info" : "error") + "\">"
					+ esc(TeedaServlet.messageText(m)) + "</li>");
		}
		out.println("</ul>");
		boolean multipart = false;
		for (PropertyDescriptor p : properties) {
			multipart |= p.getPropertyType() == UploadedFile.class;
		}
		out.println("<form method=\"post\" action=\"" + ctx + path + "\"" + (multipart ? " enctype=\"multipart/form-data\"" : "")
				+ "><input type=\"hidden\" name=\"_csrf\" value=\"\"><table class=\"fields\">");
		Map<PropertyDescriptor, Object> values = new LinkedHashMap<PropertyDescriptor, Object>();
		Map<PropertyDescriptor, List<?>> tables = new LinkedHashMap<PropertyDescriptor, List<?>>();
		Collection<String> choosers = new TreeSet<String>();
		for (PropertyDescriptor p : properties) {
			if (p.getReadMethod() == null) {
				continue;
			}
			Object value = p.getReadMethod().invoke(page);
			values.put(p, value);
			if (value instanceof List && !isOptions((List<?>) value)) {
				tables.put(p, (List<?>) value);
				choosers.addAll(columns((List<?>) value));
			}
		}
		for (Map.Entry<PropertyDescriptor, Object> e : values.entrySet()) {
			PropertyDescriptor p = e.getKey();
			Object value = e.getValue();
			if (tables.containsKey(p) || choosers.contains(p.getName()) && p.getName().endsWith("Id")) {
				continue;
			} else if (Binder.isInput(p)) {
				out.println("<tr><th><label for=\"" + p.getName() + "\">" + p.getName() + "</label></th><td>" + input(p, value) + "</td></tr>");
			} else if (value == null || isSimple(value)) {
				out.println("<tr><th>" + p.getName() + "</th><td class=\"value\" id=\"" + p.getName() + "\">" + esc(text(value)) + "</td></tr>");
			}
		}
		out.println("</table>");
		for (Map.Entry<PropertyDescriptor, List<?>> e : tables.entrySet()) {
			table(out, e.getKey().getName(), e.getValue());
		}
		if (action != null) {
			for (Method m : sorted(action.getClass().getMethods())) {
				if (m.getName().startsWith("do") && m.getParameterCount() == 0) {
					out.println("<button type=\"submit\" name=\"" + m.getName() + "\" value=\"" + m.getName() + "\">" + m.getName() + "</button>");
				}
			}
		}
		out.println("</form>");
		if (action != null) {
			String component = S2ContainerImpl.toComponentName(action.getClass());
			for (Method m : sorted(action.getClass().getMethods())) {
				if (m.getName().startsWith("ajax")) {
					out.println("<form class=\"ajax\" method=\"post\" action=\"" + ctx + TeedaServlet.AJAX + "\">"
							+ "<input type=\"hidden\" name=\"component\" value=\"" + component + "\">"
							+ "<input type=\"hidden\" name=\"action\" value=\"" + m.getName() + "\">");
					for (int i = 0; i < m.getParameterCount(); i++) {
						out.println("<input name=\"AjaxParam" + i + "\" placeholder=\"" + m.getParameters()[i].getName() + "\">");
					}
					out.println("<button type=\"submit\">" + m.getName() + "</button><pre class=\"result\"></pre></form>");
				}
			}
		}
		out.println("</body></html>");
	}

	private String input(PropertyDescriptor p, Object value) throws Exception {
		String name = p.getName();
		Class<?> type = p.getPropertyType();
		if (type == UploadedFile.class) {
			return "<input type=\"file\" id=\"" + name + "\" name=\"" + name + "\">";
		}
		if (type == boolean.class || type == Boolean.class) {
			// A hidden false precedes each checkbox, which JSF's checkbox renderer does not emit;
			// since Binder takes the last posted value, an unchecked box posts false and a checked
			// one true.
			return "<input type=\"hidden\" name=\"" + name + "\" value=\"false\"><input type=\"checkbox\" id=\"" + name + "\" name=\""
					+ name + "\" value=\"true\"" + (Boolean.TRUE.equals(value) ? " checked" : "") + ">";
		}
		List<?> options = null;
		for (PropertyDescriptor items : Binder.properties(page)) {
			Object list = items.getName().equals(name + "Items") && items.getReadMethod() != null ? items.getReadMethod().invoke(page) : null;
			if (list instanceof List) {
				options = (List<?>) list;
			}
		}
		if (options != null && isOptions(options)) {
			// An empty option always comes first, which JSF's selectOneMenu renders only when an
			// item for it is supplied; choosing it posts an empty value, which Binder treats as no
			// value.
			StringBuilder sb = new StringBuilder("<select id=\"" + name + "\" name=\"" + name + "\"><option value=\"\"></option>");
			for (Object o : options) {
				Map<?, ?> option = (Map<?, ?>) o;
				String v = String.valueOf(option.get("value"));
				sb.append("<option value=\"" + esc(v) + "\"" + (v.equals(text(value)) ? " selected" : "") + ">"
						+ esc(String.valueOf(option.get("label"))) + "</option>");
			}
			return sb.append("</select>").toString();
		}
		String kind = name.toLowerCase().contains("password") ? "password" : "text";
		return "<input type=\"" + kind + "\" id=\"" + name + "\" name=\"" + name + "\" value=\"" + esc(kind.equals("password") ? "" : text(value)) + "\">";
	}

	/** A list of rows; an id column named like a writable page property becomes the radio that chooses the row. */
	private void table(PrintWriter out, String name, List<?> rows) throws Exception {
		out.println("<table class=\"rows\" id=\"" + name + "\">");
		Collection<String> columns = columns(rows);
		out.print("<tr>");
		for (String c : columns) {
			out.print("<th>" + esc(c) + "</th>");
		}
		out.println("</tr>");
		for (Object row : rows) {
			out.print("<tr>");
			if (columns.isEmpty()) {
				out.print("<td>" + esc(text(row)) + "</td>");
			}
			for (String c : columns) {
				Object v = cell(row, c);
				PropertyDescriptor chooser = property(c);
				if (chooser != null && Binder.isInput(chooser) && c.endsWith("Id")) {
					Object current = chooser.getReadMethod().invoke(page);
					out.print("<td><input type=\"radio\" name=\"" + c + "\" value=\"" + esc(text(v)) + "\""
							+ (text(v).equals(text(current)) ? " checked" : "") + ">" + esc(text(v)) + "</td>");
				} else {
					out.print("<td>" + esc(text(v)) + "</td>");
				}
			}
			out.println("</tr>");
		}
		out.println("</table>");
	}

	/** The columns of a list of rows: map keys or bean properties, passwords left out. */
	private static Collection<String> columns(List<?> rows) {
		Collection<String> columns = new TreeSet<String>();
		for (Object row : rows) {
			if (row instanceof Map) {
				for (Object key : ((Map<?, ?>) row).keySet()) {
					columns.add(String.valueOf(key));
				}
			} else if (row != null && !isSimple(row)) {
				for (PropertyDescriptor p : Binder.properties(row)) {
					if (p.getReadMethod() != null && !List.class.isAssignableFrom(p.getPropertyType())
							&& !p.getName().toLowerCase().contains("password")) {
						columns.add(p.getName());
					}
				}
			}
		}
		return columns;
	}

	private Object cell(Object row, String column) throws Exception {
		if (row instanceof Map) {
			return ((Map<?, ?>) row).get(column);
		}
		for (PropertyDescriptor p : Binder.properties(row)) {
			if (p.getName().equals(column) && p.getReadMethod() != null) {
				return p.getReadMethod().invoke(row);
			}
		}
		return null;
	}

	private PropertyDescriptor property(String name) {
		for (PropertyDescriptor p : Binder.properties(page)) {
			if (p.getName().equals(name)) {
				return p;
			}
		}
		return null;
	}

	private List<String> views() {
		List<String> views = new ArrayList<String>();
		for (Class<?> c : container.getComponentClasses()) {
			if (c.getSimpleName().endsWith("Page")) {
				views.add(TeedaServlet.viewPath(c));
			}
		}
		java.util.Collections.sort(views);
		return views;
	}

	private static List<Method> sorted(Method[] methods) {
		List<Method> list = new ArrayList<Method>(Arrays.asList(methods));
		list.sort((a, b) -> a.getName().compareTo(b.getName()));
		return list;
	}

	private static boolean isOptions(List<?> list) {
		return !list.isEmpty() && list.get(0) instanceof Map && ((Map<?, ?>) list.get(0)).containsKey("label")
				&& ((Map<?, ?>) list.get(0)).containsKey("value");
	}

	private static boolean isSimple(Object o) {
		return o instanceof CharSequence || o instanceof Number || o instanceof Boolean || o instanceof Date || o instanceof Enum;
	}

	private static String text(Object o) {
		if (o == null) {
			return "";
		}
		if (o instanceof Date) {
			return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format((Date) o);
		}
		if (o instanceof String[]) {
			return String.join(",", (String[]) o);
		}
		return String.valueOf(o);
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
