/*
 * Holds one monitored node's configuration and runtime state, built from a service xml document or
 * left at defaults by the no-argument constructor. The xml constructor parses the text into a DOM,
 * wraps it in a CachedXPathHelper, and reads /service elements in a fixed order. It reads them
 * through getStringValue and getBooleanValue, which apply defaults and reject blank text, and bad
 * input raises NodeServiceException or SCCException with an engine message code. License
 * bookkeeping is read by getLicenseManagementValues. The time zone state (timeZone,
 * utcDeltaSeconds, serverProvidedTimeZone) is kept consistent by setTimeZone and
 * setTimeZoneByOffset.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.cd.sdk.PortRange;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.HighWaterMark;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.sdk.ccapi.CDTcpIpServer;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Serializable holder; the logger field is transient, so it is absent after deserialization and
 * must be set again with setLogger.
 */
public class NodeAttributes implements Serializable
{

private static final long serialVersionUID=-2913059843551389931L;

    private String nodeName;
    private String osType;
    private String version;

    //ApiPort to use for Client Connection
    private String apiPort = "1363";
    /**
     * Defaults to TCPIP; configuredForCertAuth considers certificate authentication only when this
     * holds some other protocol name.
     */
    private String protocol = "TCPIP";
    
    
    //the list of protocols configured on this node to be monitored by the services agent
    private String protocolList;
    /**
     * Polling interval in seconds; getPollRateMillis scales it by 1000, so the default 60 becomes
     * 60000 ms. The xml constructor replaces it only when /service/pollingRate is present and
     * numeric.
     */
    private int pollingRate = 60;
    /**
     * Filled from the running agent's record limit by the xml constructor when an agent exists,
     * set to 4999 by the no-argument constructor, and otherwise left at 0.
     */
    protected int recordLimit;
    /**
     * Empty means no source port was configured; the xml constructor stores a value only after
     * PortRange has accepted it.
     */
    private String sourcePort = "";
    /**
     * Overridden by /service/connectionTimeout when present; a blank or non-numeric element aborts
     * construction instead of falling back to this default.
     */
    private int connectionTimeout = 30;
    private Exception exception = null;
    private int returnCode;
    //the list of BPs configured on this node that are NOT to be monitored by the services agent
    private String bpsExcluded = "SOA_RequestHandler,SOA_MessageHandler";

    private String adaptersExcluded;
    /**
     * Filled by the xml constructor from the /service/monitoredQueueList/queue elements in
     * document order; getMonitoredQueueList hands out this same list, not a copy.
     */
    protected List<MonitoredQueueInfo> monitoredQueueList = new ArrayList<MonitoredQueueInfo>();

    /**
     * The xml constructor always overwrites this default, because /service/serviceId is read with
     * no fallback and its absence aborts construction.
     */
    private String serviceId = "NodeService";

    /**
     * Number of days before license expiry at which setServerLicenseIsExpiring starts reporting
     * the license as expiring.
     */
    private int licenseExpiryWarning = 30;

    private String serviceType;
    private String serviceClass;

    private String hostName;
    private String userId;
    private String contact;
    private String contactName;
    private String contactPhone;
    private String contactEMail;
    private String browserUrl;
    private String dashBoardPort;
    private String gisPort;

    private String desc;
    /**
     * Password text as characters; isPasswordNull treats null, an empty array and the literal text
     * null alike as no password.
     */
    private char[] password;
    private boolean skipProcessStepInfo = false;
    private ServerLicense serverLicense=null;
    /**
     * Cached result computed when a license is assigned; it is not recomputed as time passes or
     * when licenseExpiryWarning changes, only on the next setServerLicense call.
     */
    private boolean serverLicenseIsExpiring=false;

    /**
     * Replaced wholesale by resetProcessHighWaterMark and updated by setMaxConcurrentProcesses,
     * both while holding this object's monitor.
     */
    private HighWaterMark concurrentProcesses = new HighWaterMark();

    /**
     * Zone used for this node's clock; setTimeZone keeps utcDeltaSeconds in step with it.
     */
    private TimeZone timeZone = CCTimeZones.getTimeZone("UTC");

   /**
    * When set, setTimeZoneByOffset adopts this zone instead of looking one up by offset.
    */
   private TimeZone serverProvidedTimeZone = null;
   /**
    * Offset of timeZone in seconds, starting from the zone CCTimeZones returns for UTC;
    * setTimeZoneByOffset compares against it to decide whether anything changed.
    */
   private int utcDeltaSeconds = CCTimeZones.getTimeZone("UTC").getOffset(System.currentTimeMillis())/1000;
   private boolean ignoreServerProvidedTZ = false;

   /**
    * Comma-separated list kept in the form setAccountList produces: no spaces and no empty entries
    * between commas.
    */
   private String accountList = "";

   private String dbName ="";
   private String dbPort = "";
   private String dbLibrary = "";

   private boolean anOS400 = false;   //is this an iseries box
   private boolean aSelect = false;   // if a iseries box, is is a iSelect box.

   /*******************************************************************
    * License Management Fields
    ******************************************************************/
    private boolean licenseEnabled;
    private boolean applyMetadataRules;
    private String lastLicenseIdSuccessfullyPushed;
    private String lastLicenseVersionSuccessfullyPushed;
    private Date lastLicensePushAttempt;
    /**
     * Keeps this initial value unless the xml supplies /service/lastLicensePushRC;
     * lastLicenseValidateRC below works the same way with its own element.
     */
    private int lastLicensePushRC=-77;
    private String lastLicensePushResults;
    private Date lastLicenseValidateAttempt;
    private int lastLicenseValidateRC=-77;
    private String lastLicenseValidateResults;
    private Date lastLicenseSuccessfulPush;
    private String licenseId;
    private String licenseVersion;
    private boolean supportsLicenseManagement;
	/**
	 * Seconds between status polls; getStatusPollRateMillis converts it, so 120 becomes 120000 ms.
	 */
	private int statusPollingRate = 120;
	private int batchEventQueueDepth = 50;

