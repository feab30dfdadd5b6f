/*
 * Forwards create, update, delete, synch and settings requests to MBeans on a remote JMX server,
 * mapping each object-kind tag to an operation on one of eleven service ObjectNames. The
 * constructor stores the server connection and builds every ObjectName, and only the constructor
 * assigns these fields. Public dispatchers compare the tag string and hand the XML payload or id
 * to a private wrapper. Each wrapper picks an invokeService overload, which builds the parameter
 * and signature arrays that JMX needs and casts the reply. Engine settings go straight to the
 * engine MBean. Per-server settings first ask the engine for that server's own ObjectName.
 */
package com.obbenor.scc.utility.batch;

import com.sun.jdmk.comm.RemoteMBeanServer;

import java.util.ArrayList;
import java.util.List;

import javax.management.InstanceNotFoundException;
import javax.management.JMException;
import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * A proxy class for the SCC utility.
 */
public class BatchServiceProxy {
    // These "tags" are used to identify the different object
    public static final String REPORT_SCHEDULE          = "Report schedule";
    /**
     * The dispatchers compare tags with String.equals, so callers must pass these exact strings,
     * case and spacing included; for example "EMail List" reaches the email list service but
     * "Email List" ends in a RuntimeException.
     */
    public static final String EMAIL_LIST               = "EMail List";
    public static final String RULE_SCHEDULE            = "Rule schedule";
    public static final String ACTION                   = "Action";
    public static final String METADATA_RULE            = "Metadata rule";
    public static final String METADATA_RULE_SCHEDULE   = "Metadata rule schedule";
    public static final String METADATA_ACTION          = "Metadata action";
    public static final String SERVER                   = "Server";
    public static final String SERVER_GROUP             = "Server Group";
    public static final String SLC_WF_GROUP             = "SLC WF Group";
    public static final String SLC_SCHEDULE             = "SLC Schedule";
    public static final String SLC_GROUP                = "SLC Group";
    public static final String SLC_WC_GROUP             = "SLC WC Group";
    public static final String CALENDAR                 = "Calendar";
    public static final String DVG                      = "Data Visibility Group";
    public static final String RULE                     = "Rule";
    public static final String AUTOMATED_REPORT_GROUP   = "Automated Report Group";
    public static final String ROLE                     = "Role";
    public static final String USER                     = "User";
    public static final String MESSAGE_LIST             = "Message List";
    /**
     * REPORT is accepted only by the three-argument create and update and by delete, because
     * report calls carry an automation id alongside the XML.
     */
    public static final String REPORT                   = "Report";
    
    /**
     * SYNCH is the only tag that synch acts on; any other tag passed there returns without doing
     * anything.
     */
    public static final String SYNCH                    = "Synch";
    

    /**
     * Every remote call goes through this connection, including node lookups and synchronisation;
     * if the constructor receives null, the first call fails with a NullPointerException.
     */
    private RemoteMBeanServer server = null;

    // here are the services we are going to need and talk to.
    private ObjectName scheduledReportService = null;
    private ObjectName emailListService = null;
    private ObjectName visibilityService = null;
    private ObjectName ruleService = null;
    private ObjectName metadataService = null;
    private ObjectName slaService = null;
    private ObjectName engineService = null;
    private ObjectName nodeConfigService = null;
    private ObjectName accessControl = null;
    private ObjectName calendarService = null;
    private ObjectName reportService = null;

    /**
     * Constructor.
     */
    public BatchServiceProxy(RemoteMBeanServer s) throws MalformedObjectNameException {
        // Each ObjectName below is parsed eagerly, so a malformed name fails construction with
        // MalformedObjectNameException instead of failing on first use.
        server = s;
        
        emailListService = new ObjectName("System:Name=EmailListService,Type=EmailList");

        visibilityService = new ObjectName("System:Name=VisibilityService,Type=Visibility");

        scheduledReportService = new ObjectName("System:Name=ScheduledReportService,Type=ScheduledReport"); 

        ruleService = new ObjectName("System:Name=RuleService,Type=Rule");
        
        metadataService = new ObjectName("System:Name=MetadataService,Type=Metadata");

        slaService = new ObjectName("System:Name=SLAService,Type=SLA");
        
        // Unlike the other names this one is in the Agent domain; it serves engine settings,
        // server (node service) create/update/delete, and the lookup of each server's own
        // ObjectName.
        engineService = new ObjectName("Agent:Name=CCEngineService,Type=0");
        
        nodeConfigService = new ObjectName("System:Name=NodeConfigService,Type=NodeConfig");
        
        accessControl = new ObjectName("System:Name=AccessControlService,Type=Security");
        
        calendarService = new ObjectName("System:Name=CalendarService,Type=Calendar");
        
        reportService = new ObjectName("System:Name=ReportService,Type=Report");
    
    }

