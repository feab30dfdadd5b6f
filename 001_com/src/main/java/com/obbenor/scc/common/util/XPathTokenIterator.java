package com.obbenor.scc.common.util;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks a match expression statement by statement; each next() returns an XPathToken[]. The first
 * statement is the prefix up to and including the first '[' (/event[). After it come comparisons
 * (name operator value), function calls (name ( ... )), and single tokens: logical operators,
 * brackets and anything else.
 */
public class XPathTokenIterator implements Iterator {

	private final XPathToken[] tokens;
	private int index;

	public XPathTokenIterator(XPathToken[] tokens) {
		this.tokens = tokens;
	}

	public boolean hasNext() {
		return index < tokens.length;
	}

	public Object next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		int start = index;
		int end = index + 1;
		XPathToken token = tokens[index];
		if (start == 0) {
			while (end < tokens.length && !"[".equals(tokens[end - 1].getValue())) {
				end++;
			}
		} else if (token.getType() == XPathToken.FUNCTION) {
			int depth = 0;
			while (end < tokens.length) {
				String value = tokens[end].getValue();
				end++;
				if (tokens[end - 1].getType() == XPathToken.DELIMITER && "(".equals(value)) {
					depth++;
				} else if (tokens[end - 1].getType() == XPathToken.DELIMITER && ")".equals(value) && --depth == 0) {
					break;
				}
			}
		} else if (token.getType() == XPathToken.NAME && index + 2 < tokens.length
				&& tokens[index + 1].getType() == XPathToken.OPERATOR) {
			end = index + 3;
		}
		index = end;
		return Arrays.copyOfRange(tokens, start, end);
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
