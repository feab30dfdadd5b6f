/*
 * Maps integer match operators between enum constants and their text forms, and renders one key,
 * operator and value as a match expression. Text reaches getMatchString, which resolves it through
 * getIntOperator and then picks one of two output shapes; isOperator gives a lookup that never
 * throws.
 */
package com.obbenor.scc.sdk.ccapi;

import java.util.HashSet;
import java.util.Set;

/**
 * Defines the Int Operators that can be used for Matches.
 * 
 */

public enum IntOperator implements Operator {
    EQUALS("="),
    NOT_EQUAL_TO("!="),
    
    CONTAINS("contains"),
    REG_EX("regex"),
    WILD_CARD("wildcard"),
    
    LESS_THAN("<"),
    LESS_THAN_OR_EQUAL("<="),
    GREATER_THAN(">"),
    GREATER_THAN_OR_EQUAL(">=");
    private String stringForm;
    /**
     * Filled with every constant's text form by the static block, which runs after all constants
     * exist, so values() is complete there.
     */
    private static Set<String> OPERATORS;
    static {
        OPERATORS = new HashSet<String>();
        for (IntOperator op : IntOperator.values()) {
            OPERATORS.add(op.getStringForm());
       }
    }
    IntOperator(String stringForm) {
        this.stringForm = stringForm;
    }
    public String getStringForm() {
        return stringForm;
    }

    /**
     * Exact, case-sensitive match on the text form; null or any other text, such as "==", throws
     * IllegalArgumentException.
     */
    public static IntOperator getIntOperator(String operator) {
        if ("=".equals(operator)) {
            return EQUALS;
        } else if("!=".equals(operator)) {
            return NOT_EQUAL_TO;        
        } else if("contains".equals(operator)) {
            return CONTAINS;        
        } else if("regex".equals(operator)) {
            return REG_EX;        
        } else if("wildcard".equals(operator)) {
            return WILD_CARD;        
        } else if("<".equals(operator)) {
            return LESS_THAN;        
        } else if("<=".equals(operator)) {
            return LESS_THAN_OR_EQUAL;        
        } else if(">".equals(operator)) {
            return GREATER_THAN;        
        } else if(">=".equals(operator)) {
            return GREATER_THAN_OR_EQUAL;      
        } else {
            throw new IllegalArgumentException("Unsupported int operator: " + operator);
        }
    }
    /**
     * Unsupported operators fail in getIntOperator before the switch, so the output never holds an
     * unknown operator.
     */
    protected static String getMatchString(String key, String operator, Object value) {
        
        StringBuilder sb = new StringBuilder();
        IntOperator sop = getIntOperator(operator);
        
        switch (sop) {
            // Function form with the value quoted: key "fileSize", operator "regex", value 5 gives
            // regex(fileSize,'5').
            case CONTAINS:
            case WILD_CARD:
            case REG_EX:
                sb.append(operator);
                sb.append("(");
                sb.append(key);
                sb.append(",");
                sb.append("'").append(value).append("')");
                break;
            // Infix form with the value unquoted: key "fileSize", operator ">=", value 5 gives
            // fileSize >= 5.
            case EQUALS:
            case NOT_EQUAL_TO:
            case LESS_THAN:
            case LESS_THAN_OR_EQUAL:
            case GREATER_THAN:
            case GREATER_THAN_OR_EQUAL:
                sb.append(key);
                sb.append(" ").append(operator).append(" ");
                sb.append(value);
                break;
            default:
              throw new IllegalArgumentException("Unsupported Operator type: " + operator);
        }
        return sb.toString();    
    }

    public static boolean isOperator(String operator){
        return OPERATORS.contains(operator);
    }

}
