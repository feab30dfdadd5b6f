package com.obbenor.scc.agent.services.rule_v3.visibilityService;

import static com.obbenor.scc.agent.services.rule_v3.visibilityService.VisibilityConstants.DESC;
import static com.obbenor.scc.agent.services.rule_v3.visibilityService.VisibilityConstants.EFFECTIVE_MATCH;
import static com.obbenor.scc.agent.services.rule_v3.visibilityService.VisibilityConstants.ID;
import static com.obbenor.scc.agent.services.rule_v3.visibilityService.VisibilityConstants.MATCH;
import static com.obbenor.scc.agent.services.rule_v3.visibilityService.VisibilityConstants.SERVER;
import static com.obbenor.scc.agent.services.rule_v3.visibilityService.VisibilityConstants.SERVER_GROUP;
import static com.obbenor.scc.agent.services.rule_v3.visibilityService.VisibilityConstants.VISIBILITY_PREFIX;
import static com.obbenor.scc.agent.services.rule_v3.visibilityService.VisibilityConstants.X_CRITERIA;
import static com.obbenor.scc.agent.services.rule_v3.visibilityService.VisibilityConstants.X_EVENT_TYPE;
import static com.obbenor.scc.agent.services.rule_v3.visibilityService.VisibilityConstants.X_SERVER;
import static com.obbenor.scc.agent.services.rule_v3.visibilityService.VisibilityConstants.X_SERVER_GROUP;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.CollectionUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.rule_v3.DVGRule;
import com.obbenor.scc.agent.services.rule_v3.SCCRule;
import com.obbenor.scc.agent.services.security.ServerGroupMgr;
import com.obbenor.scc.common.Builder;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCObject;
import com.obbenor.scc.common.VisibilityException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Builds DataVisibilityGroup objects from their XML definition. Each visibilityCriteria element
 * becomes a DVGRule keyed by its criteria id. Outside startup, each rule is also checked against
 * server existence and the current user's server and server-group access.
 */
public class DataVisibilityGroupBuilder implements Builder {

	private static final Logger logger = Logger.Factory.getLogger(DataVisibilityGroupBuilder.class);
	private static final String UNKNOWN = "unknown";

	@Override
	public SCCObject build(String xml) throws SCCException {
		// isEngineStartingUp is true until the agent reports it has started. In that phase
		// criteria load without server or user validation, and the stored effectiveMatch is kept
		// as read.
		return buildDvg(xml, !SCCAgentContext.getSCCAgent().isStarted());
	}

