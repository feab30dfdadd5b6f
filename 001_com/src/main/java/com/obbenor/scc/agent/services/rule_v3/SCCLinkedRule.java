package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.util.XPathParser;
import com.obbenor.scc.common.util.XPathPattern;
import com.obbenor.scc.common.util.XPathToken;
import com.obbenor.scc.common.util.XPathTokenIterator;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * A rule that links a match expression to a resolution action and a
 * non-resolution action.
 * 
 */
public class SCCLinkedRule extends SCCRule
{
    private static final Logger logger = Logger.Factory.getLogger(SCCLinkedRule.class);

    /**
     * These constants are used to specify the data type of the values in
     * comparison operations.
     */
    public final static int     TYPE_STRING     = 0,
                                TYPE_INTEGER    = 1;


    /**
     * Shared by all instances and filled once in the static block.
     */
    protected static List        intTagNames = new ArrayList();

    // This simple xpath prefix is used by this rule
    protected static final XPathToken[] RULE_PREFIX_TOKENS = new XPathToken[]
        {
        // / event[
        new XPathToken(1,"/"),
        new XPathToken(2, "event"),
        new XPathToken(1,"[")
        };
    protected static final XPathPattern RULE_PREFIX_PATTERN = new XPathPattern(RULE_PREFIX_TOKENS);

    // This simple xpath statement is used by this rule
    protected static final XPathToken[] RULE_CONTAINS_TOKENS = new XPathToken[]
        {
        // contains(*,*)
        new XPathToken(3,"contains"),
        new XPathToken(1,"("),
        new XPathToken(2, "*"),
        new XPathToken(1,","),
        new XPathToken(7, "*"),
        new XPathToken(1,")")
        };
    protected static final XPathPattern RULE_CONTAINS_PATTERN = new XPathPattern(RULE_CONTAINS_TOKENS);

    // This simple xpath statement is used by this rule
    protected static final XPathToken[] RULE_REGEX_TOKENS = new XPathToken[]
        {
        // regex(*,*)
        new XPathToken(3,"regex"),
        new XPathToken(1,"("),
        new XPathToken(2, "*"),
        new XPathToken(1,","),
        new XPathToken(7, "*"),
        new XPathToken(1,")")
        };
    protected static final XPathPattern RULE_REGEX_PATTERN = new XPathPattern(RULE_REGEX_TOKENS);

    // This simple xpath statement is used by this rule
    protected static final XPathToken[] RULE_WILDCARD_TOKENS = new XPathToken[]
        {
        // wildcard(*,*)
        new XPathToken(3,"wildcard"),
        new XPathToken(1,"("),
        new XPathToken(2, "*"),
        new XPathToken(1,","),
        new XPathToken(7, "*"),
        new XPathToken(1,")")
        };
    protected static final XPathPattern RULE_WILDCARD_PATTERN = new XPathPattern(RULE_WILDCARD_TOKENS);

    private String  resolutionActionId,nonResolutionActionId;
    private String timeout;
    protected String runtimeEffectiveMatch;


    static
    {
        // Values compared against keys listed here are typed as integers by addKeyValueToXPath;
        // every other key's value is typed as a string.
        intTagNames.add("slcInstanceId");
    }



    /**
     * Creates a rule with only its id set.
     */
    public SCCLinkedRule(String id)
    {
        super(id);
        ruleID = id;
    }

    /**
     * Creates and validates a linked rule.
     * @param aRuleId
     * @param existingPriority
     * @param assignedPriority
     * @param aMatchExp
     * @param aEffectiveMatch
     * @param aRuleDefXml
     * @throws RuleException
     */
    public SCCLinkedRule(String aRuleId, int assignedPriority, String existingPriority, String resolutionActionId, String nonResolutionActionId, boolean anEnabled, String aMatchExp, String aEffectiveMatch, String aRuleDefXml, String timeout, List<String> eventTypes, List<String> messageIDs)
    throws RuleException
    {
        super(aRuleId);
        ruleID = aRuleId;
        this.resolutionActionId = resolutionActionId;
        this.nonResolutionActionId = nonResolutionActionId;
        ruleDefString = aRuleDefXml;
        effectiveMatch = aEffectiveMatch;
        matchExpression = aMatchExp;
        enabled = anEnabled;
        this.timeout = timeout;
        this.eventTypes = eventTypes;
        this.messageIDs = messageIDs;

        // Rule id and both action ids are checked even for disabled rules. Priority is resolved
        // last, only after every other check has passed.
        validateRuleId();
        validateActionIDs();
        // Match and effective match are checked only for enabled rules, so a disabled rule may
        // carry an expression that would not validate.
        if (enabled) {
            validateMatchExpression();
            validateEffectiveMatch();
        }
        priority = validatePriority(existingPriority, assignedPriority);

    }


