/*
 * Runs a rule engine for metadata rules: each incoming notification is matched against the loaded
 * rules, and the actions of the matched rule either run against it or are returned to the caller.
 * Rule and action create, update, delete and reorder calls go through the two controllers, then
 * broadcast a JMX event and write an audit record; cluster events replay the same calls with a
 * flag set. The user and server field maps are kept in the database through DAOs. They are seeded
 * with defaults at start and migrated from an old table and from label files. Schedule operations
 * are forwarded to the rule service. initService must run before startService, because it creates
 * the controllers that startService loads from.
 */
package com.obbenor.scc.agent.services.rule_v3.metadataService;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Cluster;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.Files;
import com.ibm.cc.model.MetaDataLabel;
import com.ibm.commerce.cache.OperationMetric;
import com.ibm.service.entry.scc.ServiceLogger;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.calendar.CalendarException;
import com.obbenor.component.common.time.calendar.CalendarManagerClient;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.Util;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.rule.Action;
import com.obbenor.component.rule.Rule;
import com.obbenor.component.rule.RuleEngine;
import com.obbenor.component.rule.RuleExecutionSetHelper;
import com.obbenor.component.rule.util.RuleSession;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.UserTableAdapter;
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
import com.obbenor.scc.agent.services.rule_v3.metadataService.lookupDao.MetadataFieldMapLookupDAO;
import com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.agent.services.xml.XMLMarshalException;
import com.obbenor.scc.agent.services.xml.XMLService;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.Metadata;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.RuleMatchKeyInfo;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.i18n.EngineMessage;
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
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.NotificationBroadcasterSupport;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Metadata rule service. Matches notifications against metadata rules and
 * executes the metadata actions of the matched rule. Rule schedule support is
 * delegated to the rule service.
 */

