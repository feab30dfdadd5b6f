/*
 * Adds auditing, event broadcasting and access checks on top of the database-backed SLC manager it
 * extends. Each create, update, remove or reorder of an SLC schedule, message list or standard,
 * workflow or wildcard SLC group first calls the superclass, then broadcasts an event and writes
 * an audit record holding the before and after XML. Engines are kept one per data visibility group
 * in the inherited slcEngineMap, and a group update that changes visibility group is done as a
 * remove from the old engine followed by a create. At startup loadGroups fills that map from disk
 * directories, SLC rows in the database and paths in the files table, and loadMessageListDefaults
 * copies a disk file into the files table before parsing it into two default message lists. Server
 * and server-group changes are pushed into the groups that reference them, and outgoing
 * notifications get node server metadata added before they are sent.
 */
package com.obbenor.scc.agent.services.pmslc;

import com.ibm.cc.model.DataVisibilityGroup;
import com.ibm.cc.model.Files;
import com.ibm.cc.model.SLC;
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
import com.obbenor.component.slc.SlcNotification;
import com.obbenor.component.slc.SlcNotificationWrapper;
import com.obbenor.component.slc.SlcOperationValidator;
import com.obbenor.component.slc.SlcType;
import com.obbenor.component.slc.group.SlcGroup;
import com.obbenor.component.slc.schedule.SlcSchedule;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.calendar.CalendarServiceMBean;
import com.obbenor.scc.agent.services.pmslc.group.SccSlcGroup;
import com.obbenor.scc.agent.services.pmslc.group.SccWildcardSlcGroup;
import com.obbenor.scc.agent.services.pmslc.group.SccWorkflowSlcGroup;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.Notification;
import javax.management.ObjectName;

import org.jdom2.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Most public mutators come in pairs: a short overload fixes fromClusterEvent (or insert, or the
 * visibility group) and calls the full one, which does the work, so behavior changes belong in the
 * full overload.
 */
public class DBSccSlcManager extends DBSlcManager implements SccSlcManagerMBean {

    private static final Logger logger = Logger.Factory.getLogger(DBSccSlcManager.class);
    /**
     * Separate logger under the name "SLCService"; here it only records the engines added while
     * scanning visibility-group directories in loadGroups.
     */
    private static final Logger slcLogger = Logger.Factory.getLogger("SLCService");

    /**
     * The same name is used for the file on disk under slcs/messageLists and for the row name in
     * the files table, which is how migrateMessageListDefaultsFromDir matches one to the other.
     */
    private static final String MESSAGE_LIST_DEFAULTS = "messageListDefaults.txt";

    /**
     * Same validator that is handed to the superclass constructor, also held here.
     */
    private SlcOperationValidator operationValidator;

    /**
     * Both lists stay null until loadMessageListDefaultsFromFilesTable runs; each entry is a
     * serialized messageId XML string, and the two lists have one entry per messageId element in
     * the same order, differing only in the isDefault value.
     */
    private List defaultJeopardyMessages;
    private List defaultFireOnceMessages;


    /**
     * Engines are keyed by data visibility group name; the config root is kept by the superclass
     * and is the base of every slcs path built here.
     */
    public DBSccSlcManager(Map<String, SccSlcEngine> slcEngineMap, SlcOperationValidator operationValidator, String configDirRoot)
            throws SlcException {
        super(slcEngineMap, operationValidator, configDirRoot);

        this.operationValidator = operationValidator;
    }

    /**
     * Single-engine form; the superclass receives the one engine.
     */
    public DBSccSlcManager(SccSlcEngine slcEngine, SlcOperationValidator operationValidator, String configDirRoot)
            throws SlcException {
        super(slcEngine, operationValidator, configDirRoot);

        this.operationValidator = operationValidator;
    }

    /**
     * Returns the stored list itself, not a copy, and null if the defaults were never loaded.
     */
    public List getDefaultJeopardyMessages()
    {
        return defaultJeopardyMessages;
    }

    public List getDefaultFireOnceMessages()
    {
        return defaultFireOnceMessages;
    }


    /**
     * Migration runs first so that a defaults file still present on disk replaces the files-table
     * copy before it is parsed; reversing the two calls would parse the older table content.
     */
    public void loadMessageListDefaults() throws SlcException {
        migrateMessageListDefaultsFromDir();
        loadMessageListDefaultsFromFilesTable();
    }

    /**
     * Reads the defaults XML from the files table and rebuilds both lists from scratch, assigning
     * new ArrayList instances, so lists handed out earlier by the getters keep their old content.
     * Missing or blank content and parse errors end in SlcException CSLC230E and leave the
     * previous lists in place, since the fields are only reassigned after the document has been
     * read.
     */
    public void loadMessageListDefaultsFromFilesTable() throws SlcException {
        //Construct the default message lists
        Document messagesDoc = null;
        // No trailing separator here, unlike the disk path in migrateMessageListDefaultsFromDir;
        // this form matches the directory under which that method writes the row.
        String dir = configDirRoot + Constants.FILE_SEP + "slcs" + Constants.FILE_SEP + "messageLists";
        try {
            String xml = FilesTableAdapter.getInstance().findContentByPathAndName(dir, MESSAGE_LIST_DEFAULTS);
            if (xml != null && xml.trim().length() > 0) {
                messagesDoc = XMLUtil.getDocument(xml);
            } else {
                String[] parms = {dir + MESSAGE_LIST_DEFAULTS, "File not found in CC_FILES table"};
                // This exception is thrown inside the try, so the catch below also catches it and
                // rethrows a new CSLC230E whose second parameter is this exception's message
                // rather than the text given here.
                throw new SlcException(new ComponentMessage("CSLC230E", parms));
            }
        } catch (Exception ex) {
            String[] parms = {dir + MESSAGE_LIST_DEFAULTS, ex.getMessage()};
            throw new SlcException(new ComponentMessage("CSLC230E", parms));
        }
        CachedXPathHelper xpathHelper = new CachedXPathHelper(messagesDoc);
        // Each messageId element must carry id, jeopardy and fireOnce children; one element yields
        // one entry in each list.
        NodeList messages = xpathHelper.getNodeList("messageIds/messageId", messagesDoc);
        defaultJeopardyMessages = new ArrayList();
        defaultFireOnceMessages = new ArrayList();
        for(int idx = 0; idx < messages.getLength(); idx++)
        {
            Node message = messages.item(idx);
            Node id = xpathHelper.getNode("id", message);
            String messageId = id.getNodeValue();
            Node jeopardy = xpathHelper.getNode("jeopardy", message);
            Node fireOnce = xpathHelper.getNode("fireOnce", message);
            // Example: an element with id M1, jeopardy true and fireOnce false adds
            // <messageId><id>M1</id><text>…</text><isDefault>true</isDefault></messageId> to the
            // jeopardy list and the same element with isDefault false to the fire-once list.
            Element root = buildMessage(messageId, jeopardy.getNodeValue());
            defaultJeopardyMessages.add(SccXmlSlcComponentBuilder.buildString(new org.jdom2.Document(root)));
            root = buildMessage(messageId, fireOnce.getNodeValue());
            defaultFireOnceMessages.add(SccXmlSlcComponentBuilder.buildString(new org.jdom2.Document(root)));
        }
    }

