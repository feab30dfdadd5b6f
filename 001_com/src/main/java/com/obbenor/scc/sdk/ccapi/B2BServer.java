package com.obbenor.scc.sdk.ccapi;

import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.node.MonitoredQueueInfo;
import com.obbenor.scc.agent.services.node.gis.GISNodeAttributes;
import com.obbenor.scc.agent.services.node.gis.ProcessDataInfo;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.sdk.SecurityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Command Center representation of a B2B Integrator server.
 *
 */
public class B2BServer extends Server {
    public static final Protocol DEFAULT_PROTOCOL = Protocol.HTTP;

    /**
     * Protocols used to reach the B2B server.
     */
    public enum Protocol {
        HTTP,
        HTTPS
    }

    /**
     * Protocols that can be monitored on the B2B server.
     */
    public enum MonitoredProtocol {
        WMQ_FTE("WMQFTE"),
        WEB_DAV("webDAV"),
        SWIFT_NET("SWIFTNet"),
        S_FTP("SFTP"),
        SAP("SAP"),
        O_FTP("OFTP"),
        MBI("MBI"),
        MAILBOX_SERVICE("MailboxService"),
        HTTP("HTTP"),
        FTP("FTP"),
        CONNECT_DIRECT("Connect:Direct"),
        AS2("AS2"),
        EBICS("EBICS");

        private String protocolValue;

        private MonitoredProtocol(String protocolValue) {
            this.protocolValue = protocolValue;
        }

        /**
         * This wire value is what protocolList carries, and it differs from the enum constant name
         * for most constants.
         */
        protected String getProtocolValue() {
            return protocolValue;
        }
    }

    protected List<B2BConnection> b2bConnections = new ArrayList<B2BConnection>();
    protected List<MonitoredProtocol> monitoredProtocols = new ArrayList<MonitoredProtocol>();
    protected boolean monitorBPs = false;
    protected boolean blackList = true; // Whether the BP's in excludedBPs are treated as a black list
    protected boolean monitorFileGateway = false;
    protected Protocol protocol = DEFAULT_PROTOCOL;
    /**
     * New instances share the static default list itself rather than a copy. Changing the list
     * returned by getExcludedBPs while it holds the defaults changes them for every instance.
     */
    protected List<String> excludedBPs = B2BServer.DEFAULT_EXCLUDED_BPS;
    protected List<ProcessDataInfo> processDataInfoList = new ArrayList<ProcessDataInfo>();
    /**
     * Seconds; the setter also turns 0 or less into this default.
     */
    protected int monitorRestTime = 60;
    // Actual values stored here Seconds, not minutes (minutes over network as per XML Spec)
    protected int adapterStatusMonitorRestTime = 120;
    protected Integer batchEventQueueDepth = 50;
    protected String userID;
    protected char[] password;
    protected List<B2BMonitoredQueueInfo> monitoredQueueInfo = new ArrayList<B2BMonitoredQueueInfo>();
    protected boolean skipProcessStepInfo = false;
    protected boolean ignoreServerProvidedTZ;

    /**
     * The setter turns 0 into this same default.
     */
    protected int connectionTimeout = 30;
    protected int licenseExpiryWarning = 30;
    
    protected static final String SERVICE_CLASS = "com.obbenor.scc.agent.services.node.gis.GISNodeService";
    public static final List<String> DEFAULT_EXCLUDED_BPS = new ArrayList<String>();
    /**
     * Whether this server has a single connection ("single") or several ("notsingle")
     */
    protected String b2bServerType;

    protected String osType;
    protected String systemVersion;
    protected String lastPollDateTime;
    protected String locations;
    protected boolean monitorAdapters;


    /**
     * Creates a new B2B Integrator Server recognized by Command Center
     *
     * @param ID             unique identification for this server
     * @param b2bConnections server connection details
     * @param userID         B2B Dashboard API username
     * @param password       B2B Dashboard API password
     */
    public B2BServer(String ID, List<B2BConnection> b2bConnections, String userID, char[] password) {
        // Connections, user ID and password all go through the validating setters, so a null or
        // empty connection list throws IllegalArgumentException.
        super(ID);
        serverType = ServerType.B2B_INTEGRATOR;
        serviceClass = SERVICE_CLASS;

        setB2BConnections(b2bConnections);
        setUserID(userID);
        setPassword(password);
    }