	/**
	 * Build a DataVisibilityGroup from an xml definition
	 * 
	 * @param dvgDefXML
	 *            - DVG Definition xml
	 * @param isEngineStartingUp
	 *            - See build(). isEngineStartingUp is true while the engine has not finished starting and false at
	 *            other times.
	 * @return DataVisibilityGroup
	 * @throws VisibilityException
	 */
	public DataVisibilityGroup buildDvg(String dvgDefXML, boolean isEngineStartingUp) throws SCCException,
			VisibilityException {
		DataVisibilityGroup dvg = null;
		Map<String, SCCRule> criteriaMap = new HashMap<String, SCCRule>();

		Document groupDefDoc = null;
		CachedXPathHelper xpathHelper = null;

		// Null or blank input fails with CVIS005E before any parsing is attempted.
		validateDvgDef(dvgDefXML);

		try {
			groupDefDoc = XMLUtil.getDocumentNoEntityExpand(dvgDefXML);
			xpathHelper = new CachedXPathHelper(groupDefDoc);

			String dvgId = xpathHelper.getStringVal(VISIBILITY_PREFIX + ID);
			String dvgDesc = xpathHelper.getStringVal(VISIBILITY_PREFIX + DESC);
			NodeList criteriaList = xpathHelper.getNodeList(X_CRITERIA, groupDefDoc);

			// An empty criteria list fails with CVIS006E, so a built group always holds at least
			// one criterion.
			if (null == criteriaList || criteriaList.getLength() == 0) {
				// One or more criteria required
				throw new VisibilityException(new EngineMessage(getInvalidCriteriaMessageId(), dvgDefXML));
			}

			// Iterate over criteria elements
			for (int i = 0; i < criteriaList.getLength(); i++) {
				Node criteriaNode = criteriaList.item(i);
				CachedXPathHelper xpath = new CachedXPathHelper(criteriaNode);
				String criteriaXML = XMLUtil.getDocumentString(criteriaNode);

				String criteriaId = xpath.getStringVal(ID);
				String docDesc = xpath.getStringVal(DESC); // unused
				String matchExp = xpath.getStringVal(MATCH);
				List serverList = xpath.getListStringValues(X_SERVER);
				List serverGroupList = xpath.getListStringValues(X_SERVER_GROUP);

				String effectiveMatch = xpath.getStringVal(EFFECTIVE_MATCH);

				List<String> eventTypes = xpath.getListStringValues(X_EVENT_TYPE);
				List<String> messageIDs = null; // not used
				List ruleSchedules = null; // not used
				Boolean enabled = true;
				// Every criterion rule gets the group id as its rule id; the criteria id is used
				// only as the map key.
				String ruleId = dvgId;
				// Priority follows document order starting at 1, so the third visibilityCriteria
				// element gets priority 3.
				int assignedPriority = i + 1;
				String existingPriorityString = null;
				DVGRule rule = new DVGRule(criteriaId, assignedPriority, existingPriorityString, ruleId, enabled
						.booleanValue(), matchExp, serverList, serverGroupList, effectiveMatch, criteriaXML,
						ruleSchedules, eventTypes, messageIDs);
				// Checks run in this order: servers exist, user may use them, groups exist, user
				// may use them. The first failure throws RuleException and stops the whole build.
				if (!isEngineStartingUp) {
					/*********************************************************************
					 * Resolve users access to criteria
					 *********************************************************************/
					validateServers(rule);
					validateServersForUser(rule);
					validateServerGroups(rule);
					validateServerGroupsForUser(rule);

					// Validate that if restricted user, must pick one server
					List serverListForServerGroups = getServersForServerGroups(rule);
					List uniqueServerList = CollectionUtil.add(rule.getServerList(), serverListForServerGroups);
					validateRestrictedUser(uniqueServerList);

					/*********************************************************************
					 * Update effective match. Distinct unique list of servers
					 *********************************************************************/
					rule.buildEffectiveMatch(uniqueServerList);

					String newEffectiveMatch = rule.getEffectiveMatch();
					String newCriteriaXML = criteriaXML;
					if (criteriaXML.indexOf(EFFECTIVE_MATCH) >= 0) {
						// Replace the existing effective match definition in the document
						NodeList oldMatches = ((Element) criteriaNode).getElementsByTagName(EFFECTIVE_MATCH);
						for (int j = 0; j < oldMatches.getLength(); j++) {
							oldMatches.item(j).setTextContent(newEffectiveMatch);
						}
						if (oldMatches.getLength() == 0) {
							Element e = groupDefDoc.createElement(EFFECTIVE_MATCH);
							Text tNode = groupDefDoc.createTextNode(newEffectiveMatch);
							e.appendChild(tNode);
							criteriaNode.appendChild(e);
						}
					} else {
						// Add effective match definition to document
						Element e = groupDefDoc.createElement(EFFECTIVE_MATCH);
						Text tNode = groupDefDoc.createTextNode(newEffectiveMatch);
						e.appendChild(tNode);
						criteriaNode.appendChild(e);

						// No effective match tag so definitions was generated by user
						// Need to force effective match into definition
						newCriteriaXML = XMLUtil.addElementAfterElement(criteriaXML, EFFECTIVE_MATCH, newEffectiveMatch,
							MATCH);
					}

				}
				/*
				 * Validate that we did not add duplicate criteria
				 */
				if (criteriaMap.containsKey(criteriaId)) {
					/* @MLS_start */
					throw new VisibilityException(new EngineMessage(getDuplicateCriteriaMessageId(), dvgDefXML));
					/* @MLS_end */
				}
				// A repeated criteria id is rejected just above with CVIS013E instead of
				// overwriting the earlier entry.
				criteriaMap.put(criteriaId, rule);
			}
			// Create the dvg object
			dvg = getDvg(dvgDefXML, dvgId, dvgDesc, criteriaMap);
			// The def stored on the group is the reserialised document, including the appended
			// effectiveMatch elements, not the input string passed to getDvg. An IOException is
			// rethrown unchecked.
			try {
				String newDef = XMLUtil.documentToString(groupDefDoc);
				dvg.setDef(newDef);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		} catch (ComponentException ex) {
			// A ComponentException from parsing or XPath is wrapped in SCCException; an
			// SCCException and its subclasses propagate unchanged.
			throw new SCCException(ex);
		} catch (SCCException ex) {
			throw ex;
		}

		return dvg;
	}

	/**
	 * A login of "unknown" is treated as restricted. That login is used when no user context is
	 * available, for example for scheduled events.
	 */
	private boolean isRestrictedUser() {
		String userID = getLoginID();
		boolean restricted = userID.equals(UNKNOWN) || SCCAgentContext.getAccessControlMBean().isRestrictedUser(getLoginID());
		return restricted;
	}

	/**
	 * Validate that a restricted user has at least one server for the criteria
	 * 
	 * @param serverList
	 * @throws RuleException
	 */
	private void validateRestrictedUser(List serverList) throws RuleException {
		// Only restricted users need at least one server; an unrestricted user may save a
		// criterion with none.
		if (isRestrictedUser() && serverList.size() == 0) {
			/* @MLS_start */
			throw new RuleException(new EngineMessage(getMessageErrorValidatingServersOnRule()));
			/* @MLS_end */
		}
	}

	/**
	 * @param dvgDef
	 * @param id
	 * @param desc
	 * @param criteriaMap
	 * @return DataVisibilityGroup
	 */
	public DataVisibilityGroup getDvg(String dvgDef, String id, String desc, Map criteriaMap)
			throws VisibilityException {
		return new DataVisibilityGroupImpl(dvgDef, id, desc, criteriaMap);
	}

	/**
	 * Removes the server entry as text, then rebuilds with isEngineStartingUp false. The full
	 * server and user validation therefore runs even during startup.
	 */
	public DataVisibilityGroup deleteServer(String dvgDef, String serverId) throws SCCException {
		validateDvgDef(dvgDef);

		String newDvgDef = deleteElement(dvgDef, SERVER, serverId);

		return buildDvg(newDvgDef, false);
	}

	public DataVisibilityGroup deleteServerGroup(String oldDvgDef, String serverGroupID) throws SCCException {
		validateDvgDef(oldDvgDef);
		String newDvgDef = deleteElement(oldDvgDef, SERVER_GROUP, serverGroupID);
		return buildDvg(newDvgDef, false);
	}

	/**
	 * Removes only the first exact "<name>value</name>" occurrence; whitespace or attributes
	 * inside the tag prevent a match. A null, empty or absent value returns oldDef unchanged.
	 * Example: deleting "s1" from "<nodes><node>s1</node><node>s1</node></nodes>" leaves
	 * "<nodes><node>s1</node></nodes>".
	 */
	public String deleteElement(String oldDef, String elementName, String elementValue) {
		String newDvgDef = oldDef;
		String ELEMENT_BEGIN = "<" + elementName + ">";
		String ELEMENT_END = "</" + elementName + ">";

		if (null != elementValue && !elementValue.equals("")) {
			String element = ELEMENT_BEGIN + elementValue + ELEMENT_END;
			int i = oldDef.indexOf(element);
			if (i < 0)
				return newDvgDef;
			StringBuffer sb = new StringBuffer(oldDef.substring(0, i));

			sb.append(oldDef.substring(i + element.length()));
			newDvgDef = sb.toString();
		}
		return newDvgDef;
	}

	/**
	 * Validate the xml to make sure it "looks like" data visibility xml
	 * 
	 * @param dvgXml
	 * @throws VisibilityException
	 */
	private void validateDvgDef(String dvgXml) throws VisibilityException {
		if (dvgXml == null || dvgXml.trim().length() == 0) {
			throw new VisibilityException(new EngineMessage("CVIS005E", dvgXml));
		}
	}

	/**
	 * @return CVIS006E
	 */
	public static String getInvalidCriteriaMessageId() {
		/* @MLS_start */
		return "CVIS006E"; // Define one or more rules
		/* @MLS_end */
	}

	/**
	 * @return CVIS013E
	 */
	public static String getDuplicateCriteriaMessageId() {
		/* @MLS_start */
		return "CVIS013E"; // Duplicate criteria specified in visibility definition
		/* @MLS_end */
	}

	/**
	 * Validate the Servers on the rule. throw RuleException if there is a problem
	 * 
	 * @param rule
	 *            - Rule with servers to validate
	 * @throws RuleException
	 */
	private void validateServers(SCCRule rule) throws RuleException {
		try {
			// validateServers is a SCCAgent method
			SCCAgentContext.getSCCAgent().validateServers(rule.getServerList());
		} catch (SCCException ex) {
			/* @MLS_start */
			throw new RuleException(new EngineMessage(getMessageErrorValidatingServersOnRule()), ex);
			/* @MLS_end */
		}
	}

	private void validateServersForUser(SCCRule rule) throws RuleException {
		boolean valid = SCCAgentContext.getAccessControlMBean().validServersForUser(getLoginID(), rule.getServerList());

		if (!valid) {
			/* @MLS_start */
			throw new RuleException(new EngineMessage(getMessageInvalidServersOnRuleForUser()));
			/* @MLS_end */
		}
	}

	private void validateServerGroupsForUser(SCCRule rule) throws RuleException {
		boolean valid = SCCAgentContext.getAccessControlMBean().validServerGroupsForUser(getLoginID(),
				rule.getServerGroupList());

		if (!valid) {
			/* @MLS_start */
			throw new RuleException(new EngineMessage(getMessageInvalidServerGroupsOnRuleForUser()));
			/* @MLS_end */
		}
	}

	private void validateServerGroups(SCCRule rule) throws RuleException {
		// throw RuleException if there is a problem
		List invalidServerGroups = ServerGroupMgr.getInstance().validateServerGroups(rule.getServerGroupList());

		// A null result from validateServerGroups is treated as all groups valid.
		if (null != invalidServerGroups && invalidServerGroups.size() > 0) {
			/* @MLS_start */
			throw new RuleException(new EngineMessage(getMessageInvalidServerGroupsOnRule(), rule.getRuleDefXml(),
					invalidServerGroups.toString()));
			/* @MLS_end */
		}
	}

	/**
	 * Falls back to "unknown" when there is no context checker, when it returns null, or when it
	 * throws. An exception is logged with CRUL122E and not rethrown.
	 */
	private String getLoginID() {
		String userID = UNKNOWN; // Use for scheduled events
		try {
			if (null != SCCAgentContext.getSccContextChecker()) {
				userID = SCCAgentContext.getSccContextChecker().getLoginID();
				if (null == userID) {
					userID = UNKNOWN; // Use for scheduled events
				}
			}
		} catch (Exception e) {
			/* @MLS_start */
			logger.error(new EngineMessage(getMessageErrorGettingLoginId()), e);
			/* @MLS_end */
		}

		return userID;
	}

	private List getServersForServerGroups(SCCRule rule) {
		return ServerGroupMgr.getInstance().getServersForServerGroups(rule.getServerGroupList());
	}

	/**
	 * @return CRUL096E
	 */
	protected String getMessageInvalidServersOnRuleForUser() {
		/* @MLS_start */
		return "CRUL096E"; // You do not have access to one or more servers on rule.
		/* @MLS_end */
	}

	/**
	 * @return CRUL094E
	 */
	protected String getMessageInvalidServerGroupsOnRule() {
		/* @MLS_start */
		return "CRUL094E"; // These Server Groups associated to this rule are invalid: {1}
		/* @MLS_end */
	}

	/**
	 * @return CRUL095E
	 */
	protected String getMessageInvalidServerGroupsOnRuleForUser() {
		/* @MLS_start */
		return "CRUL095E"; // You do not have access to one or more Server Groups on rule.
		/* @MLS_end */
	}

	/**
	 * @return CRUL102E
	 */
	protected String getMessageErrorValidatingServersOnRule() {
		/* @MLS_start */
		return "CRUL102E"; // Error encountered while validating all the servers on this rule.
		/* @MLS_end */
	}

	/**
	 * @return CRUL122E
	 */
	protected String getMessageErrorGettingLoginId() {
		/* @MLS_start */
		return "CRUL122E"; // Error getting user login id.
		/* @MLS_end */
	}

}