    /**
     * Call the service method on the given service with the given xml.
     */
    private String invokeService(ObjectName service, String method, String data) throws JMException {
        // The signature array names each parameter's declared type so the MBean server can match
        // the right operation, here one taking java.lang.String; a non-String reply throws
        // ClassCastException, while a null reply is returned as null.
        Object o = server.invoke(service, method, new Object[] {data}, new String[] {String.class.getName()});
        return (String) o;
    }

    /**
     * Call the service method on the given service with the given xml with deleteAny option.
     */
    private String invokeService(ObjectName service, String method, String data, boolean deleteAny) throws JMException {
        // The flag is boxed with Boolean.valueOf but the signature names primitive boolean, so the
        // remote operation must declare a (String, boolean) parameter list to be matched.
        Object o = server.invoke(service, method, new Object[] {data, Boolean.valueOf(deleteAny)}, new String[] {String.class.getName(),boolean.class.getName()});
        return (String) o;
    }
    
    /**
     * Call the service method on the given service with the given xml.
     */
	private String invokeService(ObjectName service, String method, String data, String dvg) throws JMException {
        // Used both for (id, data visibility group) deletes, where the group may be null, and for
        // report calls, where the two strings are the automation id and the XML.
        Object o = server.invoke(service, method, 
                new Object[] {data, dvg}, new String[] {String.class.getName(), String.class.getName()});
        return (String) o;
    }
    
    /**
     * The three-parameter form with the deleteAny flag; only the work-flow SLC group delete
     * reaches it.
     */
    private String invokeService(ObjectName service, String method, String data, String dvg, boolean deleteAny) throws JMException {
        Object o = server.invoke(service, method, 
                new Object[] {data, dvg, Boolean.valueOf(deleteAny)}, 
                new String[] {String.class.getName(), String.class.getName(), boolean.class.getName()});
        return (String) o;
    }
    /**
     * Fetch the server list with the given int parameter; always calls "getServers".
     */
    @SuppressWarnings("unchecked")
	private List<String> invokeService(ObjectName service, String method, int data) throws JMException {
        Object o = server.invoke(service, "getServers", new Object[] {data}, new String[] {int.class.getName()});
        return (List<String>) o;
    }
    
    /**
     * Call the service method on the given service with the no parameters.
     */
    private Object invokeService(ObjectName service, String method) throws JMException {
        // Passing null for both the parameters and the signature invokes a no-argument operation;
        // the raw Object is returned so callers can unbox or cast it themselves.
        Object o = server.invoke(service, method, null,null);
        return o;
    }
    
    /**
     * The public method for creation of any object type.
     * This will be called by the main code.
     */
    public String create(String thing, String xml) throws JMException {
        // A null thing throws NullPointerException at the first equals; an unknown tag, including
        // REPORT and SYNCH, throws an unchecked RuntimeException rather than JMException. The
        // reply of the matched service operation is returned unchanged.
        if (thing.equals(DVG)) return createDVG(xml); 
        else if (thing.equals(SLC_WC_GROUP)) return createSLAWCGroup(xml); 
        else if (thing.equals(SLC_GROUP)) return createSLAGroup(xml); 
        else if (thing.equals(SLC_SCHEDULE)) return createSLASchedule(xml); 
        else if (thing.equals(SLC_WF_GROUP)) return createWFSLCGroup(xml); 
        else if (thing.equals(SERVER)) return createServer(xml); 
        else if (thing.equals(SERVER_GROUP)) return createServerGroup(xml); 
        else if (thing.equals(METADATA_ACTION)) return createMetadataAction(xml); 
        else if (thing.equals(METADATA_RULE_SCHEDULE)) return createMetadataRuleSchedule(xml); 
        else if (thing.equals(METADATA_RULE)) return createMetadataRule(xml); 
        else if (thing.equals(ACTION)) return createRuleAction(xml); 
        else if (thing.equals(RULE_SCHEDULE)) return createRuleSchedule(xml); 
        else if (thing.equals(REPORT_SCHEDULE)) return createReportSchedule(xml); 
        else if (thing.equals(AUTOMATED_REPORT_GROUP)) return createScheduledReport(xml); 
        else if (thing.equals(EMAIL_LIST)) return createEMailList(xml); 
        else if (thing.equals(RULE)) return createRule(xml); 
        else if (thing.equals(MESSAGE_LIST)) return createMessageList(xml); 
        else if (thing.equals(USER)) return createUser(xml); 
        else if (thing.equals(ROLE)) return createRole(xml); 
        else if (thing.equals(CALENDAR)) return createCalendar(xml); 
        else throw new RuntimeException("Invalid thing for create: " + thing); 
    }

