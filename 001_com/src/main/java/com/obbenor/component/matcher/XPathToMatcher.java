/*
 * Translates a restricted XPath-like filter of the form /event[...] into a Hamcrest matcher over
 * attribute maps. tokenizeXpath splits the text into tokens, and createMatcherFromExpression
 * checks and strips the /event[ ] wrapper and wraps the conditions in parentheses.
 * buildMatcherFromToken then consumes tokens from the front of that one shared list, recursing
 * through groups, method calls and infix comparisons. Method names and operator symbols are looked
 * up in two maps of MethodBuilder objects filled by the constructor, which build the final
 * matchers through MatcherUtilities. safeCreateMatcherFromExpression wraps the parse so that a
 * failure yields a matcher that matches nothing.
 */
package com.obbenor.component.matcher;

import com.obbenor.component.common.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.hamcrest.CoreMatchers;
import org.hamcrest.Matcher;

public class XPathToMatcher
{
    /**
     * Added as a token right before each quoted literal's content; getArgumentFromTokenList
     * recognises it by identity, so unquoted text with the same characters is not mistaken for it.
     */
    private static final String LITERAL_MARKER = "&&&LITERAL&&&";

    private static final String EQUALS = "=";
    private static final String NOT_EQUALS = "!=";
    private static final String SMALLER = "<";
    private static final String SMALLER_OR_EQUALS = "<=";
    private static final String BIGGER = ">";
    private static final String BIGGER_OR_EQUALS = ">=";
    /**
     * Any run of these characters becomes one operator token, so "<=" and "!=" stay whole; a run
     * that is not one of the operator constants is not found in operatorBuilderMap.
     */
    private static final String OPERATORS_CHARACTERS = "<>=!";

    /**
     * Method names are stored in lower case because lookups lower-case the name first, which makes
     * calls case-insensitive.
     */
    private static final String REGEX = "RegexMatcher:matches".toLowerCase();
    private static final String WILDCARD_MATCHES = "WildcardMatcher:matches".toLowerCase();
    private static final String IS_IN_SCHEDULE = "RuleSchedMgr:isTimeIncluded".toLowerCase();
    private static final String CONTAINS = "contains";

    private static Logger logger = Logger.Factory.getLogger(XPathToMatcher.class);


    private static final XPathToMatcher SINGLETON = new XPathToMatcher();

    public static XPathToMatcher getInstance()
    {
        return SINGLETON;
    }

    /**
     * Instance field initializers, including both builder maps declared further down, run before
     * this body, so the maps exist when they are filled.
     */
    public XPathToMatcher()
    {
        initializeOperatorsAndMethods();
    }

    /**
     * Splits the expression in one left-to-right pass: words accumulate in a builder, spaces end
     * them and are dropped, brackets, parentheses, slashes and commas become single-character
     * tokens, and each quoted literal becomes the marker followed by its raw content. For example,
     * price >= 'a b' yields price, >=, marker, a b.
     */
    public List<String> tokenizeXpath(String xpath)
    {
        // Unescaping first turns entities such as &lt; and &quot; into characters, so they take
        // part in operator and quote detection below.
        xpath = StringEscapeUtils.unescapeXml(xpath);

        List<String> returnValue = new LinkedList<String>();

        int length = xpath.length();
        // A char array lets extractEscapedString scan ahead and hand back the index where this
        // loop resumes.
        char[] characters = new char[length];
        xpath.getChars(0, length, characters, 0);

        StringBuilder currentBuilder = new StringBuilder();
        boolean buildingOperator = false;
        for (int i = 0; i < characters.length; i++)
        {
            char c = characters[i];

            if (OPERATORS_CHARACTERS.contains(Character.toString(c)))// do this first to accept single and double character operators
            {
                if (!buildingOperator)
                {
                    endBuilder(currentBuilder, returnValue);
                }
                currentBuilder.append(c);
                buildingOperator = true;
            }
            else
            {
                if (buildingOperator)// if we were building an operator and got a non operator character, end the operator builder
                {
                    buildingOperator = false;
                    endBuilder(currentBuilder, returnValue);
                }
                switch (c)
                {
                case '\'':
                case '"': // the start of a literal string
                    endBuilder(currentBuilder, returnValue);
                    // i now points at the closing quote, or at the end if there is none, and the
                    // loop increment steps past it.
                    i = extractEscapedString(i, characters, c, returnValue);
                    break;
                case '[':
                case ']':
                case '(':
                case ')':
                case '/':
                case ',':
                    endBuilder(currentBuilder, returnValue);
                    returnValue.add(Character.toString(c));
                    break;
                case ' ':
                    endBuilder(currentBuilder, returnValue);
                    break;
                default:
                    currentBuilder.append(c);
                }
            }
        }

        // Flushes a word or operator still pending at the end of the input.
        endBuilder(currentBuilder, returnValue);

        return returnValue;
    }

