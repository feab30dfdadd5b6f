/*
 * Keeps the data visibility groups: XML definitions stored by an SCCObjectMgr under the config
 * root's dataVisibilityGroups directory, with each id also held by a
 * DataVisibilityGroupTableAdapter and each group held by a VisibilityServiceHelper, which tags
 * incoming SCC notifications. Create, update and delete calls change the stored definition, bring
 * the helper and adapter in line, and then report through sendEvent. Cluster events from
 * EngineClusterEventMonitor go back into those same methods with clusterEvent set to true.
 * initBasicService parses the service identity, and startBasicService creates visibilityMgr; until
 * then, every method that uses the manager fails with a NullPointerException.
 */
package com.obbenor.scc.agent.services.rule_v3.visibilityService;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.Files;
import com.ibm.commerce.cache.OperationMetric;
import com.ibm.service.entry.scc.ServiceLogger;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.adapter.DataVisibilityGroupTableAdapter;
import com.obbenor.scc.agent.services.rule_v3.SCCRule;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.SCCObject;
import com.obbenor.scc.common.SCCObjectMgr;
import com.obbenor.scc.common.SCCObjectMgrImpl;
import com.obbenor.scc.common.VisibilityException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;
import com.obbenor.scc.sdk.ccapi.Dvg;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.Notification;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Manages the visibility groups.
 */
public class VisibilityService extends AbstractServiceImpl implements VisibilityServiceMBean,  ConfigurationChangedListener{

    private static final Logger logger = Logger.Factory.getLogger(VisibilityService.class);
    private String          serviceDef;
    private String          serviceClass;
    private String          serviceId;
    private String          serviceType;
    /**
     * Stays null until startBasicService assigns it; holds the stored definitions that every read
     * and write here goes through.
     */
    private SCCObjectMgr    visibilityMgr;
    /**
     * Holds groups in memory for tagging notifications; the create, update, delete and start paths
     * keep it in step with visibilityMgr.
     */
    private VisibilityServiceHelper helper = new VisibilityServiceHelper();
    private DataVisibilityGroupTableAdapter dvgTableAdapter; 

    /**
     * Registers for cluster events at construction, which comes before startBasicService sets
     * visibilityMgr.
     */
    public VisibilityService () {
        dvgTableAdapter = DataVisibilityGroupTableAdapter.getInstance();
        EngineClusterEventMonitor.getInstance().addListener(this);
    }
    
    /**
     * Adds no trailing separator, so a config root of "/opt/cfg" gives
     * "/opt/cfg/dataVisibilityGroups".
     */
    private String getVisibilityDir() {
        return (getConfigDirectory() + "dataVisibilityGroups");
    }

    private String getConfigDirectory() {
        return (ConfigMgr.getInstance().getConfigDirRoot() + File.separator);
    }

    /**
     * Builds one message from msgId, the object id and the current login id, broadcasts it, and
     * writes an audit record with the old and new XML. Create passes null as the old XML and
     * delete passes null as the new XML.
     */
    private void sendEvent(String msgId, String objectId, String objectType, String operation, String oldXml, String newXml) {
        EngineMessage em = new EngineMessage(msgId, objectId, getLoginID());
        ServiceUtil.broadcastEvent(this, 12, em.getMessage(), msgId, objectType, operation, objectId, this);
        SCCAgentContext.getAuditLogService().log(getLoginID(), objectType, objectId, operation, msgId, em.getMessage(), oldXml, newXml);
    }

    /**
     * Returns the manager's definitions as they are; any SCCException is wrapped as a
     * VisibilityException.
     */
    public ArrayList getDataVisibilityGroups() throws VisibilityException {
        try {
            ArrayList list = visibilityMgr.getAllDefs();
            return list;
        } catch (SCCException e) {
            throw new VisibilityException(e);
        }
    }

