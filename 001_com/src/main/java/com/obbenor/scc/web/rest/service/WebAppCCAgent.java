package com.obbenor.scc.web.rest.service;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.TimeZone;
import com.obbenor.scc.agent.ServerCount;
import com.obbenor.scc.agent.ServerStatusCount;
import com.obbenor.scc.agent.services.rest.SCCRoleRestResult;
import com.obbenor.scc.agent.services.rest.SCCUserRestResult;
import com.obbenor.scc.agent.services.rest.TransferQualityRestResult;
import com.obbenor.scc.agent.services.rule_v3.AlertCounts;
import com.obbenor.scc.agent.services.security.UserConnInfo;
import com.obbenor.scc.agent.services.statistics.StatType;
import com.obbenor.scc.agent.services.statistics.StatUnit;
import com.obbenor.scc.agent.services.statistics.Statistic;
import com.obbenor.scc.client.proxy.CCAction;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.CommonAgent;
import com.obbenor.scc.common.CommonConstants;
import com.obbenor.scc.common.EngineSystemInfo;
import com.obbenor.scc.sdk.ccapi.Rule;
import com.obbenor.scc.web.client.WebEngineConnection;
import com.obbenor.scc.web.rest.CCWebAppException;
import com.obbenor.scc.web.rest.InvalidParameterException;
import com.obbenor.scc.web.rest.MBeanUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Each method works only on the connection it is given, so which user and which engine a call
 * reaches depends on that argument rather than on this object; the instance fields hold only the
 * class name, a logger and the MBeanUtil helper.
 */
