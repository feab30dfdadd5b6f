/*
 * Extends the generic SLC manager so that every change to schedules, message lists and SLC groups
 * is followed by an event notification and an audit-log entry that names the logged-in user.
 * Mutating methods first read the stored definition where one exists, then let the superclass make
 * the change, then build a localized message, broadcast it through broadcastEvent and log the old
 * and new XML. Groups live in per-visibility-group engines kept in slcEngineMap. Group updates
 * find the group's current visibility group, check schedule and message-list access, then update
 * the group in place or remove and recreate it. loadGroups and constructSlcGroup add engines for
 * visibility groups found on disk or in definitions, and sendNotification enriches outgoing events
 * with node server data.
 */
package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.Util;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.slc.SlcConstants;
import com.obbenor.component.slc.SlcEngine;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcManager;
import com.obbenor.component.slc.SlcNotification;
import com.obbenor.component.slc.SlcNotificationWrapper;
import com.obbenor.component.slc.SlcOperationValidator;
import com.obbenor.component.slc.SlcType;
import com.obbenor.component.slc.group.SlcGroup;
import com.obbenor.component.slc.schedule.SlcSchedule;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.calendar.CalendarServiceMBean;
import com.obbenor.scc.agent.services.pmslc.group.SccSlcGroup;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.Notification;
import javax.management.ObjectName;

import org.jdom2.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Adds event broadcasting, audit logging, access checks and visibility-group engine management on
 * top of SlcManager; the class holds no state of its own beyond the cached default message lists
 * and the validator reference.
 */
public class SccSlcManager extends SlcManager implements SccSlcManagerMBean {

    /**
     * Receives errors raised while resolving the login ID for access-check messages.
     */
    private static final com.obbenor.component.common.logging.Logger logger = Logger.Factory
            .getLogger(SccSlcManager.class);

    /**
     * Separate logger under the SLC service name, used to trace engine creation during loadGroups.
     */
    private static final com.obbenor.component.common.logging.Logger slcLogger = Logger.Factory
            .getLogger("SLCService");

    /**
     * File name resolved under configDirRoot/slcs/messageLists by loadMessageListDefaults.
     */
    private static final String MESSAGE_LIST_DEFAULTS = "messageListDefaults.txt";

    /**
     * Kept here as well as being handed to the superclass constructor.
     */
    private SlcOperationValidator operationValidator;

    /**
     * One serialized messageId XML string per entry in the defaults file, with isDefault taken
     * from that entry's jeopardy node; null until loadMessageListDefaults has run.
     */
    private List defaultJeopardyMessages;

    /**
     * Parallel to defaultJeopardyMessages and in the same order, but with isDefault taken from
     * each entry's fireOnce node.
     */
    private List defaultFireOnceMessages;

    /**
     * Variant for several engines, keyed by visibility group name; the map is handed to the
     * superclass, which exposes it as slcEngineMap.
     */
    public SccSlcManager(Map<String, SccSlcEngine> slcEngineMap, SlcOperationValidator operationValidator,
                         String configDirRoot) throws SlcException {
        super(slcEngineMap, operationValidator, configDirRoot);
        this.operationValidator = operationValidator;
    }

    /**
     * Variant for a single engine; the superclass decides how it is registered.
     */
    public SccSlcManager(SccSlcEngine slcEngine, SlcOperationValidator operationValidator, String configDirRoot)
            throws SlcException {
        super(slcEngine, operationValidator, configDirRoot);
        this.operationValidator = operationValidator;
    }

    /**
     * Returns the list itself rather than a copy, and returns null if loadMessageListDefaults has
     * not been called.
     */
    public List getDefaultJeopardyMessages() {
        return defaultJeopardyMessages;
    }

    /**
     * Same contract as getDefaultJeopardyMessages, but for the fire-once defaults.
     */
    public List getDefaultFireOnceMessages() {
        return defaultFireOnceMessages;
    }

    /**
     * Reads and parses the defaults file, then rebuilds both default lists from its
     * messageIds/messageId entries. Any read or parse failure becomes an SlcException with key
     * CSLC230E, carrying the full path and the cause's message. Because the lists are only
     * replaced after parsing succeeds, a failed load leaves the lists from an earlier successful
     * load in place.
     */
    public void loadMessageListDefaults() throws SlcException {
        Document messagesDoc = null;

        // Path is configDirRoot, then slcs, then messageLists, each joined by the platform file
        // separator, with a trailing separator so the file name can be appended.
        String prefix = configDirRoot + com.obbenor.component.common.Constants.FILE_SEP + "slcs"
                + com.obbenor.component.common.Constants.FILE_SEP + "messageLists"
                + Constants.FILE_SEP;
        try {
            File file = new File(prefix + MESSAGE_LIST_DEFAULTS);
            StringBuffer sbufData = FileUtil.readFile(file);
            // Trimmed so that leading whitespace in the file does not reach the XML parser.
            String xml = sbufData.toString().trim();
            messagesDoc = XMLUtil.getDocument(xml);
        } catch (Exception ex) {
            String[] parms = {prefix + MESSAGE_LIST_DEFAULTS, ex.getMessage()};
            throw new SlcException(new ComponentMessage("CSLC230E", parms));
        }

        CachedXPathHelper xpathHelper = new CachedXPathHelper(messagesDoc);
        NodeList messages = xpathHelper.getNodeList("messageIds/messageId", messagesDoc);
        // Fresh lists on each call, so a reload replaces the previous defaults rather than
        // appending to them.
        defaultJeopardyMessages = new ArrayList();
        defaultFireOnceMessages = new ArrayList();
        // Each entry yields exactly one element in each list, so index i in both lists refers to
        // the same message ID.
        for (int idx = 0; idx < messages.getLength(); idx++) {
            Node message = messages.item(idx);
            Node id = xpathHelper.getNode("id", message);
            String messageId = id.getNodeValue();
            Node jeopardy = xpathHelper.getNode("jeopardy", message);
            Node fireOnce = xpathHelper.getNode("fireOnce", message);

            // For an entry with id X and jeopardy value true, this produces a messageId element
            // holding id X, the localized text for X and isDefault true, which is serialized and
            // appended.
            Element root = buildMessage(messageId, jeopardy.getNodeValue());
            defaultJeopardyMessages.add(SccXmlSlcComponentBuilder.buildString(new org.jdom2.Document(root)));

            // The same message ID is built again, this time with the fireOnce value as its
            // isDefault flag.
            root = buildMessage(messageId, fireOnce.getNodeValue());
            defaultFireOnceMessages.add(SccXmlSlcComponentBuilder.buildString(new org.jdom2.Document(root)));

        }
    }

