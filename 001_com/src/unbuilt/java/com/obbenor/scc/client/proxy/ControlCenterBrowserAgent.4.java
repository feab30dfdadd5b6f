package com.obbenor.scc.client.proxy;
import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.services.node.license.License;
import com.obbenor.scc.common.CommonAgent;
import com.obbenor.scc.common.RuleMatchKeyInfo;
import com.obbenor.scc.common.SCCNotification;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * Agent for the browser client that answers IControlCenterAgent calls by invoking MBean operations
 * through invokeMBeanMethod, and that forwards incoming notifications to the ControlCenterProxy in
 * guiExecute.
 */
public class ControlCenterBrowserAgent extends CommonAgent implements IControlCenterAgent, Constants, NotificationListener {
  
  private static final Logger logger = Logger.Factory.getLogger(ControlCenterBrowserAgent.class);

  private static final Logger eventLogger = Logger.Factory.getLogger("EventProcessing");

  private ControlCenterProxy cc = null;

  // Tag names whose values are turned into strings before being passed on
  private final String[] CONVERT_TAGNAMES = new String[]{"eventId",
                                                         "enabled",
                                                         "dateTime",
                                                         "sourceEventTime",
                                                         "slcSourceEventId",
                                                         "slcInstanceId"};

  /**
   * Allows at most 10 threads until startAllEventProcessing lowers the limit to 1.
   */
  protected PooledExecutor executor = new PooledExecutor(queue, 10);

  /**
   * Keys must be stored upper case, because getServerLicenseAndProcessHighWaterMark upper-cases
   * the node key before looking it up.
   */
  private HashMap nodeObjectNamesMap = new HashMap();

  public void initatePush() throws CCException {
  }

  public void stopHighWaterMarkReport() throws CCException {
  }

  public void clearHighWaterMarkReportResults() throws CCException {
  }

  public Object getHighWaterMarkReportResults() throws CCException {
    return null;
  }

  public Object isHighWaterMarkReportInProgress() throws CCException {
    return null;
  }

  public Object getHighWaterMarkReportStart() throws CCException {
    return null;
  }

  public Object getHighWaterMarkReportEnd() throws CCException {
    return null;
  }

  public Object getHighWaterMarkReportInitiationTime()
          throws CCException {
    return null;
  }

  public Object getHighWaterMarkReportCompletionTime()
          throws CCException {
    return null;
  }

  public Object getHighWaterMarkReportMaxProcDuration()
          throws CCException {
    return null;
  }

  public Object getHighWaterMarkReportException() throws CCException {
    return null;
  }

  public Object startHighWatermarkReport(List servers,
                                         Date start,
                                         Date end,
                                         int limit,
                                         long maxProcDuration,
                                         String reportName) throws CCException {
    return null;
  }

  /**
   * Returns an empty string when the MBean call fails or returns null, because the resulting
   * exception is swallowed.
   */
  public String getCDBrowserUrl() {
    String uri = "";
    try {
      ObjectName jettyMBean = new ObjectName(
              "JMX:Name=Web App Server Service,Type=ServletContainer");

      uri = (String) invokeMBeanMethod(jettyMBean, "getCDBrowserUrl");
      if (!uri.startsWith("http")) {
        uri = "http://" + uri;
      }
    } catch (Exception e) {
    }
    return uri;
  }

  public void updateLicenseService(String xml) throws CCException {
  }

  public CCService getLicenseService() throws CCException {
    return null;
  }

  public int getVersionsOfLicensesToKeep() throws CCException {
    return 0;
  }

  public com.obbenor.scc.agent.services.node.license.ServerLicense putLicense(String id, com.obbenor.scc.agent.services.node.license.ServerLicense license) throws CCException {
    return null;
  }

  public String[] getLicenseList() throws CCException {
    return null;
  }

  public License[] getLicenses(String licenseId) throws CCException {
    return null;
  }

  public License[] getLicenses() throws CCException {
    Object o = invokeMBeanMethod(licenseMBean, "getLicenses");
    return (com.obbenor.scc.agent.services.node.license.License[])o;
  }

