/*
 * Manages data visibility groups. Their XML definitions are created, updated, deleted and listed
 * through an object manager rooted in the dataVisibilityGroups config directory, and each change
 * is mirrored into a per-group rule engine kept by the helper. startBasicService must run before
 * the other group methods, because it opens visibilityMgr, loads every stored group into the
 * helper and starts listening to the rule service. Each successful change broadcasts an event and
 * writes an audit record carrying the old and new XML. Incoming notifications pass through the
 * helper so that matching events are tagged with a group ID, and several scans search the groups'
 * criteria for references to a server or server group.
 */
package com.obbenor.scc.agent.services.rule_v3.visibilityService;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.rule_v3.SCCRule;
import com.obbenor.scc.agent.services.security.ServerGroup;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.SCCObject;
import com.obbenor.scc.common.SCCObjectMgr;
import com.obbenor.scc.common.SCCObjectMgrImpl;
import com.obbenor.scc.common.VisibilityException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.Notification;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VisibilityService extends AbstractServiceImpl implements VisibilityServiceMBean {

    private static final Logger logger = Logger.Factory.getLogger(VisibilityService.class);

    /**
     * Set from the service definition XML by parseServiceDef during initBasicService; of these
     * four, only serviceId is read back in this class, through getServiceId and getName.
     */
    private String serviceDef;
    private String serviceClass;
    private String serviceId;
    private String serviceType;
    /**
     * Null until startBasicService runs; it stores the group XML and builds DataVisibilityGroup
     * objects through DataVisibilityGroupBuilder.
     */
    private SCCObjectMgr visibilityMgr;
    /**
     * Holds one rule engine per group ID and must be kept in step with visibilityMgr on every
     * create, update and delete.
     */
    private VisibilityServiceHelper helper = new VisibilityServiceHelper();

    /**
     * The config root, a file separator and the literal directory name; for example, a root of
     * /cfg on a Unix separator gives /cfg/dataVisibilityGroups.
     */
    private String getVisibilityDir() {
        return getConfigDirectory() + "dataVisibilityGroups";
    }

    private String getConfigDirectory() {
        return ConfigMgr.getInstance().getConfigDirRoot() + File.separator;
    }

    /**
     * Builds one message from msgId, the object ID and the current login ID, broadcasts it with
     * event type code 12, then audits the same text; callers pass a null oldXml for a create and a
     * null newXml for a delete.
     */
    private void sendEvent(String msgId, String objectId, String objectType, String operation, String oldXml, String newXml) {
        EngineMessage em = new EngineMessage(msgId, objectId, getLoginID());
        ServiceUtil.broadcastEvent(this, 12, em.getMessage(), msgId, objectType, operation, objectId, this);
        SCCAgentContext.getAuditLogService().log(getLoginID(), objectType, objectId, operation, msgId, em.getMessage(),
                oldXml, newXml);
    }

    public ArrayList getDataVisibilityGroups() throws VisibilityException {
        try {
            ArrayList list = visibilityMgr.getAllDefs();
            return list;
        } catch (SCCException e) {
            throw new VisibilityException(e);
        }
    }

    /**
     * Stores the group, registers its rules in the helper, then sends the event; any failure on
     * that path is undone and rethrown as CVIS004E.
     */
    public String createDataVisibilityGroup(String xml) throws VisibilityException {
        SCCObject o = null;
        boolean added = false;
        try {
            o = visibilityMgr.create(xml);
            helper.addDVG((DataVisibilityGroup) o);
            added = true;
            sendEvent("CVIS001I", o.getId(), ObjectTypes.DATA_VISIBILITY_GROUP, OperationTypes.CREATE, null,
                    xml);
            return o.getId();
        } catch (Throwable e) {
            // o is non-null once create has succeeded, so the stored copy is removed even when
            // addDVG was the step that failed; errors from the undo are ignored so that the
            // original cause is the one rethrown.
            if (o != null)
                try {
                    visibilityMgr.delete(o.getId());
                } catch (SCCException e1) {
                }
            // added turns true only after addDVG returns, so the helper entry is removed only when
            // it exists, which is the case when sendEvent threw.
            if (added)
                try {
                    helper.deleteDVG((DataVisibilityGroup) o);
                } catch (Exception e1) {
                }
            throw new VisibilityException(new EngineMessage("CVIS004E", e.getMessage()), e);
        }
    }

    public void updateDataVisibilityGroup(String xml) throws VisibilityException {
        try {
            // update returns the previous object; the new one is re-read by the same ID so that
            // both definitions can go into the event and audit record.
            SCCObject oldGrp = visibilityMgr.update(xml);
            DataVisibilityGroup newGrp = (DataVisibilityGroup) visibilityMgr.get(oldGrp.getId());
            sendEvent("CVIS002I", oldGrp.getId(), ObjectTypes.DATA_VISIBILITY_GROUP, OperationTypes.UPDATE,
                    oldGrp.getDef(), newGrp.getDef());
            // The helper is refreshed last; updateDVG only reloads rules for a group that already
            // has an engine.
            helper.updateDVG(newGrp);
        } catch (SCCException e) {
            throw new VisibilityException(new EngineMessage("CVIS007E", xml, e.getMessage()), e);
        }
    }

    /**
     * For each group whose criteria name the server group, rewrites its definition without
     * effectiveMatch elements, saves it, refreshes the helper and records the old and new XML by
     * group ID. Failures are logged rather than thrown, and events are sent in a second pass over
     * the same list, so each group still gets an event; its new definition is null if the first
     * loop stopped before reaching it.
     */
    public void updateDataVisibilityGroupForServerGroupUpdate(ServerGroup serverGroup) throws SCCException {
        String serverGroupID = serverGroup.getGroupID();
        String oldGrpID = null;
        Map<String, String> oldDvgMap = new HashMap<String, String>();
        Map<String, String> newDvgMap = new HashMap<String, String>();
        List<DataVisibilityGroup> dvgThatRefersServerGroup = getDVGsThatReferenceServerGroups(serverGroupID);
        try {
            for (DataVisibilityGroup dvg : dvgThatRefersServerGroup) {
                String olddvgDef = dvg.getDef();
                oldDvgMap.put(dvg.getId(), olddvgDef);
                String newdvgDef = getNewDVGXML(olddvgDef);
                SCCObject oldGrp = null;
                try {
                    oldGrp = visibilityMgr.update(newdvgDef);
                } catch (Exception e) {
                    logger.error(e);
                }
                if (oldGrp != null) {
                    oldGrpID = oldGrp.getId();
                }
                DataVisibilityGroup newGrp = (DataVisibilityGroup) visibilityMgr.get(oldGrpID);
                newDvgMap.put(newGrp.getId(), newGrp.getDef());

                helper.updateDVG(newGrp);
            }
        } catch (Exception e) {
            logger.error(e);
        }
        for (DataVisibilityGroup dvg : dvgThatRefersServerGroup) {
            String oldDvgDef = oldDvgMap.get(dvg.getId());
            String newDvgDef = newDvgMap.get(dvg.getId());
            sendEvent("CVIS002I", dvg.getId(), ObjectTypes.DATA_VISIBILITY_GROUP, OperationTypes.UPDATE, oldDvgDef, newDvgDef);
        }
    }

    /**
     * Parses without entity expansion and, in each node matched by X_CRITERIA, removes the first
     * child named effectiveMatch (case-insensitive), so a criteria node with an effectiveMatch
     * child and one other child keeps only the other child. The break limits removal to one child
     * per node and stops the walk over a child list that has just shrunk. The document is
     * re-serialised after each criteria node, so the result covers all of them; if no criteria
     * node matches, the result is null.
     */
    public String getNewDVGXML(String input) throws SCCException {
        String output = null;
        Document groupDefDoc = null;
        CachedXPathHelper xpathHelper = null;
        try {
            groupDefDoc = XMLUtil.getDocumentNoEntityExpand(input);
            xpathHelper = new CachedXPathHelper(groupDefDoc);
            NodeList criteriaList = xpathHelper.getNodeList(VisibilityConstants.X_CRITERIA, groupDefDoc);
            for (int i = 0; i < criteriaList.getLength(); i++) {
                Node criteriaNode = criteriaList.item(i);
                NodeList nodelist = criteriaNode.getChildNodes();
                for (int j = 0; j < nodelist.getLength(); j++) {
                    Node n = nodelist.item(j);
                    if (n.getNodeName().equalsIgnoreCase("effectiveMatch")) {
                        criteriaNode.removeChild(n);
                        break;
                    }
                }
                output = XMLUtil.documentToString(groupDefDoc);
            }
            return output;
        } catch (ComponentException e) {
            throw new SCCException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void deleteDataVisibilityGroup(String id) throws VisibilityException {
        try {
            // delete returns the removed object, and its definition becomes the audit's old XML
            // before the helper drops the group's engine.
            SCCObject deletedGroup = visibilityMgr.delete(id);
            sendEvent("CVIS003I", id, ObjectTypes.DATA_VISIBILITY_GROUP, OperationTypes.DELETE, deletedGroup.getDef(),
                    null);
            helper.deleteDVG((DataVisibilityGroup) deletedGroup);
        } catch (SCCException e) {
            throw new VisibilityException(new EngineMessage("CVIS008E", id, e.getMessage()), e);
        }
    }

    @Override
    public void initBasicService(String configDir, String fullPathToConfigFile, String serviceDef) throws Exception {
        // Fields are parsed before the base class initialises, so getServiceId already returns the
        // parsed ID while that runs.
        parseServiceDef(serviceDef);
        super.initBasicService(configDir, fullPathToConfigFile, serviceDef);
    }

    private void parseServiceDef(String xml) throws Exception {
        serviceDef = xml;
        Document configuration = XMLUtil.getDocument(xml);
        CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
        serviceId = xpathHelper.getStringVal("/service/serviceId");
        serviceClass = xpathHelper.getStringVal("/service/serviceClass");
        serviceType = xpathHelper.getStringVal("/service/serviceType");
    }

    @Override
    public void startBasicService(String serviceDef) throws Exception {
        super.startBasicService(serviceDef);

        // Registers this instance in the agent context, then opens the manager before loading
        // groups, since loading reads every stored object through it.
        SCCAgentContext.setVisibilityService(this);

        visibilityMgr = SCCObjectMgrImpl.getMgr(getVisibilityDir(), new DataVisibilityGroupBuilder());
        ArrayList allObjects = visibilityMgr.getAllObjects();
        for (int i = 0; i < allObjects.size(); i++) {
            DataVisibilityGroup dvg = (DataVisibilityGroup) allObjects.get(i);
            helper.addDVG(dvg);
        }

        // Set up listener support for this service
        setupListenerSupport();
    }

    protected void setupListenerSupport() {
        // Listen for notifications from the rule service
        addNotificationListener(SCCAgentContext.getRuleService(), null, null);

    }

    @Override
    public void stopBasicService() {
        super.stopBasicService();
    }

    @Override
    public void destroyBasicService() {
        super.destroyBasicService();
    }

    @Override
    public boolean isStarted() {
        return super.isStarted();
    }

    @Override
    public String getName() {
        return getServiceId();
    }

    @Override
    public String getServiceId() {
        return serviceId;
    }

    /**
     * Returns null when no context checker is set, or when reading it throws (the error is
     * logged); that null then flows into event messages and audit records.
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

    @Override
    public String getDvgDef(String id) throws VisibilityException {
        // A missing or unreadable group gives null here, which is reported as CVIS014E with the
        // requested ID.
        DataVisibilityGroup dvg = getDataVisibilityGroup(id);
        if (dvg == null) {
            throw new VisibilityException(new EngineMessage("CVIS014E", id));
        }
        String dvgXml = dvg.getDef();
        return dvgXml;
    }

    /**
     * SCCException from the manager is swallowed and yields null; getDvgDef and the reference
     * scans rely on that null.
     */
    public DataVisibilityGroup getDataVisibilityGroup(String id) {
        DataVisibilityGroup dvg = null;
        try {
            dvg = (DataVisibilityGroup) visibilityMgr.get(id);
        } catch (SCCException ignored) {
        }
        return dvg;
    }

    public List getDataVisibilityGroupIds() throws VisibilityException {
        try {
            List ids = visibilityMgr.getAllIds();
            return ids;
        } catch (SCCException e) {
            throw new VisibilityException(e);
        }
    }

    public void processNotification(EventNotification notification) throws VisibilityException {
        // Only SCCNotification instances can carry a group ID, so all other notifications pass
        // through untouched.
        if (notification instanceof SCCNotification) {
            helper.addDVGTagsToEvent((SCCNotification) notification);
        }
    }

    public void handleNotification(Notification arg0, Object arg1) {
        System.out.println("***VisibilityService.handleNotification()");
    }


    /**
     * Returns the entries that are not stored group IDs, in input order with duplicates kept: with
     * stored IDs a and b, the input a, c, c gives c, c. The ID list is fetched again for each
     * entry, and a manager failure becomes a RuntimeException.
     */
    public List validateVisibilityGroups(List visibilityGroupList) {
        List invalidVisibilityGroups = new ArrayList();
        for (int i = 0; i < visibilityGroupList.size(); i++) {
            Object visibilityGroup = visibilityGroupList.get(i);
            try {
                if (!visibilityMgr.getAllIds().contains(visibilityGroup)) {
                    invalidVisibilityGroups.add(visibilityGroup);
                }
            } catch (SCCException e) {
                throw new RuntimeException(e);
            }
        }
        return invalidVisibilityGroups;
    }

    /**
     * Collects the IDs of groups with any criteria rule naming the server; the set absorbs repeats
     * when several rules match, and the returned order follows the HashSet, not storage order. If
     * the ID list cannot be read, the result is empty.
     */
    public List getReferencesToServer(final String serverID) {
        Set<String> dvgsThatReferenceServers = new HashSet<String>();
        try {
            List<String> dvgIDs = getDataVisibilityGroupIds();
            for (String dvgID : dvgIDs) {
                DataVisibilityGroup dvg = getDataVisibilityGroup(dvgID);
                if (dvg == null) {
                    continue;
                }
                Map<String, SCCRule> criteriaMap = dvg.getCriteria();
                for (SCCRule rule : criteriaMap.values()) {
                    if (rule.serverExists(serverID)) {
                        dvgsThatReferenceServers.add(dvgID);
                    }
                }
            }
        } catch (VisibilityException ignored) {
        }
        return new ArrayList<String>(dvgsThatReferenceServers);
    }

    /**
     * Same scan as for servers, but stops at a group's first matching rule; the order follows the
     * HashSet.
     */
    public List getReferencesToServerGroup(final String serverGroupID) {
        Set<String> dvgsThatReferenceServerGroups = new HashSet<String>();
        try {
            List<String> dvgIDs = getDataVisibilityGroupIds();
            for (String dvgID : dvgIDs) {
                DataVisibilityGroup dvg = getDataVisibilityGroup(dvgID);
                if (dvg == null) {
                    continue;
                }
                Map<String, SCCRule> criteriaMap = dvg.getCriteria();
                for (SCCRule rule : criteriaMap.values()) {
                    if (rule.serverGroupExists(serverGroupID)) {
                        dvgsThatReferenceServerGroups.add(dvgID);
                        break;
                    }
                }
            }
        } catch (VisibilityException ignored) {
        }
        return new ArrayList<String>(dvgsThatReferenceServerGroups);
    }

    /**
     * Returns the group objects rather than IDs in a plain list, so the break is what keeps each
     * group from being added more than once; failure to list IDs is logged and gives an empty
     * list.
     */
    public List<DataVisibilityGroup> getDVGsThatReferenceServerGroups(final String serverGroupID) {

        List<DataVisibilityGroup> dvgList = new ArrayList<DataVisibilityGroup>();
        try {
            List<String> dvgIDs = getDataVisibilityGroupIds();
            for (String dvgID : dvgIDs) {
                DataVisibilityGroup dvg = getDataVisibilityGroup(dvgID);
                if (dvg == null) {
                    continue;
                }
                Map<String, SCCRule> criteriaMap = dvg.getCriteria();
                for (SCCRule rule : criteriaMap.values()) {
                    if (rule.serverGroupExists(serverGroupID)) {
                        dvgList.add(dvg);
                        break;
                    }
                }
            }
        } catch (VisibilityException e) {
            logger.error(e.getMessage());
        }
        return dvgList;
    }
}
