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

import org.jdom2.Element;

public class SCCRule extends RuleImpl implements Cloneable, Rule {
	private static final Logger logger = Logger.Factory.getLogger(SCCRule.class);

	protected String ruleID;

	protected int priority;

	protected String actionID;

	protected String ruleDefString;

	protected List serverList = new ArrayList(); 		// Server IDs

	protected List serverGroupList = new ArrayList(); 	// Server Group IDs

	private List ruleScheduleList = new ArrayList(); // Rule Schedule IDs

	protected List<String> messageIDs = new ArrayList<String>(); // Message IDs

	protected String dvgName = null;

	private static final String MATCH_END = "]\"";

	private static final String EMPTY_MATCH = "\"/event[]\"";

	private static final String VALID_EMPTY_MATCH = "\"/event\"";

	private static final String AND = " and ";

	private static final String OPEN_PAREN = " ( ";

	private static final String CLOSE_PAREN = " ) ";

	private static final String APOS = "'";

	private static final String OR = " or ";

	private static final String EQUAL = " = ";

	public SCCRule(String aRuleId) {
		super(aRuleId);
	}

	/**
	 * This is the XML wrapper for the Rule definition.
	 *
	 * @param aRuleId grouping unique key
	 * @param assignedPriority priority assigned by app; when < 0 the existingPriority is used
	 * @param existingPriority priority of this rule to validate
	 * @param anActionId id of associated action
	 * @param anEnabled indicates if this rule is enabled
	 * @param aMatchExp input rule matching expression
	 * @param aServerList associated servers
	 * @param aEffectiveMatch old effective matching expression
	 * @param aRuleDefXml xml definition of this rule
	 * @throws RuleException - explain failure reason
	 */
	public SCCRule(String aRuleId, int assignedPriority, String existingPriority, String anActionId, boolean anEnabled,
			String aMatchExp, List aServerList, List aServerGroupList, String aEffectiveMatch, String aRuleDefXml,
			List ruleSchedules, List<String> eventTypes, List<String> messageIDs, String dvgName) throws RuleException {
		this(aRuleId);
		ruleID = aRuleId;
		actionID = anActionId;
		ruleDefString = aRuleDefXml;
		serverList = aServerList;
		serverGroupList = aServerGroupList;
		effectiveMatch = aEffectiveMatch;
		matchExpression = aMatchExp;
		enabled = anEnabled;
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

	public String getMatchExpression() {
		if (null != effectiveMatch) {
			return effectiveMatch;
		}
		return matchExpression;
	}

	public String getActualMatchExpression() {
		return matchExpression;
	}

	public int getPriority() {
		return priority;
	}

	public String getActionID() {
		return actionID;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getRuleDefXml() {
		return ruleDefString;
	}

	public List<String> getScheduleIDs() {
		return ruleScheduleList;
	}

	public String getResolutionActionID() {
		return XMLUtil.extractElement(RuleConstants.RESOLUTION_ACTIONID, ruleDefString);
	}

	public String getNonResolutionActionID() {
		return XMLUtil.extractElement(RuleConstants.NONRESOLUTION_ACTIONID, ruleDefString);
	}

	public int getTimeOutMinutes() {
		String timeOut = XMLUtil.extractElement(RuleConstants.RESOLUTION_TIMEOUT, ruleDefString);
		if (timeOut != null) {
			return Integer.parseInt(timeOut);
		}
		return 5;
	}

	/**
	 * Returns true if the rule definition includes a linked rule.
	 */
	public boolean isLinkedRule() {
		return XMLUtil.extractElement("linkedRule", ruleDefString)!=null;
	}

	public boolean isLinkedRuleEnabled() {
		String linked = XMLUtil.extractElement("linkedRule", ruleDefString);
		String enabled = XMLUtil.extractElement(RuleConstants.ENABLED, linked);
		return "true".equals(enabled);
	}

	public List getServerList() {
		return serverList;
	}

	public List getServerGroupList() {
		return serverGroupList;
	}

	public boolean serverExists(String serverID) {
		if (null == serverList) {
			return false;
		}
		return serverList.contains(serverID);
	}

	public boolean scheduleExists(String schedule) {
		if (null == ruleScheduleList) {
			return false;
		}
		return ruleScheduleList.contains(schedule);
	}

	public boolean serverGroupExists(String serverGroupID) {
		if (null == serverGroupList) {
			return false;
		}
		return serverGroupList.contains(serverGroupID);
	}

	public boolean nestedServerGroupExists(String serverGroupID) {
		if (null != serverGroupList) {
			if (serverGroupList.contains(serverGroupID)) {
				return true;
			} else {
				return ServerGroupMgr.getInstance().hasNestedReference(serverGroupList, serverGroupID);
			}
		}
		return false;
	}

	public String getEffectiveMatch() {
		return effectiveMatch;
	}

	public String toString() {
		return "Rule ID   = " + ruleID + "\n" + "Enabled   = " + enabled + "\n" + "Action ID = " + actionID + "\n"
				+ "Priority  = " + priority + "\n" + "EffMatch  = " + effectiveMatch + "\n" + "Match     = "
				+ matchExpression + "\n" + "Def       = " + getRuleDefXml() + "\n";
	}

	/**
	 * Utility method to remove potential current effective match string from the
	 * input rule Definition and replace it with the passed in effective match
	 * string.
	 *
	 * @param aEffectiveMatch
	 */
	protected void appendEffectiveMatchToXmlDef(String aEffectiveMatch) {
		String newRuleDefXml = null;
		if (null == aEffectiveMatch) {
			aEffectiveMatch = matchExpression;
		}
		// Substitute entities for chars that are illegal in xml docs
		aEffectiveMatch = substituteEntityValues(aEffectiveMatch);

		// Remove current one by finding values between the <effectiveMatch>
		// ... </effectiveMatch> and then save the defString remaining.
		int locTempMatch = ruleDefString.indexOf("<effectiveMatch>");
		int locAfterTempMatch = ruleDefString.indexOf("</effectiveMatch>")
				+ "</effectiveMatch>".length();
		if (-1 != locTempMatch) {
			newRuleDefXml = ruleDefString.substring(0, locTempMatch);
			newRuleDefXml += ruleDefString.substring(locAfterTempMatch, ruleDefString.length());
		} else {
			newRuleDefXml = ruleDefString.intern();
		}

		// Insert new match into removed def string (just before </rule> tag)
		StringBuilder ruleDef = new StringBuilder(newRuleDefXml.substring(0, newRuleDefXml.indexOf("</rule>")))
			.append("<effectiveMatch>")
			.append(aEffectiveMatch)
			.append("</effectiveMatch>")
			.append("</rule>");
		ruleDefString = ruleDef.toString();
	}

	/**
	 * Builds the effective match XML element in the rule definition. This
	 * includes the regular original match plus any event type, message id,
	 * server and schedule additions.
	 *
	 * @param uniqueServerList
	 *            servers the rule applies to
	 */
	public void buildEffectiveMatch(List uniqueServerList) {
		String newEffectiveMatch = matchExpression.intern();
		// Remove match substrings that could block proper searches
		newEffectiveMatch = newEffectiveMatch.replace("&apos;&amp;", "");
		newEffectiveMatch = newEffectiveMatch.replace("'&", "");
		newEffectiveMatch = newEffectiveMatch.replace(";&apos;", "");
		newEffectiveMatch = newEffectiveMatch.replace(";'", "");

		String matchExp = null;
		// Add in any Event Types
        if (null != eventTypes && eventTypes.size() > 0) {
			matchExp = addListToEffectiveMatch("eventType", eventTypes);
        	newEffectiveMatch = getUpdatedEffectiveMatch(newEffectiveMatch, matchExp);
		}

		// Add in any Message IDs
		if (null != messageIDs && messageIDs.size() > 0) {
			matchExp = addListToEffectiveMatch("messageId", messageIDs);
        	newEffectiveMatch = getUpdatedEffectiveMatch(newEffectiveMatch, matchExp);
		}

		// Add in any Servers if null==serverList then apply rule to all servers
		if (null != uniqueServerList && uniqueServerList.size() > 0) {
			String serverMatchExp = addServersToEffectiveMatch(uniqueServerList);
        	newEffectiveMatch = getUpdatedEffectiveMatch(newEffectiveMatch, serverMatchExp);
		}

		// Add in any Rule Schedules
		if (null != ruleScheduleList && ruleScheduleList.size() > 0) {
			String scheduleMatchExp = buildScheduleMatchExp();
        	newEffectiveMatch = getUpdatedEffectiveMatch(newEffectiveMatch, scheduleMatchExp);
		}
	
		if (newEffectiveMatch.equals(EMPTY_MATCH)) {
			newEffectiveMatch = VALID_EMPTY_MATCH;
		}
		newEffectiveMatch = XslRegexBuilder.buildXslRegEx(newEffectiveMatch);
		newEffectiveMatch = XslWildcardBuilder.buildXslWildcard(newEffectiveMatch);

		appendEffectiveMatchToXmlDef(newEffectiveMatch);

		// This needs to be done AFTER !!!! resetting the xmlDefString!!!
		newEffectiveMatch = addEntityChars(newEffectiveMatch);
		setEffectiveMatch(newEffectiveMatch);
	}

	/**
	 * This method updates the current effectiveMatch expression with the
	 * additional newMatchExp
	 *
	 * @param effectiveMatch
	 * @param newMatchExp
	 * @return updated effective match
	 */
	private String getUpdatedEffectiveMatch(String effectiveMatch, String newMatchExp) {
		if (null != newMatchExp && newMatchExp.trim().length() > 0) {
			int matchEndPos = effectiveMatch.indexOf(MATCH_END);
			StringBuilder tempEffectiveMatch = new StringBuilder(effectiveMatch.substring(0, matchEndPos));
            if (effectiveMatch.equals(EMPTY_MATCH)) {
				tempEffectiveMatch
						.append(OPEN_PAREN)
						.append(newMatchExp)
						.append(CLOSE_PAREN)
						.append(MATCH_END);
            } else {
				tempEffectiveMatch
						.append(AND)
						.append(OPEN_PAREN)
						.append(newMatchExp)
						.append(CLOSE_PAREN)
						.append(MATCH_END);
			}
			effectiveMatch = tempEffectiveMatch.toString();
        }
		return effectiveMatch;
    }

	private String addServersToEffectiveMatch(List uniqueServerList) {
		return addListToEffectiveMatch("nodeId", uniqueServerList);
	}

	private String addListToEffectiveMatch(String label, List<String> list) {
		String LABEL = label + EQUAL;
		StringBuilder matchExp = new StringBuilder("");
		boolean first = true;
		for (String value : list) {
			if (first == true) {
				first = false;
			} else {
				matchExp.append(OR);
			}
			matchExp.append(LABEL).append(APOS).append(value).append(APOS);
		}
		return matchExp.toString();
	}

	private String buildScheduleMatchExp() {
		if (null != ruleScheduleList && ruleScheduleList.size() > 0) {
			String APOS = "'";
			String COMMA = ", ";
			String ruleScheduleMatchExp = "";
			String schedList = "";
			for (int i = 0; i < ruleScheduleList.size(); i++) {
				if (i > 0) {
					schedList += COMMA;
				}
				schedList += ruleScheduleList.get(i);
			}
			if (schedList.trim().length() > 0) {
				ruleScheduleMatchExp = " RuleSchedMgr:isTimeIncluded(" + APOS + schedList + APOS + COMMA + " dateTime)";
			}
			return ruleScheduleMatchExp;
		}
		return "";
	}

	/**
	 * Substitutes the entity values for the following characters:
	 *
	 *     \& becomes &amp;
	 *     \< becomes &lt;
	 *     \> becomes &gt;
	 *     " becomes &quot;
	 *     ' becomes &apos;
	 *
	 * @param input
	 *            to scan for substitutions
	 * @return updated output
	 */
	public static String substituteEntityValues(String input) {

		if (input == null) {
			return null;
		}

		String result = input.replace("\\&", "&amp;");
		result = result.replace("\\<", "&lt;");
		result = result.replace("\\>", "&gt;");
    	result = result.replace("\"", "&quot;");
		result = result.replace(APOS, "&apos;");

		return result;
	}

	/**
	 * Returns a clone of this rule, or null if cloning fails.
	 *
	 * @return rule instance
	 */
	public Object getClone() {
		try {
			return clone();
		} catch (CloneNotSupportedException cnse) {
			logger.error(new EngineMessage("CRUL089E"), cnse);
		}
		return null;
	}

	/*===============*\
	 *  helper methods *
	\*===============*/

	/*
	 * Validates that the match expression exists and is quoted, throws exception otherwise.
	 */
	protected void validateMatchExpression() throws RuleException {
		if (null == matchExpression) {
			throw new RuleException(new EngineMessage("CRUL001E", "match", ruleDefString));
		}

		matchExpression = matchExpression.trim();
		matchExpression = addEntityChars(matchExpression);
		if (matchExpression.startsWith("\"") && matchExpression.endsWith("\"")) {
			// Valid matchExpression
		} else {
			throw new RuleException(new EngineMessage("CRUL025E", matchExpression, ruleDefString));
		}
	}

	/*
	 * Validates the ActionID, throws exception if it is null or zero length.
	 */
	protected void validateActionID() throws RuleException {
		if (null == getActionID()) {
			throw new RuleException(new EngineMessage("CRUL001E", "actionId", ruleDefString));
		}
		if (0 == getActionID().length()) {
			throw new RuleException(new EngineMessage("CRUL003E", "actionId", ruleDefString));
		}
	}

	/*
	 * Validates the rule id, throws exception if it is null, zero length or has invalid chars.
	 */
	protected void validateRuleId() throws RuleException {
		if (null == getRuleID()) {
			throw new RuleException(new EngineMessage("CRUL001E", "id", ruleDefString));
		}
		if (0 == getRuleID().length()) {
			throw new RuleException(new EngineMessage("CRUL003E", "id", ruleDefString));
		}
		String invalidChars = FileUtil.getInvalidChars(getRuleID());
		if (invalidChars.length()>0) {
			throw new RuleException(new EngineMessage("CRUL011E", "id", invalidChars, ruleDefString));
		}
	}

	/*
	 * if priority exists, validate number (or set it), throws exception otherwise.
	 */
	protected int validatePriority(String existingPriority, int assignedPriority) throws RuleException {
		int effectivePriority = 0;

		if (assignedPriority < 0) { // Validating and loading
			if (null == existingPriority) {
				throw new RuleException(new EngineMessage("CRUL001E", "priority", ruleDefString));
			}
			try {
				effectivePriority = Integer.parseInt(existingPriority);
			} catch (NumberFormatException e) {
				throw new RuleException(new EngineMessage("CRUL003E", "priority", ruleDefString));
			}
		} else { // Creating the rule
			if (existingPriority != null && !"".equals(existingPriority)) {
				throw new RuleException(new EngineMessage("CRUL014E", ruleDefString));
			}
			effectivePriority = assignedPriority;
		}
		return effectivePriority;
	}

	protected void validateEffectiveMatch() throws RuleException {
		// This is ONLY a VALIDATION !!! (no eff match yet) so just return out
		if (null == effectiveMatch) {
			return;
		}

		effectiveMatch = effectiveMatch.trim();
		effectiveMatch = addEntityChars(effectiveMatch);
		if (effectiveMatch.startsWith("\"") && effectiveMatch.endsWith("\"")) {
			// Valid matchExpression
		} else {
			throw new RuleException(new EngineMessage("CRUL025E", effectiveMatch, ruleDefString));
		}
	}

    protected String addEntityChars(String matchExp) {
		String result = matchExp;
		if (null != result) {
			result = result.replace(">", "&gt;");
			result = result.replace("<", "&lt;");
		}
		return result;

	}

	/**
	 * Generate a Element representation of this SCCRule.
	 *
	 * @return Element representation of this SCCRule.
	 */
	public Element produceXml() {

		Element ruleElem = new Element("SCCRule");

		Element ruleIDElem = new Element("ruleID").setText(ruleID);
		ruleElem.addContent(ruleIDElem);

		Element isEnabledElem = new Element("isEnabled").setText(Boolean.toString(enabled));
		ruleElem.addContent(isEnabledElem);

		Element priorityElem = new Element("priority").setText(Integer.toString(priority));
		ruleElem.addContent(priorityElem);

		Element actionIDElem = new Element("actionID").setText(actionID);
		ruleElem.addContent(actionIDElem);

		Element matchExpressionElem = new Element("matchExpression").setText(matchExpression);
		ruleElem.addContent(matchExpressionElem);

		Element ruleDefStringElem = new Element("ruleDefString").setText(ruleDefString);
		ruleElem.addContent(ruleDefStringElem);

		Element effectiveMatchElem = new Element("effectiveMatch").setText(effectiveMatch);
		ruleElem.addContent(effectiveMatchElem);

		Iterator serverListIter = null;
		Element serverListElem = new Element("serverList");
		serverListIter = (null == serverList ? new ArrayList() : serverList).iterator();
		String serverId = null;
		while (serverListIter.hasNext()) {
			serverId = (String) serverListIter.next();
			serverListElem.addContent(serverId + ", " );
		}

		ruleElem.addContent(serverListElem);

		Element serverGroupListElem = new Element("serverGroupList");
		serverListIter = (null == serverGroupList ? new ArrayList() : serverGroupList).iterator();
		serverId = null;
		while (serverListIter.hasNext()) {
			serverId = (String) serverListIter.next();
			serverGroupListElem.addContent(serverId + ", " );
		}

		ruleElem.addContent(serverGroupListElem);

		Element ruleScheduleListElem = new Element("ruleScheduleList");
		Iterator ruleScheduleListIter = (null == ruleScheduleList ? new ArrayList() : ruleScheduleList).iterator();
		serverId = null;
		while (ruleScheduleListIter.hasNext()) {
			serverId = (String) ruleScheduleListIter.next();
			ruleScheduleListElem.addContent(serverId + ", " );
		}

		ruleElem.addContent(ruleScheduleListElem);

		return ruleElem;
	}

	public void setDVGName(String dvgName) {
		this.dvgName = dvgName;
	}
}
