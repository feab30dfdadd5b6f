package com.obbenor.scc.sdk.ccapi;

import com.obbenor.component.common.util.Util;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.rule_v3.SCCRule;
import com.obbenor.scc.common.util.XPathParser;
import com.obbenor.scc.common.util.XPathToken;

import java.text.ParseException;
import java.util.List;

/**
 * Converts between Parm lists and the "/event[...]" match expressions of rules.
 */
public class ApiUtils {

    /**
     * Wraps the joined conditions in a match element. For example, two parms give <match>"/event[A
     * and B]"</match>, and a null or empty list gives <match>"/event[]"</match>.
     */
    public static String getMatchString(List<Parm> parmList) {
        StringBuilder b = new StringBuilder();
        b.append("<").append("match").append(">");
        b.append("\"/event[");
        
        if(parmList != null) {
            int count = parmList.size();
            for (Parm parm : parmList) {
                String parmString = getMatchString(parm.getKey(), parm.getOperator(), parm.getValue());
                if (parmString != null) {
                    b.append(replaceEntityChars(parmString));
                }
                // count reaches zero only at the last parm, so " and " goes between conditions but
                // never after the last one.
                count--;
                if (count != 0) {
                    b.append(" and ");
                }
            }
        }
        
        b.append("]");  // closing /event[
        b.append("\"</").append("match").append(">");
        return b.toString();
    }

    private static String getMatchString(String key, String operator, String value) {
        String match = null;

        // An operator accepted by both helpers is treated as a string operator because this check
        // runs first. Any other operator throws IllegalArgumentException.
        if ( StringOperator.isOperator(operator) ) {
            match = StringOperator.getMatchString(key, operator, value);
        } else if ( IntOperator.isOperator(operator) ) {
            match = IntOperator.getMatchString(key, operator, value);
        } else {
            throw new IllegalArgumentException("Unsupported Operator type: " + operator);
        }

        return match;
    }
    
    /**
     * Escapes XML special characters in a condition but turns escaped apostrophes back into
     * literal ones.
     */
    private static String replaceEntityChars(String s) {
        s = XMLUtil.replaceEntityChars(s);
        
        if (s.indexOf("&apos;") > -1) {
            s = s.replaceAll ("&apos;", "\'");
        }
        
        return s;
    } 
    