    /**
     * The public method for creation of any object type with automation ID.
     * This will be called by the main code.  This implementation is for objects that can have automation Ids attached.
     */
    public String create(String thing, String id, String xml) throws JMException {
        // Only REPORT is routed here; createReport returns the caller's id, not the service reply.
        if (thing.equals(REPORT)) return createReport(id, xml); 
        else throw new RuntimeException("Invalid thing for create: " + thing); 
    }

    /**
     * Update any object.
     */
    public String update(String thing, String xml) throws JMException {
        // Mirrors the create chain tag for tag, calling the matching update operation on the same
        // service MBean; unknown tags throw RuntimeException.
        if (thing.equals(DVG)) return updateDVG(xml); 
        else if (thing.equals(SLC_WC_GROUP)) return updateSLAWCGroup(xml); 
        else if (thing.equals(SLC_GROUP)) return updateSLAGroup(xml); 
        else if (thing.equals(SLC_SCHEDULE)) return updateSLASchedule(xml); 
        else if (thing.equals(SLC_WF_GROUP)) return updateWFSLCGroup(xml); 
        else if (thing.equals(SERVER)) return updateServer(xml); 
        else if (thing.equals(SERVER_GROUP)) return updateServerGroup(xml); 
        else if (thing.equals(METADATA_ACTION)) return updateMetadataAction(xml); 
        else if (thing.equals(METADATA_RULE_SCHEDULE)) return updateMetadataRuleSchedule(xml); 
        else if (thing.equals(METADATA_RULE)) return updateMetadataRule(xml); 
        else if (thing.equals(ACTION)) return updateRuleAction(xml); 
        else if (thing.equals(RULE_SCHEDULE)) return updateRuleSchedule(xml); 
        else if (thing.equals(REPORT_SCHEDULE)) return updateReportSchedule(xml); 
        else if (thing.equals(AUTOMATED_REPORT_GROUP)) return updateScheduledReport(xml); 
        else if (thing.equals(EMAIL_LIST)) return updateEMailList(xml); 
        else if (thing.equals(RULE)) return updateRule(xml); 
        else if (thing.equals(MESSAGE_LIST)) return updateMessageList(xml); 
        else if (thing.equals(USER)) return updateUser(xml); 
        else if (thing.equals(ROLE)) return updateRole(xml); 
        else if (thing.equals(CALENDAR)) return updateCalendar(xml); 
        else throw new RuntimeException("Invalid thing for update: " + thing); 
    }

    /**
     * The public method for update of any object type with automation ID.
     * This will be called by the main code.  
     */
    public String update(String thing, String id, String xml) throws JMException {
        if (thing.equals(REPORT)) return updateReport(id, xml); 
        else throw new RuntimeException("Invalid thing for update: " + thing); 
    }

    /**
     * Delete any object.
     */
    public String delete(String thing, String id) throws JMException {
        // Each if returns, so the chain behaves like else-if. The SLC WC and WF group deletes pass
        // a null group, which selects the two-String operation signature on the SLA service.
        // Unlike create and update, REPORT is accepted here.
        if (thing.equals(DVG))                      return deleteDVG(id); 
        if (thing.equals(SLC_WC_GROUP))             return deleteSLAWCGroup(id, null); 
        if (thing.equals(SLC_GROUP))                return deleteSLAGroup(id); 
        if (thing.equals(SLC_SCHEDULE))             return deleteSLASchedule(id); 
        if (thing.equals(SLC_WF_GROUP))             return deleteWFSLCGroup(id, null); 
        if (thing.equals(SERVER))                   return deleteServer(id); 
        if (thing.equals(SERVER_GROUP))             return deleteServerGroup(id); 
        if (thing.equals(METADATA_ACTION))          return deleteMetadataAction(id); 
        if (thing.equals(METADATA_RULE_SCHEDULE))   return deleteMetadataRuleSchedule(id); 
        if (thing.equals(METADATA_RULE))            return deleteMetadataRule(id); 
        if (thing.equals(ACTION))                   return deleteRuleAction(id); 
        if (thing.equals(RULE_SCHEDULE))            return deleteRuleSchedule(id); 
        if (thing.equals(REPORT_SCHEDULE))          return deleteReportSchedule(id); 
        if (thing.equals(AUTOMATED_REPORT_GROUP))   return deleteScheduledReport(id); 
        if (thing.equals(EMAIL_LIST))               return deleteEMailList(id); 
        if (thing.equals(RULE))                     return deleteRule(id); 
        if (thing.equals(MESSAGE_LIST))             return deleteMessageList(id); 
        if (thing.equals(USER))                     return deleteUser(id); 
        if (thing.equals(ROLE))                     return deleteRole(id); 
        if (thing.equals(CALENDAR))                 return deleteCalendar(id); 
        if (thing.equals(REPORT))                   return deleteReport(id); 
        throw new RuntimeException("Invalid thing for delete: " + thing); 
    }