	private boolean monitorBPs = false;
	/*
	 * Default for remoteServer blacklist. isBlackList() is true for a blacklist, false for a whitelist.
	 */
	private boolean blackList = SCCAgent.BP_BLACK_LIST;
	private boolean monitorFG = false;
	
	/************************************************
	 * Non-persistent data members.......
	 ***********************************************/
	protected CachedXPathHelper xpathHelper;
	
	/** The entire node xml configuration. */
	protected Document configuration;
	
	/** The xml string that defines this hosts configuration. */
	protected String xml;
	
	/** The logger for this node. */
	private transient Logger logger;
	
    /** Enable the logging of trace data on this remote server. */
    protected boolean tracingEnabled;
    
    /* Maximum number of certificate versions */
    private Integer versionCount;
    
    /** Minimum Age of versions */
    private Integer minVersionAge;
    
    private String synchObjectTime;
    
    /** certificate expiration warning thershold */
    private Integer certificateExpiry;
    
    /** Monitored flag */
    private boolean monitored;
    
    /** Managed flag */
    private boolean managed;

	private boolean monitorAssociatedFileAgents;
    
	private String gisNodeType;
	
	private String mqNodeType;
    
	/* Secure+ support - version #. 0 if secure+ not supported. */
	public static final int SECURE_PLUS_DISABLED = 0;

    /**
     * Any positive value makes isSecurePlusEnabled true; the xml constructor reads it from
     * /service/securePlusVersion, defaulting to SECURE_PLUS_DISABLED.
     */
    private int securePlusVersion = SECURE_PLUS_DISABLED;
    
	private boolean faspSupported;

	
    /* Node OS -- */
    public void setSystemVersion(String version){
    	this.version = version;
    }
    public String getSystemVersion(){
    	return version;
    }
    /**
     * Synchronized; a null argument leaves the current OS type untouched, so a missing systemOS
     * element in the xml cannot clear it.
     */
    public synchronized void setNodeOSType(String osType){

       if(osType == null) {
	      return;
       }

	   this.osType = osType;
    }

    public String getNodeOSType(){
	   return this.osType;
    }

    /**
     * method to set the Node Name
     */
    public void setNodeName(String nodeName){
    	this.nodeName = nodeName;
    }

    /**
     * method to get the Node Name
     */
    public String getNodeName(){
    	return this.nodeName;
    }
      
	public boolean isMonitorAssociatedFileAgents() {
		return monitorAssociatedFileAgents;
	}
	public void setMonitorAssociatedFileAgents(boolean b) {
		this.monitorAssociatedFileAgents = b;
	}
    /**
     * method to return the Secure Plus Status.
     * @return Secure+ status
     */
    public boolean isSecurePlusEnabled() {
         // Only strictly positive versions count as enabled; 0 and negative values both give
         // false.
         return securePlusVersion > 0;
    }
    public boolean isFaspSupported() {
    	return faspSupported;
    }
    public void setFaspSupported(boolean FaspSupported) {
    	faspSupported = FaspSupported;
    }
    
    public void setSecurePlusVersion(int securePlusVersion) {
         this.securePlusVersion = securePlusVersion;
    }

    /**
     * method to return the Secure Plus Version
     * @return Secure+ Version
     */
    public int getSecurePlusVersion() {
     return securePlusVersion;
    }

    /**
     * method to return the Secure Plus Version string to pass to UI
     * @return Secure+ Version String
     */
    public String getSecurePlusVersionText() {
	// Maps the version to UI text: 0 gives No, any positive value gives Yes, and a negative value
	// falls through to Unknown.
	String spvt = "Unknown";
        if (this.getSecurePlusVersion() == 0 ) {
           spvt = "No";
        } else if (this.getSecurePlusVersion() > 0 )  {
           spvt = "Yes";
        }

       return spvt;
    }

    public boolean isMonitored() {
    	return monitored;
    }
    
    public void setMonitored(boolean monitored) {
    	// With no agent in the context the flag is stored as given; otherwise it can be true only
    	// while the agent's managed-node limit is above zero, so a limit of 0 forces false.
    	if (SCCAgentContext.getSCCAgent()==null) {
    		this.monitored = monitored;
    	}
    	else {
    		this.monitored = SCCAgentContext.getSCCAgent().getManagedNodeLimit()>0 && monitored;
    	}
    }
    
    public boolean isManaged() {  	
    	return managed;
    }
    