    /**
     * Builds one messageId element with id, text and isDefault children in that order; the text is
     * the localized message looked up by treating the message ID as an engine message key, and
     * isDefault is copied verbatim without being parsed.
     */
    private Element buildMessage(String messageId, String isDefault) {
        Element root = new Element("messageId");
        Element child = new Element("id");
        child.addContent(messageId);
        root.addContent(child);

        child = new Element("text");
        child.addContent(new EngineMessage(messageId).getMessage());
        root.addContent(child);

        child = new Element("isDefault");
        child.addContent(isDefault);
        root.addContent(child);

        return root;
    }

    /**
     * The superclass validates the XML, stores the schedule and assigns its ID. The event and
     * audit entry are produced only if that succeeds; the audit records no old definition and the
     * submitted XML as the new one.
     */
    public String createSlcSchedule(String scheduleDefXml) throws SlcException {
        String schedId = super.createSlcSchedule(scheduleDefXml);
        String[] args = new String[]{schedId, getLoginId()};
        String engmsg = new ComponentMessage("CSLC083I", args).getMessage();

        broadcastEvent(this, 12, engmsg, "CSLC083I", "SlcSchedule",
                "create", schedId, null, notificationBroadcaster);
        SCCAgentContext.getAuditLogService().log(getLoginId(),
                com.obbenor.scc.common.services.ObjectTypes.SLC_SCHEDULE, schedId, OperationTypes.CREATE,
                "CSLC083I", engmsg, null, scheduleDefXml);
        return schedId;
    }

    /**
     * Reads the schedule ID from the submitted XML and fetches the stored definition, both for the
     * audit entry and to compare the simpleSlc flag.
     */
    public String updateSlcSchedule(String scheduleDefXml) throws SlcException {
        String schedId = XMLUtil.extractElement("id", scheduleDefXml);
        String oldXml = getSlcScheduleDefn(schedId);

        // Boolean.parseBoolean treats a missing element (null) or any value other than true
        // (ignoring case) as false. For example, a stored value of true against a submitted
        // definition without simpleSlc gives false versus true, and the update is rejected before
        // anything changes.
        boolean newSimpleSlcValue = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", scheduleDefXml));
        boolean oldSimpleSlcValue = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", oldXml));
        if (newSimpleSlcValue != oldSimpleSlcValue) {
            throw new SlcException(new EngineMessage("CUTL020E"));
        }

        // The ID returned by the superclass replaces the one extracted from the XML, and that
        // returned ID is what gets reported and audited.
        schedId = super.updateSlcSchedule(scheduleDefXml);
        String[] args = new String[]{schedId, getLoginId()};
        String engmsg = new ComponentMessage("CSLC084I", args).getMessage();
        broadcastEvent(this, 12, engmsg, "CSLC084I",
                "SlcSchedule", "update", schedId, null, notificationBroadcaster);
        SCCAgentContext.getAuditLogService().log(getLoginId(),
                com.obbenor.scc.common.services.ObjectTypes.SLC_SCHEDULE, schedId, OperationTypes.UPDATE,
                "CSLC084I", engmsg, oldXml, scheduleDefXml);
        return schedId;
    }

    /**
     * Simple schedules may only be removed when anySchedule is true; with anySchedule false and a
     * stored simpleSlc of true, CUTL019E is thrown and nothing is removed.
     */
    public void removeSlcSchedule(String scheduleId, boolean anySchedule) throws SlcException {
        // Fetched before removal because the definition is no longer available afterwards, and the
        // audit entry needs it as the old value.
        String oldXml = getSlcScheduleDefn(scheduleId);
        boolean simpleSlcValue = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", oldXml));

        if (!anySchedule && simpleSlcValue) {
            throw new SlcException(new EngineMessage("CUTL019E"));
        }

        super.removeSlcSchedule(scheduleId);
        String[] args = new String[]{scheduleId, getLoginId()};
        String engmsg = new ComponentMessage("CSLC085I", args).getMessage();
        broadcastEvent(this, 12, engmsg, "CSLC085I",
                "SlcSchedule", "delete", scheduleId, null, notificationBroadcaster);
        SCCAgentContext.getAuditLogService().log(getLoginId(),
                com.obbenor.scc.common.services.ObjectTypes.SLC_SCHEDULE, scheduleId, OperationTypes.DELETE,
                "CSLC085I", engmsg, oldXml, null);
    }

    /**
     * Same create, broadcast and audit sequence as for schedules, but with MESSAGE_LIST as the
     * audit object type and MessageList as the event object type.
     */
    public String createMessageList(String messageListDefXml) throws SlcException {
        String id = super.createMessageList(messageListDefXml);
        String[] args = new String[]{id, getLoginId()};
        String engmsg = new ComponentMessage("CSLC223I", args).getMessage();

        broadcastEvent(this, 12, engmsg, "CSLC223I", "MessageList",
                "create", id, null, notificationBroadcaster);
        SCCAgentContext.getAuditLogService().log(getLoginId(),
                com.obbenor.scc.common.services.ObjectTypes.MESSAGE_LIST, id, OperationTypes.CREATE,
                "CSLC223I", engmsg, null, messageListDefXml);

        return id;
    }