    /**
     * A local request: passes clusterEvent as false to the full version.
     */
    public String createDataVisibilityGroup(String xml) throws VisibilityException {
    	return createDataVisibilityGroup(xml,false);
    }
    /**
     * Works in a fixed order: validate, store, record the id in the adapter, add to the helper,
     * then send the event. If any step fails, the catch undoes the store and the helper add.
     */
    public String createDataVisibilityGroup(String xml, boolean clusterEvent) throws VisibilityException {
        SCCObject o = null;
        boolean added = false;
        try {
            // Parsing against the schema throws on invalid XML, so nothing is stored and o stays
            // null.
            Dvg.getInstance(xml); // Validate the XML against the schema
            o = visibilityMgr.create(xml, clusterEvent);
            dvgTableAdapter.createDvg(o.getId());
            helper.addDVG((DataVisibilityGroup)o);
            // Set only after the helper accepted the group, so the rollback below removes it from
            // the helper only if it was added.
            added = true;
            sendEvent("CVIS001I", o.getId(), ObjectTypes.DATA_VISIBILITY_GROUP, OperationTypes.CREATE, null, xml);
            return o.getId();
        } catch (Throwable e) {
            // o is null when validation or create threw, so there is nothing stored to remove.
            // The stored object and the helper's group are removed; an event already sent stays.
            if (o !=null) {
                try {
                    visibilityMgr.delete(o.getId());
                } catch (SCCException x) {
                    // Best-effort rollback of the failed create; ignore
                }
            }
            if (added) {
                try {
                    helper.deleteDVG((DataVisibilityGroup)o);
                } catch (SCCException x) {
                }
            }
            // Catches Throwable, so even Errors reach the caller as a VisibilityException with
            // code CVIS004E.
            throw new VisibilityException(new EngineMessage("CVIS004E", e.getMessage()), e);
        }
    }

    public void updateDataVisibilityGroup(String xml) throws VisibilityException {
    	updateDataVisibilityGroup(xml,false);
    }
	/**
	 * The manager's update returns the previous object, and reading the id again gives the saved
	 * one. Both definitions go into the event, which is sent before the helper update. If the
	 * helper update throws, the stored change and the event remain and the caller gets CVIS007E.
	 */
	public void updateDataVisibilityGroup(String xml,
			boolean clusterEvent) throws VisibilityException {
		try {
			Dvg.getInstance(xml); // Validate the XML against the schema
			SCCObject oldGrp = visibilityMgr.update(xml, clusterEvent);
			DataVisibilityGroup newGrp = (DataVisibilityGroup) visibilityMgr
					.get(oldGrp.getId());
			sendEvent("CVIS002I", oldGrp.getId(),
					ObjectTypes.DATA_VISIBILITY_GROUP, OperationTypes.UPDATE,
					oldGrp.getDef(), newGrp.getDef());
			helper.updateDVG(newGrp);

		} catch (Exception e) {
			throw new VisibilityException(new EngineMessage(
					"CVIS007E", xml, e.getMessage()), e);
		}
	}

