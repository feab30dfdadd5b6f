package com.obbenor.scc.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A statement of a match expression, or a template for one: a pattern token of type ANY matches
 * any type, and one of value "*" matches any value.
 */
public class XPathPattern implements Cloneable {

	/**
	 * The operations of a match criterion, by code: the comparisons, and 3, 4 and 5 for the
	 * contains, regex and wildcard functions.
	 */
	public static final String[] OPERATORS = { "=", "!=", "<", "contains", "regex", "wildcard", ">", "<=", ">=" };

	/** Operation name to code (its index in OPERATORS). */
	public static final Map operationLookup;

	static {
		Map lookup = new HashMap();
		for (int i = 0; i < OPERATORS.length; i++) {
			lookup.put(OPERATORS[i], Integer.valueOf(i));
		}
		operationLookup = Collections.unmodifiableMap(lookup);
	}

	public static final XPathPattern SIMPLE_COMPARISON_PATTERN = new XPathPattern(new XPathToken[] {
			new XPathToken(XPathToken.NAME, "*"), new XPathToken(XPathToken.OPERATOR, "*"), new XPathToken(XPathToken.ANY, "*") });
	public static final XPathPattern AND_PATTERN = new XPathPattern(new XPathToken[] { new XPathToken(XPathToken.LOGICAL, "and") });
	public static final XPathPattern LOGICALOPERATOR_PATTERN = new XPathPattern(new XPathToken[] { new XPathToken(XPathToken.LOGICAL, "*") });
	public static final XPathPattern OPENBRACKET_PATTERN = new XPathPattern(new XPathToken[] { new XPathToken(XPathToken.DELIMITER, "(") });
	/** The ']' that closes the expression's '['. */
	public static final XPathPattern CLOSEBRACKET_PATTERN = new XPathPattern(new XPathToken[] { new XPathToken(XPathToken.DELIMITER, "]") });

	private XPathToken[] tokens;

	public XPathPattern(XPathToken[] tokens) {
		this.tokens = tokens;
	}

	public XPathToken[] getTokens() {
		return tokens;
	}

	/**
	 * True when the statement begins with tokens that fit this pattern's tokens, in order: a whole statement for the
	 * statement patterns, the leading "/event[" of a whole expression for the rule models' prefix patterns.
	 */
	public boolean match(XPathToken[] statement) {
		if (statement == null || statement.length < tokens.length) {
			return false;
		}
		for (int i = 0; i < tokens.length; i++) {
			if (tokens[i].getType() != XPathToken.ANY && tokens[i].getType() != statement[i].getType()) {
				return false;
			}
			if (!"*".equals(tokens[i].getValue()) && !tokens[i].getValue().equals(statement[i].getValue())) {
				return false;
			}
		}
		return true;
	}

	/** True when the statement ends with tokens that fit this pattern's tokens, in order. */
	public boolean matchEnd(XPathToken[] statement) {
		if (statement == null || statement.length < tokens.length) {
			return false;
		}
		XPathToken[] end = new XPathToken[tokens.length];
		System.arraycopy(statement, statement.length - tokens.length, end, 0, tokens.length);
		return match(end);
	}

	/** Puts a token of the given type and value at the index. */
	public void setToken(int index, int type, String value) {
		tokens[index] = new XPathToken(type, value);
	}

	/** The compared name: the first token of a comparison, the first argument of a function. */
	public String getName() {
		return tokens[0].getType() == XPathToken.FUNCTION ? tokens[2].getValue() : tokens[0].getValue();
	}

	/** The operation code of a comparison or function, -1 when unknown. */
	public int getOperation() {
		String op = tokens[0].getType() == XPathToken.FUNCTION ? tokens[0].getValue() : tokens[1].getValue();
		Integer code = (Integer) operationLookup.get(op);
		return code == null ? -1 : code.intValue();
	}

	/** The compared value, as written without quotes. */
	public String getFormattedValue() {
		return tokens[0].getType() == XPathToken.FUNCTION ? tokens[4].getValue() : tokens[2].getValue();
	}

	public static String getOperator(int operation) {
		return OPERATORS[operation];
	}

	/** The tokens of the patterns in the list, in order; null entries are skipped. */
	public static XPathToken[] getTokens(List segments) {
		List<XPathToken> all = new ArrayList<XPathToken>();
		for (Object segment : segments) {
			if (segment != null) {
				Collections.addAll(all, ((XPathPattern) segment).tokens);
			}
		}
		return all.toArray(new XPathToken[all.size()]);
	}

	@Override
	public Object clone() {
		try {
			XPathPattern copy = (XPathPattern) super.clone();
			copy.tokens = tokens.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return XPathParser.getXPathString(tokens);
	}
}