    /**
     * Delete an object with the deleteAny option set.
     * Only applies to selected object types.
     */
    public String deleteAny(String thing, String id) throws JMException {
        // Only six tags support this; each sends the same remote operation name as the plain
        // delete but adds a true deleteAny flag as an extra boolean parameter, and any other tag
        // throws RuntimeException.
        if (thing.equals(SLC_WF_GROUP))     return deleteWFSLCGroupAny(id, null); 
        if (thing.equals(ACTION))           return deleteRuleActionAny(id); 
        if (thing.equals(RULE))             return deleteRuleAny(id); 
        if (thing.equals(SLC_SCHEDULE))     return deleteSLAScheduleAny(id); 
        if (thing.equals(RULE_SCHEDULE))    return deleteRuleScheduleAny(id); 
        if (thing.equals(CALENDAR))         return deleteCalendarAny(id); 
        throw new RuntimeException("Invalid thing for deleteAny: " + thing); 
    }
    
    
    /* ----------------------------------------------------------------------------- SCC Engine CONFIGURATION
     */
    
    public int getEngineVersionCount() throws JMException {
        // The reply is cast to Integer and auto-unboxed, so a null reply throws
        // NullPointerException and a non-Integer reply throws ClassCastException.
        Object o = server.invoke(engineService, "getVersionCount", null, null);
        int value = (Integer) o;
        return value;
    }
    
    public void setEngineVersionCount(int versionCount) throws JMException {
        // The int argument is autoboxed into the Object array while the signature names primitive
        // int, which is how JMX selects a primitive-parameter setter.
        server.invoke(engineService, "setVersionCount", new Object[]{versionCount}, new String[]{int.class.getName()});
    }
    
    /**
     * Same unbox-and-return pattern as the version count getter, asking the engine MBean for its
     * minimum version age.
     */
    public int getEngineMinVersionAge() throws JMException {
        Object o = server.invoke(engineService, "getMinVersionAge", null, null);
        int value = (Integer) o;
        return value;
    }
    
    public void setEngineMinVersionAge(int minAge) throws JMException {
        server.invoke(engineService, "setMinVersionAge", new Object[]{minAge}, new String[]{int.class.getName()});
    }
    
    /**
     * The time is exchanged as a plain String; its format is whatever the engine operation
     * produces and accepts.
     */
    public String getEngineSynchObjectTime() throws JMException {
        Object o = server.invoke(engineService, "getSynchObjectTime", null, null);
        String value = (String) o;
        return value;
    }

    /**
     * The string is passed through unchanged, so callers must supply it in the form
     * getEngineSynchObjectTime returns.
     */
    public void setEngineSynchObjectTime(String dttm) throws JMException {
        server.invoke(engineService, "setSynchObjectTime", new Object[]{dttm}, new String[]{String.class.getName()});
    }

    /* ----------------------------------------------------------------------------- NODE CONFIGURATION
     */
    
    public int getServerVersionCount(String serverID) throws JMException {
        // Takes two round trips: getObjectName asks the engine which MBean represents the server,
        // then the no-argument getter is invoked on that MBean and unboxed.
        ObjectName s = getObjectName(serverID);
        Object o = invokeService(s, "getVersionCount");
        int value = (Integer) o;
        return value;
    }
    
    /**
     * Same two-step lookup as getServerVersionCount, reading the minimum version age from the
     * server's own MBean.
     */
    public int getServerMinVersionAge(String serverID) throws JMException {
        ObjectName s = getObjectName(serverID);
        Object o = invokeService(s, "getMinVersionAge");
        int value = (Integer) o;
        return value;
    }
    