    public static void setMatchParameters(Criteria criteria, SCCRule sccRule) {
        String match = sccRule.getActualMatchExpression();
        // Decoding undoes the entity escaping applied when the expression was built.
        match = Util.decodeXML(match);
        
        //parse and populate parm and operator
        XPathParser parser = new XPathParser();
        XPathToken[] tokens = null;
        int index;
        try {
            tokens = parser.parse(match);
            index = 0;
        } catch (ParseException pe) {
            throw new IllegalArgumentException("Invalid match expression - parser.parse failed", pe);
        }

        /*
         Expected form: '/' 'event' '[' followed by key/operator/value sets
         or contains/regex/wildcard ( key , value ) calls, ending with ']'.
         Token types: 1 = path, 2 = name, 3 = function name.
       */

        for ( ; index < tokens.length; index++ ) {
            // Tokens that match none of the branches below are skipped without error.
            int type = tokens[index].getType();
            String value = tokens[index].getValue();

            // Each of the first three tokens and the last one passes if either its type or its
            // value matches.
            if ( 0 == index ) {
                //should be slash
                if ( ! ( ( 1 == type ) || ( "/".equals(value) )  ) ) {
                   throw new IllegalArgumentException("Invalid match expression - didn't start with /");
                }
            } else if ( 1 == index ) {
                //should be event name
                if ( ! ( ( 2 == type ) || ( "event".equals(value) )  ) ) {
                   throw new IllegalArgumentException("Invalid match expression - didn't start with /event");
                }
            } else if ( 2 == index ) {
                //should be begin bracket
                if ( ! ( ( 1 == type ) || ( "[".equals(value) )  ) ) {
                   throw new IllegalArgumentException("Invalid match expression - didn't start with /event[");
                }
            } else if (index + 1 == tokens.length) {
                //at end, should be ending bracket
                if ( ! ( ( 1 == type ) || ( "]".equals(value) )  ) ) {
                   throw new IllegalArgumentException("Invalid match expression - didn't end with ]");
                }
            } else if (2 == type) {
                // it is one of the key/operator/value sets
                if ( ! ( index + 3 <= tokens.length) ) {
                    throw new IllegalArgumentException("Invalid match expression - not enough tokens following " + value);
                }
                
                XPathToken xp1 = tokens[index++];
                String operator = tokens[index++].getValue();
                XPathToken xp2 = tokens[index];
                String attrValue = xp2.getValue();

                criteria.addParm(xp1.getValue(), operator, attrValue);
            } else if (3 == type) {
                // contains/regex/wildcard functions: name ( key , value )
                if ( ! ( "contains".equals(value) || "regex".equals(value) || "wildcard".equals(value) ) ) {
                    throw new IllegalArgumentException("Invalid match expression - unsupported value found: " + value);
                }
                // The form name ( key , value ) spans six tokens. The key sits two past the name
                // and the value four past. The loop increment then lands on the closing
                // parenthesis.
                if ( ! ( index + 6 <= tokens.length) ) {
                    throw new IllegalArgumentException("Invalid match expression - not enough tokens following " + value);
                }
                String operator = value;
                
                //skip opening paren
                index += 2;
                type = tokens[index].getType();
                String attrName = tokens[index].getValue();
                
                //skip comma
                index += 2;
                type = tokens[index].getType();
                String attrValue = tokens[index].getValue();

                criteria.addParm(attrName, operator, attrValue);
            }
        }
        
        //populate servergroup and servers
        List<String> serverGroupList = sccRule.getServerGroupList();
        // Server groups, servers and the description come from the rule itself, not from the match
        // expression.
        criteria.setServerGroups(serverGroupList);
        List<String> serverList = sccRule.getServerList();
        criteria.setServers(serverList);
        
        //populate description
        String ruleDefXml = sccRule.getRuleDefXml();
        String description = XMLUtil.extractElement("desc", ruleDefXml);
        criteria.setDescription(description);
    }
    
    /**
     * Adds each of the rule's event types to the criteria as an "eventType = type" parameter, the
     * form in which the criteria hold event types. A null list adds nothing.
     *
     * @return the criteria given
     */
    public static <T extends LinkedCriteria> T addEventTypesToCriteria(List<String> eventTypes, T criteria) {
        if (eventTypes != null) {
            for (String eventType : eventTypes) {
                criteria.addParm(RuleStringKey.EVENT_TYPE.getStringForm(), StringOperator.MATCHES.getStringForm(), eventType);
            }
        }
        return criteria;
    }

    /**
     * Either object may be null.  If both are null return true; if only
     * one is null return false.  If neither is null, the test is performed
     * by the object's equals method.
     * 
     * @param object1 The object to be tested for equality
     * @param object2 The other object to be tested for equality
     * 
     * @return true iff both objects are equal or both are null.
     */
    protected static boolean objectsMatch(Object object1, Object object2) {
        if(object1 == null && object2 == null) {
            return true;
        }
        if(object1 == null) {
            return false;
        }
        if(object2 == null) {
            return false;
        }
        return object1.equals(object2);
    }
    
    /**
     * Either array may be null.  If both are null return true; if only
     * one is null return false.  If neither is null, the arrays are
     * compared by length and then character by character.
     * 
     * @param object1 The array to be tested for equality
     * @param object2 The other array to be tested for equality
     * 
     * @return true iff both arrays are equal or both are null.
     */
    protected static boolean objectsMatch(char [] object1, char [] object2) {
        if(object1 == null && object2 == null) {
            return true;
        }
        if(object1 == null) {
            return false;
        }
        if(object2 == null) {
            return false;
        }
        // Gives the same result as Arrays.equals for char arrays.
        if(object1.length != object2.length) {
            return false;
        }
        for(int c=0;c<object1.length;c++) {
            if(object1[c] != object2[c]) {
                return false;
            }
        }
        return true;
    }
}
