/* Stand-in for S2Dao (served by no registry reached here), written from this project's callers. */
package org.seasar.dao.impl;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.S2Dao;
import org.seasar.dao.annotation.tiger.Sql;
import org.seasar.extension.tx.ThreadConnection;

/**
 * Makes the implementation of a Dao or Dxo interface: a proxy that runs each method's SQL on the
 * thread's connection ({@link ThreadConnection#get()}, never closed here).
 * <p>
 * SQL of a method: {@code @Sql}, else the resource
 * {@code <interface package as path>/<Interface>_<method>.sql} (UTF-8, one statement), else
 * automatic SQL from the
 * {@code @S2Dao(bean)} class for insert, update, updateModifiedOnly, delete, selectAll and
 * find... with {@code @Arguments}. Names starting with insert/create/update/delete/remove run
 * as updates, the others as queries. See {@link SqlTemplate} for the syntax.
 */
public final class DaoFactory {
	/**
	 * Real S2Dao also treats the prefixes add (insert), modify and store (update) as updates; this
	 * stub only matches the five names here, so a method named, say, addX runs as a query.
	 */
	private static final Pattern UPDATE_NAME = Pattern.compile("^(insert|create|update|delete|remove).*");

	private DaoFactory() {
	}

	public static <T> T create(Class<T> daoInterface) {
		if (!daoInterface.isInterface()) {
			throw new IllegalArgumentException(daoInterface + " is not an interface");
		}
		Handler h = new Handler(daoInterface);
		return daoInterface.cast(Proxy.newProxyInstance(daoInterface.getClassLoader(), new Class<?>[] { daoInterface }, h));
	}

	/** One method, prepared once. */
	private record Command(boolean update, SqlTemplate statement, String[] names) {
	}

	private static final class Handler implements InvocationHandler {
		private final Class<?> iface;
		private final Map<Method, Command> commands = new ConcurrentHashMap<>();

		Handler(Class<?> iface) {
			this.iface = iface;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			if (method.getDeclaringClass() == Object.class) {
				return switch (method.getName()) {
				case "equals" -> proxy == args[0];
				case "hashCode" -> System.identityHashCode(proxy);
				case "toString" -> "S2Dao proxy of " + iface.getName();
				default -> throw new UnsupportedOperationException(method.toString());
				};
			}
			Command cmd = commands.computeIfAbsent(method, this::prepare);
			Object[] a = args == null ? new Object[0] : args;
			try {
				return cmd.update ? executeUpdate(cmd, method, a) : executeQuery(cmd, method, a);
			} catch (SQLException e) {
				throw ThreadConnection.wrap(e);
			}
		}

		private Command prepare(Method m) {
			Arguments arguments = m.getAnnotation(Arguments.class);
			String[] names = arguments != null ? arguments.value() : null;
			if (names != null && names.length != m.getParameterCount()) {
				throw new IllegalStateException("@Arguments of " + m + " does not name every parameter");
			}
			boolean update = UPDATE_NAME.matcher(m.getName()).matches();
			Sql sql = m.getAnnotation(Sql.class);
			String text = sql != null ? sql.value() : readSqlFile(m);
			S2Dao s2dao = iface.getAnnotation(S2Dao.class);
			if (text == null && s2dao != null) {
				text = autoSql(m, BeanMeta.of(s2dao.bean()), names);
			}
			if (text == null) {
				throw new UnsupportedOperationException("no SQL for " + iface.getName() + "." + m.getName()
						+ ": give it @Sql or the file " + sqlPath(m));
			}
			return new Command(update, SqlTemplate.parse(text.strip()), names);
		}

		private String sqlPath(Method m) {
			return iface.getPackageName().replace('.', '/') + "/" + iface.getSimpleName() + "_" + m.getName() + ".sql";
		}

		private String readSqlFile(Method m) {
			String path = sqlPath(m);
			ClassLoader context = Thread.currentThread().getContextClassLoader();
			InputStream found = iface.getClassLoader().getResourceAsStream(path);
			if (found == null && context != null) {
				found = context.getResourceAsStream(path);
			}
			if (found == null) {
				return null;
			}
			try (InputStream in = found) {
				String s = new String(in.readAllBytes(), StandardCharsets.UTF_8).strip();
				if (s.startsWith("\uFEFF")) {
					s = s.substring(1);
				}
				return s.endsWith(";") ? s.substring(0, s.length() - 1).strip() : s;
			} catch (IOException e) {
				throw new IllegalStateException("cannot read " + path, e);
			}
		}

		/** Automatic SQL, written as two-way SQL. */
		private static String autoSql(Method m, BeanMeta bean, String[] names) {
			String table = bean.table();
			List<BeanMeta.Prop> ids = bean.ids;
			List<BeanMeta.Prop> rest = bean.persistent.stream().filter(p -> !ids.contains(p)).toList();
			String where = ids.stream().map(p -> p.column() + " = /*" + p.column() + "*/null").collect(Collectors.joining(" AND "));
			String n = m.getName();
			switch (n) {
			case "insert": {
				List<BeanMeta.Prop> cols = bean.identity ? rest : bean.persistent;
				return "INSERT INTO " + table + " (" + cols.stream().map(BeanMeta.Prop::column).collect(Collectors.joining(", "))
						+ ") VALUES (" + cols.stream().map(p -> "/*" + p.column() + "*/null").collect(Collectors.joining(", ")) + ")";
			}
			// Real S2Dao's updateModifiedOnly writes only the properties changed through setters;
			// this stub gives it the same full UPDATE of every non-key column as update.
			case "update", "updateModifiedOnly":
				return "UPDATE " + table + " SET " + rest.stream().map(p -> p.column() + " = /*" + p.column() + "*/null")
						.collect(Collectors.joining(", ")) + " WHERE " + where;
			case "delete":
				return "DELETE FROM " + table + " WHERE " + where;
			default:
			}
			String select = "SELECT " + bean.persistent.stream().map(BeanMeta.Prop::column).collect(Collectors.joining(", ")) + " FROM " + table;
			if (n.equals("selectAll")) {
				return select;
			}
			if (n.startsWith("find") && names != null) {
				StringBuilder sb = new StringBuilder(select).append(" /*BEGIN*/WHERE");
				for (String a : names) {
					sb.append(" /*IF ").append(a).append(" != null*/AND ").append(a).append(" = /*").append(a).append("*/null/*END*/");
				}
				return sb.append("/*END*/").toString();
			}
			return null;
		}