	/**
	 * Finds every group whose criteria reference the server group, removes the effectiveMatch
	 * elements from its XML and saves it again. A failure on one group is logged and the loop
	 * moves on, so the other groups are still saved.
	 */
	public void updateDataVisibilityGroupForServerGroupUpdate(String serverGroupID) throws SCCException {
		String oldGrpID=null;
		Map<String,String> oldDvgMap = new HashMap<String,String>();
		Map<String,String> newDvgMap = new HashMap<String,String>();

		List<DataVisibilityGroup> dvgThatRefersServerGroup = getDVGsThatReferenceServerGroups(serverGroupID);
		try{
			for(DataVisibilityGroup dvg:dvgThatRefersServerGroup){
				String olddvgDef=dvg.getDef();
				// The old definition is recorded before the update is tried, so it is present even
				// for groups whose save fails.
				oldDvgMap.put(dvg.getId(),olddvgDef);
				String newdvgDef = getNewDVGXML(olddvgDef);
				SCCObject oldGrp=null;
				try{
					// Uses the manager's single-argument update, which takes no cluster flag.
					oldGrp = visibilityMgr.update(newdvgDef);
					// A null result means nothing was saved; the group gets no newDvgMap entry,
					// and so no event is sent for it.
					if(oldGrp!=null){
						oldGrpID=oldGrp.getId();
						DataVisibilityGroup newGrp = (DataVisibilityGroup) visibilityMgr
								.get(oldGrpID);
						newDvgMap.put(newGrp.getId(), newGrp.getDef());
						helper.updateDVG(newGrp);
					}
				}catch(Exception e){
					logger.warn("Error occurred doing visibilityMgr.update() for server group change.  user: "+getLoginID()+"  dvgID: "+oldGrpID+"  serverGroupID: "+serverGroupID+"  newdvgDef: "+newdvgDef+"  Exception message: "+e.getMessage(), e);
				}
			}
		}catch(Exception e){
			logger.error(e);
		}
		
			// An update event goes out for every referencing group whose save succeeded.
			for(DataVisibilityGroup dvg:dvgThatRefersServerGroup){
				String oldDvgDef = oldDvgMap.get(dvg.getId());
				String newDvgDef = newDvgMap.get(dvg.getId());
				// No new definition means the save failed or returned null, so no event goes out
				// for that group.
				if (newDvgDef == null) continue;
				sendEvent("CVIS002I", dvg.getId(),ObjectTypes.DATA_VISIBILITY_GROUP, 
						OperationTypes.UPDATE, oldDvgDef, newDvgDef);
			}
	}
	
	
	/**
	 * Parses without entity expansion. For each node matched by X_CRITERIA, it removes the first
	 * child named effectiveMatch, compared without regard to case, then serializes the document.
	 * Serialization happens inside the loop, so the last result holds all the removals. If no
	 * criteria node matches, the method returns null.
	 */
	public String getNewDVGXML(String input) throws SCCException {
        String output = null;
        Document groupDefDoc = null;
        CachedXPathHelper xpathHelper = null;
        try {
        	groupDefDoc = XMLUtil.getDocumentNoEntityExpand(input);
            xpathHelper = new CachedXPathHelper(groupDefDoc);
            NodeList criteriaList = xpathHelper.getNodeList(VisibilityConstants.X_CRITERIA, groupDefDoc);
           for(int i=0; i<criteriaList.getLength();i++){
        	 Node criteriaNode = criteriaList.item(i);   
                  NodeList nodelist = criteriaNode.getChildNodes();
                 for(int j=0;j<nodelist.getLength();j++){
                	 Node n = nodelist.item(j);
                	 // The break stops after the first match, so a second effectiveMatch under the
                	 // same criteria is kept. It also stops the loop from reading a child list
                	 // that the removal has just shortened.
                	 if (n.getNodeName().equalsIgnoreCase("effectiveMatch")){
                		 criteriaNode.removeChild(n);
                		 break;
                	 }
                 }	 
                 output = XMLUtil.documentToString(groupDefDoc);            
        }
           return output;
        }catch(ComponentException e){
         	throw new SCCException(e);
         }
        catch(IOException e){
        	throw new RuntimeException (e);
        }
        
	}
	
	/**
	 * A local request: passes clusterEvent as false.
	 */
	public void deleteDataVisibilityGroup(String id) throws VisibilityException {
		deleteDataVisibilityGroup(id, false);
	}

	/**
	 * The manager's delete returns the removed object, whose definition becomes the event's old
	 * XML. The helper and then the adapter are updated after that. If the manager throws, none of
	 * these later steps run and CVIS008E is raised.
	 */
	public void deleteDataVisibilityGroup(String id, boolean clusterEvent)
			throws VisibilityException {
		try {
			SCCObject deletedGroup = visibilityMgr.delete(id, clusterEvent);
			sendEvent("CVIS003I", deletedGroup.getId(),
					ObjectTypes.DATA_VISIBILITY_GROUP, OperationTypes.DELETE,
					deletedGroup.getDef(), null);
			helper.deleteDVG((DataVisibilityGroup) deletedGroup);
			dvgTableAdapter.deleteDvg(id);
		} catch (SCCException e) {
			throw new VisibilityException(new EngineMessage(
					"CVIS008E", id, e.getMessage()), e);
		}
	}

    public void initBasicService(String configDir, String fullPathToConfigFile, String serviceDef) throws Exception {
        // Runs before the superclass init, so serviceId and the other fields are set by the time
        // it runs.
        parseServiceDef(serviceDef);
        super.initBasicService(configDir, fullPathToConfigFile, serviceDef);
    }