    /**
     * Same two-step lookup, returning the server's synch object time as the String reply.
     */
    public String getServerSynchObjectTime(String serverID) throws JMException {
        ObjectName s = getObjectName(serverID);
        Object o = invokeService(s, "getSynchObjectTime");
        String value = (String) o;
        return value;
    }

    
    /**
     * The engine maps a server id to the ObjectName of that server's MBean. The declared
     * exceptions are all JMException subclasses, so the public callers that declare only
     * JMException still cover them.
     */
    private ObjectName getObjectName(String serverID) throws InstanceNotFoundException, MBeanException, ReflectionException, MalformedObjectNameException {
        ObjectName oname = (ObjectName) server.invoke(engineService, "getNodeServiceObjectName", new Object[]{serverID}, new String[]{String.class.getName()});
        return oname;
    }


    /**
     * Example: synch("Synch", "*") synchronises every server, while synch("Server", "*") does
     * nothing.
     */
    public void synch(String thing, String id) throws JMException {
        if (thing.equals(SYNCH)) synchServer(id); 
    }
    
    /* ----------------------------------------------------------------------------- CALENDAR
     */

    private String createCalendar(String xml) throws JMException {
        // Calendar tags are served by the calendar MBean; the reply string from the service is
        // returned as-is.
        return this.invokeService(calendarService, "createCalendar", xml);
    }
    
    private String updateCalendar(String xml) throws JMException {
        // Sends the whole XML document to the calendar service's update operation.
        return this.invokeService(calendarService, "updateCalendar", xml);
    }
    
    private String deleteCalendar(String id) throws JMException {
        // The id travels as the single String parameter of the delete operation.
        return this.invokeService(calendarService, "deleteCalendar", id);
    }
    /**
     * The reply is cast to a List of String without checking element types, so a list holding
     * other types would only fail when an element is read.
     */
    public List<String> getCalendars() throws JMException {
        Object o = server.invoke(calendarService, "getCalendars", new Object[] {"whatever"}, new String[] {String.class.getName()});
        return (List<String>) o;
    }

    private String deleteCalendarAny(String id) throws JMException {
        // Uses the (String, boolean) overload, so the calendar delete operation is matched with
        // the extra boolean parameter set to true.
        return this.invokeService(calendarService, "deleteCalendar", id, true);
    }
    
    /* ----------------------------------------------------------------------------- Reports
     */

    private String createReport(String id, String xml) throws JMException {
        // The service reply is discarded and the caller's automation id is returned, so
        // create(REPORT, id, xml) always yields the id it was given.
        this.invokeService(reportService, "createReport", id, xml);
        return id;
    }
    
    private String updateReport(String id, String xml) throws JMException {
        // Unlike createReport, the service's own reply is returned.
        return this.invokeService(reportService, "updateReport", id, xml);
    }
    
    private String deleteReport(String id) throws JMException {
        // A report is deleted by id alone, without the automation id pairing used for create and
        // update.
        return this.invokeService(reportService, "deleteReport", id);
    }
    
    /* ----------------------------------------------------------------------------- SERVERS
     */

    private String createServer(String xml) throws JMException {
        // Servers are node services owned by the engine MBean, not by the node configuration
        // MBean.
        return this.invokeService(engineService, "createNodeService", xml);
    }
    
    private String updateServer(String xml) throws JMException {
        // Passes the XML to the engine's node service update operation.
        return this.invokeService(engineService, "updateNodeService", xml);
    }
    
    private String deleteServer(String id) throws JMException {
        // The engine removes the node service identified by this id.
        return this.invokeService(engineService, "deleteNodeService", id);
    }
    
    /* ----------------------------------------------------------------------------- SERVER GROUPS
     */

    private String createServerGroup(String xml) throws JMException {
        // Server groups, users and roles are all managed by the access control MBean.
        return this.invokeService(accessControl, "createServerGroup", xml);
    }
    
    private String updateServerGroup(String xml) throws JMException {
        // Sends the XML to the access control service's server group update.
        return this.invokeService(accessControl, "updateServerGroup", xml);
    }
    
    private String deleteServerGroup(String id) throws JMException { 
        // The id is the single String argument to the access control delete.
        return this.invokeService(accessControl, "deleteServerGroup", id);
    }
    
    /* ----------------------------------------------------------------------------- USERS
     */

    private String createUser(String xml) throws JMException {
        // Users share the access control MBean with server groups and roles.
        return this.invokeService(accessControl, "createUser", xml);
    }
    