		private Object executeUpdate(Command cmd, Method m, Object[] args) throws SQLException {
			SqlTemplate.Rendered r = cmd.statement.render(name -> resolve(cmd, m, args, name));
			long count;
			try (PreparedStatement ps = ThreadConnection.get().prepareStatement(r.sql())) {
				bind(ps, r.params());
				count = ps.executeUpdate();
			}
			Class<?> rt = m.getReturnType();
			// Real S2Dao's automatic update and delete throw NotSingleRowUpdatedRuntimeException
			// when the row count is not one; this stub never checks the count and only returns it,
			// converted to the method's return type.
			return rt == void.class || rt == Void.class ? null : BeanMeta.convert(count, rt);
		}

		private Object executeQuery(Command cmd, Method m, Object[] args) throws SQLException {
			SqlTemplate.Rendered r = cmd.statement.render(name -> resolve(cmd, m, args, name));
			Class<?> rt = m.getReturnType();
			boolean many = Collection.class.isAssignableFrom(rt);
			Class<?> element = many ? elementType(m) : rt;
			try (PreparedStatement ps = ThreadConnection.get().prepareStatement(r.sql())) {
				bind(ps, r.params());
				if (rt == void.class) {
					ps.execute();
					return null;
				}
				try (ResultSet rs = ps.executeQuery()) {
					List<Object> rows = new ArrayList<>();
					boolean scalar = BeanMeta.isSimple(element) || element == Object.class;
					List<Method> setters = scalar ? null : setters(BeanMeta.of(element), rs.getMetaData());
					while ((many || rows.isEmpty()) && rs.next()) {
						rows.add(scalar ? BeanMeta.convert(rs.getObject(1), element) : toBean(rs, BeanMeta.of(element), setters));
					}
					return many ? rows : rows.isEmpty() ? BeanMeta.convert(null, rt) : rows.get(0);
				}
			}
		}

		private Class<?> elementType(Method m) {
			Type t = m.getGenericReturnType();
			if (t instanceof ParameterizedType p && p.getActualTypeArguments()[0] instanceof Class<?> c) {
				return c;
			}
			S2Dao s2dao = iface.getAnnotation(S2Dao.class);
			return s2dao != null ? s2dao.bean() : Object.class;
		}

		/** The setter for each result column (1-based; null when no property takes it; first column wins). */
		private static List<Method> setters(BeanMeta bean, ResultSetMetaData md) throws SQLException {
			List<Method> out = new ArrayList<>();
			out.add(null);
			for (int i = 1; i <= md.getColumnCount(); i++) {
				Method s = bean.setters.get(BeanMeta.norm(md.getColumnLabel(i)));
				out.add(out.contains(s) ? null : s);
			}
			return out;
		}

		private static Object toBean(ResultSet rs, BeanMeta bean, List<Method> setters) throws SQLException {
			Object o = bean.newInstance();
			for (int i = 1; i < setters.size(); i++) {
				if (setters.get(i) != null) {
					BeanMeta.set(o, setters.get(i), rs.getObject(i));
				}
			}
			return o;
		}

		private static void bind(PreparedStatement ps, List<Object> params) throws SQLException {
			for (int i = 0; i < params.size(); i++) {
				Object v = params.get(i);
				if (v == null) {
					ps.setNull(i + 1, Types.NULL);
				} else if (v instanceof java.util.Date d && !(v instanceof Timestamp || v instanceof java.sql.Date || v instanceof Time)) {
					ps.setTimestamp(i + 1, new Timestamp(d.getTime()));
				} else {
					ps.setObject(i + 1, v);
				}
			}
		}

		/**
		 * A bind or IF name: an @Arguments name (ignoring case and '_'); with a single
		 * parameter, a property of that bean or else the argument itself.
		 */
		private static Object resolve(Command cmd, Method m, Object[] args, String name) {
			for (int i = 0; cmd.names != null && i < cmd.names.length; i++) {
				if (BeanMeta.norm(cmd.names[i]).equals(BeanMeta.norm(name))) {
					return args[i];
				}
			}
			if (args.length == 1) {
				Object a = args[0];
				if (a != null && !BeanMeta.isSimple(a.getClass()) && !(a instanceof Collection)) {
					Method g = BeanMeta.of(a.getClass()).getters.get(BeanMeta.norm(name));
					if (g != null) {
						return BeanMeta.get(a, g);
					}
				}
				return a;
			}
			throw new IllegalArgumentException("unknown name /*" + name + "*/ in the SQL of " + m);
		}
	}
}
