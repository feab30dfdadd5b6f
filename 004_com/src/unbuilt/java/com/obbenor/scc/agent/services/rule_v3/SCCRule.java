package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.rule.Rule;
import com.obbenor.component.rule.RuleImpl;
import com.obbenor.scc.agent.services.security.ServerGroupMgr;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * A rule whose match is a double-quoted expression over /event, e.g. "/event[...]". The effective
 * match adds event type, message ID, server and schedule clauses to it.
 */
public class SCCRule extends RuleImpl implements Cloneable, Rule {
	private static final Logger logger = Logger.Factory.getLogger(SCCRule.class);
        
	protected String ruleID;
	protected int priority;
	protected String actionID;
	protected String ruleDefString;
    protected List serverList = new ArrayList();
    protected List serverGroupList = new ArrayList();
    private List ruleScheduleList = new ArrayList();
    protected List<String> messageIDs = new ArrayList<String>();
    protected String dvgName = null;
    private static final String MATCH_END = "]\""; //$NON-NLS-1$
    private static final String EMPTY_MATCH = "\"/event[]\""; //$NON-NLS-1$
    private static final String VALID_EMPTY_MATCH = "\"/event\""; //$NON-NLS-1$
    private static final String AND = " and "; //$NON-NLS-1$
    private static final String OPEN_PAREN = " ( "; //$NON-NLS-1$
    private static final String CLOSE_PAREN = " ) "; //$NON-NLS-1$
    
	public SCCRule(String aRuleId) {
		super(aRuleId);
	}
	
	/**
	 * Fields are set before validation because the validate methods read them.
	 * validateMatchExpression and validateEffectiveMatch also rewrite both match fields: they are
	 * trimmed and < and > are escaped. Any failure throws RuleException before the action is
	 * registered with the superclass.
	 */
	public SCCRule(String aRuleId, int assignedPriority, String existingPriority, String anActionId,  boolean anEnabled, String aMatchExp, final List aServerList, final List aServerGroupList, String aEffectiveMatch, String aRuleDefXml, List ruleSchedules, List<String> eventTypes, List<String> messageIDs, String dvgName) throws RuleException {
		this(aRuleId);
		ruleID = aRuleId;
		actionID = anActionId;
		ruleDefString = aRuleDefXml;
		serverList = aServerList;
		serverGroupList = aServerGroupList;
		this.effectiveMatch = aEffectiveMatch;
		this.matchExpression = aMatchExp;
		this.enabled = anEnabled;
		ruleScheduleList = ruleSchedules;
		this.eventTypes = eventTypes;
		this.messageIDs = messageIDs;
		this.dvgName = dvgName;
		validateRuleId();
		validateActionID();
		validateMatchExpression();
		validateEffectiveMatch();
		priority = validatePriority(existingPriority, assignedPriority);
		super.addAction(actionID);
	}
        
	public List<String> getMessageIDs() {
		return messageIDs;
	}
        
	/**
	 * A null match falls back to the raw match expression.
	 */
	void setEffectiveMatch(String aEffectiveMatch) {
		if (null == aEffectiveMatch) {
			aEffectiveMatch = matchExpression;
		}
		effectiveMatch = aEffectiveMatch;
	}
	
	public String getRuleID() { 
		return ruleID;
	}
        
	public String getDVGName() {
		return dvgName;
	}
	
	/**
	 * Callers get the effective match once one exists, otherwise the validated raw expression.
	 */
	public String getMatchExpression() { 
		if (null != effectiveMatch) {
			return effectiveMatch;
		} else {
		    return matchExpression;
		}
	}
    
	public int getPriority() { 	return priority; }
	public String getActionID() { 	return actionID; }
	public boolean isEnabled() { 	return enabled; }
	public String getRuleDefXml() { 	return ruleDefString; }
	public List<String> getScheduleIDs() { return ruleScheduleList; }
	public String getResolutionActionID() {
		return XMLUtil.extractElement(RuleConstants.RESOLUTION_ACTIONID, ruleDefString);
	}
	public String getNonResolutionActionID() {
		return XMLUtil.extractElement(RuleConstants.NONRESOLUTION_ACTIONID, ruleDefString);
	}
	
