package com.obbenor.scc.sdk.ccapi;

import java.util.HashSet;
import java.util.Set;

/**
 * Enumeration of the supported operation types on non-numeric fields.
 */
public enum StringOperator implements Operator
{
    /**
     * Contains operation which accepts two variables, a field and an argument, and matches the argument
     * against the field.
     * When used with the file name key, both source file and destination file name will be
     * compared.
     */
    CONTAINS("contains"),
    /**
     * Regular expression operation which accepts two variables and matches the argument against the field.
     * When used with the file name key, both source file and destination file name will be
     * compared.
     */
    REG_EX("regex"),
    /**
     * Wild card operation which accepts two variables and matches the argument against the field.
     * When used with the file name key, both source file and destination file name will be
     * compared.
     */
    WILD_CARD("wildcard"),
    /**
     * Operator which accepts two variables and checks if the argument is equal to the field.
     * When used with the file name key, both source file
     * and destination file name will be compared.
     */
    MATCHES("="),
    /**
     * Operator which accepts two variables and checks if the argument is not equal
     * to the field.
     * When used with the file name key, both source file
     * and destination file name will be compared.
     */
    DOES_NOT_MATCH("!=");

    private String stringForm;

    /**
     * Enum constants are created before this static block runs, so values() is complete here. The
     * set holds each string form, such as "contains" or "!=", for isOperator.
     */
    private static Set<String> OPERATORS;
    static{
      OPERATORS = new HashSet<String>();
      for(StringOperator so: StringOperator.values()){
        OPERATORS.add(so.getStringForm());
      }
    }

    StringOperator(final String stringForm){
        this.stringForm = stringForm;
    }

    /**
     * Gets the string form of the enumeration.
     *
     * @return the string form
     */
    @Override
    public String getStringForm()
    {
        return stringForm;
    }

    //** STATIC FIELDS AND METHODS **//

    /**
     * Provides the string operator corresponding to a string form.
     *
     * @param operator the string form which corresponds with the desired string operator
     * @return the operator
     */
    public static StringOperator getStringOperator(final String operator)
    {
        // Matching is exact and case-sensitive against these literals, not against OPERATORS. A
        // new constant needs its own branch here, or getMatchString will reject it. Null matches
        // nothing and reaches the exception.
        if ("contains".equals(operator))
        {
            return CONTAINS;
        }
        else if ("regex".equals(operator))
        {
            return REG_EX;
        }
        else if ("wildcard".equals(operator))
        {
            return WILD_CARD;
        }
        else if ("=".equals(operator))
        {
            return MATCHES;
        }
        else if ("!=".equals(operator))
        {
            return DOES_NOT_MATCH;
        }
        throw new IllegalArgumentException("Unsupported string operator: " + operator);
    }

    //** STATIC HELPER METHODS **//

    /**
     * Builds the match expression for a key, an operator and a value.
     * For the file name key, the expression matches either the source or the destination file.
     *
     * @param key              the key
     * @param operator         the operator
     * @param value            the value to check
     * @return the match expression
     */
    protected static String getMatchString(final String key, final String operator, final Object value)
    {
        // The file name key is never emitted as itself. It expands to a test on both the source
        // file and the destination file, joined with "or".
        final boolean keyIsSourceOrDestFile = EventStringKey.FILE_NAME.getStringForm().equals(key);
        final StringBuilder sb = new StringBuilder();
        // Resolving the operator first makes an unsupported operator throw before any output is
        // built. The operator string is then written into the expression verbatim.
        final StringOperator sop = getStringOperator(operator);
        // CHECKSTYLE:OFF
        switch (sop)
        {
            case MATCHES:
            case DOES_NOT_MATCH:
                // For example, "!=" with value abc on the file name key gives "(S != 'abc' or D !=
                // 'abc')", where S and D are the RuleStringKey source and destination string
                // forms.
                if (keyIsSourceOrDestFile)
                {
                    sb.append("(");
                    sb.append(RuleStringKey.SOURCE_FILE.getStringForm());
                    sb.append(" ").append(operator).append(" ");
                    sb.append("'").append(value).append("'");
                    sb.append(" or ");
                    sb.append(RuleStringKey.DESTINATION_FILE.getStringForm());
                    sb.append(" ").append(operator).append(" ");
                    sb.append("'").append(value).append("'");
                    sb.append(")");
                }
                else
                {
                    // For example, key size with "=" and value 10 gives "size = '10'". A null
                    // value is appended as the text null.
                    sb.append(key);
                    sb.append(" ").append(operator).append(" ");
                    sb.append("'").append(value).append("'");
                }
                break;
            case CONTAINS: // contains(someField, someValue)
            case WILD_CARD: // wildcard(someField, someValue)
            case REG_EX: // regex(someField, someValue)
                if (keyIsSourceOrDestFile)
                {
                    sb.append("(");
                    sb.append(operator);
                    sb.append("(");
                    sb.append(RuleStringKey.SOURCE_FILE.getStringForm());
                    sb.append(",");
                    sb.append("'").append(value).append("')");
                    sb.append(" or ");
                    sb.append(operator);
                    sb.append("(");
                    sb.append(RuleStringKey.DESTINATION_FILE.getStringForm());
                    sb.append(",");
                    sb.append("'").append(value).append("')");
                    sb.append(")");
                }
                else
                {
                    // For example, key size with "contains" and value 10 gives
                    // "contains(size,'10')", with no space after the comma.
                    sb.append(operator);
                    sb.append("(");
                    sb.append(key);
                    sb.append(",");
                    sb.append("'").append(value).append("')");
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported Operator type: " + operator);
        }
        // CHECKSTYLE:ON
        return sb.toString();
    }
    
    //Returns whether the given string is the string form of a string operator.
    public static boolean isOperator(String operator){
    	// Null or an unknown form returns false instead of throwing, unlike getStringOperator.
    	return OPERATORS.contains(operator);
    }
}