    static {
        String defaultList = "SOA_RequestHandler,SOA_MessageHandler";
        if (defaultList != null) {
            String[] bpToExclude = defaultList.split(",");
            for (int i = 0; i < bpToExclude.length; i++) {
                DEFAULT_EXCLUDED_BPS.add(bpToExclude[i]);
            }
        }
    }

    /**
     * Builds a server from its XML definition, creating one connection for each comma-separated
     * host name.
     */
    protected static B2BServer getInstanceXML(String xml) throws Exception {
        GISNodeAttributes na = new GISNodeAttributes(xml);
        String hostNameValue = na.getHostName();
        String portValue = na.getGisPort();
        String dashBoardPortValue = na.getDashBoardPort();
        String[] hostNames = hostNameValue.split(",");
        String[] ports = portValue.split(",");
        // With no dashboard port list at all, every host gets a null dashboard port.
        String[] dashboardPorts = dashBoardPortValue == null ? new String[hostNames.length] : dashBoardPortValue.split(",");

        List<B2BConnection> gisConnections = new ArrayList<B2BConnection>();
        B2BConnection c = null;

        for (int i = 0; i < hostNames.length; i++) {
        	// String.split drops trailing empty strings, so a dashboardPort list whose last
        	// entries are empty comes back shorter than the host list. Missing and blank entries
        	// both mean no dashboard port for that host. For example, ",9443," splits to two
        	// entries for three hosts.
        	String dbPortString = i < dashboardPorts.length ? dashboardPorts[i] : null;
        	Integer dbPort = null;
        	if (dbPortString != null && dbPortString.trim().length() != 0) {
        		dbPort = Integer.valueOf(Integer.parseInt(dbPortString));
        	}
            // The port list must have at least as many entries as the host list, and each entry
            // must parse as an integer. Otherwise the array index or Integer.parseInt throws.
            c = new B2BConnection(hostNames[i], Integer.parseInt(ports[i]), dbPort);
            gisConnections.add(c);
        }

        // The constructor validates connections, user and password before initAttributes overlays
        // the rest of the XML.
        B2BServer server = new B2BServer(na.getServiceId(), gisConnections, na.getUserId(), na.getPassword());
        server.initAttributes(xml);

        return server;
    }

    /**
     * Looks up a protocol by its wire value, with an exact, case-sensitive match. It never returns
     * null; unknown values throw IllegalArgumentException.
     */
    protected MonitoredProtocol getMonitoredProtocol(String protocol) {
        MonitoredProtocol[] mps = MonitoredProtocol.values();

        for (MonitoredProtocol mp : mps) {
            if (mp.getProtocolValue().equals(protocol)) {
                return mp;
            }
        }

        throw new IllegalArgumentException("Unsupported MonitoredProtocol value: " + protocol);
    }
    