    /**
     * This method allows users to set the ruleID of a rule. This should only be
     * used as a rule definition is being parsed.
     *
     * @param ruleId
     *            the new value for the ruleID
     */
    @Override
    public void setID(String ruleId) 
    {
        this.ruleId = ruleId;
    }
    public String getResolutionActionId() {
        return resolutionActionId;
    }
    public void   setResolutionActionId(String resolutionActionId) {
        this.resolutionActionId = resolutionActionId;
    }
    public String getNonResolutionActionId() {
        return nonResolutionActionId;
    }
    public void   setNonResolutionActionId(String nonResolutionActionId) {
        this.nonResolutionActionId = nonResolutionActionId;
    }
    @Override
    public void addToMatchString(String key, String op, String value)
    {
        XPathParser parser = new XPathParser();
        try
        {
            XPathToken[] curTokens = parser.parse(matchExpression);
            matchExpression = addToMatch(curTokens, key, op, value);
            setEffectiveMatch(matchExpression);
        }
        catch (ParseException e)
        {
            // A parse failure is only logged; the match expression and effective match keep their
            // previous values.
            logger.error(e);
        }
    }

    public void setEnabled(boolean enabled){    }

   @Override
   public String getMatchExpression()
    {
        // A non-null runtimeEffectiveMatch takes precedence over the stored match expression for
        // every caller.
        if(null != runtimeEffectiveMatch)
            return runtimeEffectiveMatch;
        else
            return super.getMatchExpression();
    }

    public void buildRuntimeEffectiveMatch(){    }

   /***********************************************
    * Returns the list of actionIDs for a link
    ***********************************************/
   @Override
   public List getActions()
   {
       // Only the resolution action id is returned; the non-resolution action id is not part of
       // this list.
       List list = new ArrayList();
       list.add(getResolutionActionId());
       return list;
   }





//  -------------------HELPER---------------------------------------------------
    protected void validateActionIDs() throws RuleException{

        // Each id is checked for null before its length is read. The resolution id is checked
        // before the non-resolution id, so the exception names the first one that is missing or
        // empty.
        if(null == getResolutionActionId()){
            throw new RuleException(new EngineMessage
                    ("CRUL001E",RuleConstants.RESOLUTION_ACTIONID, ruleDefString));
        }
        if(0 == getResolutionActionId().length()){
            throw new RuleException(new EngineMessage
                    ("CRUL003E",RuleConstants.RESOLUTION_ACTIONID, ruleDefString));
        }

        if(null == getNonResolutionActionId()){
            throw new RuleException(new EngineMessage
                    ("CRUL001E",RuleConstants.NONRESOLUTION_ACTIONID, ruleDefString));
        }
        if(0 == getNonResolutionActionId().length()){
            throw new RuleException(new EngineMessage
                    ("CRUL003E",RuleConstants.NONRESOLUTION_ACTIONID, ruleDefString));
        }
    }

    /***********************************************
    * Create and add additional to the match expression for this rule.
    * Also save the string as the match and effective match for this
    * rule.
    * Assumes this XPath string will be a comparison type expression
    * and will NOT look to see if there are OR's and that it begins
    * with an open parenthesis.
    * @param curTokens    - The tokens representing the current
    *                       match expression
    * @param key - Key value for additional expression
    * @param op  - Operation (=, !=) value for the additional expression
    * @param value - Value to compare with the key for the additional expression
    * @return           The full match expression with additional data
    ***********************************************/