    public void setManaged(boolean managed) {
    	// Same pattern as setMonitored, but gated on the agent's configuration-node limit: with a
    	// limit of 0 the node is never marked managed.
    	if (SCCAgentContext.getSCCAgent()==null) {
    		this.managed = managed;
    	}
    	else {
    		this.managed = SCCAgentContext.getSCCAgent().getConfigurationNodeLimit()>0 && managed;
    	}
    }
    
    
    /**
     * The DOM and xpathHelper must exist before any getStringValue or getBooleanValue call, which
     * is why parsing comes first. A parse failure is wrapped as SCCException with CCNS015E, and a
     * null document raises NodeServiceException with the same code.
     */
    public NodeAttributes( String xml ) throws SCCException
    {
    	//set defaults
        this.xml = xml;
        if(null != SCCAgentContext.getSCCAgent()) {
    	    this.recordLimit = SCCAgentContext.getSCCAgent().getRecordLimit();
    	}

        configuration = null;
        try
        {
            this.configuration = XMLUtil.getDocument(xml);
        }
        catch(ComponentException ex1)
        {
            throw new SCCException(new EngineMessage("CCNS015E", xml), ex1);
        }
        if ( null == configuration ) {
            throw new NodeServiceException(new EngineMessage("CCNS015E", xml));
        }
        xpathHelper = new CachedXPathHelper(configuration);


        //Basic, common properties for all nodeTypes of serviceType Node.
        String s = getStringValue("/service/serviceId", null);
        // serviceId, serviceClass and serviceType are read with a null default, so each must be
        // present and non-blank or construction fails with CCNS014E or CCNS016E.
        setServiceId(s);

        s = getStringValue("/service/serviceClass", null);
        setServiceClass(s);

        s = getStringValue("/service/serviceType", null);
        setServiceType(s);

        // The contact and description elements bypass the blank check and have no default, so
        // whatever getStringVal returns, including empty text, is stored.
        s = xpathHelper.getStringVal("/service/contact");
        setContact(s);

        s = xpathHelper.getStringVal("/service/contactName");
        setContactName(s);

        s = xpathHelper.getStringVal("/service/contactPhone");
        setContactPhone(s);

        s = xpathHelper.getStringVal("/service/contactEMail");
        setContactEMail(s);

        s = xpathHelper.getStringVal("/service/desc");
        setDesc(s);

        // Falls back to UTC when the element is absent; setTimeZoneId then also resets
        // utcDeltaSeconds from that zone.
        s = getStringValue("/service/serverTimeZoneId", "UTC");
        setTimeZoneId(s);

        boolean result = getBooleanValue("/service/applyMetadataRules", true);
        setApplyMetadataRules(result);

        // The raw xml text is searched for the opening tag first, so the flag is read through
        // XPath only when that exact tag appears; otherwise it is false.
        if (xml.contains("<ignoreServerProvidedTZ>")){
        	setIgnoreServerProvidedTZ(xpathHelper.getBooleanValue("/service/ignoreServerProvidedTZ"));
        } else {
        	setIgnoreServerProvidedTZ(false);
        }
        // gmtDelta is applied after the zone id, so it changes anything only if its offset differs
        // from the one the zone id set: with serverTimeZoneId UTC and gmtDelta 0 nothing changes,
        // while gmtDelta 5 switches to a zone for plus five hours. Any exception while parsing or
        // applying it is reported as an invalid element.
        s = xpathHelper.getStringVal("/service/gmtDelta");
        if(s != null){
        	throwExceptionIfEmpty("/service/gmtDelta", s);
        	try
        	{
        		setTimeZoneByOffset(Integer.parseInt(s));
        	}
        	catch (Exception e)
        	{
        		throwInvalidElementException("/service/gmtDelta", e);
        	}
        }

        // A present element must be a non-blank integer; an absent one keeps the field default of
        // 30.
        s = xpathHelper.getStringVal("/service/connectionTimeout");
        if(s != null)
        {
        	throwExceptionIfEmpty("/service/connectionTimeout", s);
	    	try
	    	{
	    		int connectionTimeout = Integer.parseInt(s);
	    		setConnectionTimeout(connectionTimeout);
	    	}
	    	catch(NumberFormatException e)
	    	{
	    		throwInvalidElementException("/service/connectionTimeout", e);
	    	}
        }
        
        // notMonitored and notManaged are inverted into monitored and managed, and the setters may
        // still force false through the agent's limits. Both flags are read again further down
        // with getBooleanValue, and that later result is the one that remains.
        setSkipProcessStepInfo(xpathHelper.getBooleanValue("/service/skipProcessStepInfo"));
        setMonitored(! xpathHelper.getBooleanValue("/service/notMonitored"));
        setManaged(! xpathHelper.getBooleanValue("/service/notManaged"));
        
        s = xpathHelper.getStringVal("/service/pollingRate");
        if(s != null) {
        	throwExceptionIfEmpty("/service/pollingRate", s);
        	try
	    	{
	    		setPollingRate(Integer.parseInt(s));
	    	}
	    	catch(NumberFormatException e)
	    	{
	    		throwInvalidElementException("/service/pollingRate", e);
	    	}
        }

        // The empty default lets the port range check be skipped when the element is missing,
        // while a present but blank element is still rejected by getStringValue.
        s = getStringValue("/service/sourcePort","");
        if (s.length() > 0)
        {
        	try 
        	{
        		// constructing the range validates the value
        		@SuppressWarnings("unused")
        		PortRange pr = new PortRange(s);
        		setSourcePort(s);
        	} 
        	catch (IllegalArgumentException  ex) 
        	{
        		throwInvalidElementException("/service/sourcePort", ex);
        	}
        }

        boolean value = getBooleanValue("/service/tracingEnabled", false);
        setTracingEnabled(value);

        // License bookkeeping is read next through the same helper; any bad value there aborts
        // construction as well.
        getLicenseManagementValues(xml, xpathHelper);

        // Each of these four setters maps an absent element to the system default and validates
        // the value, throwing SCCException on out-of-range input.
        s = xpathHelper.getStringVal("/service/synchObjectTime");
        setSynchObjectTime(s);

        s = xpathHelper.getStringVal("/service/versionCount");
        setVersionCount(s);

        s = xpathHelper.getStringVal("/service/minVersionAge");
        setMinVersionAge(s);

        s = xpathHelper.getStringVal("/service/certificateExpiry");
        setCertificateExpiry(s);
        
        // This second read overrides the earlier pass and also rejects an element that is present
        // but blank.
        setMonitored(! getBooleanValue("/service/notMonitored", false));
        setManaged(! getBooleanValue("/service/notManaged", false));

        // Each queue element gets its own helper so name, limit and monitor resolve relative to
        // that element; any exception while reading one aborts construction as an invalid
        // monitoredQueueList.
        NodeList monitoredQueueNodes = xpathHelper.getNodeList("/service/monitoredQueueList/queue", configuration);
        if (monitoredQueueNodes != null) {
	        	try {
		        for (int i =0; i< monitoredQueueNodes.getLength(); i++) {
		        	Node monitoredQueue = monitoredQueueNodes.item(i);
		            CachedXPathHelper helper = new CachedXPathHelper(monitoredQueue);
		        	String queueName = helper.getStringVal ("name");
		        	int queueLimit = helper.getInteger("limit");
		        	boolean queueMonitored = helper.getBooleanValue("monitor");
		        	
		        	MonitoredQueueInfo mqi = new MonitoredQueueInfo (queueName, queueLimit, queueMonitored);
		        	
		        	monitoredQueueList.add(mqi);
		        }
	        	} catch (Exception e) {
	        		throwInvalidElementException("monitoredQueueList", e);
	        	}
        }
        // A non-numeric value makes Integer.parseInt throw NumberFormatException here, and it is
        // not converted into NodeServiceException.
        s = getStringValue("/service/securePlusVersion", Integer.toString(SECURE_PLUS_DISABLED));
        setSecurePlusVersion(Integer.parseInt(s));

        // Inverted flag: associated file agents are monitored unless notMonitorFileAgents is true.
        setMonitorAssociatedFileAgents(!getBooleanValue("/service/notMonitorFileAgents",false));
        
        // nodeName, systemOS and systemVersion are pulled from the raw xml text with
        // XMLUtil.extractElement rather than through XPath.
        s = XMLUtil.extractElement("nodeName",xml);
        setNodeName(s);
        
        s = XMLUtil.extractElement("systemOS",xml);
        setNodeOSType(s);
        
        s = XMLUtil.extractElement("systemVersion",xml);
        setSystemVersion(s);
        
        s = XMLUtil.extractElement("serviceId",xml);
        
    }

