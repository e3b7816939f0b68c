/* Stand-in for Teeda (served by no registry reached here), written from this project's callers:
 * binds request values to Page properties, converting them and validating them by the
 * annotations on the Page's fields. */
package org.seasar.teeda.core.webapp;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.internal.FacesMessageUtil;
import javax.faces.validator.ValidatorException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

import org.seasar.framework.container.S2Container;
import org.seasar.teeda.extension.annotation.convert.DateTimeConverter;
import org.seasar.teeda.extension.annotation.validator.Email;
import org.seasar.teeda.extension.annotation.validator.Length;
import org.seasar.teeda.extension.annotation.validator.LongRange;
import org.seasar.teeda.extension.annotation.validator.NumberLength;
import org.seasar.teeda.extension.annotation.validator.RegularExpression;
import org.seasar.teeda.extension.annotation.validator.Required;
import org.seasar.teeda.extension.annotation.validator.Validator;
import org.seasar.teeda.extension.util.UploadedFile;

class Binder {
	static final String REQUIRED = "javax.faces.component.UIInput.REQUIRED";
	static final String MAXIMUM = "javax.faces.validator.LengthValidator.MAXIMUM";
	static final String MINIMUM = "javax.faces.validator.LengthValidator.MINIMUM";
	static final String NOT_IN_RANGE = "javax.faces.validator.LongRangeValidator.NOT_IN_RANGE";
	static final String TYPE = "javax.faces.validator.LongRangeValidator.TYPE";
	static final String INTEGRAL = "org.seasar.teeda.extension.validator.TNumberLengthValidator.INTEGRAL";
	static final String PATTERN = "org.seasar.teeda.extension.validator.TRegularExpressionValidator.INVALID";
	static final String EMAIL = "org.seasar.teeda.extension.validator.TEmailValidator.INVALID";
	static final String DATE = "javax.faces.convert.DateTimeConverter.CONVERSION";
	private static final Pattern MAIL = Pattern.compile("[^@\\s]+@[^@\\s]+");

	private final S2Container container;
	private final Object page;
	private final HttpServletRequest request;
	private boolean valid = true;

	Binder(S2Container container, Object page, HttpServletRequest request) {
		this.container = container;
		this.page = page;
		this.request = request;
	}

	static PropertyDescriptor[] properties(Object bean) {
		return properties(bean.getClass());
	}

