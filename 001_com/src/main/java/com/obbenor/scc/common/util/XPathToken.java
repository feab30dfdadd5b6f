package com.obbenor.scc.common.util;

import com.obbenor.component.common.logging.Logger;

/**
 * One token of a rule's match expression (a simple XPath such as
 * <code>/event[nodeId = 'CD1' and contains(shortText, 'failed')]</code>). The type is one of the
 * constants below; pattern tokens may use ANY for the type and "*" for the value.
 */
public class XPathToken {

	private static final Logger logger = Logger.Factory.getLogger(XPathToken.class);

	/** Any type; only in patterns. */
	public static final int ANY = 0;
	/** A delimiter: / [ ] ( ) , */
	public static final int DELIMITER = 1;
	/** An element name. */
	public static final int NAME = 2;
	/** A function name: contains, regex, wildcard. */
	public static final int FUNCTION = 3;
	/** A number literal. */
	public static final int NUMBER = 4;
	/** A comparison operator: = != &lt; &gt; &lt;= &gt;= */
	public static final int OPERATOR = 5;
	/** A logical operator: and, or. */
	public static final int LOGICAL = 6;
	/** A string literal, without its quotes. */
	public static final int STRING = 7;

	private final int type;
	private final String value;

	public XPathToken(int type, String value) {
		this.type = type;
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return type + ":" + value;
	}

	/** Writes the tokens to the debug log. */
	public static void dump(XPathToken[] tokens) {
		StringBuilder sb = new StringBuilder("XPath tokens:");
		for (XPathToken token : tokens) {
			sb.append(' ').append(token);
		}
		logger.debug(sb.toString());
	}
}
