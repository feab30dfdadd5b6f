/*
 * Rewrites each standalone "wildcard(" call in a match expression into "WildcardMatcher:matches(",
 * leaving alone any hit that is part of a longer name, not followed by "(", or inside single
 * quotes. buildXslWildcard scans left to right and asks the two private checks whether to skip
 * each hit.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.logging.Logger;

public class XslWildcardBuilder {
	private static final Logger logger = Logger.Factory.getLogger(XslWildcardBuilder.class);
	
	public static String WILDCARD = "wildcard";
	public static String LEFT_PAREN = "(";
	public static String WILDCARD_MATCHER = "WildcardMatcher:matches(";
	
	/**
	 * Rewrites each "wildcard(" call into "WildcardMatcher:matches(". For example,
	 * "wildcard(nodeType, '[abc]')" becomes "WildcardMatcher:matches(nodeType, '[abc]')". Null or
	 * blank input is returned unchanged.
	 */
	public static String buildXslWildcard(String oldMatch) {
		if (oldMatch == null || oldMatch.trim().length() <= 0) {
			return oldMatch;
		}
		
		if (oldMatch.indexOf(WILDCARD) < 0) {
			return oldMatch;
		}
		String newMatch = oldMatch.intern();
		// The loop ends because each search starts after the previous occurrence.
		int searchFrom = 0;
		int regexPos;
		while ((regexPos = newMatch.indexOf(WILDCARD, searchFrom)) >= 0) {
			int leftParenPos = regexPos + WILDCARD.length();
			// Spaces before the parenthesis are allowed and dropped, so "wildcard (a)" becomes
			// "WildcardMatcher:matches(a)".
			while (leftParenPos < newMatch.length() && Character.isWhitespace(newMatch.charAt(leftParenPos))) {
				leftParenPos++;
			}
			// For example, "my-wildcard(", "x.wildcard(" and "'wildcard('" stay unchanged.
			if (!newMatch.startsWith(LEFT_PAREN, leftParenPos)
					|| (regexPos > 0 && isNamePart(newMatch.charAt(regexPos - 1)))
					|| isQuoted(newMatch, regexPos)) {
				searchFrom = regexPos + WILDCARD.length();
				continue;
			}
			String beginPart = newMatch.substring(0, regexPos);
			String endPart = newMatch.substring(leftParenPos+1);
			newMatch = beginPart + WILDCARD_MATCHER + endPart;
			// The search resumes after the inserted text.
			searchFrom = regexPos + WILDCARD_MATCHER.length();
			if (logger.isDebug()) {
				logger.debug("New Match=" + newMatch);
			}
		}
		return newMatch;
	}
	
	private static boolean isNamePart(char c) {
		// Hyphens and dots count as name characters, so a hit that directly follows one is
		// skipped.
		return Character.isJavaIdentifierPart(c) || c == '-' || c == '.';
	}
	
	private static boolean isQuoted(String match, int pos) {
		boolean quoted = false;
		// An odd count of single quotes before pos means pos lies inside a literal; "'a'
		// wildcard(" has two quotes, so it counts as outside.
		for (int i = 0; i < pos; i++) {
			if (match.charAt(i) == '\'') {
				quoted = !quoted;
			}
		}
		return quoted;
	}
	
	public static void main(String[] args) {
		String match = "\"/event[ nodeId = 'taos5' and wildcard(nodeType, '[abc]') and nodeType = 'Example' and messageId = 'Copy100' and  processName = 'Send' and  wildcard(processName, '.?*') and eventType='Process Status'  ]\"";
		
		XslWildcardBuilder testBuilder = new XslWildcardBuilder();
		
		String newMatch = buildXslWildcard(match);
		System.out.println("Final New Match =" + newMatch);
	}
	          
}
