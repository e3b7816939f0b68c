/* Stand-in for S2Dao (served by no registry reached here), written from this project's callers. */
package org.seasar.dao.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Two-way SQL: the text runs as written, and comments steer it.
 * <ul>
 * <li>{@code /*name*}{@code /default}: a parameter; the literal right after the comment (a quoted
 * string, a number, a word such as null/true/false, or a parenthesised list) is dropped. A
 * Collection value becomes {@code (?, ?, ...)}, an empty one {@code ()}, which H2 takes (IN ()
 * matches nothing, NOT IN () everything).</li>
 * <li>{@code /*IF expr*}{@code / ... /*END*}{@code /}: kept when expr is true; expr joins with
 * {@code &&} terms {@code name} (TRUE or any non-null non-Boolean), {@code !name},
 * {@code name == null} and {@code name != null}.</li>
 * <li>{@code /*BEGIN*}{@code / ... /*END*}{@code /}: kept only when an IF inside it is true; the
 * first true IF in it loses a leading AND / OR.</li>
 * </ul>
 * Other comments pass through unchanged.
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

	private static final Pattern COMMENT = Pattern.compile("(?s)/\\*(.*?)\\*/");
	private static final Pattern NAME = Pattern.compile("[A-Za-z_]\\w*");
	private static final Pattern TERM = Pattern.compile("\\s*(!?)\\s*([A-Za-z_]\\w*)\\s*(?:([=!])=\\s*null\\s*)?");
	private static final Pattern LEADING_AND_OR = Pattern.compile("^(\\s*)(?i:AND|OR)(?![A-Za-z0-9_])\\s*");
	private static final Pattern DEFAULT = Pattern.compile("\\([^)]*\\)|'[^']*'|[0-9]+|[A-Za-z_]\\w*");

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

	static SqlTemplate parse(String sql) {
		List<List<Node>> stack = new ArrayList<>();
		List<Node> current = new ArrayList<>();
		StringBuilder text = new StringBuilder();
		int i = 0;
		for (Matcher m = COMMENT.matcher(sql); m.find(i);) {
			text.append(sql, i, m.start());
			String body = m.group(1);
			i = m.end();
			if (body.startsWith("IF ") || body.equals("BEGIN")) {
				List<Node> children = new ArrayList<>();
				flush(text, current).add(body.equals("BEGIN") ? beginNode(children) : ifNode(terms(body), children));
				stack.add(current);
				current = children;
			} else if (body.equals("END")) {
				if (stack.isEmpty()) {
					throw new IllegalArgumentException("/*END*/ without IF or BEGIN in SQL: " + sql);
				}
				flush(text, current);
				current = stack.remove(stack.size() - 1);
			} else if (NAME.matcher(body).matches()) {
				flush(text, current).add(bindNode(body, sql.startsWith("(", i)));
				Matcher d = DEFAULT.matcher(sql).region(i, sql.length());
				i = d.lookingAt() ? d.end() : i;
			} else {
				text.append(m.group());
			}
		}
		flush(text.append(sql, i, sql.length()), current);
		if (!stack.isEmpty()) {
			throw new IllegalArgumentException("IF or BEGIN without /*END*/ in SQL: " + sql);
		}
		return new SqlTemplate(current);
	}

	/** The terms of an IF condition (see the class comment). */
	private static List<MatchResult> terms(String body) {
		List<MatchResult> terms = new ArrayList<>();
		for (String term : body.substring(3).split("&&")) {
			Matcher m = TERM.matcher(term);
			if (!m.matches()) {
				throw new IllegalArgumentException("bad IF condition: " + body);
			}
			terms.add(m.toMatchResult());
		}
		return terms;
	}

	private static List<Node> flush(StringBuilder text, List<Node> into) {
		if (text.length() > 0) {
			String s = text.toString();
			into.add(c -> c.out.append(s));
			text.setLength(0);
		}
		return into;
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

	private static Node ifNode(List<MatchResult> terms, List<Node> children) {
		return c -> {
			boolean v = true;
			for (MatchResult t : terms) {
				Object x = c.resolver.apply(t.group(2));
				// An IF takes only these simple terms here; S2Dao evaluates the condition as an
				// OGNL expression.
				boolean term = t.group(3) != null ? (x == null) == t.group(3).equals("=") : x instanceof Boolean b ? b : x != null;
				v &= term == t.group(1).isEmpty();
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
}
