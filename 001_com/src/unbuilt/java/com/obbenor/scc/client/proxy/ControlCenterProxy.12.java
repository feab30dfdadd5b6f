package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentNode;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchParms;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

// Proxy methods that forward calls to the control center agent, plus accessors for cached
// lookups and settings.
public class ControlCenterProxy extends CCObject  {

	private static final Logger logger = Logger.Factory.getLogger(ControlCenterProxy.class);

	/**
	 * This field is shared by all instances. The forwarding methods use it without a null check,
	 * so it has to be assigned before any of them is called.
	 */
	private static IControlCenterAgent ccAgent = null;
	protected String ccName = "";
	protected String dbType = "";
	protected CCRole licensedRole;
	protected HashMap eventNameLookup = new HashMap();
    protected Map<String, Integer> alertSevCountMap = new HashMap();

    private static CCMetadataFieldMap metadataFieldMap;
    private static CCServerMetadataFieldMap serverMetadataFieldMap;
    private Properties ftpFieldsProps;
	private Map gisConf = new HashMap();

    private static boolean browserAgent = false;
    /**
     * Read by getGisConf to decide whether an empty protocol map is filled on demand. Because it
     * is static, it applies to every instance.
     */
    public static boolean quickLogon = false;
    private PropertyResourceBundle messageLookUp;

	public int getMinVersionAge() throws CCException {
	    return ccAgent.getMinVersionAge();
	}

	public String getSynchObjectTime() throws CCException {
	    return ccAgent.getSynchObjectTime();
	}

	public ArrayList getAlertComments(long id, String dvg) throws CCException {
	    return ccAgent.getAlertComments(id, dvg);
	}
	public void addAlertComment(long id, String comment, String dvg) throws CCException {
	    ccAgent.addAlertComment(id, comment, dvg);
	}
	public void addAlertComment(long id, String comment, String userIdEntered, String dvg) throws CCException {
	    ccAgent.addAlertComment(id, comment, userIdEntered, dvg);
	}

	public String getSccAgentName() throws CCException {
	    return ccAgent.getSccAgentName();
	}

    public String getCcName() {
        return ccName;
    }

    public Map getAdapterStatus(CCNode node) throws CCException {
        return ccAgent.getAdapterStatus(node);
    }
    
    public Map getAdapterStatus(CCNode node, String protocol) throws CCException {
        return ccAgent.getAdapterStatus(node, protocol);
    }

    public Map getAdapterStatusWithExclusion(CCNode node) throws CCException {
        return ccAgent.getAdapterStatusWithExclusion(node);
    }

	public Map getGisConf() {
	    // Only in quick logon mode, and only while the map is empty, is the protocol list loaded
	    // on demand. If that load leaves the map empty, every call tries again. With quick logon
	    // set, gisConf must not be null, or size() throws.
	    if (quickLogon && gisConf.size() == 0) {
	        loadObjects("protocolList", null);
	    }
	    return gisConf;
	}

    public Map getPerimeterServiceStatus(CCNode node) throws CCException {
        return ccAgent.getPerimeterServiceStatus(node);
    }

    public Map getSSPAdapterStatusWithExclusion(CCNode node) throws CCException {
        return ccAgent.getSSPAdapterStatusWithExclusion(node);
    }

    public Map<String,String> getListNodeStatusMap(CCNode node) throws CCException {
        return ccAgent.getListNodeStatusMap(node);
    }

    public Map<String,String> getListMQMFTAgentsStatusMap(CCNode node) throws CCException {
        return ccAgent.getListMQMFTAgentsStatusMap(node);
    }

    public Map<String,String> getListSSPEnginesStatusMap(CCNode node) throws CCException {
        return ccAgent.getListSSPEnginesStatusMap(node);
    }

    public Map<String, Map<String, String>> getSSPEngineStatuses(String node) throws CCException {
        return ccAgent.getSSPEngineStatuses(node);
    }

    public Map<String, Map<String, String>> getSSPAdapterStatuses(CCNode node) throws CCException {
        return ccAgent.getSSPAdapterStatuses(node);
    }
    
    public HashMap getEventNameLookup() {
        // Returns the live map rather than a copy, so changes made by callers are visible to this
        // proxy.
        return this.eventNameLookup;
    }

    public Map getDaemonStatus(CCNode node) throws CCException {
        return ccAgent.getDaemonStatus(node);
    }

