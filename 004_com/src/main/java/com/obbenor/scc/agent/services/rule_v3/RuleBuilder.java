/*
 * Turns rule definition XML into SCCRule objects and edits that XML text. build parses the XML,
 * reads each field through XPath expressions from RuleConstants, and attaches a linked child rule
 * when the definition contains one. deleteServer, deleteServerGroup, setEnabled and setPriority
 * edit the raw string by searching for tags and splicing, not through the DOM. Each of them then
 * rebuilds the whole rule from the new text, so it returns a fresh SCCRule and any parse failure
 * comes out as RuleException. Helpers check priorities, escape XML characters and find the
 * visibility group name.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.rule.Rule;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.List;

import org.w3c.dom.Document;

public  class RuleBuilder {

    /**
	 * Construct a Rule Component given a rule definition
	 * 
	 * @param ruleDefXml
	 *            The rule definition to turn into a rule component
	 * @return the Rule component that's built.
	 */

	public static SCCRule build(String ruleDefXml) throws RuleException {
		// -1 is the sentinel for no caller-assigned priority, the same convention validatePriority
		// tests with assignedPriority < 0.
		return build (ruleDefXml, -1);
	}

        /**
         * Both the assigned priority and the raw priority string go to the SCCRule constructor as
         * they are; neither is parsed or checked here.
         */
        public static SCCRule build(String ruleDefXml, int assingedPriority)
			throws RuleException {
		SCCRule rule = null;
		Document ruleDefDoc = null;
		CachedXPathHelper xpathHelper = null;

		// A null or blank definition fails with CRUL002E before any parsing.
		validateRuleDef(ruleDefXml);

		try {
                    ruleDefDoc = XMLUtil.getDocumentNoEntityExpand(ruleDefXml );
                    xpathHelper = new CachedXPathHelper(ruleDefDoc);



			String ruleID = xpathHelper.getStringVal(RuleConstants.RULE_PREFIX
					+ "id");
			String existingPriorityString = xpathHelper
					.getStringVal(RuleConstants.RULE_PREFIX + "priority");
			String actionId = xpathHelper
					.getStringVal(RuleConstants.RULE_PREFIX + "actionId");
			boolean enabled = xpathHelper
					.getBooleanValue(RuleConstants.RULE_PREFIX + "enabled");
 			String matchExp = xpathHelper
					.getStringVal(RuleConstants.RULE_PREFIX + "match");

			List serverList = xpathHelper.getListStringValues(RuleConstants.X_SERVER);

			List serverGroupList = xpathHelper.getListStringValues(RuleConstants.X_SERVER_GROUP);

			List ruleSchedules = xpathHelper.getListStringValues(RuleConstants.X_RULE_SCHEDULE);


			String effectiveMatch = xpathHelper.getStringVal(RuleConstants.RULE_PREFIX
					+ "effectiveMatch");

		        List<String> eventTypes = xpathHelper.getListStringValues(RuleConstants.X_EVENT_TYPE);

		        List<String> messageIDs = xpathHelper.getListStringValues(RuleConstants.X_MESSAGE_ID);

			// The visibility group name is found by string search over the raw XML rather than by
			// XPath, so it is picked up from either a quoted expression or an element.
			String dvgName = extractDVGName(ruleDefXml);

		        rule = new SCCRule(
			    ruleID, 
			    assingedPriority, 
			    existingPriorityString, 
			    actionId, 
			    enabled, 
			    matchExp, 
			    serverList, 
			    serverGroupList,
			    effectiveMatch,
			    ruleDefXml,
			    ruleSchedules,
			    eventTypes,
			    messageIDs,
                            dvgName
			);

                        // parse out the linked rule if present
		        Rule linkedRule = buildLinkedRule( ruleDefXml );

		        // buildLinkedRule parses the same XML a second time and returns null when there is
		        // no linked-rule node, so only definitions that contain one get a child, whose
		        // parent ID is this rule's ID.
		        if (linkedRule != null) {
				linkedRule.setParentId( rule.getID() );
				rule.addChild( linkedRule );
			}
			
		} catch (RuleException re ) {
		    // RuleException passes through unchanged; any other exception is wrapped as CRUL005E
		    // carrying the full definition XML.
		    throw re;
                } catch (Exception ioe) {
			throw new RuleException(new EngineMessage("CRUL005E", ruleDefXml),
					ioe);
		} finally {
		    xpathHelper = null;
		    ruleDefDoc = null;
                }

		return rule;
	}
	
	/**
	 * Returns null unless the LINKED_RULE_PREFIX_1 node exists. The ID and priority are read from
	 * the parent rule's paths (RULE_PREFIX), so the child shares its parent's ID. All other fields
	 * are read from the linked-rule paths.
	 */
	public static Rule buildLinkedRule(String ruleDefXml)
	throws RuleException {

	SCCLinkedRule rule = null;
	Document ruleDefDoc = null;
	CachedXPathHelper xpathHelper = null;

	validateRuleDef(ruleDefXml);

	try {
		ruleDefDoc = XMLUtil.getDocumentNoEntityExpand(ruleDefXml );
	    xpathHelper = new CachedXPathHelper(ruleDefDoc);

	boolean isLinkedRule = xpathHelper.isNode(RuleConstants.LINKED_RULE_PREFIX_1, ruleDefDoc);

	if (isLinkedRule){		
	String ruleID = xpathHelper.getStringVal(RuleConstants.RULE_PREFIX
			+ "id");
	String existingPriorityString = xpathHelper
			.getStringVal(RuleConstants.RULE_PREFIX
			+ "priority");
	String resolutionActionId = xpathHelper
			.getStringVal(RuleConstants.LINKED_RULE_PREFIX
			+ RuleConstants.RESOLUTION_ACTIONID);
	String nonResolutionActionId = xpathHelper
			.getStringVal(RuleConstants.LINKED_RULE_PREFIX
			+ RuleConstants.NONRESOLUTION_ACTIONID);
	boolean enabled = xpathHelper
			.getBooleanValue(RuleConstants.LINKED_RULE_PREFIX
			+ "enabled");
	String matchExp = xpathHelper
			.getStringVal(RuleConstants.LINKED_RULE_PREFIX
			+ "match");
	
	String effectiveMatch = xpathHelper.getStringVal(RuleConstants.LINKED_RULE_PREFIX
		+ "effectiveMatch");

	
	// A missing priority becomes -1. A non-numeric one throws NumberFormatException, which the
	// catch below wraps as CRUL005E.
	int existingPriority = (existingPriorityString != null) ? 
		Integer.parseInt(existingPriorityString) : -1;
	

	String resolutionTimeout  = xpathHelper.getStringVal(RuleConstants.LINKED_RULE_PREFIX
		+ RuleConstants.RESOLUTION_TIMEOUT);
	
	List<String> eventTypes = xpathHelper.getListStringValues(RuleConstants.LINKED_RULE_PREFIX
		+ "/eventTypes/eventType");

	List<String> messageIDs = xpathHelper.getListStringValues(RuleConstants.LINKED_RULE_PREFIX
		+ "/messageIds/messageId");

	rule = new SCCLinkedRule (
		ruleID, 
		existingPriority, 
		null, 
		resolutionActionId, 
		nonResolutionActionId, 
		enabled, 
		matchExp, 
		effectiveMatch,
		ruleDefXml,
		resolutionTimeout,
		eventTypes,
		messageIDs
	);
	
	}
	} catch (RuleException re ) {
		 throw re;
     } catch (Exception ioe) {
		throw new RuleException(new EngineMessage("CRUL005E", ruleDefXml),
				ioe);
	} finally {
		xpathHelper = null;
		ruleDefDoc = null;
    }

	return rule;
}
    // @todo move this somewhere more appropriate?
    public static int validatePriority (String existingPriority, int assignedPriority, String ruleDefString)
                throws RuleException 
    {
        int effectivePriority = 0;
        
        // A negative assignedPriority means none was assigned, so the XML priority is required:
        // ("7", -1) gives 7, (null, -1) throws CRUL001E, ("x", -1) throws CRUL003E. Otherwise the
        // XML must carry no priority of its own: (null or "", 5) gives 5, and ("7", 5) throws
        // CRUL014E.
        if (assignedPriority < 0) {
            if (null == existingPriority) {
                throw new RuleException(new EngineMessage("CRUL001E", "priority", ruleDefString));
            }
            
            try {
                effectivePriority = Integer.parseInt(existingPriority);
            } catch (NumberFormatException e) {
                throw new RuleException(new EngineMessage("CRUL003E", "priority", ruleDefString));
            }
        } else {
            if (existingPriority != null && !"".equals(existingPriority)) {
                throw new RuleException(new EngineMessage("CRUL014E", ruleDefString));
            }   
                
            effectivePriority = assignedPriority;
        }
        
        return effectivePriority;
    }
	
    /**
     * Only the first exact "<node>serverId</node>" text is removed; a copy with different
     * whitespace or a second occurrence stays in the rebuilt rule.
     */
    public static SCCRule deleteServer(String ruleDef, String serverId) throws RuleException {
        validateRuleDef(ruleDef);      
        String newRuleDef = deleteElement(ruleDef, "node", serverId);
        return build(newRuleDef, -1);
    }

    public static SCCRule deleteServerGroup(String oldRuleDef, String serverGroupID) throws RuleException {
        validateRuleDef(oldRuleDef);
        String newRuleDef = deleteElement(oldRuleDef, "serverGroup", serverGroupID);
        return build (newRuleDef, -1);
    }

    public static SCCRule setEnabled(String oldRuleDef, String enabled) throws RuleException {

        validateRuleDef(oldRuleDef);
        String newRuleDef = oldRuleDef;
        // A null value rebuilds the definition unchanged.
        if (null == enabled) {
            return build(newRuleDef, -1);
        }

        // The first ENABLED_BEGIN...ENABLED_END span is cut out, and a fresh one is appended just
        // before the first "</rule>", so the element moves to the end of the rule.
        int locEnabledMatch = oldRuleDef.indexOf(RuleConstants.ENABLED_BEGIN);
        int locAfterEnabledMatch = oldRuleDef.indexOf(RuleConstants.ENABLED_END)
                                   + RuleConstants.ENABLED_END.length();

        if ( -1 != locEnabledMatch) {
            newRuleDef = oldRuleDef.substring(0, locEnabledMatch);
            newRuleDef += oldRuleDef.substring(locAfterEnabledMatch,
                                               oldRuleDef.length());
        } else {
            newRuleDef = oldRuleDef.intern();
        }

        String pString = RuleConstants.ENABLED_BEGIN + enabled
                         + RuleConstants.ENABLED_END;


        newRuleDef = newRuleDef.substring(0, newRuleDef
                                          .indexOf("</rule>"));

        newRuleDef += pString;
        newRuleDef += "</rule>";

        return build(newRuleDef, -1);
    }

    /**
     * Change the priority.  Due to the fact that we've made an assumption in the code that there
     * is one and only one priority element, a string replace is needed to enforce this assumption.
     * 
     * @param oldRuleDef old assigned xml
     * @param priority The new priority
     * @return the updated Rule
     * @throws RuleException if the priority cannot be set
     */
    public static SCCRule setPriority(String oldRuleDef, int priority) throws RuleException {
        validateRuleDef(oldRuleDef);
        
        String newRuleDefXml = oldRuleDef;

        // The splice below cuts at the first "</rule>"; without this check indexOf would return -1
        // and substring(0, -1) would throw.
        if ( -1 == oldRuleDef.indexOf("</rule>") ) {
            throw new RuleException (new EngineMessage("CRUL015E", oldRuleDef));
        }
        
        // Example: "<rule><priority>3</priority><id>r</id></rule>" with priority 9 has its first
        // priority element cut, leaving "<rule><id>r</id></rule>". The new element is then
        // appended before "</rule>", giving "<rule><id>r</id><priority>9</priority></rule>".
        int locPriority = oldRuleDef.indexOf("<priority>");
        int locAfterPriority = oldRuleDef.indexOf("</priority>")
                               + "</priority>".length();
                        
        if ( -1 != locPriority) {
            newRuleDefXml = oldRuleDef.substring(0, locPriority);
            newRuleDefXml += oldRuleDef.substring(locAfterPriority, oldRuleDef.length());
        } else {
            newRuleDefXml = oldRuleDef.intern(); 
        }
        
        
        String pString = "<priority>" + priority + "</priority>";
        
        newRuleDefXml = newRuleDefXml.substring(0, newRuleDefXml.indexOf("</rule>"));
        
        newRuleDefXml += pString;
        newRuleDefXml += "</rule>";

        return build(newRuleDefXml, -1);
    }

    /**
     * Delete the passed elementValue from oldDef.
     * 
     * @param oldDef old def from which the
     *          XML will be deleted.
     * @param elementName The type of element to be deleted.
     * @param elementValue The value of the element to be deleted.
     * @return String The new Rule XML
     */
    public static String deleteElement(String oldDef, String elementName,
                                       String elementValue) {
        // A null or empty value, or no exact match, returns the input unchanged. Only the first
        // exact occurrence is removed: ("<a><node>s1</node><node>s2</node></a>", "node", "s1")
        // gives "<a><node>s2</node></a>".
        String newRuleDef = oldDef;
        final String ELEMENT_BEGIN = "<" + elementName + ">",
                     ELEMENT_END = "</" + elementName + ">";
        
        if ( null != elementValue && !elementValue.equals("") ) {
            String element = ELEMENT_BEGIN + elementValue + ELEMENT_END;
            int i = oldDef.indexOf(element);
            
            if ( i < 0 ) return newRuleDef;
            
            StringBuffer sb = new StringBuffer(oldDef.substring(0, i));
            sb.append(oldDef.substring(i + element.length()));
            newRuleDef = sb.toString();
            
            return newRuleDef;
            
        } else {
            return newRuleDef;
        }
    }
    
    /**
     * Escapes the XML special characters of the input.
     * <pre>
     * &amp; will turn into &amp;amp;
     * &lt; will turn into &amp;lt;
     * &gt; will turn into &amp;gt;
     * &quot; will turn into &amp;quot;
     * ' will turn into &amp;apos;
     * 
     * All update in string here are performed using regex code.
     * </pre>
     *	
     * @param input
     * @return String result
     */
    public static String substituteEntityValues(String input) {
    	if (input == null) return null;
    	// & must be replaced first, or the ampersands added by the later entities would be escaped
    	// again. For example, "<a&b>" gives "&lt;a&amp;b&gt;".
    	String result = input.replaceAll("\\&", "&amp;");
    	result = result.replaceAll("\\<", "&lt;");
    	result = result.replaceAll("\\>", "&gt;");
    	result = result.replaceAll("\"", "&quot;");
    	result = result.replaceAll("'", "&apos;");
    	return result;
    }
    	
    private static void validateRuleDef(String ruleDefXml ) throws RuleException {
        // Whitespace-only text counts as empty because of the trim.
        if ( null == ruleDefXml || ruleDefXml.trim().length() == 0 ) {
            throw new RuleException(new EngineMessage("CRUL002E", ruleDefXml));
        }
    }
    
    /**
     * Only checks that the text parses; the helper built from the document is not used. A parse
     * ComponentException is rewrapped as RuleException.
     */
    public static void validateXML(String xml ) throws RuleException{
        Document ruleDefDoc = null;
        CachedXPathHelper xpathHelper = null;
        
        try {
            ruleDefDoc = XMLUtil.getDocument(xml);            
            xpathHelper = new CachedXPathHelper(ruleDefDoc);                     
        } catch (ComponentException ex ) {
            throw new RuleException (ex);
        }

    }

	/**
	 * Looks for the literal visibilityGroup = '...', with single spaces around "=", in plain or
	 * &apos;-escaped form. For example, "visibilityGroup = 'East'" gives "East". Otherwise it
	 * falls back to the element form.
	 */
	public static String extractDVGName(String def) {
		String val = null;

		String S_TAG_A  = "visibilityGroup = &apos;";
		String S_TAG  = "visibilityGroup = '";
		String E_TAG_A  = "&apos;";
		String E_TAG  = "'";

		String sTag =  S_TAG;;
		String eTag =  E_TAG;;

		// The plain quote form is tried first. The &apos; form is tried only when the plain one is
		// absent, and in that case the end marker switches to &apos; as well, so both ends use the
		// same escaping.
		int start = def.indexOf(S_TAG);
			
		// try an alternative matching
		if (start < 0){
			start = def.indexOf(S_TAG_A);

			if (start >= 0){
				sTag = S_TAG_A;
				eTag = E_TAG_A;
			}
		}

		if (start >= 0){
			int nextSearchStart = start + sTag.length();
			// The closing marker is searched only after the opening one, so the quote inside the
			// start tag is not taken as the end.
			int end = def.indexOf( eTag, nextSearchStart );
			val = def.substring(nextSearchStart, end);
		}

		// The element form is consulted only when no quoted form was found.
		if (val == null){
			val = extractDVGNameAlt(def);
		}

		return val;
	}

	/**
	 * Same two-step search as extractDVGName, for a <visibilityGroup> element: raw first, then
	 * &lt;-escaped. For example, "&lt;visibilityGroup&gt;West&lt;/visibilityGroup&gt;" gives
	 * "West". The text is returned untrimmed, and null is returned when neither form occurs.
	 */
	public static String extractDVGNameAlt(String def) {
		String val = null;

		String S_TAG_A  = "&lt;visibilityGroup&gt;";
		String S_TAG  = "<visibilityGroup>";
		String E_TAG_A  = "&lt;/visibilityGroup&gt;";
		String E_TAG  = "</visibilityGroup>";

		String sTag = S_TAG;
		String eTag = E_TAG;

		int start = def.indexOf(S_TAG);

		// try an alternative matching
		if (start < 0){
			start = def.indexOf(S_TAG_A);

			if (start >= 0){
				sTag = S_TAG_A;
				eTag = E_TAG_A;
			}
		}

		if (start >= 0){
			int nextSearchStart = start + sTag.length();
			int end = def.indexOf( eTag, nextSearchStart );
			val = def.substring(nextSearchStart, end);
		}

		return val;
	}


}