    /**
     * Leaves xml, configuration and xpathHelper null, so the XPath-based helpers are usable only
     * on instances built from xml.
     */
    public NodeAttributes(){
    	recordLimit = 4999;
    }

    protected void throwExceptionIfEmpty( String element, String value) throws NodeServiceException
    {
        // Whitespace-only text counts as empty, so a value of three spaces is rejected; value
        // itself must not be null.
        if(0 == value.trim().length())
        {
            throwInvalidElementException(element);
        }
    }

    protected void throwInvalidElementException(String element) throws NodeServiceException
    {
    	throwInvalidElementException(element, null);
    }

    protected void throwMissingElementException(String element) throws NodeServiceException
    {
        // CCNS014E reports a required element that is absent, carrying the element path and the
        // full xml.
        throw new NodeServiceException(new EngineMessage("CCNS014E", element, xml));
    }

    protected void throwInvalidElementException(String element, Exception e) throws NodeServiceException
    {
    	// CCNS016E reports an element that is present but unusable; the cause is chained only when
    	// one is given.
    	EngineMessage msg = new EngineMessage("CCNS016E", element, xml);
    	if (e == null)
    	{
    		throw new NodeServiceException(msg);
    	}
    	else
    	{
    		throw new NodeServiceException(msg, e);
    	}
    }

    /**
     * Read the license management values from the xml and
     * load them into this object.
     */
    private void getLicenseManagementValues(String xml, CachedXPathHelper xpathHelper) throws NodeServiceException
    {
       	// Date elements below use this shared format: an absent element stores null, and any text
       	// the format cannot parse, an empty string included, is reported as invalid.
       	DateFormat df = SCCNotification.getDateFormat();

		/* The license expiry warning is expressed as the number of days before expiration
		 * when the warning starts */
        String s = xpathHelper.getStringVal("/service/licenseExpiryWarning");
        if(s != null)
        {
	        throwExceptionIfEmpty("/service/licenseExpiryWarning", s);
	    	try
	    	{
	    		setLicenseExpiryWarning(Integer.parseInt(s));
	    	}
	    	catch(NumberFormatException e)
	    	{
	    		throwInvalidElementException("/service/licenseExpiryWarning", e);
	    	}
        }

        boolean b = xpathHelper.getBooleanValue("/service/licenseEnabled");
        setLicenseEnabled(b);
        s = xpathHelper.getStringVal("/service/lastLicenseIdSuccessfullyPushed");
        setLastLicenseIdSuccessfullyPushed(s);
        s = xpathHelper.getStringVal("/service/lastLicenseVersionSuccessfullyPushed");
        setLastLicenseVersionSuccessfullyPushed(s);

        s = xpathHelper.getStringVal("/service/lastLicensePushAttempt");
        Date d = null;
        if(s != null)
        {
	    	try
	    	{
	    		d = df.parse(s);
	    	}
	    	catch(ParseException e)
	    	{
	    		throwInvalidElementException("/service/lastLicensePushAttempt", e);
	    	}
        }
	    setLastLicensePushAttempt(d);

        // Return codes keep their prior value when the element is absent; a present one must be a
        // non-blank integer.
        s = xpathHelper.getStringVal("/service/lastLicensePushRC");
        if(s != null)
        {
	        throwExceptionIfEmpty("/service/lastLicensePushRC", s);
	    	try
	    	{
	    		setLastLicensePushRC(Integer.parseInt(s));
	    	}
	    	catch(Exception e)
	    	{
	    		throwInvalidElementException("/service/lastLicensePushRC", e);
	    	}
        }

        s = xpathHelper.getStringVal("/service/lastLicensePushResults");
        setLastLicensePushResults(s);

        s = xpathHelper.getStringVal("/service/lastLicenseValidateAttempt");
        d = null;
        if(s != null)
        {
	    	try
	    	{
	    		d = df.parse(s);
	    	}
	    	catch(ParseException e)
	    	{
	    		throwInvalidElementException("/service/lastLicenseValidateAttempt", e);
	    	}
        }
	    setLastLicenseValidateAttempt(d);

        s = xpathHelper.getStringVal("/service/lastLicenseValidateRC");
        if(s != null)
        {
	        throwExceptionIfEmpty("/service/lastLicenseValidateRC", s);
	    	try
	    	{
	    		setLastLicenseValidateRC(Integer.parseInt(s));
	    	}
	    	catch(Exception e)
	    	{
	    		throwInvalidElementException("/service/lastLicenseValidateRC", e);
	    	}
        }

        s = xpathHelper.getStringVal("/service/lastLicenseValidateResults");
        setLastLicenseValidateResults(s);

        s = xpathHelper.getStringVal("/service/lastLicenseSuccessfulPush");
        d = null;
        if(s != null)
        {
	    	try
	    	{
	    		d = df.parse(s);
	    	}
	    	catch(ParseException e)
	    	{
	    		throwInvalidElementException("/service/lastLicenseSuccessfulPush", e);
	    	}
        }
	    setLastLicenseSuccessfulPush(d);
        s = xpathHelper.getStringVal("/service/licenseId");
        setLicenseId(s);
        s = xpathHelper.getStringVal("/service/licenseVersion");
        setLicenseVersion(s);
    }