    public boolean isEngineInitialized() throws CCException {
        return ccAgent.isEngineInitialized();
    }

    public boolean isStagingDbEnabled() throws CCException  {
        return ccAgent.isStagingDbEnabled();
    }

    public boolean isProductionPurgeJobRunning() throws CCException {
        return ccAgent.isProductionPurgeJobRunning();
    }

    public boolean isProductionPartitioned() throws CCException {
        return ccAgent.isProductionPartitioned();
    }

    public boolean isStagingPurgeJobRunning() throws CCException {
        return ccAgent.isStagingPurgeJobRunning();
        }

    public Map getAlertSevCountMap() {
        // Returns the live map rather than a copy, so callers share the counts with this proxy.
        return this.alertSevCountMap;
    }

    public List getAlertsList2() throws CCException {
        // The same fixed arguments are sent on every call.
        return ccAgent.getAlertsList(1000,false);
    }

    public Date getLastPollDateTime(String nodeName) throws CCException {
        return ccAgent.getLastPollDateTime(nodeName);
        }

    public Date getSavedDateTime(String settingName) throws CCException {
        return ccAgent.getDateTimeInLastRecordRetrieved(settingName);
    }

    public void validateLicenseKey(String key) throws CCException {
        ccAgent.validateLicenseKey(key);
    }

    public Map getPurgeStatisticsMap(boolean type) throws CCException {
        return ccAgent.getPurgeStatisticsMap(type);
    }

    public Map getDatabaseStatistics(boolean prodStats) throws CCException {
        return ccAgent.getDatabaseStatistics(prodStats);
    }

    public CCOrderedList getJobResults(CCJob job) throws CCException {
        // The results are written into the list the job hands out rather than into a new one, so
        // the job and the caller see the same replaced contents.
        CCOrderedList ds = job.getJobOperations();
        java.util.List results = ccAgent.getJobResults(job.getJob().getJobID());
        ds.replaceList(results);
        return ds;
    }

    public CCOrderedList searchConfigObjects(ConfigObjectSearchParms parms) throws CCException {
        java.util.List results = ccAgent.searchConfigObjects(parms);
        // Each search returns a new list, so earlier results are not overwritten.
        CCOrderedList ds = new CCOrderedList("searchResults");
        ds.replaceList(results);
        return ds;
    }

    public boolean isDBCaseSensitive() {
        return ccAgent.isDBCaseSensitive();
    }

    public boolean isFilesBasedLicense() {
        try {
            return ccAgent.isFilesBasedLicense();
        } catch (CCException ce) {
            return false;
        }
    }

    public List getAuditLog(List searchParms, int rowLimit) throws CCException {
        java.util.List results = ccAgent.getAuditLog(searchParms, rowLimit);
        return results;
    }

    /**
     * The type is cached only once it is non-empty. A missing JDBC service, a CCException or an
     * attributes map without "dbType" leaves it null or empty, so the lookup runs again on the
     * next call.
     */
    public String getDbType() {
        if ((dbType == null) || (dbType.length() == 0)) {
        try {
            CCService cc = getJDBCService();
            if (cc!=null) {
                // getAttributes() must return a HashMap, or this cast throws ClassCastException.
                // The value is read from a shallow copy rather than from the service's own map.
                HashMap attrs = (HashMap) ((HashMap) cc.getAttributes()).clone();
                dbType = (String) attrs.get("dbType");
                }
            }
            catch (CCException e) {
                logger.error(e);
                // A failure is logged and reported as an empty string, which callers also get when
                // no JDBC service exists.
                return "";
            }
        }
        return dbType;
    }
    public static boolean isBrowserAgent() {
        return browserAgent;
    }

    public void setCcName(String name) {
        ccName = name;
    }

    public void setLicensedRole(CCRole role) {
        licensedRole = role;
    }

    /**
     * Static, so the new map replaces the one seen by every instance.
     */
    public static void setMetadataFieldMap(CCMetadataFieldMap map) {
        metadataFieldMap = map;
    }

    public static void setServerMetadataFieldMap(CCServerMetadataFieldMap map) {
        serverMetadataFieldMap = map;
    }

    public void setGisConf(Map map) {
        gisConf = map;
    }

    public Properties getFtpFieldsProps() {
        return ftpFieldsProps;
    }

