package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.services.audit.AuditLog;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentNode;
import com.obbenor.scc.agent.services.pmslc.ProcessID;
import com.obbenor.scc.common.CommonAgent;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchParms;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchResult;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.VersionID;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationListener;
import javax.management.ObjectName;

public class ControlCenterBrowserAgent extends CommonAgent implements
	IControlCenterAgent, Constants, NotificationListener
{
    private static final Logger          logger               = Logger.Factory.getLogger(ControlCenterBrowserAgent.class);

	private ControlCenterProxy cc = null;
	private HashMap nodeObjectNamesMap = new HashMap();
	private CCNode[] nodes = null;
	private boolean shuttingDown = false;
	// Guards isShuttingDown() against being re-entered while it queries the server.
	private boolean shuttingDownLoop = false;

    /**
     * This wraps an int argument for invokeMBeanMethod. In getConfigObjectReportData the matching
     * signature entry is int.class, so the marker fills the position of a primitive int parameter.
     */
    public class IntParamMarker
    {
        Integer value;

        public IntParamMarker(int value)
        {
            this.value = new Integer(value);
        }

        public Integer getInteger()
        {
            return value;
        }
    }

    /**
     * This wraps a boolean argument for invokeMBeanMethod in the same way IntParamMarker wraps an
     * int.
     */
    public class BooleanParamMarker
    {
        Boolean value;

        public BooleanParamMarker(boolean value)
        {
            this.value = new Boolean(value);
        }

        public Boolean getBoolean()
        {
            return value;
        }
    }

	public List getNetmapNodeTemplateList() throws CCException {
        invokeMBeanMethod(nodeConfigService, "getTemplates", 
            new Object[] {new IntParamMarker(0)});
		return (List)null;
	}

	public List getInitParmTemplateList() throws CCException {
		return null;
	}

	public JobID copyObjectParms(List<String> serverIDs, List<String> objectIDs,
			ConfigObject configObject, int disposition, boolean hold)
			throws CCException {
		return null;
	}

	public com.obbenor.scc.common.nodeconfig.Version getVersion(String serverID, int objectType)
			throws CCException {
        Object o = invokeMBeanMethod(nodeConfigService, "getVersion", 
            new Object[]{serverID, new IntParamMarker(objectType)});
		return (com.obbenor.scc.common.nodeconfig.Version) o;
	}

	public com.obbenor.scc.common.nodeconfig.Version getVersion(VersionID versionID) throws CCException {
        Object o = invokeMBeanMethod(nodeConfigService, "getVersion", 
            new Object[]{versionID});
		return (com.obbenor.scc.common.nodeconfig.Version)o;
	}

	public List<VersionID> getVersions(String serverID, int objectType)
			throws CCException {
        Object o = invokeMBeanMethod(nodeConfigService, "getVersions", 
            new Object[]{serverID, new IntParamMarker(objectType)});
		return (List)o;
	}

	public void deleteVersion(VersionID versionID) throws CCException {
	}

	public void deleteVersions(List<VersionID> versions) throws CCException {
	}

	public JobID makeVersionCurrent(VersionID versionID, int disposition,
			boolean hold) throws CCException {
		return null;
	}

	public int getEmailLicenseFrequency() throws CCException {
		return 0;
	}

	public String getEmailLicenseHost() throws CCException {
		return null;
	}

	public int getEmailLicensePort() throws CCException {
		return 0;
	}

	public String getEmailLicenseProtocol() throws CCException {
		return null;
	}

	public String getEmailLicensePwd() throws CCException {
		return null;
	}

	public String getEmailLicenseUser() throws CCException {
		return null;
	}

	public void testLicenseEmailParameters(String host, String port,
			String user, String password, String protocol,
			String message) throws CCException {
	}

    public List<ConfigObjectSearchResult> searchConfigObjects(ConfigObjectSearchParms searchParms) throws CCException {
        return null;
    }

	public List getSecurePlusCipherSuiteTemplateList() throws CCException {
		return null;
	}

	public boolean isDBCaseSensitive() {
		return false;
	}

	/**
	 * The result is null when the server returns null, returns something other than a String, or
	 * the call throws CCException. The exception is logged, not rethrown.
	 */
	public CCServerMetadataFieldMap getServerMetadataFieldMap(){
		CCServerMetadataFieldMap fieldMap = null;
		try {
			Object xml = invokeMBeanMethod(metadataRuleService, 
				"getServerMetadataFieldMap");
			if (null == xml) {
				fieldMap = null;
			} else if (xml instanceof String) {
				fieldMap = (CCServerMetadataFieldMap) CCOrderedList.createObject(
								"serverMetadataFieldMap", (String)xml);
			}
		} catch (CCException ex) {
			logger.error("Error while retrieving server metadata field map", ex);
		}
		return fieldMap;
	}

	public void updateServerMetadataFieldMap(String xml) throws CCException{
	}


	public com.obbenor.scc.common.nodeconfig.JobID rekeySecurePlusParmFile(String serverID, 
				String seedValue, boolean hold) throws CCException {
		return null;
	}
	public com.obbenor.scc.common.nodeconfig.JobID rekeySecurePlusParmFile(String serverID, 
				String seedValue, boolean hold, java.util.Date time) throws CCException {
		return null;
	}

	public com.obbenor.scc.common.nodeconfig.JobID validateSecurePlusParmFile(String serverID, 
				boolean hold) throws CCException { 
		return null;
	}
	public com.obbenor.scc.common.nodeconfig.JobID validateSecurePlusParmFile(String serverID, 
				boolean hold, java.util.Date time) throws CCException { 
		return null;
	}
	public com.obbenor.scc.common.nodeconfig.JobID synchSecurePlusParmFile(String serverID, 
			List<String> NodeIDs, boolean hold) throws CCException {
		return null;
	}
	public com.obbenor.scc.common.nodeconfig.JobID synchSecurePlusParmFile(String serverID, 
				List<String> NodeIDs, boolean hold, java.util.Date time) throws CCException { 
		return null;
	}
	public List getUserProxyTemplateList() throws CCException {
		return null;
	}

	/**
	 * Both a null answer and a CCException from the server give 0, so this method does not throw
	 * CCException from the call.
	 */
	public int getConfigurationNodeLimit() throws CCException {
		try {
    		Integer configInt = (Integer) 
            	invokeMBeanMethod(sccMBean, "getConfigurationNodeLimit");
        	if (configInt == null)
           		return 0;

	    	return configInt.intValue();
		}
		catch (CCException ex) { return 0;}
	}

	public int getManagedNodeLimit() throws CCException {
		return 0;
	}

	public List getSecurePlusNodeTemplateList() throws CCException {
		return null;
	}

	public com.obbenor.scc.common.nodeconfig.JobID update(
				List<String> serverIDs, 
				List<ConfigObject> configObjects, 
				int disposition, 
				boolean hold) throws CCException {
		return null;
	}

	public com.obbenor.scc.common.nodeconfig.JobID update(
				List<String> serverIDs, 
				List<ConfigObject> configObjects, 
				int disposition, 
				boolean hold, 
				java.util.Date time) throws CCException {
		return null;
	}
	
	/**
	 * A null answer from the server is reported as 0.
	 */
	public int getMinVersionAge() throws CCException {
    	Integer minVersionAge = (Integer) 
			invokeMBeanMethod(sccMBean, "getMinVersionAge");
    	if (minVersionAge != null)
        	return minVersionAge.intValue();

	    return 0;
	}

	public String getSynchObjectTime() throws CCException {
    	String objectTime = (String) 
			invokeMBeanMethod(sccMBean, "getSynchObjectTime");
    	if (objectTime != null)
        	return objectTime;

	    // "NEVER" is returned when the server has no time set.
	    return "NEVER";
	}

	public int getVersionCount() throws CCException {
    	Integer versionCount = (Integer) 
			invokeMBeanMethod(sccMBean, "getVersionCount");
    	if (versionCount != null)
        	return versionCount.intValue();

	    return 0;
	}

	public void setMinVersionAge(int minVersionAge) throws CCException {
        invokeMBeanMethod(sccMBean, "setMinVersionAge", 
            minVersionAge);
	}

	public void setSynchObjectTime(String synchObjectTime) throws CCException {
        invokeMBeanMethod(sccMBean, "setSynchObjectTime", 
            synchObjectTime);
	}

	public void setVersionCount(int versionCount) throws CCException {
        invokeMBeanMethod(sccMBean, "setVersionCount", 
            versionCount);
	}


	public List<AuditLog> getAuditLog(List searchParms, int rowLimit)
			throws CCException {
		return null;
	}

	public List getFunctionalAuthTemplateList() throws CCException {
		return null;
	}

	public String getAuditLogReportData(List searchParms,
			int rowLimit, TimeZone timeZone, List compareFields, List orderFields) throws CCException {
		return null;
	}

	public boolean isFilesBasedLicense() throws CCException {
		return false;
	}
	
	public String getConfigObjectReportData(Map searchParms, int rowLimit,
		TimeZone timeZone) throws CCException
	{	
        // The class-name array must line up by position with the argument array. "int" is given
        // for rowLimit, which is carried by IntParamMarker.
        Object o = invokeMBeanMethodWithClassNames(reportMBean, "getConfigObjectReportData", 
            new Object[]{searchParms, new IntParamMarker(rowLimit), timeZone},
            new String[]{Map.class.getName(), int.class.getName(), TimeZone.class.getName()});
        return (String)o;
	}

	public com.obbenor.scc.common.nodeconfig.JobID copyObjectParms(HashMap updateMap, int disposition, boolean hold) throws CCException {
		return null;
	}

	public CCNode[] getNodesWithNamesOnly(int nodeTypeID, String roleId)
			throws CCException {
		// The lookup is keyed by the decimal string of the type id, for example 3 becomes "3". The
		// assert only runs when assertions are enabled, so nodeType can still be null.
		String nodeType = nodeTypeNameLookup.get(Integer.toString(nodeTypeID));
		if (logger.isDebug())
			logger.debug("Node type = " + nodeType);
		assert (nodeType != null);
		java.util.ArrayList list = null;
		new ArrayList();
        try {
            Object nodes = invokeMBeanMethod(sccMBean, "getAllNodeServiceObjectNames", 
                new Object[]{new IntParamMarker(nodeTypeID), roleId});
            list = (ArrayList)nodes;
        }
        catch (CCException ex) {
            // A failed query returns null, not the empty array, and leaves this.nodes and the map
            // untouched.
            logger.error(ex);
            return null;
        }
			
		// This replaces the previous node array before any entry is checked. On an early return or
		// a malformed name, this.nodes keeps whatever was filled so far, and later slots stay
		// null.
		this.nodes = new CCNode[list.size()];
		try {
			for (int i = 0; i < list.size(); i++) {
				ObjectName nodeObjectName = new ObjectName(list.get(i).toString());
				Hashtable tab = nodeObjectName.getKeyPropertyList();
				Object nodeid = tab.get("Name");
				// ObjectName key properties are case-sensitive, so only a "Name" key counts. One
				// name without it makes the whole call return the empty array. Entries already put
				// into nodeObjectNamesMap in earlier iterations stay there.
				if (nodeid == null){
					logger.debug("ControlCenterAgent: Node identifier was null!!!");
					return CCNode.EMPTY_NODE_ARRAY;
				}
				if (logger.isDebug())
					logger.debug("Node " + i + " ID " + nodeid);
				CCNode node = new CCNode(ControlCenterProxy.getInstance(), nodeType, nodeid.toString());
				if (nodeObjectName != null)
					nodeObjectNamesMap.put(node.getKey(), nodeObjectName);
				this.nodes[i] = node;
			}
		} catch (MalformedObjectNameException e) {
			logger.error(e);
		}
		return this.nodes;
	}
    
	/**
	 * The result is null for a key never registered by getNodesWithNamesOnly.
	 */
	public ObjectName getNodeServiceObjectName(String key) {
		if  (nodeObjectNamesMap.containsKey(key))
			return (ObjectName) nodeObjectNamesMap.get(key);
		return null;
	}
	
	/**
	 * Any answer that is not a Boolean counts as not started.
	 */
	public boolean isNodeServiceStarted(String node) throws CCException {
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node);
        Object b = invokeMBeanMethod(nodeService, "isStarted");
        if (b instanceof Boolean)
        	return ((Boolean)b).booleanValue();
        return false;
	}

	public void getNodeMessages(CCNode node) throws CCException {
		assert (node != null);
		// A node with no registered service name is skipped, and its message fields stay as they
		// were.
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null)
			return;

		String noErrorMsg = null;
		String logonErrorMsg = null;
		String licenseErrorMsg = null;
		Message[] messages = null;
		Object remoteErrors = null;
		try {
            // Any Throwable here is only logged, so remoteErrors stays null and the method then
            // takes the "returned null" path.
            remoteErrors = invokeMBeanMethod(nodeService, 
                "getNodeMessages");
		} catch (Throwable e1) {
			logger.error(e1);
		}
		// The array is read by position: index 0 is the general message, 1 the logon error and 2
		// the license error. A shorter array leaves the later fields unchanged. A null element
		// sets its field to null. Each text is the formatted date, a newline, then the message.
		if (remoteErrors instanceof Message[]) {
			messages = (Message[]) remoteErrors;
			if (messages != null) {
				try {
					if (messages.length > 0)
						node.setMessage(messages[0] != null ? DateTimePreference
							.formatDatePreference(messages[0].getDate()) + "\n"
							+ messages[0].getMessage() : null);

					if (messages.length > 1)
						node.setLogonError(messages[1] != null ? 
							DateTimePreference.formatDatePreference(messages[1].getDate())
							+ "\n" + messages[1].getMessage() : null);

					if (messages.length > 2)
						node.setLicenseError(messages[2] != null ? 
							DateTimePreference.formatDatePreference(messages[2].getDate())
							+ "\n" + messages[2].getMessage() : null);
				} catch (Throwable e) {
					logger.error(e);
				}
			}
		} else if (remoteErrors == null) {
			if (logger.isDebug())
				logger.debug("getNodeMessages() returned 'null'.");
		} else {
			logger.error("getNodeMessages() returned unexpected class type (expected Message[]). class=" + 
					remoteErrors.getClass().getName());
		}
	}

	public List executeNodeCommand(CCNode node, String command) throws CCException
	{
			assert (node != null);
			ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
			if (nodeService == null)
			    return null;
			List result = null; 
			try {
    			result = (List)invokeMBeanMethod(nodeService, "executeNodeCommand", 
    				new Object[]{command, new BooleanParamMarker(true)});
    	        return result;
            } catch (Throwable e1) {
                // Rethrown so that a failure is not returned as a null result.
                throw new RuntimeException(e1);
            }		
	}
 
	public void getNodeConfig(CCNode node) throws CCException {
		assert (node != null);
		try {
            // Failures are logged and the node's management functions stay unchanged.
            ArrayList<Integer> l = (ArrayList)invokeMBeanMethod(nodeConfigService, "getManagementObjectTypes", node.getId());
			node.setManagementFunction(l);
		} catch (Throwable e) {
			logger.error(e);
		}
	}

	public void getNodeConfig(CCNode node, Map results) throws CCException {
		assert (node != null);

		Object o = results.get("nodeConfig");
		// The "nodeConfig" entry must be an ArrayList. Its elements are not checked to be Integer
		// before they are handed to the node.
		if (o instanceof ArrayList) {
		    ArrayList<Integer> l = (ArrayList)o;
		    node.setManagementFunction(l);
		} else {
			logger.error("Bad node config data");
		}
	} 

	public void setDontPopulateStats(boolean dontPopulateStats)	throws CCException {	
	}

	public boolean getDontPopulateStatsTable() throws CCException {
		return false;
	}

	
	/* (non-Javadoc)
	 * @see com.obbenor.scc.client.proxy.IControlCenterAgent#getFTPFieldsProperties()
	 */
	public Properties getFTPFieldsProperties() throws CCException {
        // A null answer from the server is returned as null.
        Properties result = (Properties)invokeMBeanMethod(sccMBean, "getFtpFields");
		return result;
	}

	/**
	 * The first true answer from the server is kept in shuttingDown, so the server is never asked
	 * again once shutdown is seen. A call that arrives while a query is still running returns the
	 * cached value and clears the guard. If the query throws CCException, the result is false
	 * without caching.
	 */
	private boolean isShuttingDown() {
		boolean sd = false;
		if (shuttingDown)
			return shuttingDown;
		if (shuttingDownLoop) { // circular loop protection
			shuttingDownLoop = false;
			return shuttingDown;
		}
		try {
			shuttingDownLoop = true;
        	Object o = invokeMBeanMethod(sccMBean, "isShuttingDown");
			if (o instanceof Boolean)
				if (((Boolean)o).booleanValue()) {
					shuttingDown = true;
				}
		} catch (CCException cce) {
			shuttingDownLoop = false;
			return sd;
		}
		shuttingDownLoop = false;
		return shuttingDown;
	}

	/**
	 * This is the same slot mapping as the single-argument overload. It reads the array from the
	 * "messages" entry of an already fetched response, so the node does not need a registered
	 * service name.
	 */
	public void getNodeMessages(CCNode node, Map response) throws CCException {
		assert (node != null);

		String noErrorMsg = null;
		String logonErrorMsg = null;
		String licenseErrorMsg = null;
		Message[] messages = null;
		Object remoteErrors = null;
        remoteErrors = response.get("messages");
		if (remoteErrors instanceof Message[]) {
			messages = (Message[]) remoteErrors;
			if (messages != null) {
				try {
					if (messages.length > 0)
						node.setMessage(messages[0] != null ? DateTimePreference
							.formatDatePreference(messages[0].getDate()) + "\n"
							+ messages[0].getMessage() : null);

					if (messages.length > 1)
						node.setLogonError(messages[1] != null ? 
							DateTimePreference.formatDatePreference(messages[1].getDate())
							+ "\n" + messages[1].getMessage() : null);

					if (messages.length > 2)
						node.setLicenseError(messages[2] != null ? 
							DateTimePreference.formatDatePreference(messages[2].getDate())
							+ "\n" + messages[2].getMessage() : null);
				} catch (Throwable e) {
					logger.error(e);
				}
			}
		} else if (remoteErrors == null) {
			if (logger.isDebug())
				logger.debug("getNodeMessages() returned 'null'.");
		} else {
			logger.error("getNodeMessages() returned unexpected class type (expected Message[]). class=" + 
					remoteErrors.getClass().getName());
		}
	}

	public Object getObjectDef(String prefix, String id) throws CCException {
		return null;
	}
	
	public Object getObjectDef(String prefix, String id, String dvg) throws CCException {
		return null;
	}

	public void moveDownSlaWildCardGroup(String groupId,
			int newPos, int numTimes, String dvg)
			throws CCException {
	}

	public void moveDownSlaWildCardGroup(String groupId, int newPos,
			int numTimes) throws CCException {
	}

	public void moveUpSlaWildCardGroup(String groupId, int newPos,
			int numTimes, String dvg) throws CCException {
	}
	
	public void moveUpSlaWildCardGroup(String groupId, int newPos,
			int numTimes) throws CCException {
	}
	
	public void moveToTopSlaWildCardGroup(String groupId, String dvg) throws CCException {	
	}

	public void moveToTopSlaWildCardGroup(String groupId) throws CCException {
	}

	public String getFGReportData(String query, int limit, TimeZone timeZone,
			List orderFields, List sortDirection, String repType,
			ArrayList filterList) throws CCException {
		return null;
	}

	public boolean isAllNodeServicesStarted() throws CCException {
		boolean started = false;
		// With no sccMBean the answer is false and nothing is logged.
		if (sccMBean != null) {			
			try {
				// A null result fails on unboxing and a non-Boolean fails on the cast. Both are
				// caught and give false. The stack trace is logged only when debug is on.
				started = ((Boolean)invokeMBeanMethod(sccMBean, "isAllNodeServicesStarted")).booleanValue();
			} catch (Exception e) {
				if (logger.isDebug()) {
					logger.error("Problem occurred invoking isAllNodeServicesStarted or converting the value returned to a boolean.  " 
						+ e.getMessage(), e);
				} else {
					logger.error("Problem occurred invoking isAllNodeServicesStarted or converting the value returned to a boolean.  " 
						+ e.getMessage());
				}
				started = false;
			}
		}
		return started;
	}

	public int isNodeServiceStartedOrAll(String node) throws CCException
	{
		return -1;
	}

	public Properties getRuleValidationInfo() throws CCException
	{
		return null;
	}
	
	public Map restartProcessSimple(CCNode node, CCProcess process) throws CCException
	{
		return null;
	}
	
	/*
     * restart the process resume from
     */
	public Map restartProcessResume(CCNode node, CCProcess process) throws CCException
    {
		return null;	
    }
    
    /*
     * is the production server partitioned
     */
	public boolean isProductionPartitioned() throws CCException
	{
		return false;
	}

	// stubs for the file agent service
	public CCService getFileAgentService() throws CCException {
		return null;
	}
	public String getFileAgentSnmpListenerAddress() throws CCException {
		return null;
	}
	public int getFileAgentSnmpListenerPort() throws CCException {
		return 0;
	}
	public int getFileAgentNoProcSubmittedWarningTime()	throws CCException {
		return 0;
	}	
	
	public String getFileAgentServiceStatusMessage() throws CCException {
		return null;
	}
	
	public void setFileAgentSnmpListenerAddress(String address) throws CCException {
	}	
	
	public void setFileAgentSnmpListenerPort(int port) throws CCException {
	}
	
	public void setFileAgentNoProcSubmittedWarningTime(int time) throws CCException {
	}
	
	public Object getFileAgentNodes(String nodeId)throws CCException {
		return null;	
	}

	public FileAgentNode getFileAgentNode(String nodeId, String fileAgentName)throws CCException {
		return null;
	}

	public FileAgentNode removeFileAgentNode(String nodeID,	String fileAgentName) throws CCException {
		return null;
	}

	
	/**
	 * A null answer from the server is reported as 0.
	 */
	public int getCertificateExpiry() throws CCException {
    	Integer expiry = (Integer) 
			invokeMBeanMethod(sccMBean, "getCertificateExpiry");
    	if (expiry != null)
        	return expiry.intValue();

	    return 0;
	}

	public void setCertificateExpiry(int expiry) throws CCException {
		invokeMBeanMethod(sccMBean, "setCertificateExpiry", expiry);
	}

	public String getDvg(String id)	throws CCException {
		return null;
	}

	public String createDvg(CCDvg dvg) throws CCException {
		return null;
	}

	public void updateDvg(CCDvg dvg) throws CCException {
	}

	public void deleteDvg(String dvgId) throws CCException {
	}
	
	public ArrayList getDataVisibilityGroupsList() throws CCException {
		ArrayList list  = new ArrayList();
        ArrayList dvgXMLList = (ArrayList)invokeMBeanMethod(visibilityService, "getDataVisibilityGroups");
		// A null answer from the server is handled as an empty list.
		if (dvgXMLList == null)
			dvgXMLList = new ArrayList();
		for (int i = 0; i < dvgXMLList.size(); i++) {
			// This shows progress as "done/total": with three groups it shows "0/3", "1/3" and
			// "2/3".
			cc.setLogonStatusMessage1(i + "/" + dvgXMLList.size());
			String xml = (String)dvgXMLList.get(i);
			CCObject object = CCOrderedList.createObject("dataVisibilityGroup", xml);
			// An entry that parses to null is skipped without logging. An object of another type
			// is logged and skipped.
			if (object != null) {
				if (object instanceof CCDvg) {
					CCDvg dvg = (CCDvg)object;
					// Each group is validated before it is added, so the returned list holds only
					// validated CCDvg objects.
					dvg.validate();
					list.add(dvg);
				} else {
					logger.error("ControlCenterBrowerAgent: Invalid XML type during Data Visibility Group processing. class'" + 
						object.getClass() + "'");
				}
			}
		}
		return list;
	}
    
	public void printSLCDebugInfo(String slcID, Date startRange, Date endRange, ProcessID[] processIDs) throws CCException
    {
	}    
}