	/**
	 * True whenever XMLUtil.extractElement returns a value for linkedRule; the value itself is not
	 * examined.
	 */
	public boolean isLinkedRule() {
		return null != XMLUtil.extractElement("linkedRule", ruleDefString); //$NON-NLS-1$
	}
	
	public List getServerList() { return serverList; }
	public List getServerGroupList() { return serverGroupList; }
	/**
	 * A null list matches nothing rather than throwing. The schedule and group checks below do the
	 * same.
	 */
	public boolean serverExists(final String serverID) { if (null==serverList) { return false; } else { return serverList.contains(serverID); } }
	public boolean scheduleExists(final String schedule) { if (null==ruleScheduleList) { return false; } else { return ruleScheduleList.contains(schedule); } }
	public boolean serverGroupExists(final String serverGroupID) { if (null==serverGroupList) { return false; } else { return serverGroupList.contains(serverGroupID); } }
    /**
     * Direct membership is checked first. ServerGroupMgr is asked about nested references only
     * when the ID is not listed directly.
     */
    public boolean nestedServerGroupExists(String serverGroupID) { 
    	return serverGroupList != null && (serverGroupList.contains(serverGroupID) || ServerGroupMgr.getInstance().hasNestedReference(serverGroupList, serverGroupID));
    }
	public String getEffectiveMatch() { return effectiveMatch; }
	@Override public String toString() {
		return "Rule ID   = " + ruleID + "\n" +  //$NON-NLS-1$  //$NON-NLS-2$ 
									   "Enabled   = " + enabled + "\n" +	 //$NON-NLS-1$  //$NON-NLS-2$ 
									   "Action ID = " + actionID + "\n" +		 //$NON-NLS-1$  //$NON-NLS-2$ 
									   "Priority  = " + priority + "\n" +  //$NON-NLS-1$  //$NON-NLS-2$ 
									   "Match     = " + matchExpression + "\n";  //$NON-NLS-1$  //$NON-NLS-2$ 
	}
	
	/**
	 * Replaces the first <effectiveMatch>...</effectiveMatch> element in the rule definition, or
	 * adds one, placing it just before the first </rule>. ruleDefString must contain </rule>, or
	 * substring gets -1 and throws. Example: "<rule><a/><effectiveMatch>x</effectiveMatch></rule>"
	 * with y becomes "<rule><a/><effectiveMatch>y</effectiveMatch></rule>".
	 */
	protected void appendEffectiveMatchToXmlDef(String aEffectiveMatch) {
		String pString;
		int locTempMatch;
		int locAfterTempMatch;
		String newRuleDefXml = null;
		if (null == aEffectiveMatch) {
			aEffectiveMatch = matchExpression;
		}
		// Full escaping lets the match sit inside the rule definition as element text.
		aEffectiveMatch = substituteEntityValues(aEffectiveMatch);
		locTempMatch = ruleDefString.indexOf("<effectiveMatch>"); //$NON-NLS-1$
		locAfterTempMatch = ruleDefString.indexOf("</effectiveMatch>") + "</effectiveMatch>".length();  //$NON-NLS-1$  //$NON-NLS-2$ 
		if (-1 != locTempMatch) {
			newRuleDefXml = ruleDefString.substring(0, locTempMatch);
			newRuleDefXml += ruleDefString.substring(locAfterTempMatch, ruleDefString.length());
		} else {
			newRuleDefXml = ruleDefString.intern();
		}
		pString = "<effectiveMatch>" + aEffectiveMatch + "</effectiveMatch>";  //$NON-NLS-1$  //$NON-NLS-2$ 
		newRuleDefXml = newRuleDefXml.substring(0, newRuleDefXml.indexOf("</rule>")); //$NON-NLS-1$
		newRuleDefXml += pString + "</rule>";  //$NON-NLS-1$ 
		ruleDefString = newRuleDefXml;
	}
	