    private void parseServiceDef(String xml) throws Exception {
        serviceDef = xml;
        Document configuration = XMLUtil.getDocument(xml);
        CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
        // All three values come from fixed paths under the /service root of the definition.
        serviceId = xpathHelper.getStringVal("/service/serviceId"); 
        serviceClass = xpathHelper.getStringVal("/service/serviceClass");
        serviceType = xpathHelper.getStringVal("/service/serviceType");
    }

    /**
     * The order matters: the superclass starts first, the service is published in the context, the
     * manager opens the stored directory, and each stored group is registered with the adapter and
     * the helper. Only then is the consistency check run and the listener attached.
     */
    public void startBasicService(String serviceDef) throws Exception {
        super.startBasicService(serviceDef);
        // Set the API instance in Context
        SCCAgentContext.setVisibilityService(this);
        visibilityMgr = SCCObjectMgrImpl.getMgr(getVisibilityDir(), new DataVisibilityGroupBuilder());
        // Register the stored DVGs with the table adapter and the helper
        ArrayList allObjects = visibilityMgr.getAllObjects();
        DataVisibilityGroup dvg;
        Set<String> dvgSet = new HashSet<String>(); 
        for (int i = 0; i < allObjects.size(); i++) {
        	dvg = (DataVisibilityGroup)allObjects.get(i);
        	dvgSet.add(dvg.getId());
        	dvgTableAdapter.createDvg(dvg.getId());
        	helper.addDVG(dvg);
        }
        // Perform  a check after adding all dvgs to see if there is any data in db table that may need to be removed
        dvgTableAdapter.checkDVGDataConsistency(dvgSet);                
        setupListenerSupport();
    }

    protected void setupListenerSupport() {
        // Registers the rule service as a listener for this service's notifications.
        addNotificationListener(SCCAgentContext.getRuleService(), null, null);
    }

    public void stopBasicService() {
        super.stopBasicService();
    }

    public void destroyBasicService() {
        super.destroyBasicService();
    }

    public boolean isStarted() {
        return super.isStarted();
    }

    public String getName() {
        return getServiceId();
    }

    public String getServiceId() {
        return serviceId;
    }

    /**
     * Returns null when no context checker is set or when reading it throws; that null is then
     * passed into messages and audit records.
     */
    private String getLoginID(){
    	
    	String userID = null;
    	try {
    		if(null != SCCAgentContext.getSccContextChecker()){
    			userID = SCCAgentContext.getSccContextChecker().getLoginID();
    		}
		} catch (Exception e) {
			logger.error(e);
		}
    	
    	
    	return userID;
    }
    
    public String getDvgDefApi(String id) throws VisibilityException {
        return (getDvgDef(id));
    }

    /**
     * Turns a missing group into a CVIS014E exception, where getDataVisibilityGroup returns null
     * instead.
     */
    public String getDvgDef(String id) throws VisibilityException {
        DataVisibilityGroup dvg = getDataVisibilityGroup(id);
        if (dvg == null) 
            throw new VisibilityException(new EngineMessage("CVIS014E", id));
        String dvgXml =  dvg.getDef();
        return dvgXml;
    }

    /**
     * Returns null both for an unknown id and when the manager throws, so callers have to check
     * for null.
     */
    public DataVisibilityGroup getDataVisibilityGroup(String id) {
        DataVisibilityGroup dvg = null;
        try {
            dvg = (DataVisibilityGroup)visibilityMgr.get(id);
        } catch (SCCException e) {
            // Do nothing
        }
        return (dvg);
    }

     public List getDataVisibilityGroupIdsApi() throws VisibilityException {
        return (getDataVisibilityGroupIds());
    }

    public List getDataVisibilityGroupIds() throws VisibilityException {
        try {
            List ids = visibilityMgr.getAllIds();
            return (ids);
        } catch (SCCException e) {
            throw new VisibilityException(e);
        }
    }


