/* Stand-in for S2Dao (served by no registry reached here), written from this project's callers. */
package org.seasar.dao.impl;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Two-way SQL: the text runs as written, and comments steer it.
 * <ul>
 * <li>{@code /*name*}{@code /default}: a parameter; the literal right after the comment (a quoted
 * string, a number, a word such as null/true/false, or a parenthesised list) is dropped. A
 * Collection or array value becomes {@code (?, ?, ...)}, an empty one {@code ()}, which H2 takes
 * (IN () matches nothing, NOT IN () everything).</li>
 * <li>{@code /*IF expr*}{@code / ... /*END*}{@code /}: kept when expr is true.</li>
 * <li>{@code /*BEGIN*}{@code / ... /*END*}{@code /}: kept only when an IF inside it is true; the
 * first true IF in it loses a leading AND / OR.</li>
 * </ul>
 * Comments that start with a blank ({@code /* note *}{@code /}) and {@code --} lines pass through.
 */
final class SqlTemplate {
	/** A rendered statement. */
	record Rendered(String sql, List<Object> params) {
	}

	private interface Node {
		void render(Ctx c);
	}

	private static final class Ctx {
		StringBuilder out = new StringBuilder();
		List<Object> params = new ArrayList<>();
		Function<String, Object> resolver;
		boolean[] beginHasTrue; // of the innermost BEGIN; null outside one
	}

	private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");
	private static final Pattern LEADING_AND_OR = Pattern.compile("^(\\s*)(?i:AND|OR)(?![A-Za-z0-9_])\\s*");
	private static final Pattern NUMBER = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
	private static final Pattern WORD = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

	private final List<Node> nodes;

	private SqlTemplate(List<Node> nodes) {
		this.nodes = nodes;
	}

	Rendered render(Function<String, Object> resolver) {
		Ctx c = new Ctx();
		c.resolver = resolver;
		renderAll(nodes, c);
		return new Rendered(c.out.toString(), c.params);
	}

	private static void renderAll(List<Node> nodes, Ctx c) {
		for (Node n : nodes) {
			n.render(c);
		}
	}

	/** Splits SQL into statements at top-level ';' (outside quotes and comments). */
	static List<String> split(String sql) {
		List<String> out = new ArrayList<>();
		int start = 0;
		for (int i = 0; i < sql.length(); i++) {
			int skip = skipQuotedOrComment(sql, i);
			if (skip > i) {
				i = skip - 1;
			} else if (sql.charAt(i) == ';') {
				out.add(sql.substring(start, i));
				start = i + 1;
			}
		}
		out.add(sql.substring(start));
		out.removeIf(s -> s.isBlank());
		return out;
	}

	/** The end of a quoted string or comment starting at i, or i when there is none. */
	private static int skipQuotedOrComment(String s, int i) {
		if (s.startsWith("'", i) || s.startsWith("\"", i)) {
			char q = s.charAt(i);
			for (int j = i + 1; j < s.length(); j++) {
				if (s.charAt(j) == q) {
					if (j + 1 < s.length() && s.charAt(j + 1) == q) {
						j++; // doubled quote
					} else {
						return j + 1;
					}
				}
			}
			return s.length();
		}
		if (s.startsWith("--", i)) {
			int j = s.indexOf('\n', i);
			return j < 0 ? s.length() : j;
		}
		if (s.startsWith("/*", i)) {
			int j = s.indexOf("*/", i + 2);
			if (j < 0) {
				throw new IllegalArgumentException("unclosed comment in SQL: " + s);
			}
			return j + 2;
		}
		return i;
	}

	static SqlTemplate parse(String sql) {
		List<List<Node>> stack = new ArrayList<>();
		List<Node> current = new ArrayList<>();
		StringBuilder text = new StringBuilder();
		int i = 0;
		while (i < sql.length()) {
			int end = skipQuotedOrComment(sql, i);
			if (end == i) {
				text.append(sql.charAt(i++));
				continue;
			}
			if (!sql.startsWith("/*", i)) {
				text.append(sql, i, end);
				i = end;
				continue;
			}
			String body = sql.substring(i + 2, end - 2);
			i = end;
			Node node = null;
			if (body.matches("(?s)IF\\s.*")) {
				List<Node> children = new ArrayList<>();
				node = ifNode(Expr.tokenize(body.substring(3)), children, body);
				flush(text, current).add(node);
				stack.add(current);
				current = children;
				continue;
			} else if (body.equals("BEGIN")) {
				List<Node> children = new ArrayList<>();
				flush(text, current).add(beginNode(children));
				stack.add(current);
				current = children;
				continue;
			} else if (body.equals("END")) {
				if (stack.isEmpty()) {
					throw new IllegalArgumentException("/*END*/ without IF or BEGIN in SQL: " + sql);
				}
				flush(text, current);
				current = stack.remove(stack.size() - 1);
				continue;
			} else if (body.startsWith("$")) {
				throw new IllegalArgumentException("embedded values /*$name*/ are not supported: " + sql);
			} else if (NAME.matcher(body).matches()) {
				int after = skipDefault(sql, i);
				boolean paren = after > i && sql.charAt(i) == '(';
				i = after;
				flush(text, current).add(bindNode(body, paren));
				continue;
			}
			text.append("/*").append(body).append("*/");
		}
		flush(text, current);
		if (!stack.isEmpty()) {
			throw new IllegalArgumentException("IF or BEGIN without /*END*/ in SQL: " + sql);
		}
		return new SqlTemplate(current);
	}

	private static List<Node> flush(StringBuilder text, List<Node> into) {
		if (text.length() > 0) {
			String s = text.toString();
			into.add(c -> c.out.append(s));
			text.setLength(0);
		}
		return into;
	}

	/** The end of the default literal right after a bind comment. */
	private static int skipDefault(String s, int i) {
		if (i >= s.length()) {
			return i;
		}
		char ch = s.charAt(i);
		if (ch == '\'') {
			return skipQuotedOrComment(s, i);
		}
		if (ch == '(') {
			int depth = 0;
			for (int j = i; j < s.length(); j++) {
				int q = skipQuotedOrComment(s, j);
				if (q > j) {
					j = q - 1;
				} else if (s.charAt(j) == '(') {
					depth++;
				} else if (s.charAt(j) == ')' && --depth == 0) {
					return j + 1;
				}
			}
			throw new IllegalArgumentException("unclosed ( after a bind comment: " + s);
		}
		for (Pattern p : new Pattern[] { NUMBER, WORD }) {
			Matcher m = p.matcher(s).region(i, s.length());
			if (m.lookingAt()) {
				return m.end();
			}
		}
		return i;
	}

	private static Node bindNode(String name, boolean paren) {
		return c -> {
			Object v = c.resolver.apply(name);
			if (v != null && v.getClass().isArray() && v.getClass() != byte[].class) {
				List<Object> l = new ArrayList<>();
				for (int k = 0; k < Array.getLength(v); k++) {
					l.add(Array.get(v, k));
				}
				v = l;
			}
			if (v instanceof Collection<?> list) {
				if (list.isEmpty()) {
					c.out.append("()"); // H2: x IN () is false, x NOT IN () is true
					return;
				}
				String sep = "(";
				for (Object o : list) {
					c.out.append(sep).append('?');
					c.params.add(o);
					sep = ", ";
				}
				c.out.append(')');
			} else {
				c.out.append(paren ? "(?)" : "?");
				c.params.add(v);
			}
		};
	}

	private static Node ifNode(List<String> expr, List<Node> children, String source) {
		return c -> {
			boolean v;
			try {
				v = Expr.truth(new Expr(expr, c.resolver).parse());
			} catch (RuntimeException e) {
				throw new IllegalArgumentException("cannot evaluate /*" + source + "*/: " + e.getMessage(), e);
			}
			if (!v) {
				return;
			}
			boolean first = c.beginHasTrue != null && !c.beginHasTrue[0];
			if (c.beginHasTrue != null) {
				c.beginHasTrue[0] = true;
			}
			StringBuilder outer = c.out;
			c.out = new StringBuilder();
			renderAll(children, c);
			String s = c.out.toString();
			c.out = outer;
			outer.append(first ? LEADING_AND_OR.matcher(s).replaceFirst("$1") : s);
		};
	}

	private static Node beginNode(List<Node> children) {
		return c -> {
			StringBuilder outer = c.out;
			List<Object> outerParams = c.params;
			boolean[] outerBegin = c.beginHasTrue;
			c.out = new StringBuilder();
			c.params = new ArrayList<>();
			c.beginHasTrue = new boolean[1];
			renderAll(children, c);
			boolean keep = c.beginHasTrue[0];
			if (keep) {
				outer.append(c.out);
				outerParams.addAll(c.params);
				if (outerBegin != null) {
					outerBegin[0] = true;
				}
			}
			c.out = outer;
			c.params = outerParams;
			c.beginHasTrue = outerBegin;
		};
	}

	/**
	 * An IF condition: names (a.b for a property, .size() .isEmpty() .length()), literals null,
	 * true, false, numbers, 'strings'; operators ! == != &lt; &lt;= &gt; &gt;= &amp;&amp; || and
	 * parentheses. A value is true when it is TRUE, a non-zero number, or any other non-null object.
	 */
	private static final class Expr {
		private static final Pattern TOKEN = Pattern.compile(
				"\\s*('(?:[^']|'')*'|-?[0-9]+(?:\\.[0-9]+)?|[A-Za-z_][A-Za-z0-9_]*(?:\\.[A-Za-z_][A-Za-z0-9_]*(?:\\(\\))?)*|&&|\\|\\||==|!=|<=|>=|[<>!()])");
		private final List<String> tokens;
		private final Function<String, Object> resolver;
		private int pos;

		Expr(List<String> tokens, Function<String, Object> resolver) {
			this.tokens = tokens;
			this.resolver = resolver;
		}

		static List<String> tokenize(String s) {
			List<String> out = new ArrayList<>();
			Matcher m = TOKEN.matcher(s);
			for (int at = 0; !s.substring(at).isBlank(); at = m.end()) {
				if (!m.region(at, s.length()).lookingAt()) {
					throw new IllegalArgumentException("bad IF condition: " + s);
				}
				out.add(m.group(1));
			}
			return out;
		}

		Object parse() {
			Object v = or();
			if (pos != tokens.size()) {
				throw new IllegalArgumentException("unexpected " + tokens.get(pos));
			}
			return v;
		}

		private boolean at(String t) {
			if (pos < tokens.size() && tokens.get(pos).equals(t)) {
				pos++;
				return true;
			}
			return false;
		}

		private Object or() {
			Object v = and();
			while (at("||") || at("or")) {
				Object r = and();
				v = truth(v) || truth(r);
			}
			return v;
		}

		private Object and() {
			Object v = not();
			while (at("&&") || at("and")) {
				Object r = not();
				v = truth(v) && truth(r);
			}
			return v;
		}

		private Object not() {
			return at("!") ? !truth(not()) : compare();
		}

		private Object compare() {
			Object a = primary();
			for (String op : new String[] { "==", "!=", "<=", ">=", "<", ">" }) {
				if (at(op)) {
					Object b = primary();
					if (op.equals("==") || op.equals("!=")) {
						boolean eq = a instanceof Number x && b instanceof Number y ? num(x).compareTo(num(y)) == 0 : Objects.equals(a, b);
						return eq == op.equals("==");
					}
					if (!(a instanceof Comparable) || b == null) {
						return false;
					}
					int cmp = a instanceof Number x && b instanceof Number y ? num(x).compareTo(num(y)) : compareRaw(a, b);
					return op.equals("<") ? cmp < 0 : op.equals(">") ? cmp > 0 : op.equals("<=") ? cmp <= 0 : cmp >= 0;
				}
			}
			return a;
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		private static int compareRaw(Object a, Object b) {
			return ((Comparable) a).compareTo(b);
		}

		private Object primary() {
			if (pos >= tokens.size()) {
				throw new IllegalArgumentException("condition ends early");
			}
			String t = tokens.get(pos++);
			if (t.equals("(")) {
				Object v = or();
				if (!at(")")) {
					throw new IllegalArgumentException("missing )");
				}
				return v;
			}
			if (t.startsWith("'")) {
				return t.substring(1, t.length() - 1).replace("''", "'");
			}
			if (NUMBER.matcher(t).matches()) {
				return new BigDecimal(t);
			}
			if (t.equals("null") || t.equals("true") || t.equals("false")) {
				return t.equals("null") ? null : Boolean.valueOf(t);
			}
			if (!WORD.matcher(t.substring(0, 1)).matches()) {
				throw new IllegalArgumentException("unexpected " + t);
			}
			// name, then .size() .isEmpty() .length() on its value
			String path = t;
			String call = null;
			if (t.endsWith("()")) {
				int dot = t.lastIndexOf('.');
				path = t.substring(0, dot);
				call = t.substring(dot + 1, t.length() - 2);
			}
			Object v = resolver.apply(path);
			if (call == null || v == null) {
				return v;
			}
			return switch (call) {
			case "size", "length" -> v instanceof Collection<?> c ? c.size() : v.getClass().isArray() ? Array.getLength(v) : v.toString().length();
			case "isEmpty" -> v instanceof Collection<?> c ? c.isEmpty() : v.getClass().isArray() ? Array.getLength(v) == 0 : v.toString().isEmpty();
			default -> throw new IllegalArgumentException("unsupported call ." + call + "()");
			};
		}

		private static BigDecimal num(Number n) {
			return n instanceof BigDecimal b ? b : new BigDecimal(n.toString());
		}

		static boolean truth(Object v) {
			return v instanceof Boolean b ? b : v instanceof Number n ? num(n).signum() != 0 : v != null;
		}
	}
}