    /**
     * Upserts the disk copy of the defaults file into the files table: nothing happens when the
     * file is absent, a new row is created when the table has none, otherwise the row is
     * overwritten. The disk file is not removed, so every call copies it again and disk content
     * keeps replacing table content. Any failure, including a read error, becomes SlcException
     * CSLC230E naming the disk path.
     */
    public void migrateMessageListDefaultsFromDir() throws SlcException {
        // The disk path needs the trailing separator because the file name is appended directly;
        // tableDir omits it to match the directory used when reading in
        // loadMessageListDefaultsFromFilesTable.
        String dir = configDirRoot + Constants.FILE_SEP + "slcs" + Constants.FILE_SEP + "messageLists" + Constants.FILE_SEP;
        String tableDir = configDirRoot + Constants.FILE_SEP + "slcs" + Constants.FILE_SEP + "messageLists";
        try {
            File file = new File(dir + MESSAGE_LIST_DEFAULTS);
            if (file.exists()) {
                StringBuffer sbufData = FileUtil.readFile(file);
                // Trimmed before storing, so leading or trailing whitespace in the file doesn't
                // reach the table.
                String xml = sbufData.toString().trim();
                CCFile configFile = new CCFileImpl(tableDir, MESSAGE_LIST_DEFAULTS, xml);
                // Existence is checked first because create and update are separate adapter calls.
                if (FilesTableAdapter.getInstance().findByPathAndName(tableDir, MESSAGE_LIST_DEFAULTS) == null) {
                    FilesTableAdapter.getInstance().create(configFile);
                }
                else {
                    FilesTableAdapter.getInstance().update(configFile);
                }
            }

        } catch (Exception ex) {
            String[] parms = {dir + MESSAGE_LIST_DEFAULTS, ex.getMessage()};
            throw new SlcException(new ComponentMessage("CSLC230E", parms));
        }
    }

    /**
     * Builds a messageId element with the id, a text child resolved by looking messageId up as an
     * EngineMessage, and isDefault holding the given string as is; the caller serializes it.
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
     * The public form always passes insert true.
     */
    @Override
    public String createSlcSchedule(String scheduleDefXml) throws SlcException {
        return createSlcSchedule(scheduleDefXml, true);
    }

    @Override
    public String createSlcSchedule(String scheduleDefXml, boolean insert) throws SlcException {
        // The superclass creates the schedule and returns its id; the event and audit entry below
        // only happen if that call returns normally, so a failed create is neither broadcast nor
        // audited.
        String schedId = super.createSlcSchedule(scheduleDefXml, insert);
        String[] args = {schedId, getLoginId()};

        String engmsg = new ComponentMessage("CSLC083I", args).getMessage();
        // Every broadcast in this class uses event type 12 and passes the manager as source; the
        // visibility group argument is null for schedules and message lists.
        broadcastEvent(this, 12, engmsg, "CSLC083I", "SlcSchedule", "create", schedId, null, notificationBroadcaster);
        // Audit entries carry before and after XML; a create has no before image, so null is
        // passed.
        SCCAgentContext.getAuditLogService().log(getLoginId(), ObjectTypes.SLC_SCHEDULE, schedId, OperationTypes.CREATE, "CSLC083I", engmsg, null, scheduleDefXml);

        return schedId;
    }

    @Override
    public String updateSlcSchedule(String scheduleDefXml) throws SlcException {
        return updateSlcSchedule(scheduleDefXml, false);
    }

    @Override
    protected String updateSlcSchedule(String scheduleDefXml, boolean fromClusterEvent) throws SlcException {
        // The stored definition is read before the superclass update so the audit entry can keep
        // it as the before image and its simpleSlc flag can be compared.
        String schedId = XMLUtil.extractElement("id", scheduleDefXml);
        String oldXml = getSlcScheduleDefn(schedId);
        boolean newSimpleSlcValue = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", scheduleDefXml));
        boolean oldSimpleSlcValue = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", oldXml));
        // The simpleSlc flag can't be switched by an update. Any value other than "true" (case
        // ignored) parses as false, so an old definition with true and a new one lacking the
        // element fails with CUTL020E before anything changes.
        if (newSimpleSlcValue != oldSimpleSlcValue) {
            throw new SlcException(new EngineMessage("CUTL020E"));
        }
        schedId = super.updateSlcSchedule(scheduleDefXml, fromClusterEvent);
        String[] args = {schedId, getLoginId()};
        String engmsg = new ComponentMessage("CSLC084I", args).getMessage();
        broadcastEvent(this, 12, engmsg, "CSLC084I", "SlcSchedule", "update", schedId, null, notificationBroadcaster);
        SCCAgentContext.getAuditLogService().log(getLoginId(), ObjectTypes.SLC_SCHEDULE, schedId, OperationTypes.UPDATE, "CSLC084I", engmsg, oldXml, scheduleDefXml);

        return schedId;
    }

    /**
     * The public form passes delete true through to the superclass.
     */
    @Override
    public void removeSlcSchedule(String scheduleId, boolean anySchedule) throws SlcException {
        removeSlcSchedule(scheduleId, anySchedule, true);
    }

    /**
     * Unless anySchedule is set, a schedule whose stored definition is marked simpleSlc can't be
     * removed and CUTL019E is thrown before anything changes; the old XML is read first so the
     * audit entry keeps the removed definition.
     */
    public void removeSlcSchedule(String scheduleId, boolean anySchedule, boolean delete) throws SlcException {
        String oldXml = getSlcScheduleDefn(scheduleId);
        boolean simpleSlcValue = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", oldXml));
        if (!anySchedule && simpleSlcValue) {
            throw new SlcException(new EngineMessage("CUTL019E"));
        }
        super.removeSlcSchedule(scheduleId, delete);
        String[] args = {scheduleId, getLoginId()};
        String engmsg = new ComponentMessage("CSLC085I", args).getMessage();
        broadcastEvent(this, 12, engmsg, "CSLC085I", "SlcSchedule", "delete", scheduleId, null, notificationBroadcaster);
        SCCAgentContext.getAuditLogService().log(getLoginId(), ObjectTypes.SLC_SCHEDULE, scheduleId, OperationTypes.DELETE, "CSLC085I", engmsg, oldXml, null);
    }

    /**
     * Local calls pass fromClusterEvent false.
     */
    @Override
    public String createMessageList(String messageListDefXml) throws SlcException {
        return createMessageList(messageListDefXml, false);
    }

    @Override
    public String createMessageList(String messageListDefXml, boolean fromClusterEvent) throws SlcException {
        String id = super.createMessageList(messageListDefXml, fromClusterEvent);
        String[] args = {id, getLoginId()};
        String engmsg = new ComponentMessage("CSLC223I", args).getMessage();
        broadcastEvent(this, 12, engmsg, "CSLC223I", "MessageList", "create", id, null, notificationBroadcaster);
        SCCAgentContext.getAuditLogService().log(getLoginId(), ObjectTypes.MESSAGE_LIST, id, OperationTypes.CREATE, "CSLC223I", engmsg, null, messageListDefXml);
        return id;
    }

    @Override
    public String updateMessageList(String messageListDefXml) throws SlcException {
        return updateMessageList(messageListDefXml, false);
    }

    @Override
    public String updateMessageList(String messageListDefXml, boolean fromClusterEvent) throws SlcException {
        // Old definition captured before the update, for the audit before image.
        String objectId = XMLUtil.extractElement("id", messageListDefXml);
        String oldDef = getMessageListDefn(objectId);
        String id = super.updateMessageList(messageListDefXml, fromClusterEvent);
        String[] args = {id, getLoginId()};
        String engmsg = new ComponentMessage("CSLC224I", args).getMessage();
        broadcastEvent(this, 12, engmsg, "CSLC224I", "MessageList", "update", id, null, notificationBroadcaster);
        SCCAgentContext.getAuditLogService().log(getLoginId(), ObjectTypes.MESSAGE_LIST, id, OperationTypes.UPDATE, "CSLC224I", engmsg, oldDef, messageListDefXml);
        return id;
    }

    @Override
    public void removeMessageList(String id) throws SlcException {
        removeMessageList(id, false);
    }