    /**
     * Collects characters after the opening quote up to the next quote of the same kind, with no
     * escape handling, so the other quote kind is kept as content and an unclosed literal runs to
     * the end. Returns the index of the closing quote, or the array length when none is found.
     */
    private int extractEscapedString(int startPostion, char[] characters, char stringEscapeCharacter, List<String> tokenList)
    {
        tokenList.add(LITERAL_MARKER);
        StringBuilder currentBuilder = new StringBuilder();

        char c = ' ';
        int i;

        for (i = startPostion + 1; i < characters.length; i++)
        {
            c = characters[i];
            if (c == stringEscapeCharacter)
            {
                break;
            }
            currentBuilder.append(c);
        }

        tokenList.add(currentBuilder.toString());

        return i;
    }

    private void endBuilder(StringBuilder currentBuilder, List<String> tokenList)
    {
        // Empty builders are skipped, so consecutive separators produce no empty tokens.
        if (currentBuilder.length() > 0)
        {
            String addString = currentBuilder.toString();
            tokenList.add(addString);
            currentBuilder.setLength(0);
        }
    }

    /**
     * Does not throw on parse failures: any Exception, including a failed cast inside a builder,
     * is logged and replaced by a matcher that matches nothing.
     */
    public Matcher<Map<String, ?>> safeCreateMatcherFromExpression(String matchExpression)
    {
        Matcher<Map<String, ?>> returnValue = null;

        try
        {
            returnValue = createMatcherFromExpression(matchExpression);
        }
        catch (Exception ex)
        {
            logger.error("Failed to parse XPath : " + matchExpression, ex);
            // not(anything()) is a Matcher<Object>; the raw type lets it be returned as a map
            // matcher.
            Matcher not = CoreMatchers.not(CoreMatchers.anything());
            returnValue = not;
        }

        return returnValue;
    }

    /**
     * Unlike the safe variant, this throws IllegalArgumentException and other runtime exceptions
     * on bad input; an empty expression fails at charAt(0).
     */
    public Matcher<Map<String, ?>> createMatcherFromExpression(String matchExpression)
    {
        // One surrounding double quote is stripped from each end, independently of the other end.
        if (matchExpression.charAt(0) == '"')
        {
            matchExpression = matchExpression.substring(1);
        }
        int length = matchExpression.length();
        if (matchExpression.charAt(length - 1) == '"')
        {
            matchExpression = matchExpression.substring(0, length - 1);
        }

        List<String> tokens = tokenizeXpath(matchExpression);

        // /event[] passes with exactly four tokens and ends up as an empty group that matches
        // anything.
        if (tokens.size() < 4 || !tokens.get(0).equals("/") || !tokens.get(1).equals("event") || !tokens.get(2).equals("[") || !tokens.get(tokens.size() - 1).equals("]"))
        {
            throw new IllegalArgumentException("Failed to tokenize XPath, expecting the XPath to start with \"/event[\" and end with \"]\" : " + matchExpression + "");
        }

        // Removes /, event and [ from the front and ] from the end, leaving only the condition
        // tokens.
        tokens.remove(0);
        tokens.remove(0);
        tokens.remove(0);
        tokens.remove(tokens.size() - 1);

        tokens.add(0, "(");// wrap the conditions in parenthesis so they are parsed as one grouped condition
        tokens.add(")");

        // For /event[price>=10] the list is now (, price, >=, 10, ), which parses into a single
        // price >= 10.0 condition.
        return buildMatcherFromToken(tokens);
    }