	/**
	 * Order matters. The match is widened clause by clause (event types, message IDs, servers,
	 * schedules), each ANDed as a parenthesized group inside the /event[...] predicate. Regex
	 * calls are then rewritten, the result is written into the rule definition, and it is finally
	 * stored with only < and > escaped. A null or empty list adds no clause. Example: raw
	 * "/event[]" with eventTypes [A, B] gives "/event[ ( eventType = 'A' or eventType = 'B' ) ]".
	 */
	public void buildEffectiveMatch(final List uniqueServerList) {
        String matchExp;
        String newEffectiveMatch;
        
        
		newEffectiveMatch = matchExpression.intern();   
		
		// strip the quote/apostrophe entity markers from the match
		newEffectiveMatch = newEffectiveMatch.replaceAll("&apos;&amp;", ""); //$NON-NLS-1$ //$NON-NLS-2$
		newEffectiveMatch = newEffectiveMatch.replaceAll("'&", "");//$NON-NLS-1$ //$NON-NLS-2$
		newEffectiveMatch = newEffectiveMatch.replaceAll(";&apos;", ""); //$NON-NLS-1$ //$NON-NLS-2$
		newEffectiveMatch = newEffectiveMatch.replaceAll(";'", ""); //$NON-NLS-1$ //$NON-NLS-2$

                
		if (null != eventTypes && eventTypes.size() > 0) {
			 matchExp = addListToEffectiveMatch("eventType", eventTypes);
			 newEffectiveMatch = getUpdatedEffectiveMatch(newEffectiveMatch, matchExp);
		}

		if (null != messageIDs && messageIDs.size() > 0) {
			 matchExp = addListToEffectiveMatch("messageId", messageIDs);
			 newEffectiveMatch = getUpdatedEffectiveMatch(newEffectiveMatch, matchExp);
		}
		
		// add the server list
		if (null != uniqueServerList && uniqueServerList.size() > 0) {
			 String serverMatchExp = addServersToEffectiveMatch(uniqueServerList);
			 newEffectiveMatch = getUpdatedEffectiveMatch(newEffectiveMatch, serverMatchExp);
		}
		
        // add the rule time period to the match
		if (null != ruleScheduleList && ruleScheduleList.size() > 0) {
			 String scheduleMatchExp = buildScheduleMatchExp();
			 newEffectiveMatch = getUpdatedEffectiveMatch(newEffectiveMatch, scheduleMatchExp);
		}

		// A match still equal to "/event[]" has an empty predicate, which XPath rejects, so it
		// becomes plain "/event", matching every event.
		if (newEffectiveMatch.equals(EMPTY_MATCH)) {
			newEffectiveMatch = VALID_EMPTY_MATCH;
		}
		newEffectiveMatch = XslRegexBuilder.buildXslRegEx(newEffectiveMatch);

		newEffectiveMatch = XslWildcardBuilder.buildXslWildcard(newEffectiveMatch);

		// The rule definition gets the match before addEntityChars runs. Escaping afterwards would
		// turn the & of &lt; into &amp;lt; there.
		appendEffectiveMatchToXmlDef(newEffectiveMatch);
		
		// The in-memory match keeps only < and > escaped, the same form validateMatchExpression
		// produces.
		newEffectiveMatch = addEntityChars(newEffectiveMatch);
		setEffectiveMatch(newEffectiveMatch);
		
	}
	
	/**
	 * Inserts newMatchExp before the first ]" in the match. If the match equals EMPTY_MATCH, the
	 * clause is only parenthesized; otherwise it is joined with " and ". A null or blank
	 * newMatchExp leaves the match unchanged. A non-blank clause needs ]" in the match, or
	 * substring throws.
	 */
	private String getUpdatedEffectiveMatch(String effectiveMatch,
						    String newMatchExp) {
		String updatedMatch = effectiveMatch;
		if (null != newMatchExp && newMatchExp.trim().length() > 0) {
			int matchEndPos = updatedMatch.indexOf(MATCH_END);
			String tempEffectiveMatch = updatedMatch.substring(0, matchEndPos);
			if ((null != tempEffectiveMatch)
					&& (updatedMatch.equals(EMPTY_MATCH))) {
				updatedMatch = tempEffectiveMatch + OPEN_PAREN + newMatchExp
						+ CLOSE_PAREN + MATCH_END;
			} else {
				updatedMatch = tempEffectiveMatch + AND + OPEN_PAREN + newMatchExp
						+ CLOSE_PAREN + MATCH_END;
			}
		}
		return updatedMatch;
	}
	
