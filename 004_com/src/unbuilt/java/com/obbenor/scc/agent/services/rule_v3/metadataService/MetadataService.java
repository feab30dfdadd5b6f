package com.obbenor.scc.agent.services.rule_v3.metadataService;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.calendar.CalendarException;
import com.obbenor.component.common.time.calendar.CalendarManagerClient;
import com.obbenor.component.common.util.Util;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.rule.Action;
import com.obbenor.component.rule.Rule;
import com.obbenor.component.rule.RuleEngine;
import com.obbenor.component.rule.RuleExecutionSetHelper;
import com.obbenor.component.rule.util.RuleSession;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.rule_v3.ActionBuilder;
import com.obbenor.scc.agent.services.rule_v3.ActionController;
import com.obbenor.scc.agent.services.rule_v3.MetadataAction;
import com.obbenor.scc.agent.services.rule_v3.RuleController;
import com.obbenor.scc.agent.services.rule_v3.RuleMerger;
import com.obbenor.scc.agent.services.rule_v3.RuleSchedMgr;
import com.obbenor.scc.agent.services.rule_v3.RuleSchedule;
import com.obbenor.scc.agent.services.rule_v3.RuleScheduleBuilder;
import com.obbenor.scc.agent.services.rule_v3.SCCRule;
import com.obbenor.scc.agent.services.rule_v3.metadataService.dao.MetadataFieldMapDAO;
import com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.agent.services.xml.XMLMarshalException;
import com.obbenor.scc.agent.services.xml.XMLService;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.Metadata;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.RuleMatchKeyInfo;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;
import com.obbenor.scc.common.time.ScheduleBuilder;
import com.obbenor.scc.common.util.ResourceBundleUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.NotificationBroadcasterSupport;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Rule service that matches event notifications against metadata rules and
 * executes the associated Metadata actions.
 */