    /**
     * Consumes one condition from the front of the shared list and leaves the rest for the caller:
     * a ( starts a group, a name followed by ( is a method call, and a name followed by a
     * registered operator is a comparison. An empty list matches anything.
     */
    private Matcher<Map<String, ?>> buildMatcherFromToken(List<String> tokens)
    {
        Matcher<Map<String, ?>> returnValue = null;

        if (tokens.size() == 0)
        {
            // The raw type is needed to return anything(), a Matcher<Object>, as a map matcher.
            Matcher anything = CoreMatchers.anything();
            returnValue = anything;
            return returnValue;
        }
        String startToken = tokens.remove(0);
        String nextToken = null;

        // The lookahead is taken only when at least two tokens remain, so a lone trailing token
        // leaves nextToken null and reaches the error branch.
        if (tokens.size() > 1)
        {
            nextToken = tokens.get(0);
        }

        if (startToken.equals("("))
        {
            returnValue = createGroupedConditions(tokens);
        }
        else if ("(".equals(nextToken))
        {
            returnValue = createMethodCondition(startToken, tokens);
        }
        else if (nextToken != null && operatorBuilderMap.containsKey(nextToken))
        {
            // Needs the operator, the value and at least one more token, such as the closing
            // parenthesis of the enclosing group.
            if (tokens.size() > 2)
            {
                String methodName = tokens.remove(0);

                Object argumentTwo = getArgumentFromTokenList(tokens);

                // The token before the operator is the attribute name and the one after is the
                // value, so price >= 10 becomes operator >= with arguments price and 10.0.
                returnValue = createParameterizedOperatorCondition(methodName, startToken, argumentTwo);
            }
            else
            {
                throw new IllegalArgumentException("Dont know how to handle the following part of the XPath : " + startToken);
            }
        }
        else
        {
            throw new IllegalArgumentException("Dont know how to handle the following part of the XPath : " + startToken);
        }

        return returnValue;
    }

    /**
     * Reads a parenthesised argument list after a method name, alternating value and separator
     * until ), and passes the values positionally to the registered builder. For contains(name,
     * 'x') the arguments are name and x.
     */
    private Matcher<Map<String, ?>> createMethodCondition(String method, List<String> tokens)
    {
        if (tokens.size() < 2)
        {
            throw new IllegalArgumentException("Invalid XPath. method with improper parenthesis : " + method + tokens);
        }

        if (!"(".equals(tokens.remove(0)))
        {
            throw new IllegalArgumentException("Invalid XPath. Expected open parethesis after method : " + method + tokens);
        }

        List<Object> arguments = new ArrayList<Object>();

        do
        {
            // Each pass needs at least an argument and the separator after it.
            if (tokens.size() < 2)
            {
                throw new IllegalArgumentException("Invalid XPath. method call not closed : " + method + tokens);
            }

            Object argument = getArgumentFromTokenList(tokens);
            arguments.add(argument);

            // Separators are read with the same helper, which returns unquoted tokens such as ,
            // and ) unchanged as strings.
            argument = getArgumentFromTokenList(tokens);
            if (")".equals(argument))
            {
                break;
            }
            else if (!",".equals(argument))
            {
                throw new IllegalArgumentException("Invalid XPath. Missing comma between method arguments : " + method + argument + tokens);
            }

        }
        while (true);

        return createParameterizedMethodCondition(method, arguments.toArray());
    }

    /**
     * Removes one value from the front and converts it: quoted literals stay strings even when
     * numeric, true and false in any case become Booleans, numeric text becomes a Double, and
     * anything else, including names, operators and punctuation, stays the raw string.
     */
    private Object getArgumentFromTokenList(List<String> tokens)
    {
        Object returnValue;

        String argument = tokens.remove(0);

        // Identity comparison: only the marker instance added by extractEscapedString counts, and
        // the token after it is the literal's content.
        if (LITERAL_MARKER == argument)
        {
            argument = tokens.remove(0);
            returnValue = argument;
        }
        else if (argument.equalsIgnoreCase(Boolean.FALSE.toString()))
        {
            returnValue = Boolean.FALSE;
        }
        else if (argument.equalsIgnoreCase(Boolean.TRUE.toString()))
        {
            returnValue = Boolean.TRUE;
        }
        else if (NumberUtils.isNumber(argument))
        {
            // Text that NumberUtils.isNumber accepts but Double.valueOf rejects, such as 0x1F,
            // stays a string.
            returnValue = argument;
            try
            {
                returnValue = Double.valueOf(argument);
            }
            catch (Exception ignore)
            {
                // keep the string value
            }
        }
        else
        {
            returnValue = argument;
        }

        return returnValue;
    }

    /**
     * Turns the positional arguments of a method call or operator into a matcher over an attribute
     * map.
     */
    public static abstract class MethodBuilder
    {
        public abstract Matcher<Map<String, ?>> buildMethodMatcher(Object... arguments);
    }