    /**
     * Reads /service/password from the parsed configuration and passes it to the decrypting
     * overload.
     */
    protected char[] getDecryptedPassword() throws NodeServiceException
    {
    	String s = xpathHelper.getStringVal("/service/password");
        return getDecryptedPassword(s);

    }

    protected char[] getDecryptedPassword(String s) throws NodeServiceException
    {

        // A missing password yields null rather than an empty array.
        if(s == null)
        {
            return null;
        }

        char[] password = s.toCharArray();
        String temp = new String(password);

        // Without an access-control MBean the stored text is returned unchanged. With one, the
        // bytes from decryptPassword replace it, unless it returns null, in which case the stored
        // text is kept. The bytes become a String in the platform default charset, and an
        // AclException is rethrown wrapped in NodeServiceException.
        if(SCCAgentContext.getAccessControlMBean() != null)
        {
        byte[] bytes;
        try
        {
             bytes = SCCAgentContext.getAccessControlMBean().decryptPassword(temp,true);
        }
        catch(AclException e)
        {
            throw new NodeServiceException(e);
        }

            if(bytes != null)
            {
                temp = new String(bytes);
            }
        }

        return temp.toCharArray();
    }

    /**
     * An absent element returns the default. Present text is checked for blanks and then parsed by
     * Boolean.valueOf, so only true in any letter case gives true, and text such as yes gives
     * false.
     */
    protected boolean getBooleanValue(String key, boolean defaultValue) throws NodeServiceException
    {

    	String string = xpathHelper.getStringVal(key);
        if(string == null)
        {
            return defaultValue;
        }

        throwExceptionIfEmpty(key, string);

        return Boolean.valueOf(string).booleanValue();
    }

    /**
     * An absent element returns the default without any check, or raises CCNS014E when the default
     * is null; a present element must be non-blank and is returned untrimmed.
     */
    protected String getStringValue(String key, String defaultValue) throws NodeServiceException
    {

    	String string = xpathHelper.getStringVal(key);
        if(string == null)
        {
            if(defaultValue != null)
            {
                return defaultValue;
            }

            throwMissingElementException(key);
        }
        
        throwExceptionIfEmpty(key, string);
        return string;
    }
    
    /**
     * Unlike getStringValue, empty text is returned as is and absence is not an error.
     */
    protected String getStringValueNullOk(String key) throws NodeServiceException {
        String value = xpathHelper.getStringVal(key);
        if (value == null) {
            return null;
        }
        else {
            return value;
        }
    }

	public boolean isSupportsLicenseManagement() {
		return supportsLicenseManagement;
	}

	public void setSupportsLicenseManagement(boolean supportsLicenseManagement) {
		this.supportsLicenseManagement = supportsLicenseManagement;
	}


    /*
     * Getters
     */

    public boolean isApplyMetadataRules() {
		return applyMetadataRules;
	}
    public String getLastLicenseIdSuccessfullyPushed() {
		return lastLicenseIdSuccessfullyPushed;
	}
	public String getLastLicenseVersionSuccessfullyPushed() {
		return lastLicenseVersionSuccessfullyPushed;
	}
	public Date getLastLicensePushAttempt() {
		return lastLicensePushAttempt;
	}
	public int getLastLicensePushRC() {
		return lastLicensePushRC;
	}
	public String getLastLicensePushResults() {
		return lastLicensePushResults;
	}
	public Date getLastLicenseValidateAttempt() {
		return lastLicenseValidateAttempt;
	}
	public int getLastLicenseValidateRC() {
		return lastLicenseValidateRC;
	}
	public String getLastLicenseValidateResults() {
		return lastLicenseValidateResults;
	}
	public Date getLastLicenseSuccessfulPush() {
		return lastLicenseSuccessfulPush;
	}
	public String getLicenseId() {
		return licenseId;
	}
	public String getLicenseVersion() {
		return licenseVersion;
	}
	public boolean isLicenseEnabled() {
		return licenseEnabled;
	}

	/*
	 * Setters
	 */
	public void setLicenseEnabled(boolean licenseEnabled) {
		this.licenseEnabled = licenseEnabled;
	}
	public void setApplyMetadataRules(boolean applyMetadataRules) {
		this.applyMetadataRules = applyMetadataRules;
	}
	public void setLastLicenseIdSuccessfullyPushed(
			String lastLicenseIdSuccessfullyPushed) {
		this.lastLicenseIdSuccessfullyPushed = lastLicenseIdSuccessfullyPushed;
	}
	public void setLastLicensePushAttempt(Date lastLicensePushAttempt) {
		this.lastLicensePushAttempt = lastLicensePushAttempt;
	}
	public void setLastLicensePushRC(int lastLicensePushRC) {
		this.lastLicensePushRC = lastLicensePushRC;
	}
	public void setLastLicensePushResults(String lastLicensePushResults) {
		this.lastLicensePushResults = lastLicensePushResults;
	}
	public void setLastLicenseSuccessfulPush(Date lastLicenseSuccessfulPush) {
		this.lastLicenseSuccessfulPush = lastLicenseSuccessfulPush;
	}
	public void setLastLicenseValidateAttempt(Date lastLicenseValidateAttempt) {
		this.lastLicenseValidateAttempt = lastLicenseValidateAttempt;
	}
	public void setLastLicenseValidateRC(int lastLicenseValidateRC) {
		this.lastLicenseValidateRC = lastLicenseValidateRC;
	}
	public void setLastLicenseValidateResults(String lastLicenseValidateResults) {
		this.lastLicenseValidateResults = lastLicenseValidateResults;
	}
	public void setLastLicenseVersionSuccessfullyPushed(
			String lastLicenseVersionSuccessfullyPushed) {
		this.lastLicenseVersionSuccessfullyPushed = lastLicenseVersionSuccessfullyPushed;
	}
	public void setLicenseId(String licenseId) {
		this.licenseId = licenseId;
	}
	public void setLicenseVersion(String licenseVersion) {
		this.licenseVersion = licenseVersion;
	}

