/*
 * Matches events against a rule set by running the event XML through a prepared Transformer and
 * reading the rule id from the output's <ruleId> element. performRuleMatch passes the event's XSLT
 * source and, on a transform failure, retries once with the serialized event stripped of invalid
 * XML characters. isStale compares a modification time with the compile time given to the
 * constructor. The Transformer is used without locking, and a JAXP Transformer must not be used by
 * several threads at once.
 */
package com.obbenor.component.rule.util;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.common.util.XPathHelper;
import com.obbenor.component.rule.RuleException;
import com.obbenor.component.rule.RuleExecutionSet;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

public class RuleSessionImpl implements RuleSession
{
    //  ----- Member Variables -----
    private Transformer  transformer = null;
    /**
     * A modification time later than this makes isStale true. Example: compiled at 1000, a time of
     * 1000 is not stale but 1001 is. After makeInvalid this is 0, so any positive time counts as
     * stale.
     */
    private long ruleSetCompiledTime = 0;
    private boolean isValid;
    private RuleExecutionSet ruleExecutionSet;
	private String ruleSetXsl;

    private boolean debugRuleSession = false;

    protected Logger logger = Logger.Factory.getLogger("RuleSession");

    public RuleSessionImpl(Transformer transformer, RuleExecutionSet ruleExecSet,
                           long ruleSetCompiledTime)
    {
        // The rule set must not be null, because its XSL is read on the next line. That XSL is
        // kept only for debug logging.
        this.transformer = transformer;
        this.ruleSetCompiledTime = ruleSetCompiledTime;
        this.isValid = true;
        this.ruleExecutionSet = ruleExecSet;
        this.ruleSetXsl = this.ruleExecutionSet.getRuleSetXsl();

        // Checks for detailed logging
        if (((null != System.getProperty("DEBUG_RULE_SESSION")) &&
             (System.getProperty("DEBUG_RULE_SESSION").equalsIgnoreCase("TRUE"))))
        {
          // DEBUG_RULE_SESSION is read once per session, in this constructor, so a later change
          // affects only sessions built afterwards. Any letter case of "true" turns logging on.
          this.debugRuleSession = true;
        }
    }

    public boolean isStale(long ruleSetModifiedTime)
    {
        return ruleSetModifiedTime > ruleSetCompiledTime;
    }

	public Transformer getTransformer() {
        return this.transformer;
    }

	public RuleExecutionSet getRuleExecutionSet() {
		return ruleExecutionSet;
	}

    public boolean isValid()
    {
        return this.isValid;
    }

    public void makeInvalid()
    {
        // After this, isValid reports false, and the session keeps no transformer and no compile
        // time.
        this.isValid = false;
        transformer = null;
        ruleSetCompiledTime = 0;
    }


    /**
	 *  @see com.obbenor.component.rule.util.RuleSession#performRuleMatch(com.obbenor.component.common
	 *       .EventNotification)
	 */
	public String performRuleMatch(EventNotification eventNotification)
		throws RuleException {
		String ruleID = null;
		try {
			ruleID = executeRules(eventNotification.getXsltSource());
		}
		catch (Exception se)
		{
			// executeRules wraps transform errors with the TransformerException as the cause. Only
			// in that case is the event serialized, stripped of characters invalid in XML, and
			// transformed again. A failure of the retry propagates. Any other failure also
			// propagates.
			if((se.getCause() != null) && (se.getCause() instanceof TransformerException))
			{
				String xml = XMLUtil.stripNonValidXMLCharacters(eventNotification.toXml());
				Source streamSource = new StreamSource(new StringReader(xml));
				ruleID = executeRules(streamSource);
			}
			else
			{
				// RuleException and unchecked exceptions are rethrown unchanged. Any other checked
				// exception is wrapped in a RuleException with RULE029E.
				if (se instanceof RuleException) throw (RuleException) se;
				if (se instanceof RuntimeException) throw (RuntimeException) se;
				throw new RuleException(new RuleMessage(RuleMessage.RULE029E), se);
			}
		}

		return ruleID;
	}