public class WebAppCCAgent
  extends CommonAgent
  implements IControlCenter, CommonConstants
{
  /**
   * Fully qualified class name, used as the source class in logp calls and as the prefix of the
   * timing messages built in getAlertsOld and getAlerts.
   */
  String className = WebAppCCAgent.class.getName();
  /**
   * java.util.logging logger named after this class; FINEST entries trace invocations and SEVERE
   * entries record failures before they are rethrown or wrapped.
   */
  Logger logger = Logger.getLogger(this.className);
  public static final String XMLTAG_SERVICETYPE = "serviceType";
  /**
   * Marker value that addComment and handleAlert compare against, ignoring case, to choose the
   * remote call that takes no dvg argument; those methods repeat the literal instead of
   * referencing this constant, so the two must be kept identical.
   */
  public static final String GLOBAL_DVG = "==null==";
  /**
   * One helper shared by every remote call in this class; nothing here replaces it after
   * construction.
   */
  MBeanUtil util = new MBeanUtil();
  
  @Override
  public List getAllServerProperties(WebEngineConnection engConn)
  {
    String methodName = "getAllServerProperties";
    this.logger.logp(Level.FINEST, this.className, "getAllServerProperties", "invoked");
    
    List allServers = new ArrayList();
    try
    {
      // The reply is expected to be a List of HashMaps, each holding the server's properties XML
      // as a String under the key properties.
      allServers = (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getAllServerProperties");
    }
    catch (CCWebAppException ex1)
    {
      // Exceptions already of the web layer's type go out unchanged, so the caller sees the
      // message exactly as it was produced.
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getNodesProperties(engConn, nodeType, objectNames", ex);
      // Any other failure is logged with its stack and replaced by a RuntimeException that keeps
      // only the message, not the original exception as cause.
      throw new RuntimeException(ex.getMessage());
    }
    // Strip the <password> element from each server's properties XML
    Iterator<HashMap> iter = allServers.iterator();
    // Only the first password element in each string is cut. Example: properties
    // <a/><password>x</password><b/> gives start 4 and end 15 + 11 = 26, so substring(0, 4) +
    // substring(26) yields <a/><b/>. The maps are edited in place, so the returned list is the
    // same object the remote call produced.
    while (iter.hasNext())
    {
      HashMap server = iter.next();
      // This loop runs outside the try, so a map without a String under properties fails here with
      // an exception that reaches the caller unwrapped.
      String properties = (String)server.get("properties");
      int start = properties.indexOf("<password>");
      // 11 is the length of </password>, so end points just past the closing tag.
      int end = properties.indexOf("</password>") + 11;
      // Without an opening tag the string is left exactly as received.
      if (start == -1) {
        continue;
      }
      server.put("properties", properties.substring(0, start) + properties.substring(end));
    }
    return allServers;
  }
  
  @Override
  public List getAllServerPropertiesByType(WebEngineConnection engConn, int type)
  {
    String methodName = "getAllServerPropertiesByType";
    this.logger.logp(Level.FINEST, this.className, "getAllServerPropertiesByType", "invoked");
    
    List allServers = new ArrayList();
    try
    {
      // Same flow as getAllServerProperties, except that the remote operation receives the numeric
      // server type, passed through without checking.
      allServers = (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getAllServerPropertiesByType", type);
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getNodesProperties(engConn, nodeType, objectNames", ex);
      throw new RuntimeException(ex.getMessage());
    }
    // Strip the <password> element from each server's properties XML
    Iterator<HashMap> iter = allServers.iterator();
    // Password removal matches getAllServerProperties: first element only, maps changed in place,
    // and any exception from a missing entry is not wrapped.
    while (iter.hasNext())
    {
      HashMap server = iter.next();
      String properties = (String)server.get("properties");
      int start = properties.indexOf("<password>");
      int end = properties.indexOf("</password>") + 11;
      if (start == -1) {
        continue;
      }
      server.put("properties", properties.substring(0, start) + properties.substring(end));
    }
    return allServers;
  }
  
  @Override
  public List getAllSubagentProperties(WebEngineConnection engConn, String nodeId)
  {
    String methodName = "getAllSubagentProperties";
    this.logger.logp(Level.FINEST, this.className, "getAllSubagentProperties", "invoked");
    
    engConn.getUser();
    
    List allServers = new ArrayList();
    try
    {
      // The node id goes out as a one-element String array; the reply List is returned as the
      // service built it, with no filtering or password removal.
      allServers = (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getAllSubagentProperties", new String[] { nodeId });
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getAllSubagentProperties(engConn, nodeType, objectNames", ex);
      throw new RuntimeException(ex.getMessage());
    }
    return allServers;
  }
  
  @Override
  public List getAllFileAgentProperties(WebEngineConnection engConn, String serverId)
  {
    String methodName = "getAllFileAgentProperties";
    this.logger.logp(Level.FINEST, this.className, "getAllFileAgentProperties", "invoked");
    
    engConn.getUser();
    
    List allServers = new ArrayList();
    try
    {
      // File agents for one server id; failures are split as in the other property fetchers,
      // CCWebAppException passed on and anything else turned into a message-only RuntimeException.
      allServers = (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getAllFileAgentProperties", new String[] { serverId });
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getAllFileAgentProperties(engConn, nodeType, objectNames", ex);
      throw new RuntimeException(ex.getMessage());
    }
    return allServers;
  }
  
  @Override
  public List getAllSubNodeProperties(WebEngineConnection engConn, String serverId)
  {
    String methodName = "getAllSubNodeProperties";
    this.logger.logp(Level.FINEST, this.className, "getAllSubNodeProperties", "invoked");
    
    engConn.getUser();
    
    List allNodes = new ArrayList();
    try
    {
      // Sub-node properties for one server id, returned as received.
      allNodes = (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getAllSubNodeProperties", new String[] { serverId });
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getAllSubNodeProperties(engConn, nodeType, objectNames", ex);
      throw new RuntimeException(ex.getMessage());
    }
    return allNodes;
  }
  
  @Override
  public Integer getAutoRefreshInterval(WebEngineConnection engConn)
  {
    String methodName = "getAutoRefreshInterval";
    Integer refreshInterval = Integer.valueOf(0);
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getAutoRefreshInterval", "invoked");
      Object o = this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getAutoRefreshInterval");
      // The cast result replaces the starting 0, so a null reply is returned as null. A
      // non-Integer reply fails the cast inside the try and comes out as CCWebAppException.
      refreshInterval = (Integer)o;
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getAutoRefreshInterval(engConn, engConn", ex);
      // Unexpected failures here become a CCWebAppException holding the original message, so
      // callers of this group of getters handle a single exception type.
      throw new CCWebAppException(ex.getMessage());
    }
    return refreshInterval;
  }
  
  @Override
  public Integer getCompletedXferLimit(WebEngineConnection engConn)
  {
    String methodName = "getCompletedXferLimit";
    Integer completedXferLimit = Integer.valueOf(99);
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getCompletedXferLimit", "invoked");
      Object o = this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getCompletedXferLimit");
      // As with the refresh interval, the cast replaces the starting value, so the caller gets
      // whatever Integer the service sends, null included.
      completedXferLimit = (Integer)o;
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getCompletedXferLimit(engConn, engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return completedXferLimit;
  }
  
  @Override
  public List getInactivityIntervals(WebEngineConnection engConn)
    throws Exception
  {
    // No local handling: any exception from the call leaves through the throws clause unchanged,
    // and the reply is cast to the raw List type without checking element types.
    return (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getInactivityIntervals");
  }
  
  @Override
  public Integer getNumberOfUsersLoggedInByUser(WebEngineConnection engConn)
  {
    String methodName = "getNumberOfUsersLoggedInByUser";
    Integer nUsers = Integer.valueOf(0);
    try
    {
      Object o = this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getNumberOfUsersLoggedInByUser");
      // The count is returned as the service sends it; a non-Integer reply fails this cast inside
      // the try and is reported as CCWebAppException through the Throwable branch.
      nUsers = (Integer)o;
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getNumberOfUsersLoggedInByUser(engConn, engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return nUsers;
  }
  
  @Override
  public Boolean getReaderInUse(WebEngineConnection engConn)
  {
    String methodName = "getReaderInUse";
    Boolean readerInUse = Boolean.valueOf(false);
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getReaderInUse", "invoked");
      Object o = this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getReaderInUse");
      // A non-Boolean reply fails the cast inside the try, so it reaches the caller as
      // CCWebAppException, not as ClassCastException.
      readerInUse = (Boolean)o;
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getReaderInUse(engConn, engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return readerInUse;
  }
  
  @Override
  public String doHeartbeat(WebEngineConnection engConn)
  {
    String methodName = "doHeartbeat";
    String heartbeatTimestamp = "";
    try
    {
      this.logger.logp(Level.FINEST, this.className, "doHeartbeat", "invoked");
      Object o = this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "doHeartbeat");
      // The service produces the timestamp string; nothing here parses or checks it.
      heartbeatTimestamp = (String)o;
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "doHeartbeat(engConn, engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return heartbeatTimestamp;
  }
  
  @Override
  public String getTodayInUserTimeZone(WebEngineConnection engConn)
  {
    String methodName = "getTodayInUserTimeZone";
    String userTz = null;
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getTodayInUserTimeZone", "invoked");
      // The zone ID string comes from the service operation getDefaultTimeZone; the date itself is
      // computed locally below.
      Object o = this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getDefaultTimeZone");
      userTz = (String)o;
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getTodayInUserTimeZone(engConn, engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    // Today is read from this JVM's clock and then rendered in the fetched zone, so close to
    // midnight the result can be a day ahead of or behind the JVM's own local date.
    Date today = new Date();
    // ICU SimpleDateFormat pattern giving a two-digit month, a two-digit day and a four-digit year
    // joined by slashes, with no time part.
    DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
    // A null or empty ID leaves the formatter on its default zone instead of passing the ID to
    // getTimeZone.
    if ((userTz != null) && (!userTz.isEmpty())) {
      df.setTimeZone(TimeZone.getTimeZone(userTz));
    }
    return df.format(today).toString();
  }
  
  @Override
  public void cacheEmailList(WebEngineConnection engConn, String listName)
    throws CCException
  {
    String methodName = "cacheEmailList";
    String valid = null;
    try
    {
      // Sends the list name to cacheEmailList; the String reply is cast but not returned, so
      // callers learn only of failure, and only through an exception.
      valid = (String)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "cacheEmailList", listName);
    }
    catch (CCWebAppException ex1)
    {
      // Prints the stack trace to standard error before rethrowing; the same is done in the update
      // and delete list methods.
      ex1.printStackTrace();
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "cacheEmailList(engConn, emailList", ex);
      throw new CCWebAppException(ex.getMessage());
    }
  }
  
  @Override
  public void updateEmailList(WebEngineConnection engConn, String listName)
    throws CCException
  {
    String methodName = "updateEmailList";
    String valid = null;
    try
    {
      // Same shape as cacheEmailList but invokes updateEmailList with the list name.
      valid = (String)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "updateEmailList", listName);
    }
    catch (CCWebAppException ex1)
    {
      ex1.printStackTrace();
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "updateEmailList(engConn, emailList", ex);
      throw new CCWebAppException(ex.getMessage());
    }
  }
  
  @Override
  public void deleteEmailListFromCache(WebEngineConnection engConn, String listName)
    throws CCException
  {
    String methodName = "deleteEmailListFromCache";
    String valid = null;
    try
    {
      // Invokes deleteEmailListFromCache with the list name; as with the other two list
      // operations, a CCWebAppException is printed and rethrown and any other failure is logged
      // and wrapped.
      valid = (String)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "deleteEmailListFromCache", listName);
    }
    catch (CCWebAppException ex1)
    {
      ex1.printStackTrace();
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "deleteEmailListFromCache(engConn, emailList", ex);
      throw new CCWebAppException(ex.getMessage());
    }
  }
  
  @Override
  public List<ServerStatusCount> getServerStatusCounts(WebEngineConnection engConn)
  {
    String methodName = "getServerStatusCounts";
    List<ServerStatusCount> ssCounts = new ArrayList();
    engConn.getUser();
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getServerStatusCounts", "invoked");
      Object o = this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getServerStatusCounts");
      // The reply is cast to ArrayList, so a List of another class fails the cast and surfaces as
      // CCWebAppException.
      ssCounts = (ArrayList)o;
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getServerStatusCounts(engConn, engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return ssCounts;
  }
  
  @Override
  public List<ServerCount> getCompletedProcessesInError(WebEngineConnection engConn)
  {
    String methodName = "getCompletedProcessesInError";
    List<ServerCount> processesInError = new ArrayList();
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getCompletedProcessesInError", "invoked");
      Object o = this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getCompletedProcessesInError");
      // Cast to ArrayList as in getServerStatusCounts; elements are not checked to be ServerCount,
      // because generic types are erased at run time.
      processesInError = (ArrayList)o;
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getCompletedProcessesInError(engConn, engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return processesInError;
  }
  
  @Override
  public List<AlertCounts> getAlertCounts(WebEngineConnection engConn)
  {
    String methodName = "getAlertCounts";
    List<AlertCounts> alertCounts = new ArrayList();
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getAlertCounts", "invoked");
      // Cast to the raw List type, so any List implementation is accepted and its element types
      // are not checked.
      alertCounts = (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getAlertCounts");
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getAlertCounts(engConn, engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return alertCounts;
  }
  
  @Override
  public List<AlertCounts> getHandledAlertCounts(WebEngineConnection engConn)
  {
    String methodName = "getHandledAlertCounts";
    List<AlertCounts> alertCounts = new ArrayList();
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getHandledAlertCounts", "invoked");
      // Handled counts come from a separate remote operation; the result type rules match
      // getAlertCounts.
      alertCounts = (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getHandledAlertCounts");
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getHandledAlertCounts(engConn, engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return alertCounts;
  }
  
  @Override
  public List getAlertsOld(WebEngineConnection engConn, String alertType, String objectType, String objectId)
  {
    String methodName = "getAlertsOld";
    
    // Wall-clock start taken before the remote call; elapsed time is reported only on success,
    // because a failure leaves the method before the end time is read.
    long start = System.currentTimeMillis();
    
    List alertsXMLList = new ArrayList();
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getAlertsOld", "invoked");
      // The three filters go out as one String array in the order alertType, objectType, objectId;
      // the reply must be an ArrayList or the cast fails into CCWebAppException.
      alertsXMLList = (ArrayList)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getAlertsOld", new String[] { alertType, objectType, objectId });
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getAlertsOld(engConn, engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    long end = System.currentTimeMillis();
    // Example: start 1000 and end 1250 give a message ending in total time in millis =250,
    // prefixed by the class name and .getAlertsOld.
    ProfilerUtil.p(this.className + "." + methodName + "- total time in millis =" + (end - start));
    
    return alertsXMLList;
  }
  
  @Override
  public List getAlerts(WebEngineConnection engConn, String alertType, String objectType, String objectId)
  {
    String methodName = "getAlerts";
    
    // Timed the same way as getAlertsOld; the two differ only in the remote operation name and in
    // the text logged on failure.
    long start = System.currentTimeMillis();
    
    List alertsXMLList = new ArrayList();
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getAlerts", "invoked");
      // Same three filters in the same order, sent to the getAlerts operation.
      alertsXMLList = (ArrayList)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getAlerts", new String[] { alertType, objectType, objectId });
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getAlertsPropsList(engConn, engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    long end = System.currentTimeMillis();
    // The message is built from className and methodName, so it names getAlerts regardless of
    // which log text was used above.
    ProfilerUtil.p(this.className + "." + methodName + "- total time in millis =" + (end - start));
    
    return alertsXMLList;
  }
  
  @Override
  public List getAlertComments(WebEngineConnection engConn, String eventId)
  {
    String methodName = "getAlertComments";
    List alertCommentsXMLList = new ArrayList();
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getAlertComments", "invoked");
      // One-argument form: only the event id is sent, in a one-element String array.
      alertCommentsXMLList = (ArrayList)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getAlertComments", new String[] { eventId });
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getAlertComments(engConn, engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return alertCommentsXMLList;
  }
  
  @Override
  public List getAlertComments(WebEngineConnection engConn, String eventId, String dvgId)
  {
    String methodName = "getAlertComments";
    List alertCommentsXMLList = new ArrayList();
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getAlertComments", "invoked");
      // Same remote operation name with a two-element array, event id first and dvg id second.
      alertCommentsXMLList = (ArrayList)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getAlertComments", new String[] { eventId, dvgId });
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getAlertComments(engConn, engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return alertCommentsXMLList;
  }
  
  @Override
  public Map addComment(WebEngineConnection engConn, Map handleAtts)
  {
    String methodName = "addComment";
    // Reads three strings from the request map: comma-separated event ids, the comment text, and
    // comma-separated dvg ids, one per event by position.
    String eventIds = (String)handleAtts.get("eventId");
    String commentText = (String)handleAtts.get("commentText");
    String dvgIds = (String)handleAtts.get("dvg");
    
    // Event ids and dvg ids are paired by index. A dvg list longer than the event list throws
    // ArrayIndexOutOfBoundsException here, before the try, and event ids beyond the dvg count are
    // ignored.
    String[] eIds = eventIds.split(",");
    String[] dvgArr = dvgIds.split(",");
    // Groups event ids by dvg, each value accumulating ids with a trailing comma. Example: eventId
    // 11,12,13 and dvg A,==null==,A give A mapped to "11,13," and ==null== mapped to "12,".
    Map dvgMap = new HashMap();
    for (int i = 0; i < dvgArr.length; i++)
    {
      String dvgId = dvgArr[i];
      String eId = eIds[i] + ",";
      if (dvgMap.containsKey(dvgId)) {
        dvgMap.put(dvgId, dvgMap.get(dvgId) + eId);
      } else {
        dvgMap.put(dvgId, eId);
      }
    }
    // One remote call is made per distinct dvg, in HashMap key order, which is unspecified.
    Set dvgSet = dvgMap.keySet();
    try
    {
      // Only the reply of the last call in that order is returned. If the dvg string splits into
      // no elements, as a lone comma does, no call is made and null is returned.
      Map<String, String> result = null;
      for (Iterator iter = dvgSet.iterator(); iter.hasNext();)
      {
        String dvgKey = (String)iter.next();
        this.logger.logp(Level.FINEST, this.className, "addComment", "invoked with dvg=" + dvgKey);
        String eIdValue = (String)dvgMap.get(dvgKey);
        // Drops the trailing comma, turning "11,13," into "11,13".
        eIdValue = eIdValue.substring(0, eIdValue.length() - 1);
        // The global marker selects the two-argument form (ids, text); every other key, including
        // the empty key from an empty dvg string, is sent as the middle argument.
        if (dvgKey.equalsIgnoreCase("==null=="))
        {
          result = (Map)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "addComment", new String[] { eIdValue, commentText });
        }
        else
        {
          result = (Map)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "addComment", new String[] { eIdValue, dvgKey, commentText });
        }
      }
      return result;
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "addComment(engConn, engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
  }
  
  @Override
  public Map handleAlert(WebEngineConnection engConn, Map handleAtts)
  {
    String eventId = (String)handleAtts.get("eventId");
    String methodName = "handleAlert";
    
    String commentText = (String)handleAtts.get("commentText");
    String dvgIds = (String)handleAtts.get("dvg");
    
    // Event and dvg ids are paired and grouped exactly as in addComment, with the same index
    // rules. Example: eventId 5,6 and dvg B,B give one entry, B mapped to "5,6,", and a single
    // call with "5,6", B and the comment text.
    String[] eIds = eventId.split(",");
    String[] dvgArr = dvgIds.split(",");
    Map dvgMap = new HashMap();
    for (int i = 0; i < dvgArr.length; i++)
    {
      String dvgId = dvgArr[i];
      String eId = eIds[i] + ",";
      if (dvgMap.containsKey(dvgId)) {
        dvgMap.put(dvgId, dvgMap.get(dvgId) + eId);
      } else {
        dvgMap.put(dvgId, eId);
      }
    }
    Set dvgSet = dvgMap.keySet();
    try
    {
      Map<String, String> result = null;
      // One call per distinct dvg in unspecified order; the returned map is the reply of the last
      // call.
      for (Iterator iter = dvgSet.iterator(); iter.hasNext();)
      {
        String dvgKey = (String)iter.next();
        this.logger.logp(Level.FINEST, this.className, "handleAlert", "invoked with dvg=" + dvgKey);
        String eIdValue = (String)dvgMap.get(dvgKey);
        eIdValue = eIdValue.substring(0, eIdValue.length() - 1);
        // As in addComment, the marker picks the form without a dvg argument.
        if (dvgKey.equalsIgnoreCase("==null=="))
        {
          result = (Map)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "handleAlert", new String[] { eIdValue, commentText });
        }
        else
        {
          result = (Map)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "handleAlert", new String[] { eIdValue, dvgKey, commentText });
        }
      }
      return result;
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "handleAlert(engConn, engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
  }
  
  @Override
  public List getQueuedProcs(WebEngineConnection engConn)
  {
    String methodName = "getQueuedProcs";
    List queuedProcs = null;
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getQueuedProcs", "invoked");
      // Uses getQueuedActivityForAllServers with no arguments, so the call is not scoped to a
      // server or a group.
      queuedProcs = (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getQueuedActivityForAllServers");
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getQueuedProcs(engConn, nodeId", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return queuedProcs;
  }
  
  @Override
  public List getQueuedProcsForServer(WebEngineConnection engConn, String nodeId)
  {
    String methodName = "getQueuedProcsForServer";
    List queuedProcs = new ArrayList();
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getQueuedProcsForServer", "invoked");
      // Server-scoped queue through getQueuedActivityForServer, with the node id as its only
      // argument.
      queuedProcs = (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getQueuedActivityForServer", nodeId);
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getQueuedProcsForServer(engConn, nodeId", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return queuedProcs;
  }
  
  @Override
  public List getQueuedProcsForGroup(WebEngineConnection engConn, String groupId)
  {
    String methodName = "getQueuedProcsForGroup";
    List queuedProcs = new ArrayList();
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getQueuedProcsForGroup", "invoked");
      queuedProcs = (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getQueuedActivityForServerGroup", groupId);
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getQueuedProcsForServer(engConn, groupId", ex);
      // There is no separate CCWebAppException branch here, so one raised by the call is caught by
      // this Throwable branch and replaced by a new CCWebAppException holding its message.
      throw new CCWebAppException(ex.getMessage());
    }
    return queuedProcs;
  }
  
  @Override
  public List getServerServerGroups(WebEngineConnection engConn)
  {
    String methodName = "getServerServerGroups";
    this.logger.logp(Level.FINEST, this.className, "getServerServerGroups", "invoked");
    
    List serverGroups = new ArrayList();
    try
    {
      // The remote operation is named getServerGroups; the reply is returned as a List without any
      // type check.
      serverGroups = (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getServerGroups");
      return serverGroups;
    }
    catch (Exception e)
    {
      // Wraps any Exception with the original kept as its cause, unlike the message-only wrapping
      // used elsewhere; nothing is logged first, and Errors pass through unchanged.
      throw new RuntimeException(e);
    }
  }
  
  @Override
  public List<String> getProcStats(WebEngineConnection engConn, String nodeType, List criteria)
  {
    List stats = new ArrayList();
    try
    {
      // Node type and criteria list go out as an Object array in that order.
      Object history = this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getProcStats", new Object[] { nodeType, criteria });
      // Only an ArrayList reply is used; null or any other type, other List classes included,
      // yields the empty list created above.
      if ((history != null) && ((history instanceof ArrayList))) {
        stats = (ArrayList)history;
      }
      return stats;
    }
    catch (Exception e)
    {
      this.logger.log(Level.SEVERE, e.getMessage());
      throw new RuntimeException(e);
    }
  }
  
  @Override
  public List<String> getProcStatsOld(WebEngineConnection engConn, String nodeType, List criteria)
  {
    List stats = new ArrayList();
    try
    {
      // Identical to getProcStats except that the remote operation is getProcStatsOld; the same
      // ArrayList-only rule applies.
      Object history = this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getProcStatsOld", new Object[] { nodeType, criteria });
      if ((history != null) && ((history instanceof ArrayList))) {
        stats = (ArrayList)history;
      }
      return stats;
    }
    catch (Exception e)
    {
      this.logger.log(Level.SEVERE, e.getMessage());
      throw new RuntimeException(e);
    }
  }
  
  @Override
  public List<String> getCompletedProcessHistoryForGroup(WebEngineConnection engConn, String groupId)
  {
    List completedProcesses = new ArrayList();
    try
    {
      engConn.getUser();
      // A null group id is sent as an empty string; any other value is sent unchanged.
      Object resultsList = this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getCompletedProcessHistory", new Object[] { groupId == null ? "" : groupId });
      // Any List is accepted here, unlike getProcStats, which insists on ArrayList; anything else
      // gives the empty list.
      if ((resultsList != null) && ((resultsList instanceof List))) {
        completedProcesses = (List)resultsList;
      }
      return completedProcesses;
    }
    catch (Exception e)
    {
      this.logger.log(Level.SEVERE, e.getMessage());
      throw new RuntimeException(e);
    }
  }
  
  @Override
  public List<String> getCompletedProcessHistoryForServer(WebEngineConnection engConn, String serverId)
  {
    List completedProcesses = new ArrayList();
    try
    {
      engConn.getUser();
      // Server history uses the differently named operation getCompletedProcessForAServer, and
      // serverId is sent as given, null included.
      Object resultsList = this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getCompletedProcessForAServer", new Object[] { serverId });
      if ((resultsList != null) && ((resultsList instanceof List))) {
        completedProcesses = (List)resultsList;
      }
      return completedProcesses;
    }
    catch (Exception e)
    {
      this.logger.log(Level.SEVERE, e.getMessage());
      throw new RuntimeException(e);
    }
  }
  
  @Override
  public Map pauseServer(WebEngineConnection engConn, String serverId)
  {
    try
    {
      // The remote operation is pause, with the server id; the reply map is cast without checking
      // its key and value types.
      Map<String, String> result = (Map)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "pause", new Object[] { serverId });
      return result;
    }
    catch (Exception e)
    {
      this.logger.log(Level.SEVERE, e.getMessage());
      throw new RuntimeException(e);
    }
  }
  
  @Override
  public Map pauseGroup(WebEngineConnection engConn, String groupId)
  {
    try
    {
      // Group pause goes to pauseServersInAGroup with the group id.
      Map<String, String> result = (Map)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "pauseServersInAGroup", new Object[] { groupId });
      return result;
    }
    catch (Exception e)
    {
      this.logger.log(Level.SEVERE, e.getMessage());
      throw new RuntimeException(e);
    }
  }
  
  @Override
  public Map removeAgent(WebEngineConnection engConn, String serverId, String serverType, String agentId)
  {
    try
    {
      // Removal uses the remote operation remove with server id, server type and agent id, in that
      // order.
      Map<String, String> result = (Map)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "remove", new Object[] { serverId, serverType, agentId });
      return result;
    }
    catch (Exception e)
    {
      this.logger.log(Level.SEVERE, e.getMessage());
      throw new RuntimeException(e);
    }
  }
  
  @Override
  public Map resumeServer(WebEngineConnection engConn, String serverId, Boolean fromWherePaused)
  {
    try
    {
      // fromWherePaused is passed through as a Boolean object, so a null value reaches the service
      // unchanged.
      Map<String, String> result = (Map)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "resume", new Object[] { serverId, fromWherePaused });
      return result;
    }
    catch (Exception e)
    {
      this.logger.log(Level.SEVERE, e.getMessage());
      throw new RuntimeException(e);
    }
  }
  
  @Override
  public Map resumeGroup(WebEngineConnection engConn, String groupId, Boolean fromWherePaused)
  {
    try
    {
      // Group resume goes to resumeServersInAGroup with the group id and the same Boolean flag.
      Map<String, String> result = (Map)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "resumeServersInAGroup", new Object[] { groupId, fromWherePaused });
      return result;
    }
    catch (Exception e)
    {
      this.logger.log(Level.SEVERE, e.getMessage());
      throw new RuntimeException(e);
    }
  }
  
  public String getUserRole(WebEngineConnection conn, String userId)
    throws Exception
  {
    // Two calls on the access bean: getRoleForUser maps the user id to a role name, then getRole
    // looks that name up; the toString of the second reply is returned.
    Object userRoleName = this.util.invokeMBeanMethod(conn.getConnectorClient(), conn.getAccessMBean(), "getRoleForUser", userId);
    // A null role name makes toString throw NullPointerException, which leaves through the throws
    // clause.
    Object userRole = this.util.invokeMBeanMethod(conn.getConnectorClient(), conn.getAccessMBean(), "getRole", userRoleName.toString());
    return userRole.toString();
  }
  
  public String getUserRoleName(WebEngineConnection conn, String userId)
    throws Exception
  {
    Object userRoleName = this.util.invokeMBeanMethod(conn.getConnectorClient(), conn.getAccessMBean(), "getRoleForUser", userId);
    // Null when the access bean returns no role name; otherwise the reply's toString.
    if (userRoleName != null) {
      return userRoleName.toString();
    }
    return null;
  }
  
  public List getDvgs(WebEngineConnection conn)
    throws Exception
  {
    // Asks for the dvgs of the connection's own user; a null or non-List reply gives null, not an
    // empty list.
    Object dvgList = this.util.invokeMBeanMethod(conn.getConnectorClient(), conn.getAccessMBean(), "getDvgsForUser", conn.getUser());
    if ((dvgList != null) && ((dvgList instanceof List))) {
      return (List)dvgList;
    }
    return null;
  }
  
  public boolean isAdminUser(WebEngineConnection conn)
    throws Exception
  {
    // Starts as true, so a null or non-Boolean reply counts as admin.
    boolean isAdmin = true;
    Object result = this.util.invokeMBeanMethod(conn.getConnectorClient(), conn.getAccessMBean(), "isAdminUser", conn.getUser());
    if ((result != null) && ((result instanceof Boolean))) {
      isAdmin = ((Boolean)result).booleanValue();
    }
    return isAdmin;
  }
  
  public boolean isRestricted(WebEngineConnection conn)
    throws Exception
  {
    // Starts as true, so a null or non-Boolean reply counts as restricted.
    boolean restricted = true;
    Object result = this.util.invokeMBeanMethod(conn.getConnectorClient(), conn.getAccessMBean(), "isRestrictedUser", conn.getUser());
    if ((result != null) && ((result instanceof Boolean))) {
      restricted = ((Boolean)result).booleanValue();
    }
    return restricted;
  }
  
  @Override
  public String getPermissionLevel(WebEngineConnection conn, String auth)
    throws Exception
  {
    // The string none is returned when the reply is null or not a String.
    String authLevel = "none";
    Object result = this.util.invokeMBeanMethod(conn.getConnectorClient(), conn.getRestClientService(), "getPermissionLevel", auth);
    if ((result != null) && ((result instanceof String))) {
      authLevel = (String)result;
    }
    return authLevel;
  }
  
  @Override
  public Map getPermissionsLevelForUser(WebEngineConnection engConn)
    throws Exception
  {
    // An empty map is returned when the reply is null or not a Map; otherwise the reply itself is
    // returned.
    Map authsLevel = new HashMap();
    Object result = this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getPermissionsLevelForUser");
    if ((result != null) && ((result instanceof Map))) {
      authsLevel = (Map)result;
    }
    return authsLevel;
  }
  
  public String getCurrentUser(WebEngineConnection engConn)
    throws Exception
  {
    // Reads the user held by the connection; no remote call is made.
    return engConn.getUser();
  }
  
  @Override
  public void deleteProcess(WebEngineConnection engConn, Map procAtts)
    throws Exception
  {
    // The attribute map goes to deleteProcess as it is; any failure leaves unchanged through the
    // throws clause.
    this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "deleteProcess", procAtts);
  }
  
  @Override
  public void changeProcess(WebEngineConnection engConn, Map procAtts)
    throws Exception
  {
    // Same pattern as deleteProcess, targeting changeProcess.
    this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "changeProcess", procAtts);
  }
  
  @Override
  public void suspendProcess(WebEngineConnection engConn, Map procAtts)
    throws Exception
  {
    // Same pattern as deleteProcess, targeting suspendProcess.
    this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "suspendProcess", procAtts);
  }
  
  @Override
  public List getAdapters(WebEngineConnection engConn, String serverId)
    throws Exception
  {
    // Shares the getAdapters operation with the overload below; the two differ only in whether a
    // server id is sent.
    return (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getAdapters", serverId);
  }
  
  @Override
  public List getAdapters(WebEngineConnection engConn)
    throws Exception
  {
    return (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getAdapters");
  }
  
  @Override
  public List getAdapterConf(WebEngineConnection engConn, String serverId, String adapterid)
    throws Exception
  {
    // Uses the helper variant that takes explicit parameter class names, here two Strings matching
    // serverId and adapterid in order.
    return (List)this.util.invokeMBeanMethodWithClassNames(engConn.getConnectorClient(), engConn.getRestClientService(), "getAdapterConf", new Object[] { serverId, adapterid }, new String[] { String.class.getName(), String.class.getName() });
  }
  
  @Override
  public void stopAdapter(WebEngineConnection engConn, String serverId, Map stopAtts)
    throws Exception
  {
    // Stop and start share changeAdapterStatus: stopAdapter sends false and startAdapter sends
    // true as the third argument. The signature names HashMap for the attribute map, whatever Map
    // class the caller actually passes.
    this.util.invokeMBeanMethodWithClassNames(engConn.getConnectorClient(), engConn.getRestClientService(), "changeAdapterStatus", new Object[] { serverId, stopAtts, Boolean.valueOf(false) }, new String[] { String.class.getName(), HashMap.class.getName(), Boolean.class.getName() });
  }
  
  @Override
  public void startAdapter(WebEngineConnection engConn, String serverId, Map startAtts)
    throws Exception
  {
    // Same arguments and signature as stopAdapter, with the flag set to true.
    this.util.invokeMBeanMethodWithClassNames(engConn.getConnectorClient(), engConn.getRestClientService(), "changeAdapterStatus", new Object[] { serverId, startAtts, Boolean.valueOf(true) }, new String[] { String.class.getName(), HashMap.class.getName(), Boolean.class.getName() });
  }
  
  @Override
  public Map getPerimeterServiceConf(WebEngineConnection engConn, String serverId)
    throws Exception
  {
    // Configuration for one server id, cast to Map without checking its contents.
    return (Map)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getPerimeterServiceConf", serverId);
  }
  
  @Override
  public List getSSPAdapters(WebEngineConnection engConn, String serverId)
    throws Exception
  {
    // Server-scoped form; the overload below calls the same operation with no id.
    return (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getSSPAdapters", serverId);
  }
  
  @Override
  public List getSSPAdapters(WebEngineConnection engConn)
    throws Exception
  {
    return (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getSSPAdapters");
  }
  
  @Override
  public List getDaemons(WebEngineConnection engConn)
    throws Exception
  {
    // Daemons without a server filter; the overload below adds the server id.
    return (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getDaemons");
  }
  
  @Override
  public List getDaemons(WebEngineConnection engConn, String serverId)
    throws Exception
  {
    return (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getDaemons", serverId);
  }
  
  @Override
  public List getEngines(WebEngineConnection engConn)
    throws Exception
  {
    // Engines without a server filter; the overload below adds the server id.
    return (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getEngines");
  }
  
  @Override
  public List getEngines(WebEngineConnection engConn, String serverId)
    throws Exception
  {
    return (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getEngines", serverId);
  }
  
  @Override
  public List getReports(WebEngineConnection engConn)
    throws Exception
  {
    // Report list with no arguments; runReport below sends a single report name.
    return (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getReports");
  }
  
  @Override
  public String runReport(WebEngineConnection engConn, String reportName)
    throws Exception
  {
    // Returns the String reply for the named report; any failure leaves through the throws clause.
    return (String)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "runReport", reportName);
  }
  
  public EngineSystemInfo getEngineJREProperties(WebEngineConnection engConn)
    throws Exception
  {
    // The reply is cast to EngineSystemInfo; a reply of another type throws ClassCastException
    // through the throws clause.
    return (EngineSystemInfo)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getEngineJREProperties");
  }
  
  @Override
  public List<String> getFileAgentActivitiesForGroup(WebEngineConnection engConn, String groupId)
  {
    List completedProcesses = new ArrayList();
    try
    {
      engConn.getUser();
      // A null groupId is sent as "", which means all of the user's servers.
      Object resultsList = this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getFileAgentActivitiesForAGroup", new Object[] { groupId == null ? "" : groupId });
      // Any List reply is accepted; otherwise the empty list is returned.
      if ((resultsList != null) && ((resultsList instanceof List))) {
        completedProcesses = (List)resultsList;
      }
      return completedProcesses;
    }
    catch (Exception e)
    {
      this.logger.log(Level.SEVERE, e.getMessage());
      throw new RuntimeException(e);
    }
  }
  
  @Override
  public List<String> getFileAgentActivitiesForServer(WebEngineConnection engConn, String serverId)
  {
    List completedProcesses = new ArrayList();
    try
    {
      engConn.getUser();
      // Server-scoped form through getFileAgentActivitiesForAServer; serverId is sent as given,
      // without the null-to-empty mapping of the group form.
      Object resultsList = this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getFileAgentActivitiesForAServer", new Object[] { serverId });
      if ((resultsList != null) && ((resultsList instanceof List))) {
        completedProcesses = (List)resultsList;
      }
      return completedProcesses;
    }
    catch (Exception e)
    {
      this.logger.log(Level.SEVERE, e.getMessage());
      throw new RuntimeException(e);
    }
  }
  
  @Override
  public void incrementWebClientCount(WebEngineConnection engConn, String loginId, String sessionId, UserConnInfo userConnInfo)
    throws Exception
  {
    try
    {
      // Client counting goes to the rule bean, not the REST client service; login id, session id
      // and connection info are sent together in one call.
      this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRuleMBean(), "incrementWebClientCount", new Object[] { loginId, sessionId, userConnInfo });
    }
    catch (Exception e)
    {
      this.logger.log(Level.SEVERE, e.getMessage());
      throw new RuntimeException(e);
    }
  }
  
  @Override
  public void decrementWebClientCount(WebEngineConnection engConn, String sessionId)
    throws Exception
  {
    try
    {
      // Only the session id is sent on decrement, to the same rule bean as the increment.
      this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRuleMBean(), "decrementWebClientCount", new Object[] { sessionId });
    }
    catch (Exception e)
    {
      this.logger.log(Level.SEVERE, e.getMessage());
      throw new RuntimeException(e);
    }
  }
  
  @Override
  public Map getStatsRestDataClassifiedByServerType(WebEngineConnection engConn, StatType statType, StatUnit statUnit, Integer durationNumber, String dvg, String timeZoneID)
  {
    Object statsRestData = null;
    String methodName = "getStatsRestDataClassifiedByServerType";
    try
    {
      // Five arguments with five class names in the same order. Both overloads use the same
      // operation name and differ only in their argument and class-name lists: an Integer duration
      // here, two Dates in the form below.
      statsRestData = this.util.invokeMBeanMethodWithBaiscCalassNames(engConn.getConnectorClient(), engConn.getRestClientService(), methodName, new Object[] { statType, statUnit, durationNumber, dvg, timeZoneID }, new String[] { StatType.class.getName(), StatUnit.class.getName(), Integer.class.getName(), String.class.getName(), String.class.getName() });
    }
    catch (CCWebAppException e)
    {
      this.logger.log(Level.SEVERE, methodName, e);
      throw e;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, methodName, ex);
      throw new CCWebAppException(ex.getMessage());
    }
    // Returns null, not an empty map, when the reply is missing or not a Map.
    if ((statsRestData != null) && ((statsRestData instanceof Map))) {
      return (Map)statsRestData;
    }
    return null;
  }
  
  @Override
  public Map getStatsRestDataClassifiedByServerType(WebEngineConnection engConn, StatType statType, StatUnit statUnit, Date startDate, Date endDate, String dvgId, String timeZoneID)
  {
    Object statsRestData = null;
    String methodName = "getStatsRestDataClassifiedByServerType";
    try
    {
      // Date-range form: six arguments, with start and end Dates in place of the duration, and
      // class names listed in matching order.
      statsRestData = this.util.invokeMBeanMethodWithBaiscCalassNames(engConn.getConnectorClient(), engConn.getRestClientService(), methodName, new Object[] { statType, statUnit, startDate, endDate, dvgId, timeZoneID }, new String[] { StatType.class.getName(), StatUnit.class.getName(), Date.class.getName(), Date.class.getName(), String.class.getName(), String.class.getName() });
    }
    catch (CCWebAppException e)
    {
      this.logger.log(Level.SEVERE, methodName, e);
      throw e;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, methodName, ex);
      throw new CCWebAppException(ex.getMessage());
    }
    if ((statsRestData != null) && ((statsRestData instanceof Map))) {
      return (Map)statsRestData;
    }
    return null;
  }
  
  @Override
  public boolean isStatsServiceOn(WebEngineConnection engConn)
  {
    try
    {
      Object isStatsServiceOn = this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "isStatsServiceOn");
      // A null or non-Boolean reply reads as off instead of throwing.
      if ((isStatsServiceOn == null) || (!(isStatsServiceOn instanceof Boolean))) {
        return false;
      }
      return ((Boolean)isStatsServiceOn).booleanValue();
    }
    catch (Exception e)
    {
      this.logger.log(Level.SEVERE, e.getMessage());
      throw new RuntimeException(e);
    }
  }
  
  @Override
  public Map<String, String> getActiveAlertTotalCount(WebEngineConnection engConn)
  {
    String methodName = "getActiveAlertTotalCount";
    Map<String, String> alertCounts = new HashMap();
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getActiveAlertTotalCount", "invoked");
      // The reply replaces the empty starting map, so a null reply is returned as null.
      alertCounts = (Map)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getActiveAlertTotalCount");
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getActiveAlertTotalCount(engConn, engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return alertCounts;
  }
  
  @Override
  public Map<String, Map<String, String>> getAllServersHealthStatus(WebEngineConnection engConn)
  {
    String methodName = "getAllServersHealthStatus";
    Map<String, Map<String, String>> healthStatus = null;
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getAllServersHealthStatus", "invoked");
      // Returned as received: a map from a key to a map of strings, or null if the service sends
      // null.
      healthStatus = (Map)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getAllServersHealthStatus");
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getAllServersHealthStatus(engConn, engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return healthStatus;
  }
  
  @Override
  public Map<String, String> getHealthStatusByServerType(WebEngineConnection engConn, int serverType)
  {
    String methodName = "getHealthStatusByServerType";
    Map<String, String> healthStatus = null;
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getHealthStatusByServerType", "invoked");
      // The int server type is boxed to Integer before sending.
      healthStatus = (Map)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getHealthStatusByServerType", Integer.valueOf(serverType));
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getHealthStatusByServerType(engConn, engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return healthStatus;
  }
  
  @Override
  public Map<String, String> getHealthStatusByServer(WebEngineConnection engConn, String serverId)
  {
    String methodName = "getHealthStatusByServer";
    Map<String, String> healthStatus = null;
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getHealthStatusByServer", "invoked");
      healthStatus = (Map)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getHealthStatusByServer", serverId);
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getHealthStatusByServer(engConn, engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return healthStatus;
  }
  
  @Override
  public List<Map<String, ?>> getStatusChangeNotifications(WebEngineConnection engConn, int limit)
  {
    String methodName = "getStatusChangeNotifications";
    List<Map<String, ?>> statusChange = null;
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getStatusChangeNotifications", "invoked");
      // limit is boxed and sent as the only argument; the list is returned as received.
      statusChange = (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getStatusChangeNotifications", Integer.valueOf(limit));
    }
    catch (CCWebAppException ex1)
    {
      // Printed to standard error and rethrown, as in the other status-change alert getters and
      // groupServersByType.
      ex1.printStackTrace();
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getStatusChangeNotifications(engConn, engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return statusChange;
  }
  
  @Override
  public java.util.TimeZone getSCCEngineTimeZone(WebEngineConnection engConn)
  {
    Object timeZone = null;
    try
    {
      timeZone = this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getSCCEngineTimeZone");
    }
    catch (CCWebAppException e)
    {
      throw e;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getSCCEngineTimeZone(engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    // Falls back to this JVM's default zone when the reply is null or not a java.util.TimeZone, so
    // this method never returns null. The full class name is needed because the ICU TimeZone is
    // imported under the short name.
    if ((timeZone != null) && ((timeZone instanceof java.util.TimeZone))) {
      return (java.util.TimeZone)timeZone;
    }
    return java.util.TimeZone.getDefault();
  }
  
  @Override
  public List<Map<String, String>> getStatusChangeAlertsByServerType(WebEngineConnection engConn, int nodeType)
  {
    String methodName = "getStatusChangeAlertsByServerType";
    List<Map<String, String>> alerts = null;
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getStatusChangeAlertsByServerType", "invoked");
      // The int node type is boxed and sent as the only argument.
      alerts = (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getStatusChangeAlertsByServerType", Integer.valueOf(nodeType));
    }
    catch (CCWebAppException ex1)
    {
      ex1.printStackTrace();
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getStatusChangeAlertsByServerType(engConn, engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return alerts;
  }
  
  @Override
  public List<Map<String, String>> getAdapterStatusChangeAlerts(WebEngineConnection engConn)
  {
    String methodName = "getAdapterStatusChangeAlerts";
    List<Map<String, String>> alerts = null;
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getAdapterStatusChangeAlerts", "invoked");
      // No arguments; the list of maps is returned as received, null included.
      alerts = (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getAdapterStatusChangeAlerts");
    }
    catch (CCWebAppException ex1)
    {
      ex1.printStackTrace();
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getAdapterStatusChangeAlerts(engConn, engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return alerts;
  }
  
  @Override
  public List<Map<String, String>> getDaemonStatusChangeAlerts(WebEngineConnection engConn)
  {
    String methodName = "getDaemonStatusChangeAlerts";
    List<Map<String, String>> alerts = null;
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getDaemonStatusChangeAlerts", "invoked");
      // No arguments; same result and error handling as the adapter alerts above.
      alerts = (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getDaemonStatusChangeAlerts");
    }
    catch (CCWebAppException ex1)
    {
      ex1.printStackTrace();
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getDaemonStatusChangeAlerts(engConn, engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return alerts;
  }
  
  @Override
  public Map<String, List<String>> groupServersByType(WebEngineConnection engConn)
    throws Exception
  {
    String methodName = "groupServersByType";
    Map<String, List<String>> servers = null;
    try
    {
      this.logger.logp(Level.FINEST, this.className, "groupServersByType", "invoked");
      // Although the method declares throws Exception, every failure inside is already mapped to
      // CCWebAppException.
      servers = (Map)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "groupServersByType");
    }
    catch (CCWebAppException ex1)
    {
      ex1.printStackTrace();
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "groupServersByType(engConn, engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return servers;
  }
  
  @Override
  public TransferQualityRestResult getTransferQualities(WebEngineConnection engConn, String dvgId, StatUnit statUnit, Integer durationNumber)
  {
    String methodName = "getTransferQualities";
    TransferQualityRestResult statistic = null;
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getTransferQualities", "invoked");
      // A null dvgId becomes an empty string before sending; the three class names follow the
      // argument order String, StatUnit, Integer.
      statistic = (TransferQualityRestResult)this.util.invokeMBeanMethodWithBaiscCalassNames(engConn.getConnectorClient(), engConn.getRestClientService(), "getTransferQualities", new Object[] { dvgId == null ? "" : dvgId, statUnit, durationNumber }, new String[] { String.class.getName(), StatUnit.class.getName(), Integer.class.getName() });
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getTransferQualities", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return statistic;
  }
  
  @Override
  public TransferQualityRestResult getTransferQualities(WebEngineConnection engConn, String dvgId, StatUnit statUnit, Date startTime, Date endTime)
  {
    String methodName = "getTransferQualities";
    TransferQualityRestResult statistic = null;
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getTransferQualities", "invoked");
      // Date-range form with the same null dvgId handling; the class names are String, StatUnit,
      // Date, Date.
      statistic = (TransferQualityRestResult)this.util.invokeMBeanMethodWithBaiscCalassNames(engConn.getConnectorClient(), engConn.getRestClientService(), "getTransferQualities", new Object[] { dvgId == null ? "" : dvgId, statUnit, startTime, endTime }, new String[] { String.class.getName(), StatUnit.class.getName(), Date.class.getName(), Date.class.getName() });
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getTransferQualities", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return statistic;
  }
  
  @Override
  public TransferQualityRestResult getTransferQualitiesByStatType(WebEngineConnection engConn, String dvgId, StatType statType, StatUnit statUnit, Integer durationNumber)
  {
    String methodName = "getTransferQualitiesByStatType";
    TransferQualityRestResult statistic = null;
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getTransferQualitiesByStatType", "invoked");
      // Adds the StatType after the dvg id; a null dvgId is again sent as an empty string.
      statistic = (TransferQualityRestResult)this.util.invokeMBeanMethodWithBaiscCalassNames(engConn.getConnectorClient(), engConn.getRestClientService(), "getTransferQualitiesByStatType", new Object[] { dvgId == null ? "" : dvgId, statType, statUnit, durationNumber }, new String[] { String.class.getName(), StatType.class.getName(), StatUnit.class.getName(), Integer.class.getName() });
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getTransferQualitiesByStatType", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return statistic;
  }
  
  @Override
  public TransferQualityRestResult getTransferQualitiesByStatType(WebEngineConnection engConn, String dvgId, StatType statType, StatUnit statUnit, Date startTime, Date endTime)
  {
    String methodName = "getTransferQualitiesByStatType";
    TransferQualityRestResult statistic = null;
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getTransferQualitiesByStatType", "invoked");
      // Date-range form of the StatType query; five arguments with class names in matching order.
      statistic = (TransferQualityRestResult)this.util.invokeMBeanMethodWithBaiscCalassNames(engConn.getConnectorClient(), engConn.getRestClientService(), "getTransferQualitiesByStatType", new Object[] { dvgId == null ? "" : dvgId, statType, statUnit, startTime, endTime }, new String[] { String.class.getName(), StatType.class.getName(), StatUnit.class.getName(), Date.class.getName(), Date.class.getName() });
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getTransferQualitiesByStatType", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return statistic;
  }
  
  @Override
  public List<String> getCompletedFiles(WebEngineConnection engConn, Map<String, String> filters, Integer limit)
    throws Exception
  {
    List<String> completedFiles = null;
    String methodName = "getCompletedFiles";
    try
    {
      // Filters map and limit go to getCompletedFiles; the reply is cast to a raw List.
      completedFiles = (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getCompletedFiles", filters, limit);
    }
    catch (CCWebAppException e)
    {
      // Checked in order: if the remote message names InvalidParameterException, that conversion
      // throws and the second check never runs. If neither name appears, the original exception is
      // logged and rethrown.
      convertToInvalidParameterException(e, InvalidParameterException.class.getName());
      convertToInvalidParameterException(e, IllegalArgumentException.class.getName());
      this.logger.log(Level.SEVERE, methodName, e);
      throw e;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, methodName, ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return completedFiles;
  }
  
  @Override
  public String handleMonitorFile(WebEngineConnection engConn, long eventId)
    throws Exception
  {
    String eventXML = null;
    String methodName = "getEventXML";
    try
    {
      // The operation called is getEventXML, with the event id boxed to Long; the XML string reply
      // is returned as it is.
      eventXML = (String)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getEventXML", Long.valueOf(eventId));
    }
    catch (CCWebAppException e)
    {
      this.logger.log(Level.SEVERE, methodName, e);
      throw e;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, methodName, ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return eventXML;
  }
  
  private void convertToInvalidParameterException(CCWebAppException e, String exceptionName)
  {
    // Looks for the fully qualified class name inside the message. Example: foo
    // java.lang.IllegalArgumentException: bad gives index 4 and start 4 + 34 + 1 = 39, so the new
    // message is " bad" with its leading space, because the +1 skips only the colon after the
    // name.
    if (e.getMessage().indexOf(exceptionName) != -1)
    {
      int startIndex = e.getMessage().indexOf(exceptionName) + exceptionName.length() + 1;
      String showMessage = e.getMessage().substring(startIndex);
      // Thrown from here, so the caller's remaining steps are skipped; when the name is absent the
      // method simply returns.
      throw new InvalidParameterException(showMessage);
    }
  }
  
  @Override
  public List<Statistic> getStatisticsByServerType(WebEngineConnection engConn, StatType statType, StatUnit statUnit, Integer durationNumber, String dvg, Integer serverTypeId, String timeZoneID)
  {
    String methodName = "getStatisticsByServerType";
    // The FINEST entry lists the first five arguments; the remote call below sends all six.
    this.logger.logp(Level.FINEST, this.className, methodName, "invoke", new Object[] { statType, statUnit, durationNumber, dvg, serverTypeId });
    
    List<Statistic> result = null;
    try
    {
      // Six arguments, with class names StatType, StatUnit, Integer, String, Integer, String in
      // the same order.
      result = (List)this.util.invokeMBeanMethodWithBaiscCalassNames(engConn.getConnectorClient(), engConn.getRestClientService(), methodName, new Object[] { statType, statUnit, durationNumber, dvg, serverTypeId, timeZoneID }, new String[] { StatType.class.getName(), StatUnit.class.getName(), Integer.class.getName(), String.class.getName(), Integer.class.getName(), String.class.getName() });
    }
    catch (CCWebAppException e)
    {
      this.logger.log(Level.SEVERE, methodName, e);
      throw e;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, methodName, ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return result;
  }
  
  @Override
  public List<Statistic> getStatisticsByServerId(WebEngineConnection engConn, StatType statType, StatUnit statUnit, Integer durationNumber, String dvg, String serverId, String timeZoneID)
  {
    String methodName = "getStatisticsByServerId";
    this.logger.logp(Level.FINEST, this.className, methodName, "invoke", new Object[] { statType, statUnit, durationNumber, dvg, serverId });
    
    List<Statistic> result = null;
    try
    {
      // Same as the type-based form, except that the fifth argument is the server id String, so
      // the fifth class name is String, not Integer.
      result = (List)this.util.invokeMBeanMethodWithBaiscCalassNames(engConn.getConnectorClient(), engConn.getRestClientService(), methodName, new Object[] { statType, statUnit, durationNumber, dvg, serverId, timeZoneID }, new String[] { StatType.class.getName(), StatUnit.class.getName(), Integer.class.getName(), String.class.getName(), String.class.getName(), String.class.getName() });
    }
    catch (CCWebAppException e)
    {
      this.logger.log(Level.SEVERE, methodName, e);
      throw e;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, methodName, ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return result;
  }
  
  @Override
  public String checkDVG(WebEngineConnection engConn, String dvg)
  {
    String methodName = "checkDVG";
    String valid = null;
    try
    {
      this.logger.logp(Level.FINEST, this.className, "checkDVG", "invoked");
      // The reply string is returned as it is; what counts as valid is decided by the service.
      valid = (String)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "checkDVG", dvg);
    }
    catch (CCWebAppException ex1)
    {
      ex1.printStackTrace();
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "checkDVG(engConn, engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return valid;
  }
  
  @Override
  public String checkServerId(WebEngineConnection engConn, String serverId)
  {
    String methodName = "checkServerId";
    String valid = null;
    try
    {
      this.logger.logp(Level.FINEST, this.className, "checkServerId", "invoked");
      // Same pattern as checkDVG, with the server id sent to checkServerId.
      valid = (String)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "checkServerId", serverId);
    }
    catch (CCWebAppException ex1)
    {
      ex1.printStackTrace();
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "checkServerId(engConn, engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return valid;
  }
  
  @Override
  public String checkServerType(WebEngineConnection engConn, String serverType)
  {
    String methodName = "checkServerType";
    String valid = null;
    try
    {
      this.logger.logp(Level.FINEST, this.className, "checkServerType", "invoked");
      // Same pattern as checkDVG, with the server type string sent to checkServerType.
      valid = (String)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "checkServerType", serverType);
    }
    catch (CCWebAppException ex1)
    {
      ex1.printStackTrace();
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "checkServerType(engConn, engConn", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return valid;
  }
  
  @Override
  public List getUserRules(WebEngineConnection engConn)
  {
    try
    {
      // Rules come from the rule bean's getRuleList, invoked with an empty argument array.
      return (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRuleMBean(), "getRuleList", new Object[0]);
    }
    catch (Exception e)
    {
      this.logger.log(Level.SEVERE, e.getMessage());
      throw new RuntimeException(e);
    }
  }
  
  @Override
  public String createRule(WebEngineConnection engConn, Rule rule)
    throws CCException
  {
    String res = "";
    try
    {
      // The rule is sent as its toString text; any Exception becomes a checked CCException whose
      // message names the rule.
      res = (String)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRuleMBean(), "createRule", new Object[] { rule.toString() });
    }
    catch (Exception e)
    {
      throw new CCException("Cannot create rule " + rule, e);
    }
    return res;
  }
  
  @Override
  public SCCUserRestResult getCurrentSCCUser(WebEngineConnection engConn)
  {
    String methodName = "getCurrentSCCUser";
    SCCUserRestResult user = null;
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getCurrentSCCUser", "invoked");
      // Looks up the connection's own user through the service's getUser operation, passing the
      // user held by the connection.
      user = (SCCUserRestResult)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getUser", engConn.getUser());
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getCurrentSCCUser", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return user;
  }
  
  @Override
  public boolean isCognosReportServiceStarted(WebEngineConnection engConn)
  {
    String methodName = "isCognosReportServiceStarted";
    boolean isCognosReportServiceStarted = false;
    try
    {
      this.logger.logp(Level.FINEST, this.className, "isCognosReportServiceStarted", "invoked");
      // The reply is unboxed directly, so a null or non-Boolean reply raises an exception inside
      // the try, which the Throwable branch reports as CCWebAppException.
      isCognosReportServiceStarted = ((Boolean)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "isCognosReportServiceStarted")).booleanValue();
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "isCognosReportServiceStarted", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return isCognosReportServiceStarted;
  }
  
  @Override
  public String createAction(WebEngineConnection engConn, CCAction action)
    throws CCException
  {
    String res = "";
    try
    {
      // The action is sent as its XML string; on failure the XML string is built again for the
      // CCException message.
      res = (String)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRuleMBean(), "createAction", new Object[] { action.getXMLString() });
    }
    catch (Exception e)
    {
      throw new CCException("Cannot create action " + action.getXMLString(), e);
    }
    return res;
  }
  
  @Override
  public Boolean showStatusChangeLink(WebEngineConnection engConn)
  {
    try
    {
      Object showStatusChangeLink = this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "showStatusChangeLink");
      // False when the reply is null or not a Boolean.
      if ((showStatusChangeLink != null) && ((showStatusChangeLink instanceof Boolean))) {
        return (Boolean)showStatusChangeLink;
      }
      return Boolean.valueOf(false);
    }
    catch (Exception e)
    {
      this.logger.log(Level.SEVERE, e.getMessage());
      throw new RuntimeException(e);
    }
  }
  
  @Override
  public Map<String, List> getReportUsersAndRoles(WebEngineConnection engConn)
  {
    String methodName = "getReportUsersAndRoles";
    Map<String, List> reportUsersAndRoles = null;
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getReportUsersAndRoles", "invoked");
      // Map from a key to a raw List, returned as received.
      reportUsersAndRoles = (Map)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getReportUsersAndRoles");
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getReportUsersAndRoles", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return reportUsersAndRoles;
  }
  
  @Override
  public List<SCCRoleRestResult> getReportRoles(WebEngineConnection engConn)
  {
    String methodName = "getReportRoles";
    List<SCCRoleRestResult> reportRoles = null;
    try
    {
      this.logger.logp(Level.FINEST, this.className, "getReportRoles", "invoked");
      // List of role results, returned as received; null passes through.
      reportRoles = (List)this.util.invokeMBeanMethod(engConn.getConnectorClient(), engConn.getRestClientService(), "getReportRoles");
    }
    catch (CCWebAppException ex1)
    {
      throw ex1;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getReportRoles", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return reportRoles;
  }
  
  @Override
  public List<Statistic> getStatisticsByServerType(WebEngineConnection engConn, StatType statType, StatUnit statUnit, Date startDate, Date endDate, String dvg, Integer serverTypeId, String timeZoneID)
  {
    String methodName = "getStatisticsByServerType";
    
    List<Statistic> result = null;
    try
    {
      // Date-range form: seven arguments, with start and end Dates replacing the duration; the
      // class names follow the same order.
      result = (List)this.util.invokeMBeanMethodWithBaiscCalassNames(engConn.getConnectorClient(), engConn.getRestClientService(), methodName, new Object[] { statType, statUnit, startDate, endDate, dvg, serverTypeId, timeZoneID }, new String[] { StatType.class.getName(), StatUnit.class.getName(), Date.class.getName(), Date.class.getName(), String.class.getName(), Integer.class.getName(), String.class.getName() });
    }
    catch (CCWebAppException e)
    {
      this.logger.log(Level.SEVERE, methodName, e);
      throw e;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, methodName, ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return result;
  }
  
  @Override
  public List<Statistic> getStatisticsByServerId(WebEngineConnection engConn, StatType statType, StatUnit statUnit, Date startDate, Date endDate, String dvg, String serverId, String timeZoneID)
  {
    String methodName = "getStatisticsByServerId";
    
    List<Statistic> result = null;
    try
    {
      // Date-range form of the server-id query; the sixth class name is String for the server id.
      result = (List)this.util.invokeMBeanMethodWithBaiscCalassNames(engConn.getConnectorClient(), engConn.getRestClientService(), methodName, new Object[] { statType, statUnit, startDate, endDate, dvg, serverId, timeZoneID }, new String[] { StatType.class.getName(), StatUnit.class.getName(), Date.class.getName(), Date.class.getName(), String.class.getName(), String.class.getName(), String.class.getName() });
    }
    catch (CCWebAppException e)
    {
      this.logger.log(Level.SEVERE, methodName, e);
      throw e;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, methodName, ex);
      throw new CCWebAppException(ex.getMessage());
    }
    return result;
  }
  
  @Override
  public java.util.TimeZone getInputTimeZone(WebEngineConnection engConn, String timeZoneID)
  {
    Object timeZone = null;
    try
    {
      // Single String argument, with its class name given explicitly; how the ID is resolved is up
      // to the service.
      timeZone = this.util.invokeMBeanMethodWithBaiscCalassNames(engConn.getConnectorClient(), engConn.getRestClientService(), "getInputTimeZone", new Object[] { timeZoneID }, new String[] { String.class.getName() });
    }
    catch (CCWebAppException e)
    {
      throw e;
    }
    catch (Throwable ex)
    {
      this.logger.log(Level.SEVERE, "getInputTimeZone", ex);
      throw new CCWebAppException(ex.getMessage());
    }
    // Same fallback as getSCCEngineTimeZone: a null or non-TimeZone reply gives this JVM's default
    // zone, so callers never get null from this method.
    if ((timeZone != null) && ((timeZone instanceof java.util.TimeZone))) {
      return (java.util.TimeZone)timeZone;
    }
    return java.util.TimeZone.getDefault();
  }
}