	public void setAnOS400 (boolean isOne) {
		this.anOS400 = isOne;
	}
	public void setASelect (boolean isOne) {
		this.aSelect = isOne;
	}
	public boolean isAnOS400() {
		return this.anOS400;
	}
	public boolean isASelect() {
		return this.aSelect;
	}

	public ServerLicense getServerLicense() {
		return serverLicense;
	}
	/**
	 * Assigning a license, even null, recomputes the expiring flag at once.
	 */
	public void setServerLicense(ServerLicense license) {
		this.serverLicense =  license;
		setServerLicenseIsExpiring();
	}
	private void setServerLicenseIsExpiring(){
		Date licenseExpirationDate=null;
		licenseExpirationDate = serverLicense==null ? null : serverLicense.getExpirationDate() ;
		if (licenseExpirationDate != null){
			// The warning window is converted with a long multiplier so the product cannot
			// overflow int: 30 days becomes 2,592,000,000 ms. The flag turns true once the current
			// time is past expiry minus that window, which includes every moment after expiry
			// itself.
			Date dateToGiveLicenseExpiryWarning = new Date (licenseExpirationDate.getTime()-(this.licenseExpiryWarning*86400000L));
			this.serverLicenseIsExpiring = new Date().after(dateToGiveLicenseExpiryWarning); //if after expiry warning period start
		}
		else {
			// No license, or a license without an expiration date, counts as not expiring.
			this.serverLicenseIsExpiring=false;
		}
	}
	public boolean isServerLicenseExpiring() {
		return serverLicenseIsExpiring;
	}
	public int getDaysTillLicenseExpiry() {
		Date licenseExpirationDate=null;
		licenseExpirationDate = serverLicense == null ? null : serverLicense.getExpirationDate() ;
		if (licenseExpirationDate != null){
			// Integer division truncates toward zero, so 36 hours left gives 1 and a license that
			// expired 12 hours ago gives 0; the result goes negative only after a full day past
			// expiry. Without a license or expiration date the method returns Integer.MAX_VALUE.
			long timeTillExpiry = licenseExpirationDate.getTime()-System.currentTimeMillis();
			//Convert to days
			int expiryDays = (int)(timeTillExpiry/(24*60*60*1000));
			return expiryDays;
		}
		else {
			return Integer.MAX_VALUE;
		}

	}

	/************************************************************************
	 * Blocks of code which set/access the Hosts HighWaterMark
	 ********************************************************************/
	protected void resetProcessHighWaterMark() {
		// Holding the monitor keeps this swap from interleaving with setMaxConcurrentProcesses.
		synchronized(this) {
			this.concurrentProcesses = new HighWaterMark();
		}
	}
	protected boolean setMaxConcurrentProcesses(int number) {
		synchronized(this) {
			// Returns whatever HighWaterMark.setMax reports for the new number.
			return concurrentProcesses.setMax(number);
		}
	}