    // Adds DVG tags to incoming SCC notifications
    public void processNotification(EventNotification notification)
            throws VisibilityException {
        // Notifications of any other type pass through without tags.
        if (!(notification instanceof SCCNotification)) return;
        SCCNotification sccNotification = (SCCNotification) notification;
        OperationMetric metric = null;
        // The metric is built only when the gatherer logs; the finally block stops and records it
        // even if tagging throws.
        if (ServiceLogger.GATHERER.isLoggable()) {
            metric = new OperationMetric();
            metric.startOperation("Service : VisibilityService.processNotification()", false, new String[] { Long.toString(sccNotification.getID()) });
            ServiceLogger.GATHERER.gatherMetricEntryLog(metric);
        }
        try {
            helper.addDVGTagsToEvent(sccNotification);            
        } finally {
            if (metric != null) {
                metric.stopOperation(1, false, true);
                ServiceLogger.GATHERER.gatherMetric(metric);
            }
        }
    }
    
    @Override
    public void handleNotification(Notification arg0, Object arg1) {
        System.out.println("***VisibilityService.handleNotification()");
    }
    
    /**
     * Returns the entries that are not among the stored ids, in input order, and an empty list for
     * empty input. The id list is fetched again for each entry. A manager failure is rethrown
     * unchecked.
     */
    public List validateVisibilityGroups(List visibilityGroupList) {
    	List invalidVisibilityGroups = new ArrayList();
    	for (int i = 0; i < visibilityGroupList.size(); i++) {
    		Object visibilityGroup = visibilityGroupList.get(i);
    		try {
				if (!visibilityMgr.getAllIds().contains(visibilityGroup))
					invalidVisibilityGroups.add(visibilityGroup);
			} catch (SCCException e) {
				throw new RuntimeException(e);
			}
    	}
    	return invalidVisibilityGroups;    	
    }

	/**
	 * Collects into a set, so a group whose several rules all name the server is listed only once.
	 */
	@Override
	public List getReferencesToServer(String serverID) {
	        Set<String> dvgsThatReferenceServers  = new HashSet<String>();			
		try{
			List<String> dvgIDs = getDataVisibilityGroupIds();
			for(String dvgID:dvgIDs){
				DataVisibilityGroup dvg = getDataVisibilityGroup(dvgID);
				if (dvg == null) continue;
		        Map <String,SCCRule> criteriaMap = dvg.getCriteria();
		        Collection<SCCRule> ruleColl = criteriaMap.values(); 
		        for(SCCRule rule:ruleColl){
					if (rule.serverExists(serverID)){
						dvgsThatReferenceServers.add(dvgID);
					}
				}
			}
		}catch(VisibilityException e){			
			throw new RuntimeException(e);
		}
		return new ArrayList<String>(dvgsThatReferenceServers);
	}
	/**
	 * Stops at the first matching rule in each group, since one match is enough to list it.
	 */
	@Override
	public List getReferencesToServerGroup(String serverGroupID) {
		Set<String> dvgsThatReferenceServerGroups  = new HashSet<String>();			
		try{
			List<String> dvgIDs = getDataVisibilityGroupIds();
			for(String dvgID:dvgIDs){
				DataVisibilityGroup dvg = getDataVisibilityGroup(dvgID);
				if (dvg == null) continue;
				 Map <String,SCCRule> criteriaMap = dvg.getCriteria();
			     Collection<SCCRule> ruleColl = criteriaMap.values(); 
			     for(SCCRule rule:ruleColl){
			    	 if (rule.serverGroupExists(serverGroupID)){
			    		 dvgsThatReferenceServerGroups.add(dvgID);
			    		 break;
			    	 }
			    	
			     }
			}
		}catch(VisibilityException e){
			throw new RuntimeException(e);
		}
		return new ArrayList<String>(dvgsThatReferenceServerGroups);
	}

	/**
	 * Returns the group objects rather than their ids. If listing the ids fails, the error is
	 * logged and an empty list is returned.
	 */
	public List<DataVisibilityGroup> getDVGsThatReferenceServerGroups(String serverGroupID) {
	        		List<DataVisibilityGroup> dvgList = new ArrayList<DataVisibilityGroup>(); 	
		try{
			List<String> dvgIDs = getDataVisibilityGroupIds();
			for(String dvgID:dvgIDs){
				DataVisibilityGroup dvg = getDataVisibilityGroup(dvgID);
				if (dvg == null) continue;
		        Map <String,SCCRule> criteriaMap = dvg.getCriteria();
		        Collection<SCCRule> ruleColl = criteriaMap.values(); 
		        for(SCCRule rule:ruleColl){
					if (rule.serverGroupExists(serverGroupID)){
						dvgList.add(dvg);
						break;
					}
				}
			}
		}catch(VisibilityException e){	
			logger.error(e.getMessage());
		}
		return dvgList;
	}
	