    @Override
    public void removeMessageList(String id, boolean fromClusterEvent) throws SlcException {
        // The stored definition is only read for local removals; for cluster events the audit
        // before image is the empty string.
        String oldXml = "";
        if (!fromClusterEvent) {
            oldXml = getMessageListDefn(id);
        }
        super.removeMessageList(id, fromClusterEvent);
        String[] args = {id, getLoginId()};
        String engmsg = new ComponentMessage("CSLC225I", args).getMessage();
        broadcastEvent(this, 12, engmsg, "CSLC225I", "MessageList", "delete", id, null, notificationBroadcaster);
        SCCAgentContext.getAuditLogService().log(getLoginId(), ObjectTypes.MESSAGE_LIST, id, OperationTypes.DELETE, "CSLC225I", engmsg, oldXml, null);
    }

    /**
     * In use means the list is attached to at least one group; an unknown id is reported as not in
     * use.
     */
    public boolean isMessageListInUse(String id) {
        SccMessageList messageList = (SccMessageList) getMessageList(id);
        if (messageList == null)
            return false;
        return messageList.getGroups().size() > 0;
    }

    /**
     * Unknown ids get a new empty list instead of null.
     */
    public List<String> getMessageListRoles(String id) {
        SccMessageList messageList = (SccMessageList) getMessageList(id);
        return (messageList == null ? new ArrayList<String>() : messageList.getRoles());
    }

    /**
     * Local calls pass fromClusterEvent false.
     */
    @Override
    public String createAndRegisterSlcWfGroup(String groupDefXml) throws SlcException {
        return createAndRegisterSlcWfGroup(groupDefXml, false);
    }

    /**
     * Workflow groups are created by the same superclass method as standard groups; only the
     * message CSLC220I and the audit type SLC_WF mark them as workflow. The visibility group for
     * the event is read from the definition XML.
     */
    public String createAndRegisterSlcWfGroup(String groupDefXml, boolean fromClusterEvent) throws SlcException {
        String groupId = super.createAndRegisterSlcGroup(groupDefXml, fromClusterEvent);
        String[] args = {groupId, getLoginId()};
        String engmsg = new ComponentMessage("CSLC220I", args).getMessage();
        broadcastEvent(this, 12, engmsg, "CSLC220I", "WorkflowSlcGroup", "create", groupId, getVisibilityGroup(groupDefXml), notificationBroadcaster);
        SCCAgentContext.getAuditLogService().log(getLoginId(), ObjectTypes.SLC_WF, groupId, OperationTypes.CREATE, "CSLC220I", engmsg, null, groupDefXml);

        return groupId;
    }

    /**
     * Same lookup as for standard group definitions, scoped to the named visibility group.
     */
    public String getSlcWfGroupDefn(String groupId, String dvgName)
            throws SlcException {
        return super.getSlcGroupDefn(groupId, dvgName);
    }

    @Override
    public List getSlcWfGroupDefns()
            throws SlcException {
        // Defaults to the global visibility group.
        return getSlcWfGroupDefns(GLOBAL_VISIBILITY_GROUP);
    }

    /**
     * Names come from the engine for dvgName, filtered to the workflow type, and each is then
     * turned into its definition.
     */
    public List getSlcWfGroupDefns(String dvgName)
            throws SlcException {
        List groupNames = getSlcWfGroupNames(dvgName);
        return getSlcGroupDefnsInternal(groupNames, dvgName);
    }

    @Override
    public List getSlcWfGroupNames()
            throws SlcException {
        return getSlcWfGroupNames(GLOBAL_VISIBILITY_GROUP);
    }

    /**
     * Shared empty list returned for visibility groups without an engine; callers must not add to
     * it, since every later caller receives the same instance.
     */
    private static final List<String> EMPTY_LIST = new ArrayList<String>();

    /**
     * An unknown visibility group yields an empty result rather than an error.
     */
    public List getSlcWfGroupNames(String dvgName)
            throws SlcException {
        SccSlcEngine slcEngine = (SccSlcEngine) slcEngineMap.get(dvgName);
        return (slcEngine != null ? slcEngine.getSlcGroupNames(SlcType.WORKFLOW) : EMPTY_LIST);
    }

    /**
     * Local calls pass fromClusterEvent false.
     */
    public void removeSlcWfGroup(String groupId, String dvgName, boolean anySlcWfGroup)
            throws SlcException {
        removeSlcWfGroup(groupId, dvgName, anySlcWfGroup, false);
    }

    /**
     * Reads the current definition from dvgName first, both for the audit before image and for the
     * guard: without anySlcWfGroup, a group marked simpleSlc can't be removed and CUTL019E is
     * thrown before the superclass is called.
     */
    public void removeSlcWfGroup(String groupId, String dvgName, boolean anySlcWfGroup, boolean fromClusterEvent)
            throws SlcException {
        String oldXml = getSlcWfGroupDefn(groupId, dvgName);
        boolean simpleSlcValue = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", oldXml));
        if (!anySlcWfGroup && simpleSlcValue) {
            throw new SlcException(new EngineMessage("CUTL019E"));
        }
        super.removeSlcGroup(groupId, dvgName, fromClusterEvent);
        String[] args = {groupId, getLoginId()};
        String engmsg = new ComponentMessage("CSLC222I", args).getMessage();
        // Unlike create, the event's visibility group is the dvgName argument, not one read from
        // XML.
        broadcastEvent(this, 12, engmsg, "CSLC222I", "SlaWfGroup", "delete", groupId, dvgName, notificationBroadcaster);
        SCCAgentContext.getAuditLogService().log(getLoginId(), ObjectTypes.SLC_WF, groupId, OperationTypes.DELETE, "CSLC222I", engmsg, oldXml, null);
    }

    /**
     * Local calls pass fromClusterEvent false.
     */
    @Override
    public void updateSlcWfGroup(String groupDefXml, boolean checkAuth)
            throws SlcException {
        updateSlcWfGroup(groupDefXml, checkAuth, false);
    }

    /**
     * Finds the group's current visibility group by scanning all engines, reads the stored
     * definition there, rejects any change to the simpleSlc flag with CUTL020E, and checks access
     * to the jeopardy and fire-once message lists named in that stored definition. Only then does
     * the shared private updateSlcGroup run, which may move the group to the visibility group
     * named in groupDefXml.
     */
    public void updateSlcWfGroup(String groupDefXml, boolean checkAuth, boolean fromClusterEvent)
            throws SlcException {
        String groupId = XMLUtil.extractElement("id", groupDefXml);
        String oldVisibilityGroup = getSlcVisibilityGroup(groupId);
        String oldXml = getSlcWfGroupDefn(groupId, oldVisibilityGroup);
        String newVisibilityGroup = getVisibilityGroup(groupDefXml);
        boolean newSimpleSlcValue = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", groupDefXml));
        boolean oldSimpleSlcValue = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", oldXml));
        if (newSimpleSlcValue != oldSimpleSlcValue) {
            throw new SlcException(new EngineMessage("CUTL020E"));
        }

        // Ids come from the stored definition, not groupDefXml; an empty or null id is skipped by
        // checkMessageListAccess.
        String jeopardyMessageListID = getJeopardyMessageListID(oldXml);
        checkMessageListAccess(jeopardyMessageListID);

        String fireOnceMessageListID = getFireOnceMessageListID(oldXml);
        checkMessageListAccess(fireOnceMessageListID);
        updateSlcGroup(groupDefXml, checkAuth, groupId, oldVisibilityGroup, newVisibilityGroup, fromClusterEvent);
        String[] args = {groupId, getLoginId()};
        String engmsg = new ComponentMessage("CSLC221I", args).getMessage();
        // The event carries the new visibility group, so listeners see where the group lives after
        // a move.
        broadcastEvent(this, 12, engmsg, "CSLC221I", "SlcWfGroup", "update", groupId, newVisibilityGroup, notificationBroadcaster);
        SCCAgentContext.getAuditLogService().log(getLoginId(), ObjectTypes.SLC_WF, groupId, OperationTypes.UPDATE, "CSLC221I", engmsg, oldXml, groupDefXml);
    }