    public String addToMatch(XPathToken[] curTokens, String key, String op, String value)
    {
        XPathToken[] tokens = null;
        ArrayList segments = new ArrayList();

        // find if there is a match expression already
        Integer operation = (Integer)XPathPattern.operationLookup.get(op);

        // An operator missing from operationLookup, or a null key or value, returns the current
        // expression unchanged and skips the XML definition and effective match updates.
        if (key == null || operation == null || value == null)
            return matchExpression;

        // Segments end up as: prefix, each kept statement followed by AND, the new statement, then
        // a close bracket. For example, a current /event[a = 1] plus key b, op "=", value 2 gives
        // segments for "/event[", "a = 1", "and", "b = 2" and "]".
        segments = createInitialXPathExpression(curTokens);
        addKeyValueToXPath (key, value, operation, segments);

        // convert the segments into tokens
        XPathToken[] xpath = XPathPattern.getTokens(segments);

        String xpathString = XPathParser.getXPathString(xpath);

        // See if the string includes xpath regex or wildcard statement.
        // If so these xpath expressions need to be converted to regexp
        // and wildcard hashcodes.
        xpathString = XslRegexBuilder.buildXslRegEx(xpathString);
        xpathString = XslWildcardBuilder.buildXslWildcard(xpathString);


        // add data to the rule def xml
        appendEffectiveMatchToXmlDef(xpathString);
        xpathString = addEntityChars(xpathString);
        setEffectiveMatch(xpathString);
        // The result is wrapped in double quotes. addToMatchString stores this quoted form as the
        // match expression and then as the effective match, replacing the unquoted value set just
        // above.
        return "\""+xpathString+"\"";
    }
    /***********************************************
     * Appends the appropriate XPath statement to the
     * list of XPath segments that have been passed in as a parameter.
     *
     * @param key The event key that will be compared to a value.
     * @param value The value to be compared to the key using the specified operation.
     * @param operation The Integer representing the type of operation that is to
     * take place.  This integer is obtained from XPathPattern's operationLookup.
     * @param segments The XPath templates that will be used to create the new
     * XPath string.
     ***********************************************/

    private void addKeyValueToXPath(String key, String value, Integer operation, ArrayList segments)
    {
        XPathPattern segment = null;
        // Codes 3, 4 and 5 produce contains, regex and wildcard calls; every other non-negative
        // code becomes a key, operator, value comparison.
        switch (operation.intValue()) {
            case 3 :
            {
                XPathToken[] tokens = new XPathToken[6];
                // contains (
                tokens[0] = new XPathToken(3, "contains");
                tokens[1] = new XPathToken(1, "(");
                tokens[2] = new XPathToken(2, key);
                tokens[3] = new XPathToken(1, ",");
                tokens[4] = new XPathToken(7, value);
                tokens[5] = new XPathToken(1, ")");
                segment = new XPathPattern(tokens);
                break;
            }
            case 4 :
            {
                XPathToken[] tokens = new XPathToken[6];
                // regex (
                tokens[0] = new XPathToken(3, "regex");
                tokens[1] = new XPathToken(1, "(");
                tokens[2] = new XPathToken(2, key);
                tokens[3] = new XPathToken(1, ",");
                tokens[4] = new XPathToken(7,value);
                tokens[5] = new XPathToken(1, ")");
                segment = new XPathPattern(tokens);
                break;
            }
            case 5 :
            {
                XPathToken[] tokens = new XPathToken[6];
                // wildcard (
                tokens[0] = new XPathToken(3, "wildcard");
                tokens[1] = new XPathToken(1, "(");
                tokens[2] = new XPathToken(2, key);
                tokens[3] = new XPathToken(1, ",");
                tokens[4] = new XPathToken(7,value);
                tokens[5] = new XPathToken(1, ")");
                segment = new XPathPattern(tokens);
                break;
            }
            default :
            {
                //the default is a typical comparison
                if (operation.intValue() >= 0)
                {
                    // determine if key is int or string
                    int dataType = intTagNames.contains(key) ?
                    4 :
                    7;

                    XPathToken[] tokens = new XPathToken[3];
                    tokens[0] = new XPathToken(2, key);
                    tokens[1] =
                        new XPathToken(
                            5,
                            XPathPattern.getOperator(operation));
                    tokens[2] = new XPathToken(dataType, value);
                    segment = new XPathPattern(tokens);
                }
                break;
            } // end of the default
        }
        segments.add(segment);
        // The close bracket ends the "[" opened by the prefix, so each call adds exactly one new
        // statement.
        segments.add(XPathPattern.CLOSEBRACKET_PATTERN);
    }

    /***********************************************
    * Create segments of XPathPatterns that form the base of the new
    * match expression.
    *
    * Assumes this XPath string will be a comparison type expression
    * and will NOT look to see if there are OR's and that it begins
    * with an open parenthesis.
    *
    *
    * @param curTokens    - The tokens representing the current
    *                       match expression
    * @return the segments of the new match expression
    ***********************************************/