    /**
     * The stored definition is fetched before the superclass update so the audit entry records
     * both the before and after XML.
     */
    public String updateMessageList(String messageListDefXml) throws SlcException {
        String objectId = XMLUtil.extractElement("id", messageListDefXml);
        String oldDef = getMessageListDefn(objectId);

        String id = super.updateMessageList(messageListDefXml);
        String[] args = new String[]{id, getLoginId()};
        String engmsg = new ComponentMessage("CSLC224I", args).getMessage();

        broadcastEvent(this, 12, engmsg, "CSLC224I", "MessageList",
                "update", id, null, notificationBroadcaster);
        SCCAgentContext.getAuditLogService().log(getLoginId(),
                com.obbenor.scc.common.services.ObjectTypes.MESSAGE_LIST, id, OperationTypes.UPDATE,
                "CSLC224I", engmsg, oldDef, messageListDefXml);

        return id;
    }

    /**
     * The old XML is captured first so the audit entry can record what was deleted; the new value
     * is null.
     */
    public void removeMessageList(String id) throws SlcException {
        String oldXml = getMessageListDefn(id);

        super.removeMessageList(id);
        String[] args = new String[]{id, getLoginId()};
        String engmsg = new ComponentMessage("CSLC225I", args).getMessage();
        broadcastEvent(this, 12, engmsg, "CSLC225I",
                "MessageList", "delete", id, null, notificationBroadcaster);
        SCCAgentContext.getAuditLogService().log(getLoginId(),
                com.obbenor.scc.common.services.ObjectTypes.MESSAGE_LIST, id, OperationTypes.DELETE,
                "CSLC225I", engmsg, oldXml, null);
    }

    /**
     * A list counts as in use when at least one group references it; an unknown ID returns false
     * rather than failing.
     */
    public boolean isMessageListInUse(String id) {
        SccMessageList messageList = (SccMessageList) getMessageList(id);
        if (messageList == null) {
            return false;
        } else {
            return messageList.getGroups().size() > 0;
        }
    }

    /**
     * Returns an empty list for an unknown ID, so callers never receive null from this method.
     */
    public List<String> getMessageListRoles(String id) {
        new ArrayList<String>();
        SccMessageList messageList = (SccMessageList) getMessageList(id);

        return messageList == null ? new ArrayList<String>() : messageList.getRoles();
    }

    /**
     * Workflow groups are created through the same superclass path as standard groups. They differ
     * only in the message key, in the event object type WorkflowSlcGroup and in the audit type
     * SLC_WF. The event's visibility group is read from the submitted definition.
     */
    public String createAndRegisterSlcWfGroup(String groupDefXml) throws SlcException {
        String groupId = super.createAndRegisterSlcGroup(groupDefXml);

        String[] args = new String[]{groupId, getLoginId()};
        String engmsg = new ComponentMessage("CSLC220I", args).getMessage();

        broadcastEvent(this, 12, engmsg, "CSLC220I",
                "WorkflowSlcGroup", "create", groupId, getVisibilityGroup(groupDefXml), notificationBroadcaster);

        SCCAgentContext.getAuditLogService().log(getLoginId(),
                com.obbenor.scc.common.services.ObjectTypes.SLC_WF, groupId, OperationTypes.CREATE,
                "CSLC220I", engmsg, null, groupDefXml);

        return groupId;
    }

    /**
     * Workflow groups have no separate storage; the definition comes from the generic group lookup
     * in the given visibility group.
     */
    public String getSlcWfGroupDefn(String groupId, String dvgName) throws SlcException {
        return super.getSlcGroupDefn(groupId, dvgName);
    }

    /**
     * Shorthand for the global visibility group.
     */
    public List getSlcWfGroupDefns() throws SlcException {
        return getSlcWfGroupDefns(GLOBAL_VISIBILITY_GROUP);
    }

    /**
     * Filters to workflow-type group names in the given visibility group, then loads each
     * definition through the superclass helper.
     */
    public List getSlcWfGroupDefns(String dvgName) throws SlcException {
        List groupNames = getSlcWfGroupNames(dvgName);

        return getSlcGroupDefnsInternal(groupNames, dvgName);
    }

    public List getSlcWfGroupNames() throws SlcException {
        return getSlcWfGroupNames(GLOBAL_VISIBILITY_GROUP);
    }

    /**
     * Shared empty result returned when no engine is registered for the requested visibility
     * group.
     */
    private static final List<String> EMPTY_LIST = new ArrayList<String>();

    /**
     * A visibility group without an engine yields EMPTY_LIST instead of an exception.
     */
    public List getSlcWfGroupNames(String dvgName) throws SlcException {

        SccSlcEngine slcEngine = (SccSlcEngine) slcEngineMap.get(dvgName);
        return slcEngine != null ? slcEngine.getSlcGroupNames(SlcType.WORKFLOW) : EMPTY_LIST;
    }

    /**
     * Applies the same simpleSlc protection as removeSlcSchedule. dvgName selects the visibility
     * group both for reading the definition and for removal, so a wrong dvgName fails at the read
     * step.
     */
    public void removeSlcWfGroup(String groupId, String dvgName, boolean anySlcWfGroup) throws SlcException {
        String oldXml = getSlcWfGroupDefn(groupId, dvgName);
        boolean simpleSlcValue = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", oldXml));

        if (!anySlcWfGroup && simpleSlcValue) {
            throw new SlcException(new EngineMessage("CUTL019E"));
        }

        super.removeSlcGroup(groupId, dvgName);

        String[] args = new String[]{groupId, getLoginId()};
        String engmsg = new ComponentMessage("CSLC222I", args).getMessage();

        broadcastEvent(this, 12, engmsg, "CSLC222I",
                "SlaWfGroup", "delete", groupId, dvgName, notificationBroadcaster);

        SCCAgentContext.getAuditLogService().log(getLoginId(),
                com.obbenor.scc.common.services.ObjectTypes.SLC_WF, groupId, OperationTypes.DELETE,
                "CSLC222I", engmsg, oldXml, null);
    }