    /**
     * Local calls pass fromClusterEvent false.
     */
    @Override
    public String createAndRegisterSlcGroup(String groupDefXml) throws SlcException {
        return createAndRegisterSlcGroup(groupDefXml, false);
    }

    @Override
    public String createAndRegisterSlcGroup(String groupDefXml, boolean fromClusterEvent) throws SlcException {
        String groupId = super.createAndRegisterSlcGroup(groupDefXml, fromClusterEvent);
        String[] args = {groupId, getLoginId()};
        String engmsg = new ComponentMessage("CSLC080I", args).getMessage();
        broadcastEvent(this, 12, engmsg, "CSLC080I", "SlcGroup", "create", groupId, getVisibilityGroup(groupDefXml), notificationBroadcaster);
        SCCAgentContext.getAuditLogService().log(getLoginId(), ObjectTypes.SLC_STD, groupId, OperationTypes.CREATE, "CSLC080I", engmsg, null, groupDefXml);

        return groupId;
    }

    @Override
    public String updateSlcGroup(String groupDefXml, boolean checkAuth) throws SlcException {
        return updateSlcGroup(groupDefXml, checkAuth, false);
    }

    /**
     * Same flow as updateSlcWfGroup without the simpleSlc and message-list checks; the audit type
     * is SLC_STD.
     */
    @Override
    public String updateSlcGroup(String groupDefXml, boolean checkAuth, boolean fromClusterEvent) throws SlcException {
        String groupId = XMLUtil.extractElement("id", groupDefXml);
        String oldVisibilityGroup = getSlcVisibilityGroup(groupId);
        String oldXml = getSlcGroupDefn(groupId, oldVisibilityGroup);
        String newVisibilityGroup = getVisibilityGroup(groupDefXml);
        updateSlcGroup(groupDefXml, checkAuth, groupId, oldVisibilityGroup, newVisibilityGroup, fromClusterEvent);
        String[] args = {groupId, getLoginId()};
        String engmsg = new ComponentMessage("CSLC081I", args).getMessage();
        broadcastEvent(this, 12, engmsg, "CSLC081I", "SlcGroup", "update", groupId, newVisibilityGroup, notificationBroadcaster);
        SCCAgentContext.getAuditLogService().log(getLoginId(), ObjectTypes.SLC_STD, groupId, OperationTypes.UPDATE, "CSLC081I", engmsg, oldXml, groupDefXml);

        return groupId;
    }

    /**
     * Local-update form of the helper below.
     */
    private void updateSlcGroup(String groupDefXml, boolean checkAuth, String groupId, String oldVisibilityGroup, String newVisibilityGroup) throws SlcException {
        updateSlcGroup(groupDefXml, checkAuth, groupId, oldVisibilityGroup, newVisibilityGroup, false);
    }

    /**
     * Reads the stored definition from the old visibility group and collects its schedule ids;
     * when checkAuth is set, all of them must pass checkScheduleAccess before anything changes. If
     * the old and new visibility group names match per Util.areSame, the superclass updates in
     * place; otherwise the group is removed under the old name and created again from groupDefXml,
     * so a change from A to B goes through a remove under A and a create under B.
     */
    private void updateSlcGroup(String groupDefXml, boolean checkAuth, String groupId, String oldVisibilityGroup, String newVisibilityGroup, boolean fromClusterEvent) throws SlcException {
        String origGroupDefXml = getSlcGroupDefn(groupId, oldVisibilityGroup);
        List<String> scheduleIDs = getScheduleIDs(origGroupDefXml);
        if (checkAuth) {
            checkScheduleAccess(scheduleIDs);
        }
        if (Util.areSame(oldVisibilityGroup, newVisibilityGroup)) {
            super.updateSlcGroup(groupDefXml, checkAuth, fromClusterEvent);
        } else {
            super.removeSlcGroup(groupId, oldVisibilityGroup, fromClusterEvent);
            super.createAndRegisterSlcGroup(groupDefXml, fromClusterEvent);
        }
    }

    /**
     * Checks if a calendar schedule's calendar is authorized. Schedules that
     * aren't calendar schedules pass through; otherwise the calendar must be
     * named and the login user must be allowed access to it.
     *
     * @param scheduleID schedule ID for the schedule to check
     * @throws SlcException if access is denied or the calendar name is missing.
     */
    public void checkCalendarAccess(String scheduleID) throws SlcException {
        // lookupSchedule is the inherited lookup; anything that isn't a calendar schedule,
        // including a null result, returns without checks.
        SlcSchedule schedule = lookupSchedule(scheduleID);
        if (schedule instanceof SccCalendarSchedule) {
            SccCalendarSchedule calSchedule = (SccCalendarSchedule) schedule;
            String id = calSchedule.getCalendarName();
            // A calendar schedule without a calendar name fails; the message then shows Calendar :
            // null.
            if (id == null) {
                throw new SlcException("Missing calendar name, Schedule : " + scheduleID + ", Calendar : " + id);
            }
            CalendarServiceMBean calendarService = SCCAgentContext.getCalendarService();
            // Access is decided by the calendar service for the current login; a denial raises
            // CCTR126E with the login id from getLoginID and the calendar name.
            if (!calendarService.isCalendarAccessAllowed(id)) {
                throw new SlcException(new EngineMessage("CCTR126E", getLoginID(), id));
            }
        }
    }

    /**
     * Checks that every schedule in the list can be found through the SLC
     * service, then checks calendar access for each of them.
     *
     * @param scheduleIDs list of schedule IDs to check
     * @throws SlcException if any schedule isn't found or calendar access is denied
     */
    public void checkScheduleAccess(List<String> scheduleIDs) throws SlcException {
        // Works in two passes: the first collects every schedule whose definition the SLC service
        // doesn't return, so one CCTR123E error lists all of them at once, and calendar checks run
        // only when that list is empty. An empty scheduleIDs list passes with no service calls.
        SlcService slcService = SCCAgentContext.getSlcService();
        List<String> noAccessList = new ArrayList<String>();
        for (String scheduleID : scheduleIDs) {
            String scheduleDefXml = slcService.getSLASchedule(scheduleID);
            if (scheduleDefXml == null) {
                noAccessList.add(scheduleID);
            }
        }
        // Example: if S1 and S3 have no definition, no calendar check runs and the error's second
        // argument reads [S1, S3].
        if (noAccessList.size() == 0) {
            for (String scheduleID : scheduleIDs) {
                checkCalendarAccess(scheduleID);
            }
        } else { //No access to following schedules [<scheduleNames>] as part
            //of this group, grant access to <scheduleNames> to proceed
            throw new SlcException(new EngineMessage("CCTR123E", getLoginID(),
                    Arrays.toString(noAccessList.toArray())));
        }
    }

    /**
     * Validates if login user is authorized to use the message list in parameter/
     * messageListID.
     *
     * @param messageListID ID for the message list to check
     * @throws SlcException if access is denied or the message list isn't found.
     */
    public void checkMessageListAccess(String messageListID) throws SlcException {
        // A null or empty id means no list is referenced and passes; otherwise a null definition
        // from the SLC service gives CCTR125E.
        if (messageListID != null && messageListID.length() > 0) {
            SlcService slcService = SCCAgentContext.getSlcService();
            String messageListXml = slcService.getMessageList(messageListID);
            if (messageListXml == null) {
                throw new SlcException(new EngineMessage("CCTR125E", getLoginID(), messageListID));
            }
        }
    }