	/**
	 * Cluster Event handler for this service
	 */
	@Override
	public void onConfigurationChanged(ClusterEvent e) {
		
		logger.debug("VisibilityService.onConfigurationChanged received a Cluster Event for "+e.getChangedEntityName());
		
		// A non-entity Event
		if (SCCAgent.isNonEntityClusterEvent(e)) 
		   return;
		
		if (SCCAgent.isFilesClusterEvent(e)) {
			if (e.isInsert() && e.getChangedEntity() instanceof Files) {
				Files file = (Files)e.getChangedEntity();
				if (file == null)
				  return;
				// Files that are not of the DVG type are ignored, so other file changes in the
				// cluster don't reach this service.
				SCCAgent.FilesType fileType = SCCAgent.getFilesType(file.getFilePath());
				if (fileType == null || !fileType.equals(SCCAgent.FilesType.DVG) )
				  return;
				
				try {
					logger.debug("Cluster Event for a Create of DVG "+e.getChangedEntityName()+" processed in VisibilityService");
					createDataVisibilityGroup(file.getContent(),true);
				} catch (Exception e1) {
					logger.error(e1);
				}
			}
			
			if (e.isUpdate() && e.getChangedEntity() instanceof Files) {
				Files file = (Files)e.getChangedEntity();
				if (file == null)
				  return;
				SCCAgent.FilesType fileType = SCCAgent.getFilesType(file.getFilePath());
				if (fileType == null || !fileType.equals(SCCAgent.FilesType.DVG) )
				  return;
				
				try {
					logger.debug("Cluster Event for a Update of DVG "+e.getChangedEntityName()+" processed in VisibilityService");
					String entityNameAndExt = file.getFileName();
					int lastPeriodIndex = entityNameAndExt.lastIndexOf(".");
					// Strips the extension to get the group id: "grp1.xml" gives "grp1", and a
					// name with no period is used as it is.
					String entityName = lastPeriodIndex != -1 ? entityNameAndExt.substring(0, lastPeriodIndex) : entityNameAndExt;
					DataVisibilityGroup existingDvg = this.getDataVisibilityGroup(entityName);
					// An update for a group not yet known here is handled as a create, so this
					// node catches up on a group it missed.
					if (existingDvg == null) {
						createDataVisibilityGroup(file.getContent(),true);
					} else {
					    updateDataVisibilityGroup(file.getContent(),true);
					}
				} catch (Exception e1) {
					logger.error(e1);
				}
			}
			
			// Delete events carry no file content, so the group id has to come from the entity id
			// string.
			if (e.isDelete() && e.getChangedEntityDefinition() == Files.DEFINITION) {
				try {

					if (e.getChangedEntityId().contains("dataVisibilityGroups")) {
						String entityId = e.getChangedEntityId();
						// Takes the text after the last colon, so an id ending in ":grp1.xml"
						// gives "grp1.xml" and then "grp1".
						String entityNameAndExt = entityId.substring(entityId.lastIndexOf(":")+1, entityId.length());
						int lastPeriodIndex = entityNameAndExt.lastIndexOf(".");
						String entityName = lastPeriodIndex != -1 ? entityNameAndExt.substring(0, lastPeriodIndex) : entityNameAndExt;
						DataVisibilityGroup dvg = this.getDataVisibilityGroup(entityName);
						if (dvg != null) {  //only do this if DVG definition is found
							logger.debug("Cluster Event for a Delete of DVG "+e.getChangedEntityName()+" processed in VisibilityService");
							deleteDataVisibilityGroup(entityName, true);
						}
					}

				} catch (SCCException e1) {
					logger.error(e1);
				}
			}
		}
		
		
	}
}