    private String updateUser(String xml) throws JMException {
        // Sends the user XML to the access control update operation.
        return this.invokeService(accessControl, "updateUser", xml);
    }
    
    private String deleteUser(String id) throws JMException { 
        // The user id travels as the single String parameter.
        return this.invokeService(accessControl, "deleteUser", id);
    }
    
    /* ----------------------------------------------------------------------------- ROLES
     */

    private String createRole(String xml) throws JMException {
        // Roles are also created through the access control MBean.
        return this.invokeService(accessControl, "createRole", xml);
    }
    
    private String updateRole(String xml) throws JMException {
        // Sends the role XML to the access control update.
        return this.invokeService(accessControl, "updateRole", xml);
    }
    
    private String deleteRole(String id) throws JMException { 
        // The role id travels as the single String parameter.
        return this.invokeService(accessControl, "deleteRole", id);
    }
    
    /* ----------------------------------------------------------------------------- SLA
     */
    
    private String createSLAWCGroup(String xml) throws JMException {
        // SLC tags map to remote operations named SLA; for example SLC_WF_GROUP reaches
        // createSLAWFGroup and SLC_WC_GROUP reaches createSLAWCGroup.
        return this.invokeService(slaService, "createSLAWCGroup", xml);
    }

    private String createSLAGroup(String xml) throws JMException {
        // Plain SLC groups use the SLA service's group create operation.
        return this.invokeService(slaService, "createSLAGroup", xml);
    }

    private String createWFSLCGroup(String xml) throws JMException {
        // The WF group maps to the remote SLAWFGroup operation name.
        return this.invokeService(slaService, "createSLAWFGroup", xml);
    }

    private String updateSLAWCGroup(String xml) throws JMException {
        // Same SLC-to-SLA name mapping for WC group updates.
        return this.invokeService(slaService, "updateSLAWCGroup", xml);
    }

    private String updateSLAGroup(String xml) throws JMException {
        // Sends the XML to the SLA group update.
        return this.invokeService(slaService, "updateSLAGroup", xml);
    }

    private String updateWFSLCGroup(String xml) throws JMException {
        // WF group updates likewise use the SLAWFGroup operation name.
        return this.invokeService(slaService, "updateSLAWFGroup", xml);
    }

     private String deleteWFSLCGroup(String id) throws JMException {
        return this.invokeService(slaService, "deleteSLAWFGroup", id);
    }

    /**
     * Called from delete with a null group; the signature still declares two String parameters, so
     * the remote operation must accept a null second argument.
     */
    private String deleteWFSLCGroup(String id, String dvg) throws JMException {
        return this.invokeService(slaService, "deleteSLAWFGroup", id, dvg);
    }

    /**
     * Adds the deleteAny flag on top of the (id, group) form via the three-parameter overload.
     */
    private String deleteWFSLCGroupAny(String id, String dvg) throws JMException {
        return this.invokeService(slaService, "deleteSLAWFGroup", id, dvg, true);
    }

    private String deleteSLAWCGroup(String id) throws JMException {
        return this.invokeService(slaService, "deleteSLAWCGroup", id);
    }
   
    /**
     * Reached from delete with a null group, selecting the two-String operation signature.
     */
    private String deleteSLAWCGroup(String id, String dvg) throws JMException {
        return this.invokeService(slaService, "deleteSLAWCGroup", id, dvg);
    }
   
    private String deleteSLAGroup(String id) throws JMException {
        // SLC groups are deleted by id alone, using the single-String overload.
        return this.invokeService(slaService, "deleteSLAGroup", id);
    }

    private String createSLASchedule(String xml) throws JMException {
        // SLC schedules are handled by the SLA service.
        return this.invokeService(slaService, "createSLASchedule", xml);
    }
    
    private String updateSLASchedule(String xml) throws JMException {
        // Sends the XML to the SLA schedule update.
        return this.invokeService(slaService, "updateSLASchedule", xml);
    }
    
    private String deleteSLASchedule(String id) throws JMException {
        // Schedule deletes without the flag use the single-String overload.
        return this.invokeService(slaService, "deleteSLASchedule", id);
    }
    
    private String deleteSLAScheduleAny(String id) throws JMException {
        // Same operation name as deleteSLASchedule but matched with the extra boolean flag set to
        // true.
        return this.invokeService(slaService, "deleteSLASchedule", id, true);
    }
    