    /**
     * The current visibility group is found by scanning all engines, because the submitted XML may
     * name a different one. After the simpleSlc comparison, the caller must still be able to read
     * the jeopardy and fire-once message lists and every schedule used by the stored group before
     * anything is changed. The event carries the new visibility group.
     */
    public void updateSlcWfGroup(String groupDefXml, boolean checkAuth) throws SlcException {
        String groupId = XMLUtil.extractElement("id", groupDefXml);
        String oldVisibilityGroup = getSlcVisibilityGroup(groupId);
        String oldXml = getSlcWfGroupDefn(groupId, oldVisibilityGroup);

        String newVisibilityGroup = SlcManager.getVisibilityGroup(groupDefXml);

        boolean newSimpleSlcValue =
                Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", groupDefXml));
        boolean oldSimpleSlcValue =
                Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", oldXml));

        if (newSimpleSlcValue != oldSimpleSlcValue) {
            throw new SlcException(new EngineMessage("CUTL020E"));
        }

        // Access is checked against the message lists referenced by the stored definition, not
        // those in the submitted XML.
        String jeopardyMessageListID = getJeopardyMessageListID(oldXml);
        checkMessageListAccess(jeopardyMessageListID);
        String fireOnceMessageListID = getFireOnceMessageListID(oldXml);
        checkMessageListAccess(fireOnceMessageListID);

        // The shared helper performs the schedule access check and decides between an in-place
        // update and a move to another visibility group.
        updateSlcGroup(groupDefXml, checkAuth, groupId, oldVisibilityGroup, newVisibilityGroup);

        String[] args = new String[]{groupId, getLoginId()};
        String engmsg = new ComponentMessage("CSLC221I", args).getMessage();

        broadcastEvent(this, 12, engmsg, "CSLC221I",
                "SlcWfGroup", "update", groupId, newVisibilityGroup, notificationBroadcaster);

        SCCAgentContext.getAuditLogService().log(getLoginId(),
                com.obbenor.scc.common.services.ObjectTypes.SLC_WF, groupId, OperationTypes.UPDATE,
                "CSLC221I", engmsg, oldXml, groupDefXml);
    }

    /**
     * Standard group creation; reported with object type SlcGroup and audited as SLC_STD.
     */
    public String createAndRegisterSlcGroup(String groupDefXml) throws SlcException {
        String groupId = super.createAndRegisterSlcGroup(groupDefXml);

        String[] args = new String[]{groupId, getLoginId()};
        String engmsg = new ComponentMessage("CSLC080I", args).getMessage();
        broadcastEvent(this, 12, engmsg, "CSLC080I", "SlcGroup",
                "create", groupId, getVisibilityGroup(groupDefXml), notificationBroadcaster);

        SCCAgentContext.getAuditLogService().log(getLoginId(),
                com.obbenor.scc.common.services.ObjectTypes.SLC_STD, groupId, OperationTypes.CREATE,
                "CSLC080I", engmsg, null, groupDefXml);

        return groupId;
    }

    /**
     * Unlike the workflow variant, there is no simpleSlc comparison and no message-list check
     * here; only the schedule access check inside the helper applies. This is also the path used
     * when server changes rewrite groups.
     */
    public String updateSlcGroup(String groupDefXml, boolean checkAuth) throws SlcException {
        String groupId = XMLUtil.extractElement("id", groupDefXml);
        String oldVisibilityGroup = getSlcVisibilityGroup(groupId);
        String oldXml = getSlcGroupDefn(groupId, oldVisibilityGroup);

        String newVisibilityGroup = getVisibilityGroup(groupDefXml);

        updateSlcGroup(groupDefXml, checkAuth, groupId, oldVisibilityGroup, newVisibilityGroup);

        String[] args = new String[]{groupId, getLoginId()};
        String engmsg = new ComponentMessage("CSLC081I", args).getMessage();

        broadcastEvent(this, 12, engmsg, "CSLC081I", "SlcGroup",
                "update", groupId, newVisibilityGroup, notificationBroadcaster);

        SCCAgentContext.getAuditLogService().log(getLoginId(),
                com.obbenor.scc.common.services.ObjectTypes.SLC_STD, groupId, OperationTypes.UPDATE,
                "CSLC081I", engmsg, oldXml, groupDefXml);

        return groupId;
    }

    /**
     * Schedule IDs come from the stored definition in the old visibility group, and access to all
     * of them is checked before any change. When the visibility group is unchanged, the group is
     * updated in place. Otherwise it is removed from the old engine and created again from the
     * submitted XML, and constructSlcGroup adds an engine for the new visibility group if none
     * exists yet.
     */
    private void updateSlcGroup(String groupDefXml, boolean checkAuth, String groupId, String oldVisibilityGroup,
                                String newVisibilityGroup) throws SlcException {
        String origGroupDefXml = getSlcGroupDefn(groupId, oldVisibilityGroup);
        List<String> scheduleIDs = getScheduleIDs(origGroupDefXml);
        checkScheduleAccess(scheduleIDs);
        // Check for same visibility group
        if (Util.areSame(oldVisibilityGroup, newVisibilityGroup)) {
            super.updateSlcGroup(groupDefXml, checkAuth);
        } else {
            super.removeSlcGroup(groupId, oldVisibilityGroup);

            // Create in "newVisibilityGroup"
            super.createAndRegisterSlcGroup(groupDefXml);
        }
    }