@SuppressWarnings("all")
// This Service impl has methods that are only supported in the rule service impl.
public class MetadataService extends AbstractServiceImpl implements
		MetadataServiceMBean, MetadataServiceAttributes, CalendarManagerClient {

	private static final Logger logger = Logger.Factory
			.getLogger(MetadataService.class);

	private static String ccName = SCCAgent.getInstance().getName();

	private static ScheduleBuilder scheduleBuilder = new RuleScheduleBuilder();
	protected ActionController actionController;

	protected RuleController ruleController;
	private MetadataServiceConfigurationBean configuration;
	private String configFile = null;

	// Only the GLOBAL RuleEngine is used.
	private RuleEngine ruleEngine = null;

	private Map<String, RuleEngine> ruleEnginesMap = new ConcurrentHashMap<String, RuleEngine>();

	private static final String RULEMATCH_BUNDLE_NAME = "RuleMatchKeyInfo";
	private static final String LANGUAGE = "language";
	private static final String COUNTRY = "country";
	private static String language = System.getProperty(LANGUAGE);
	private static String country = System.getProperty(COUNTRY);
	private static Locale locale = (language != null && country != null) ? new Locale(
			language, country) : Locale.getDefault();

	/**
	 * In the case of the Metadata Service we just support a single RuleEngine
	 * (located under GLOBAL).
	 * 
	 */
	public MetadataService() {
         
		// Register the custom match namespaces used when the XSL for a rule
		// is generated.
		RuleExecutionSetHelper
				.addNameSpace("xmlns:RuleSchedMgr=\"http://com.obbenor.scc.agent.services.rule_v3.RuleSchedMgr\"");
		RuleExecutionSetHelper
				.addNameSpace("xmlns:RegexMatcher=\"http://com.obbenor.scc.agent.services.rule_v3.RegexMatcher\"");
		RuleExecutionSetHelper
				.addNameSpace("xmlns:WildcardMatcher=\"http://com.obbenor.scc.agent.services.rule_v3.WildcardMatcher\"");

		ruleEngine = new RuleEngine();
		ruleEngine.setName("MetadataServiceRuleEngine");
		ruleEnginesMap.put("GLOBAL", ruleEngine);

	}

	/**
	 * Get the human-readable name of this service. May be the same as service
	 * ID.
	 */
	public String getName() {
		if (configuration != null && getServiceId() != null) {

			return this.getServiceId();

		}
		// default when no service definition is available
		return "Metadata Rule Service";
	}

	/**
	 * Get the service ID of this service.
	 */
	public String getServiceId() {
		return configuration.getServiceId();
	}

	/**
	 * @return the ruleEngine
	 */
	public RuleEngine getRuleEngine() {
		return ruleEngine;
	}

	/**
	 * Initialize the service.
	 */
	public void initService(String configDir, String configFile)
			throws Exception {

		this.configFile = configFile;
		// Merge the rules in the metadataRules directory.
		RuleMerger merger = new RuleMerger();
		merger.merge(ConfigMgr.getInstance().getConfigDirRoot() + File.separator
				+ "metadataRules");

		// Pass along the config directory to the controllers so they can be
		// in charge of creating and removing files/directories in the
		// appropriate locations.
		actionController = new MdActionController(this, configDir);
		ruleController = new MdRuleController(this, configDir);

		// Set the service in the context.
		SCCAgentContext.setRuleServiceObjectName(jmxObjectName);
		SCCAgentContext.setMetadataService(this);

		// We need to set the pool size on the RuleEngine so it can check out
		// multiple RuleSession objects simultaneously. The pool size should be
		// the same as the simultaneousTasks config setting.
		int poolSize = SCCAgent.getInstance().getSimultaneousTasks();
		ruleEngine.setRuleSessionPoolSize(poolSize);

		// Add listener for notifications against the RuleService.
		RuleServiceMBean rsBean = SCCAgentContext.getRuleService();
		if (rsBean == null) {
			throw new SCCException(
					"RuleServiceMBean lookup returned null; Unable to initialze MetadataService before RuleService");
		}
		addNotificationListener(rsBean, null, null);

	}

	/**
	 * Start the service. The client passes his service definition, in XML, to
	 * the service during this call.
	 */
	public void startService(String xml) throws RuleException, SCCException {

		parseConfigXml(xml);
		
		// move rule schedules from the old rules/schedules directory
		moveRuleSchedules();
		
		try {
			actionController.loadActions();
			ruleController.loadRules();
		} catch (Exception ex) {
			logger.error(ex);
			throw new SCCException(ex);
		}

	     
	}
	 
	/**
	 * Move rule schedules from rules/schedules to ruleSchedules.
	 * 
	 * @throws SCCException
	 */
	private void moveRuleSchedules() throws SCCException {
		ConfigMgr configMgr = ConfigMgr.getInstance();
		String oldScheduleDir = configMgr.getConfigDirRoot() + File.separator
				+ "rules" + File.separator + "schedules";
		String newScheduleDir = configMgr.getConfigDirRoot() + File.separator
				+ "ruleSchedules";
		RuleScheduleMover mover = new RuleScheduleMover(oldScheduleDir,
				newScheduleDir);
		mover.execute();

	}

	/**
	 * Deserialize the serialized service configuration bean passed in by the
	 * client (or SCC) using XMLSerivce.
	 *
	 * @param serviceDef
	 *            the text of the service definition
	 * @throws RuleException
	 */
	private void parseConfigXml(String serviceDef) throws RuleException {

		XMLService xmlService = SCCAgentContext.getXmlService();
		if (xmlService == null) {
			throw new RuleException(new EngineMessage("CNCE026E"));
		}
		Object results = null;
		try {
			results = xmlService.unmarshalService(serviceDef,
					MetadataServiceConfigurationBean.class);
		} catch (XMLMarshalException ex) {
			throw new RuleException(new EngineMessage("CMDR027E", serviceDef),
					ex);
		}
		if (results == null || !(results instanceof MetadataServiceConfigurationBean)) {
			throw new RuleException(new EngineMessage("CMDR027E", serviceDef));
		}

		configuration = (MetadataServiceConfigurationBean) results;

	}

	/**
	 * Stop the service.
	 */
	public void stopService() {
		ruleEngine.stop();

		try {
			RuleSchedMgr ruleSchedMgr = RuleSchedMgr.getRuleSchedMgr();
			ruleSchedMgr.stop();
		} catch (SCCException ex) {
			logger.error(ex);
		}
	}

	/**
	 * Destroy the service.
	 */
	public void destroyService() {

	}

	/**
	 * Is the service started?
	 *
	 * @return true if start was called and service is operational, false
	 *         otherwise
	 */
	public boolean isStarted() {
		if (this.getState() != 3) {
			return false;
		}
		return true;
	}

	/**
	 * Match the notification against the rules and execute the actions of the
	 * matched rule.
	 * 
	 * @param notification
	 */
	public void processNotification(EventNotification notification)
			throws RuleException {
		// If no rules have been setup then just exit!
		if (ruleEngine.getRulesTable().size() <= 0) {
			return;
		}

		RuleSession ruleSession = null;

		try {
			ruleSession = ruleEngine.getRuleSession();

			Source source = notification.getXsltSource();
			String ruleID = ruleSession.executeRules(source);

			if (ruleID != null) {
				// We have a match!!!
				Rule matchedRule = (Rule) ruleEngine.getRule(ruleID);
				executeActions(matchedRule, notification);
			}

		} catch (com.obbenor.component.rule.RuleException ex) {
			throw new RuleException(ex);
		} finally {
			ruleEngine.freeRuleSession(ruleSession);
		}

	}

	/**
	 * Execute the actions referenced by the matched rule.
	 */
	private void executeActions(Rule matchedRule,
			EventNotification eventNotification) {

		if (matchedRule == null || eventNotification == null) {
			return;
		}

		List actions = matchedRule.getActions();
		if (actions == null) {
			logger.warn("No actions specified for rule: " + matchedRule.getID());
			return;
		}

		for (int i = 0; i < actions.size(); i++) {
			Object actionId = actions.get(i);
			Action action = ruleEngine.getAction((String) actionId);
			if (action != null) {

				action.execute(eventNotification);

			}
		}

	}

	/**
	 * Use the event notification to lookup the actions of the matched rule.
	 * 
	 * @param notification
	 */
	public List lookupActions(EventNotification notification)
			throws RuleException {
		RuleSession ruleSession = null;
		List actions = new ArrayList();
		try {
			ruleSession = ruleEngine.getRuleSession();

			Source source = notification.getXsltSource();
			String ruleID = ruleSession.executeRules(source);

			if (ruleID != null) {
				// We have a match!!!
				Rule matchedRule = (Rule) ruleEngine.getRule(ruleID);
				actions = matchedRule.getActions();
			}

		} catch (com.obbenor.component.rule.RuleException ex) {
			throw new RuleException(ex);
		} finally {
			ruleEngine.freeRuleSession(ruleSession);
		}

		return actions;
	}

	public Metadata lookupMetadata(EventNotification notification)
			throws RuleException {

		Metadata result = null;

		List actions = lookupActions(notification);
		if(actions.size() > 0) {
			MetadataAction action = (MetadataAction) ruleEngine.getAction((String) actions.get(0));
			return action.getMetadata();
		}
		return result;
	}

	/**
	 * Administrative method to create a new rule.
	 * 
	 * NOTE: The rule ID is assigned by this method and returned to the client.
	 * 
	 */
	public String createRule(String ruleDefXml) throws RuleException {

		String ruleID = ruleController.createRule(ruleDefXml,
				null);


		// Log Create rule event
		EngineMessage engmsg = new EngineMessage("CMDR043E", ruleID, getLoginID());

		sendEvent(this, 12, engmsg.getMessage(), "CMDR043E",
				"Rule", "create", ruleID, this);

		SCCAgentContext.getAuditLogService().log(getLoginID(),
				ObjectTypes.META_DATA_RULE, ruleID, OperationTypes.CREATE,
				"CMDR043E", engmsg.getMessage(), null ,ruleDefXml);


		return ruleID;
	}

	/**
	 * After the client uses the getRule method to get the rule definition, he
	 * may wish to update the rule. This method allows the rule to be recreated
	 * using an XML definition of the rule.
	 * 
	 */
	public void updateRule(String ruleDefXml) throws RuleException {

		String id = XMLUtil.extractElement("id", ruleDefXml);
		String oldDef = getRule(id);
		checkAccess(id, oldDef);

		// Check ACL of Actions referenced by rule.
		SCCRule rule = ruleController.getRuleObject(id);
		checkActionAccess(rule.getActions()); 

		// Check ACL of Rule Schedules referenced by rule
		checkScheduleAccess(rule.getScheduleIDs());

		String ruleID = ruleController.updateRule(ruleDefXml, 
				null);

		String newDef = getRule(id);

		generateRuleUpdateEvent(ruleID, oldDef, newDef);

	}

	private void checkActionAccess(List<String> actions) throws RuleException {
		if (isUserRestricted(getLoginID())) {
			List<String> unauthorizedObjectIDs = new ArrayList<String>();
			for (String action : actions) {
				String actionDefXML = getAction(action); // null returned if not
															// allowed
				if (actionDefXML == null) {
					unauthorizedObjectIDs.add(action);
				}
			}

			// if there's at least one unauthorized referenced object the rule
			// can't be updated
			if (unauthorizedObjectIDs.size() > 0) {
				throw new RuleException(new EngineMessage("CCTR124E", getLoginID(),
						Arrays.toString(unauthorizedObjectIDs.toArray())));
			}
		}
	}

	public void checkScheduleAccess(List<String> scheduleIDs) throws RuleException {
		RuleServiceMBean ruleService = SCCAgentContext.getRuleService();
		ruleService.checkScheduleAccess(scheduleIDs);
		
	}
	
	/**
	 * Publish an event to notify that the rule was updated.
	 * 
	 * @param ruleID
	 */
	void generateRuleUpdateEvent(String ruleID, String oldDef, String newDef) {
		// Log Update rules event
		EngineMessage engmsg = new EngineMessage("CMDR044E", ruleID,getLoginID());

		try {
			sendEvent(this, 12, engmsg.getMessage(),
					"CMDR044E", "Rule", "update", ruleID, this);

		} catch (Exception ex) {
			logger.error(new EngineMessage("CMDR125E"), ex);

		}
		try {

			SCCAgentContext.getAuditLogService().log(getLoginID(),
					ObjectTypes.META_DATA_RULE, ruleID, OperationTypes.UPDATE,
					"CMDR044E", engmsg.getMessage(), oldDef,
					newDef);
		} catch (Exception e) {
			logger.error("Unable to log the AuditLog ", e);

		}

	}

	/**
	 * Modify the sequence of rules.
	 *
	 */
	public void moveUp(String sourceRuleID) throws RuleException {
		ruleController.moveUp(sourceRuleID, null);

		// Publish Event Notifications.
		EngineMessage engmsg = new EngineMessage("CMDR078E", sourceRuleID,getLoginID());
		sendEvent(this, 12, engmsg.getMessage(), "CMDR078E",
				"Rule", "moveUp", sourceRuleID, this);

	}

	/**
	 * Modify the sequence of rules.
	 *
	 */
	public void moveDown(String sourceRuleID) throws RuleException {

		ruleController.moveDown(sourceRuleID, null);

		// Publish Event Notifications.
		EngineMessage engmsg = new EngineMessage("CMDR077E", sourceRuleID,getLoginID());

		sendEvent(this, 12, engmsg.getMessage(), "CMDR077E",
				"Rule", "moveDown", sourceRuleID, this);

	}

	/**
	 * Modify the sequence of rules.
	 * 
	 */
	public void moveUp(String ruleID, int amount) throws RuleException {

		ruleController.moveUp(ruleID, amount, null);

		// Publish Event Notifications.
		EngineMessage engmsg = new EngineMessage("CMDR078E", ruleID,getLoginID());

		sendEvent(this, 12, engmsg.getMessage(), "CMDR078E",
				"Rule", "moveUp", ruleID, this);

	}

	/**
	 * Modify the sequence of rules.
	 * 
	 */
	public void moveDown(String ruleID, int amount) throws RuleException {
		ruleController.moveDown(ruleID, amount, null);

		// Publish Event Notifications.
		EngineMessage engmsg = new EngineMessage("CMDR077E", ruleID,getLoginID());

		sendEvent(this, 12, engmsg.getMessage(), "CMDR077E",
				"Rule", "moveDown", ruleID, this);

	}

	/**
	 * Delete a specified rule.
	 *
	 */
	public void deleteRule(String aRuleID) throws RuleException {
		// get rule def before it is deleted
		String oldDef = getRule(aRuleID);
		checkAccess(aRuleID, oldDef);

		// delete old rule
		ruleController.deleteRule(aRuleID, null);

		// Log Delete rule event
		EngineMessage engmgs = new EngineMessage("CMDR045E", aRuleID,
				getLoginID());

		sendEvent(this, 12, engmgs.getMessage(), "CMDR045E",
				"Rule", "delete", aRuleID, this);

		SCCAgentContext.getAuditLogService().log(getLoginID(),
				ObjectTypes.META_DATA_RULE, aRuleID, OperationTypes.DELETE,
				"CMDR045E", engmgs.getMessage(), oldDef, null);

	}

	/**
	 * Create action
	 * 
	 * @param actionDefXml
	 * @throws RuleException
	 */
	public String createAction(String actionDefXml) throws RuleException {

		String actionID = actionController.createAction(actionDefXml);

		// Log Create action event
		EngineMessage engmsg = new EngineMessage("CMDA025E", actionID,
				getLoginID());

		sendEvent(this, 12, engmsg.getMessage(), "CMDA025E",
				"Action", "create", actionID, this);

		SCCAgentContext.getAuditLogService().log(getLoginID(),
				ObjectTypes.META_DATA_ACTION, actionID, OperationTypes.CREATE,
				"CMDA025E", engmsg.getMessage(), null ,actionDefXml);

		return actionID;
	}

	/**
	 * Read the specified action.
	 * 
	 * @return the action
	 */
	public Action readAction(String actionID) {

		return actionController.readAction(actionID);
	}

	/**
	 * Delete the specified action.
	 * 
	 * @param actionID
	 * @throws RuleException
	 */
	public void deleteAction(String actionID) throws RuleException {
		// get action before deleted
		String oldDef = getAction(actionID);
		checkUserRoleFromId(actionID, 1); // check the def. Not allowed to
											// delete something that is not
											// visible to user
		actionController.deleteAction(actionID);

		// Log the delete action event
		EngineMessage engmsg = new EngineMessage("CMDA027E", actionID,
				getLoginID());

		sendEvent(this, 12, engmsg.getMessage(), "CMDA027E",
				"Action", "delete", actionID, this);

		SCCAgentContext.getAuditLogService().log(getLoginID(),
				ObjectTypes.META_DATA_ACTION, actionID, OperationTypes.DELETE,
				"CMDA027E", engmsg.getMessage(), oldDef, null);

	}

	/**
	 * Update the specified action.
	 * 
	 * @param actionDefXml
	 * @throws RuleException
	 */
	public void updateAction(String actionDefXml) throws RuleException {

		checkUserRoleFromDef(actionDefXml, 1); // check the def also

		String id = XMLUtil.extractElement("id", actionDefXml);

		String oldDef = getAction(id);
		checkAccess(id, oldDef);

		if (isActionReferenced(id)) {
			// a referenced action may only become private if it already was
			// private and keeps all of its current roles
			try {
				if (AccessControl.isPrivate(actionDefXml)) {
					List<String> updatedRoles = AccessControl.getRoles(actionDefXml);
					List<String> currentRoles = AccessControl.getRoles(oldDef);
					for (String role : currentRoles) {
						if (!updatedRoles.contains(role))
							throw new RuleException(new EngineMessage("CUTL018E"));
					}
					if (!AccessControl.isPrivate(oldDef))
						throw new RuleException(new EngineMessage("CUTL016E"));
				}
			} catch (ComponentException e) {
				EngineMessage msg = new EngineMessage("CUTL017E", e.getMessage());
				throw new RuleException(msg, e);
			}
		}

		Action action = actionController.updateAction(actionDefXml);

		String msg = generateActionUpdateEvent(action);

		SCCAgentContext.getAuditLogService().log(getLoginID(),
				ObjectTypes.META_DATA_ACTION, action.getID(),
				OperationTypes.UPDATE, "CMDA026E", msg, oldDef,
				actionDefXml);

	}

	String generateActionUpdateEvent(Action action) {
		// Issue an event to indicate that the action was updated.
		String msg = new EngineMessage("CMDA026E", action.getID(), getLoginID())
				.getMessage();

		sendEvent(this, 12, msg, "CMDA026E", "Action",
				"update", action.getID(), this);

		return msg;
	}

	/**
	 * Update any Metadata Actions that reference the deleted roleId.
	 * 
	 */
	public void updateActionsForRoleDeletion(String roleId) {

		actionController.updateActionsForRoleDeletion(roleId);

	}

	public String getRule(String ruleID, String dvgName) {
		throw new RuntimeException(
				"MetadataService.getRule(String ruleID, String dvgName is not supported");

	}

	/**
	 * Get the rule definition (XML) corresponding to the rule ID specified.
	 */
	public String getRule(String ruleID) {

		SCCRule rule = (SCCRule) ruleEngine.getRule(ruleID);
		return rule != null ? rule.getRuleDefXml() : null;
	}

	public ArrayList getRuleList(String dvgName) {

		throw new RuntimeException(
				"MetadataService.getRuleList(String dvgName) is not supported");

	}

	/**
	 * RuleList to get all the rule list which are in the configuration dir.
	 */
	@SuppressWarnings("rawtypes")
	// get generics implemented for methods being overridden
	public ArrayList getRuleList() {

		ArrayList ruleList = ruleController.getRuleList();

		return ruleList;
	}

	/**
	 * Throw an exception if user does not have access.
	 */
	private void checkAccess(String defnId, String defn) throws RuleException {

		if (defn == null) {
			throw new RuleException(new EngineMessage("CCTR121E", defnId));
		}
	}

	/**
	 * Test if access is allowed to specified definition
	 * 
	 * @param xmlDefn
	 * @return true if allowed or no access control is available
	 */
	private boolean isAllowed(String xmlDefn) {
		AccessControlMBean accessControl = SCCAgentContext
				.getAccessControlMBean();
		return accessControl != null ? accessControl.isAllowed(xmlDefn) : true;
	}

	@SuppressWarnings("unchecked")
	public ArrayList getActionList() throws RuleException {
		List<String> actionDefns = actionController.getActionList();
		ArrayList<String> permittedDefns = new ArrayList<String>();
		for (String defn : actionDefns) {
			if (isAllowed(defn))
				permittedDefns.add(defn);
		}

		return permittedDefns;
	}

	public String getAction(String actionID) {

		// check if user has permissions to see the definition first
		String action = actionController.getAction(actionID);
		return isAllowed(action) ? action : null;
	}

	/**
	 * @throws RuleException
	 * 
	 */
	public Map getActionTable() throws RuleException {

		return actionController.getActionTable();

	}

	/**
	 * Broadcast an event notification.
	 * 
	 * @param eventType
	 * @param aMessageText
	 * @param aMsgID
	 * @param objectType
	 * @param action
	 * @param objectId
	 * @param eventBroadcastor
	 */
	private void sendEvent(Object source, int eventType, String aMessageText,
			String aMsgID, String objectType, String action, String objectId,
			NotificationBroadcasterSupport eventBroadcastor) {

		ServiceUtil.broadcastEvent(source, eventType, aMessageText, aMsgID,
				objectType, action, objectId, eventBroadcastor);
	}

	private String getLoginID() {
		String userID = null;
		
		try {
			if (SCCAgentContext.getSccContextChecker()!= null) {
				userID = SCCAgentContext.getSccContextChecker().getLoginID();
			}
			
		} catch (Exception e) {
			logger.error(e);
		}
		return userID;
	}

	/**
	 * Produce an XML representation of this service.
	 *
	 * @throws ServiceConfigurationException
	 */
	public String getServiceConfiguration() throws ServiceConfigurationException {
		// read the file each time

		try {
			return readConfigFile(configFile);
		} catch (Exception e) {
			throw new ServiceConfigurationException(e);
		}
	}

	/**
	 * @param configXml
	 * @throws ServiceConfigurationException
	 */
	public void updateService(String configXml)
			throws ServiceConfigurationException {

		try {
			parseConfigXml(configXml);
		} catch (Exception e) {
			throw new ServiceConfigurationException(e);
		}

		try {
			save(configFile, configXml);
		} catch (Exception e) {
			throw new ServiceConfigurationException(e);
		}
	}

	/**
	 * @return the metadataServiceLogger
	 */
	public static Logger getMetadataServiceLogger() {
		return logger;

	}

	

	@Override
	public void removeServerFromRules(String serverID) {
              ruleController.deleteServersFromRules(serverID);
		
		
	}

	@Override
	public void updateRulesForServerGroupUpdate(String serverGroupID) {

		ruleController.updateRulesForServerGroupUpdate(serverGroupID);
		
	}

	@Override
	public void updateRulesForServerGroupDelete(String serverGroupID) {
		ruleController.updateRulesForServerGroupDelete(serverGroupID);
		
	}

	@Override
	public void deleteServersFromRules(String serverID) {
		ruleController.deleteServersFromRules(serverID);
		
	}

	/**
	 * Delegate to the RuleService.
	 */
	public String createRuleSchedule(String ruleSchedDefXml)
			throws RuleException {

		RuleServiceMBean ruleService = SCCAgentContext.getRuleService();

		return ruleService.createRuleSchedule(ruleSchedDefXml);

	}

	/**
	 * Delegate to the RuleService.
	 */
	public void updateRuleSchedule(String ruleSchedDefXml)
			throws RuleException {

		RuleServiceMBean ruleService = SCCAgentContext.getRuleService();
		ruleService.updateRuleSchedule(ruleSchedDefXml);

	}

	/**
	 * Delegate to the RuleService
	 */
	public void updateRuleSchedulesForRoleDeletion(String roleId) {

		RuleServiceMBean ruleService = SCCAgentContext.getRuleService();
		ruleService.updateRuleSchedulesForRoleDeletion(roleId);

	}

	/**
	 * Pass up to RuleService
	 */
	public String generateRuleScheduleUpdateEvent(String ruleSchedID,
			String oldDef, String newDef) {
		RuleServiceMBean ruleService = SCCAgentContext.getRuleService();
		return ruleService.generateRuleScheduleUpdateEvent(ruleSchedID,
				oldDef, newDef);

	}

	@Override
	public void deleteRuleSchedule(String ruleSchedID) throws RuleException {
		RuleServiceMBean ruleService = SCCAgentContext.getRuleService();
		ruleService.deleteRuleSchedule(ruleSchedID);

	}

	public ArrayList getRuleScheduleList() throws RuleException {

		RuleServiceMBean ruleService = SCCAgentContext.getRuleService();
		return ruleService.getRuleScheduleList();

	}

	public RuleSchedule getRuleSchedule(String ruleSchedID)
			throws RuleException {

		RuleServiceMBean ruleService = SCCAgentContext.getRuleService();
		return ruleService.getRuleSchedule(ruleSchedID);

	}

	public boolean isTimeIncluded(String ruleSchedules, String dateTimeString)
			throws RuleException {
		RuleServiceMBean ruleService = SCCAgentContext.getRuleService();
		return ruleService.isTimeIncluded(ruleSchedules, dateTimeString);

	}
private boolean isUserRestricted (String userId) {
        
        boolean isRestricted = false;
    	
        		try {
				isRestricted = SCCAgentContext.getAccessControlMBean().isUserRestricted(userId);
			} catch (AclException ex) {
				// treat as restricted
				logger.error(ex);
				isRestricted = true;
			} 
        return isRestricted;
}
private void checkUserRoleFromDef(String defXml, int defType)
        throws RuleException {

    String userId = getLoginID();
      

     boolean validUser = true;

      String engMsg = null; 
    try {
	if (isUserRestricted(userId)) {
                List roles = null;
                if (defType == 0 ) {
                        RuleSchedMgr ruleSchedMgr = RuleSchedMgr.getRuleSchedMgr();
                        RuleSchedule newRuleSchedule = (RuleSchedule) scheduleBuilder.build(defXml);
                        RuleSchedule oldRuleSchedule = ruleSchedMgr.getActualRuleSchedule(newRuleSchedule.getId());
                        if (oldRuleSchedule != null) {
                                roles = oldRuleSchedule.getRoles();
                        } else {
                               if (newRuleSchedule != null) {
                                       roles = newRuleSchedule.getRoles();
                               }
                        }
			engMsg = "CMDR127E";
                } else if (defType == 1) {
                	        ActionBuilder actionBuilder = new MetadataActionBuilder();
                        MetadataAction newAction = (MetadataAction) actionBuilder.build(defXml);
                        MetadataAction oldAction = (MetadataAction) actionBuilder.build(getAction(newAction.getID()));
                        if (oldAction != null) {
                        	roles = oldAction.getRoles();
                        } else {
                        	if (newAction != null) {
                        		roles = newAction.getRoles();
                        	}
                        }
			engMsg = "CMDR129E";
                }
	        
	        String userRole = SCCAgentContext.getAccessControlMBean().getRoleForUser(userId);
	        validUser = roles != null ? roles.contains(userRole) : false;
		
        }
    } catch (Exception e) {
        validUser = false;
    }
    
    if (!validUser) {
        throw new RuleException (new EngineMessage(engMsg));
    }
}

private void checkUserRoleFromId (String defId, int defType) throws RuleException {
    List roles = null;
    String msg = null;
    boolean validUser = false;
    String userId = getLoginID();
    
    try {
	if (isUserRestricted(userId)) {
		        if (defType == 0 ) {
		    			RuleSchedMgr ruleSchedMgr = RuleSchedMgr.getRuleSchedMgr();
		                RuleSchedule ruleSched = ruleSchedMgr.getActualRuleSchedule(defId);
		                if (ruleSched != null) {
		                    roles = ruleSched.getRoles();
		                }
		                msg = "CMDR128E";
		        } else if (defType == 1) {
		    			ActionBuilder actionBuilder = new MetadataActionBuilder();
		    			MetadataAction compAction = (MetadataAction) actionBuilder.build(getAction(defId));
		    			if (compAction != null) {
		    				roles = compAction.getRoles();
		    			}
		                msg = "CMDR130E";
		        }

		        String userRole = SCCAgentContext.getAccessControlMBean().getRoleForUser(userId);
		        validUser = roles != null ? roles.contains(userRole) : false;
		         if (!validUser) {
		            throw new RuleException (new EngineMessage(msg)); // user not authorized
		        }
			
	        }
    } catch(AclException ex) {
    	throw new RuleException(ex);
    }
}
   public String whoIsCalendarUsedBy(String calendarName) throws CalendarException {
		RuleServiceMBean ruleService = SCCAgentContext.getRuleService();
		return ruleService.whoIsCalendarUsedBy(calendarName);
   }

@Override
public void updateCalendar(String calendarName) throws CalendarException {
	
}

@Override
public RuleMatchKeyInfo getRuleMatchKeyInfo() throws SCCException {
	ResourceBundle messageBundle = ResourceBundle.getBundle(
			RULEMATCH_BUNDLE_NAME, locale);
	if (messageBundle == null)
		throw new SCCException(new EngineMessage("CRUL131E", RULEMATCH_BUNDLE_NAME));

	Properties ruleMatchInfo = ResourceBundleUtil.toProperties(messageBundle);
	RuleMatchKeyInfo ruleMatchKeyInfo = new RuleMatchKeyInfo(ruleMatchInfo);
	return ruleMatchKeyInfo;
}

/**
 *  No stats to print for the Metadata service.
 */
@Override
public String printEventHandlerStats() {
	
	return null;
}

/**
 * Delegate to the controller.
 */
@Override
public String printRuleTables(String dvgName) {
	
	return ruleController.printRuleTables(dvgName);
}



/**
 * Print the rules and actions to a String.
 * 
 * This method is intended to be used in the JMX console via a Monitor link.
 */
@Override
public String printRulesAndActions() {
	String outString = null;
	// Use the byte-array to workaround the complex character-encoding issues
	// with the PrintWriter and FileWriter classes.
	OutputStream ostream = new ByteArrayOutputStream();
	InputStream styleSheetStream = null;
	try {
		Format formatter = Format.getPrettyFormat();

		// Get the style-sheet used to transform the XML into HTML
		String styleSheetFilename = getStyleSheetName();
		styleSheetStream = ClassLoader
				.getSystemResourceAsStream(styleSheetFilename);
		if (styleSheetStream == null) {
			throw new SCCException(
					"Unable to find stylesheet with name: " + styleSheetFilename);
		}

		// Get the XML document based on the state of the service
		Document document = produceXml();
		// Write out the XML document as a byte stream
		String documentString = new XMLOutputter(formatter)
				.outputString(document);
		InputStream documentStream = new ByteArrayInputStream(
				documentString.getBytes());

		// Perform the XML -> HTML transformation.
		TransformerFactory tFactory = TransformerFactory.newInstance();
		Source template = new StreamSource(styleSheetStream);
		Transformer transformer = tFactory.newTransformer(template);
		Source input = new StreamSource(documentStream);
		Result result = new StreamResult(ostream);
		transformer.transform(input, result);
	} catch (Exception ex) {
		String errorMsg = "Error producing JMX monitor HTML view: "
				+ ex.getMessage();
		logger.error(errorMsg, ex);
		ex.printStackTrace();
	} finally {
		if (styleSheetStream != null) {
			try {
				styleSheetStream.close();
			} catch (IOException e) {
				logger.error(e);
			}
		}
	}
	outString = ostream.toString();
	return outString;
}

private String getStyleSheetName() {
	
	return "com/obbenor/scc/agent/services/rule_v3/metadataService/metadataRuleService.xsl";
}

/**
 * Returns XML document that could be used to build a GUI.
 * 
 * @return a XML document
 */
private Document produceXml() {

	Element rootElem = new Element(
			"MetadataService");
	Document result = new Document(rootElem);

	Element priorityElem = priorityKeysElement();
	rootElem.addContent(priorityElem);

	// Delegate to the RuleController.
	Element ruleElem = ((MdRuleController) ruleController).produceXml();
	rootElem.addContent(ruleElem);
	
	// Delegate to the ActionController.
	Element actionElem = ((MdActionController) actionController).produceXml();
	rootElem.addContent(actionElem);

	return result;
}



/**
 * Private helper method to convert the rule priority table into an Element
 * object for use in producing an XML document.
 * 
 * @return a JDOM Element object
 */
private Element priorityKeysElement() {

	Map rulePriorityTable = getRuleEngine().getRulePriorityTable();

	Element priorityKeysElem = new Element("priorityKeys");

	Iterator priorityKeys = rulePriorityTable.keySet().iterator();
	while (priorityKeys.hasNext()) {
		Integer priorityKey = (Integer) priorityKeys.next();
		Element ruleIdElem = new Element("serverId");
		ruleIdElem.setAttribute("priority", priorityKey.toString());
		String serverId = (String) rulePriorityTable.get(priorityKey);
		ruleIdElem.setText(serverId);
		priorityKeysElem.addContent(ruleIdElem);
	}
	return priorityKeysElem;

}

@Override
public synchronized void updateMetadataFieldMap(String xml) throws RuleException {
	
	// get the old def
	String oldMap = getMetadataFieldMap();
	
	MetadataFieldMap mdFieldMap = MetadataFieldMap.fromXML(xml);
	try {
		MetadataFieldMapDAO mdfmDAO = DaoFactory.getDefaultDaoFactory().getMetadataFieldMapDAO();
		
		mdfmDAO.clearEntries(ccName);
		mdfmDAO.insertMap(ccName, mdFieldMap);
	} catch(Exception ex) {
		throw new RuleException(ex);
	}
	// Log update event
	EngineMessage engmsg = new EngineMessage("CMDR149E", getLoginID());

	sendEvent(this, 12, engmsg.getMessage(), "CMDR149E",
			"MetadataFieldMap", "update", xml, this);

	SCCAgentContext.getAuditLogService().log(getLoginID(),
			ObjectTypes.META_DATA_FIELD_MAPPING, ccName, OperationTypes.UPDATE,
			"CMDR149E", engmsg.getMessage(), oldMap ,xml);
}

@Override
public synchronized void updateServerMetadataFieldMap(String xml)
		throws RuleException {
	
	// get the old def
	String oldMap = getServerMetadataFieldMap();
	
	ServerMetadataFieldMap mdFieldMap = ServerMetadataFieldMap.fromXML(xml);
	try {
		MetadataFieldMapDAO mdfmDAO = DaoFactory.getDefaultDaoFactory().getMetadataFieldMapDAO();
		
		mdfmDAO.clearServerMetadataEntries(ccName);
		mdfmDAO.insertServerMetadataMap(ccName, mdFieldMap);
	} catch(Exception ex) {
		throw new RuleException(ex);
	}
	// Log update event
	EngineMessage engmsg = new EngineMessage("CMDR148E", getLoginID());

	sendEvent(this, 12, engmsg.getMessage(), "CMDR148E",
			"MetadataFieldMap", "update", xml, this);

	SCCAgentContext.getAuditLogService().log(getLoginID(),
			ObjectTypes.META_DATA_FIELD_MAPPING, ccName, OperationTypes.UPDATE,
			"CMDR148E", engmsg.getMessage(), oldMap ,xml);
	
}

@Override
public synchronized String getMetadataFieldMap() throws RuleException {

	try {
		// Get the field map from the dbase.
		MetadataFieldMapDAO mdfmDAO = DaoFactory.getDefaultDaoFactory().getMetadataFieldMapDAO();
		MetadataFieldMap mdFieldMap =  mdfmDAO.retrieveMap(ccName);
		if (mdFieldMap == null) {
			throw new RuleException("Unable to retrieve mapping information from the dbms");
        }
		String xmlRep = mdFieldMap.toXML();
		
		return xmlRep;
	}
	catch(IOException ex) {
		throw new RuleException(ex);
	}
	catch(Exception ex) {
		throw new RuleException(ex);
	}
	
}

@Override
public synchronized String getServerMetadataFieldMap()
		throws RuleException {

try {
		
		// Get the field map from the dbase.
		MetadataFieldMapDAO mdfmDAO = DaoFactory.getDefaultDaoFactory().getMetadataFieldMapDAO();
		
		ServerMetadataFieldMap mdFieldMap =  mdfmDAO.retrieveServerMetadataMap(ccName);
		
		if (mdFieldMap == null) {
			throw new RuleException("Unable to retrieve mapping information from the dbms");
        }
		
		
		String xmlRep = mdFieldMap.toXML();
		
		return xmlRep;
	}
	catch(IOException ex) {
		throw new RuleException(ex);
	}
	catch(Exception ex) {
		throw new RuleException(ex);
	}

}

@Override
public synchronized ServerMetadataFieldMap getServerMetadataFieldMapObject()
		throws RuleException {

try {
        
        // Get the field map from the dbase.
        MetadataFieldMapDAO mdfmDAO = DaoFactory.getDefaultDaoFactory().getMetadataFieldMapDAO();
        
        ServerMetadataFieldMap mdFieldMap =  mdfmDAO.retrieveServerMetadataMap(ccName);
        
        if (mdFieldMap == null) {
			throw new RuleException("Unable to retrieve mapping information from the dbms");
        }
        return mdFieldMap;
}
catch(IOException ex) {
        throw new RuleException(ex);
}
catch(Exception ex) {
        throw new RuleException(ex);
}

}

@Override
public synchronized MetadataFieldMap getMetadataFieldMapObject()
		throws RuleException {

try {
        
        // Get the field map from the dbase.
        MetadataFieldMapDAO mdfmDAO = DaoFactory.getDefaultDaoFactory().getMetadataFieldMapDAO();
        
        MetadataFieldMap mdFieldMap =  mdfmDAO.retrieveMap(ccName);
        if (mdFieldMap == null) {
			throw new RuleException("Unable to retrieve mapping information from the dbms");
        }

        return mdFieldMap;
}
catch(IOException ex) {
        throw new RuleException(ex);
}
catch(Exception ex) {
        throw new RuleException(ex);
}

}

@Override
public List getActionIds() throws RuleException {
          return actionController.getActionIds();
}
@Override
public boolean isScheduleReferenced(String scheduleId) {
	
	return ruleController.isScheduleReferenced(scheduleId);
}

@Override
public List getReferencesToServerGroup(String serverGroupID) {
	
	List ids = ruleController.getReferencesToServerGroup(serverGroupID);
	return ids;
	
}

/**
 * Not used by the Metadata Service; prints the call stack and returns null.
 */
@Override
public String createRule(String ruleDefXML, String dvgName) throws RuleException {
	System.out.println(Util.stackTrace("MetadataService.createRule(String ruleDefXML, String dvgName)"));
	return null;
}

@Override
public void deleteRule(String ruleID, String dvgName) throws RuleException {
	throw new RuntimeException("deleteRule(String ruleID, String dvgName) is not supported for Metadata Service...");
	
}

@Override
public void moveDown(String ruleID, String dvgName) throws RuleException {
	
	throw new RuntimeException("moveDown(String ruleID, String dvgName) is not supported for Metadata Service...");
}
@Override
public void moveDown(String ruleID, int amount, String dvgName) throws RuleException {
	throw new RuntimeException("moveDown(String ruleID, int amount, String dvgName) is NOT supported for Metadata Service...");
	
}
@Override
public void moveUp(String ruleID, String dvgName) throws RuleException {
	throw new RuntimeException("Not supported for Metadata Service...");
	
}
@Override
public void moveUp(String ruleID, int amount, String dvgName) throws RuleException {
	throw new RuntimeException("Not supported for Metadata Service...");
	
}
@Override
public void updateRule(String ruleDefXML, String dvgName) throws RuleException {
	
	throw new RuntimeException("Not supported for Metadata Service...");
}

@Override
public Map getRuleEnginesMap() {

	return ruleEnginesMap;
}

@Override
public RuleEngine getRuleEngine(String dvgName) {
	RuleEngine ruleEngine;
	if(dvgName == null) {
		ruleEngine = (RuleEngine)ruleEnginesMap.get("GLOBAL");
	} else {
		ruleEngine = (RuleEngine)ruleEnginesMap.get(dvgName);
	}
	return ruleEngine;
}

@Override
public void addRuleEngine(String dvgName, RuleEngine ruleEngine) {
	throw new RuntimeException("Not supported for Metadata Service...");
	
}

@Override
public String getRuleDefByRuleId(String ruleId) {
	String ruleDef = null;
	for (RuleEngine ruleEngine : ruleEnginesMap.values()) {
	if (ruleEngine.getRule(ruleId) != null) {
		com.obbenor.component.rule.Rule rule = (com.obbenor.component.rule.Rule) ruleEngine.getRule(ruleId);
		
		if (rule instanceof SCCRule) 
			ruleDef = ((SCCRule) rule).getRuleDefXml();
	}
	}
	return ruleDef;
}

@Override
public Map getActionsTableByID() {
	return actionController.getActionsTableByID();
}

public boolean isActionReferenced(String actionID) {
	return actionController.isActionReferenced(actionID);
}
}