    /**
     * Keyed by lower-case method name and filled once in the constructor.
     */
    private final Map<String, MethodBuilder> methodBuilderMap = new HashMap<String, MethodBuilder>();
    /**
     * Keyed by operator symbol; buildMatcherFromToken also consults it to tell a comparison apart
     * from other token sequences.
     */
    private final Map<String, MethodBuilder> operatorBuilderMap = new HashMap<String, MethodBuilder>();

    /**
     * Throws IllegalArgumentException unless count equals expectedCount; every registered builder
     * expects exactly two.
     */
    public void validateArgumentCount(String methodName, int count, int expectedCount)
    {
        if (count != expectedCount)
        {
            throw new IllegalArgumentException("Invalid method call : " + methodName + " expected " + expectedCount + " arguments but got " + count);
        }
    }

    /**
     * Registers every supported method and operator. For methods, the first argument names the
     * attribute and the second is the pattern, except the schedule check, which takes the schedule
     * first. Method arguments are cast to String, so a numeric or boolean argument raises
     * ClassCastException; operators pass the value on with its parsed type.
     */
    private void initializeOperatorsAndMethods()
    {
        methodBuilderMap.put(CONTAINS, new MethodBuilder()
        {
            @Override
            public Matcher<Map<String, ?>> buildMethodMatcher(Object... arguments)
            {
                validateArgumentCount("contains", arguments.length, 2);
                return MatcherUtilities.mapAttributeMatches((String) arguments[0], MatcherUtilities.stringContains((String) arguments[1]));
            }
        });

        methodBuilderMap.put(REGEX, new MethodBuilder()
        {
            @Override
            public Matcher<Map<String, ?>> buildMethodMatcher(Object... arguments)
            {
                validateArgumentCount(REGEX, arguments.length, 2);
                return MatcherUtilities.mapAttributeMatches((String) arguments[0], MatcherUtilities.matchesRegularExpression((String) arguments[1]));
            }
        });

        operatorBuilderMap.put(EQUALS, new MethodBuilder()
        {
            @Override
            public Matcher<Map<String, ?>> buildMethodMatcher(Object... arguments)
            {
                validateArgumentCount(EQUALS, arguments.length, 2);
                // The value keeps its parsed type, so 10 arrives as a Double and '10' as a String.
                return MatcherUtilities.mapAttributeMatches((String) arguments[0], MatcherUtilities.equalTo(arguments[1]));
            }
        });

        operatorBuilderMap.put(NOT_EQUALS, new MethodBuilder()
        {
            @Override
            public Matcher<Map<String, ?>> buildMethodMatcher(Object... arguments)
            {
                validateArgumentCount(NOT_EQUALS, arguments.length, 2);
                return MatcherUtilities.mapAttributeMatches((String) arguments[0], MatcherUtilities.notEqualTo(arguments[1]));
            }
        });

        operatorBuilderMap.put(BIGGER, new MethodBuilder()
        {
            @Override
            public Matcher<Map<String, ?>> buildMethodMatcher(Object... arguments)
            {
                validateArgumentCount(BIGGER, arguments.length, 2);
                return MatcherUtilities.mapAttributeMatches((String) arguments[0], MatcherUtilities.bigger(arguments[1]));
            }
        });

        operatorBuilderMap.put(SMALLER, new MethodBuilder()
        {
            @Override
            public Matcher<Map<String, ?>> buildMethodMatcher(Object... arguments)
            {
                validateArgumentCount(SMALLER, arguments.length, 2);
                return MatcherUtilities.mapAttributeMatches((String) arguments[0], MatcherUtilities.smaller(arguments[1]));
            }
        });

        operatorBuilderMap.put(BIGGER_OR_EQUALS, new MethodBuilder()
        {
            @Override
            public Matcher<Map<String, ?>> buildMethodMatcher(Object... arguments)
            {
                validateArgumentCount(BIGGER_OR_EQUALS, arguments.length, 2);
                return MatcherUtilities.mapAttributeMatches((String) arguments[0], MatcherUtilities.biggerOrEquals(arguments[1]));
            }
        });

        operatorBuilderMap.put(SMALLER_OR_EQUALS, new MethodBuilder()
        {
            @Override
            public Matcher<Map<String, ?>> buildMethodMatcher(Object... arguments)
            {
                validateArgumentCount(SMALLER_OR_EQUALS, arguments.length, 2);
                return MatcherUtilities.mapAttributeMatches((String) arguments[0], MatcherUtilities.smallerOrEquals(arguments[1]));
            }
        });

        methodBuilderMap.put(WILDCARD_MATCHES, new MethodBuilder()
        {
            @Override
            public Matcher<Map<String, ?>> buildMethodMatcher(Object... arguments)
            {
                validateArgumentCount(WILDCARD_MATCHES, arguments.length, 2);
                return MatcherUtilities.mapAttributeMatches((String) arguments[0], MatcherUtilities.matchesWildcard((String) arguments[1]));
            }
        });

        methodBuilderMap.put(IS_IN_SCHEDULE, new MethodBuilder()
        {
            @Override
            public Matcher<Map<String, ?>> buildMethodMatcher(Object... arguments)
            {
                validateArgumentCount(IS_IN_SCHEDULE, arguments.length, 2);
                // Arguments are swapped here: the schedule comes first and the attribute name
                // second.
                return MatcherUtilities.mapAttributeMatches((String) arguments[1], MatcherUtilities.isInSchedule((String) arguments[0]));
            }
        });

    }

