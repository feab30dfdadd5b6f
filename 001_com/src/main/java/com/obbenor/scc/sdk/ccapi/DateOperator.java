package com.obbenor.scc.sdk.ccapi;

import java.util.HashSet;
import java.util.Set;

/**
 * Comparison operators for date values. Each string form is the symbol written into match strings.
 */
public enum DateOperator  implements Operator {

    EQUALS                  ("="),
    NOT_EQUAL_TO            ("!="),
    LESS_THAN               ("<"),
    LESS_THAN_OR_EQUAL      ("<="),
    GREATER_THAN            (">"),
    GREATER_THAN_OR_EQUAL   (">=");

    private String stringForm;
    /**
     * Filled after all constants exist, so isOperator can look up symbols.
     */
    static private Set<String> OPERATORS = new HashSet<String>();
    static {
        for (DateOperator op : DateOperator.values()) {
            OPERATORS.add(op.getStringForm());
        }
    }

    private DateOperator(String stringForm) {
        this.stringForm = stringForm;
    }

    @Override
	public String getStringForm() {
        return stringForm;
    }

    /**
     * Return the DateOperator matching the given string form. Throws
     * IllegalArgumentException if the operator is invalid.
     * @param operator
     * @return DateOperator to use
     */
    public static DateOperator getIntOperator(String operator) {
        if ("=".equals(operator))         return EQUALS;
        if ("!=".equals(operator))        return NOT_EQUAL_TO;
        if ("<".equals(operator))         return LESS_THAN;
        if ("<=".equals(operator))        return LESS_THAN_OR_EQUAL;
        if (">".equals(operator))         return GREATER_THAN;
        if (">=".equals(operator))        return GREATER_THAN_OR_EQUAL;
        throw new IllegalArgumentException("Unsupported date operator: " + operator);
    }

    /**
     * Builds "key opr 'val'". For example, key k, opr "<" and val v give k < 'v'. A null val is
     * written as 'null'.
     */
    protected static String getMatchString(String key, String opr, Object val) {

        StringBuilder sb = new StringBuilder();
        // Throws here for an unknown symbol, before anything is appended.
        DateOperator sop = getIntOperator(opr);

        switch (sop) {

            case EQUALS :
            case NOT_EQUAL_TO:
            case LESS_THAN:
            case LESS_THAN_OR_EQUAL:
            case GREATER_THAN:
            case GREATER_THAN_OR_EQUAL:
               // These require string representation of date inside single quotes
            	sb.append(key);
                sb.append(" ").append(opr).append(" ");
                sb.append("'").append(val).append("'");
                break;

            // Cannot be reached with the current constants, because getIntOperator already rejects
            // unknown symbols.
            default :
                throw new IllegalArgumentException("Unsupported Operator type: " + opr);
        }

        return sb.toString();
    }

    /**
     * @param opr - operator to be checked. Could be null.
     * @return true if opr is a supported operator, false otherwise
     */
    public static boolean isOperator(String opr) {
    	// A null opr is allowed and gives false, since the set never holds null.
    	return OPERATORS.contains(opr);
    }
}