    public void setFtpFieldsProps(Properties ftpfieldsProps) {
        ftpFieldsProps = ftpfieldsProps;
    }

    public PropertyResourceBundle getMessageLookUp() {
        if(null == messageLookUp) {
             // The bundle is loaded on first use and kept. If getBundle throws, nothing is cached
             // and the next call loads again. The cast fails if the bundle does not resolve to a
             // properties file.
             messageLookUp = (PropertyResourceBundle)
                    ResourceBundle.getBundle("com.obbenor.scc.common.i18n.ExceptionMessages");
        }
        return messageLookUp;
    }

    /**
     * Returns the FileAgent plugin service
     *
     * @return CCService object for the FileAgent plugin
     * @throws CCException for any errors that occur
     */
    public CCService getFileAgentService() throws CCException {
        return ccAgent.getFileAgentService();
    }

    /**
     * Returns the SNMP listener address from FileAgent plugin
     *
     * @return Listener Address string
     * @throws CCException for any errors that occur
     */
    public String getFileAgentSnmpListenerAddress() throws CCException {
        return ccAgent.getFileAgentSnmpListenerAddress();
    }

    /**
     * Returns the SNMP listener port number from FileAgent plugin
     *
     * @return Listener port number
     * @throws CCException for any errors that occur
     */
    public Integer getFileAgentSnmpListenerPort() throws CCException {
        return ccAgent.getFileAgentSnmpListenerPort();
    }

    /**
     * Returns the warning time for no process submitted
     *
     * @return warning time value
     * @throws CCException for any errors that occur
     */
    public Integer getFileAgentNoProcSubmittedWarningTime() throws CCException {
        return ccAgent.getFileAgentNoProcSubmittedWarningTime();
    }

    /**
     * Returns status message coming from the FA plugin service
     *
     * @return Status messages string
     * @throws CCException for any errors that occur
     */
    public String getFileAgentServiceStatusMessage() throws CCException {
        return ccAgent.getFileAgentServiceStatusMessage();
    }

    /**
     * Sets the SNMP listener address into FileAgent plugin
     *
     * @param snmpListenerAddr Listener address
     * @throws CCException for any errors that occur
     */
    public void setFileAgentSnmpListenerAddress(String snmpListenerAddr) throws CCException {
        ccAgent.setFileAgentSnmpListenerAddress(snmpListenerAddr);
    }

    /**
     * Sets the SNMP listener port number into FileAgent plugin
     *
     * @param snmpListenerPort Listener port number
     * @throws CCException for any errors that occur
     */
    public void setFileAgentSnmpListenerPort(Integer snmpListenerPort) throws CCException {
        ccAgent.setFileAgentSnmpListenerPort(snmpListenerPort);
    }

    /**
     * Sets the warning time for no process submitted
     *
     * @param warningTime warning time
     * @throws CCException for any errors that occur
     */
    public void setFileAgentNoProcSubmittedWarningTime(Integer warningTime) throws CCException {
        ccAgent.setFileAgentNoProcSubmittedWarningTime(warningTime);
    }

    /**
     * Returns a collection of FileAgent registered on the node specified
     *
     * @param nodeId node id
     * @return Collection of FileAgentNode objects
     * @throws CCException for any errors that occur
     */
    @SuppressWarnings("unchecked")
    public Collection<FileAgentNode> getFileAgentNodes(String nodeId) throws CCException {
        // The elements are not checked here. A non-FileAgentNode element only fails with
        // ClassCastException when a caller reads it as one.
        return (Collection) ccAgent.getFileAgentNodes(nodeId);
    }

    /**
     * Returns the FileAgent registered on the node specified
     *
     * @param nodeId        node id
     * @param fileAgentName file agent name
     * @return FileAgentNode object
     * @throws CCException for any errors that occur
     */
    public FileAgentNode getFileAgentNode(String nodeId, String fileAgentName) throws CCException {
        return ccAgent.getFileAgentNode(nodeId, fileAgentName);
    }

    public List executeNodeCommand(CCNode node, String command) throws CCException {
        return ccAgent.executeNodeCommand(node, command);
    }

    public boolean hasActiveAlerts(String nodeName) throws CCException {
        return ccAgent.hasActiveAlerts(nodeName);
    }

    public boolean checkLoginSessionValid(String userId, String sessionId) throws CCException {
        return ccAgent.checkLoginSessionValid(userId, sessionId);
    }
	
}
