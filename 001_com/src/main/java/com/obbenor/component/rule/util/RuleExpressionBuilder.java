/*
 * Collects one condition per element name and joins them with " and " into a double-quoted
 * /event[...] predicate string, with values placed between &apos; entities. Adding a condition for
 * an element replaces its earlier one, and remove drops it. Example: addEquals("type", "x") then
 * addContains("msg", "err") gives /event[type=&apos;x&apos; and contains(msg,&apos;err&apos;)] in
 * double quotes. The two terms appear in whatever order the HashMap iterates.
 */
package com.obbenor.component.rule.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RuleExpressionBuilder {

	/**
	 * Keyed by element name, so each element contributes at most one term.
	 */
	private Map expMap;

	public static String APOS = "&apos;";

	public static String QUOTE = "&quot;";

	public static String AND = " and ";

	public static String OR = " or ";

	public static String EQ = "=";

	public static String CONTAINS = "contains";

	public static String LEFT_PAREN = "(";

	public static String RIGHT_PAREN = ")";

	public static String COMMA = ",";

	public static String S_QUOTE = "\"";

	public RuleExpressionBuilder() {
		expMap = new HashMap();
	}

	public void addEquals(String element, String value) {
		// The asserts check only when assertions are enabled. Otherwise a null argument becomes
		// the text null in the term.
		assert(element != null);
		assert(value != null);
		// For example, addEquals("type", "x") stores type=&apos;x&apos;.
		String temp = element + EQ + APOS + value + APOS;
		expMap.put(element, temp);
	}

	/**
	 * Values are joined with or inside parentheses. For example, values a and b give
	 * (e=&apos;a&apos; or e=&apos;b&apos;). An empty list leaves any existing entry unchanged.
	 */
	public void addIn(String element, List values) {
		assert(element != null);
		assert(values != null);
		StringBuffer temp = null;
		for (int i = 0; i < values.size(); i++) {
			if (i > 0) {
				temp.append(OR);
			} else {
				temp = new StringBuffer();
				temp.append(LEFT_PAREN);
			}
			// Values are joined by string concatenation, so list items that are not Strings appear
			// through their toString.
			temp.append(element + EQ + APOS + values.get(i) + APOS);
		}
		if (values.size() > 0) {
			temp.append(RIGHT_PAREN);
			expMap.put(element, temp.toString());
		}
	}
	

	public void addContains(String element, String value) {
		assert(element != null);
		assert(value != null);
		String temp = CONTAINS + LEFT_PAREN + element + COMMA + APOS + value
				+ APOS + RIGHT_PAREN;
		expMap.put(element, temp);
	}

	public void addNotEquals(String element, String value) {
		assert(element != null);
		assert(value != null);
	}

	public void addGreaterThan(String element, String value) {
		assert(element != null);
		assert(value != null);
	}

	public void addLessThan(String element, String value) {
		assert(element != null);
		assert(value != null);
	}

	public void addGreaterThanEquals(String element, String value) {
		assert(element != null);
		assert(value != null);
	}

	public void addLessThanEquals(String element, String value) {
		assert(element != null);
		assert(value != null);
	}

	public void addBetween(String element, String from, String to) {
		assert(element != null);
		assert(from != null);
		assert(to != null);
	}

	public void addBetween(String element, int from, int to) {
		assert(element != null);
	}

	public void addBetween(String element, long from, long to) {
		assert(element != null);
	}

	public void remove(String element) {
		expMap.remove(element);
	}
	
	/**
	 * With no terms the result is "/event[]", including the surrounding double quotes.
	 */
	public String getExpression() {
		StringBuffer exp = new StringBuffer();
		exp.append(S_QUOTE+"/event[");
		Iterator i = expMap.entrySet().iterator();
		boolean first = true;
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry)i.next();
			if (!first) {
				exp.append(AND);
			} else {
				first = false;
			}
			exp.append(e.getValue());
		}
		exp.append("]");
		exp.append(S_QUOTE);
		return exp.toString();
	}
}