    /**
     * Only calendar-based schedules are checked; other schedule types pass. A null lookup result
     * also passes, because instanceof is false for null. A calendar the calendar service refuses
     * produces CCTR126E with the login ID and the calendar name.
     */
    public void checkCalendarAccess(String scheduleID) throws SlcException {
        SlcSchedule schedule = lookupSchedule(scheduleID);
        if (schedule instanceof SccCalendarSchedule) {
            SccCalendarSchedule calSchedule = (SccCalendarSchedule) schedule;
            String id = calSchedule.getCalendarName();
            CalendarServiceMBean calendarService = SCCAgentContext.getCalendarService();
            if (!calendarService.isCalendarAccessAllowed(id)) {
                throw new SlcException(new EngineMessage("CCTR126E", getLoginID(), id));
            }
        }
    }

    /**
     * A schedule counts as inaccessible when the SLC service returns no definition for it. All
     * inaccessible IDs are collected first and reported together in one CCTR123E message, for
     * example as [s1, s3]. Calendar access is checked only when every schedule passed. An empty
     * list passes without any calls.
     */
    public void checkScheduleAccess(List<String> scheduleIDs) throws SlcException {
        SlcService slcService = SCCAgentContext.getSlcService();
        List<String> noAccessList = new ArrayList<String>();
        for (String scheduleID : scheduleIDs) {
            String scheduleDefXml = slcService.getSLASchedule(scheduleID);
            if (scheduleDefXml == null) {
                noAccessList.add(scheduleID);
            }
        }
        if (noAccessList.size() == 0) {
            for (String scheduleID : scheduleIDs) {
                // Continue to check for Calendar Access
                checkCalendarAccess(scheduleID);
            }
        } else {
            throw new SlcException(new EngineMessage("CCTR123E", getLoginID(), Arrays.toString(noAccessList.toArray())));
        }
    }

    /**
     * A null or empty ID means no list is referenced and is skipped. Otherwise, a null result from
     * the SLC service means the caller cannot see the list, and CCTR125E is thrown.
     */
    public void checkMessageListAccess(String messageListID) throws SlcException {
        if (messageListID != null && messageListID.length() > 0) {
            SlcService slcService = SCCAgentContext.getSlcService();
            String messageListXml = slcService.getMessageList(messageListID);
            if (messageListXml == null) {
                throw new SlcException(new EngineMessage("CCTR125E", getLoginID(), messageListID));
            }
        }
    }

    /**
     * Used only to fill access-error messages. It returns null when no context checker is set or
     * when the lookup throws, in which case the error is logged rather than rethrown.
     */
    private String getLoginID() {
        String userID = null;
        try {
            if (null != SCCAgentContext.getSccContextChecker()) {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
            }
        } catch (Exception e) {
            logger.error(e);
        }
        return userID;
    }

    /**
     * Returns the visibility group of the first engine, in getSlcEngines order, that holds the
     * group, or null when no engine has it.
     */
    private String getSlcVisibilityGroup(String groupId) {
        List<SlcEngine> slcEngines = getSlcEngines();
        for (SlcEngine slcEngine : slcEngines) {
            SlcGroup slcGroup = slcEngine.getSlcGroup(groupId);
            if (slcGroup != null) {
                return slcGroup.getVisibilityGroup();
            }
        }
        return null;
    }

    /**
     * Standard group removal; the old definition is read from dvgName before removal so it can be
     * audited.
     */
    public void removeSlcGroup(String groupId, String dvgName) throws SlcException {
        String oldXml = getSlcGroupDefn(groupId, dvgName);

        super.removeSlcGroup(groupId, dvgName);

        String[] args = new String[]{groupId, getLoginId()};
        String engmsg = new ComponentMessage("CSLC082I", args).getMessage();

        broadcastEvent(this, 12, engmsg, "CSLC082I", "SlaGroup",
                "delete", groupId, dvgName, notificationBroadcaster);

        SCCAgentContext.getAuditLogService().log(getLoginId(),
                com.obbenor.scc.common.services.ObjectTypes.SLC_STD, groupId, OperationTypes.DELETE,
                "CSLC082I", engmsg, oldXml, null);
    }

    /**
     * Wildcard groups also go through the generic superclass creation; they are reported as
     * SlcWcGroup and audited as SLC_WC.
     */
    public String createAndRegisterSlcWcGroup(String groupDefXml) throws SlcException {
        String groupId = super.createAndRegisterSlcGroup(groupDefXml);

        String[] args = new String[]{groupId, getLoginId()};
        String engmsg = new ComponentMessage("CSLC086I", args).getMessage();
        broadcastEvent(this, 12, engmsg, "CSLC086I", "SlcWcGroup",
                "create", groupId, getVisibilityGroup(groupDefXml), notificationBroadcaster);

        SCCAgentContext.getAuditLogService().log(getLoginId(),
                com.obbenor.scc.common.services.ObjectTypes.SLC_WC, groupId, OperationTypes.CREATE,
                "CSLC086I", engmsg, null, groupDefXml);

        return groupId;
    }

    /**
     * Wildcard updates share the helper's schedule check and visibility-group move logic but have
     * no simpleSlc or message-list check.
     */
    public void updateSlcWcGroup(String groupDefXml, boolean checkAuth) throws SlcException {
        String groupId = XMLUtil.extractElement("id", groupDefXml);
        String oldVisibilityGroup = getSlcVisibilityGroup(groupId);
        String oldXml = getSlcWcGroupDefn(groupId, oldVisibilityGroup);

        String newVisibilityGroup = getVisibilityGroup(groupDefXml);

        updateSlcGroup(groupDefXml, checkAuth, groupId, oldVisibilityGroup, newVisibilityGroup);

        String[] args = new String[]{groupId, getLoginId()};
        String engmsg = new ComponentMessage("CSLC087I", args).getMessage();

        broadcastEvent(this, 12, engmsg, "CSLC087I", "SlcWcGroup",
                "update", groupId, newVisibilityGroup, notificationBroadcaster);

        SCCAgentContext.getAuditLogService().log(getLoginId(),
                com.obbenor.scc.common.services.ObjectTypes.SLC_WC, groupId, OperationTypes.UPDATE,
                "CSLC087I", engmsg, oldXml, groupDefXml);
    }