    /**
     * The superclass attributes are read first, then the B2B-specific ones from the same XML.
     */
    @Override
    protected void initAttributes(String xml) throws Exception {
        super.initAttributes(xml);

        GISNodeAttributes na = new GISNodeAttributes(xml);

        // The list is rebuilt rather than appended to, so calling this again does not duplicate
        // protocols.
        monitoredProtocols = new ArrayList<MonitoredProtocol>();
        String protocolList = na.getProtocolList();
        if (protocolList != null) {
            String[] mps = protocolList.split(",");
            for (String protocol : mps) {
                // Entries are matched against the wire values, not the enum names, so
                // "Connect:Direct" is accepted and "CONNECT_DIRECT" is not. An unknown entry
                // throws. An empty protocolList splits to one empty string and also throws.
                MonitoredProtocol mp = getMonitoredProtocol(protocol);
                this.monitoredProtocols.add(mp);
            }
        }

        monitorBPs = na.isMonitorBPs();
        monitorFileGateway = na.isMonitorFG();
        blackList = na.isBlackList();
        // Protocol.valueOf needs exactly "HTTP" or "HTTPS"; other text throws
        // IllegalArgumentException and null throws NullPointerException. getRebuiltXML writes
        // protocol.toString(), which is the enum name, so the value round-trips.
        protocol = Protocol.valueOf(na.getProtocol());

        String excludedBPsString = na.getBpsExcluded();
        String[] bpToExclude;
        // When the XML has no excluded list, the current list is kept; a fresh instance keeps the
        // defaults. When present, it replaces the list through the validating setter.
        if (excludedBPsString != null) {
        	ArrayList<String> excludedBPs = new ArrayList<String>();
            bpToExclude = excludedBPsString.split(",");
            for (int i = 0; i < bpToExclude.length; i++) {
                excludedBPs.add(bpToExclude[i]);
            }
            setExcludedBPs(excludedBPs);
        }

        setProcessDataInfoList(na.getProcessDataInfoList());
        setMonitorRestTime(na.getPollingRate());
        // The status polling rate arrives in seconds, because getRebuiltXML writes the stored
        // seconds value. Dividing by 60 lets the minutes-based setter multiply it back. For
        // example, 300 becomes 5 and is stored as 300 again. Integer division drops any remainder,
        // so 150 comes back as 120. A value under 60 becomes 0, which the setter replaces with the
        // 120-second default.
        setAdapterStatusMonitorRestTime(na.getStatusPollingRate() / 60);
        setBatchEventQueueDepth(na.getBatchEventQueueDepth());
        setUserID(na.getUserId());
        setPassword(na.getPassword());
        // This replaces the "single"/"notsingle" value that setB2BConnections derived in the
        // constructor with the gisNodeType value carried in the XML. getRebuiltXML writes that
        // value back out.
        setB2BServerType(na.getGISNodeType());

        List<MonitoredQueueInfo> mqiList = na.getMonitoredQueueList();
        if (mqiList != null) {
            // The queue list is replaced only when the XML carries one; otherwise the previous
            // list is kept.
            monitoredQueueInfo = new ArrayList<B2BMonitoredQueueInfo>();
            for (MonitoredQueueInfo mqi : mqiList) {
                // The queue enum constant is looked up by "Q" followed by the queue name; a name
                // with no such constant throws IllegalArgumentException.
                B2BMonitoredQueueInfo cdMqi = new B2BMonitoredQueueInfo(B2BMonitoredQueueInfo.Queue.valueOf("Q" +mqi.getQueueName()), mqi.getQueueLimit(), mqi.isQueueMonitored());
                monitoredQueueInfo.add(cdMqi);
            }
        }

        osType = XMLUtil.extractElement("systemOS", xml);
        systemVersion = XMLUtil.extractElement("systemVersion", xml);
        lastPollDateTime = XMLUtil.extractElement("lastPollDateTime", xml);
        skipProcessStepInfo = na.isSkipProcessStepInfo();
        ignoreServerProvidedTZ = na.isIgnoreServerProvidedTZ();
        locations = XMLUtil.extractElement("location", xml);
        monitorAdapters = na.isMonitorAdapters();
        setConnectionTimeout(na.getConnectionTimeout());
        setLicenseExpiryWarning(na.getLicenseExpiryWarning());
    }

    /**
     * @return B2B Server connections to be monitored
     */
    public List<B2BConnection> getB2BConnections() {
        return b2bConnections;
    }

    /**
     * Configure B2B Connection information
     * @param b2bConnections server connection details
     */
    public void setB2BConnections(List<B2BConnection> b2bConnections) {
        if (b2bConnections == null || b2bConnections.size() == 0) {
            throw new IllegalArgumentException("Must specify one, or more, sets of connection information");
        }

        this.b2bConnections = b2bConnections == null ? new ArrayList<B2BConnection>() : b2bConnections;

        // Exactly one connection gives "single"; two or more give "notsingle".
        if (b2bConnections.size() == 1) {
            b2bServerType = "single";
        } else {
            b2bServerType = "notsingle";
        }
    }