    /**
     * Login id for the access-check error messages only; it is null when no context checker is
     * registered or when reading it throws, after the exception is logged. The audit and event
     * paths use the inherited getLoginId instead.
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
     * Returns the visibility group of the first engine, in getSlcEngines order, that holds a group
     * with this id, or null when none does.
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
     * Local calls pass fromClusterEvent false.
     */
    @Override
    public void removeSlcGroup(String groupId, String dvgName) throws SlcException {
        removeSlcGroup(groupId, dvgName, false);
    }

    @Override
    public void removeSlcGroup(String groupId, String dvgName, boolean fromClusterEvent) throws SlcException {
        // Definition read before removal so the audit keeps it; no simpleSlc guard applies to
        // standard groups.
        String oldXml = getSlcGroupDefn(groupId, dvgName);
        super.removeSlcGroup(groupId, dvgName, fromClusterEvent);
        String[] args = {groupId, getLoginId()};
        String engmsg = new ComponentMessage("CSLC082I", args).getMessage();
        broadcastEvent(this, 12, engmsg, "CSLC082I", "SlaGroup", "delete", groupId, dvgName, notificationBroadcaster);
        SCCAgentContext.getAuditLogService().log(getLoginId(), ObjectTypes.SLC_STD, groupId, OperationTypes.DELETE, "CSLC082I", engmsg, oldXml, null);
    }

    /**
     * Local calls pass fromClusterEvent false.
     */
    @Override
    public String createAndRegisterSlcWcGroup(String groupDefXml) throws SlcException {
        return createAndRegisterSlcWcGroup(groupDefXml, false);
    }

    /**
     * Same superclass create as standard and workflow groups, reported as wildcard with CSLC086I
     * and audit type SLC_WC.
     */
    public String createAndRegisterSlcWcGroup(String groupDefXml, boolean fromClusterEvent) throws SlcException {
        String groupId = super.createAndRegisterSlcGroup(groupDefXml, fromClusterEvent);
        String[] args = {groupId, getLoginId()};
        String engmsg = new ComponentMessage("CSLC086I", args).getMessage();
        broadcastEvent(this, 12, engmsg, "CSLC086I", "SlcWcGroup", "create", groupId, getVisibilityGroup(groupDefXml), notificationBroadcaster);
        SCCAgentContext.getAuditLogService().log(getLoginId(), ObjectTypes.SLC_WC, groupId, OperationTypes.CREATE, "CSLC086I", engmsg, null, groupDefXml);

        return groupId;
    }

    @Override
    public void updateSlcWcGroup(String groupDefXml, boolean checkAuth) throws SlcException {
        updateSlcWcGroup(groupDefXml, checkAuth, false);
    }

    /**
     * Same flow as the standard-group update, with wildcard message CSLC087I and audit type
     * SLC_WC.
     */
    public void updateSlcWcGroup(String groupDefXml, boolean checkAuth, boolean fromClusterEvent) throws SlcException {
        String groupId = XMLUtil.extractElement("id", groupDefXml);
        String oldVisibilityGroup = getSlcVisibilityGroup(groupId);
        String oldXml = getSlcWcGroupDefn(groupId, oldVisibilityGroup);
        String newVisibilityGroup = getVisibilityGroup(groupDefXml);
        updateSlcGroup(groupDefXml, checkAuth, groupId, oldVisibilityGroup, newVisibilityGroup, fromClusterEvent);
        String[] args = {groupId, getLoginId()};
        String engmsg = new ComponentMessage("CSLC087I", args).getMessage();
        broadcastEvent(this, 12, engmsg, "CSLC087I", "SlcWcGroup", "update", groupId, newVisibilityGroup, notificationBroadcaster);
        SCCAgentContext.getAuditLogService().log(getLoginId(), ObjectTypes.SLC_WC, groupId, OperationTypes.UPDATE, "CSLC087I", engmsg, oldXml, groupDefXml);
    }

    public void removeSlcWcGroup(String groupId, String dvgName)
            throws SlcException {
        removeSlcWcGroup(groupId, dvgName, false);
    }

    /**
     * Wildcard groups have no simpleSlc guard; the stored definition is read from dvgName before
     * removal for the audit entry.
     */
    public void removeSlcWcGroup(String groupId, String dvgName, boolean fromClusterEvent)
            throws SlcException {
        String oldXml = getSlcWcGroupDefn(groupId, dvgName);
        super.removeSlcGroup(groupId, dvgName, fromClusterEvent);
        String[] args = {groupId, getLoginId()};
        String engmsg = new ComponentMessage("CSLC088I", args).getMessage();
        broadcastEvent(this, 12, engmsg, "CSLC088I", "SlaWCGroup", "delete", groupId, dvgName, notificationBroadcaster);
        SCCAgentContext.getAuditLogService().log(getLoginId(), ObjectTypes.SLC_WC, groupId, OperationTypes.DELETE, "CSLC088I", engmsg, oldXml, null);
    }

    /**
     * Wildcard names for dvgName, then their definitions.
     */
    public List<String> getSlcWcGroupDefns(String dvgName)
            throws SlcException {
        List<String> groupNames = getSlcWcGroupNames(dvgName);
        return getSlcGroupDefnsInternal(groupNames, dvgName);
    }

    public String getSlcWcGroupDefn(String wcGroupId, String dvgName)
            throws SlcException {
        return super.getSlcGroupDefn(wcGroupId, dvgName);
    }

    /**
     * Synchronized on the manager, like the move methods and deleteAllSlcs, which calls this while
     * already holding the same lock.
     */
    @Override
    public synchronized List getSlcWcGroupNames()
            throws SlcException {
        return getSlcWcGroupNames(GLOBAL_VISIBILITY_GROUP);
    }

    /**
     * Unknown visibility groups yield the shared empty list.
     */
    public synchronized List<String> getSlcWcGroupNames(String dvgName)
            throws SlcException {
        SccSlcEngine slcEngine = (SccSlcEngine) slcEngineMap.get(dvgName);
        return (slcEngine != null ? slcEngine.getSlcGroupNames(SlcType.WILDCARD) : EMPTY_LIST);
    }

    /**
     * Only wildcard groups are typed SLC_WC; every other group, and an id the lookup doesn't find,
     * is typed SLC_WF for the reorder audit entries.
     */
    private String getGroupType(String groupId) {
        SlcGroup group = super.lookupGroup(groupId);
        String type = ObjectTypes.SLC_WF;
        if (group instanceof SccWildcardSlcGroup) {
            type = ObjectTypes.SLC_WC;
        }
        return type;
    }

    @Override
    public synchronized void moveUp(String groupId, String dvgName)
            throws SlcException {
        String type = getGroupType(groupId);
        // The audit before and after images are built by hand from the group's order in dvgName.
        // Example: type T, id G1 at order 3 gives <T><slcId>G1</slcId><priority>3</priority></T>.
        String beforeXml = "<" + type + "><slcId>" + groupId + "</slcId><priority>" + super.getGroupOrder(groupId, dvgName) + "</priority></" + type + ">";
        super.moveUp(groupId, dvgName);
        // Order is read again after the superclass move, so the pair of images shows what the move
        // changed.
        String afterXml = "<" + type + "><slcId>" + groupId + "</slcId><priority>" + super.getGroupOrder(groupId, dvgName) + "</priority></" + type + ">";
        String[] args = {getLoginId()};
        String engmsg = new ComponentMessage("CSLC089I", args).getMessage();
        // Single-step moves use the plain event; the positional overloads use
        // broadcastReorderEvent, which also carries newPos and numTimes.
        broadcastEvent(this, 12, engmsg, "CSLC089I", "SlaGroup", "MoveUp", groupId, dvgName, notificationBroadcaster);
        SCCAgentContext.getAuditLogService().log(getLoginId(), type, groupId, OperationTypes.UPDATE, "CSLC089I", engmsg, beforeXml, afterXml);

    }

