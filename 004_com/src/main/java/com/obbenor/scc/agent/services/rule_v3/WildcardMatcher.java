/*
 * Tests whether a value contains a match for a wildcard string. Each wildcard string is turned
 * into a regex by WCRegexTransformer and compiled only once, and later calls reuse that Pattern
 * from a shared static map.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.WCRegexTransformer;
import com.obbenor.component.common.logging.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Matches values against wildcard strings, caching the compiled patterns.
 */
public class WildcardMatcher {

    private static final Logger logger = Logger.Factory.getLogger(WildcardMatcher.class);
    
    /**
     * Maps each wildcard string to its compiled Pattern. Entries are only ever added, so the map
     * grows with each distinct wildcard. The synchronized wrapper makes each get and put atomic.
     */
    private static Map wildcards = Collections.synchronizedMap(new HashMap());
    

    public static boolean matches(String value, String wildcardStr) {
        if (logger.isDebug()) { logger.debug("WildcardMatcher.matches(" + wildcardStr + "," + value + ")"); } //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$
        boolean result = false;
        try {
            Pattern p = null;
            
            Object val = wildcards.get(wildcardStr);
            if (null == val) {
                if (logger.isDebug()) { logger.debug(wildcardStr + " *** NOT *** found in the wildcards map."); } //$NON-NLS-1$
                
                String regexStr = WCRegexTransformer.transform(wildcardStr);
                
                val = Pattern.compile(regexStr);
                wildcards.put(wildcardStr, val);
            } else {
                if (logger.isDebug()) { logger.debug(wildcardStr + " found in the wildcards map."); } //$NON-NLS-1$
            }
            p = (Pattern)val;
            Matcher m = p.matcher(value);
            // find() succeeds on a match anywhere in the value, not only on the whole value.
            result = m.find();            
            if (logger.isDebug()) { logger.debug("WildcardMatcher.matches(" + wildcardStr + "," + value + ") returns " + result); } //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$
        } catch (Throwable t) {
            result = false;
        }
        return result;
    }

    public static void main(String[] args) {
        new WildcardMatcher();
        for (int i = 0; i < 10; i++) {
            // Only the first of the ten calls compiles the pattern; the other nine read it from
            // the map.
            System.out.println("Result =" + WildcardMatcher.matches("CACT026E", "CACT.")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
    }

}