    /**
     * Same sequence as removeSlcGroup, but reported and audited under the wildcard types.
     */
    public void removeSlcWcGroup(String groupId, String dvgName) throws SlcException {
        String oldXml = getSlcWcGroupDefn(groupId, dvgName);

        super.removeSlcGroup(groupId, dvgName);

        String[] args = new String[]{groupId, getLoginId()};
        String engmsg = new ComponentMessage("CSLC088I", args).getMessage();

        broadcastEvent(this, 12, engmsg, "CSLC088I", "SlaWCGroup",
                "delete", groupId, dvgName, notificationBroadcaster);

        SCCAgentContext.getAuditLogService().log(getLoginId(),
                com.obbenor.scc.common.services.ObjectTypes.SLC_WC, groupId, OperationTypes.DELETE,
                "CSLC088I", engmsg, oldXml, null);
    }

    /**
     * Like getSlcWfGroupDefns, but filtered to wildcard-type names.
     */
    public List<String> getSlcWcGroupDefns(String dvgName) throws SlcException {
        List<String> groupNames = getSlcWcGroupNames(dvgName);

        return getSlcGroupDefnsInternal(groupNames, dvgName);
    }

    public String getSlcWcGroupDefn(String wcGroupId, String dvgName) throws SlcException {
        return super.getSlcGroupDefn(wcGroupId, dvgName);
    }

    /**
     * Synchronized on this manager, sharing the monitor with the move and deleteAll methods.
     */
    public synchronized List getSlcWcGroupNames() throws SlcException {
        return getSlcWcGroupNames(GLOBAL_VISIBILITY_GROUP);
    }

    /**
     * Returns EMPTY_LIST when no engine exists for dvgName.
     */
    public synchronized List<String> getSlcWcGroupNames(String dvgName) throws SlcException {

        SccSlcEngine slcEngine = (SccSlcEngine) slcEngineMap.get(dvgName);
        return slcEngine != null ? slcEngine.getSlcGroupNames(SlcType.WILDCARD) : EMPTY_LIST;
    }

    /**
     * The superclass reorders the group; the event message carries only the login ID, and this
     * variant does not report a position.
     */
    public synchronized void moveUp(String groupId, String dvgName) throws SlcException {
        super.moveUp(groupId, dvgName);

        String[] args = new String[]{getLoginId()};
        String engmsg = new ComponentMessage("CSLC089I", args).getMessage();

        broadcastEvent(this, 12, engmsg, "CSLC089I", "SlaGroup",
                "MoveUp", groupId, dvgName, notificationBroadcaster);
    }

    /**
     * Uses the reorder event so listeners receive newPos along with the group ID.
     */
    public synchronized void moveUp(String groupId, int newPos, int numTimes, String dvgName) throws SlcException {
        super.moveUp(groupId, newPos, numTimes, dvgName);

        String[] args = new String[]{getLoginId()};
        String engmsg = new ComponentMessage("CSLC089I", args).getMessage();

        broadcastReorderEvent(this, 12, engmsg, "CSLC089I",
                "SlaGroup", "MoveUp", newPos, groupId, dvgName, notificationBroadcaster);
    }

    /**
     * Reported as a MoveUp reorder with position 0, so listeners treat moving to the top as moving
     * up to the first slot.
     */
    public synchronized void moveToTop(String groupId, String dvgName) throws SlcException {
        super.moveToTop(groupId, dvgName);

        String[] args = new String[]{getLoginId()};
        String engmsg = new ComponentMessage("CSLC089I", args).getMessage();

        broadcastReorderEvent(this, 12, engmsg, "CSLC089I",
                "SlaGroup", "MoveUp", 0, groupId, dvgName, notificationBroadcaster);
    }

    /**
     * Mirror of the single-step moveUp, reported with action MoveDown.
     */
    public synchronized void moveDown(String groupId, String dvgName) throws SlcException {
        super.moveDown(groupId, dvgName);

        String[] args = new String[]{getLoginId()};
        String engmsg = new ComponentMessage("CSLC089I", args).getMessage();

        broadcastEvent(this, 12, engmsg, "CSLC089I", "SlaGroup",
                "MoveDown", groupId, dvgName, notificationBroadcaster);
    }

    /**
     * Mirror of the positional moveUp; newPos is forwarded in the reorder event.
     */
    public synchronized void moveDown(String groupId, int newPos, int numTimes, String dvgName) throws SlcException {
        super.moveDown(groupId, newPos, numTimes, dvgName);

        String[] args = new String[]{getLoginId()};
        String engmsg = new ComponentMessage("CSLC089I", args).getMessage();

        broadcastReorderEvent(this, 12, engmsg, "CSLC089I",
                "SlaGroup", "MoveDown", newPos, groupId, dvgName, notificationBroadcaster);
    }

    /**
     * Wildcard groups in the global visibility group are first removed one by one through
     * removeSlcWcGroup, so each produces its own event and audit entry. The superclass then
     * deletes the rest; the password is passed only to the superclass.
     */
    public synchronized void deleteAllSlcs(String password) throws SlcException {
        List wcGroupNames = getSlcWcGroupNames();
        for (Iterator iter = wcGroupNames.iterator(); iter.hasNext(); ) {
            String groupName = (String) iter.next();
            // The name is passed as the group ID to the global-visibility overload of
            // removeSlcWcGroup.
            removeSlcWcGroup(groupName);
        }

        super.deleteAllSlcs(password);
    }

    /**
     * No extra events or audit entries are added here; everything is left to the superclass.
     */
    public void deleteAllMessageLists(String password) throws SlcException {
        super.deleteAllMessageLists(password);

    }