	static PropertyDescriptor[] properties(Class<?> type) {
		try {
			return Introspector.getBeanInfo(type, Object.class).getPropertyDescriptors();
		} catch (IntrospectionException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The field behind a property; a field named with a capital (InstanceId) counts too. */
	static Field field(Class<?> clazz, String property) {
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().equals(property) || f.getName().equals(Character.toUpperCase(property.charAt(0)) + property.substring(1))) {
					return f;
				}
			}
		}
		return null;
	}

	static boolean hasAnnotation(Object bean, PropertyDescriptor p, Class<? extends Annotation> annotation) {
		Field f = field(bean.getClass(), p.getName());
		return f != null && f.isAnnotationPresent(annotation);
	}

	static void set(Object bean, String property, Object value) throws Exception {
		for (PropertyDescriptor p : properties(bean)) {
			if (p.getName().equals(property) && p.getWriteMethod() != null) {
				p.getWriteMethod().invoke(bean, value);
			}
		}
	}

	static boolean isInput(PropertyDescriptor p) {
		Class<?> t = p.getPropertyType();
		return p.getWriteMethod() != null && p.getReadMethod() != null && t != null
				&& (t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class
						|| Date.class.isAssignableFrom(t) || t == UploadedFile.class || t == String[].class);
	}

	/** GET: query parameters set page properties, converted, not validated. */
	void bindQuery() throws Exception {
		for (PropertyDescriptor p : properties(page)) {
			String raw = request.getParameter(p.getName());
			if (raw != null && isInput(p) && p.getPropertyType() != UploadedFile.class) {
				Object value = convert(p, raw.isEmpty() ? null : raw, false);
				if (value != null || !p.getPropertyType().isPrimitive()) {
					p.getWriteMethod().invoke(page, value);
				}
			}
		}
	}

	/** POST: posted values converted and validated; false when a message was added. */
	boolean bindPost() throws Exception {
		boolean multipart = request.getContentType() != null && request.getContentType().startsWith("multipart/");
		for (PropertyDescriptor p : properties(page)) {
			if (!isInput(p)) {
				continue;
			}
			Object value;
			String raw;
			if (p.getPropertyType() == UploadedFile.class) {
				Part part = multipart ? request.getPart(p.getName()) : null;
				if (part == null) {
					continue;
				}
				value = part.getSize() == 0 && (part.getSubmittedFileName() == null || part.getSubmittedFileName().isEmpty()) ? null : new PartFile(part);
				raw = value == null ? null : part.getSubmittedFileName();
				Field f = field(page.getClass(), p.getName());
				if (value == null && f != null && f.isAnnotationPresent(Required.class)) {
					error(REQUIRED, p.getName());
					continue;
				}
			} else {
				String[] values = request.getParameterValues(p.getName());
				if (values == null) {
					continue;
				}
				if (p.getPropertyType() == String[].class) {
					p.getWriteMethod().invoke(page, (Object) values);
					continue;
				}
				// The last of repeated values is taken, unlike JSF decoding, which reads the first
				// through the request parameter map.
				raw = values[values.length - 1].isEmpty() ? null : values[values.length - 1];
				value = validate(p, raw);
				if (value == null && raw != null) {
					// conversion or validation failed and said so
					continue;
				}
			}
			if (value == null && p.getPropertyType().isPrimitive()) {
				value = p.getPropertyType() == boolean.class ? Boolean.FALSE : convert(p, "0", false);
			}
			p.getWriteMethod().invoke(page, value);
			writeLabel(p.getName(), raw);
		}
		return valid;
	}

	/** A select's chosen label goes to the property xxxLabel, as Teeda does for xxxItems. */
	@SuppressWarnings("unchecked")
	private void writeLabel(String property, String raw) throws Exception {
		Object items = null;
		for (PropertyDescriptor p : properties(page)) {
			if (p.getName().equals(property + "Items") && p.getReadMethod() != null) {
				items = p.getReadMethod().invoke(page);
			}
		}
		if (items instanceof List) {
			for (Object item : (List<Object>) items) {
				if (item instanceof Map && String.valueOf(((Map<String, Object>) item).get("value")).equals(raw)) {
					set(page, property + "Label", String.valueOf(((Map<String, Object>) item).get("label")));
				}
			}
		}
	}

	private Object validate(PropertyDescriptor p, String raw) throws Exception {
		String name = p.getName();
		Field f = field(page.getClass(), name);
		if (raw == null) {
			if (f != null && f.isAnnotationPresent(Required.class)) {
				error(REQUIRED, name);
			}
			return null;
		}
		Object value = convert(p, raw, true);
		if (value == null || f == null) {
			return value;
		}
		Length length = f.getAnnotation(Length.class);
		// Lengths are measured on the raw posted text, unlike JSF's LengthValidator, which
		// measures the converted value's string form; for an int property, 007 counts 3 here and 1
		// there.
		if (length != null && length.maximum() >= 0 && raw.length() > length.maximum()) {
			error(length.maximumMessageId().isEmpty() ? MAXIMUM : length.maximumMessageId(), length.maximum(), name);
			return null;
		}
		if (length != null && length.minimum() >= 0 && raw.length() < length.minimum()) {
			error(MINIMUM, length.minimum(), name);
			return null;
		}
		LongRange range = f.getAnnotation(LongRange.class);
		if (range != null) {
			try {
				long l = new BigDecimal(raw).longValueExact();
				if (l < range.minimum() || l > range.maximum()) {
					error(NOT_IN_RANGE, range.minimum(), range.maximum(), name);
					return null;
				}
			} catch (ArithmeticException | NumberFormatException e) {
				error(TYPE, name);
				return null;
			}
		}
		NumberLength numberLength = f.getAnnotation(NumberLength.class);
		if (numberLength != null && raw.replaceFirst("^-", "").replaceFirst("\\..*$", "").length() > numberLength.integralMax()) {
			error(INTEGRAL, numberLength.integralMax(), name);
			return null;
		}
		RegularExpression regex = f.getAnnotation(RegularExpression.class);
		if (regex != null && !Pattern.matches(regex.pattern(), raw)) {
			error(PATTERN, name);
			return null;
		}
		if (f.isAnnotationPresent(Email.class) && !MAIL.matcher(raw).matches()) {
			error(EMAIL, name);
			return null;
		}
		List<javax.faces.validator.Validator> validators = new ArrayList<javax.faces.validator.Validator>();
		for (Annotation a : f.getAnnotations()) {
			Validator meta = a.annotationType().getAnnotation(Validator.class);
			if (meta != null) {
				Object validator = container.getComponent(meta.value());
				for (Method m : a.annotationType().getDeclaredMethods()) {
					set(validator, m.getName(), m.invoke(a));
				}
				validators.add((javax.faces.validator.Validator) validator);
			}
		}
		try {
			Method getter = page.getClass().getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "Validator");
			validators.add((javax.faces.validator.Validator) getter.invoke(page));
		} catch (NoSuchMethodException e) {
			// no page validator for this property
		}
		// Validators get a fresh UIInput that is in no view and carries only an id and a label
		// equal to the property name, whereas JSF passes the page's own input component.
		UIInput component = new UIInput();
		component.setId(name);
		component.getAttributes().put("label", name);
		for (javax.faces.validator.Validator v : validators) {
			try {
				v.validate(FacesContext.getCurrentInstance(), component, value);
			} catch (ValidatorException e) {
				FacesMessage m = e.getFacesMessage();
				if (m.getSummary() != null && m.getSummary().startsWith("org.seasar.teeda")) {
					error(m.getSummary(), name);
				} else {
					FacesContext.getCurrentInstance().addMessage(name, m);
					valid = false;
				}
				return null;
			}
		}
		return value;
	}

	private Object convert(PropertyDescriptor p, String raw, boolean report) {
		if (raw == null) {
			return null;
		}
		Class<?> t = p.getPropertyType();
		try {
			if (t == String.class) {
				return raw;
			}
			if (t == boolean.class || t == Boolean.class) {
				return Boolean.valueOf(raw);
			}
			if (Date.class.isAssignableFrom(t)) {
				Field f = field(page.getClass(), p.getName());
				DateTimeConverter c = f == null ? null : f.getAnnotation(DateTimeConverter.class);
				SimpleDateFormat format = new SimpleDateFormat(c != null ? c.pattern() : "yyyy/MM/dd HH:mm:ss");
				format.setLenient(false);
				try {
					return format.parse(raw);
				} catch (ParseException e) {
					if (report) {
						error(DATE, p.getName(), format.toPattern());
					}
					return null;
				}
			}
			BigDecimal number = new BigDecimal(raw.trim());
			if (t == int.class || t == Integer.class) {
				return number.intValueExact();
			}
			if (t == long.class || t == Long.class) {
				return number.longValueExact();
			}
			if (t == double.class || t == Double.class) {
				return number.doubleValue();
			}
			return t.getMethod("valueOf", String.class).invoke(null, raw.trim());
		} catch (Exception e) {
			if (report) {
				// A number or other non-date value that fails to convert is reported with the
				// LongRangeValidator TYPE message id, where JSF reports a conversion message
				// rather than a validator one.
				error(TYPE, p.getName());
			}
			return null;
		}
	}

	private void error(String messageId, Object... args) {
		FacesMessageUtil.addErrorMessage(messageId, args);
		valid = false;
	}

	/** A posted file. */
	static class PartFile implements UploadedFile {
		private final Part part;

		PartFile(Part part) {
			this.part = part;
		}

		public String getName() {
			return part.getSubmittedFileName();
		}

		public byte[] get() {
			try (InputStream in = part.getInputStream()) {
				return in.readAllBytes();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
