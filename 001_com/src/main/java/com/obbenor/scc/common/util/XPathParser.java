package com.obbenor.scc.common.util;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits a rule's match expression into XPathTokens, and writes tokens back as text. The
 * expression may be wrapped in double quotes and may carry &amp;lt; and &amp;gt; for &lt; and &gt;,
 * as rules store it.
 */
public class XPathParser {

	private static final String DELIMITERS = "/[](),";

	public XPathToken[] parse(String expression) throws ParseException {
		String s = expression == null ? "" : expression.trim();
		if (s.length() > 1 && s.startsWith("\"") && s.endsWith("\"")) {
			s = s.substring(1, s.length() - 1);
		}
		s = s.replace("&lt;", "<").replace("&gt;", ">");
		List<XPathToken> tokens = new ArrayList<XPathToken>();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (DELIMITERS.indexOf(c) >= 0) {
				tokens.add(new XPathToken(XPathToken.DELIMITER, String.valueOf(c)));
				i++;
			} else if (c == '\'' || c == '"') {
				int end = s.indexOf(c, i + 1);
				if (end < 0) {
					throw new ParseException("Unterminated string in " + expression, i);
				}
				tokens.add(new XPathToken(XPathToken.STRING, s.substring(i + 1, end)));
				i = end + 1;
			} else if (c == '=' || c == '!' || c == '<' || c == '>') {
				int end = i + 1;
				if (end < s.length() && s.charAt(end) == '=') {
					end++;
				}
				String op = s.substring(i, end);
				if ("!".equals(op)) {
					throw new ParseException("'!' without '=' in " + expression, i);
				}
				tokens.add(new XPathToken(XPathToken.OPERATOR, op));
				i = end;
			} else if (Character.isDigit(c) || (c == '-' && i + 1 < s.length() && Character.isDigit(s.charAt(i + 1)))) {
				int end = i + 1;
				while (end < s.length() && (Character.isDigit(s.charAt(end)) || s.charAt(end) == '.')) {
					end++;
				}
				tokens.add(new XPathToken(XPathToken.NUMBER, s.substring(i, end)));
				i = end;
			} else if (isNameChar(c)) {
				int end = i + 1;
				while (end < s.length() && isNameChar(s.charAt(end))) {
					end++;
				}
				String name = s.substring(i, end);
				int next = end;
				while (next < s.length() && Character.isWhitespace(s.charAt(next))) {
					next++;
				}
				if ("and".equals(name) || "or".equals(name)) {
					tokens.add(new XPathToken(XPathToken.LOGICAL, name));
				} else if (next < s.length() && s.charAt(next) == '(') {
					tokens.add(new XPathToken(XPathToken.FUNCTION, name));
				} else {
					tokens.add(new XPathToken(XPathToken.NAME, name));
				}
				i = end;
			} else {
				throw new ParseException("Unexpected '" + c + "' in " + expression, i);
			}
		}
		return tokens.toArray(new XPathToken[tokens.size()]);
	}

	private static boolean isNameChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == '@' || c == ':' || c == '*';
	}

	/** The tokens as expression text, e.g. /event[nodeId = 'CD1' and contains(shortText, 'x')]. */
	public static String getXPathString(XPathToken[] tokens) {
		StringBuilder sb = new StringBuilder();
		XPathToken previous = null;
		for (XPathToken token : tokens) {
			String value = token.getValue();
			if (previous != null && spaceBetween(previous, token)) {
				sb.append(' ');
			}
			if (token.getType() == XPathToken.STRING) {
				char quote = value.indexOf('\'') >= 0 ? '"' : '\'';
				sb.append(quote).append(value).append(quote);
			} else {
				sb.append(value);
			}
			previous = token;
		}
		return sb.toString();
	}

	private static boolean spaceBetween(XPathToken previous, XPathToken token) {
		if (previous.getType() == XPathToken.DELIMITER && "/[(".contains(previous.getValue())) {
			return false;
		}
		if (token.getType() == XPathToken.DELIMITER && "[](),".contains(token.getValue())) {
			return false;
		}
		return previous.getType() != XPathToken.FUNCTION;
	}
}