    /**
     * Protocols that are already configured for monitoring on the B2B server
     * @return protocols already configured for monitoring
     */
    public List<MonitoredProtocol> getMonitoredProtocols() {
        return monitoredProtocols;
    }

    /**
     * Set protocol names to be monitored. These protocols must already be configured and running on the B2B Server itself.
     * @param monitoredProtocols protocol to monitor
     */
    public void setMonitoredProtocols(List<MonitoredProtocol> monitoredProtocols) {
        this.monitoredProtocols = monitoredProtocols == null ? new ArrayList<MonitoredProtocol>() : monitoredProtocols;
    }

    /**
     * @return If <code>true</code> the Business Process will be monitored. If <code>false</code> business
     *          process monitoring is disabled
     */
    public boolean isMonitorBPs() {
        return monitorBPs;
    }

    /**
     * @return whether the BP's in excludedBPs are treated as a black list
     */
    public boolean isBlackList() {
        return blackList;
    }

    /**
     * Whether the BP's listed in {@link #excludedBPs} are treated as a black list
     */
    public  void setBlackList(boolean blackList) {
        this.blackList=blackList;
    }

    /**
     * Set state of Business Process monitoring
     * @param monitorBPs If <code>true</code> the Business Process will be monitored. If <code>false</code>
     *          business process monitoring is disabled
     */
    public void setMonitorBPs(boolean monitorBPs) {
        this.monitorBPs = monitorBPs;
    }

    /**
     * @return the monitorFileGateway
     */
    public boolean isMonitorFileGateway() {
        return monitorFileGateway;
    }

    /**
     * Set state of File Gateway monitoring
     * @param monitorFileGateway If <code>true</code> the File Gateway will be monitored. If <code>false</code>
     *           then File Gateway monitoring is disabled
     */
    public void setMonitorFileGateway(boolean monitorFileGateway) {
        this.monitorFileGateway = monitorFileGateway;
    }
    
    public boolean isMonitorAdapters() {
		return monitorAdapters;
	}
    
    /**
     * @return protocol to use for monitoring.
     */
    public Protocol getProtocol() {
        return protocol;
    }

    /**
     * Protocol to use for the default availability based monitor.
     * @param protocol {@link Protocol} to use for monitor.
     */
    public void setProtocol(Protocol protocol) {
        this.protocol = protocol == null ? DEFAULT_PROTOCOL : protocol;
    }

    /**
     * @return excluded BP's
     */
    public List<String> getExcludedBPs() {
        return excludedBPs;
    }

    /**
     * Sets the excluded BP's; <code>null</code> or empty restores the defaults.
     *
     */
    public void setExcludedBPs(List<String> excludedBPs) {
    	if (excludedBPs != null) {
	    	try {
	            // The count (0 to 255) and each name are validated before anything is assigned. A
	            // rejected list therefore leaves the previous one in place and surfaces as
	            // IllegalArgumentException.
	            map.put("excludedBPs", excludedBPs.size() + "");
	            validator.checkNumber("excludedBPs", 0, 255);
	            for (String bpName : excludedBPs) {
		            map.put("bpName", bpName);
		            validator.checkString255("bpName");
	            }
	        } catch (CCException e) {
	            throw new IllegalArgumentException(e.getLocalizedMessage());
	        }
    	}
        // Null and empty lists both fall back to the shared defaults, so the stored list is never
        // empty and getRebuiltXML always writes excludedBPs.
        this.excludedBPs = excludedBPs != null && excludedBPs.size() != 0 ? excludedBPs : DEFAULT_EXCLUDED_BPS;
    }

    /**
     * @return {@link ProcessDataInfo} list of business processes whose payload data should be included in the
     *              metadata (e.g. alert)
     */
    public List<ProcessDataInfo> getProcessDataInfoList() {
        return processDataInfoList;
    }