    public String executeRules(String eventXml) throws RuleException
    {
        // Convert the input String to an Input source
        Source streamSource = new StreamSource(new StringReader(eventXml));
        return executeRules(streamSource);
    }

	/**
     * Runs the event through the rule set transformer and
     * returns the matching rule ID, or null if none matched.
     *
     * @param eventStreamSource the event notification as XML source
     */
    public String executeRules(Source eventStreamSource) throws RuleException
    {
    	String ruleID = null;
    	// With no enabled rules the transform is skipped and null is returned, since no rule can
    	// match.
    	if (ruleExecutionSet.getEnabledRulesCount() <= 0) 
    		return ruleID;
        String transformerOutputString=null;
        //  Get a stream to hold the result
        StringWriter outputStringWriter = new StringWriter ();
        StreamResult outputStreamResult = new StreamResult(outputStringWriter);

        try
        {
            transformer.transform(eventStreamSource, outputStreamResult);
            transformerOutputString = outputStringWriter.toString();
            if (debugRuleSession)
            {
              logger.info("---------------  Rule Session Details --------------------------------------------");
              logger.info("Rule Execution Set :"+ruleSetXsl);
              logger.info("Rule Match Output :"+transformerOutputString);
            }
        }
        catch (TransformerException ex)
        {
          // Transform errors become RULE028E with the TransformerException as cause, which is the
          // case performRuleMatch retries.
          throw new RuleException(new RuleMessage(RuleMessage.RULE028E), ex);
        }

        // The check ignores case and needs "ruleId" after the first character, as in
        // <result><ruleId>. Output whose tag differs only in case passes this check, but the
        // case-sensitive extractRuleID then returns null and the message below is logged.
        if ((null != transformerOutputString) &&
			(transformerOutputString.toUpperCase().indexOf("ruleId".toUpperCase()) > 0))
		{
			try
			{
				String resultStr = outputStringWriter.toString().trim();
				ruleID = extractRuleID(resultStr);

				if ((null == ruleID) || ruleID.equals(""))
				{
                    logger.info("Unable to extract rule ID from result set : " + resultStr);
				}
            }
            catch (Exception ex1)
            {
              // A <ruleId> without a closing tag makes substring throw, and that failure is
              // reported here as RULE029E.
              throw new RuleException(new RuleMessage(RuleMessage.RULE029E),ex1);
            }
        }

        return ruleID;
    }
    
    /**
     * Parses the output into a DOM and reads the text at /result/ruleId through
     * XPathHelper.getVal. Parse and lookup failures surface as the declared exceptions.
     */
    private String extractRuleIDUsingDOM(String resultStr) throws TransformerException, ComponentException 
    {
    	Document result = XMLUtil.getDocument(resultStr);
              	
    	String ruleID = XPathHelper.getVal("/result/ruleId", result);
    
        return ruleID;
    }

    private static String RULE_ID_BEGIN="<ruleId>";
    private static String RULE_ID_END="</ruleId>";
    private static int RULE_ID_LEN=RULE_ID_BEGIN.length();

    /**
     * Returns the text between the first <ruleId> and the first </ruleId>, without parsing.
     * Example: for <result><ruleId>R7</ruleId></result>, beginIdx is 8, so the text starts at 8 +
     * 8 = 16 and ends at the closing tag at 18, giving "R7". An empty element gives "".
     */
    private String extractRuleID(String outputXml)
    {
        String ruleId = null;
        if (null == outputXml) return null;
        int beginIdx = outputXml.indexOf(RULE_ID_BEGIN);
        if (beginIdx < 0) return null;
        int endIdx = outputXml.indexOf(RULE_ID_END);
        ruleId = outputXml.substring(beginIdx+RULE_ID_LEN,endIdx);
        return ruleId;
    }



}