    private ArrayList createInitialXPathExpression(XPathToken[] curTokens)
    {
        ArrayList segments = new ArrayList();

        // match = '/ event[
        buildXPathPrefix(segments);

        if (curTokens != null)
        {
            if (logger.isDebug())
                XPathToken.dump(curTokens);

            XPathTokenIterator it = new XPathTokenIterator(curTokens);
            // skip the first statement; the prefix has already been added
            if (it.hasNext())
                it.next();

            // add all previous segments of the match expression
            XPathPattern pattern = null;
            XPathToken[] statement;

            while (it.hasNext())
            {
                statement = (XPathToken[]) it.next();
                pattern = new XPathPattern(statement);

                // if statement matches simple comparison pattern,
                // add it directly to the segments.
                if (XPathPattern.SIMPLE_COMPARISON_PATTERN.match(statement))
                {
                    statement[0].getValue();

                    segments.add(pattern);
                    // An AND follows every kept statement, including the last, so the statement
                    // added by addKeyValueToXPath joins on with AND. Because logical operators in
                    // the input are dropped, any "or" in the current expression comes back as
                    // "and".
                    segments.add(XPathPattern.AND_PATTERN);
                }

                // if statement matches RULE CONTAINS pattern,
                // add it directly to the segments.
                else if (RULE_CONTAINS_PATTERN.match(statement))
                {
                    segments.add(pattern);
                    segments.add(XPathPattern.AND_PATTERN);
                }
                // if statement matches RULE REGEX pattern,
                // add it directly to the segments.
                else if (RULE_REGEX_PATTERN.match(statement))
                {
                    segments.add(pattern);
                    segments.add(XPathPattern.AND_PATTERN);
                }
                // if statement matches RULE WILDCARD pattern,
                // add it directly to the segments.
                else if (RULE_WILDCARD_PATTERN.match(statement))
                {
                    segments.add(pattern);
                    segments.add(XPathPattern.AND_PATTERN);
                }
                // logical operators are dropped
                else if (XPathPattern.LOGICALOPERATOR_PATTERN.match(statement)){
               
                }
                else if (XPathPattern.OPENBRACKET_PATTERN.match(statement) || XPathPattern.CLOSEBRACKET_PATTERN.match(statement)){
                    // brackets are ignored; the prefix and closing bracket are added separately
                }
                else
                {
                	// Statements that match none of the patterns are left out of the new
                	// expression; they are only reported when debug logging is on.
                	if (logger.isDebug())
                		logger.debug("Unrecogonized statement in Rule's XPath: " + pattern);
                }
            }
        }
        return segments;
    }

    /***********************************************
    * Adds the XPathPattern of the rule match expression prefix.
    *
    ***********************************************/
    protected void buildXPathPrefix(ArrayList segments)
    {
      // A clone is added so each new expression gets its own prefix segment rather than the shared
      // static pattern.
      XPathPattern prefix = (XPathPattern) RULE_PREFIX_PATTERN.clone();
      segments.add(prefix);
      return;
    }
//  -------------------API for xsl generation------------------------------------
    public String getTimeout(){
        return timeout;
    }
    public void setTimeout(String timeout){
        this.timeout = timeout;
    }


    /**************************************************
     * This method functions like a copy constructor. It creates a
     * copy of this rule.
     *
     * @return a copy of this rule
     **************************************************/
    @Override
    public Object clone()
    {
      try {
      // The copy is built through the validating constructor with a null existing priority, so its
      // priority is resolved again rather than copied.
      SCCLinkedRule r = new SCCLinkedRule(ruleID, priority, null, 
           resolutionActionId, nonResolutionActionId, enabled, matchExpression, effectiveMatch, ruleDefString,
          timeout, eventTypes, messageIDs);
      
        // Parent id is not a constructor argument, so it is copied separately.
        r.setParentId(getParentId());
        return r;
      }
      catch (RuleException e) {
       e.printStackTrace();
      }
      // On RuleException the fields are copied into a rule built without validation, keeping the
      // existing priority.
      SCCLinkedRule r = new SCCLinkedRule(ruleID);
      r.priority = priority;
      r.resolutionActionId = resolutionActionId;
      r.nonResolutionActionId = nonResolutionActionId;
      r.enabled = enabled;
      r.matchExpression = matchExpression;
      r.effectiveMatch = effectiveMatch;
      r.ruleDefString = ruleDefString;
      r.timeout = timeout;
      r.eventTypes = eventTypes;
      r.messageIDs = messageIDs;
      r.setParentId(getParentId());
      return r;
   }


}