    /**
     * Configure access to Business Process payload data.
     * @param processDataInfoList object containing the business process name and location of the payload data
     */
    public void setProcessDataInfoList(List<ProcessDataInfo> processDataInfoList) {
        this.processDataInfoList = processDataInfoList == null ? new ArrayList<ProcessDataInfo>() : processDataInfoList;
    }

    /**
     * @return rest in between each monitoring run, in seconds
     */
    public int getMonitorRestTime() {
        return monitorRestTime;
    }

    /**
     * Rest time in between monitor runs.
     * @param monitorRestTime in seconds, values of 0 or less use the default of 60
     */
    public void setMonitorRestTime(int monitorRestTime) {
        try {
            map.put("pollingRate", monitorRestTime + "");
            validator.checkMonitorRestTime("pollingRate", getServiceClass());

            // The validator sees the raw value before the default is substituted, so 0 or less
            // becomes 60 only if the validator accepted it.
            if (monitorRestTime <= 0) {
                monitorRestTime = 60;
            }

        } catch (CCException e) {
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
        this.monitorRestTime = monitorRestTime;
    }

    /**
     * @return status monitoring rest time in minutes (stored internally in seconds)
     */
    public int getAdapterStatusMonitorRestTime() {
        // The field holds seconds but callers see minutes, truncated by integer division; the
        // default 120 reads back as 2.
        return adapterStatusMonitorRestTime / 60;
    }

    /**
     * Time between Adapter Status (unchanged Status) Monitoring.
     * @param adapterStatusMonitorRestTime in minutes, 0 means use default
     */
    public void setAdapterStatusMonitorRestTime(int adapterStatusMonitorRestTime) {
        try {
            map.put("_adapterStatusMonitorRestTime", adapterStatusMonitorRestTime + "");
            validator.checkStatusPollingRate("_adapterStatusMonitorRestTime");

            // Zero selects the default, which is already in seconds (120, i.e. 2 minutes) and is
            // not multiplied. Any other accepted value is minutes turned into seconds, e.g. 5
            // becomes 300.
            if (adapterStatusMonitorRestTime == 0) {
                adapterStatusMonitorRestTime = 120;
            } else {
                adapterStatusMonitorRestTime *= 60;
            }
        } catch (CCException e) {
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
        this.adapterStatusMonitorRestTime = adapterStatusMonitorRestTime;
    }

    /**
     * @return Maximum number of, unique batch identifiers, to be kept
     */
    public Integer getBatchEventQueueDepth() {
        return batchEventQueueDepth;
    }

    /**
     * Max number of batch IDs to be tracked.
     *
     * @param batchEventQueueDepth <code>null</code> means the default of 50
     */
    public void setBatchEventQueueDepth(Integer batchEventQueueDepth) {
    	// Null falls back to 50, the same value as the field's initial one.
    	this.batchEventQueueDepth = batchEventQueueDepth == null ?  50 :  batchEventQueueDepth;
    }

    /**
     * @return B2B API user ID
     */
    public String getUserID() {
        return userID;
    }

    /**
     * B2B API user ID.
     *
     * @param userID B2B API user name, validated before it is stored
     * @throws IllegalArgumentException if the user name is invalid
     */
    public void setUserID(String userID) {
        try {
            map.put("userId", userID);
            validator.checkUserName("userId");
            // The assignment sits inside the try, so a rejected user name leaves the previous one
            // in place.
            this.userID = userID;
        } catch (CCException e) {
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
    }

    /**
     * Returns the password for this B2B API user. This is a clear text password.
     *
     * @return B2B API user password clear text
     */
    protected char[] getPassword() {
        return password;
    }

    /**
     * Password for B2B API user, in clear text.
     *
     * @param password clear string
     */
    public void setPassword(char[] password) {
        try {
            map.put("password", password);
            validator.checkRequiredCharPassword("password");
        } catch (CCException e) {
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
        // This is reached only if validation passed, because the catch always throws.
        this.password = password;
    }

    /**
     * Sets a password that is known to be encrypted.
     * This decrypts the String prior to setting the clear text password.
     *
     * @param password encrypted password
     * @param passphrase used to decrypt the password
     * @throws Exception if can't decrypt the data
     */
    public void setPassword(char[] password, String passphrase) throws Exception {
        // The decrypted value goes through setPassword(char[]) so that it is validated like a
        // clear-text password.
        char[] pwd = SecurityUtils.decryptData(passphrase, new String(password));
        setPassword(pwd);
    }

    /**
     * Encrypt the current password using this passphrase.
     *
     * @param passphrase used to encrypt the password
     * @return encrypted password
     * @throws Exception if can't encrypt the data
     *
     * @see #setPassword(char[], String)
     */
    public String getEncryptedPassword(String passphrase) throws Exception {
        // This encrypts the clear-text password currently held. The result can be passed to
        // setPassword(char[], String) with the same passphrase.
        String eData = SecurityUtils.encryptData(passphrase, password);
        return eData;
    }

    /**
     * Returns whether this server has a single connection or several.
     *
     * @return B2B Connection Server Type
     */
    public String getB2BServerType() {
        return b2bServerType;
    }

    /**
     * Private method for setting the type sent back from server and not set by caller
     *
     * @param b2bServerType to set
     */
    private void setB2BServerType(String b2bServerType) {
        this.b2bServerType = b2bServerType;
    }

    /**
     * @return List of queues to be monitored
     */
    public List<B2BMonitoredQueueInfo> getMonitoredQueueInfo() {
        return monitoredQueueInfo;
    }

    /**
     * Configures queues to be monitored.
     * @param monitoredQueueInfo queues to monitor, <code>null</code> is stored as an empty list
     */
    public void setMonitoredQueueInfo(List<B2BMonitoredQueueInfo> monitoredQueueInfo) {
        this.monitoredQueueInfo = monitoredQueueInfo == null ? new ArrayList<B2BMonitoredQueueInfo>() : monitoredQueueInfo;
    }

    /**
     * @return Skips attempting to load Process Step Info in B2B XML, a save on time for busy systems
     */
    public boolean isSkipProcessStepInfo() {
        return skipProcessStepInfo;
    }

    /**
     * Whether to skip attempting to load Process Step Info in B2B XML, a savings in time for busy systems
     * @param skipProcessStepInfo to save on processing time
     */
    public void setSkipProcessStepInfo(boolean skipProcessStepInfo) {
        this.skipProcessStepInfo = skipProcessStepInfo;
    }

    /**
     * @return Whether to ignore the time zone provided by the B2B server
     */
    public boolean isIgnoreServerProvidedTZ() {
        return ignoreServerProvidedTZ;
    }

    /**
     * Whether to Ignore the B2B Server Provided TZ.
     *
     * @param ignoreServerProvidedTZ to ignore the server provided
     */
    public void setIgnoreServerProvidedTZ(boolean ignoreServerProvidedTZ) {
        this.ignoreServerProvidedTZ = ignoreServerProvidedTZ;
    }

    /**
     * @return connection timeout
     */
    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * Connection timeout; 0 means use the default of 30
     *
     * @param connectionTimeout
     */
    public void setConnectionTimeout(int connectionTimeout) {
        try {
            map.put("connectionTimeout", connectionTimeout + "");
            validator.checkConnectionTimeout("connectionTimeout", getServiceClass());

            // Only exactly 0 is replaced by the default of 30; any other value the validator
            // accepts is stored as given.
            if (connectionTimeout == 0) {
                connectionTimeout = 30;
            }
        } catch (CCException e) {
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
        this.connectionTimeout = connectionTimeout;
    }

    /**
     * @return license expiry warning
     */
    public int getLicenseExpiryWarning() {
        return licenseExpiryWarning;
    }

    /**
     * License expiry warning
     * @param licenseExpiryWarning
     */
    public void setLicenseExpiryWarning(int licenseExpiryWarning) {
        try {
            map.put("licenseExpiryWarning", licenseExpiryWarning + "");
            validator.checkStartLicenseNotification("licenseExpiryWarning", getServiceClass());
        } catch (CCException e) {
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
        this.licenseExpiryWarning = licenseExpiryWarning;
    }

    /**
     * @return operating system type returned from API
     */
    public String getOsType() {
        return osType;
    }

    /**
     * @return B2B system version returned from API
     */
    public String getSystemVersion() {
        return systemVersion;
    }

    /**
     * @return Most recent poll date/time executed for this server
     */
    public String getLastPollDateTime() {
        return lastPollDateTime;
    }

    /**
     * @return Locations assigned to this B2B Server
     */
    public String getLocations() {
        return locations;
    }

    @Override
    protected String getRebuiltXML() {

        String xml = super.getRebuiltXML();

        xml = addElement(xml, "licenseExpiryWarning", Integer.toString(licenseExpiryWarning));

        if (monitoredQueueInfo != null && monitoredQueueInfo.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (MonitoredQueueInfo mqi : monitoredQueueInfo) {
                sb.append("<").append("queue").append(">");
                // The queue name is written as both the id and the name of the entry.
                addParameter(sb, "id", mqi.getQueueName(), false);
                addParameter(sb, "name", mqi.getQueueName(), false);
                addParameter(sb, "limit", Integer.toString(mqi.getQueueLimit()), false);
                addParameter(sb, "monitor", Boolean.toString(mqi.isQueueMonitored()), false);
                sb.append("</").append("queue").append(">");
            }
            xml = addElement(xml, "monitoredQueueList", sb.toString(), false);
        }

        if (processDataInfoList != null && processDataInfoList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (ProcessDataInfo pdi : processDataInfoList) {
                sb.append("<").append("processDataInfo").append(">");
                addParameter(sb, "bpName", pdi.getBpName(), false);
                addParameter(sb, "dataPath", pdi.getDataPath(), false);
                sb.append("</").append("processDataInfo").append(">");
            }
            xml = addElement(xml, "processDataInfoList", sb.toString(), false);
        }

        StringBuilder webServiceAddress = new StringBuilder();
        StringBuilder webServicePort = new StringBuilder();
        StringBuilder dashboardPort = new StringBuilder();
        // The three lists are joined in connection order so that the same index in hostName, port
        // and dashboardPort describes one connection. A missing dashboard port is written as an
        // empty slot to keep positions aligned. For example, ports 5080/none and 5080/9443 give
        // "5080,5080" and ",9443".
        for (int i = 0; i < b2bConnections.size(); i++) {
            B2BConnection c = b2bConnections.get(i);
            webServiceAddress.append(c.getWebServiceAddress());
            webServicePort.append(c.getWebServicePort());
            dashboardPort.append(c.getDashboardPort() == null ? "" : c.getDashboardPort());

            if (i + 1 < b2bConnections.size()) {
                webServiceAddress.append(",");
                webServicePort.append(",");
                dashboardPort.append(",");
            }
        }
        xml = addElement(xml, "hostName", webServiceAddress.toString());
        xml = addElement(xml, "port", webServicePort.toString());
        xml = addElement(xml, "dashboardPort", dashboardPort.toString());

        xml = addElement(xml, "userId", userID);
        xml = addElement(xml, "pollingRate", Integer.toString(monitorRestTime));
        // This writes the stored seconds, not the minutes the getter returns; initAttributes
        // divides by 60 on the way back in.
        xml = addElement(xml, "statusPollingRate", Integer.toString(adapterStatusMonitorRestTime));
        xml = addElement(xml, "lastPollDateTime", lastPollDateTime);
        xml = addElement(xml, "skipProcessStepInfo", Boolean.toString(skipProcessStepInfo));
        xml = addElement(xml, "monitorBPs", Boolean.toString(monitorBPs));
        xml = addElement(xml, "blackList", Boolean.toString(blackList));
        xml = addElement(xml, "monitorFG", Boolean.toString(monitorFileGateway));
        xml = addElement(xml, "monitorAdapters", Boolean.toString(monitorAdapters));
        xml = addElement(xml, "ignoreServerProvidedTZ", Boolean.toString(ignoreServerProvidedTZ));

        // The password is written in clear text and is left out when none is set.
        if (password != null) {
            xml = addElement(xml, "password", new String(password));
        }

        xml = addElement(xml, "protocol", protocol.toString());
        xml = addElement(xml, "connectionTimeout", Integer.toString(connectionTimeout));

        if (monitoredProtocols != null && monitoredProtocols.size() > 0) {
            StringBuilder protocolList = new StringBuilder();
            for (int i = 0; i < monitoredProtocols.size(); i++) {
                protocolList.append(monitoredProtocols.get(i).getProtocolValue());
                if (i + 1 < monitoredProtocols.size()) {
                    protocolList.append(",");
                }
            }
            xml = addElement(xml, "protocolList", protocolList.toString());
        }

        // The stored list is never empty after setExcludedBPs, so this normally writes at least
        // the defaults.
        if (excludedBPs != null && excludedBPs.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < excludedBPs.size(); i++) {
                sb.append(excludedBPs.get(i));
                if (i + 1 < excludedBPs.size()) {
                    sb.append(",");
                }
            }
            xml = addElement(xml, "excludedBPs", sb.toString());
        }

        xml = addElement(xml, "batchEventQueueDepth", batchEventQueueDepth == null ?  null :  batchEventQueueDepth.toString());

        // initAttributes reads this back as the server type through setB2BServerType.
        xml = addElement(xml, "gisNodeType", b2bServerType);
        xml = addElement(xml, "location", locations);

        return xml;
    }

    

    /**
     * Two servers are equal when every configurable field matches. osType, systemVersion,
     * lastPollDateTime, locations and monitorAdapters are not compared.
     */
    @Override
    public boolean equals(Object o) {

        if (o == this)
            return true;

        if (!(o instanceof B2BServer)) {
            return false;
        }

        B2BServer other = (B2BServer) o;

        if (!super.equals(other)) {
            return false;
        }

        if (!ApiUtils.objectsMatch(b2bConnections, other.b2bConnections)) {
            return false;
        }
        
        if (!ApiUtils.objectsMatch(monitoredProtocols, other.monitoredProtocols)) {
            return false;
        }

        if (monitorBPs != other.monitorBPs) {
            return false;
        }

        if (blackList != other.blackList) {
            return false;
        }

        if (monitorFileGateway != other.monitorFileGateway) {
            return false;
        }

        if (!ApiUtils.objectsMatch(protocol, other.protocol)) {
            return false;
        }

        if (!ApiUtils.objectsMatch(excludedBPs, other.excludedBPs)) {
            return false;
        }

        if (!ApiUtils.objectsMatch(processDataInfoList, other.processDataInfoList)) {
            return false;
        }

        if (monitorRestTime != other.monitorRestTime) {
            return false;
        }

        if (adapterStatusMonitorRestTime != other.adapterStatusMonitorRestTime) {
            return false;
        }

        if (!ApiUtils.objectsMatch(batchEventQueueDepth, other.batchEventQueueDepth)) {
            return false;
        }

        if (!ApiUtils.objectsMatch(userID, other.userID)) {
            return false;
        }

        if (!ApiUtils.objectsMatch(password, other.password)) {
            return false;
        }
        
        if (!ApiUtils.objectsMatch(b2bServerType, other.b2bServerType)) {
            return false;
        }

        if (!ApiUtils.objectsMatch(monitoredQueueInfo, other.monitoredQueueInfo)) {
            return false;
        }

        if (skipProcessStepInfo != other.skipProcessStepInfo) {
            return false;
        }

        if (ignoreServerProvidedTZ != other.ignoreServerProvidedTZ) {
            return false;
        }

        if (connectionTimeout != other.connectionTimeout) {
            return false;
        }
        
        if (licenseExpiryWarning != other.licenseExpiryWarning) {
            return false;
        }

        return true;
    }
}