	public int getConnectionTimeout()
	{
		return connectionTimeout;
	}
	
	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}
	
	public Exception getException()
	{
		return exception;
	}
	public void setException( Exception exception )
	{
		this.exception = exception;
	}

	public int getReturnCode()
	{
		return returnCode;
	}
	public void setReturnCode( int returnCode )
	{
		this.returnCode = returnCode;
	}
    public void setRecordLimit(int recordLimit)
    {
        this.recordLimit = recordLimit;
    }

	public HighWaterMark getProcessHighWaterMark() {
		return concurrentProcesses;
	}
	public void setProcessHighWaterMark(HighWaterMark concurrentProcesses) {
		this.concurrentProcesses = concurrentProcesses;
	}

	public String getApiPort() {
		return apiPort;
	}

	public String getAccountList() {
		return accountList;
	}
	public void setAccountList(String accountList) {
		// Trims and strips every space, then repeats the collapse because replaceAll does not
		// rescan its own output: a, b,,,c becomes a,b,,,c, then a,b,,c, then a,b,c. The argument
		// must not be null, since trim is called on it.
		this.accountList = accountList.trim().replaceAll(" ", "");
		while(this.accountList.indexOf(",,") > -1) 
			this.accountList = this.accountList.replaceAll(",,", ",");
	}
	public String getContact() {
		return contact;
	}

	public String getContactEMail() {
		return contactEMail;
	}
	public String getBrowserUrl() {
		return browserUrl;
	}

	public String getContactName() {
		return contactName;
	}
	public String getContactPhone() {
		return contactPhone;
	}
	public String getDesc() {
		return desc;
	}
	public String getHostName() {
		return hostName;
	}

	public int getLicenseExpiryWarning()
	{
		return licenseExpiryWarning;
	}

	/**
	 * Returns the internal array itself, so a caller that changes or clears it changes this node's
	 * password.
	 */
	public char[] getPassword() {
		return password;
	}

	public long getPollRateMillis() {
		// pollingRate is in seconds, so 60 gives 60000 milliseconds.
		return 1000 * pollingRate;
	}

	public int getPollingRate() {
		return pollingRate;
	}

	public int getRecordLimit() {
		return recordLimit;
	}

	public String getProtocol() {
		return protocol;
	}
	public String getServiceId() {
		return serviceId;
	}

	public String getServiceType() {
		return serviceType;
	}

	public boolean isSkipProcessStepInfo() {
		return skipProcessStepInfo;
	}

	public String getSourcePort() {
		return sourcePort;
	}

	public String getUserId() {
		return userId;
	}
	public int getUtcDelta() {
		// Returns milliseconds from the zone's offset at this moment, so it follows daylight
		// saving, unlike the cached utcDeltaSeconds.
		return timeZone.getOffset(System.currentTimeMillis());
	}
	public int getUtcDeltaSeconds(){
		return utcDeltaSeconds;
	}
	TimeZone getTimeZone(){
		return timeZone;
	}
	public TimeZone getServerProvidedTimeZone() {
		return serverProvidedTimeZone;
	}

	/*
	 * Setters
	 */

	public void setApiPort(String apiPort) {
		this.apiPort = apiPort;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}
	public void setContactEMail(String contactEMail) {
		this.contactEMail = contactEMail;
	}

	public void setBrowserUrl(String browserUrl) {
		this.browserUrl = browserUrl;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show through getPassword.
	 */
	public void setPassword(char[] password) {
		this.password = password;
	}

	public void setPollingRate(int pollingRate) {
		this.pollingRate = pollingRate;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
		public void setSkipProcessStepInfo(boolean skipProcessStepInfo) {
		this.skipProcessStepInfo = skipProcessStepInfo;
	}
	public void setSourcePort(String sourcePort) {
		this.sourcePort = sourcePort;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getServiceClass() {
		return serviceClass;
	}

	public void setServiceClass(String serviceClass) {
		this.serviceClass = serviceClass;
	}

	public void setLicenseExpiryWarning(int licenseExpiryWarning)
	{
		this.licenseExpiryWarning=licenseExpiryWarning;
	}

	public boolean setTimeZoneByOffset(int utcDelta) {
		/*
		 * An offset of at most 15 in magnitude is taken as hours,
		 * anything larger as milliseconds.
		 */
		utcDelta = Math.abs(utcDelta) <= 15 ? utcDelta * 60 * 60 * 1000 : utcDelta;
		// Example: 5 becomes 18,000,000 ms and 18000 seconds, while -18000000 is already in
		// milliseconds and gives -18000 seconds.
		int newUtcDeltaSeconds = utcDelta/1000;
		// When the new offset equals the stored one nothing is touched and the method returns
		// false.
		boolean changed = utcDeltaSeconds != newUtcDeltaSeconds;
		if (changed){

			TimeZone tz=null;
			// A zone supplied by the server takes precedence over the offset, so with one set the
			// node adopts that zone whatever offset was passed.
			tz = this.getServerProvidedTimeZone();
			if (tz==null){
				tz = CCTimeZones.getTimeZoneByUtcOffset(utcDelta, true);
			}
		    // When no zone is found, the current zone stays, but the new offset below is still
		    // recorded.
		    if(null != tz){
		    	setTimeZone(tz);
		    }
		    // Assigned after setTimeZone, so the requested offset overrides the one setTimeZone
		    // derived from the zone's current offset.
		    utcDeltaSeconds = newUtcDeltaSeconds;
		}
		return changed;
	}

	public void setTimeZone(TimeZone timeZone){
		this.timeZone = timeZone;
		// Derives seconds from the zone's offset at this moment; timeZone must be non-null.
		this.utcDeltaSeconds = timeZone.getOffset(System.currentTimeMillis())/1000;
	}
	public void setServerProvidedTimeZone(TimeZone timeZone) {
		// Only records the zone; it takes effect at the next setTimeZoneByOffset call that sees a
		// changed offset.
		this.serverProvidedTimeZone = timeZone;
	}
	public String getTimeZoneId()
	{
		return timeZone.getID();
	}

	public void setTimeZoneId(String timeZoneId){
		// A null id is ignored, leaving zone and offset as they were.
		if(null != timeZoneId)
		{
			setTimeZone(CCTimeZones.getTimeZone(timeZoneId));
		}
	}

	public void setIgnoreServerProvidedTZ(boolean value){
		this.ignoreServerProvidedTZ = value;
	}
	public boolean isIgnoreServerProvidedTZ(){
		return ignoreServerProvidedTZ;
	}

	 /* ---  OS400 support */
	   public void setDbName(String s) {
			dbName = s;
	   }
		public String getDbName() {
			return dbName;
		}
		public void setDbPort(String s) {
			dbPort = s;
	   }
		public String getDbPort() {
			return dbPort;
		}
		public void setDbLibrary(String s) {
			dbLibrary = s;
	   }
		public String getDbLibrary() {
			return dbLibrary;
		}
	public String getDashBoardPort() {
		return dashBoardPort;
	}

	public void setDashBoardPort(String dashBoardPort) {
		this.dashBoardPort = dashBoardPort;
	}
	public String getProtocolList() {
		return protocolList;
	}
	public void setProtocolList(String protocolList) {
		this.protocolList = protocolList;
	}
	public String getGisPort() {
		return gisPort;
	}
	public void setGisPort(String gisPort) {
		this.gisPort = gisPort;
	}
	public int getStatusPollingRate() {
		return this.statusPollingRate;
	}
 	public long getStatusPollRateMillis() {
 		return 1000 * this.statusPollingRate;
 	}
    public void setStatusPollingRate(int statusPollingRate)
    {
        this.statusPollingRate = statusPollingRate;
    }

	public int getBatchEventQueueDepth() {
		return batchEventQueueDepth;
	}
	public void setBatchEventQueueDepth(int batchEventQueueDepth) {
		this.batchEventQueueDepth = batchEventQueueDepth;
	}
	public boolean isMonitorFG() {
		return monitorFG;
	}
	public void setMonitorFG(boolean monitorFG) {
		this.monitorFG = monitorFG;
	}
	
	public boolean isMonitorBPs() {
		return monitorBPs;
	}
	public void setMonitorBPs(boolean monitorBPs) {
		this.monitorBPs = monitorBPs;
	}
	public String getBpsExcluded() {
		return bpsExcluded;
	}
	public void setBpsExcluded(String bpsExcluded) {
		this.bpsExcluded = bpsExcluded;
	}

	public String getAdaptersExcluded() {
		return adaptersExcluded;
	}
	public boolean isBlackList() {
		return blackList;
	}
	public void setBlackList(boolean blackList) {
		this.blackList = blackList;
	}
	public void setAdaptersExcluded(String adaptersExcluded) {
		this.adaptersExcluded = adaptersExcluded;
	}
	
	public boolean isMonitorAdapters() {
		// True when BP monitoring is on or any protocol list has been set, even an empty one.
		return isMonitorBPs() || getProtocolList() != null;
	}

	/**
	 * Set the logger for this node.
	 * @param logger
	 */
	public void setLogger(Logger logger){
		this.logger = logger;
	}

	/**
	 * Return the logger for this node.
	 */
	public Logger getLogger(){
		return logger;
	}
	/**
	 * Returns true if trace logging is turned on it remoter server.
	 */
    public boolean isTracingEnabled() {
        return this.tracingEnabled;
    }

    /**
     * Set whether trace logging is turned on for this remote server.
     */
    public void setTracingEnabled(boolean value) {
        this.tracingEnabled = value;
    }
    
    public Integer getVersionCount() {
    	return this.versionCount;
    }
    
    public void setVersionCount(String count) throws SCCException{
    	// if version counts is null then its a SYSTEM default
    	if (count == null || count.equalsIgnoreCase("SYSTEM")){
     		 this.versionCount=null;
     	}else{
		  	try{
		  		versionCount = Integer.parseInt(count);
		    
		  		if (versionCount.intValue() <= 0){
		  			EngineMessage msg = new EngineMessage ("CCTR106E");
		  			throw new SCCException(msg);		  			
		  		}
		  	} catch (NumberFormatException e) {
		  		this.throwInvalidElementException("/service/versionCount",e);
		  	}	 
     	}
    }
    
    public Integer getMinVersionAge() {
    	return this.minVersionAge;
    }
    
    public void setMinVersionAge(String count) throws SCCException{
    	// if min version age is null then its a SYSTEM default
     	if (count == null || count.equalsIgnoreCase("SYSTEM")){
     		 this.minVersionAge=null;
     	}else{		 
		  	try{
		  		minVersionAge = Integer.parseInt(count);
		    
		  		if (minVersionAge.intValue() <= 0){
		  			EngineMessage msg = new EngineMessage ("CCTR102E");
		  			throw new SCCException(msg);		  			
		  		}
		  	} catch (NumberFormatException e) {
		  		throwInvalidElementException("/service/minVersionAge",e);
		  	}	 
     	}
    }

    public void setCertificateExpiry(String days) throws SCCException{
    	// if certificate expiry is null then its a SYSTEM default
    	if (days == null || days.equalsIgnoreCase("SYSTEM")){
    		this.certificateExpiry=null;
    	} else{		 
		  	try{
		  		this.certificateExpiry = Integer.parseInt(days);
		    
		  		if (this.certificateExpiry.intValue() < 0){
                    EngineMessage msg = new EngineMessage("CCTR114E");
		  			throw new SCCException(msg);		  			
		  		}
		  	} catch (NumberFormatException e) {
		  		this.throwInvalidElementException("certificateExpiry",e);
		  	}	 
    	}
    }
    
    public Integer getCertificateExpiry(){
    	return this.certificateExpiry;
    }
    
    public String getSynchObjectTime() {
    	return this.synchObjectTime;
    }
    
    public void setSynchObjectTime(String synchObjectTime) throws SCCException {
    	// A missing value is turned into SYSTEM before validation; text that
    	// SCCAgent.validSynchObjectTime rejects raises CCTR104E and leaves the field unchanged.
    	if (synchObjectTime == null) synchObjectTime = "SYSTEM";
    	
    	if (!SCCAgent.validSynchObjectTime(synchObjectTime)) {
    		EngineMessage msg = new EngineMessage("CCTR104E",synchObjectTime);
    		throw new SCCException(msg);
    	}
    	this.synchObjectTime = synchObjectTime;
    }

	public String getGISNodeType() {
		return gisNodeType;
	}

	public void setMqNodeType(String mqNodeType) {
		this.mqNodeType = mqNodeType;
	}
	public String getMqNodeType() {
		return mqNodeType;
	}

	public void setGISNodeType(String gisNodeType) {
		this.gisNodeType = gisNodeType;
	}
	
	public List<MonitoredQueueInfo> getMonitoredQueueList () {
		// Returns the live list the constructor filled, so callers see and share its contents.
		return monitoredQueueList;
	}
	
	public String getNormalizedQueueName (String queueName) {
		// Returns the name unchanged.
		return queueName;
	}

	/**
	 * Shared by every instance and never filled in this class, so getQueueNames returns the same
	 * empty list for all nodes.
	 */
	private static final List<String> VALID_QUEUES = new ArrayList<String>();

	public List<String> getQueueNames() {
		return VALID_QUEUES;
	}
	public String getXml() {
		return this.xml;
	}
	
	/**
	 * Determine if this node is configured to use certificate pair based authentication, default to user/password based auth.
	 */
	public boolean configuredForCertAuth() {
		 boolean usesCertAuth = false;
		
		 // When the OS is unknown and the IS_EP system property is true, the OS is first looked up
		 // by serviceId through NodeServiceTableAdapter.
		 if ((osType ==null) && "true".equalsIgnoreCase(System.getProperty ( "IS_EP" ) )) {
			 setNodeOSType(NodeServiceTableAdapter.getInstance().getOS(this.getServiceId()));
		 }
		 
		 // Certificate auth needs a protocol other than TCPIP and no usable password. With a known
		 // OS it must also be UNIX or WINDOWS, so any other known OS always gets false, while an
		 // unknown OS gets only the protocol and password checks. With the default protocol TCPIP
		 // the answer is false.
		 if (osType != null) {
			 if (("UNIX".equals(osType) || "WINDOWS".equals(osType)) && protocol!= null &&
						!(protocol.equals(CDTcpIpServer.Protocol.TCPIP.toString())) &&
						isPasswordNull(password))
			 {
				 usesCertAuth = true;
			 }
		 }
		 else if ((protocol != null) && !((protocol.equals(CDTcpIpServer.Protocol.TCPIP.toString()))) &&
					(isPasswordNull(password)))
		 {
			 usesCertAuth = true;
		 }
		 
		return usesCertAuth;
	}
	/**
	 * A password counts as not set if it is null, empty or the text "null".
	 * 
	 * @param pw password stored in the internal password array.
	 * @return false, if there is a password set, 
	 *         true, otherwise.
	 */
	public static boolean isPasswordNull (char[] pw) {
		if (pw == null || pw.length == 0 ||
		    (pw.length == 4 && pw[0] == 'n' && pw[1]  == 'u' && pw[2] == 'l' && pw[3] == 'l'))
		{
			// password is invalid, use certs instead.
			return true; 
		} else {
			return false; // password is valid, use user id/password authentication.
		}
	}

}