    /**
     * Builds an agent-specific notification and fills its fields through an
     * SlcNotificationWrapper; the wrapper only sets fields on notif, which is what is returned.
     * The timestamp is taken at creation, the node ID is this agent's service ID, and the node
     * type is always 0.
     */
    protected EventNotification createEvent(Object source, int eventType, String aMessageText,
                                           String aMsgID, String objectType, String action, String objectId,
                                           String visibilityGroup) {
        EventNotification notif = new SCCNotification(source);

        SlcNotification slcNotif = new SlcNotificationWrapper(notif);

        // set defaults that applies to all event notification
        slcNotif.setDateTime(EventNotification.getDateFormat().format(new Date()));
        slcNotif.setEventType(String.valueOf(eventType));
        slcNotif.setObjectType(objectType);
        slcNotif.setAction(action);
        slcNotif.setObjectId(objectId);
        slcNotif.setNodeId(SCCAgentContext.getSCCAgent().getServiceId());
        slcNotif.setNodeType("0");
        slcNotif.setMsgId(aMsgID);
        slcNotif.setShortText(aMessageText);
        slcNotif.setVisibilityGroup(visibilityGroup);

        return notif;
    }

    /**
     * Builds the standard event, then wraps the same notification a second time only to set a
     * custom priority.
     */
    protected EventNotification createEvent(Object source, int eventType, String aMessageText,
                                            String aMsgID, String objectType, String action, String objectId,
                                            String visibilityGroup, int priority) {
        EventNotification notif = createEvent(source, eventType, aMessageText, aMsgID, objectType, action,
                objectId, visibilityGroup);
        SlcNotification slcNotif = new SlcNotificationWrapper(notif);

        // set custom priority
        slcNotif.setPriority(priority);

        return notif;
    }

    /**
     * For every engine, each group that references the server and is an SccSlcGroup has the server
     * removed from its in-memory state. Its regenerated definition is then pushed through
     * updateSlcGroup with authorization checking off, so each affected group yields its own update
     * event and audit entry. Groups of other classes are left untouched.
     */
    void updateSLAsForServerDelete(String serverId) throws SlcException {
        List<SlcEngine> slcEngines = getSlcEngines();
        for (SlcEngine slcEngine : slcEngines) {
            List groupsUsingServer = ((SccSlcEngine) slcEngine).getGroupsUsingServer(serverId);
            Iterator groupIter = groupsUsingServer.iterator();
            while (groupIter.hasNext()) {
                SlcGroup group = (SlcGroup) groupIter.next();
                if (group instanceof SccSlcGroup) {
                    ((SccSlcGroup) group).removeServer(serverId);
                    String xmlDef = group.getGroupDef();
                    updateSlcGroup(xmlDef, false);
                }
            }
        }
    }

    /**
     * Unlike the server-delete case, groups reach the server group through the hierarchy and are
     * not edited; each SccSlcGroup refreshes itself through its own update call, given this
     * manager.
     */
    void updateSLAsForServerGroupUpdate(String serverGroupId) throws SlcException {
        List<SlcEngine> slcEngines = getSlcEngines();
        for (SlcEngine slcEngine : slcEngines) {
            List groupsUsingServerGroup =
                    ((SccSlcEngine) slcEngine).getGroupsUsingServerGroupInHierarchy(serverGroupId);
            Iterator groupIter = groupsUsingServerGroup.iterator();
            while (groupIter.hasNext()) {
                SlcGroup group = (SlcGroup) groupIter.next();
                if (group instanceof SccSlcGroup) {
                    ((SccSlcGroup) group).update(this, false);
                }
            }
        }
    }

    /**
     * Each affected SccSlcGroup first drops its reference to the deleted server group and then
     * refreshes itself through this manager.
     */
    void updateSLAsForServerGroupDelete(String serverGroupId) throws SlcException {
        List<SlcEngine> slcEngines = getSlcEngines();
        for (SlcEngine slcEngine : slcEngines) {
            List groupsUsingServerGroup =
                    ((SccSlcEngine) slcEngine).getGroupsUsingServerGroupInHierarchy(serverGroupId);
            Iterator groupIter = groupsUsingServerGroup.iterator();
            while (groupIter.hasNext()) {
                SlcGroup group = (SlcGroup) groupIter.next();
                if (group instanceof SccSlcGroup) {
                    ((SccSlcGroup) group).removeServerGroup(serverGroupId);
                    ((SccSlcGroup) group).update(this, false);
                }
            }
        }
    }

    /**
     * For EventNotifications, looks up the node service MBean named by the nodeId attribute and
     * calls getServerData for indexes 1 to 10, storing each result as serverMetaData1 to
     * serverMetaData10. A failure in the lookup or in any call ends enrichment without error;
     * attributes set before the failure remain, so a failure at index 4 leaves 1 to 3 set.
     * Visibility-group and metadata processing then run, and every notification is broadcast.
     */
    public boolean sendNotification(Notification notification) {
        // Add the node's server data to the event before it is broadcast
        if (notification instanceof EventNotification) {
            EventNotification en = (EventNotification) notification;
            String nodeId = (String) en.getAttribute("nodeId");
            try {
                ObjectName objectName = SCCAgentContext.getSCCAgent().getNodeServiceObjectName(nodeId);
                try {
                    for (int i = 1; i <= 10; i++) {
                        Object[] args = new Object[]{new Integer(i)};
                        // The signature names the primitive int type so the MBean server matches
                        // getServerData(int); the boxed Integer argument is unboxed on invocation.
                        String[] parms = new String[]{int.class.getName()};
                        String serverData =
                                (String) SCCAgentContext.getMBeanServer().invoke(objectName, "getServerData", args, parms);
                        en.setAttribute("serverMetaData" + i, serverData);
                    }
                } catch (Exception e) {
                    int x = 0;
                }
            } catch (Exception e) {
            }
            ServiceUtil.doVisibilityGroupProcessing((EventNotification) notification);
            ServiceUtil.doMetadataProcessing((EventNotification) notification);
        }
        return notificationBroadcaster.sendNotification(notification);
    }