  public License getLicense(String licenseId, Date date) throws CCException {
    return null;
  }

  public List getServerLicenseList() throws CCException {
    List result = new ArrayList();
    // Every returned License must be a ServerLicense, otherwise the cast throws
    // ClassCastException; a null array throws NullPointerException.
    License [] licenses = getLicenses();
    for (int i=0; i<licenses.length; i++) {
      result.add(new CCServerLicense((com.obbenor.scc.agent.services.node.license.ServerLicense)licenses[i]));
    }
    return result;
  }

  public int getLicensesVersions(String licenseId) throws CCException {
    return 0;
  }

  public void removeLicense(String id, String version) throws CCException {
  }

  public int getNumberDone() throws CCException {
    return 0;
  }

  public int getNumberToDo() throws CCException {
    return 0;
  }

  public void cancelPush() throws CCException {
  }

  public Object isPushInProgress() throws CCException {
    return null;
  }

  public String[] getServersWithLicenseReference(String id) throws CCException {
    return null;
  }

  public ArrayList getReports() throws CCException {
    Object o = invokeMBeanMethod(reportMBean, "getReports");
    ArrayList list = new ArrayList();
    // Any result other than a String[] yields an empty list, and entries that do not parse to a
    // CCReportBean are skipped.
    if (o instanceof String[]) {
      String[] reps = (String[]) ((String[]) o);
      for (int i = 0; i < reps.length; i++) {
        String rep = reps[i];
        Object ro = CCObject.getBeanFromXML(rep);
        if (ro instanceof CCReportBean) {
          list.add(new CCReportObject((CCReportBean)  ro));
        }
      }
    }
    return list;
  }

  public void createEmailList(CCEmailList emailList) throws CCException {

  }

  public void updateEmailList(CCEmailList emailList) throws CCException {

  }

  public void deleteEmailList(CCEmailList emailList) throws CCException {

  }

  public ArrayList getEmailList() throws CCException {
    ArrayList list = new ArrayList();
    Object o = invokeMBeanMethod(emailListService, "getEmailLists");
    // A result that is not an ArrayList yields an empty list, and non-String entries are skipped.
    if (o instanceof java.util.ArrayList) {
      ArrayList l = (ArrayList) o;
      for (int i = 0; i < l.size(); i++) {
        Object elo = l.get(i);
        if (elo instanceof String) {
          String s = (String) elo.toString();
          CCObject cc = CCOrderedList.createObject("emailList", s);
          list.add(cc);
        }
      }
    }
    return list;
  }

  public List getListeners() {
    return null;
  }

  public void addListener(CCListener listener) {
  }

  public void removeEngineListener() {
  }

  /**
   * The flag is static, so it is shared by every instance, and nothing in this class sets it back
   * to false.
   */
  public void startAllEventProcessing() {
    serverRetrievalCompelete = true;
    // events are processed one at a time from now on
    executor.setMaximumPoolSize(1);
  }

  public int getMaxEvents() {
    return 0;
  }

  public int getMaxCompletedProcess() {
    return 0;
  }

  public Map getServerLicenseAndProcessHighWaterMark(String nodeKey) throws CCException {
    // A null nodeKey throws NullPointerException, and an unknown node returns null without any
    // MBean call.
    ObjectName on = (ObjectName) nodeObjectNamesMap.get(nodeKey.toUpperCase());
    return (Map) ((on != null) ? (invokeMBeanMethod(on, "getServerLicenseAndProcessHighWaterMark")) : null);
  }

  public void removeListener(CCListener listener) {
  }

  public String getUserRoleName(String userId) throws CCException {
    Object userRoleName = invokeMBeanMethod(accessMBean, "getRoleForUser", userId);
    if (userRoleName != null) {
      return userRoleName.toString();
    }
    return null;
  }

  public String getUserRole(String userId) throws CCException {
    // Unlike getUserRoleName, this throws NullPointerException when the user has no role.
    Object userRoleName = invokeMBeanMethod(accessMBean, "getRoleForUser", userId);
    Object userRole = invokeMBeanMethod(accessMBean, "getRole", userRoleName.toString());
    return userRole.toString();
  }