    @Override
    public synchronized void moveUp(String groupId, int newPos, int numTimes, String dvgName)
            throws SlcException {
        String type = getGroupType(groupId);
        String beforeXml = "<" + type + "><slcId>" + groupId + "</slcId><priority>" + super.getGroupOrder(groupId, dvgName) + "</priority></" + type + ">";
        super.moveUp(groupId, newPos, numTimes, dvgName);
        String afterXml = "<" + type + "><slcId>" + groupId + "</slcId><priority>" + super.getGroupOrder(groupId, dvgName) + "</priority></" + type + ">";
        String[] args = {getLoginId()};
        String engmsg = new ComponentMessage("CSLC089I", args).getMessage();
        // newPos and numTimes are passed to listeners unchanged.
        broadcastReorderEvent(this, 12, engmsg, "CSLC089I", "SlaGroup", "MoveUp", newPos, numTimes, groupId, dvgName, notificationBroadcaster);
        SCCAgentContext.getAuditLogService().log(getLoginId(), type, groupId, OperationTypes.UPDATE, "CSLC089I", engmsg, beforeXml, afterXml);

    }

    @Override
    public synchronized void moveToTop(String groupId, String dvgName)
            throws SlcException {
        String type = getGroupType(groupId);
        String beforeXml = "<" + type + "><slcId>" + groupId + "</slcId><priority>" + super.getGroupOrder(groupId, dvgName) + "</priority></" + type + ">";
        super.moveToTop(groupId, dvgName);
        String afterXml = "<" + type + "><slcId>" + groupId + "</slcId><priority>" + super.getGroupOrder(groupId, dvgName) + "</priority></" + type + ">";
        String[] args = {getLoginId()};
        String engmsg = new ComponentMessage("CSLC089I", args).getMessage();
        // Reported as a reorder with action MoveUp and zeros for newPos and numTimes, under the
        // same message CSLC089I as the other moves.
        broadcastReorderEvent(this, 12, engmsg, "CSLC089I", "SlaGroup", "MoveUp", 0, 0, groupId, dvgName, notificationBroadcaster);
        SCCAgentContext.getAuditLogService().log(getLoginId(), type, groupId, OperationTypes.UPDATE, "CSLC089I", engmsg, beforeXml, afterXml);

    }

    @Override
    public synchronized void moveDown(String groupId, String dvgName)
            throws SlcException {
        String type = getGroupType(groupId);
        String beforeXml = "<" + type + "><slcId>" + groupId + "</slcId><priority>" + super.getGroupOrder(groupId, dvgName) + "</priority></" + type + ">";
        super.moveDown(groupId, dvgName);
        String afterXml = "<" + type + "><slcId>" + groupId + "</slcId><priority>" + super.getGroupOrder(groupId, dvgName) + "</priority></" + type + ">";
        String[] args = {getLoginId()};
        String engmsg = new ComponentMessage("CSLC089I", args).getMessage();
        // Action MoveDown, with the plain event as for the single-step move up.
        broadcastEvent(this, 12, engmsg, "CSLC089I", "SlaGroup", "MoveDown", groupId, dvgName, notificationBroadcaster);
        SCCAgentContext.getAuditLogService().log(getLoginId(), type, groupId, OperationTypes.UPDATE, "CSLC089I", engmsg, beforeXml, afterXml);

    }

    @Override
    public synchronized void moveDown(String groupId, int newPos, int numTimes, String dvgName)
            throws SlcException {

        String type = getGroupType(groupId);
        String beforeXml = "<" + type + "><slcId>" + groupId + "</slcId><priority>" + super.getGroupOrder(groupId, dvgName) + "</priority></" + type + ">";
        super.moveDown(groupId, newPos, numTimes, dvgName);
        String afterXml = "<" + type + "><slcId>" + groupId + "</slcId><priority>" + super.getGroupOrder(groupId, dvgName) + "</priority></" + type + ">";
        String[] args = {getLoginId()};
        String engmsg = new ComponentMessage("CSLC089I", args).getMessage();
        // The positional move down reports newPos and numTimes to listeners.
        broadcastReorderEvent(this, 12, engmsg, "CSLC089I", "SlaGroup", "MoveDown", newPos, numTimes, groupId, dvgName, notificationBroadcaster);
        SCCAgentContext.getAuditLogService().log(getLoginId(), type, groupId, OperationTypes.UPDATE, "CSLC089I", engmsg, beforeXml, afterXml);
    }

    /**
     * Removes each wildcard group of the global visibility group one at a time through
     * removeSlcWcGroup, so each removal is broadcast and audited, before the superclass deletes
     * the rest; the password is only passed to the superclass. Wildcard groups in other visibility
     * groups are left to the superclass call.
     */
    @Override
    public synchronized void deleteAllSlcs(String password)
            throws SlcException {
        List wcGroupNames = getSlcWcGroupNames();
        Iterator iter = wcGroupNames.iterator();
        while (iter.hasNext()) {
            String groupName = (String) iter.next();
            removeSlcWcGroup(groupName);
        }
        super.deleteAllSlcs(password);
    }

    /**
     * Passes straight to the superclass; no events or audit entries are added here.
     */
    @Override
    public void deleteAllMessageLists(String password) throws SlcException {
        super.deleteAllMessageLists(password);
    }