	/**
	 * Servers become nodeId clauses, e.g. [s1, s2] gives "nodeId = 's1' or nodeId = 's2'".
	 */
	private String addServersToEffectiveMatch(final List uniqueServerList) {
        String matchExp = addListToEffectiveMatch("nodeId", uniqueServerList); //$NON-NLS-1$
		return matchExp;
	}
        
	/*
	 * Forms an expression from the given list<br>
	 * label = 'str' [ or label = 'str' ]<br>
	 * 
	 * @param label the element name to compare
	 * @param list the values
	 * @return expression
	 */
	private String addListToEffectiveMatch(String label, List<String> list) {
		// Values are inserted verbatim between apostrophes, without escaping. An empty list yields
		// "", which getUpdatedEffectiveMatch ignores.
		final String LABEL = label + " = "; //$NON-NLS-1$
		final String APOS = "'"; //$NON-NLS-1$
		final String OR =  " or "; //$NON-NLS-1$
        String matchExp = ""; //$NON-NLS-1$
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                matchExp += OR;
            }
            matchExp = matchExp + LABEL + APOS + list.get(i) + APOS;
        }
        return matchExp;
	}
	
	
	/**
	 * Builds a schedule match expression.<br>
	 * Returns : ' RuleSchedMgr:isTimeIncluded('sched1, sched2, ...', dateTime)'
	 */
	private String buildScheduleMatchExp() {
		// Schedule IDs join into one quoted argument, not one argument each. If the joined IDs are
		// blank, the result stays "" and adds no clause.
		String ruleScheduleMatchExp = ""; //$NON-NLS-1$
        if (null != ruleScheduleList && ruleScheduleList.size() > 0) {
            final String APOS = "'"; //$NON-NLS-1$
            final String COMMA = ", "; //$NON-NLS-1$
            String schedList = ""; //$NON-NLS-1$
            for (int i = 0; i < ruleScheduleList.size(); i++) {
            	if (i > 0) { schedList += COMMA; }
                schedList += ruleScheduleList.get(i);
            }
            if (schedList.trim().length() > 0) {
	            ruleScheduleMatchExp = " RuleSchedMgr:isTimeIncluded(" //$NON-NLS-1$
	                            + APOS + schedList + APOS + COMMA
	                            + " dateTime)"; //$NON-NLS-1$
            }
		}
		return ruleScheduleMatchExp;
	}	

    /** Substitutes certain character values to the XML entity equivalent.
     * 
     * @param input Input string to be substituted.
     * @return the substituted string
     */
	public static String substituteEntityValues(String input) {
		if (null == input) return null;
		// Escaping & before the others keeps the & they introduce from being escaped again, so
		// "a<b" becomes "a&lt;b", not "a&amp;lt;b".
		String result = input.replaceAll("\\&", "&amp;");    // must be first //$NON-NLS-1$ //$NON-NLS-2$ 
		result = result.replaceAll("\\<", "&lt;");   //$NON-NLS-1$ //$NON-NLS-2$ 
		result = result.replaceAll("\\>", "&gt;");   //$NON-NLS-1$ //$NON-NLS-2$ 
		result = result.replaceAll("\"", "&quot;");  //$NON-NLS-1$ //$NON-NLS-2$ 
		result = result.replaceAll("'", "&apos;");   //$NON-NLS-1$ //$NON-NLS-2$ 
		return result;
	}

	/**
	 * Returns null, after logging CRUL089E, when cloning is refused, so callers must check for
	 * null.
	 */
	public Object getClone() {
		try {
			return clone();
		} catch (CloneNotSupportedException cnse) { 
		    logger.error(new EngineMessage("CRUL089E"), cnse); //$NON-NLS-1$
		    return null;
		}
	}

    /**
     * Checks the validity of the rule match expression
     * 
     * @throws RuleException with an error message
     */
    protected void validateMatchExpression() throws RuleException {
    	// Rewrites matchExpression in place: it is trimmed, < and > are escaped, and it must then
    	// begin and end with a double quote. Null gives CRUL001E; an unquoted expression gives
    	// CRUL025E.
    	if (null == matchExpression) {
    		throw new RuleException(new EngineMessage("CRUL001E","match",ruleDefString)); //$NON-NLS-1$ //$NON-NLS-2$
    	}
        
        matchExpression = matchExpression.trim();
        matchExpression = addEntityChars(matchExpression);
        
        // Valid if the match expression starts and ends with a quote
        if ((matchExpression.startsWith("\"")) && matchExpression.endsWith("\"")) return;  //$NON-NLS-1$ //$NON-NLS-2$
        throw new RuleException(new EngineMessage("CRUL025E", matchExpression, ruleDefString)); //$NON-NLS-1$
    }

    /**
     * Checks the validity of the action ID
     * 
     * @throws RuleException with an error message
     */
    protected void validateActionID() throws RuleException {
        // Null and empty IDs give different messages (CRUL001E, CRUL003E). A whitespace-only ID
        // passes.
        if (null == getActionID()) {
    		throw new RuleException(new EngineMessage("CRUL001E","actionId",ruleDefString)); //$NON-NLS-1$ //$NON-NLS-2$
    	} 
        if (0 == getActionID().length()) {
        	throw new RuleException(new EngineMessage("CRUL003E","actionId",ruleDefString)); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
    
    /**
     * Checks the validity of the rule id
     * 
     * @throws RuleException with an error message
     */
    protected void validateRuleId() throws RuleException {
        // Same null/empty split as the action ID, plus CRUL011E listing whatever
        // FileUtil.getInvalidChars reports for the ID.
        if (null == getRuleID()) {
        	throw new RuleException(new EngineMessage("CRUL001E","id",ruleDefString)); //$NON-NLS-1$  //$NON-NLS-2$
        }
        if (0 == getRuleID().length()) {
        	throw new RuleException(new EngineMessage("CRUL003E","id",ruleDefString)); //$NON-NLS-1$  //$NON-NLS-2$
        }     
        String invalidChars = FileUtil.getInvalidChars(getRuleID());
        if (invalidChars.length() > 0) {
            throw new RuleException(new EngineMessage("CRUL011E","id",invalidChars,ruleDefString)); //$NON-NLS-1$   //$NON-NLS-2$
        }
    }

    /** Determines the pre-defined priority or the previously defined priority of the rule.
     * Throws a rule exception if a previously defined priority is given while a
     * pre-defined priority is also assigned. 
     * 
     * @param existingPriority the previously defined priority
     * @param assignedPriority the assigned priority
     * @return the effective priority
     * @throws RuleException
     */
    protected int validatePriority(String existingPriority, int assignedPriority) throws RuleException {
        // Any negative assignedPriority means none was assigned. Examples: (null, 3) gives 3; ("",
        // 3) gives 3; ("5", -1) gives 5; ("5", 3) throws CRUL014E; (null, -1) throws CRUL001E; (""
        // or "x", -1) throws CRUL003E.
        int effectivePriority = 0;
        if (assignedPriority < 0) {
            if (null == existingPriority) {
                throw new RuleException(new EngineMessage("CRUL001E","priority",ruleDefString)); //$NON-NLS-1$  //$NON-NLS-2$
            } 
            try {
                 effectivePriority = Integer.parseInt(existingPriority);
            } catch (NumberFormatException e) {
                 throw new RuleException(new EngineMessage("CRUL003E","priority",ruleDefString)); //$NON-NLS-1$  //$NON-NLS-2$
            }
        } else {
            if ((existingPriority != null) && (!"".equals(existingPriority))) { //$NON-NLS-1$
                throw new RuleException(new EngineMessage("CRUL014E",ruleDefString)); //$NON-NLS-1$
            }
            effectivePriority = assignedPriority;
        }
        return effectivePriority;
    }
    
    /**
     * Checks the validity of the rule match expression
     * 
     * @throws RuleException with an error message
     */
    protected void validateEffectiveMatch() throws RuleException {
        // Unlike the match expression, a null effective match is allowed and left null. A non-null
        // one gets the same trim, escaping and quote check.
        if (null == effectiveMatch) return;
        
        effectiveMatch = effectiveMatch.trim();
        effectiveMatch = addEntityChars(effectiveMatch);
                
        // Valid if the match expression starts and ends with a quote
        if ((effectiveMatch.startsWith("\"")) && effectiveMatch.endsWith("\"")) return;  //$NON-NLS-1$  //$NON-NLS-2$
        throw new RuleException(new EngineMessage("CRUL025E", effectiveMatch, ruleDefString)); //$NON-NLS-1$
    }
    
    /**
     * Only < and > are escaped, not &, so applying this twice changes nothing. That matters
     * because it runs both during validation and in buildEffectiveMatch.
     */
    protected String addEntityChars(String matchExp) {
        String result = matchExp;
        if (null != result) {
            result = result.replaceAll(">", "&gt;");  //$NON-NLS-1$  //$NON-NLS-2$
            result = result.replaceAll("<", "&lt;");  //$NON-NLS-1$  //$NON-NLS-2$
        }
        return result;
    }
 
    

    /**
     * All three lists must be non-null here, although the *Exists methods tolerate null.
     */
    public Element produceXml(){
        // Make the root Element
        Element ruleElem = new Element("SCCRule");  //$NON-NLS-1$
        
        // Add the ruleID
        Element ruleIDElem = new Element("ruleID").setText(ruleID);   //$NON-NLS-1$
        ruleElem.addContent(ruleIDElem);
        
        // Add the isEnabled
        Element isEnabledElem = new Element("isEnabled").setText(Boolean.toString(enabled)); //$NON-NLS-1$
        ruleElem.addContent(isEnabledElem);
        
        // Add the priority
        Element priorityElem = new Element("priority").setText(Integer.toString(priority)); //$NON-NLS-1$
        ruleElem.addContent(priorityElem);
        
        // Add the actionId
        Element actionIDElem = new Element("actionID").setText(actionID); //$NON-NLS-1$
        ruleElem.addContent(actionIDElem);
        
        // Add the matchExpression
        Element matchExpressionElem = new Element("matchExpression").setText(matchExpression); //$NON-NLS-1$
        ruleElem.addContent(matchExpressionElem);
        
        // Add the ruleDefString
        Element ruleDefStringElem = new Element("ruleDefString").setText(ruleDefString); //$NON-NLS-1$
        ruleElem.addContent(ruleDefStringElem);
        
        // Add the effectiveMatch
        Element effectiveMatchElem = new Element("effectiveMatch").setText(effectiveMatch); //$NON-NLS-1$
        ruleElem.addContent(effectiveMatchElem);
        
        
        // Add the serverList
        Element serverListElem = new Element("serverList");   //$NON-NLS-1$
        Iterator serverListIter = serverList.iterator();
        while (serverListIter.hasNext()) {
      	  String serverId = (String)serverListIter.next();
      	  // Each list becomes one text run with a trailing separator, e.g. "s1, s2, ".
      	  serverListElem.addContent(serverId + ", "); //$NON-NLS-1$
        }
        ruleElem.addContent(serverListElem);
        
        // Add the serverGroupList
        Element serverGroupListElem = new Element("serverGroupList");  //$NON-NLS-1$
        Iterator serverGroupListIter = serverGroupList.iterator();
        while (serverGroupListIter.hasNext()) {
      	  String serverId = (String)serverGroupListIter.next();
      	  serverGroupListElem.addContent(serverId + ", "); //$NON-NLS-1$
        }
        ruleElem.addContent(serverGroupListElem);
        
        // Add the ruleScheduleList
        Element ruleScheduleListElem = new Element("ruleScheduleList"); //$NON-NLS-1$
        Iterator ruleScheduleListIter = ruleScheduleList.iterator();
        while (ruleScheduleListIter.hasNext()) {
      	  String serverId = (String)ruleScheduleListIter.next();
      	  ruleScheduleListElem.addContent(serverId + ", "); //$NON-NLS-1$
        }
        ruleElem.addContent(ruleScheduleListElem);
        
        return ruleElem;
    }

	public void setDVGName(String dvgName) {
		this.dvgName = dvgName;
	}
}