public class MetadataService extends AbstractServiceImpl
implements MetadataServiceMBean, MetadataServiceAttributes,
CalendarManagerClient,
ConfigurationChangedListener {

  /**
   * Shared by every instance and handed out by getMetadataServiceLogger.
   */
  private static final Logger logger = Logger.Factory.getLogger(MetadataService.class);
  /**
   * Read once, when the class loads, from the agent singleton, so the agent must already exist by
   * then. It is the key under which both field maps are inserted, and the object ID of field-map
   * audit records.
   */
  private static String ccName = SCCAgent.getInstance().getName();

  /**
   * Used only by checkUserRoleFromDef, to parse a rule schedule definition when defType is 0.
   */
  private static ScheduleBuilder scheduleBuilder = new RuleScheduleBuilder();

  /**
   * Set in initService and null before it; the methods here cast it to MdActionController, so it
   * must hold that subclass.
   */
  protected ActionController actionController;
  /**
   * Set in initService; casts to MdRuleController in createRule, updateRule, deleteRule and
   * produceXml require that subclass.
   */
  protected RuleController ruleController;

  /**
   * Filled by parseConfigXml. getServiceId dereferences it without a check, so it throws
   * NullPointerException until startService or updateService has parsed a configuration.
   */
  private MetadataServiceConfigurationBean configuration;

  /**
   * Path handed to initService; getServiceConfiguration reads this file and updateService writes
   * it.
   */
  private String configFile = null;

  /**
   * The single engine used for matching, rule and action lookup and priority XML; the constructor
   * also stores it under the GLOBAL key of ruleEnginesMap.
   */
  private RuleEngine ruleEngine = null;

  /**
   * Holds only the GLOBAL engine as far as this class goes, since addRuleEngine throws;
   * getRuleEnginesMap returns this live map, and getRuleDefByRuleId scans all of its values.
   */
  private Map<String, RuleEngine> ruleEnginesMap = new ConcurrentHashMap<String, RuleEngine>();;

  /**
   * Base name passed to ResourceBundle.getBundle in getRuleMatchKeyInfo.
   */
  private static final String RULEMATCH_BUNDLE_NAME =
                                                    "RuleMatchKeyInfo";        //Default Base bundle
  private static final String LANGUAGE = "language";
  private static final String COUNTRY  = "country";
  /**
   * Both properties are read once at class load, so setting them later has no effect on
   * getRuleMatchKeyInfo.
   */
  private static String language = System.getProperty("language");
  private static String country  = System.getProperty("country");
  /**
   * Built lazily by the first getRuleMatchKeyInfo call and then kept for the life of the class.
   */
  private static java.util.Locale locale;

  /**
   * Registers three namespace prefixes with the static rule helper, so that rule definitions can
   * refer to the schedule manager and the regex and wildcard matchers. Then creates the engine and
   * stores it under GLOBAL, the key getRuleEngine(null) resolves to.
   */
  public MetadataService() {
    RuleExecutionSetHelper
        .addNameSpace("xmlns:RuleSchedMgr=\"http://com.obbenor.scc.agent.services.rule_v3.RuleSchedMgr\"");

    RuleExecutionSetHelper
        .addNameSpace("xmlns:RegexMatcher=\"http://com.obbenor.scc.agent.services.rule_v3.RegexMatcher\"");

    RuleExecutionSetHelper
        .addNameSpace("xmlns:WildcardMatcher=\"http://com.obbenor.scc.agent.services.rule_v3.WildcardMatcher\"");

    // The engine is created here, not in initService, so getRuleEngine and stopService have an
    // engine even before initialization.
    ruleEngine = new RuleEngine();
    ruleEngine.setName("MetadataServiceRuleEngine");
    ruleEnginesMap.put("GLOBAL", ruleEngine);
  }

  /**
   * Returns the name of the service instance.
   * 
   * @return String name of the service.
   */
  @Override
  public String getName() {
    // configuration is tested first because getServiceId dereferences it; before a configuration
    // is parsed, or when it has no service ID, the fixed label is returned instead.
    return (configuration == null || getServiceId() == null) ? "Metadata Rule Service" : getServiceId();
  }

  @Override
  public String getServiceId() {
    // Returns whatever the parsed bean holds; with no bean yet, this throws NullPointerException,
    // which getName avoids by checking first.
    return configuration.getServiceId();
  }

  public RuleEngine getRuleEngine() {
    return ruleEngine;
  }

  /**
   * Initialize the service: merges the metadata rules, creates the
   * controllers and registers as listener to the rule service and the
   * cluster event monitor.
   * 
   * @param configDir
   *                String config directory of the service instance
   * @throws Exception
   *                 if the initialization fails to complete for any reason
   */
  @Override
  public void initService(String configDir, String configFile)
                                                              throws Exception {
    // Kept for getServiceConfiguration and updateService; configDir goes only to the controllers
    // below.
    this.configFile = configFile;

    // Merge the rule-service rules in case it uses the passed in directory for
    // it's configs.
    RuleMerger merger = new RuleMerger();
    // Merges the rules found under the config root in a metadataRules folder; for example, root
    // /opt/cfg gives /opt/cfg/metadataRules on a system whose separator is a slash.
    merger.merge(
                 ConfigMgr.getInstance().getConfigDirRoot()
                     + File.separator +
                     "metadataRules");

    // Create the actual controller objects for this service.
    this.actionController = new MdActionController(this, configDir);
    // Both controllers receive this service and the same configDir. startService calls loadActions
    // and loadRules on them, so it fails with NullPointerException if it runs before this.
    this.ruleController = new MdRuleController(this, configDir);

    // Publishes this service's JMX object name and the service itself in the shared agent context,
    // where other services look them up.
    SCCAgentContext.setRuleServiceObjectName(jmxObjectName);
    SCCAgentContext.setMetadataService(this);
    // The session pool is sized to the agent's simultaneous task count; processNotification and
    // lookupActions each hold one session for the length of a match.
    int poolSize = SCCAgent.getInstance().getSimultaneousTasks();
    ruleEngine.setRuleSessionPoolSize(poolSize);

    // The rule service must already be registered in the context; if it is not, initialization
    // stops here with an SCCException and the cluster listener below is never added.
    RuleServiceMBean rsBean = SCCAgentContext.getRuleService();
    if (rsBean == null) {
      throw new SCCException(
                             "RuleServiceMBean lookup returned null; Unable to initialze MetadataService before RuleService");
    }
    // Adds the rule service as a notification listener of this service, with no filter and no
    // handback object.
    addNotificationListener(rsBean, null, null);

    // From here on, cluster changes arrive in onConfigurationChanged.
    EngineClusterEventMonitor.getInstance().addListener(this);
  }

  /**
   * Start the service: parses the configuration, migrates old data, stores
   * the default field maps if missing and loads actions and rules.
   * 
   * @param xml
   *                the service configuration
   * @throws SCCException
   */
  @Override
  public void startService(String xml) throws RuleException, SCCException {
    // The configuration is parsed first; a parse failure throws RuleException before any
    // schedules, tables or files are touched.
    parseConfigXml(xml);

    // Schedule files are moved before the field-map migration and before rules load.
    moveRuleSchedules();

    try {
      // Any migration failure is logged, then rethrown as SCCException, so the service does not
      // start and no rules are loaded.
      migrateFromOldTableToCCTable();
    } catch (Exception e) {
      logger.error(e);
      throw new SCCException(e);
    }

    // Label-file import logs its own errors and never aborts the start.
    migrateMetadataLabels(ConfigMgr.getInstance().getConfigDirRoot());

    // load the FieldMap
    if (!isServerMetadataFieldRecordsInDatabase()) {
      // should do is to set default ServerMetadataFieldMap values and also persist it to
      // database
      saveDefaultServerMetadataToDatabase();
    }
    // load the FieldMap
    if (!isMetadataFieldRecordsInDatabase()) {
      // should do is to set default MetadataFieldMap values and also persist it to
      // database
      saveDefaultMetadataToDatabase();
    }

    // now load the actions and rules
    try {
      // Actions are loaded before rules. A failure in either is logged and rethrown as
      // SCCException, so startService fails.
      actionController.loadActions();
      ruleController.loadRules();
    } catch (Exception ex) {
      logger.error(ex);
      throw new SCCException(ex);
    }

  }

  /**
   * Moves schedules from the config root's rules/schedules folder to its ruleSchedules folder. For
   * example, root /cfg moves /cfg/rules/schedules to /cfg/ruleSchedules on a slash-separated
   * system; the mover does the work, and its exceptions reach startService.
   */
  private void moveRuleSchedules()
                                  throws SCCException {
    // Check for any rule schedules that were saved under the now obsolete "rules/schedules" path.
    ConfigMgr configMgr = ConfigMgr.getInstance();
    String oldScheduleDir = configMgr.getConfigDirRoot() + File.separator + "rules" + File.separator
                            + "schedules";
    String newScheduleDir = configMgr.getConfigDirRoot() + File.separator + "ruleSchedules";
    RuleScheduleMover mover = new RuleScheduleMover(oldScheduleDir, newScheduleDir);
    mover.execute();
  }

  /**
   * Given the servicedef.xml, this methods parses the part that applies to
   * this service instance. The parts are mapped to the members of the
   * MetadataServiceConfigurationBean class.
   */
  private void parseConfigXml(String serviceDef)
                                                throws RuleException {
    // Without the XML service nothing can be unmarshalled, so parsing fails with CNCE026E.
    XMLService xmlService = SCCAgentContext.getXmlService();
    if (xmlService == null) {
      throw new RuleException(new EngineMessage("CNCE026E")); // missing XML
    }

    Object results = null;

    try {
      // Unmarshals only the part of the service definition that maps onto
      // MetadataServiceConfigurationBean.
      results =
              xmlService.unmarshalService(
                                          serviceDef,
                                          MetadataServiceConfigurationBean.class);

    } catch (XMLMarshalException ex) {
      throw new RuleException(new EngineMessage("CMDR027E", serviceDef), ex);
    }

    // A null result and a result of another type both fail with CMDR027E, carrying the definition
    // text. The field is replaced only after this check, so a failed parse leaves the previous
    // configuration in place.
    if (results == null || !(results instanceof MetadataServiceConfigurationBean))
      throw new RuleException(new EngineMessage("CMDR027E", serviceDef));
    configuration = (MetadataServiceConfigurationBean) results;
  }

  /**
   * Stops the rule engine and the rule schedule manager.
   */
  @Override
  public void stopService() {
    // The engine stops first; a failure to get or stop the schedule manager is only logged, so
    // stopService never throws a checked exception.
    ruleEngine.stop();

    try {
      RuleSchedMgr ruleSchedMgr = RuleSchedMgr.getRuleSchedMgr();
      ruleSchedMgr.stop();
    } catch (SCCException ex) {
      logger.error(ex);
    }

  }

  /**
   * Nothing to release.
   */
  @Override
  public void destroyService() {
  }

  /**
   * Return the serivce status. This can be used by other services.
   */
  @Override
  public boolean isStarted() {
    // 3 is the started state
    if (getState() != 3) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Performs a rule match on the notification and executes the actions of
   * the matched rule. Does nothing when there are no metadata rules.
   */
  @Override
  public void processNotification(EventNotification notification)
                                                                 throws RuleException {

    // When the engine holds no rules, the call returns before any session is taken from the pool.
    if (ruleEngine.getRulesTable().size() <= 0) {
      return;
    } // No Metadata Rules to process

    RuleSession ruleSession = null;
    try {
      // The session is borrowed from the engine's pool; the finally block hands it back whether
      // the match and actions succeed or throw.
      ruleSession = ruleEngine.getRuleSession();

      // Perform a rule match on every notification
      String ruleID = performRuleMatch(ruleSession, notification);

      // Execute actions for the matched rule
      if (ruleID != null) {
        // The ID returned by the match is resolved against the same engine the session came from.
        Rule matchedRule = ruleEngine.getRule(ruleID);
        executeActions(matchedRule, notification);
      }
    } catch (com.obbenor.component.rule.RuleException ex) {
      // Engine-level rule exceptions are rewrapped in this service's RuleException type; runtime
      // exceptions from actions pass through unchanged.
      throw new RuleException(ex);
    } finally {
      ruleEngine.freeRuleSession(ruleSession);
    }
  }

  /**
   * Static, so callers with their own session can reuse it. It returns the matched rule's ID, or
   * null when no rule matches. The metric is built only when the gatherer is loggable, and it is
   * closed in finally, so timing is recorded even when the match throws.
   */
  public static String performRuleMatch(RuleSession ruleSession,
      EventNotification notification)
                                     throws com.obbenor.component.rule.RuleException {
    OperationMetric metric = null;
    if (ServiceLogger.GATHERER.isLoggable()) {
      metric = new OperationMetric();
      // The notification ID is passed as the metric's only argument, so each measurement can be
      // tied to one notification.
      metric.startOperation(
                            "Service : MetadataService.performRuleMatch()",
                            false, new String[] {
                              Long.toString(notification.getID())
                            });
      ServiceLogger.GATHERER.gatherMetricEntryLog(metric);
    }
    try {
      return ruleSession.performRuleMatch(notification);
    } finally {
      if (metric != null) {
        metric.stopOperation(1, false, true);
        ServiceLogger.GATHERER.gatherMetric(metric);
      }
    }
  }

  // Called internally to process a rule match
  private void executeActions(Rule matchedRule, EventNotification eventNotification) {
    // A null rule or notification is ignored silently rather than treated as an error.
    if (matchedRule == null || eventNotification == null) {
      return;
    }

    // The list holds action IDs, not Action objects; each ID is resolved through the engine below.
    List actions = matchedRule.getActions();
    if (actions == null) {
      logger.warn("No actions specified for rule: " + matchedRule.getID());
      return;
    }

    // All actions for a rule are run for the notification
    for (int i = 0; i < actions.size(); ++i) {
      // Actions run in list order. An ID the engine does not know is skipped without a log entry.
      // Nothing here catches exceptions, so a runtime exception from one action stops the actions
      // after it.
      Object actionId = actions.get(i);
      Action action = ruleEngine.getAction((String) actionId);
      if (action != null) {
        executeAction(action, eventNotification);
      }
    }
  }

  /**
   * Static counterpart of performRuleMatch for a single action. The metric label includes the
   * action's class name, and the metric is closed in finally even when execute throws.
   */
  public static void executeAction(Action action, EventNotification eventNotification) {
    OperationMetric metric = null;
    if (ServiceLogger.GATHERER.isLoggable()) {
      metric = new OperationMetric();
      metric.startOperation(
                            "Service : MetadataService.executeAction() "
                                + action.getClass().getName(),
                            false,
                            new String[] {
                              Long.toString(eventNotification.getID())
                            });
      ServiceLogger.GATHERER.gatherMetricEntryLog(metric);
    }
    try {
      action.execute(eventNotification);
    } finally {
      if (metric != null) {
        metric.stopOperation(1, false, true);
        ServiceLogger.GATHERER.gatherMetric(metric);
      }
    }
  }

  @Override
  public List lookupActions(EventNotification notification)
                                                            throws RuleException {

    RuleSession ruleSession = null;

    // Starts as an empty list, so a notification that matches no rule yields an empty list rather
    // than null.
    List actions = new ArrayList();

    try {
      // Unlike processNotification, this does not skip the match when the rules table is empty.
      ruleSession = ruleEngine.getRuleSession();

      // Perform a rule match on every notification
      String ruleID = performRuleMatch(ruleSession, notification);

      // Collect the actions of the matched rule
      if (ruleID != null) {
        Rule matchedRule = ruleEngine.getRule(ruleID);
        // Returns the matched rule's own action-ID list, not a copy.
        actions = matchedRule.getActions();
      }
    } catch (com.obbenor.component.rule.RuleException ex) {
      throw new RuleException(ex);
    } finally {
      ruleEngine.freeRuleSession(ruleSession);
    }

    return actions;

  }

  /**
   * Only the first action of the matched rule counts, and it is cast to MetadataAction. A
   * notification with no match gives null.
   */
  @Override
  public Metadata lookupMetadata(EventNotification notification)
                                                                throws RuleException {

    Metadata result = null;

    List actions = lookupActions(notification);

    if (actions.size() > 0) {
      MetadataAction action = (MetadataAction) ruleEngine.getAction((String) actions.get(0));
      return action.getMetadata();
    }

    return result;
  }

  @Override
  public String createRule(String ruleDefXml)
                                             throws RuleException {
    // Local callers always pass false; onConfigurationChanged passes true when it replays a rule
    // file from the cluster.
    return createRule(ruleDefXml, false);
  }

  public String createRule(String ruleDefXml, boolean fromClusterEvent)
                                                                       throws RuleException {
    // The controller builds and stores the rule and returns its ID. The null second argument is
    // passed the same way in updateRule and deleteRule.
    String ruleID =
                  ((MdRuleController) ruleController).createRule(
                                                                ruleDefXml,
                                                                null,
                                                                fromClusterEvent);

    // Create Jmx event so creation of this rule will generate event
    EngineMessage engmsg =
                         new EngineMessage("CMDR043E", ruleID, getLoginID());
    // The event and the audit record are produced only after the controller succeeds; the audit
    // stores no old value and the submitted XML as the new one.
    sendEvent(
              this,
              12,
              engmsg.getMessage(),
              "CMDR043E",
              "Rule",
              "create", ruleID, this);

    SCCAgentContext.getAuditLogService().log(
                                             getLoginID(),
                                             com.obbenor.scc.common.services.ObjectTypes.META_DATA_RULE,
                                             ruleID,
                                             com.obbenor.scc.common.services.OperationTypes.CREATE,
                                             "CMDR043E",
                                             engmsg.getMessage(),
                                             null, ruleDefXml);

    return ruleID;
  }

  @Override
  public void updateRule(String ruleDefXml)
                                           throws RuleException {
    // Local updates always pass false; cluster replays come through onConfigurationChanged with
    // true.
    updateRule(ruleDefXml, false);
  }

  /**
   * @param fromClusterEvent
   *                Prevents cluster sync if notification from cluster.
   */
  public void updateRule(String ruleDefXml, boolean fromClusterEvent)
                                                                     throws RuleException {
    // The ID is read from the submitted XML, so the definition's id element decides which loaded
    // rule is replaced.
    String id = XMLUtil.extractElement("id", ruleDefXml);
    // The old definition is read before the update, for the audit record. An ID that is not
    // loaded in the global engine throws CCTR121E.
    String oldDef = this.getRule(id);
    checkAccess(id, oldDef);

    // check if user has permission to associate it to, actions that
    // already associated and schedule that already associated
    // these are not associated via ui for user with restricted roles

    SCCRule rule = ruleController.getRuleObject(id);

    // check action access
    checkActionAccess(rule.getActions());

    // check rule schedule access
    checkScheduleAccess(rule.getScheduleIDs());

    // The action and schedule access checks above run against the rule as currently loaded, not
    // against the actions and schedules named in the new definition.
    String ruleID =
                  ((MdRuleController) ruleController).updateRule(
                                                                ruleDefXml,
                                                                null,
                                                                fromClusterEvent);

    // Reading the definition back after the controller update gives the audit record both the
    // before and after text.
    String newDef = this.getRule(id);

    this.generateRuleUpdateEvent(ruleID, oldDef, newDef);
  }

  /**
   * Applies only to restricted users. getAction returns null for a definition the access-control
   * bean rejects, so every such ID is collected and reported in one error; for example, IDs a1 and
   * a3 are reported as [a1, a3].
   */
  private void checkActionAccess(List<String> actions)
                                                      throws RuleException {
    if (isUserRestricted(getLoginID())) {
      List<String> unauthorizedObjectIDs = new ArrayList<String>();
      for (String action : actions) {
        String actionDefXML = getAction(action);
        if (actionDefXML == null) unauthorizedObjectIDs.add(action);
      }

      if (unauthorizedObjectIDs.size() > 0) {
        throw new RuleException(
                                new EngineMessage(
                                                  "CCTR124E",
                                                  getLoginID(),
                                                  Arrays.toString(unauthorizedObjectIDs.toArray())));
      }
    }
  }

  public void checkScheduleAccess(List<String> scheduleIDs)
                                                           throws RuleException {
    // Schedule access is decided entirely by the rule service.
    RuleServiceMBean ruleService = SCCAgentContext.getRuleService();
    ruleService.checkScheduleAccess(scheduleIDs);
  }

  /**
   * The event and the audit write are each caught and logged on their own, so a failure in either
   * does not fail an update the controller has already applied.
   */
  void generateRuleUpdateEvent(String ruleID, String oldDef, String newDef) {

    EngineMessage engmsg =
                         new EngineMessage("CMDR044E", ruleID, getLoginID());
    try {
      sendEvent(
                this,
                12,
                engmsg.getMessage(),
                "CMDR044E",
                "Rule",
                "update", ruleID, this);
    } catch (Exception ex) {
      logger.error(new EngineMessage("CMDR125E"), ex);
    }

    // Set up audit logging data
    try {

      SCCAgentContext.getAuditLogService().log(
                                               getLoginID(),
                                               com.obbenor.scc.common.services.ObjectTypes.META_DATA_RULE,
                                               ruleID,
                                               com.obbenor.scc.common.services.OperationTypes.UPDATE,
                                               "CMDR044E",
                                               engmsg.getMessage(),
                                               oldDef, newDef);
    } catch (Exception e) {
      logger.error("Unable to log the AuditLog ", e);
    }
  }

  /*
   * Returns an XML representation of recalculated priority of the specified
   * rule ID. (Relative priority is 1, 2, 3...N, not the actual internal
   * priority key)
   */
  private String getRelativePriorityXML(String ruleID, String dvgName) {
    // The relative priority is the 1-based position of the rule in the priority table's iteration
    // order. For example, with entries for A, B and C, rule B gives 2. An ID that is absent yields
    // the entry count, and an empty table yields an empty priority element. A null dvgName selects
    // the GLOBAL engine.
    Map rulePriorityTable = getRuleEngine(dvgName).getRulePriorityTable();
    Iterator priorityKeys = rulePriorityTable.keySet().iterator();
    int i = 1; // "Top" priority is 1, then 2, etc.
    String relativePriority = "";
    while (priorityKeys.hasNext()) {
      Integer priorityKey = (Integer) priorityKeys.next();
      String serverId = (String) rulePriorityTable.get(priorityKey);
      relativePriority = Integer.toString(i);
      if (serverId.equalsIgnoreCase(ruleID)) break;
      i++;
    }
    return "<metadataRule><ruleId>"
           + ruleID
           + "</ruleId><priority>"
           + relativePriority
           + "</priority></metadataRule>";
  }

  @Override
  public void moveUp(String sourceRuleID)
                                         throws RuleException {
    // Reading the relative priority before and after the move lets the audit record show, for
    // example, priority 3 becoming 2.
    String priorityBefore =
                          this.getRelativePriorityXML(sourceRuleID, (String) null);
    ruleController.moveUp(sourceRuleID, (String) null);
    String priorityAfter =
                         this.getRelativePriorityXML(sourceRuleID, (String) null);

    // Add event
    EngineMessage engmsg =
                         new EngineMessage("CMDR078E", sourceRuleID, getLoginID());
    // The same CMDR078E message and moveUp event are used by both moveUp overloads.
    sendEvent(
              this,
              12,
              engmsg.getMessage(),
              "CMDR078E",
              "Rule",
              "moveUp", sourceRuleID, this);
    SCCAgentContext.getAuditLogService().log(
                                             getLoginID(),
                                             com.obbenor.scc.common.services.ObjectTypes.META_DATA_RULE,
                                             sourceRuleID,
                                             com.obbenor.scc.common.services.OperationTypes.UPDATE,
                                             "CMDR078E",
                                             engmsg.getMessage(),
                                             priorityBefore,
                                             priorityAfter);
  }

  @Override
  public void moveDown(String sourceRuleID)
                                           throws RuleException {
    String priorityBefore =
                          this.getRelativePriorityXML(sourceRuleID, (String) null);
    // The controller call sits between the two priority reads; if it throws, no event or audit
    // record is produced.
    ruleController.moveDown(sourceRuleID, (String) null);
    String priorityAfter =
                         this.getRelativePriorityXML(sourceRuleID, (String) null);

    // Add event
    EngineMessage engmsg =
                         new EngineMessage("CMDR077E", sourceRuleID, getLoginID());
    sendEvent(
              this,
              12,
              engmsg.getMessage(),
              "CMDR077E",
              "Rule",
              "moveDown", sourceRuleID, this);
    SCCAgentContext.getAuditLogService().log(
                                             getLoginID(),
                                             com.obbenor.scc.common.services.ObjectTypes.META_DATA_RULE,
                                             sourceRuleID,
                                             com.obbenor.scc.common.services.OperationTypes.UPDATE,
                                             "CMDR077E",
                                             engmsg.getMessage(),
                                             priorityBefore,
                                             priorityAfter);
  }

  @Override
  public void moveUp(String ruleID, int amount)
                                               throws RuleException {
    String priorityBefore = this.getRelativePriorityXML(ruleID, (String) null);
    // Moves the rule by amount places in one controller call, with the same before-and-after audit
    // as the single-step move.
    ruleController.moveUp(ruleID, amount, (String) null);
    String priorityAfter = this.getRelativePriorityXML(ruleID, (String) null);

    // Add event
    EngineMessage engmsg =
                         new EngineMessage("CMDR078E", ruleID, getLoginID());
    sendEvent(
              this,
              12,
              engmsg.getMessage(),
              "CMDR078E",
              "Rule",
              "moveUp", ruleID, this);
    SCCAgentContext.getAuditLogService().log(
                                             getLoginID(),
                                             com.obbenor.scc.common.services.ObjectTypes.META_DATA_RULE,
                                             ruleID,
                                             com.obbenor.scc.common.services.OperationTypes.UPDATE,
                                             "CMDR078E",
                                             engmsg.getMessage(),
                                             priorityBefore,
                                             priorityAfter);
  }

  @Override
  public void moveDown(String ruleID, int amount)
                                                 throws RuleException {
    String priorityBefore = this.getRelativePriorityXML(ruleID, (String) null);
    // Mirrors moveUp with an amount; the event and audit use the CMDR077E message of the
    // single-step moveDown.
    ruleController.moveDown(ruleID, amount, (String) null);
    String priorityAfter = this.getRelativePriorityXML(ruleID, (String) null);

    // Add event
    EngineMessage engmsg =
                         new EngineMessage("CMDR077E", ruleID, getLoginID());
    sendEvent(
              this,
              12,
              engmsg.getMessage(),
              "CMDR077E",
              "Rule",
              "moveDown", ruleID, this);
    SCCAgentContext.getAuditLogService().log(
                                             getLoginID(),
                                             com.obbenor.scc.common.services.ObjectTypes.META_DATA_RULE,
                                             ruleID,
                                             com.obbenor.scc.common.services.OperationTypes.UPDATE,
                                             "CMDR077E",
                                             engmsg.getMessage(),
                                             priorityBefore,
                                             priorityAfter);
  }

  @Override
  public void deleteRule(String aRuleID)
                                        throws RuleException {

    // Local deletes always go through the access check below.
    deleteRule(aRuleID, false);
  }

  public void deleteRule(String aRuleID, boolean fromClusterEvent)
                                                                  throws RuleException {
    // Cluster deletes skip the lookup and access check, so their audit record carries an empty
    // string as the old definition.
    String oldDef = "";
    if (!fromClusterEvent) {
      // The definition is read before the delete, because afterwards the rule is gone and the
      // audit record could not show it.
      oldDef = this.getRule(aRuleID);
      checkAccess(aRuleID, oldDef);
    }

    ((MdRuleController) ruleController).deleteRule(
                                                   aRuleID,
                                                   null,
                                                   fromClusterEvent);

    // add event
    EngineMessage engmgs =
                         new EngineMessage("CMDR045E", aRuleID, getLoginID());
    // The event and audit are sent only after the controller call has returned without throwing.
    sendEvent(
              this,
              12,
              engmgs.getMessage(),
              "CMDR045E",
              "Rule",
              "delete", aRuleID, this);
    SCCAgentContext.getAuditLogService().log(
                                             getLoginID(),
                                             com.obbenor.scc.common.services.ObjectTypes.META_DATA_RULE,
                                             aRuleID,
                                             OperationTypes.DELETE,
                                             "CMDR045E",
                                             engmgs.getMessage(),
                                             oldDef, null);
  }

  // =======================ACTION OPERATION=======================
  @Override
  public String createAction(String actionDefXml)
                                                 throws RuleException {
    // Local creates pass false; cluster inserts and updates of an unknown action pass true.
    return createAction(actionDefXml, false);
  }

  public String createAction(String actionDefXml, boolean clusterEvent)
                                                                       throws RuleException {
    // The controller returns the ID of the action it created; the audit stores the submitted XML
    // as the new value.
    String actionID =
                    ((MdActionController) actionController).createAction(
                                                                         actionDefXml,
                                                                         clusterEvent);

    // Add event
    EngineMessage engmsg =
                         new EngineMessage("CMDA025E", actionID, getLoginID());
    sendEvent(
              this,
              12,
              engmsg.getMessage(),
              "CMDA025E",
              "Action",
              "create", actionID, this);
    SCCAgentContext.getAuditLogService().log(
                                             getLoginID(),
                                             com.obbenor.scc.common.services.ObjectTypes.META_DATA_ACTION,
                                             actionID,
                                             com.obbenor.scc.common.services.OperationTypes.CREATE,
                                             "CMDA025E",
                                             engmsg.getMessage(),
                                             null, actionDefXml);
    return actionID;
  }

  /**
   * Returns the Action object straight from the controller, without the access-control filter that
   * getAction applies; onConfigurationChanged uses it to decide between create and update.
   */
  public Action readAction(String actionID) {
    return actionController.readAction(actionID);
  }

  @Override
  public void deleteAction(String actionID)
                                           throws RuleException {
    deleteAction(actionID, false);
  }

  public void deleteAction(String actionID, boolean fromClusterEvent)
                                                                     throws RuleException {
    // Cluster deletes skip both the lookup and the role check, and record an empty old definition.
    String oldDef = "";
    if (!fromClusterEvent) {
      // getAction returns null when the access-control bean rejects the definition, so the old
      // value in the audit can be null.
      oldDef = this.getAction(actionID);
      // check for role (1 = action definition)
      checkUserRoleFromId(actionID, 1);

    }

    // The controller delete runs even if the definition could not be read, as long as the role
    // check passed.
    actionController.deleteAction(actionID);

    // Add event
    EngineMessage engmsg =
                         new EngineMessage("CMDA027E", actionID, getLoginID());
    sendEvent(
              this,
              12,
              engmsg.getMessage(),
              "CMDA027E",
              "Action",
              "delete", actionID, this);
    SCCAgentContext.getAuditLogService().log(
                                             getLoginID(),
                                             com.obbenor.scc.common.services.ObjectTypes.META_DATA_ACTION,
                                             actionID,
                                             com.obbenor.scc.common.services.OperationTypes.DELETE,
                                             "CMDA027E",
                                             engmsg.getMessage(),
                                             oldDef,
                                             null);
  }

  @Override
  public void updateAction(String actionDefXml)
                                               throws RuleException {
    // Local updates pass false; cluster replays of a known action pass true.
    updateAction(actionDefXml, false);
  }

  public void updateAction(String actionDefXml, boolean clusterEvent)
                                                                     throws RuleException {

    // The role check runs before the existence check. A restricted user is rejected if the stored
    // or submitted action does not list that user's role.
    checkUserRoleFromDef(actionDefXml, 1);
    String id = XMLUtil.extractElement("id", actionDefXml);
    String oldDef = this.getAction(id);
    checkAccess(id, oldDef);
    // A private definition for an action that rules still reference must keep every role it had.
    // For example, old roles [ops, dev] and new roles [ops] fail with CUTL018E. The old definition
    // must also have been private, otherwise CUTL016E. Public new definitions skip both checks,
    // and parse errors become CUTL017E.
    if (this.isActionReferenced(id)) {
      try {
        if (AccessControl.isPrivate(actionDefXml)) {
          List<String> updatedRoles =
                                    AccessControl.getRoles(actionDefXml);
          List<String> currentRoles = AccessControl.getRoles(oldDef);
          for (String role : currentRoles) {
            if (!updatedRoles.contains(role))
              throw new RuleException(
                                      new EngineMessage("CUTL018E"));
          }

          if (!AccessControl.isPrivate(oldDef)) {
            throw new RuleException(
                                    new EngineMessage("CUTL016E"));
          }
        }
      } catch (ComponentException e) {
        EngineMessage msg = new EngineMessage("CUTL017E", e.getMessage());
        throw new RuleException(msg, e);
      }
    }

    // The controller returns the updated Action; its ID, not the extracted one, goes into the
    // audit record.
    Action action =
                  ((MdActionController) actionController).updateAction(
                                                                       actionDefXml,
                                                                       clusterEvent);

    // The message text from the event is reused for the audit, so both carry the same wording.
    String msg = generateActionUpdateEvent(action);
    SCCAgentContext.getAuditLogService().log(
                                             getLoginID(),
                                             com.obbenor.scc.common.services.ObjectTypes.META_DATA_ACTION,
                                             action.getID(),
                                             com.obbenor.scc.common.services.OperationTypes.UPDATE,
                                             "CMDA026E", msg, oldDef,
                                             actionDefXml);
  }

  /**
   * Package-visible and returns the message so callers can log the same text to the audit service.
   */
  String generateActionUpdateEvent(Action action) {
    String msg =
               new EngineMessage("CMDA026E", action.getID(), getLoginID()).getMessage();

    sendEvent(
              this,
              12,
              msg,
              "CMDA026E",
              "Action",
              "update", action.getID(), this);

    return msg;
  }

  @Override
  public void updateActionsForRoleDeletion(String roleId) {
    // Delegates role cleanup for actions to the controller.
    actionController.updateActionsForRoleDeletion(roleId);
  }

  // ========================RULE OPERATIONS
  @Override
  public String getRule(String ruleID, String dvgName) {
    // Engine groups are not supported here; this always throws an unchecked exception instead of
    // returning.
    throw new RuntimeException(
                               "MetadataService.getRule(String ruleID, String dvgName is not supported");
  }

  @Override
  public String getRule(String ruleID) {
    // Looks only in the GLOBAL engine. An unknown ID returns null, and the cast assumes every
    // loaded rule is an SCCRule.
    SCCRule rule = (SCCRule) ruleEngine.getRule(ruleID);
    return rule != null ? rule.getRuleDefXml() : null;
  }

  @Override
  public ArrayList getRuleList(String dvgName) {
    throw new RuntimeException(
                               "MetadataService.getRuleList(String dvgName) is not supported");
  }

  @Override
  public ArrayList getRuleList() {
    // Unlike getActionList, the rule list is returned without access-control filtering.
    return ruleController.getRuleList();
  }

  /**
   * Only tests for null: a missing or filtered definition fails with CCTR121E carrying the ID; a
   * non-null definition passes.
   */
  private void checkAccess(String defnId, String defn)
                                                      throws RuleException {
    if (defn == null) {
      throw new RuleException(
                              new EngineMessage("CCTR121E", defnId));
    }
  }

  /**
   * With no access-control bean in the context, every definition is allowed.
   */
  private boolean isAllowed(String xmlDefn) {
    AccessControlMBean accessControl =
                                     SCCAgentContext.getAccessControlMBean();
    return accessControl != null ? accessControl.isAllowed(xmlDefn) : true;
  }

  @Override
  public ArrayList getActionList()
                                  throws RuleException {
    // Builds a new list with only the definitions the access-control bean allows; the controller's
    // list is not changed.
    List<String> actionDefns = actionController.getActionList();
    ArrayList<String> permittedDefns = new ArrayList<String>();
    for (String defn : actionDefns) {
      if (isAllowed(defn)) {
        permittedDefns.add(defn);
      }
    }
    return permittedDefns;
  }

  @Override
  public String getAction(String actionID) {
    // Returns null both when the controller has no definition and when access control rejects it,
    // so callers cannot tell these cases apart.
    String action = actionController.getAction(actionID);
    return isAllowed(action) ? action : null;
  }

  @Override
  public Map getActionTable()
                             throws RuleException {
    // The table comes straight from the controller, without the filtering that getActionList
    // applies.
    return actionController.getActionTable();
  }

  /**
   * This method is used to send an event.
   * 
   * @param source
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

    // Every event in this class goes through here, with this service as both source and
    // broadcaster, and with type 12.
    ServiceUtil.broadcastEvent(
                               source, eventType, aMessageText, aMsgID,
                               objectType, action, objectId,
                               eventBroadcastor);

  }

  /**
   * @return String ID of the current user
   */
  private String getLoginID() {
    // Null when no context checker is registered or it throws; getLoginUser maps a null ID to the
    // system administrator.
    String userID = null;
    try {
      if (SCCAgentContext.getSccContextChecker() != null)
        userID = SCCAgentContext.getSccContextChecker().getLoginID();
    } catch (Exception e) {
      logger.error(e);
    }
    return userID;
  }

  // ========================SCC service operations

  @Override
  public String getServiceConfiguration()
                                         throws ServiceConfigurationException {
    try {
      // Reads the file path stored by initService; any failure is wrapped as
      // ServiceConfigurationException.
      return readConfigFile(configFile);
    } catch (Exception e) {
      throw new ServiceConfigurationException(e);
    }
  }

  @Override
  public void updateService(String configXml)
                                             throws ServiceConfigurationException {
    try {
      // Parsing replaces the in-memory configuration first; the file is written only when parsing
      // succeeds, so unparseable XML is never saved.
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

  public static Logger getMetadataServiceLogger() {
    return logger;
  }

  @Override
  public void removeServerFromRules(String serverID) {
    // Same controller call as deleteServersFromRules; both interface methods lead to one
    // operation.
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

  // RULE SCHEDULE SUPPORT - delegated to the rule service

  /**
   * @see com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean#createRuleSchedule(java.lang.String)
   */
  @Override
  public String createRuleSchedule(String ruleSchedDefXml)
                                                          throws RuleException {

    // The rule service is fetched from the context on every call, not cached, so it must be
    // registered when any schedule method runs.
    RuleServiceMBean ruleService = SCCAgentContext.getRuleService();
    return ruleService.createRuleSchedule(ruleSchedDefXml);

  }

  /**
   * @see com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean#updateRuleSchedule(java.lang.String)
   */
  @Override
  public void updateRuleSchedule(String ruleSchedDefXml)
                                                        throws RuleException {
    RuleServiceMBean ruleService = SCCAgentContext.getRuleService();
    ruleService.updateRuleSchedule(ruleSchedDefXml);

  }

  /**
   * @see com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean#updateRuleSchedulesForRoleDeletion(java.lang.String)
   */
  @Override
  public void updateRuleSchedulesForRoleDeletion(String roleId) {
    RuleServiceMBean ruleService = SCCAgentContext.getRuleService();
    ruleService.updateRuleSchedulesForRoleDeletion(roleId);

  }

  /**
   * @see com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean#generateRuleScheduleUpdateEvent(java.lang.String,
   *      java.lang.String, java.lang.String)
   */
  @Override
  public String generateRuleScheduleUpdateEvent(String ruleSchedID,
      String oldDef, String newDef) {
    RuleServiceMBean ruleService = SCCAgentContext.getRuleService();
    // Only the rule service produces the event and message for schedule updates; this returns its
    // result unchanged.
    return ruleService.generateRuleScheduleUpdateEvent(
                                                       ruleSchedID, oldDef,
                                                       newDef);

  }

  /**
   * @see com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean#deleteRuleSchedule(java.lang.String)
   */
  @Override
  public void deleteRuleSchedule(String ruleSchedID)
                                                    throws RuleException {

    RuleServiceMBean ruleService = SCCAgentContext.getRuleService();
    ruleService.deleteRuleSchedule(ruleSchedID);

  }

  /**
   * @see com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean#getRuleScheduleList()
   */
  @Override
  public ArrayList getRuleScheduleList()
                                        throws RuleException {
    RuleServiceMBean ruleService = SCCAgentContext.getRuleService();
    return ruleService.getRuleScheduleList();

  }

  /**
   * @see com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean#getRuleSchedule(java.lang.String)
   */
  @Override
  public RuleSchedule getRuleSchedule(String ruleSchedID)
                                                         throws RuleException {
    RuleServiceMBean ruleService = SCCAgentContext.getRuleService();
    return ruleService.getRuleSchedule(ruleSchedID);

  }

  /**
   * @see com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean#isTimeIncluded(java.lang.String,
   *      java.lang.String)
   */
  @Override
  public boolean isTimeIncluded(String ruleSchedules, String dateTimeString)
                                                                            throws RuleException {

    RuleServiceMBean ruleService = SCCAgentContext.getRuleService();
    return ruleService.isTimeIncluded(ruleSchedules, dateTimeString);
  }

  /**
   * Asks the access-control bean whether the user is restricted; when the lookup throws
   * AclException, the user counts as restricted.
   */
  private boolean isUserRestricted(String userId) {
    boolean isRestricted = false;
    try {
      isRestricted =
                   SCCAgentContext.getAccessControlMBean().isUserRestricted(
                                                                            userId);
    } catch (AclException e) {
      // treated as restricted
      logger.error(e);
      isRestricted = true;
    }
    return isRestricted;
  }

  // defType: 0 = rule schedule definition, 1 = action definition
  private void checkUserRoleFromDef(String defXml, int defType)
                                                               throws RuleException {

    // Unrestricted users always pass. For restricted users, the roles come from the stored
    // definition when one exists and from the submitted one otherwise, and the user's role must be
    // in them. Any exception, or a defType other than 0 or 1, leaves the user invalid and throws.
    String userId = getLoginID();
    boolean validUser = true;
    String engMsg = null;

    try {

      if (isUserRestricted(userId)) {
        List roles = null;
        if (defType == 0) {

          RuleSchedMgr ruleSchedMgr = RuleSchedMgr.getRuleSchedMgr();
          // The submitted schedule is parsed only to get its ID, which is then used to find the
          // stored schedule.
          RuleSchedule newRuleSchedule =
                                       (RuleSchedule) scheduleBuilder.build(defXml);
          RuleSchedule oldRuleSchedule =
                                       ruleSchedMgr.getActualRuleSchedule(newRuleSchedule.getId());
          if (oldRuleSchedule != null) {
            roles = oldRuleSchedule.getRoles();
          } else if (newRuleSchedule != null) {
            roles = newRuleSchedule.getRoles();
          }
          engMsg = "CMDR127E";
        } else if (defType == 1) {

          ActionBuilder actionBuilder =
                                      new MetadataActionBuilder();
          MetadataAction newAction =
                                   (MetadataAction) actionBuilder.build(defXml);
          // The stored action is read through getAction, so a definition hidden by access control
          // builds from null rather than from the stored text.
          MetadataAction oldAction =
                                   (MetadataAction) actionBuilder.build(this.getAction(newAction.getID()));
          if (oldAction != null) {
            roles = oldAction.getRoles();
          } else if (newAction != null) {
            roles = newAction.getRoles();
          }
          engMsg = "CMDR129E";
        }

        String userRole =
                        SCCAgentContext.getAccessControlMBean().getRoleForUser(
                                                                               userId);

        // For example, stored roles [ops] with the user role dev gives false, and the caller gets
        // CMDR129E for an action or CMDR127E for a schedule.
        validUser =
                  roles != null ? roles.contains(userRole) : false;
      }
    } catch (Exception e) {
      validUser = false;
    }
    if (!validUser) throw new RuleException(new EngineMessage(engMsg));
  }

  // defType: 0 = rule schedule id, 1 = action id
  private void checkUserRoleFromId(String defId, int defType)
                                                             throws RuleException {

    // Starts invalid, so a restricted user is rejected when the definition is missing and roles
    // stay null. Only AclException is rewrapped here; other exceptions from the builders propagate
    // unchanged.
    List roles = null;
    String msg = null;
    boolean validUser = false;
    String userId = getLoginID();
    try {

      if (this.isUserRestricted(userId)) {
        if (defType == 0) {

          RuleSchedMgr ruleSchedMgr = RuleSchedMgr.getRuleSchedMgr();
          RuleSchedule ruleSched =
                                 ruleSchedMgr.getActualRuleSchedule(defId);
          if (ruleSched != null) {
            roles = ruleSched.getRoles();
          }
          msg = "CMDR128E";

        } else if (defType == 1) {

          ActionBuilder actionBuilder =
                                      new MetadataActionBuilder();
          // Built from the filtered getAction, so a definition hidden by access control leaves
          // roles null and fails the check.
          MetadataAction compAction =
                                    (MetadataAction) actionBuilder.build(this.getAction(defId));
          if (compAction != null) {
            roles = compAction.getRoles();
          }
          msg = "CMDR130E";
        }

        String userRole =
                        SCCAgentContext.getAccessControlMBean().getRoleForUser(
                                                                               userId);

        validUser =
                  roles != null ? roles.contains(userRole) : false;

        // Unrestricted users never reach this throw; restricted users get CMDR128E for schedules
        // or CMDR130E for actions.
        if (!validUser) throw new RuleException(new EngineMessage(msg));

      }
    } catch (AclException ex) {
      throw new RuleException(ex);
    }
  }

  /**
   * @see com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean#whoIsCalendarUsedBy(java.lang.String)
   */
  @Override
  public String whoIsCalendarUsedBy(String calendarName)
                                                        throws CalendarException {

    // Calendar usage is answered by the rule service alone.
    RuleServiceMBean ruleService = SCCAgentContext.getRuleService();
    return ruleService.whoIsCalendarUsedBy(calendarName);

  }

  /**
   * @see com.obbenor.component.common.time.calendar.CalendarManagerClient#updateCalendar(java.lang.String)
   */
  @Override
  public void updateCalendar(String calendarName)
                                         throws CalendarException {
    // Nothing to update
  }

  /**
   * Builds the rule match key info from the rule match resource bundle.
   */
  @Override
  public RuleMatchKeyInfo getRuleMatchKeyInfo()
                                               throws SCCException {

    // The locale is worked out once. For example, language fr with no country gives the locale fr
    // with an empty country, and no language gives the JVM default locale. The result is cached in
    // a static field shared by all instances.
    if (locale == null) {
      locale = language != null ? new Locale(language, country != null ? country : "") : Locale.getDefault();
    }
    ResourceBundle messageBundle;
    // Uses the standard bundle lookup, so a locale-specific RuleMatchKeyInfo variant on the class
    // path is chosen over the base one.
    messageBundle =
                  ResourceBundle.getBundle(RULEMATCH_BUNDLE_NAME, locale);
    if (messageBundle == null)
      throw new SCCException(
                             new EngineMessage(
                                               "CRUL131E",
                                               RULEMATCH_BUNDLE_NAME));

    // The bundle's keys and values are copied into Properties, which RuleMatchKeyInfo is built
    // from.
    Properties ruleMatchInfo =
                             ResourceBundleUtil.toProperties(messageBundle);

    RuleMatchKeyInfo ruleMatchKeyInfo =
                                      new RuleMatchKeyInfo(ruleMatchInfo);

    return ruleMatchKeyInfo;
  }

  /**
   * Always null, since this service keeps no event handlers.
   */
  @Override
  public String printEventHandlerStats() {
    // No event handlers in metadata service
    return null;
  }

  @Override
  public String printRuleTables(String dvgName) {
    return ruleController.printRuleTables(dvgName);
  }

  /**
   * Renders the priority table, rules and actions as XML and transforms them with the service's
   * stylesheet. Any failure is logged and the output gathered so far is returned, so the caller
   * gets a string, possibly empty, instead of an exception.
   */
  @Override
  public String printRulesAndActions() {
    OutputStream ostream = new ByteArrayOutputStream();
    InputStream styleSheetStream = null;

    try {
      // Set up the formatter for later use in outputting XML
      Format formatter = Format.getPrettyFormat();

      // Get the stylesheet
      String styleSheetFilename = getStyleSheetName();
      // Loaded through the system class loader by its path; if the stylesheet cannot be found
      // there, an SCCException is raised and the method returns whatever output it already has.
      styleSheetStream =
                                   ClassLoader.getSystemResourceAsStream(styleSheetFilename);
      if (styleSheetStream == null) {
        throw new SCCException(
                               "Unable to find stylesheet with name: "
                                   + styleSheetFilename);
      }

      // Get the document to be transformed
      Document document = this.produceXml();
      // The document is pretty-printed to a string, then turned into bytes with the platform
      // default charset before the transformer parses it.
      String documentString =
                            new XMLOutputter(formatter).outputString(document);
      InputStream documentStream =
                                 new ByteArrayInputStream(documentString.getBytes());

      // The transformation
      javax.xml.transform.TransformerFactory tFactory =
                                                      javax.xml.transform.TransformerFactory.newInstance();
      javax.xml.transform.Source template =
                                          new StreamSource(styleSheetStream);
      javax.xml.transform.Transformer transformer =
                                                  tFactory.newTransformer(template);
      javax.xml.transform.Source input = new StreamSource(documentStream);
      javax.xml.transform.Result result = new StreamResult(ostream);

      transformer.transform(input, result);
    } catch (Exception ex) {
      logger.error(
                   "Error producing JMX monitor HTML view: "
                       + ex.getMessage(),
                   ex);
      ex.printStackTrace();
    } finally {
      // The stylesheet stream is closed in finally on both paths; a close failure is only logged.
      if (styleSheetStream != null) {
        try {
          styleSheetStream.close();
        } catch (IOException e) {
          logger.error(e);
        }
      }
    }

    return ostream.toString();
  }

  private String getStyleSheetName() {
    return "com/obbenor/scc/agent/services/rule_v3/metadataService/metadataRuleService.xsl";
  }

  /**
   * Private method to produce XML for the dump of the rule priorities, rules
   * and actions.
   * 
   * @return org.jdom2.Document
   */
  private Document produceXml() {
    // The root holds three children, in this order: priority keys, rules, then actions.
    Element rootElem = new Element("MetadataService");
    Document result = new Document(rootElem);

    // Rule priorities
    Element priorityElem = this.priorityKeysElement();
    rootElem.addContent(priorityElem);

    Element ruleElem =
                     ((MdRuleController) ruleController).produceXml();
    rootElem.addContent(ruleElem);

    Element actionElem =
                       ((MdActionController) actionController).produceXml();
    rootElem.addContent(actionElem);

    return result;
  }

  private Element priorityKeysElement() {
    // Each entry becomes a serverId element holding the rule ID, with the raw internal priority
    // key as an attribute; for example, key 100 for rule r1 gives priority="100" and text r1.
    // These are not the 1-based positions used in audit records.
    Map rulePriorityTable = this.getRuleEngine().getRulePriorityTable();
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
  public synchronized void updateMetadataFieldMap(String xml)
                                                            throws RuleException {
    // Local updates pass false, so they also notify the cluster.
    updateMetadataFieldMap(xml, false);
  }

  public synchronized void updateMetadataFieldMap(String xml,
                                                  boolean fromClusterEvent)
                                                                           throws RuleException {
    // The stored map is read before anything changes, for the audit record; if the database has no
    // map, this throws and nothing is written.
    String oldMap = getMetadataFieldMap();
    // The XML is parsed before any database call, so malformed input fails before user entries are
    // cleared.
    MetadataFieldMap mdFieldMap = MetadataFieldMap.fromXML(xml);

    try {
      MetadataFieldMapDAO mdfmDAO =
                                  DaoFactory.getDefaultDaoFactory().getMetadataFieldMapDAO();
      // The user entries are cleared, and the new map is inserted under ccName, attributed to the
      // caller's user record.
      mdfmDAO.clearUserMetadataEntries();
      mdfmDAO.insertMap(
                        ccName,
                        mdFieldMap,
                        this.getLoginUser());
    } catch (Exception ex) {
      throw new RuleException(ex);
    }

    // Only local changes are announced to the cluster, with an empty data map and a new label
    // object; Tenx setup and teardown bracket the notify call.
    if (!fromClusterEvent) {
      //Notify cluster event for update.
      Map<String, String> data = new HashMap<String, String>();
      MetaDataLabel mdLabel = new MetaDataLabel();

      Tenx.setUp();
      try {
        Cluster.notifyUpdated(mdLabel, data);
      } finally {
        Tenx.tearDown();
      }
    }

    EngineMessage engmsg =
                         new EngineMessage("CMDR149E", getLoginID());

    // The full XML is passed where other events pass an object ID.
    sendEvent(
              this,
              12,
              engmsg.getMessage(),
              "CMDR149E",
              "MetadataFieldMap",
              "update", xml, this);

    // The audit record uses ccName as the object ID and stores the old and new map XML.
    SCCAgentContext.getAuditLogService().log(
                                             getLoginID(),
                                             com.obbenor.scc.common.services.ObjectTypes.META_DATA_FIELD_MAPPING,
                                             ccName,
                                             OperationTypes.UPDATE,
                                             "CMDR149E",
                                             engmsg.getMessage(),
                                             oldMap, xml);
  }

  /**
   * Writes the four default user titles from buildDefaultMetadataFieldMap, replacing any user
   * entries; startService calls it only when none exist.
   */
  private synchronized void saveDefaultMetadataToDatabase()
                                                           throws RuleException {
    MetadataFieldMap mdFieldMap = buildDefaultMetadataFieldMap();

    try {
      MetadataFieldMapDAO mdfmDAO =
                                  DaoFactory.getDefaultDaoFactory().getMetadataFieldMapDAO();
      mdfmDAO.clearUserMetadataEntries();
      mdfmDAO.insertMap(ccName, mdFieldMap, this.getLoginUser());
    } catch (Exception ex) {
      throw new RuleException(ex);
    }
  }

  /**
   * Like saveDefaultMetadataToDatabase, but for the ten server titles; it clears only the server
   * entries.
   */
  private synchronized void saveDefaultServerMetadataToDatabase()
                                                                 throws RuleException {
    ServerMetadataFieldMap mdFieldMap = buildDefaultServerMetadataFieldMap();

    try {
      MetadataFieldMapDAO mdfmDAO =
                                  DaoFactory.getDefaultDaoFactory().getMetadataFieldMapDAO();
      mdfmDAO.clearServerMetadataEntries();
      mdfmDAO.insertServerMetadataMap(
                                      ccName,
                                      mdFieldMap,
                                      this.getLoginUser());
    } catch (Exception ex) {
      throw new RuleException(ex);
    }
  }

  /**
   * A null login ID, for example during startup migrations with no user context, attributes writes
   * to the system administrator.
   */
  private ControlCenterUser getLoginUser() {
    //Need a Tenx DB connection for ORM lookup.
    Tenx.setUp();
    try {
      String userId = getLoginID();
      return (userId == null) ? ControlCenterUser.getSystemAdministrator()
          : UserTableAdapter.getInstance().findByName(userId);
    } finally {
      Tenx.tearDown();
    }
  }

  /**
   * Only broadcasts the current map as an event; there is no database write and no audit.
   * onConfigurationChanged calls it when another node changes the labels.
   */
  public synchronized void eventForUpdateMetadataFieldMap()
                                                           throws RuleException {

    String xml = getMetadataFieldMap();
    EngineMessage engmsg =
                         new EngineMessage("CMDR149E", getLoginID());

    sendEvent(
              this,
              12,
              engmsg.getMessage(),
              "CMDR149E",
              "MetadataFieldMap",
              "update", xml, this);

  }

  /**
   * Server-map counterpart of eventForUpdateMetadataFieldMap, with message CMDR148E.
   */
  public synchronized void eventForUpdateServerMetadataFieldMap()
                                                                 throws RuleException {

    String xml = getServerMetadataFieldMap();

    EngineMessage engmsg =
                         new EngineMessage("CMDR148E", getLoginID());

    sendEvent(
              this,
              12,
              engmsg.getMessage(),
              "CMDR148E",
              "MetadataFieldMap",
              "update", xml, this);
  }

  @Override
  public synchronized void updateServerMetadataFieldMap(String xml)
                                                                   throws RuleException {
    // As in the user-map update, the old map is read first, and the XML is parsed before the
    // server entries are cleared.
    String oldMap = getServerMetadataFieldMap();
    ServerMetadataFieldMap mdFieldMap = ServerMetadataFieldMap.fromXML(xml);

    try {
      MetadataFieldMapDAO mdfmDAO =
                                  DaoFactory.getDefaultDaoFactory().getMetadataFieldMapDAO();
      mdfmDAO.clearServerMetadataEntries();
      mdfmDAO.insertServerMetadataMap(
                                      ccName,
                                      mdFieldMap,
                                      this.getLoginUser());
    } catch (Exception ex) {
      throw new RuleException(ex);
    }

    // Push this notification into a cluster space - when in cluster
    ClusterEvent clusterEvent = ClusterEvent.currentEvent();
    if (clusterEvent == null) // this notification is not from cluster replication
    {
      // notify with an empty data map
      Map<String, String> data = new HashMap<String, String>();
      MetaDataLabel mdLabel = new MetaDataLabel();

      Tenx.setUp();
      try {
        Cluster.notifyUpdated(mdLabel, data);
      } finally {
        Tenx.tearDown();
      }
    }

    EngineMessage engmsg =
                         new EngineMessage("CMDR148E", getLoginID());

    sendEvent(
              this,
              12,
              engmsg.getMessage(),
              "CMDR148E",
              "MetadataFieldMap",
              "update", xml, this);

    // The audit record uses ccName as the object ID and stores both versions of the server map.
    SCCAgentContext
        .getAuditLogService()
        .log(
             getLoginID(),
             com.obbenor.scc.common.services.ObjectTypes.META_DATA_FIELD_MAPPING,
             ccName,
             OperationTypes.UPDATE,
             "CMDR148E",
             engmsg.getMessage(),
             oldMap, xml);
  }

  /**
   * Migrate from old dbms table to CC table. Migration of available data
   * from old metadata field map table to CC table.
   * <p>
   * Once it is done, existing old metadata field map table will be cleared.
   * </p>
   * Migration is done only if there are available data in the old metadata
   * field map table.
   */
  private void migrateFromOldTableToCCTable()
                                            throws Exception {
    // Copies both maps from the old table and clears it only after both inserts succeed. If an
    // insert throws, the old rows stay and the next start tries again.
    MetadataFieldMapDAO
        mdfDAO =
               DaoFactory.getDefaultDaoFactory().getMetadataFieldMapDAO();

    Integer count = mdfDAO.countEntriesInOldTable();
    // With no rows in the old table, nothing is read or written.
    if (count > 0) {
      MetadataFieldMap mdMap = mdfDAO.getMetaDataFieldMapFromOldDB();
      mdfDAO.insertMap(
                       ccName,
                       mdMap,
                       this.getLoginUser());

      ServerMetadataFieldMap
          smdMap =
                 mdfDAO.getServerMetaDataFieldMapFromOldDB();
      mdfDAO.insertServerMetadataMap(
                                     ccName,
                                     smdMap,
                                     this.getLoginUser());

      mdfDAO.clearOldTable();
    }
  }

  /**
   * Imports user label files first, then server label files, from the config root's metadataLabels
   * folder. Each file goes through the public update method, so it produces events, audit records
   * and a cluster notice. Files are moved to imported only if all succeed; any failure is logged,
   * the files stay put, and startup continues.
   */
  private void migrateMetadataLabels(String configDirRoot) {
    Collection<File> imported = new ArrayList<File>();// any files that have already been imported

    String mdDir =
                 configDirRoot + Constants.FILE_SEP
                     + "metadataLabels";
    File rootFile = new File(mdDir);
    try {
      if (rootFile.isDirectory()) {
        // Only files accepted by the filter for that name are read.
        File[] files =
                     rootFile.listFiles(new FileNameExtensionFilter(
                                                                    "userMetadataLabels.xml"));
        for (int i = 0; i < files.length; i++) {
          imported.add(files[i]);
          StringBuffer sbufData = new StringBuffer();
          // The file text is applied exactly as read; a parse error in one file stops the rest,
          // and nothing is moved.
          sbufData = FileUtil.readFile(files[i]);
          updateMetadataFieldMap(sbufData.toString());
        }
        files =
              rootFile.listFiles(new FileNameExtensionFilter(
                                                             "serverMetadataLabels.xml"));
        for (int i = 0; i < files.length; i++) {
          imported.add(files[i]);
          StringBuffer sbufData = new StringBuffer();
          sbufData = FileUtil.readFile(files[i]);
          updateServerMetadataFieldMap(sbufData.toString());
        }
        // Only runs after every selected file has been applied without an exception.
        AbstractEntityTableAdapter.moveToImported(imported);
      }

    } catch (Exception e) {
      logger.error(
                   new EngineMessage("CMDR150E"), e);
    }
  }

  /**
   * Retrieve MetadataFieldMap object from database
   * 
   * @return String xml - contains MetadataFieldMap object
   * @throws RuleException
   */
  @Override
  public synchronized String getMetadataFieldMap()
                                                 throws RuleException {
    // Reads the map with retrieveMap, while isMetadataFieldRecordsInDatabase uses
    // retrieveUserMetadataMap. A null map and any DAO failure both surface as RuleException.
    try {
      MetadataFieldMapLookupDAO
          mdfmLookupDAO =
                        DaoFactory.getDefaultDaoFactory().getMetadataFieldMapLookupDAO();
      MetadataFieldMap mdFieldMap = mdfmLookupDAO.retrieveMap();

      if (mdFieldMap == null) throw new RuleException(
                                                      "Unable to retrieve mapping information from the dbms");

      String xmlRep = mdFieldMap.toXML();
      return xmlRep;

    } catch (IOException ex) {
      throw new RuleException(ex);
    } catch (Exception ex) {
      throw new RuleException(ex);
    }
  }

  /**
   * REtrieve ServerMetadataFieldMap object from database
   * 
   * @return String xml - contains ServerMetadataFieldMap object
   * @throws RuleException
   */
  @Override
  public synchronized String getServerMetadataFieldMap()
                                                       throws RuleException {

    // Returns the server map as XML; an empty database raises RuleException rather than returning
    // null.
    try {
      MetadataFieldMapLookupDAO
          mdfmLookupDAO =
                        DaoFactory.getDefaultDaoFactory().getMetadataFieldMapLookupDAO();
      ServerMetadataFieldMap
          mdFieldMap =
                     mdfmLookupDAO.retrieveServerMetadataMap();

      if (mdFieldMap == null) throw new RuleException(
                                                      "Unable to retrieve mapping information from the dbms");

      String xmlRep = mdFieldMap.toXML();
      return xmlRep;

    } catch (IOException ex) {
      throw new RuleException(ex);
    } catch (Exception ex) {
      throw new RuleException(ex);
    }
  }

  /**
   * Determine if ServerMetadataFieldMap object has records in database
   * 
   * @return boolean result - determine if the ServerMetadataFieldMap object has records in database
   * @throws RuleException
   */
  public synchronized boolean isServerMetadataFieldRecordsInDatabase()
                                                                     throws RuleException {
    try {
      MetadataFieldMapLookupDAO
          mdfmLookupDAO =
                        DaoFactory.getDefaultDaoFactory().getMetadataFieldMapLookupDAO();
      ServerMetadataFieldMap
          mdFieldMap =
                     mdfmLookupDAO.retrieveServerMetadataMap();

      // A missing or empty map counts as no records, which makes startService write the server
      // defaults.
      if (mdFieldMap == null || mdFieldMap.getFieldMap().isEmpty()) {
        return false;
      }
      return true;

    } catch (IOException ex) {
      throw new RuleException(ex);
    } catch (Exception ex) {
      throw new RuleException(ex);
    }

  }

  /**
   * Determine if MetadataFieldMap object has records in database
   * 
   * @return boolean result - determine if MetadataFieldMap object has records in database
   * @throws RuleException
   */
  public synchronized boolean isMetadataFieldRecordsInDatabase()
                                                               throws RuleException {
    try {
      MetadataFieldMapLookupDAO
          mdfmLookupDAO =
                        DaoFactory.getDefaultDaoFactory().getMetadataFieldMapLookupDAO();
      MetadataFieldMap mdFieldMap = mdfmLookupDAO.retrieveUserMetadataMap();

      // Same rule as the server check, but using retrieveUserMetadataMap; false triggers the user
      // defaults at start.
      if (mdFieldMap == null || mdFieldMap.getFieldMap().isEmpty()) {
        return false;
      }
      return true;

    } catch (IOException ex) {
      throw new RuleException(ex);
    } catch (Exception ex) {
      throw new RuleException(ex);
    }
  }

  /**
   * Retrieve ServerMetadataFieldMap object from database
   * 
   * @return the ServerMetadataFieldMap object
   * @throws RuleException
   */
  @Override
  public synchronized ServerMetadataFieldMap getServerMetadataFieldMapObject()
                                                                             throws RuleException {

    // Same lookup as getServerMetadataFieldMap, but returns the object instead of its XML.
    try {
      MetadataFieldMapLookupDAO
          mdfmLookupDAO =
                        DaoFactory.getDefaultDaoFactory().getMetadataFieldMapLookupDAO();
      ServerMetadataFieldMap
          mdFieldMap =
                     mdfmLookupDAO.retrieveServerMetadataMap();

      if (mdFieldMap == null) throw new RuleException(
                                                      "Unable to retrieve mapping information from the dbms");

      return mdFieldMap;

    } catch (IOException ex) {
      throw new RuleException(ex);
    } catch (Exception ex) {
      throw new RuleException(ex);
    }
  }

  /**
   * Retrieve MetadataFieldMap object from database
   * 
   * @return the MetadataFieldMap object
   * @throws RuleException
   */
  @Override
  public synchronized MetadataFieldMap getMetadataFieldMapObject()
                                                                 throws RuleException {
    // Same lookup as getMetadataFieldMap, through retrieveMap, returned as an object.
    try {
      MetadataFieldMapLookupDAO
          mdfmLookupDAO =
                        DaoFactory.getDefaultDaoFactory().getMetadataFieldMapLookupDAO();
      MetadataFieldMap mdFieldMap = mdfmLookupDAO.retrieveMap();

      if (mdFieldMap == null) throw new RuleException(
                                                      "Unable to retrieve mapping information from the dbms");

      return mdFieldMap;

    } catch (IOException ex) {
      throw new RuleException(ex);
    } catch (Exception ex) {
      throw new RuleException(ex);
    }

  }

  @Override
  public List getActionIds()
                            throws RuleException {
    // The IDs come from the action controller without access-control filtering.
    return this.actionController.getActionIds();
  }

  @Override
  public boolean isScheduleReferenced(String scheduleId) {
    // Lets the schedule side ask whether any metadata rule uses a schedule.
    return ruleController.isScheduleReferenced(scheduleId);
  }

  @Override
  public List getReferencesToServerGroup(String serverGroupID) {
    // Returns the controller's list of references to the server group unchanged.
    List ids = ruleController.getReferencesToServerGroup(serverGroupID);
    return ids;
  }

  @Override
  public String createRule(String ruleDefXML, String dvgName)
                                                             throws RuleException {
    // This variant writes a stack trace labelled with its signature to standard output and returns
    // null; no rule is created.
    System.out.println(
                       Util.stackTrace("MetadataService.createRule(String ruleDefXML, String dvgName)"));
    return null;
  }

  @Override
  public void deleteRule(String ruleID, String dvgName)
                                                       throws RuleException {
    // The engine-group variants of delete, move and update all throw unchecked exceptions; only
    // the variants without a group name do work.
    throw new RuntimeException(
                               "deleteRule(String ruleID, String dvgName) is not supported for Metadata Service...");

  }

  @Override
  public void moveDown(String ruleID, String dvgName)
                                                     throws RuleException {
    throw new RuntimeException(
                               "moveDown(String ruleID, String dvgName) is not supported for Metadata Service...");
  }

  @Override
  public void moveDown(String ruleID, int amount, String dvgName)
                                                                 throws RuleException {
    throw new RuntimeException(
                               "moveDown(String ruleID, int amount, String dvgName) is NOT supported for Metadata Service...");
  }

  @Override
  public void moveUp(String ruleID, String dvgName)
                                                   throws RuleException {
    throw new RuntimeException(
                               "Not supported for Metadata Service...");

  }

  @Override
  public void moveUp(String ruleID, int amount, String dvgName)
                                                               throws RuleException {
    throw new RuntimeException(
                               "Not supported for Metadata Service...");
  }

  @Override
  public void updateRule(String ruleDefXML, String dvgName)
                                                           throws RuleException {
    throw new RuntimeException(
                               "Not supported for Metadata Service...");
  }

  @Override
  public Map getRuleEnginesMap() {
    return ruleEnginesMap;
  }

  @Override
  public RuleEngine getRuleEngine(String dvgName) {
    RuleEngine ruleEngine;
    // A null name resolves to GLOBAL, and any other name is looked up directly, giving null when
    // absent.
    if (dvgName == null) ruleEngine = ruleEnginesMap
        .get("GLOBAL");
    else ruleEngine = ruleEnginesMap.get(dvgName);

    return ruleEngine;
  }

  @Override
  public void addRuleEngine(String dvgName, RuleEngine ruleEngine) {
    // Engines cannot be added, so ruleEnginesMap keeps only what the constructor put there.
    throw new RuntimeException(
                               "Not supported for Metadata Service...");
  }

  @Override
  public String getRuleDefByRuleId(String ruleId) {
    String ruleDef = null;
    // Scans every engine; when several hold the ID, the last one in iteration order wins. Rules
    // that are not SCCRule are ignored, and no match leaves null.
    for (RuleEngine ruleEngine : ruleEnginesMap.values()) {
      if (ruleEngine.getRule(ruleId) != null) {
        Rule rule = ruleEngine.getRule(ruleId);
        if (rule instanceof SCCRule) ruleDef = ((SCCRule) rule).getRuleDefXml();
      }
    }
    return ruleDef;
  }

  @Override
  public Map getActionsTableByID() {
    // Returns the controller's by-ID table without access-control filtering.
    return actionController.getActionsTableByID();
  }

  public boolean isActionReferenced(String actionID) {
    // updateAction uses this to decide whether role changes to a private action must be checked.
    return actionController.isActionReferenced(actionID);
  }

  @Override
  public List<String> isServerExistsinRules(String serverID) {
    // Returns the controller's result for the server unchanged.
    return ruleController.isServerExistsinRules(serverID);
  }

  /**
   * Default user titles: userData1Title through userData4Title map to USER_DATA_1 through
   * USER_DATA_4.
   */
  private MetadataFieldMap buildDefaultMetadataFieldMap() {
    Map atts = new HashMap();
    atts.put("userData1Title", "USER_DATA_1");
    atts.put("userData2Title", "USER_DATA_2");
    atts.put("userData3Title", "USER_DATA_3");
    atts.put("userData4Title", "USER_DATA_4");

    MetadataFieldMap fieldMap = new MetadataFieldMap(atts);
    return fieldMap;
  }

  /**
   * Default server titles: serverMetaData1Title through serverMetaData10Title map to SERVER_DATA_1
   * through SERVER_DATA_10.
   */
  private ServerMetadataFieldMap buildDefaultServerMetadataFieldMap() {
    Map atts = new HashMap();
    atts.put("serverMetaData1Title", "SERVER_DATA_1");
    atts.put("serverMetaData2Title", "SERVER_DATA_2");
    atts.put("serverMetaData3Title", "SERVER_DATA_3");
    atts.put("serverMetaData4Title", "SERVER_DATA_4");
    atts.put("serverMetaData5Title", "SERVER_DATA_5");
    atts.put("serverMetaData6Title", "SERVER_DATA_6");
    atts.put("serverMetaData7Title", "SERVER_DATA_7");
    atts.put("serverMetaData8Title", "SERVER_DATA_8");
    atts.put("serverMetaData9Title", "SERVER_DATA_9");
    atts.put("serverMetaData10Title", "SERVER_DATA_10");

    ServerMetadataFieldMap fieldMap = new ServerMetadataFieldMap(atts);
    return fieldMap;
  }

  @Override
  public void onConfigurationChanged(ClusterEvent e) {

    // Entry point for cluster changes. Label changes only re-send the local events, while file
    // inserts, updates and deletes replay the matching create, update or delete with the cluster
    // flag set. Errors are logged, not thrown.
    logger.debug("MedadataService.onConfigurationChanged received a Cluster Event for "
                 + e.getChangedEntityName());

    // Non-entity events return here whatever their type; only a change to the metadata label
    // definition sends the two field-map events, with no database write.
    if (SCCAgent.isNonEntityClusterEvent(e)) {

      // If changed entity is the metadata type label, send the update events

      if (e.getChangedEntityDefinition() == MetaDataLabel.DEFINITION) {
        try {

          logger.debug("Cluster Event for a Update of Metadata Type Mapping processed in MetadataService");
          // The user map event is sent first, then the server map event; a failure in the first
          // skips the second.
          this.eventForUpdateMetadataFieldMap();
          this.eventForUpdateServerMetadataFieldMap();

        } catch (RuleException e1) {
          logger.error(e1);
        }

      }
      return;
    }

    // Files cluster events for metadata actions and rules
    if (SCCAgent.isFilesClusterEvent(e)) {
      // Only handle Insert, Update, Delete

      if (e.isInsert()) {
        // On insert, the file path decides the type: a metadata action file replays createAction,
        // a metadata rule file replays createRule, and other types return or do nothing.
        Files file = (Files) e.getChangedEntity();
        if (file == null) return;

        SCCAgent.FilesType fileType = SCCAgent.getFilesType(file.getFilePath());
        if (fileType == null) return;

        try {
          // Make sure it is a metadata action
          if (fileType.equals(SCCAgent.FilesType.METADATA_ACTION)) {
            logger.debug("Cluster Event for a Create of Metadata Action "
                         + e.getChangedEntityName()
                         + " processed in MetadataService");
            this.createAction(file.getContent(), true);
          }

          // Make sure it is a metadata rule
          if (fileType.equals(SCCAgent.FilesType.METADATA_RULE)) {
            logger.debug("Cluster Event for a Create of Metadata Rule "
                         + e.getChangedEntityName()
                         + " processed in MetadataService");
            this.createRule(file.getContent(), true);
          }
        } catch (Exception e1) {
          logger.error(e1);
        }
      }
      if (e.isUpdate()) {
        Files file = (Files) e.getChangedEntity();
        if (file == null) return;

        SCCAgent.FilesType fileType = SCCAgent.getFilesType(file.getFilePath());
        if (fileType == null) return;

        // A reorder is flagged by the metadataReorderEvent attribute. Any value other than moveUp,
        // compared without case, is treated as a move down, and the amount is parsed as an
        // integer, for example 2. It calls the controller directly, so there is no event or audit,
        // and a bad number is only logged.
        if (file != null & e.getChangedEntityAttr("metadataReorderEvent") != null) {
          // Process move event for metadata rule
          logger.debug("Cluster Event for a Reorder of Metadata Rule "
                       + e.getChangedEntityName()
                       + " processed in MetadataService");

          String amount =
                        e.getChangedEntityAttr("metadataReorderAmount");
          String action =
                        e.getChangedEntityAttr("metadataReorderEvent");
          String dvgName =
                         e.getChangedEntityAttr("metadataReorderDvg");
          String ruleName =
                          e.getChangedEntityAttr("metadataReorderRuleName");
          try {
            if (action.equalsIgnoreCase("moveUp")) ruleController.moveUp(
                                                                        ruleName,
                                                                        Integer.parseInt(amount),
                                                                        dvgName);
            else ruleController.moveDown(
                                         ruleName,
                                         Integer.parseInt(amount),
                                         dvgName);
          } catch (Exception e1) {
            logger.error(e1);
          }
          return;
        }

        try {
          // The name is the file name without its last extension: rule1.xml gives rule1, a.b.xml
          // gives a.b, and a name with no dot is used whole.
          String entityNameAndExt = file.getFileName();
          int lastPeriodIndex = entityNameAndExt.lastIndexOf(".");
          String entityName =
                            (lastPeriodIndex != -1) ? entityNameAndExt.substring(
                                                                                 0,
                                                                                 lastPeriodIndex)
                                : entityNameAndExt;

          // Make sure it is a metadata action
          if (fileType.equals(SCCAgent.FilesType.METADATA_ACTION)) {
            logger.debug("Cluster Event for a Update of Metadata Action "
                         + e.getChangedEntityName()
                         + " processed in MetadataService");
            // Upsert: an action not yet loaded is created from the file content, otherwise it is
            // updated, both with the cluster flag set.
            Action a = this.readAction(entityName);
            if (a == null) this.createAction(file.getContent(), true);
            else this.updateAction(file.getContent(), true);
          }

          // Make sure it is a metadata rule
          if (fileType.equals(SCCAgent.FilesType.METADATA_RULE)) {
            logger.debug("Cluster Event for a Update of Metadata Rule "
                         + e.getChangedEntityName()
                         + " processed in MetadataService");
            // Same upsert for rules, decided by whether the controller already holds the rule
            // object.
            SCCRule rule = ruleController.getRuleObject(entityName);
            if (rule == null) this.createRule(file.getContent(), true);
            else this.updateRule(file.getContent(), true);
          }
        } catch (Exception e1) {
          logger.error(e1);
        }

      }
      if (e.isDelete()) {
        if (e.getChangedEntityDefinition() == Files.DEFINITION) {
          try {
            // The name is taken after the last colon of the entity ID, then stripped of its
            // extension; for example, an ID ending in :r7.xml gives r7. An ID with no colon is
            // used whole.
            String entityId = e.getChangedEntityId();
            String entityNameAndExt =
                                    entityId.substring(
                                                       entityId.lastIndexOf(":") + 1,
                                                       entityId.length());
            int lastPeriodIndex = entityNameAndExt.lastIndexOf(".");
            String entityName =
                              (lastPeriodIndex != -1) ? entityNameAndExt.substring(
                                                                                   0,
                                                                                   lastPeriodIndex)
                                  : entityNameAndExt;

            // The two tests are independent substring checks on the whole entity ID, so an ID
            // containing both folder names would delete both an action and a rule of that name.
            if (e.getChangedEntityId().contains(
                                                "metadataActions")) {
              logger.debug("Cluster Event for a Delete of Metadata Action "
                           + e.getChangedEntityName()
                           + " processed in MetadataService");
              this.deleteAction(entityName, true);
            }

            if (e.getChangedEntityId().contains(
                                                "metadataRules")) {
              logger.debug("Cluster Event for a Delete of Metadata Rule "
                           + e.getChangedEntityName()
                           + " processed in MetadataService");
              this.deleteRule(entityName, true);

            }
          } catch (SCCException e1) {
            logger.error(e1);
          }
        }
      }

      // File events end here; events that are neither non-entity nor file events fall through and
      // are ignored.
      return;
    }

  }

}
