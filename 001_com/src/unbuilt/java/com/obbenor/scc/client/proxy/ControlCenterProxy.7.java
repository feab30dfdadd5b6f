package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.node.config.NodeConfigJobViewer;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Version;
import com.obbenor.scc.common.nodeconfig.VersionID;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ControlCenterProxy extends CCObject {
    private static final Logger logger = Logger.Factory.getLogger(ControlCenterProxy.class);
    private static IControlCenterAgent ccAgent = null;
    /**
     * Static, so every proxy instance shares the same named lists.
     */
    protected static HashMap orderedLists = new HashMap();
    protected CCOrderedList explorerNodeList  = null;
    protected CCOrderedList discoveredNodeList= null;
    protected CCOrderedList myNodeList        = null;
    private CCService jdbc;
    private CCService jdbcStaging;
    private CCService scheduler;
    private CCService email;
    private CCService seas;
    private CCService ruleConf;
    private CCService httpConf;
    protected CCOrderedList typedGroups = new CCOrderedList("TG"); // contains an ordered list of CCGroup
    public static boolean quickLogon;
    private boolean isQueuedConfigJobsRetrieved = false;
    private boolean isCompletedConfigJobsRetrieved = false;

    /**
     * Finds the entry whose key equals "_" plus versionID and removes it after the loop, so
     * indices are not shifted mid-scan. For CCInitParms the key is built from getId() with the
     * same prefix. Every other entry with a zero counter has its children released. Returns null
     * when the node has no list for this type.
     */
    private CCOrderedList removeFromNodeConfigVersionList(CCNode node,
			int type, String versionID) {
    	CCOrderedList nodeConfigVersionsList = node.getConfigVersionsList(type);
		String configKey = versionID.toString();
		configKey = "_" + configKey;
		int index = -1;
		ArrayList list = new ArrayList();
		String key = null;
		if (nodeConfigVersionsList != null) {
			list = nodeConfigVersionsList.getChildren();

			for (int k = 0; k < list.size(); k++) {
				Object o = list.get(k);
				if (o instanceof CCObject) {
					if(o instanceof CCInitParms){
						key = ((CCInitParms)o).getId();
						key = "_" + key;
					}else{
						key = ((CCObject) o).getKey();
					}
					if (key.equals(configKey)) {
						index = k;
					} else if(!key.equals(configKey)){
						if(((CCConfig)o).getCounter()==0){
							releaseMemory(type,(CCConfig)o);
						}
					}
				}
			}
		}
		if (index != -1) {
			list.remove(index);
		}
		return nodeConfigVersionsList;
	}

	/**
	 * Clears the child list of a cached config and marks it not retrieved, so the next
	 * getNodeConfigurationObjects call reloads it from the agent. Type codes match
	 * buildConfigObjectsList: 0 netmap nodes, 1 modes, 2 comm paths, 3 init parms, 4 authorities,
	 * 5 user proxies, 7 key certs, 8 trusted certs, 9 cipher suites, 10 Secure+ nodes. An unknown
	 * type only resets the flag.
	 */
	public void releaseMemory(int type,CCConfig ccConfig) {
		CCOrderedList list = null;
		if (type == 0) {
			list = ((CCNetmap) ccConfig).getNetmapNodes();
		} else if (type == 1) {
			list = ((CCMode) ccConfig).getNodeModes();
		} else if (type == 2) {
			list = ((CCCommPath) ccConfig).getNodeCommpaths();
		} else if (type == 10) {
			list = ((CCSecurePlus) ccConfig).getSecurePlusNodes();
		} else if (type == 9) {
			list = ((CCSecurePlusCipherSuites) ccConfig).getCipherSuites();
		} else if (type == 7) {
			list = ((CCSecurePlusKeyCerts) ccConfig).getKeyCerts();
		} else if (type == 8) {
			list = ((CCSecurePlusTrustedCerts) ccConfig).getTrustedCerts();
		} else if (type == 4) {
			list = ((CCAuth) ccConfig).getAuthorities();
		} else if (type == 5) {
			list = ((CCUserProxy) ccConfig).getUserProxies();
		} else if (type == 3) {
			list = ((CCInitParms) ccConfig).getParmsList();
		}
		if (list != null && !list.getChildren().isEmpty()) {
			list.setChildren(new ArrayList());
		}
		ccConfig.setRetreived(false);
	}

    public void removeFromNodeConfigVersionListandBroadcast(CCNode node,
			int type, String versionID) {
    	CCOrderedList nodeConfigVersionsList = node.getConfigVersionsList(type);
		String configKey = versionID.toString();
		if (nodeConfigVersionsList != null) {
			ArrayList list = nodeConfigVersionsList.getChildren();

			for (int k = 0; k < list.size(); k++) {
				Object o = list.get(k);
				if (o instanceof CCObject) {
					String key = ((CCObject) o).getKey();
					if (key.equals("_"+configKey)) {
						nodeConfigVersionsList.remove((CCObject)o);
						break;
					}
				}
			}
		}
	}

	/**
	 * Output keeps input order and size. Already-retrieved configs pass through unchanged. The
	 * rest are replaced by freshly loaded ones, which may be null when the agent has no version
	 * for them.
	 */
	public List<CCConfig> getNodeConfigurationObjects(CCNode node, int type,List<CCConfig> input) throws CCException {
		List<CCConfig> output = new ArrayList<CCConfig>();

		for (CCConfig ccConfig : input) {
			if (!ccConfig.isRetreived()) {
				CCConfig result = getNodeConfiguratonObjectsAndReleaseMemory(node, type, ccConfig);
				output.add(result);
			} else {
				output.add(ccConfig);
			}
		}
		return output;
	}

    /**
     * Fetches the version from the agent and rebuilds its config. It drops the node's older entry
     * for the same version and appends the fresh one. When the agent has no such version, the
     * node's list is still replaced and null is returned.
     */
    public CCConfig getNodeConfiguratonObjectsAndReleaseMemory(CCNode node, int type_, CCObject configObj) throws CCException{

    	logger.debug( "Started getting node configuration objects");
    	List versionsListForTheNode = new ArrayList();
    	if(node !=null){
    		versionsListForTheNode = node.getConfigVersionsList(type_).getChildren();
    	}
    	VersionID versionID=null;
    	CCConfig ccConfig = null;
        if (configObj instanceof CCConfig){
        	versionID = ((CCConfig)configObj).getConfigVersion().getVersionID();
        	logger.debug( "Version ID is "+versionID);
        	Version version = getAgent().getVersion(versionID);
        	if (version != null){
        		logger.debug( "Getting objects from engine ");
        		List<ConfigObject> configObjects = version.getObjects();

				ccConfig = getCCConfigObject(node, type_, ccConfig, version);

				buildConfigObjectsList(node, type_, ccConfig, version, configObjects);
				logger.debug( "Removing objects from node configuration list ");
				// This runs after the new config is built. Removal matches on the "_"-prefixed
				// version key. The same pass releases every other cached version whose counter is
				// still zero.
				removeFromNodeConfigVersionList(node, type_, version.getVersionID().toString());
				// The counter is raised before the config joins the list. A later removal pass
				// only releases configs whose counter is 0, so this one keeps its children.
				ccConfig.incrementCounter();
				versionsListForTheNode.add(ccConfig);
			}
    			node.getConfigVersionsList(type_).replaceList(versionsListForTheNode);
			logger.debug( "Finished getting all the objects");
			return ccConfig;

        }
        return null;
    }


	/**
	 * Same load as the release variant, but the node's version list and counters are left
	 * untouched.
	 */
	public synchronized CCConfig getNodeConfiguratonObjects(CCNode node, int type_, CCObject configObj) throws CCException{
    	logger.debug( "Started getting node configuration objects");
    	VersionID versionID=null;
    	CCConfig ccConfig = null;
        if (configObj instanceof CCConfig){
        	versionID = ((CCConfig)configObj).getConfigVersion().getVersionID();
        	logger.debug( "Version ID is "+versionID);
        	Version version = getAgent().getVersion(versionID);
        	if (version != null){
        		logger.debug( "Getting objects from engine ");
        		List<ConfigObject> configObjects = version.getObjects();
        		ccConfig = getCCConfigObject(node, type_, ccConfig, version);
        		buildConfigObjectsList(node, type_, ccConfig, version, configObjects);
        	}
        	return ccConfig;
        }
        return null;
    }

    
	/**
	 * Wraps each engine object in the child type for type_, gives it the object's ID and replaces
	 * the config's child list in one step. Type 3 builds no children. The version metadata and the
	 * retrieved flag are set for every type, which pairs with releaseMemory resetting that flag.
	 */
	private void buildConfigObjectsList(CCNode node, int type_,
			CCConfig ccConfig, Version version, List<ConfigObject> configObjects) {
		long t1 = System.currentTimeMillis();
		ArrayList configObjectList = new ArrayList();
		Iterator iter = configObjects.iterator();
		while(iter.hasNext()){
			ConfigObject co = (ConfigObject)iter.next();
			CCObject ccObj = null;
			if (type_ == 0){
				ccObj = new CCNetmapNode(ccConfig, co);
			}
			else if (type_ == 1){
				ccObj = new CCNetmapMode(ccConfig, co);
			}
			else if (type_ == 2){
				ccObj = new CCNetmapCommPath(ccConfig, co);
			}
			else if (type_ == 10){
				ccObj = new CCSecurePlusNode(ccConfig,co);
			}
			else if (type_ == 9){
				ccObj = new CCSecurePlusCipherSuite(ccConfig,co);
			}
			else if (type_ == 7){
				ccObj = new CCSecurePlusKeyCert(ccConfig,co);
			}
			else if (type_ == 8){
				ccObj = new CCSecurePlusTrustedCert(ccConfig,co);
			}
			else if(type_ == 4){
				ccObj = new CCNodeAuth(ccConfig, co);
			}
			else if(type_ == 5){
				ccObj = new CCUserProxies(ccConfig,co);
			}
			if(ccObj !=null){
				ccObj.setId(co.getID());
				configObjectList.add(ccObj);
			}
		}
		if (type_ == 0){
			((CCNetmap)ccConfig).getNetmapNodes().replaceList(configObjectList);
		}
		else if (type_ == 1){
			((CCMode)ccConfig).getNodeModes().replaceList(configObjectList);
		}
		else if (type_ == 2){
			((CCCommPath)ccConfig).getNodeCommpaths().replaceList(configObjectList);
		}
		else if (type_ == 10){
			((CCSecurePlus)ccConfig).getSecurePlusNodes().replaceList(configObjectList);
		}
		else if (type_ == 9){
			((CCSecurePlusCipherSuites)ccConfig).getCipherSuites().replaceList(configObjectList);
		}
		else if (type_ == 7){
			((CCSecurePlusKeyCerts)ccConfig).getKeyCerts().replaceList(configObjectList);
		}
		else if (type_ == 8){
			((CCSecurePlusTrustedCerts)ccConfig).getTrustedCerts().replaceList(configObjectList);
		}
		else if(type_ == 4){
			((CCAuth)ccConfig).getAuthorities().replaceList(configObjectList);
		}
		else if(type_ == 5){
			((CCUserProxy)ccConfig).getUserProxies().replaceList(configObjectList);
		}
		else if ((type_ == 3)&& configObjects != null){
			// Init parms are loaded only when the version holds exactly one object; otherwise the
			// config keeps its constructor state. A missing parent is set to the node first.
			if(configObjects.size() == 1){
				if(ccConfig.getParent() == null){
					ccConfig.setParent(node);
				}
				((CCInitParms)ccConfig).init(configObjects.get(0));
			}
		}
		ccConfig.setConfigVersion(version);
		ccConfig.setAddedTime(version.getAddedTime());
		ccConfig.setDescription(version.getDescription());
		ccConfig.setId(version.getVersionID().toString());
		ccConfig.setRetreived(true);
		long t2 = System.currentTimeMillis();
		logger.debug("Time to build objects "+(t2-t1)+" millis");
	}

	/**
	 * Makes an empty config of the class for type_. For an unrecognised type the passed-in value
	 * is returned unchanged.
	 */
	private CCConfig getCCConfigObject(CCNode node, int type_,
			CCConfig ccConfig, Version version) {
		if (type_ == 0){
			ccConfig = new CCNetmap(node, version);
		}
		else if (type_ == 1){
			ccConfig = new CCMode(node, version);
		}
		else if (type_ == 2){
			ccConfig = new CCCommPath(node, version);
		}
		else if (type_ == 3){
			ccConfig = new CCInitParms(node, version);
		}
		else if (type_ == 10){
			ccConfig = new CCSecurePlus(node, version);
		}
		else if (type_ == 9){
			ccConfig = new CCSecurePlusCipherSuites(node, version);
		}
		else if (type_ == 7){
			ccConfig = new CCSecurePlusKeyCerts(node, version);
		}
		else if (type_ == 8){
			ccConfig = new CCSecurePlusTrustedCerts(node, version);
		}
		else if(type_ == 4){
			ccConfig = new CCAuth(node, version);
		}
		else if(type_ == 5){
			ccConfig = new CCUserProxy(node,version);
		}
		return ccConfig;
	}

    /**
     * On the first call this takes the shared static list, loads it and marks it initialised.
     * Later calls return that same instance without reloading.
     */
    public CCOrderedList getExplorerNodeList(){
        if(explorerNodeList == null){
            explorerNodeList = (CCOrderedList) orderedLists.get("explorer");
            loadObjects("explorer",explorerNodeList);
            explorerNodeList.setInit(true);
        }
        return explorerNodeList;
    }

    public CCOrderedList getDiscoveredNodeList() {
        if(discoveredNodeList == null){
            discoveredNodeList = (CCOrderedList) orderedLists.get("discovered");
            loadObjects("discovered",discoveredNodeList);
            discoveredNodeList.setInit(true);
        }
        return discoveredNodeList;
    }

    public CCOrderedList getMyNodeList(){
        if(myNodeList == null){
            myNodeList = (CCOrderedList) orderedLists.get("my");
            loadObjects("my",myNodeList);
            myNodeList.setInit(true);
        }
        return myNodeList;
    }

    /**
     * Refreshes from the agent on every call using the filter. On a CCException the previous
     * contents are kept.
     */
    public CCOrderedList getConfigQueuedJobsList(ArrayList filter) {
        CCOrderedList list= (CCOrderedList) orderedLists.get("configQueuedJobs");
        try{
            list.replaceList(
					(ArrayList) ccAgent.getQueuedJobs(filter));
        }catch(CCException e){}
        return list;
    }

    public CCOrderedList getConfigQueuedJobsList() {
        CCOrderedList list= (CCOrderedList) orderedLists.get("configQueuedJobs");
        if (NodeConfigJobViewer.isInConfigJobViewer()) {
			// Jobs are fetched at most once while the job viewer is open, until
			// resetConfigQueuedJobsList clears the flag. A CCException leaves the list as it was
			// and the flag unset, so the next call retries.
			if (!isQueuedConfigJobsRetrieved()) {
		            try{
			            list.replaceList(
							(ArrayList) ccAgent.getQueuedJobs());
						setQueuedConfigJobsRetrieved(true);
		            }catch(CCException e){}
		        }
		}
        // With quickLogon the list is reloaded on every call, whether or not the fetch above ran.
        if(quickLogon) loadObjects("configQueuedJobs",list);
        return list;
    }

    /**
     * This installs a new list object in the shared map. Callers holding the old instance do not
     * see later updates.
     */
    public void resetConfigQueuedJobsList() {
         this.setQueuedConfigJobsRetrieved(false);
         orderedLists.put("configQueuedJobs", new CCOrderedList("configQueuedJobs"));
    }

    public CCOrderedList getConfigCompJobsList(ArrayList filter) {
        CCOrderedList list= (CCOrderedList) orderedLists.get("configCompJobs");
        try{
            list.replaceList(
					(ArrayList) ccAgent.getCompletedJobs(filter));
        }catch(CCException e){}
        return list;
    }

    public CCOrderedList getConfigCompJobsList() {
        CCOrderedList list= (CCOrderedList) orderedLists.get("configCompJobs");
        if (NodeConfigJobViewer.isInConfigJobViewer()) {
				// The completed-jobs list uses the same fetch-once rule as the queued one, with
				// its own flag.
				if (!isCompletedConfigJobsRetrieved()) {
			            try{
				            list.replaceList(
								(ArrayList) ccAgent.getCompletedJobs());
							setCompletedConfigJobsRetrieved(true);
			            }catch(CCException e){}
					} 
        	}
         if(quickLogon) loadObjects("configCompJobs",list);
        return list;
    }

    public boolean isCompletedConfigJobsRetrieved() {
		return isCompletedConfigJobsRetrieved;
	}

	public void setCompletedConfigJobsRetrieved(
			boolean isCompletedConfigJobsRetrieved) {
		this.isCompletedConfigJobsRetrieved = isCompletedConfigJobsRetrieved;
	}

	public boolean isQueuedConfigJobsRetrieved() {
		return isQueuedConfigJobsRetrieved;
	}

	public void setQueuedConfigJobsRetrieved(boolean isQueuedConfigJobsRetrieved) {
		this.isQueuedConfigJobsRetrieved = isQueuedConfigJobsRetrieved;
	}

	/**
	 * As with the queued list, earlier-returned instances are detached from the map.
	 */
	public void resetConfigCompletedJobsList() {    	
         this.setCompletedConfigJobsRetrieved(false);
    	orderedLists.put("configCompJobs", new CCOrderedList("configCompJobs"));
    }

    /**
     * Queued jobs are searched before completed ones, so an id present in both resolves to the
     * queued job. Each lookup may trigger a fetch from the agent.
     */
    public CCJob getJob(String jobId){
        CCJob job = (CCJob) getConfigQueuedJobsList().get(jobId);
        if(job==null){
            job = (CCJob)getConfigCompJobsList().get(jobId);
        }
        return job;
    }

    /**
     * Only types 0 to 3 have templates here. Any other type returns null.
     */
    public CCObject getTemplateObject(int type, String id){
        if(type == 0)
            return getNetmapNodeTemplate(id);
        if(type == 1)
            return getNetmapModeTemplate(id);
        if(type == 2)
            return getNetmapCommpathTemplate(id);
        if(type == 3)
            return getInitParmsTemplate(id);
        return null;
    }

    public CCNetmapNode getNetmapNodeTemplate(String id){
        assert(id!=null);
        return (CCNetmapNode) getNetmapNodeTemplateList().get(id);
    }

    public CCOrderedList getNetmapNodeTemplateList(){
        CCOrderedList list =(CCOrderedList) orderedLists.get("netmapNodeTemplate");
        if(quickLogon) loadObjects("netmapNodeTemplate",list);
        return list ;
    }

    public CCNetmapMode getNetmapModeTemplate(String id){
        assert(id!=null);
        return (CCNetmapMode) getNetmapModeTemplateList().get(id);
    }

    public CCOrderedList getNetmapModeTemplateList(){
        CCOrderedList list = (CCOrderedList) orderedLists.get("netmapModeTemplate");
        if(quickLogon) loadObjects("netmapModeTemplate",list);
        return list;
    }

    public CCNetmapCommPath getNetmapCommpathTemplate(String id){
        assert(id!=null);
        return (CCNetmapCommPath) getNetmapCommPathTemplateList().get(id);
    }

    public CCOrderedList getNetmapCommPathTemplateList(){
        CCOrderedList list = (CCOrderedList) orderedLists.get("netmapCommPathTemplate");
        if(quickLogon) loadObjects("netmapCommPathTemplate",list);
        return list;
    }

    public CCOrderedList getInitParmTemplateList(){
        CCOrderedList list = (CCOrderedList) orderedLists.get("initParmTemplate");
        if(quickLogon) loadObjects("initParmTemplate",list);
        return list;
    }

    public CCInitParms getInitParmsTemplate(String id){
        assert(id!=null);
        return  (CCInitParms) getInitParmTemplateList().get(id);
    }

    public CCOrderedList getSecurePlusNodeTemplateList(){
        CCOrderedList list = (CCOrderedList) orderedLists.get("securePlusNodeTemplate");
        if(quickLogon) loadObjects("securePlusNodeTemplate",list);
        return list;
    }

    public CCOrderedList getFunctionalAuthTemplateList(){
        CCOrderedList list = (CCOrderedList) orderedLists.get("authority");
        if(quickLogon) loadObjects("authority",list);
        return list;
    }

    public CCNodeAuth getFunctionalAuthTemplate(String id){
        assert(id!=null);
        return (CCNodeAuth)getFunctionalAuthTemplateList().get(id);
    }

    public CCUserProxies getUserProxiesTemplate(String id){
        assert(id!=null);
        return (CCUserProxies) getUserProxyTemplateList().get(id);
    }

    public CCOrderedList getUserProxyTemplateList(){
        CCOrderedList list = (CCOrderedList) orderedLists.get("userProxyTemplate");
        if(quickLogon) loadObjects("userProxyTemplate",list);
        return list;
    }

    public void removeNodeService(CCNode node){
        getAgent().removeNodeService(node);
    }

    /**
     * @return the CCGroup whose id matches this node type name, ignoring case, or null
     */
    public CCGroup getTypedGroup(String nodeTypeName){
        assert(nodeTypeName!=null);
        CCGroup group = null;

        // The first case-insensitive match wins; the loop stops as soon as group is set.
        for(int i = 0; i < typedGroups.getChildren().size() && group == null; i++){
            CCGroup temp = (CCGroup)typedGroups.get(i);
            if(nodeTypeName.equalsIgnoreCase(temp.getId()))
                group = temp;
        }
        return group;
    }

    public CCOrderedList getTypedGroups(){
        return typedGroups;
    }

    /**
     * Getters ask the agent each time rather than returning the stored field.
     */
    public CCService getJDBCService() throws CCException{
        return getAgent().getJDBCService();
    }

    /**
     * Any exception from the agent is swallowed and null is returned instead.
     */
    public CCService getJDBCStagingService() throws CCException{
        CCService service = null;
        try{
            service = getAgent().getJDBCStagingService();
        }
        catch(Exception e){}
        return service;
    }

    /**
     * Failures are swallowed here too, returning null.
     */
    public CCService getJDBCStagingConfiguration() throws CCException{
        CCService service = null;
        try{
            service = getAgent().getJDBCStagingConfigFile();
        }
        catch(Exception e){}
        return service;
    }

    public void setJDBCService(CCService _jdbc){
        this.jdbc = _jdbc;
    }

    public void setJDBCStagingService(CCService _jdbc){
        this.jdbcStaging = _jdbc;
    }

    public CCService getSchedulerService() throws CCException{
        return getAgent().getSchedulerService();
    }

    public void setSchedulerService(CCService _scheduler){
        this.scheduler = _scheduler;
    }

    public CCService getSeasService() throws CCException{
        return getAgent().getSeasService();
    }

    public void setSeasService(CCService _seas){
        this.seas = _seas;
    }

    public CCService getEmailService() throws CCException{
        return getAgent().getEmailService();
    }

    public void setEmailService(CCService _email){
        this.email = _email;
    }

    public CCService getRuleServiceConf() throws CCException{
        return getAgent().getRuleServiceConf();
    }

    public void setRuleServiceConf(CCService _ruleConf){
        this.ruleConf = _ruleConf;
    }

    public CCService getHttpConf() throws CCException{
        return getAgent().getHttpConf();
    }

    public void setHttpConf(CCService _http){
        this.httpConf = _http;
    }

}