  public CCRole getLicensedRole() throws CCException {
    Object licenseRole = invokeMBeanMethod(accessMBean, "getLicensedRole");
    // Throws ClassCastException if the created object is not a CCRole.
    CCObject cco = CCOrderedList.createObject("role", (String) licenseRole);
    return (CCRole) cco;
  }

  public ArrayList getRoleList() throws CCException {
    ArrayList list = new ArrayList();
    ArrayList roleList = (ArrayList) invokeMBeanMethod(accessMBean, "getRoleList");
    // A null result is treated as an empty list, and entries that are not roles are skipped. Each
    // role is validated before it is added.
    if (roleList == null) roleList = new ArrayList();

    for (int i = 0; i<roleList.size(); i++) {
      String xml = (String) roleList.get(i);
      CCObject object = CCOrderedList.createObject("role", xml);
      if ((object != null) && (object instanceof CCRole)) {
        CCRole user = (CCRole) object;
        user.validate();

        list.add(user);
      }
    }

    return list;
  }

  public ArrayList getUserList() throws CCException {
    ArrayList list = new ArrayList();
    ArrayList userList = (ArrayList) invokeMBeanMethod(accessMBean, "getUserList");
    // A null result is treated as an empty list, and entries that are not users are skipped. Each
    // user is validated before it is added.
    if (userList == null) userList = new ArrayList();

    for (int i = 0; i<userList.size(); i++) {
      String xml = (String) userList.get(i);
      CCObject object = CCOrderedList.createObject("user", xml);
      if ((object != null) && (object instanceof CCUser)) {
        CCUser user = (CCUser) object;
        user.validate();

        list.add(user);
      }
    }

    return list;
  }

  public String createUser(String user) throws CCException {
    Object o = null;
    // create a new string with the incoming xml data in utf-8
    try
    {
      // UTF-8 is always supported in Java, so the catch is not reached in practice. The round trip
      // returns an equal string, except that unpaired surrogates become '?'.
      o = invokeMBeanMethod(accessMBean,
                          "createUser",
                          new String(user.getBytes("UTF-8"), "UTF-8"));
    }
    catch (UnsupportedEncodingException e)
    {
      logger.error(e);
    }

    if (o != null) {
      return (o.toString());
    }
    return null;
  }

  public String createRole(String role) throws CCException {
    Object o = invokeMBeanMethod(accessMBean, "createRole", role);
    if (o != null) {
      return (o.toString());
    }
    return null;
  }
  
  public String updateRole(String role) throws CCException {
    Object o = invokeMBeanMethod(accessMBean, "updateRole", role);
    if (o != null) {
      return (o.toString());
    }
    return null;
  }

  public void deleteRole(String roleId) throws CCException {
    invokeMBeanMethod(accessMBean, "deleteRole", roleId);
  }

  public void updateUser(String user) throws CCException {
    invokeMBeanMethod(accessMBean, "updateUser", user);
  }

  public void changePassword(String password) throws CCException {
    // Checked only when assertions are enabled; otherwise a null password is passed to the MBean.
    assert (password != null);
    invokeMBeanMethod(accessMBean, "updateUserPassword", password);

  }

  public void deleteUser(String userId) throws CCException {
    invokeMBeanMethod(accessMBean, "deleteUser", userId);
  }

  public boolean isHttpsConfigured() { 
    return false;
  }

