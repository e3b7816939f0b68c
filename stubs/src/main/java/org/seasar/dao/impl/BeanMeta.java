/* Stand-in for S2Dao (served by no registry reached here), written from this project's callers. */
package org.seasar.dao.impl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.seasar.dao.annotation.tiger.Bean;
import org.seasar.dao.annotation.tiger.Id;

/**
 * What S2Dao needs to know of a bean class: its readable and writable properties (keyed by the
 * name in lower case without '_'), and, for an entity, table, persistent properties and key.
 */
final class BeanMeta {
	/** A persistent property: both accessors of one simple type. */
	record Prop(String name, String column, Method getter, Method setter) {
	}

	private static final Map<Class<?>, BeanMeta> CACHE = new ConcurrentHashMap<>();

	final Class<?> type;
	final Map<String, Method> getters = new LinkedHashMap<>();
	final Map<String, Method> setters = new LinkedHashMap<>();
	final List<Prop> persistent = new ArrayList<>();
	final List<Prop> ids = new ArrayList<>();
	final boolean identity;

	static BeanMeta of(Class<?> type) {
		return CACHE.computeIfAbsent(type, BeanMeta::new);
	}

	private BeanMeta(Class<?> type) {
		this.type = type;
		for (Method m : type.getMethods()) {
			String n = m.getName();
			if (Modifier.isStatic(m.getModifiers()) || m.isBridge() || m.getDeclaringClass() == Object.class) {
				continue;
			}
			if (m.getParameterCount() == 0 && m.getReturnType() != void.class
					&& (n.startsWith("get") && n.length() > 3 || n.startsWith("is") && n.length() > 2)) {
				getters.putIfAbsent(norm(n.substring(n.startsWith("is") ? 2 : 3)), m);
			}
		}
		for (Method m : type.getMethods()) {
			String n = m.getName();
			if (!Modifier.isStatic(m.getModifiers()) && !m.isBridge() && m.getParameterCount() == 1 && n.startsWith("set") && n.length() > 3
					&& isSimple(m.getParameterTypes()[0])) {
				String key = norm(n.substring(3));
				Method getter = getters.get(key);
				Method old = setters.get(key);
				// overloaded setters: keep the one that matches the getter
				if (old == null || getter != null && getter.getReturnType() == m.getParameterTypes()[0]) {
					setters.put(key, m);
				}
			}
		}
		// persistent properties in declared field order (superclass first), then the rest; @Id on fields
		List<String> order = new ArrayList<>();
		List<String> idKeys = new ArrayList<>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			List<String> own = new ArrayList<>();
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers())) {
					own.add(norm(f.getName()));
					if (f.isAnnotationPresent(Id.class)) {
						idKeys.add(norm(f.getName()));
					}
				}
			}
			order.addAll(0, own);
		}
		order.addAll(getters.keySet().stream().sorted().toList());
		for (String key : order) {
			Method g = getters.get(key), s = setters.get(key);
			if (g != null && s != null && g.getReturnType() == s.getParameterTypes()[0]
					&& persistent.stream().noneMatch(p -> norm(p.name).equals(key))) {
				String name = propertyName(g);
				persistent.add(new Prop(name, snake(name), g, s));
			}
		}
		for (Prop p : persistent) {
			if (idKeys.contains(norm(p.name))) {
				ids.add(p);
			}
		}
		// no @Id: the first property is the key; a link table (*_map) is keyed by its first two
		if (ids.isEmpty() && !persistent.isEmpty()) {
			// Without @Id this stub picks the key by position, unlike S2Dao, which takes the
			// primary key from the database metadata.
			ids.addAll(persistent.subList(0, table().toLowerCase(Locale.ROOT).endsWith("_map") && persistent.size() > 1 ? 2 : 1));
		}
		identity = !idKeys.isEmpty(); // every @Id is IdType.IDENTITY
	}

	String table() {
		Bean b = type.getAnnotation(Bean.class);
		// Without @Bean this stub turns the class name into snake_case, unlike S2Dao, which uses
		// the simple class name as it stands.
		return b != null ? b.table() : snake(type.getSimpleName());
	}

	Object newInstance() {
		try {
			return type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create " + type.getName(), e);
		}
	}

	/** Writes a column value through the setter, converted to its type. */
	static void set(Object bean, Method setter, Object value) {
		Class<?> t = setter.getParameterTypes()[0];
		if (value == null && t.isPrimitive()) {
			return;
		}
		try {
			setter.invoke(bean, convert(value, t));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot call " + setter, e);
		}
	}

	static Object get(Object bean, Method getter) {
		try {
			return getter.invoke(bean);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot call " + getter, e);
		}
	}

	static String propertyName(Method getter) {
		String n = getter.getName().substring(getter.getName().startsWith("is") ? 2 : 3);
		return n.length() > 1 && Character.isUpperCase(n.charAt(1)) ? n : Character.toLowerCase(n.charAt(0)) + n.substring(1);
	}

	/** The matching key of a name: lower case, without '_' (userId, user_id, USER_ID → userid). */
	static String norm(String name) {
		return name.replace("_", "").toLowerCase(Locale.ROOT);
	}

	/** The column of a property: camelCase to snake_case (runDatetime → run_datetime). */
	static String snake(String name) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (Character.isUpperCase(c) && i > 0) {
				sb.append('_');
			}
			sb.append(Character.toLowerCase(c));
		}
		return sb.toString();
	}

	static boolean isSimple(Class<?> t) {
		return t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class
				|| java.util.Date.class.isAssignableFrom(t) || t == byte[].class;
	}

	/** A JDBC value (or argument) as the given type; null stays null, except 0/false for primitives. */
	static Object convert(Object v, Class<?> t) {
		if (v instanceof Clob c) {
			try {
				v = c.getSubString(1, (int) c.length());
			} catch (SQLException e) {
				throw new IllegalStateException(e);
			}
		}
		if (v == null) {
			return !t.isPrimitive() ? null : t == boolean.class ? Boolean.FALSE : convert(0, t);
		}
		Class<?> w = wrap(t);
		if (w == java.util.Date.class) {
			return v instanceof java.util.Date d ? new java.util.Date(d.getTime()) : Timestamp.valueOf(v.toString().trim());
		}
		if (w.isInstance(v)) {
			return v;
		}
		if (w == String.class) {
			return v.toString();
		}
		if (w == Boolean.class) {
			return v instanceof Number n ? n.intValue() != 0 : "true".equalsIgnoreCase(v.toString().trim()) || "1".equals(v.toString().trim());
		}
		if (w == Timestamp.class || w == java.sql.Date.class || w == Time.class) {
			long ms = v instanceof java.util.Date d ? d.getTime() : Timestamp.valueOf(v.toString().trim()).getTime();
			return w == Timestamp.class ? new Timestamp(ms) : w == Time.class ? new Time(ms) : new java.sql.Date(ms);
		}
		if (Number.class.isAssignableFrom(w)) {
			Number n = v instanceof Number x ? x : v instanceof Boolean b ? (b ? 1 : 0) : new BigDecimal(v.toString().trim());
			if (w == Integer.class) return n.intValue();
			if (w == Long.class) return n.longValue();
			if (w == Double.class) return n.doubleValue();
			if (w == Float.class) return n.floatValue();
			if (w == Short.class) return n.shortValue();
			if (w == BigDecimal.class) return new BigDecimal(n.toString());
		}
		return v;
	}

	static Class<?> wrap(Class<?> t) {
		if (!t.isPrimitive()) return t;
		if (t == int.class) return Integer.class;
		if (t == long.class) return Long.class;
		if (t == boolean.class) return Boolean.class;
		if (t == double.class) return Double.class;
		if (t == float.class) return Float.class;
		return t == short.class ? Short.class : t;
	}
}