    private String createMessageList(String xml) throws JMException {
        // Message lists are also owned by the SLA service MBean.
        return this.invokeService(slaService, "createMessageList", xml);
    }
    
    private String updateMessageList(String xml) throws JMException {
        // Sends the XML to the SLA service's message list update.
        return this.invokeService(slaService, "updateMessageList", xml);
    }
    
    private String deleteMessageList(String id) throws JMException {
        // The message list id travels as the single String parameter.
        return this.invokeService(slaService, "deleteMessageList", id);
    }
    
    /* ----------------------------------------------------------------------------- DVG
     */

    private String createDVG(String xml) throws JMException {
        // The DVG tag maps to the visibility MBean's DataVisibilityGroup operations.
        return this.invokeService(visibilityService, "createDataVisibilityGroup", xml);
    }
    
    private String updateDVG(String xml) throws JMException {
        // Sends the XML to the visibility service's group update.
        return this.invokeService(visibilityService, "updateDataVisibilityGroup", xml);
    }
    
    private String deleteDVG(String id) throws JMException {
        // The group id is the single String parameter of the visibility delete.
        return this.invokeService(visibilityService, "deleteDataVisibilityGroup", id);
    }

    /* ----------------------------------------------------------------------------- RULES
     */

    private String createRule(String xml) throws JMException {
        // The rule MBean handles rules, actions and rule schedules; the metadata MBean exposes the
        // same operation names for the metadata variants.
        return this.invokeService(ruleService, "createRule", xml);
    }
    
    private String updateRule(String xml) throws JMException {
        // Sends the rule XML to the rule service update.
        return this.invokeService(ruleService, "updateRule", xml);
    }
    
    private String createRuleAction(String xml) throws JMException {
        // The ACTION tag maps to the rule service's createAction, not to the metadata service.
        return this.invokeService(ruleService, "createAction", xml);
    }
    
    private String updateRuleAction(String xml) throws JMException {
        // Sends the action XML to the rule service's updateAction.
        return this.invokeService(ruleService, "updateAction", xml);
    }
    
    private String deleteRule(String id) throws JMException {
        // The rule id travels as the single String parameter.
        return this.invokeService(ruleService, "deleteRule", id);
    }
    private String deleteRuleAny(String id) throws JMException {
        // Same operation as deleteRule but with the boolean deleteAny flag set to true.
        return this.invokeService(ruleService, "deleteRule", id, true);
    }
    
    private String deleteRuleAction(String id) throws JMException {
        // Plain action delete on the rule service, without the flag.
        return this.invokeService(ruleService, "deleteAction", id);
    }
    
    private String deleteRuleActionAny(String id) throws JMException {
        // Sends the action delete with the deleteAny flag set to true.
        return this.invokeService(ruleService, "deleteAction", id, true);
    }

    /* ----------------------------------------------------------------------------- RULESCHEDULE
     */

    private String createRuleSchedule(String xml) throws JMException {
        // Rule schedules share the rule MBean with rules and actions.
        return this.invokeService(ruleService, "createRuleSchedule", xml);
    }
    
    /* ----------------------------------------------------------------------------- METADATA SCHEDULE
     */

    private String createMetadataRuleSchedule(String xml) throws JMException {
        // Same operation name as createRuleSchedule but on the metadata MBean; only the target
        // service separates the two tags.
        return this.invokeService(metadataService, "createRuleSchedule", xml);
    }
    
    /* ----------------------------------------------------------------------------- EMAIL LIST
     */

    private String createEMailList(String xml) throws JMException {
        // Email lists go to their own MBean, whose operation name spells Email with a lowercase m.
        return this.invokeService(emailListService, "createEmailList", xml);
    }
    
    /* ----------------------------------------------------------------------------- REPORT SCHEDULE
     */

    private String createReportSchedule(String xml) throws JMException {
        // Report schedules and scheduled reports both use the scheduled report MBean.
        return this.invokeService(scheduledReportService, "createReportSchedule", xml);
    }
    
    /* ----------------------------------------------------------------------------- SCHEDULED REPORT
     */

    private String createScheduledReport(String xml) throws JMException {
        // The AUTOMATED_REPORT_GROUP tag routes here, to the ScheduledReport operations.
        return this.invokeService(scheduledReportService, "createScheduledReport", xml);
    }
    
    private String updateRuleSchedule(String xml) throws JMException {
        // Paired with createRuleSchedule on the rule MBean.
        return this.invokeService(ruleService, "updateRuleSchedule", xml);
    }
    