  public CCService getJDBCService() throws CCException {
    String jdbcStr = "";
    // A missing configuration leaves an empty string to parse. A parse failure is logged and null
    // is returned.
    Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "System:Name=JDBCService,Type=JDBC");
    if (o != null) {
      jdbcStr = o.toString();
    }
    CCService jdbc = null;
    try {
      HashMap attribs = XMLProcessor.process(jdbcStr);
      attribs = XMLProcessor.removePrefix("service", attribs);
      jdbc = new CCService(attribs);
    } catch (CCException ex) {
      logger.error(ex);
    }
    return jdbc;
  }
  
  public CCService getJDBCStagingService() throws CCException {
    return null;
  }
  
  public CCService getSchedulerService() throws CCException {
    return null;
  }
  
  public boolean testDBConnection(String jdbc) throws CCException {
    return false;
  }

  public ArrayList getSNMPService() throws CCException {
    return null;

  }

  public CCService getEmailService() throws CCException {
    return null;

  }
  
  public CCService getSeasService() throws CCException {
    return null; 
  }
  
  public CCService getRuleServiceConf() throws CCException {
    return null;
  }

  public CCService getHttpConf() throws CCException {
    return null;
  } 

  public CCService getHttpsConf() throws CCException {
    return null;
  }

  public void updateService(String serviceName, String conf) throws CCException {
  }

  /**additional login services begin -----------------*/

  public int getNumberOfUsersLoggedInByUser(String userName) throws CCException {
    return 0;
  }

  public void updateLoginUserNumber(String loginId, String sessionId, boolean incremental) throws CCException {
    
  }

  /**additional login services end -----------------*/
  
  public String getTimeZone() {
    return SCCAgent.getInstance().getTimeZoneId();
  }

  public void setTrace(boolean bTrace) {
  }

  public String query2csv(String query, int limit,
                          TimeZone preferredTZ) {
    return null;
  }

  public String query2csv(String query, java.util.ArrayList list,
                          int limit, TimeZone preferredTZ, List compareFields,
                          List orderFields) {
    return null;
  }

  public String query2csvgetConnectionsSummaryReport(List ids) throws CCException {
    return null;
  }

  public String query2csvgetInactiveNetmapEntriesReport(List ids, Date activeSince) throws CCException {
    return null;
  }

  public String query2csvgetMissingNetmapEntriesReport(List ids) throws CCException {
    return null;
  }

  public String query2csvgetNetworkTopologyReport(List ids) throws CCException {
    return null;
  }

  public String getUserReport(String tz) {
    return null;
  }

  /**
   * Per-event processing times in milliseconds. The list is touched only inside guiExecute while
   * the cc lock is held.
   */
  List temp = new ArrayList();

  public static boolean serverRetrievalCompelete;

  public void guiExecute(Notification notif, Object handback) {
    long t0 = System.currentTimeMillis();
    // All event handling is serialized on the proxy lock. t1-t0 is the time spent waiting for it.
    synchronized (cc.getLock()) {
      long t1 = System.currentTimeMillis();
      debug(notif, "guiExecute time to do cc.getLock() "+(t1-t0)+" ms");

      long startTime = System.currentTimeMillis();

      if (logger.isDebug()) {
        logger.debug("---------------------------------------------- Start Time: " + startTime + " ----");
        logger.debug("Received event" +
                     ", id " + notif.getSequenceNumber() +
                     " source " + notif.getSource());
      }
      System.out.flush();
      // Only SCCNotification events are recorded and forwarded; any other notification is only
      // logged.
      if (notif instanceof SCCNotification) {
        try {
          Map eventAttribs = ((SCCNotification) notif).getAttributesCopy();

          // Fix dvg if present in notification
          SCCNotification sccNotif = (SCCNotification) notif;
          // Runs only when DVG values are present. For "dvg" the collected values replace the
          // attribute, so ",A,B" becomes "A,B". Every other DVG element gets its single value, or
          // "" when that is null, followed by its collected values.
          if (sccNotif.getDvgValues().size() > 0) {
            for (String key : SCCNotification.DVG_ELEMENTS) {
              if (key.equals("dvg")) {
                eventAttribs.put(key, sccNotif.getAttributes(key).substring(1)); // remove the leading ','
              } else {
                eventAttribs.put(key, (sccNotif.getAttribute(key) == null ? "" : sccNotif.getAttribute(key)) + sccNotif.getAttributes(key));
              }
            }
          }
          if (eventLogger.isDebug()) {
            eventLogger.debug("CCBA guiExecute Notif After attrib adjustment==>" + sccNotif.toString());    
          }

          assert (eventAttribs != null) :
            "handleNotification: No Event HashMap found";
          String eventType = (String) eventAttribs.get("eventType");
          long t2 = System.currentTimeMillis();
          // Recording must come before the string conversion below, so that the recorded map keeps
          // the original value types while the GUI receives strings.
          cc.record(eventAttribs);
          long t3 = System.currentTimeMillis();
          debug(notif, "guiExecute time to do cc.record() "+(t3-t2)+" ms  FYI t3-t1 = "+(t3-t1));

          // Convert values to strings to pass to GUI
          for (int i = 0; i<CONVERT_TAGNAMES.length; i++) {
            String key = CONVERT_TAGNAMES[i];
            // Only tags that are present are touched, and a null value stays null.
            if (eventAttribs.containsKey(key)) {
              Object value = eventAttribs.get(key);
              eventAttribs.put(key, value != null ? value.toString() : null);
            }
          }
          long t4 = System.currentTimeMillis();
          this.cc.notifyAgent("event", eventAttribs);
          long t5 = System.currentTimeMillis();
          debug(notif, "guiExecute time to do cc.notifyAgent() "+(t5-t4)+" ms  FYI t5-t3 = "+(t5-t3));

        } catch (Exception ex) {
          logger.error("ControlCenterAgent: Error Processing Event.", ex);
        }

        // The time is recorded even when processing threw, so failed events count toward the
        // total.
        long endTime = System.currentTimeMillis();
        temp.add(new Long(endTime - startTime));
        int s = temp.size();
        // Logs the summed milliseconds of each batch of 10000 events and then starts over; at 2 ms
        // per event that logs 20000.
        if (s == 10000) {
          long n = 0;
          for (int i = 0; i<s; i++) {
            Long l = (Long) temp.get(i);
            n += l.longValue();
          }
          logger.info(
                  "Current event processing time for last 10000 events= " +
                  n);
          temp.clear();
        }
      }
    }
  }  //guiExecute

  public void deleteBatchAlerts(String[] eventIds, String dvg, String description)
          throws CCException {
  }
  
  /**
   * The dvg is treated as absent when it is null or the literal text "null".
   */
  public void deleteBatchAlerts(String[] eventIds, String dvg, String description, String userId)
          throws CCException {
    logger.debug("Deleting alerts");
    String dummy = "";
    Object[] params = null;
    // without a dvg the event ids move to the second slot
    if ((dvg != null) && !dvg.equals("null")) {
      params = new Object[]{eventIds, dvg, description, userId};
    } else {
      // The empty string fills the first slot so that the MBean still receives four arguments.
      params = new Object[]{dummy, eventIds, description, userId};
    }
    invokeMBeanMethod(ruleMBean, "deleteBatchAlert", params);
    logger.debug("Finished deleting alerts");
  }

  public Object getPairConnections() throws CCException {
    return null;
  }

  // SYSTEM PROPERTIES
  public java.util.Properties getSystemProperties() {
    return null;
  }

  /**
   * Returns null when the MBean returns null or a non-String value, or when the call throws
   * CCException, because that exception is swallowed.
   */
  public CCMetadataFieldMap getMetadataFieldMap() {
    CCMetadataFieldMap fieldMap = null;
    try {
      Object xml = invokeMBeanMethod(metadataRuleService,
                                     "getMetadataFieldMap");
      if (null == xml) {
        fieldMap = null;
      } else if (xml instanceof String) {
        fieldMap =
          (CCMetadataFieldMap) CCOrderedList.createObject("metadataFieldMap",
                                                          (String) xml);
      }
    } catch (CCException e) {
    }
    return fieldMap;
  }

  public void updateMetadataFieldMap(String xml) throws CCException {
  }

  public String getSlcSummaryReport(String userId) {
    return null;
  }

  public String getLicenseReport() {
    return null;
  }

  public URL getUrl(CCNode node, String key,
                    String hostName) throws CCException {
    return null;
  }

  public URL getAutoLoginUrl(CCNode node, String key,
                            String hostName) throws CCException {

        return null;
  }
  
  public Properties loadUserProfile(String userName) throws CCException {
    // A null user name returns null without calling the MBean.
    if (userName != null) {
      return (Properties) invokeMBeanMethod(sccMBean, "loadUserProfile", userName);
    }
    return null;
  }

  public void storeUserProfile(String userName, Properties userProps)
          throws CCException {
    // Nothing is stored when sccMBean is null.
    if (sccMBean != null) {
      Object[] params = new Object[2];
      params[0] = userName;
      params[1] = userProps;
      invokeMBeanMethod(sccMBean, "storeUserProfile", params);
    }
  }

  public void storeUserProfile(Properties userProfile) throws CCException {
  }

  public void storeUserProfile(String userName, Properties userProps,
                               boolean sendEvent) throws CCException {

  }

  public void shutDownAgent() throws CCException {
  }

  public void invalidateSessionAndShutDownAgent(String userid, String sessionId) throws CCException {
  }

  public boolean getSaveRoamingProfile() {
    return false;

  }

  public void setSaveRoamingProfile(boolean saveRoamingProfile) {
  }

  public boolean isExtendedAuthAllowed() {
    return true;
  }

  public ArrayList getCalendarsList() throws CCException {
    Object object = invokeMBeanMethod(calendarMBean, "getCalendars", " ");
    // Checked only when assertions are enabled. Without them, a result that is not a Collection
    // fails in the cast below, and a null result throws NullPointerException.
    assert (object instanceof Collection);
    // createObjects expects an ArrayList
    object = object instanceof ArrayList ? object : new ArrayList((Collection) object);
    return CCOrderedList.createObjects("calendar", (ArrayList) object);
  }

  public void createCalendar(CCCalendar calendar) throws CCException {
  }

  public void updateCalendar(CCCalendar calendar) throws CCException {
  }

  public void deleteCalendar(String calendarId) throws CCException {
  }

  public void deleteCalendar(String calendarId, boolean anyCalendar) throws CCException {
  }

  public RuleMatchKeyInfo getRuleMatchKeyInfo() throws CCException {
    return null;
  }

  public Properties getSubstitutionVariables() throws CCException {
    return null;
  }

  public Properties getCorrelatorVariables() throws CCException {
    return null;
  }

  public void setMaxAlerts(int count) throws CCException {
  }

  public void setSimultaneousTasks(int numPollers) throws CCException {

  }

  public int getSimultaneousTasks() throws CCException {
    return 0;
  }

  public void sendEmail(String smtp, String smtpPort, String user,
                        String password, String to, String from, String subject,
                        String message) throws CCException {

  }

  public ArrayList getAlertComments(long eventId, String dvg) throws CCException {
    // The overload is chosen by argument count. An empty dvg is passed through unchanged here,
    // unlike in addAlertComment.
    if (dvg != null) {
      return (ArrayList) invokeMBeanMethod(ruleMBean, "getAlertComments", eventId, dvg);
    }
    return (ArrayList) invokeMBeanMethod(ruleMBean, "getAlertComments", eventId);
  }

  public void addAlertComment(long eventId, String text, String dvg) throws CCException {
    if (dvg != null && dvg.trim().equals("")) {
      dvg = null;
    }
    if (dvg == null) {
      invokeMBeanMethod(ruleMBean, "addAlertComment", eventId, text);
    } else {
      invokeMBeanMethod(ruleMBean, "addAlertCommentXXX", eventId, dvg, text);
    }
  }

  public void addAlertComment(long eventId, String text, String userId, String dvg) throws CCException {
    // A blank or whitespace-only dvg is treated as absent.
    if (dvg != null && dvg.trim().equals("")) {
      dvg = null;
    }
    if (dvg == null) {
      invokeMBeanMethod(ruleMBean, "addAlertComment", eventId, text, userId);
    } else {
      invokeMBeanMethod(ruleMBean, "addAlertComment", eventId, dvg, text, userId);
    }
  }

  public String getSccAgentName() throws CCException {
    return (String) invokeMBeanMethod(sccMBean, "getName");
  }

  public int getMaxOpenAlerts() throws CCException {
    Integer size = (Integer) invokeMBeanMethod(ruleMBean, "getMaxOpenAlerts");
    // A null result is reported as 0; otherwise the Integer is auto-unboxed.
    if (size != null) {
      return size;
    }
    return 0;
  }
}
