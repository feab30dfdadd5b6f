package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.logging.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class provides a method that takes a regular expression pattern and a
 * target and performs a regular expression match. It also uses a HashMap to
 * keep track of previously used patterns. This is done because most patterns
 * get used multiple times and the compile of a pattern is very expensive in
 * terms of CPU. Keeping the compiled Pattern in a HashMap prevents many of
 * unnecessary Pattern compiles that would be used with the
 * String.matches(String pattern) method.
 * 
 *
 */


public class RegexMatcher {
	private static final Logger logger = Logger.Factory.getLogger(RegexMatcher.class);
    private static  Map patterns = Collections.synchronizedMap(new HashMap());

    /**
     * Returns true if the pattern occurs anywhere in value, because find is used rather than a
     * full match. So "CACT." matches "CACT026E". Any error, such as an invalid pattern, yields
     * false.
     */
    public static boolean matches(String value, String patternStr) {
        if (logger.isDebug()) {
            logger.debug("RegexMatcher.matches(" + patternStr + "," + value + ")");
        }
                
        boolean result = false;

        try {
            Pattern p = null;           
            // Compiled patterns are cached by their source string and never removed.
            Object val = patterns.get(patternStr);
            
            if (null == val) {
                if (logger.isDebug()) {
                    logger.debug(patternStr + " *** NOT *** found in the patterns map.");
                }               
                val = Pattern.compile(patternStr);              
                patterns.put(patternStr, val);
            } else {
                if (logger.isDebug()) {
                    logger.debug(patternStr + " found in the patterns map.");
                }
            }

            p = (Pattern) val;

            Matcher m = p.matcher(value);
            result = m.find();
        
            if (logger.isDebug()) {
                logger.debug("RegexMatcher.matches(" + patternStr + "," + value + ") returns " + result);
            }
        } catch (Throwable t) {
            // An invalid pattern is never cached, because put runs only after compile succeeds.
            result = false;
        }

        return result;
    }

    public static void main(String[] args) {
        RegexMatcher rm = new RegexMatcher();
        
        for (int i = 0; i < 10; i++) {
        	System.out.println("Result =" + rm.matches("CACT026E", "CACT."));       
        }

    }
}