    /**
     * Builds an SCCNotification and fills it through an SlcNotificationWrapper, then returns the
     * notification itself rather than the wrapper. The time is formatted at creation, the node id
     * is this agent's service id, and the node type is always "0".
     */
    @Override
    protected EventNotification createEvent(Object source, int eventType, String aMessageText, String aMsgID, String objectType, String action, String objectId,
            String visibilityGroup) {
        EventNotification notif = new SCCNotification(source);
        SlcNotification slcNotif = new SlcNotificationWrapper(notif);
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

    @Override
    protected EventNotification createEvent(Object source, int eventType, String aMessageText, String aMsgID, String objectType, String action, String objectId,
            String visibilityGroup, int priority) {
        // Builds the base event, then a second wrapper over the same notification sets the
        // priority on it.
        EventNotification notif = createEvent(source, eventType, aMessageText, aMsgID, objectType, action, objectId, visibilityGroup);
        SlcNotification slcNotif = new SlcNotificationWrapper(notif);
        slcNotif.setPriority(priority);
        return notif;
    }

    /**
     * For each engine, every SCC group that references the server has it removed and its resulting
     * definition saved through updateSlcGroup with checkAuth false, so no schedule access check
     * runs and each change is broadcast and audited as a standard-group update (CSLC081I,
     * SLC_STD). Groups of other classes returned by the engine are left alone.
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
                    // The definition is read after the server is removed, so the saved XML no
                    // longer lists it.
                    String xmlDef = group.getGroupDef();
                    updateSlcGroup(xmlDef, false);
                }
            }
        }
    }

    /**
     * Returns the names of SCC groups that the engines report for the server and that also confirm
     * usesServer, collected across all engines; the list is empty when none match.
     */
    public List<String> isServerExistsinSLAs(String serverId) throws SlcException {
        List<String> slcs = new ArrayList<String>();
        List<SlcEngine> slcEngines = getSlcEngines();
        for (SlcEngine slcEngine : slcEngines) {
            List groupsUsingServer = ((SccSlcEngine) slcEngine).getGroupsUsingServer(serverId);
            Iterator groupIter = groupsUsingServer.iterator();
            while (groupIter.hasNext()) {
                SlcGroup group = (SlcGroup) groupIter.next();
                if ((group instanceof SccSlcGroup) && ((SccSlcGroup) group).usesServer(serverId)) {
                    slcs.add(group.getName());
                }
            }
        }
        return slcs;
    }

    /**
     * Covers groups that reference the server group anywhere in its hierarchy and asks each SCC
     * group to refresh itself against this manager; no server group is removed.
     */
    void updateSLAsForServerGroupUpdate(String serverGroupId) throws SlcException {
        List<SlcEngine> slcEngines = getSlcEngines();
        for (SlcEngine slcEngine : slcEngines) {
            List groupsUsingServerGroup = ((SccSlcEngine) slcEngine).getGroupsUsingServerGroupInHierarchy(serverGroupId);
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
     * Same scan as the update case, but each SCC group first drops the server group and then
     * refreshes.
     */
    void updateSLAsForServerGroupDelete(String serverGroupId) throws SlcException {
        List<SlcEngine> slcEngines = getSlcEngines();
        for (SlcEngine slcEngine : slcEngines) {
            List groupsUsingServerGroup = ((SccSlcEngine) slcEngine).getGroupsUsingServerGroupInHierarchy(serverGroupId);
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
     * For event notifications, fetches the server metadata of the node named by the nodeId
     * attribute through the MBean server and copies the first ten values into serverMetaData1 to
     * serverMetaData10, e.g. array index 0 goes to serverMetaData1. A failed invoke, or an array
     * shorter than ten, is logged and keeps any attributes already set; a failed object-name
     * lookup is ignored silently. Visibility group and metadata processing then run, and every
     * notification is forwarded to the broadcaster.
     */
    @Override
    public boolean sendNotification(Notification notification) {
        if (notification instanceof EventNotification) {
            EventNotification en = (EventNotification) notification;
            String nodeId = (String) en.getAttribute("nodeId");
            try {
                ObjectName objectName = SCCAgentContext.getSCCAgent().getNodeServiceObjectName(nodeId);
                try {
                    // Null params and signature select the no-argument getServerMetaDataArray
                    // operation.
                    String[] serverDataArray = (String[]) SCCAgentContext.getMBeanServer().invoke(objectName, "getServerMetaDataArray", null, null);
                    for (int i = 1; i <= 10; i++) {
                        en.setAttribute("serverMetaData" + i, serverDataArray[i - 1]);
                    }
                } catch (Exception e) {
                    logger.error("Exception putting server meta data values in to notification", e);
                }
            } catch (Exception e) {
            }
            ServiceUtil.doVisibilityGroupProcessing((EventNotification) notification);
            ServiceUtil.doMetadataProcessing((EventNotification) notification);
        }
        return notificationBroadcaster.sendNotification(notification);
    }

    /**
     * Collects names of groups that use the server group directly, across all engines; unlike the
     * update and delete scans it doesn't use the hierarchy lookup and doesn't filter by group
     * class.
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
     * Concatenates each engine's monitor table, each under an HTML H1 heading with its visibility
     * group name, the global one shown as *** GLOBAL ***.
     */
    @Override
    public String printSlcMonitorTable(String type, String module) {
        StringBuilder results = new StringBuilder();
        List<SlcEngine> slcEngines = getSlcEngines();
        for (SlcEngine slcEngine : slcEngines) {
            String visibilityGroup = slcEngine.getVisibilityGroup();
            results.append("<H1>Visibility Group " + (visibilityGroup == SlcConstants.GLOBAL_VISIBILITY_GROUP ? "*** GLOBAL ***" : visibilityGroup) + ": </H1>");
            results.append(slcEngine.printSlcMonitorTable(type, module));
        }
        return results.toString();
    }

    /**
     * The single-argument forms from here on fix the global visibility group and, unless
     * fromClusterEvent is a parameter, pass it as false.
     */
    @Override
    public String getSlcWcGroupDefn(String wcGroupId) throws SlcException {
        return getSlcWcGroupDefn(wcGroupId, SlcConstants.GLOBAL_VISIBILITY_GROUP);
    }

    @Override
    public List getSlcWcGroupDefns() throws SlcException {
        return getSlcWcGroupDefns(SlcConstants.GLOBAL_VISIBILITY_GROUP);
    }

    @Override
    public String getSlcWfGroupDefn(String wcGroupId) throws SlcException {
        return getSlcWfGroupDefn(wcGroupId, SlcConstants.GLOBAL_VISIBILITY_GROUP);
    }

    /**
     * Also the per-group removal used by deleteAllSlcs.
     */
    @Override
    public void removeSlcWcGroup(String groupId) throws SlcException {
        removeSlcWcGroup(groupId, SlcConstants.GLOBAL_VISIBILITY_GROUP, false);
    }

    public void removeSlcWcGroup(String groupId, boolean fromClusterEvent) throws SlcException {
        removeSlcWcGroup(groupId, SlcConstants.GLOBAL_VISIBILITY_GROUP, fromClusterEvent);
    }

    @Override
    public void removeSlcWfGroup(String groupId, boolean anySlcWfGroup) throws SlcException {
        removeSlcWfGroup(groupId, SlcConstants.GLOBAL_VISIBILITY_GROUP, anySlcWfGroup, false);
    }

    public void removeSlcWfGroup(String groupId, boolean anySlcWfGroup, boolean fromClusterEvent) throws SlcException {
        removeSlcWfGroup(groupId, SlcConstants.GLOBAL_VISIBILITY_GROUP, anySlcWfGroup, fromClusterEvent);
    }

    @Override
    public void moveDown(String wcGroupId) throws SlcException {
        moveDown(wcGroupId, SlcConstants.GLOBAL_VISIBILITY_GROUP);
    }

    @Override
    public void moveDown(String groupId, int newPos, int numTimes) throws SlcException {
        moveDown(groupId, newPos, numTimes, SlcConstants.GLOBAL_VISIBILITY_GROUP);
    }

    @Override
    public void moveUp(String wcGroupId) throws SlcException {
        moveUp(wcGroupId, SlcConstants.GLOBAL_VISIBILITY_GROUP);
    }

    @Override
    public void moveUp(String groupId, int newPos, int numTimes) throws SlcException {
        moveUp(groupId, newPos, numTimes, SlcConstants.GLOBAL_VISIBILITY_GROUP);
    }

    @Override
    public void removeSlcGroup(String groupId) throws SlcException {
        removeSlcGroup(groupId, SlcConstants.GLOBAL_VISIBILITY_GROUP, false);
    }

    public void removeSlcGroup(String groupId, boolean fromClusterEvent) throws SlcException {
        removeSlcGroup(groupId, SlcConstants.GLOBAL_VISIBILITY_GROUP, fromClusterEvent);
    }

    /**
     * Tries removeSlcCache under each visibility group in map iteration order and stops after the
     * first call that doesn't throw; an SlcException is swallowed and the next visibility group
     * tried, and nothing happens when the map is empty or every call fails.
     */
    public void removeSlcGroupFromItsOldDvg(String groupId) {
        if (!slcEngineMap.isEmpty()) {
            for (String dvg : slcEngineMap.keySet()) {
                try {
                    removeSlcCache(groupId, dvg);
                    return;
                } catch (SlcException e) {
                }
            }
        }
    }


    /**
     * Runs the superclass load, then registers an engine for every entry under
     * slcs/groups/visibilityGroups on disk and loads it from there. It then gathers visibility
     * group names from disk, from SLC rows in the database and from files-table paths, loads
     * simple SLCs from the database, and finally loads group XML from the files table, global
     * directory first, then each gathered visibility group directory.
     */
    @Override
    public void loadGroups() throws Exception {
        super.loadGroups();
        String dir = configDirRoot + Constants.FILE_SEP + "slcs" + Constants.FILE_SEP + "groups" + Constants.FILE_SEP + "visibilityGroups";
        String globalDir = configDirRoot + Constants.FILE_SEP + "slcs" + Constants.FILE_SEP + "groups";
        List<String> dvgs = new ArrayList<String>();
        File rootFile = new File(dir);
        // listFiles returns null when the directory is missing or unreadable, which skips the disk
        // step; every entry, file or directory, is taken as a visibility group name.
        File[] files = rootFile.listFiles();
        if (files != null) {
            for (File file : files) {
                String visibilityGroup = file.getName();
                dvgs.add(visibilityGroup);
                slcLogger.info("SccSlcManager.loadGroups() adding SlcEngine for visibility group: |" + visibilityGroup + "|");
                addSlcEngine(visibilityGroup);
                String dvgDir = dir; //This is the dir where the visibility groups are actually
                if (visibilityGroup != null) {
                    dvgDir = dvgDir + Constants.FILE_SEP + visibilityGroup;
                }
                // Disk groups for this visibility group are loaded from dir/<name>.
                load(file, dvgDir);
            }
        }
        // A set, so a name found on disk, in the database and in the files table is loaded once.
        Set<String> dvgSet = new HashSet<String>(dvgs);
        List<SLC> slcGroups = slcAdapter.listAllSLC();
        for (SLC slc : slcGroups) {
            DataVisibilityGroup dvg = slc.getDataVisibilityGroup();
            if (dvg != null && dvg.getName() != null) {
                dvgSet.add(dvg.getName());
            }
        }
        // Example: a path /conf/slcs/groups/visibilityGroups/D1/g.xml splits into "", conf, slcs,
        // groups, visibilityGroups, D1, g.xml, so D1 is added. The first segment isn't checked,
        // names compare ignoring case, and paths with fewer than six segments are skipped.
        List<Files> ccFiles = filesTableAdapter.listTenxEntities();
        for (Files ccFile : ccFiles) {
            String filePath = ccFile.getFilePath();
            if (filePath != null) {
                String[] parts = filePath.split("/");
                if (parts.length >= 6 && "conf".equalsIgnoreCase(parts[1]) && "slcs".equalsIgnoreCase(parts[2]) && "groups".equalsIgnoreCase(parts[3]) && "visibilityGroups".equalsIgnoreCase(parts[4])) {
                    dvgSet.add(parts[5]);
                }
            }
        }
        // The list is refilled from the set, so its order is the set's iteration order, not
        // discovery order.
        dvgs.clear();
        dvgs.addAll(dvgSet);
        // Simple SLCs come only from the database; loadSlcsFromFilesTable skips any group that
        // isSimpleSlc reports as simple.
        loadSimpleSlcsFromDB();
        loadSlcsFromFilesTable(globalDir);
        // Engines for names found only in the files table are created on demand by
        // constructSlcGroup.
        for (String dvg : dvgs) {
            String dvgDir = dir;
            if (dvg != null) {
                dvgDir = dvgDir + Constants.FILE_SEP + dvg;
            }
            loadSlcsFromFilesTable(dvgDir);
        }
    }

    /**
     * Each XML from the directory is parsed into a group, whose engine is looked up by the group's
     * visibility group, and non-simple groups are loaded into it. The first failure stops the
     * whole directory with CSLC217E. The outer catch also catches the inner CSLC217E, so the error
     * finally thrown names the whole XML string rather than the group name.
     */
    private void loadSlcsFromFilesTable(String dir) throws SlcException {
        List<String> xmls = filesTableAdapter.findAllFromDir(dir, "xml");
        for (int i = 0; i < xmls.size(); i++) {
            String groupString = xmls.get(i);
            try {
                SlcGroup group = constructSlcGroup(groupString);

                String visibilityGroup = group.getVisibilityGroup();
                // constructSlcGroup creates the engine when it is missing, so this lookup finds
                // one unless that creation failed.
                SlcEngine slcEngine = slcEngineMap.get(visibilityGroup);

                try {
                    if (!isSimpleSlc(group)) {
                        slcEngine.loadSlcGroup(group);
                    }
                } catch (Exception e) {
                    logger.error("Unable to load SLC Group, and this is not a simple SLC group : " + group.getName());
                    String[] parms = {group.getName(), e.getMessage()};
                    throw new SlcException(new ComponentMessage("CSLC217E", parms), e);
                }
            } catch (Exception ex) {
                String[] parms = {groupString, ex.getMessage()};
                throw new SlcException(new ComponentMessage("CSLC217E", parms), ex);
            }
        }
    }

    /**
     * Hands the engine map to the adapter before findAll so it is available while rows are read,
     * and creates and stores an engine for any group whose visibility group has none yet. A group
     * that fails to load is also taken out of the workflow ordering, and the loop continues with
     * the next group.
     */
    private void loadSimpleSlcsFromDB() throws SlcException {
        slcAdapter.setSlcEngineMap(slcEngineMap);
        List<SccWorkflowSlcGroup> slcGroups = slcAdapter.findAll();
        for (int i = 0; i < slcGroups.size(); i++) {
            SccWorkflowSlcGroup group = slcGroups.get(i);
            String visibilityGroup = group.getVisibilityGroup();
            if (!slcEngineMap.containsKey(visibilityGroup)) {
                SlcService slcService = SCCAgentContext.getSlcService();
                // The engine comes from the SLC service and is also recorded in this manager's
                // map.
                SlcEngine slcEngine = slcService.addSlcEngine(visibilityGroup);
                slcEngineMap.put(visibilityGroup, slcEngine);
                logger.info("SccSlcManager.loadGroups() adding SlcEngine for visibility group: |" + visibilityGroup + "|");
            }
            SlcEngine slcEngine = slcEngineMap.get(visibilityGroup);
            try {
                slcEngine.loadSlcGroup(group);
            } catch (SlcException e) {
                String[] parms = {group.getName(), e.getMessage()};
                String groupName = group.getName();
                // A DB SLC that fails to load is marked invalid instead of aborting the load
                SLC slc = slcAdapter.findByName(groupName);
                // The invalid mark carries CSLC217E with the group name and the load error's
                // message.
                slcAdapter.markInvalid(slc, AbstractEntityTableAdapter.INVALID_TYPE.LOAD_INVALID, slc.getName(), new ComponentMessage("CSLC217E", parms));
                slcAdapter.removeSlcFromWFOrderingTxt(slc);
            }
        }
        // The count covers all groups read, including those marked invalid.
        logger.info(slcGroups.size() + " Slc(s) loaded");
    }

    /**
     * Creates the engine through the SLC service and records it in the map, replacing any engine
     * already stored under that name.
     */
    private SlcEngine addSlcEngine(String visibilityGroup) throws SlcException {
        SlcService slcService = SCCAgentContext.getSlcService();
        SlcEngine slcEngine = slcService.addSlcEngine(visibilityGroup);
        slcEngineMap.put(visibilityGroup, slcEngine);
        return slcEngine;
    }

    /**
     * Makes sure an engine exists for the definition's visibility group before the superclass
     * builds the group; any exception while doing so is ignored and construction goes ahead.
     */
    @Override
    protected SlcGroup constructSlcGroup(String groupDefXml) throws SlcException {
        try {
            String visibilityGroup = getVisibilityGroup(groupDefXml);
            SlcEngine slcEngine = slcEngineMap.get(visibilityGroup);
            if (slcEngine == null) {
                slcEngine = addSlcEngine(visibilityGroup);
            }
        } catch (Exception e) {
        }
        return super.constructSlcGroup(groupDefXml);
    }
}