    private String updateMetadataRuleSchedule(String xml) throws JMException {
        // Metadata rule schedule updates go to the metadata MBean's updateRuleSchedule.
        return this.invokeService(metadataService, "updateRuleSchedule", xml);
    }
    
    private String updateEMailList(String xml) throws JMException {
        // Sends the XML to the email list service's update.
        return this.invokeService(emailListService, "updateEmailList", xml);
    }
    private String updateReportSchedule(String xml) throws JMException {
        // Updates report schedules on the scheduled report MBean.
        return this.invokeService(scheduledReportService, "updateReportSchedule", xml);
    }
    
    private String updateScheduledReport(String xml) throws JMException {
        // Reached through the AUTOMATED_REPORT_GROUP tag on update.
        return this.invokeService(scheduledReportService, "updateScheduledReport", xml);
    }

    @SuppressWarnings("unused")
	private String updateSlcSchedule(String xml) throws JMException {
        return this.invokeService(ruleService, "updateSLASchedule", xml);
    }
    
    private String deleteRuleSchedule(String id) throws JMException {
        // Plain delete on the rule service, without the flag.
        return this.invokeService(ruleService, "deleteRuleSchedule", id);
    }

    private String deleteRuleScheduleAny(String id) throws JMException {
        // Uses the (String, boolean) overload with the flag set to true, on the same operation
        // name.
        return this.invokeService(ruleService, "deleteRuleSchedule", id, true);
    }

    private String deleteReportSchedule(String id) throws JMException {
        // Deletes by id on the scheduled report MBean.
        return this.invokeService(scheduledReportService, "deleteReportSchedule", id);
    }
    
    private String deleteScheduledReport(String id) throws JMException {
        // Reached through the AUTOMATED_REPORT_GROUP tag on delete.
        return this.invokeService(scheduledReportService, "deleteScheduledReport", id);
    }
    
    private String deleteEMailList(String id) throws JMException {
        // The email list id is the single String parameter.
        return this.invokeService(emailListService, "deleteEmailList", id);
    }
    
    /* ----------------------------------------------------------------------------- METADATA RULES
     */

    private String createMetadataRule(String xml) throws JMException {
        // Metadata rules use the same operation names as rules, on the metadata MBean.
        return this.invokeService(metadataService, "createRule", xml);
    }
    
    private String updateMetadataRule(String xml) throws JMException {
        // Sends the XML to the metadata service's updateRule.
        return this.invokeService(metadataService, "updateRule", xml);
    }
    
    private String createMetadataAction(String xml) throws JMException {
        // The METADATA_ACTION tag maps here, to the metadata MBean's createAction.
        return this.invokeService(metadataService, "createAction", xml);
    }
    
    private String updateMetadataAction(String xml) throws JMException {
        // Sends the XML to the metadata service's updateAction.
        return this.invokeService(metadataService, "updateAction", xml);
    }
    
    private String deleteMetadataRule(String id) throws JMException {
        // Deletes a metadata rule by id.
        return this.invokeService(metadataService, "deleteRule", id);
    }
    
    private String deleteMetadataAction(String id) throws JMException {
        // Deletes a metadata action by id.
        return this.invokeService(metadataService, "deleteAction", id);
    }

    private String deleteMetadataRuleSchedule(String id) throws JMException {
        // Metadata rule schedules have no deleteAny variant; deleteAny rejects that tag.
        return this.invokeService(metadataService, "deleteRuleSchedule", id);
    }

    /**
     * Synchronize versions on one server, or on all servers when the id is "*".
     */
    private void synchServer(String id) throws JMException {
        // Every Exception, runtime ones included, is caught and rethrown as a new JMException that
        // carries only the message, so callers see one exception type but lose the original type
        // and stack trace.
        try {
            List<String> svrs = new ArrayList<String>();
            // The list starts with the given id. For "*" it is replaced by the server list from
            // the node configuration MBean, so "*" itself is never sent. Example: id "A" gives one
            // synchVersions call for "A"; id "*" with a reply of [A, B] gives two calls.
            svrs.add(id);
            if (id.equals("*")) {
                svrs = this.invokeService(nodeConfigService, "getServers", 0);
            }
            
            // Servers are synchronised one after another, and the first failure stops the loop, so
            // later servers in the list are not synchronised.
            for (String svr : svrs) {
                this.invokeService(nodeConfigService, "synchVersions", svr);
            }
        } catch (Exception e) {
           // A null message from the caught exception gives a JMException with a null message.
           throw new JMException(e.getMessage()); 
        }
    }
}