    /**
     * Collects group names, not IDs, from every engine, covering groups that reference the server
     * group directly rather than through the hierarchy. All group types are included.
     */
    public List getReferencesToServerGroup(String serverGroupID) {
        List ids = new ArrayList();
        List<SlcEngine> slcEngines = getSlcEngines();
        for (SlcEngine slcEngine : slcEngines) {
            List groupsUsingServerGroup = ((SccSlcEngine) slcEngine).getGroupsUsingServerGroup(serverGroupID);
            Iterator groupIter = groupsUsingServerGroup.iterator();
            while (groupIter.hasNext()) {
                SlcGroup group = (SlcGroup) groupIter.next();
                ids.add(group.getName());
            }
        }
        return ids;
    }

    /**
     * Concatenates each engine's monitor table under an HTML heading naming its visibility group.
     * The global engine is labelled with a marker instead of its name.
     */
    public String printSlcMonitorTable(String type, String module) {
        StringBuilder results = new StringBuilder();
        List<SlcEngine> slcEngines = getSlcEngines();
        for (SlcEngine slcEngine : slcEngines) {
            String visibilityGroup = slcEngine.getVisibilityGroup();
            results.append("<H1>Visibility Group " +
                    (visibilityGroup == SlcConstants.GLOBAL_VISIBILITY_GROUP ? "*** GLOBAL ***" : visibilityGroup) +
                    ": </H1>");
            results.append(slcEngine.printSlcMonitorTable(type, module));
        }
        return results.toString();
    }

    //////////////////////////////////////////////////////////////////////////////
    // The following methods defaulted to System level visibility group context
    //////////////////////////////////////////////////////////////////////////////

    public String getSlcWcGroupDefn(String wcGroupId) throws SlcException {
        return getSlcWcGroupDefn(wcGroupId, SlcConstants.GLOBAL_VISIBILITY_GROUP);
    }

    public List getSlcWcGroupDefns() throws SlcException {
        return getSlcWcGroupDefns(SlcConstants.GLOBAL_VISIBILITY_GROUP);
    }

    public String getSlcWfGroupDefn(String wcGroupId) throws SlcException {
        return getSlcWfGroupDefn(wcGroupId, SlcConstants.GLOBAL_VISIBILITY_GROUP);
    }

    /**
     * Global-visibility overload used by deleteAllSlcs for each wildcard group name.
     */
    public void removeSlcWcGroup(String groupId) throws SlcException {
        removeSlcWcGroup(groupId, SlcConstants.GLOBAL_VISIBILITY_GROUP);
    }

    /**
     * anySlcWfGroup keeps its meaning from the full overload: false protects simple workflow
     * groups from removal.
     */
    public void removeSlcWfGroup(String groupId, boolean anySlcWfGroup) throws SlcException {
        removeSlcWfGroup(groupId, SlcConstants.GLOBAL_VISIBILITY_GROUP, anySlcWfGroup);
    }

    public void moveDown(String wcGroupId) throws SlcException {
        moveDown(wcGroupId, SlcConstants.GLOBAL_VISIBILITY_GROUP);
    }

    public void moveDown(String groupId, int newPos, int numTimes) throws SlcException {
        moveDown(groupId, newPos, numTimes, SlcConstants.GLOBAL_VISIBILITY_GROUP);
    }

    public void moveUp(String wcGroupId) throws SlcException {
        moveUp(wcGroupId, SlcConstants.GLOBAL_VISIBILITY_GROUP);
    }

    public void moveUp(String groupId, int newPos, int numTimes) throws SlcException {
        moveUp(groupId, newPos, numTimes, SlcConstants.GLOBAL_VISIBILITY_GROUP);
    }

    public void removeSlcGroup(String groupId) throws SlcException {
        removeSlcGroup(groupId, SlcConstants.GLOBAL_VISIBILITY_GROUP);
    }

    /**
     * The SLC service creates the engine, which is then registered under its visibility group;
     * Map.put replaces any engine already stored under that key.
     */
    private SlcEngine addSlcEngine(String visibilityGroup) throws SlcException {

        SlcService slcService = SCCAgentContext.getSlcService();

        SlcEngine slcEngine = slcService.addSlcEngine(visibilityGroup);
        slcEngineMap.put(visibilityGroup, slcEngine);
        return slcEngine;
    }

    /**
     * The superclass loads first. Then each entry under slcs/groups/visibilityGroups is treated as
     * a visibility group named after the entry: an engine is created for it before its contents
     * are loaded, so the loaded groups have an engine to land in. A missing directory makes
     * listFiles return null, and nothing more is loaded.
     */
    public void loadGroups() throws Exception {

        super.loadGroups();

        File rootFile = new File(configDirRoot + com.obbenor.component.common.Constants.FILE_SEP + "slcs"
                + com.obbenor.component.common.Constants.FILE_SEP + "groups"
                + com.obbenor.component.common.Constants.FILE_SEP + "visibilityGroups");

        File[] files = rootFile.listFiles();
        if (files != null) {
            for (File file : files) {
                String visibilityGroup = file.getName();
                slcLogger.info("SccSlcManager.loadGroups() adding SlcEngine for visibility group: |"
                        + visibilityGroup + "|");
                addSlcEngine(visibilityGroup);
                load(file);
            }
        }
    }

    /**
     * Makes sure an engine exists for the definition's visibility group before the superclass
     * builds the group. Any failure in that step is ignored, and construction still proceeds
     * through the superclass.
     */
    protected SlcGroup constructSlcGroup(String groupDefXml) throws SlcException {

        try {
            String visibilityGroup = getVisibilityGroup(groupDefXml);
            SlcEngine slcEngine = slcEngineMap.get(visibilityGroup);
            if (slcEngine == null) {
                slcEngine = addSlcEngine(visibilityGroup);
            }
        } catch (Exception ignore) {
        }
        return super.constructSlcGroup(groupDefXml);
    }

}
