/* Stand-in for S2Dao (served by no registry reached here), written from this project's callers. */
package org.seasar.dao.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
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
 * Collection value becomes {@code (?, ?, ...)}, an empty one {@code ()}, which H2 takes (IN ()
 * matches nothing, NOT IN () everything).</li>
 * <li>{@code /*IF expr*}{@code / ... /*END*}{@code /}: kept when expr is true.</li>
 * <li>{@code /*BEGIN*}{@code / ... /*END*}{@code /}: kept only when an IF inside it is true; the
 * first true IF in it loses a leading AND / OR.</li>
 * </ul>
 * A bind comment or directive has no blank after the opening; other comments ({@code /* note *}{@code /})
 * and {@code --} lines pass through unchanged.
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
		boolean[] begin; // whether an IF of the innermost BEGIN was true; null outside a BEGIN
	}

	private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");
	private static final Pattern LEADING_AND_OR = Pattern.compile("^(\\s*)(?i:AND|OR)(?![A-Za-z0-9_])\\s*");
	private static final Pattern DEFAULT = Pattern.compile("'(?:[^']|'')*'|-?[0-9]+(\\.[0-9]+)?|[A-Za-z_][A-Za-z0-9_]*");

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
		for (int i = 0; i < sql.length();) {
			int end = skipQuotedOrComment(sql, i);
			if (end == i || !sql.startsWith("/*", i)) {
				end = Math.max(end, i + 1);
				text.append(sql, i, end);
				i = end;
				continue;
			}
			String body = sql.substring(i + 2, end - 2);
			i = end;
			if (body.matches("(?s)IF\\s.*") || body.equals("BEGIN")) {
				List<Node> children = new ArrayList<>();
				flush(text, current).add(body.equals("BEGIN") ? beginNode(children) : ifNode(Expr.tokenize(body.substring(3)), children, body));
				stack.add(current);
				current = children;
			} else if (body.equals("END")) {
				if (stack.isEmpty()) {
					throw new IllegalArgumentException("/*END*/ without IF or BEGIN in SQL: " + sql);
				}
				flush(text, current);
				current = stack.remove(stack.size() - 1);
			} else if (body.startsWith("$")) {
				throw new IllegalArgumentException("embedded values /*$name*/ are not supported: " + sql);
			} else if (NAME.matcher(body).matches()) {
				int after = skipDefault(sql, i);
				flush(text, current).add(bindNode(body, after > i && sql.charAt(i) == '('));
				i = after;
			} else {
				text.append("/*").append(body).append("*/");
			}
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

	/** The end of the default literal right after a bind comment (i itself when there is none). */
	private static int skipDefault(String s, int i) {
		if (s.startsWith("(", i)) {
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
		Matcher m = DEFAULT.matcher(s).region(i, s.length());
		return m.lookingAt() ? m.end() : i;
	}

	private static Node bindNode(String name, boolean paren) {
		return c -> {
			Object v = c.resolver.apply(name);
			if (v instanceof Collection<?> list) {
				// H2 takes an empty list: x IN () is false, x NOT IN () is true
				c.out.append('(').append(String.join(", ", Collections.nCopies(list.size(), "?"))).append(')');
				c.params.addAll(list);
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
			if (v) {
				boolean first = c.begin != null && !c.begin[0];
				if (c.begin != null) {
					c.begin[0] = true;
				}
				StringBuilder outer = c.out;
				c.out = new StringBuilder();
				renderAll(children, c);
				outer.append(first ? LEADING_AND_OR.matcher(c.out).replaceFirst("$1") : c.out);
				c.out = outer;
			}
		};
	}

	private static Node beginNode(List<Node> children) {
		return c -> {
			StringBuilder outer = c.out;
			List<Object> outerParams = c.params;
			boolean[] outerBegin = c.begin;
			c.out = new StringBuilder();
			c.params = new ArrayList<>();
			c.begin = new boolean[1];
			renderAll(children, c);
			if (c.begin[0]) {
				outer.append(c.out);
				outerParams.addAll(c.params);
				if (outerBegin != null) {
					outerBegin[0] = true;
				}
			}
			c.out = outer;
			c.params = outerParams;
			c.begin = outerBegin;
		};
	}

	/**
	 * An IF condition: names (a.b reads property b; name.size() and name.isEmpty() for a list),
	 * literals null, true, false, numbers, 'strings'; operators ! == != &lt; &lt;= &gt; &gt;=
	 * &amp;&amp; || and parentheses. A value is true when it is TRUE, a non-zero number, or any other
	 * non-null object. Numbers compare by value (a Long argument == 0 works).
	 */
	private static final class Expr {
		private static final Pattern TOKEN = Pattern.compile("\\s*('(?:[^']|'')*'|-?[0-9]+(?:\\.[0-9]+)?"
				+ "|[A-Za-z_][A-Za-z0-9_]*(?:\\.(?:size|isEmpty)\\(\\)|\\.[A-Za-z_][A-Za-z0-9_]*)*|&&|\\|\\||==|!=|<=|>=|[<>!()])");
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
			boolean yes = pos < tokens.size() && tokens.get(pos).equals(t);
			pos += yes ? 1 : 0;
			return yes;
		}

		private Object or() {
			Object v = and();
			while (at("||")) {
				Object r = and();
				v = truth(v) || truth(r);
			}
			return v;
		}

		private Object and() {
			Object v = not();
			while (at("&&")) {
				Object r = not();
				v = truth(v) && truth(r);
			}
			return v;
		}

		private Object not() {
			return at("!") ? !truth(not()) : compare();
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		private Object compare() {
			Object a = primary();
			for (String op : new String[] { "==", "!=", "<=", ">=", "<", ">" }) {
				if (at(op)) {
					Object b = primary();
					boolean nums = a instanceof Number && b instanceof Number;
					if (op.equals("==") || op.equals("!=")) {
						return (nums ? num(a).compareTo(num(b)) == 0 : Objects.equals(a, b)) == op.equals("==");
					}
					if (a == null || b == null) {
						return false;
					}
					int cmp = nums ? num(a).compareTo(num(b)) : ((Comparable) a).compareTo(b);
					return op.equals("<") ? cmp < 0 : op.equals(">") ? cmp > 0 : op.equals("<=") ? cmp <= 0 : cmp >= 0;
				}
			}
			return a;
		}

		private Object primary() {
			String t = pos < tokens.size() ? tokens.get(pos++) : "";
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
			if (t.matches("-?[0-9].*")) {
				return new BigDecimal(t);
			}
			if (t.equals("null") || t.equals("true") || t.equals("false")) {
				return t.equals("null") ? null : Boolean.valueOf(t);
			}
			if (!t.matches("[A-Za-z_].*")) {
				throw new IllegalArgumentException(t.isEmpty() ? "condition ends early" : "unexpected " + t);
			}
			boolean size = t.endsWith(".size()"), isEmpty = t.endsWith(".isEmpty()");
			Object v = resolver.apply(size || isEmpty ? t.substring(0, t.lastIndexOf('.')) : t);
			if (v == null || !size && !isEmpty) {
				return v;
			}
			int n = v instanceof Collection<?> c ? c.size() : v.toString().length();
			return size ? (Object) n : (Object) (n == 0);
		}

		private static BigDecimal num(Object n) {
			return n instanceof BigDecimal b ? b : new BigDecimal(n.toString());
		}

		static boolean truth(Object v) {
			return v instanceof Boolean b ? b : v instanceof Number n ? num(n).signum() != 0 : v != null;
		}
	}
}
