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
        if (null == oldMatch || oldMatch.trim().length() <= 0
                || (oldMatch.indexOf(REGEX) < 0)) {
            return oldMatch;
        }
        String newMatch = oldMatch.intern();
        while (newMatch.indexOf(REGEX) >= 0) {
            int regexPos = newMatch.indexOf(REGEX);
            int leftParenPos = newMatch.indexOf(LEFT_PAREN, regexPos);
            String beginPart = newMatch.substring(0, regexPos);
            String endPart = newMatch.substring(leftParenPos + 1);
            newMatch = beginPart + REGEX_MATCHER + endPart;
            if (logger.isDebug()) { logger.debug("New Match=" + newMatch); } //$NON-NLS-1$
        }
        return newMatch;
    }
    
    public static void main(String[] args) {
        String match = "\"/event[ nodeId = 'server5.example' and regex(nodeType, '[abc]') and nodeType = 'Example' and messageId = 'Copy100' and  processName = 'Send' and  regex(processName, '.?*') and eventType='Process Status'  ]\""; //$NON-NLS-1$
        new XslRegexBuilder();
        String newMatch = buildXslRegEx(match);
        System.out.println("Final New Match =" + newMatch); //$NON-NLS-1$
    }
    
}
