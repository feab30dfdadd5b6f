/*
 * Rewrites XPath-style match expressions so that each standalone regex( function call becomes the
 * extension call RegexMatcher:matches(, leaving all other text as it was. buildXslRegEx scans left
 * to right and asks isRegexCall to reject any occurrence that is part of a longer name, is not
 * directly followed by a parenthesis, or sits inside a single-quoted literal. main runs the
 * rewrite on a sample expression and prints the result.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.logging.Logger;

public class XslRegexBuilder {
    
    private static final Logger logger = Logger.Factory.getLogger(XslRegexBuilder.class);

	public static String REGEX = "regex"; //$NON-NLS-1$
	public static String LEFT_PAREN = "("; //$NON-NLS-1$
	public static String REGEX_MATCHER = "RegexMatcher:matches("; //$NON-NLS-1$
	
	
	/**
	 * Replaces each regex( call in the match with the Java extension call
	 * RegexMatcher:matches( so the XSL transformer can evaluate it.
     * 
	 * @param oldMatch the match expression
	 * @return the match with the regex calls replaced
	 */
    public static String buildXslRegEx(String oldMatch) {
        // Null, blank or regex-free input is returned unchanged, so a null argument yields null.
        if (null == oldMatch || oldMatch.trim().length() <= 0
                || (oldMatch.indexOf(REGEX) < 0)) {
            return oldMatch;
        }
        String newMatch = oldMatch.intern();
        int searchPos = 0;
        while (newMatch.indexOf(REGEX, searchPos) >= 0) {
            int regexPos = newMatch.indexOf(REGEX, searchPos);
            // This is the first "(" anywhere after the word; isRegexCall rejects it unless only
            // whitespace lies between the word and it.
            int leftParenPos = newMatch.indexOf(LEFT_PAREN, regexPos);
            if (!isRegexCall(newMatch, regexPos, leftParenPos)) {
                // Moving past a rejected occurrence keeps the next search from finding it again
                // and looping forever.
                searchPos = regexPos + REGEX.length();
                continue;
            }
            String beginPart = newMatch.substring(0, regexPos);
            // Cutting through the paren also drops any spaces, e.g. "regex (x, 'a')" becomes
            // "RegexMatcher:matches(x, 'a')".
            String endPart = newMatch.substring(leftParenPos + 1);
            newMatch = beginPart + REGEX_MATCHER + endPart;
            // The search resumes after the inserted text, so the rewritten call is never
            // rescanned.
            searchPos = regexPos + REGEX_MATCHER.length();
            if (logger.isDebug()) { logger.debug("New Match=" + newMatch); } //$NON-NLS-1$
        }
        return newMatch;
    }

    private static boolean isRegexCall(String match, int regexPos, int leftParenPos) {
        if (leftParenPos < 0 || match.substring(regexPos + REGEX.length(), leftParenPos).trim().length() > 0) {
            return false;
        }
        if (regexPos > 0) {
            char prev = match.charAt(regexPos - 1);
            // A preceding name character means the word is the tail of a longer name, such as
            // my_regex or a.regex.
            if (Character.isLetterOrDigit(prev) || prev == '_' || prev == '-' || prev == '.') {
                return false;
            }
        }
        // An odd number of apostrophes before the word, as in "'x regex(", means it lies inside a
        // quoted literal.
        boolean quoted = false;
        for (int i = 0; i < regexPos; i++) {
            if (match.charAt(i) == '\'') {
                quoted = !quoted;
            }
        }
        return !quoted;
    }
    
    public static void main(String[] args) {
        String match = "\"/event[ nodeId = 'server5.example' and regex(nodeType, '[abc]') and nodeType = 'Example' and messageId = 'Copy100' and  processName = 'Send' and  regex(processName, '.?*') and eventType='Process Status'  ]\""; //$NON-NLS-1$
        new XslRegexBuilder();
        String newMatch = buildXslRegEx(match);
        System.out.println("Final New Match =" + newMatch); //$NON-NLS-1$
    }
    
}