    /**
     * Lower-casing leaves operator symbols unchanged; the only caller has already checked that the
     * operator is registered.
     */
    private Matcher<Map<String, ?>> createParameterizedOperatorCondition(String operator, Object... arguments)
    {

        operator = operator.toLowerCase();

        MethodBuilder methodBuilder = operatorBuilderMap.get(operator);

        if (methodBuilder == null)
        {
            throw new IllegalArgumentException("Invalid XPath operator name : " + operator);
        }

        return methodBuilder.buildMethodMatcher(arguments);
    }

    /**
     * Lower-casing matches the lower-case keys, so RegexMatcher:matches and regexmatcher:matches
     * resolve to the same builder; unknown names throw.
     */
    private Matcher<Map<String, ?>> createParameterizedMethodCondition(String method, Object... arguments)
    {
        method = method.toLowerCase();

        MethodBuilder methodBuilder = methodBuilderMap.get(method);

        if (methodBuilder == null)
        {
            throw new IllegalArgumentException("Invalid XPath method name : " + method);
        }

        return methodBuilder.buildMethodMatcher(arguments);
    }

    /**
     * Parses conditions up to the closing ), which it consumes. All conditions of one group share
     * a single connector: the last and or or seen decides, so a=1 and b=2 or c=3 becomes anyOf
     * over all three, and with no connector and is assumed.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private Matcher<Map<String, ?>> createGroupedConditions(List<String> tokens)
    {
        Matcher<Map<String, ?>> returnValue = null;

        List<Matcher<Map<String, ?>>> groupedConditions = new ArrayList<Matcher<Map<String, ?>>>();
        String nextToken = "";

        nextToken = tokens.get(0);
        // An empty group matches anything.
        if (nextToken.equals(")"))
        {
            Matcher anything = CoreMatchers.anything();
            return anything;
        }

        boolean isAnd = true;

        do
        {
            Matcher<Map<String, ?>> nextMatcher = buildMatcherFromToken(tokens);
            groupedConditions.add(nextMatcher);

            // The conditions used up the rest of the list without a closing parenthesis.
            if (tokens.size() == 0)
            {
                throw new IllegalArgumentException("XPath parenthesis not closed.");
            }
            nextToken = tokens.remove(0);
            if (nextToken.equals(")"))
            {
                break;
            }

            if (nextToken.equalsIgnoreCase("and"))
            {
                isAnd = true;

            }
            if (nextToken.equalsIgnoreCase("or"))
            {
                isAnd = false;
            }

        }
        while (true);

        if (groupedConditions.size() == 0)
        {
            Matcher anything = CoreMatchers.anything();
            return anything;
        }

        // A single condition is returned as is rather than wrapped.
        if (groupedConditions.size() == 1)
        {
            returnValue = groupedConditions.get(0);
            return returnValue;
        }

        if (isAnd)
        {
            // The raw List cast is needed to hand the map matchers to allOf; allOf requires all of
            // them to match, while anyOf requires at least one.
            returnValue = (Matcher<Map<String, ?>>) CoreMatchers.allOf((List) groupedConditions);
        }
        else
        {
            returnValue = (Matcher<Map<String, ?>>) CoreMatchers.anyOf((List) groupedConditions);
        }

        return returnValue;
    }

}
