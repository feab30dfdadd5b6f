/*
 * Base validator for string fields. It finds brace-delimited variables in a value, checks each one
 * against a name pattern, and rejects stray or unbalanced braces. Every failure is raised as a
 * ValidationException that carries one of the key constants below. Subclasses call
 * checkVariableUsage, doValidation and validateLength with their own patterns.
 */
package com.obbenor.hadrian.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AbstractValidator {
	
	/**
	 * Message keys passed as the second argument of ValidationException; each check below picks
	 * one of them.
	 */
	public static final String INVALID_FIELD = "invalid.fieldValue";
    public static final String INVALID_BRACE_MATCH = "invalid.braceMatch";
    public static final String INVALID_LENGTH = "invalid.length";
    public static final String INVALID_LONE_VAL = "invalid.loneVal";
    public static final String INVALID_REQUIRED = "invalid.required";
    public static final String INVALID_DISALLOWED = "invalid.disallowed";
    public static final String INVALID_EMPTY_BRACES = "invalid.emptyBraces";

    // {[a-zA-Z0-9.-\_]+(\[[a-zA-Z0-9-\_]+\]([a-zA-Z0-9.-\_])*)*}
    private Pattern varNameValidator = Pattern
            .compile("\\{[\\p{Alnum}\\.\\-_]+?(\\[[\\p{Alnum}\\-_]+?\\]([\\p{Alnum}\\.\\-_])*)*(,.*)?\\}");

    // a very, sloppy test for matching braces
    private Pattern varFinder = Pattern.compile("\\{.*?\\}");
    private Pattern sqbFinder = Pattern.compile("\\[.*?\\]");
    
    /**
     * Walks the lazily matched brace groups from left to right, keeping end as the index just past
     * the previous group so the text between groups is scanned too. For "a{x}b" the group is "{x}"
     * at 1..4, and then 0..1 and 4..5 are scanned. "{a{b}" matches as one group, and its inner '{'
     * is rejected as mismatched. Returns whether any group was found.
     */
    boolean checkVariableUsage(String field, String value) {
        boolean hasVars = false;
        Matcher matcher = varFinder.matcher(value);
        int end = 0;
        char[] dnChars = value.toCharArray();
        while (matcher.find()) {
            hasVars = true;
            String var = matcher.group();
            if (var.length() == 2)
                throw new ValidationException(field, INVALID_EMPTY_BRACES, field + ": Empty braces");
            // uses a regex to validate the variable name
            doValidation(varNameValidator, "varName", var);
            // double-check for imbalanced braces caught by the matcher
            ensureNoBraces(field, var.toCharArray(), 1, var.length() - 1);
            int start = matcher.start();
            // double-check outside the variable 
            ensureNoBraces(field, dnChars, end, start);
            end = matcher.end();
        }
        ensureNoBraces(field, dnChars, end, value.length());
        return hasVars;
    }

    void ensureNoBraces(String field, char[] dnChars, int start, int end) {
        for (int i = start; i < end; i++) {
            if (dnChars[i] == '{' || dnChars[i] == '}')
                throw new ValidationException(field,
                                              INVALID_BRACE_MATCH,
                                              field + ": Mismatched braces");
        }
    }
    
    void doValidation(Pattern pattern, String field, String value) {
        // Length is checked before the pattern, so a value over 1000 characters fails with
        // INVALID_LENGTH rather than INVALID_FIELD.
        validateLength(field, value);
        Matcher matcher = pattern.matcher(value);
        if (!matcher.matches()) {
            throw new ValidationException(field, INVALID_FIELD, "Invalid " + field);
        }
    }

    void validateLength(String field, String value) {
        if (value.length() > 1000)
            throw new ValidationException(field,
                                          INVALID_LENGTH,
                                          field + " cannot be longer than 1000 characters");
    }

}
