/*
 * Holds one node service's settings, read from a service XML document, together with runtime state
 * such as license status, time zone and a concurrent-process high-water mark. The XML constructor
 * parses the text into a DOM and wraps it in a CachedXPathHelper. It then reads each /service
 * element through getStringValue, getBooleanValue or the raw helper. Missing, blank or unparseable
 * values abort construction with a NodeServiceException or SCCException that carries the element
 * path and the whole XML. The time zone lives in two linked fields, timeZone and utcDeltaSeconds,
 * and some setters consult the agent registered in SCCAgentContext. The no-argument constructor
 * keeps every default and builds no helper.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.cd.sdk.PortRange;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.HighWaterMark;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.i18n.EngineMessage;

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

public class NodeAttributes implements Serializable {
    private String apiPort = "1363";
    private String protocol = "TCPIP";
    private String protocolList;
    private int pollingRate = 60;
    private int recordLimit = 2500;
    private String sourcePort = "";

    private int connectionTimeout = 30;
    private Exception exception = null;
    private int returnCode;
    private String bpsExcluded = "SOA_RequestHandler,SOA_MessageHandler";
    /**
     * Filled only by the XML constructor, with one entry per /service/monitoredQueueList/queue
     * element in document order. getMonitoredQueueList hands out this same list.
     */
    protected List<MonitoredQueueInfo> monitoredQueueList = new ArrayList<MonitoredQueueInfo>();

    // Fields from serviceInfo

    private String serviceId = "NodeService"; // used to identify/describe this nodeService, eg in logs
    private int licenseExpiryWarning = 30;
    private String serviceType; // this describes our type of service and in this case the type of node this is
    private String serviceClass; // this is generically the Java class used to implement the service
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
     * Set only through setPassword. The XML constructor does not fill it, and getDecryptedPassword
     * reads the password from the parsed document instead of from this field.
     */
    private char[] password;
    private boolean skipProcessStepInfo = false;

    // null if not related to a server node
    private ServerLicense serverLicense = null;
    /**
     * Derived flag, recomputed only inside setServerLicense from the license expiry date and the
     * licenseExpiryWarning value at that moment. Changing licenseExpiryWarning later has no effect
     * on it until setServerLicense runs again.
     */
    private boolean serverLicenseIsExpiring = false;
    /**
     * Replaced wholesale by resetProcessHighWaterMark and setProcessHighWaterMark. Updates through
     * setMaxConcurrentProcesses lock this instance while they run.
     */
    private HighWaterMark concurrentProcesses = new HighWaterMark();
    private TimeZone timeZone = CCTimeZones.getTimeZone("UTC");
    /**
     * Tracks timeZone: setTimeZone refreshes it from the zone's current offset, while
     * setTimeZoneByOffset may store an offset for which no zone was found. It starts at 0 because
     * UTC has no offset.
     */
    private int utcDeltaSeconds = CCTimeZones.getTimeZone("UTC").getOffset(System.currentTimeMillis()) / 1000;
    private boolean ignoreServerProvidedTZ = false;
    private String accountList = "";

    // db specific stuff
    private String dbName = "";
    private String dbPort = "";
    private String dbLibrary = "";

    private boolean anOS400 = false;
    private boolean aSelect = false;

    // License Management

    // fields in the *persisted* NodeAttributes, which we need to expose:
    private boolean licenseEnabled;
    private boolean applyMetadataRules;
    private String lastLicenseIdSuccessfullyPushed;
    private String lastLicenseVersionSuccessfullyPushed;
    private Date lastLicensePushAttempt;
    private int lastLicensePushRC = -77; // means push never attempted
    private String lastLicensePushResults;
    private Date lastLicenseValidateAttempt;
    private int lastLicenseValidateRC = -77; // means validate never attempted
    private String lastLicenseValidateResults;
    private Date lastLicenseSuccessfulPush;

    private String licenseId;

    // fields surfaced via the Node Service API (request/response), which we need to receive and persist:
    private String licenseVersion;

    // fields in the *request* going to Node Service's from SCC Agent:
    private boolean supportsLicenseManagement;

    // ******* end of License Management fields

    private int statusPollingRate = 120;    // How often to poll the node service for snapshot status
    private int batchEventQueueDepth = 50;  // How many events to accumulate before processing a batch
    private boolean monitorBPs = false;
    private boolean monitorFG = false;

    /**
     * Built only by the XML constructor. getStringValue, getBooleanValue and getDecryptedPassword
     * all dereference it, so instances made with the no-argument constructor cannot use those
     * methods.
     */
    protected CachedXPathHelper xpathHelper;
    protected Document configuration;

    protected String xml; // Used for logging errors
    /**
     * Transient, so it is null after deserialization until setLogger is called again.
     */
    private transient Logger logger;
    protected boolean tracingEnabled;
    /**
     * versionCount, minVersionAge and certificateExpiry hold null when the element is absent or
     * reads SYSTEM, and a number otherwise; their String setters apply the checks.
     */
    private Integer versionCount;
    private Integer minVersionAge;
    private String synchObjectTime;
    private Integer certificateExpiry;
    private boolean monitored;
    private boolean managed;
    private boolean monitorAssociatedFileAgents;
    private String gisNodeType; // GIS node type

    public boolean isMonitorAssociatedFileAgents() {
        return monitorAssociatedFileAgents;
    }
    public void setMonitorAssociatedFileAgents(boolean monitorAssociatedFileAgents) {
        this.monitorAssociatedFileAgents = monitorAssociatedFileAgents;
    }

    public static final int SECURE_PLUS_DISABLED = -1;
    /**
     * Any value other than SECURE_PLUS_DISABLED counts as enabled, including 0. The XML
     * constructor always resets it to disabled.
     */
    private int securePlusVersion = SECURE_PLUS_DISABLED;
    public boolean isSecurePlusEnabled() {
        return securePlusVersion != SECURE_PLUS_DISABLED;
    }
    public void setSecurePlusVersion(int securePlusVersion) { this.securePlusVersion = securePlusVersion; }
    public int getSecurePlusVersion() {
        return securePlusVersion;
    }
    
    public boolean isMonitored() {
        return monitored;
    }

    /**
     * With an agent registered in SCCAgentContext, true is kept only if the agent's managed node
     * limit is above zero. For example, limit 0 with true stores false. With no agent the argument
     * is stored as given.
     */
    public void setMonitored(boolean monitored) {
        if (SCCAgentContext.getSCCAgent() == null) {
            this.monitored = monitored;
        } else {
            this.monitored = SCCAgentContext.getSCCAgent().getManagedNodeLimit() > 0 && monitored;
        }
    }

    public boolean isManaged() {
        return managed;
    }

    /**
     * Same rule as setMonitored, but checked against the agent's configuration node limit.
     */
    public void setManaged(boolean managed) {
        if (SCCAgentContext.getSCCAgent() == null) {
            this.managed = managed;
        } else {
             this.managed = SCCAgentContext.getSCCAgent().getConfigurationNodeLimit() > 0 && managed;
        }
    }

    /**
     * Reads each /service element in turn after parsing. Any unparseable, blank or out-of-range
     * value aborts construction, so a returned object has passed every check below.
     */
    public NodeAttributes(String xml) throws SCCException {
        this.xml = xml;
        // use defaults in constructor, so sync it up with the SCCAgentContext value
        if (null != SCCAgentContext.getSCCAgent()) {
            recordLimit = SCCAgentContext.getSCCAgent().getRecordLimit();
        }

        configuration = null;
        try {
            configuration = XMLUtil.getDocument(xml);
        } catch (ComponentException ex1) {
            throw new SCCException(new EngineMessage("CCNS015E", xml), ex1);
        }
        // A parser that returns no document without throwing is treated like a parse failure and
        // uses the same message code.
        if (null == configuration) {
            throw new NodeServiceException(new EngineMessage("CCNS015E", xml));
        }

        xpathHelper = new CachedXPathHelper(configuration);

        String s; // mutable throwaway

        // fields from service rather than serviceInfo

        s = getStringValue("/service/serviceId", null);
        // Passing null as the default makes serviceId, serviceClass and serviceType required.
        // getStringValue throws a missing-element exception when one is absent, so none of these
        // three is ever set to null here.
        setServiceId(s);

        s = getStringValue("/service/serviceClass", null);
        setServiceClass(s);

        s = getStringValue("/service/serviceType", null);
        setServiceType(s);

        // contact, contactName, contactPhone, contactEMail and desc are optional and read through
        // the raw helper. An absent element stores null, and no blank-value check is applied.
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

        // Defaults to "UTC" when absent. setTimeZoneId then replaces both timeZone and
        // utcDeltaSeconds using the zone from CCTimeZones.
        s = getStringValue("/service/serverTimeZoneId", "UTC");
        setTimeZoneId(s);

        // Defaults to true when absent. A present value other than "true" in any case gives false,
        // and a blank value is rejected.
        boolean result = getBooleanValue("/service/applyMetadataRules", true);
        setApplyMetadataRules(result);

        setIgnoreServerProvidedTZ(xpathHelper.getBooleanValue("/service/ignoreServerProvidedTZ"));

        // gmtDelta is applied after serverTimeZoneId, so when present it can override that zone.
        // setTimeZoneByOffset acts only when the offset in seconds differs from what
        // serverTimeZoneId set. For example, zone UTC (0 seconds) followed by gmtDelta 2 (7200
        // seconds) triggers a lookup by offset.
        s = xpathHelper.getStringVal("/service/gmtDelta");
        if (s != null) {
            throwExceptionIfEmpty("/service/gmtDelta", s);
            try {
                // Set the TimeZone Offset Delta. This may be in hours OR milliseconds
                setTimeZoneByOffset(Integer.parseInt(s));
            } catch (Exception e) {
                // The broad catch turns any failure inside the offset lookup into an
                // invalid-element error, not only a non-numeric value.
                throwInvalidElementException("/service/gmtDelta", e);
            }
        }

        s = xpathHelper.getStringVal("/service/connectionTimeout");
        if (s != null) {
            throwExceptionIfEmpty("/service/connectionTimeout", s);
            try {
                int connectionTimeout = Integer.parseInt(s);
                setConnectionTimeout(connectionTimeout);
            } catch (NumberFormatException e) {
                throwInvalidElementException("/service/connectionTimeout", e);
            }
        }

        // These flags come straight from the helper's boolean reader, without the blank-value
        // check that getBooleanValue adds.
        setSkipProcessStepInfo(xpathHelper.getBooleanValue("/service/skipProcessStepInfo"));
        setMonitored(! xpathHelper.getBooleanValue("/service/notMonitored") );
        setManaged(! xpathHelper.getBooleanValue("/service/notManaged") );

        // pollingRate keeps its default of 60 seconds when absent. No range check is applied, so 0
        // or negative numbers are stored.
        s = xpathHelper.getStringVal("/service/pollingRate");
        if (s != null) {
            throwExceptionIfEmpty("/service/pollingRate", s);
            try {
                setPollingRate(Integer.parseInt(s));
            } catch (NumberFormatException e) {
                throwInvalidElementException("/service/pollingRate", e);
            }
        }

        // The empty default skips the block, so sourcePort stays "" when absent. A PortRange is
        // built only to validate the text and is then discarded. Any IllegalArgumentException from
        // it becomes an invalid-element error, and the port is set only after validation passes.
        s = getStringValue("/service/sourcePort", "");
        if (s.length() > 0) {
            try {
            	new PortRange(s);
            	setSourcePort(s);
            } catch (IllegalArgumentException ex) {
            	throwInvalidElementException("/service/sourcePort", ex);
			}
        	
        }

        boolean value = getBooleanValue("/service/tracingEnabled", false);
        setTracingEnabled(value);

        // license management values
        getLicenseManagementValues(xml, xpathHelper);
        // These four setters take the raw text, which may be null, and do their own validation;
        // each throws an exception for a rejected value.
        s = xpathHelper.getStringVal("/service/synchObjectTime");
        setSynchObjectTime(s);
        s = xpathHelper.getStringVal("/service/versionCount");
        setVersionCount(s);
        s = xpathHelper.getStringVal("/service/minVersionAge");
        setMinVersionAge(s);
        s = xpathHelper.getStringVal("/service/certificateExpiry");
        setCertificateExpiry(s);

        // These calls overwrite the results of the earlier setMonitored and setManaged calls. A
        // missing element defaults to false, so the node counts as monitored and managed unless
        // the element says true, subject to the agent's limits.
        setMonitored(! getBooleanValue("/service/notMonitored", false) );
        setManaged(! getBooleanValue("/service/notManaged", false) );

        // Each queue element gets its own helper, so name, limit and monitor resolve relative to
        // that element. Any exception in the loop, such as a non-numeric limit, is reported
        // against "monitoredQueueList" and aborts construction.
        NodeList monitoredQueueNodes = xpathHelper.getNodeList("/service/monitoredQueueList/queue", configuration);
        if (monitoredQueueNodes != null) {
            try {
                for (int i = 0; i < monitoredQueueNodes.getLength(); i++) {
                    Node monitoredQueue = monitoredQueueNodes.item(i);
                    CachedXPathHelper helper = new CachedXPathHelper(monitoredQueue);
                    String queueName = helper.getStringVal("name");
                    int queueLimit = helper.getInteger("limit");
                    boolean queueMonitored = helper.getBooleanValue("monitor");
                    MonitoredQueueInfo mqi = new MonitoredQueueInfo(queueName, queueLimit, queueMonitored);
                    monitoredQueueList.add(mqi);
                }
            } catch (Exception e) {
                throwInvalidElementException("monitoredQueueList", e);
            }
        }

        // Secure+ is always disabled on objects built from XML. A caller must set a version
        // afterwards to enable it.
        setSecurePlusVersion(SECURE_PLUS_DISABLED);

        // A missing element defaults to false, so associated file agents are monitored unless
        // notMonitorFileAgents says true.
        setMonitorAssociatedFileAgents(! getBooleanValue("/service/notMonitorFileAgents",false));

    }

    /**
     * Leaves every field at its declared default; xpathHelper, configuration and xml stay null.
     */
    public NodeAttributes() {}

    /**
     * Whitespace-only text counts as empty, so "  " throws. value must be non-null, which is why
     * callers check for null first.
     */
    protected void throwExceptionIfEmpty(String element, String value) throws NodeServiceException {
        if (0 == value.trim().length()) {
            throwInvalidElementException(element);
        }
    }

    protected void throwInvalidElementException(String element) throws NodeServiceException {
        throwInvalidElementException(element, null);
    }

    /**
     * Used when a required element is absent. The message includes the full XML, as the
     * invalid-element variant does.
     */
    protected void throwMissingElementException(String element) throws NodeServiceException {
        throw new NodeServiceException(new EngineMessage("CCNS014E", element, xml));
    }


    /**
     * Always throws and never returns normally. The cause is attached only when one is given.
     */
    protected void throwInvalidElementException(String element, Exception e) throws NodeServiceException {
        EngineMessage msg = new EngineMessage("CCNS016E", element, xml);
        if (e == null) {
            throw new NodeServiceException(msg);
        } else {
            throw new NodeServiceException(msg, e);
        }
    }

    /**
     * Reads every license-management element through the same helper. Absent text elements store
     * null, absent dates store null, and absent numeric elements keep their field's initial value.
     */
    private void getLicenseManagementValues(String xml, CachedXPathHelper xpathHelper) throws NodeServiceException {

        // One DateFormat from SCCNotification parses all three dates, so their text must match
        // that format.
        DateFormat df = SCCNotification.getDateFormat();

        String s;

        s = xpathHelper.getStringVal("/service/licenseExpiryWarning");
        if (s != null) {
            throwExceptionIfEmpty("/service/licenseExpiryWarning", s);
            try {
                setLicenseExpiryWarning(Integer.parseInt(s));
            } catch (NumberFormatException e) {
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
        // Dates skip the blank-value check that the numeric fields use. An empty string still
        // fails DateFormat.parse with ParseException and ends as an invalid-element error.
        if (s != null) {
            try {
                d = df.parse(s);
            } catch (ParseException e) {
                throwInvalidElementException("/service/lastLicensePushAttempt", e);
            }
        }
        setLastLicensePushAttempt( d );

        // An absent element leaves lastLicensePushRC at its initial value. Present text must be a
        // whole number.
        s = xpathHelper.getStringVal("/service/lastLicensePushRC");
        if (s != null) {
            throwExceptionIfEmpty("/service/lastLicensePushRC", s);
            try {
                setLastLicensePushRC(Integer.parseInt(s));
            } catch (Exception e) {
                throwInvalidElementException("/service/lastLicensePushRC", e);
            }
        }

        s = xpathHelper.getStringVal("/service/lastLicensePushResults");
        setLastLicensePushResults(s);

        s = xpathHelper.getStringVal("/service/lastLicenseValidateAttempt");
        d = null;
        if (s != null) {
            try {
                d = df.parse(s);
            } catch (ParseException e) {
                throwInvalidElementException("/service/lastLicenseValidateAttempt", e);
            }
        }
        setLastLicenseValidateAttempt( d );

        s = xpathHelper.getStringVal("/service/lastLicenseValidateRC");
        if (s != null) {
            throwExceptionIfEmpty("/service/lastLicenseValidateRC", s);
            try {
                setLastLicenseValidateRC(Integer.parseInt(s));
            } catch (Exception e) {
                throwInvalidElementException("/service/lastLicenseValidateRC", e);
            }
        }

        s = xpathHelper.getStringVal("/service/lastLicenseValidateResults");
        setLastLicenseValidateResults(s);

        s = xpathHelper.getStringVal("/service/lastLicenseSuccessfulPush");
        d = null;
        if (s != null) {
            try {
                d = df.parse(s);
            } catch (ParseException e) {
                throwInvalidElementException("/service/lastLicenseSuccessfulPush", e);
            }
        }
        setLastLicenseSuccessfulPush( d );

        s = xpathHelper.getStringVal("/service/licenseId");
        setLicenseId(s);

        s = xpathHelper.getStringVal("/service/licenseVersion");
        setLicenseVersion(s);

    }

    /**
     * Reads /service/password from the parsed document on each call, and returns null when the
     * element is absent. When an access control MBean is registered, the stored text goes through
     * its decryptPassword. A null byte result keeps the stored text, and an AclException becomes a
     * NodeServiceException. Without the MBean the stored text comes back unchanged.
     */
    protected char[] getDecryptedPassword() throws NodeServiceException {
        String stored = xpathHelper.getStringVal("/service/password");
        if (stored == null) {
            return null;
        }
        char[] password = stored.toCharArray();

        String temp = new String(password);

        // decrypt through the access control MBean when one is available
        if (SCCAgentContext.getAccessControlMBean() != null) {
            byte[] bytes;
            try {
                bytes = SCCAgentContext.getAccessControlMBean().decryptPassword(temp, true);
            } catch (AclException e) {
                throw new NodeServiceException(e);
            }
            if (bytes != null) {
                // new String(bytes) decodes with the platform default charset.
                temp = new String(bytes);
            }
        }
        return temp.toCharArray();
    }

    /**
     * An absent element gives the default, and present but blank text throws. Otherwise
     * Boolean.valueOf applies, so "TRUE" is true while "yes" or "1" are false.
     */
    protected boolean getBooleanValue(String key, boolean defaultValue) throws NodeServiceException {
        String string = xpathHelper.getStringVal(key);
        if (string == null) {
            return defaultValue;
        } else {
            throwExceptionIfEmpty(key, string);
            return Boolean.valueOf(string).booleanValue();
        }
    }

    /**
     * When the element is absent, a non-null default is returned without the blank check. A null
     * default makes throwMissingElementException throw instead, so the check below only ever sees
     * non-null text. Present but blank text throws.
     */
    protected String getStringValue(String key, String defaultValue) throws NodeServiceException {
        String string = xpathHelper.getStringVal(key);
        if (string == null) {
            if (defaultValue != null) {
                return defaultValue;
            } else {
                throwMissingElementException(key);
            }
        }
        throwExceptionIfEmpty(key, string);
        return string;
    }

    public boolean isSupportsLicenseManagement() {
        return supportsLicenseManagement;
    }

    public void setSupportsLicenseManagement(boolean supportsLicenseManagement) {
        this.supportsLicenseManagement = supportsLicenseManagement;
    }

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

    public void setLicenseEnabled(boolean licenseEnabled) {
        this.licenseEnabled = licenseEnabled;
    }

    public void setApplyMetadataRules(boolean applyMetadata) {
        this.applyMetadataRules = applyMetadata;
    }

    public void setLastLicenseIdSuccessfullyPushed(String lastLicenseIdSuccessfullyPushed) {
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

    public void setLastLicenseVersionSuccessfullyPushed(String lastLicenseVersionSuccessfullyPushed) {
        this.lastLicenseVersionSuccessfullyPushed = lastLicenseVersionSuccessfullyPushed;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public void setLicenseVersion(String licenseVersion) {
        this.licenseVersion = licenseVersion;
    }

    public void setAnOS400(boolean isOne){
        this.anOS400=isOne;
    }

    public void setASelect(boolean isOne){
        this.aSelect=isOne;
    }

    public boolean isAnOS400(){
        return this.anOS400;
    }

    public boolean isASelect(){
        return this.aSelect;
    }


    // ****** end of license management stuff *******

    public ServerLicense getServerLicense() {
        return serverLicense;
    }

    /**
     * Setting the license also recomputes serverLicenseIsExpiring, and passing null clears that
     * flag.
     */
    public void setServerLicense(ServerLicense aServerLicense) {
        serverLicense = aServerLicense;
        setServerLicenseIsExpiring();
    }

    /**
     * The warning starts licenseExpiryWarning days before expiry. For example, with expiry on day
     * 100 and a warning of 30, the flag is true from day 70 on, including after expiry. The 24L
     * makes the product a long so that large warning values do not overflow an int.
     */
    private void setServerLicenseIsExpiring() {
        Date licenseExpirationDate = (serverLicense == null) ? null : serverLicense.getExpirationDate();
        if (licenseExpirationDate != null) {
            Date dateToGiveLicenseExpiryWarning = new Date(licenseExpirationDate.getTime() - licenseExpiryWarning * 24L * 60 * 60 * 1000);
            serverLicenseIsExpiring = new Date().after(dateToGiveLicenseExpiryWarning);
        } else {
            serverLicenseIsExpiring = false;
        }
    }

    public boolean isServerLicenseExpiring() {
        return serverLicenseIsExpiring;
    }


    /**
     * Whole days are truncated toward zero: 36 hours left gives 1, and 12 hours past expiry gives
     * 0. A value of 0 therefore covers both sides of the expiry moment, and more than a day past
     * expiry gives a negative number. Without a license or expiry date the result is
     * Integer.MAX_VALUE.
     */
    public int getDaysTillLicenseExpiry() {
        Date licenseExpirationDate = (serverLicense == null) ? null : serverLicense.getExpirationDate();
        if (licenseExpirationDate != null) {
            long timeTillExpiry = licenseExpirationDate.getTime() - System.currentTimeMillis();
            int expiryDays = (int) (timeTillExpiry / (24 * 60 * 60 * 1000));
            return expiryDays;
        } else {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Locks this instance, as setMaxConcurrentProcesses does, so a reset cannot interleave with an
     * update.
     */
    protected void resetProcessHighWaterMark() {
        synchronized (this) {
            concurrentProcesses = new HighWaterMark();
        }
    }

    /**
     * Returns whatever HighWaterMark.setMax reports for the given number, read while holding the
     * instance lock.
     */
    protected boolean setMaxConcurrentProcesses(int number) {
        boolean setMax;
        synchronized (this) {
            setMax = concurrentProcesses.setMax(number);
        }
        return setMax;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    //Allows the node service to send a return code if something goes wrong
    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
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

    /**
     * Trims the text, removes every space, then collapses runs of commas. For example, " a, ,b "
     * becomes "a,,b" and then "a,b". Leading or trailing commas remain, and a null argument throws
     * NullPointerException from trim.
     */
    public void setAccountList(String accountList) {
        this.accountList = accountList.trim().replaceAll(" ", "");
        // One replaceAll pass is not enough because its matches do not overlap: ",,," becomes
        // ",,". The loop repeats until no pair of commas remains.
        while (this.accountList.indexOf(",,") > -1) {
            this.accountList = this.accountList.replaceAll(",,", ",");
        }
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

    public int getLicenseExpiryWarning() {
        return licenseExpiryWarning;
    }

    public char[] getPassword() {
        return password;
    }

    /**
     * Converts the seconds value to milliseconds, so the default 60 gives 60,000.
     */
    public long getPollRateMillis() {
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

    /**
     * Unlike getUtcDeltaSeconds, this asks the zone for its offset in milliseconds at the current
     * instant, so it follows daylight saving changes. A zone at +1 hour returns 3,600,000.
     */
    public int getUtcDelta() {
        return timeZone.getOffset(System.currentTimeMillis());
    }

    public int getUtcDeltaSeconds() {
        return utcDeltaSeconds;
    }

    TimeZone getTimeZone() {
        return timeZone;
    }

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

    public void setDesc(String description) {
        this.desc = description;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setPassword(char[] password) {
        this.password = password;
    }

    public void setPollingRate(int pollRate) {
        this.pollingRate = pollRate;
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


    public void setLicenseExpiryWarning(int licenseExpiryWarning) {
        this.licenseExpiryWarning = licenseExpiryWarning;
    }

    /**
     * Returns true only when the stored offset in seconds differs, judged by the argument in
     * milliseconds divided by 1000, e.g. 3,600,000 or 1 hour gives 3600. When the offsets already
     * match, the zone is left untouched.
     */
    public boolean setTimeZoneByOffset(int utcDelta) {
        // Magnitudes up to 15 are taken as hours and converted to milliseconds; larger values are
        // treated as milliseconds already. For example, 5 becomes 18,000,000 and -3 becomes
        // -10,800,000.
        utcDelta = Math.abs(utcDelta) <= 15 ? utcDelta * 60 * 60 * 1000 : utcDelta;
        int newUtcDeltaSeconds = utcDelta / 1000;
        boolean changed = utcDeltaSeconds != newUtcDeltaSeconds;
        if (changed) {
            // When a zone is found, setTimeZone sets utcDeltaSeconds from that zone's current
            // offset, and the next assignment overwrites it with the requested seconds. When no
            // zone is found, the old zone stays but the seconds still change.
            TimeZone tz = CCTimeZones.getTimeZoneByUtcOffset(utcDelta, true);
            if (null != tz) {
                setTimeZone(tz);
            }
            utcDeltaSeconds = newUtcDeltaSeconds;
        }
        return changed;
    }

    /**
     * Recomputes utcDeltaSeconds from the zone's offset at this moment; the stored value is not
     * refreshed later when daylight saving shifts. A null zone throws NullPointerException.
     */
    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
        utcDeltaSeconds = timeZone.getOffset(System.currentTimeMillis()) / 1000;
    }

    public String getTimeZoneId() {
        return timeZone.getID();
    }

    /**
     * null is ignored and the current zone stays; any other id is resolved through CCTimeZones.
     */
    public void setTimeZoneId(String timeZoneId) {
        if (timeZoneId != null) {
            setTimeZone(CCTimeZones.getTimeZone(timeZoneId));
        }
    }

    public void setIgnoreServerProvidedTZ(boolean value) {
        this.ignoreServerProvidedTZ = value;
    }

    public boolean isIgnoreServerProvidedTZ() {
        return this.ignoreServerProvidedTZ;
    }

    public void setDbName(String s) {
        this.dbName = s;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbPort(String s) {
        this.dbPort = s;
    }

    public String getDbPort() {
        return dbPort;
    }

    public void setDbLibrary(String s) {
        this.dbLibrary = s;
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
        return statusPollingRate;
    }

    /**
     * Converts seconds to milliseconds, so the default 120 gives 120,000.
     */
    public long getStatusPollRateMillis() {
        return 1000 * statusPollingRate;
    }

    public void setStatusPollingRate(int statusPollingRate) {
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

    /**
     * True when business processes are monitored or any protocol list is set, even an empty one.
     */
    public boolean isMonitorAdapters() {
        return isMonitorBPs() || (getProtocolList() != null);
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public Logger getLogger() {
        return this.logger;
    }

    public boolean isTracingEnabled() {
        return tracingEnabled;
    }

    public void setTracingEnabled(boolean value) {
        this.tracingEnabled = value;
    }

    public Integer getVersionCount() {
        return versionCount;
    }

    /**
     * null or "SYSTEM" in any case clears the value. Any other text must be an integer above zero:
     * "0" throws SCCException, and "abc" becomes an invalid-element error. The field is assigned
     * before the range check, so after a rejected number it still holds that number.
     */
    public void setVersionCount(String count) throws SCCException {
        if (count == null || count.equalsIgnoreCase("SYSTEM")) {
            this.versionCount = null;
        } else {
            try {
                versionCount = Integer.parseInt(count);
                if (versionCount <= 0) {
                    EngineMessage msg = new EngineMessage("CCTR106E");
                    throw(new SCCException(msg));
                }
            } catch (NumberFormatException e) {
                throwInvalidElementException("/service/versionCount", e);
            }
        }
    }

    public Integer getMinVersionAge() {
        return minVersionAge;
    }

    /**
     * Same rules as setVersionCount, with its own message code for values of zero or below.
     */
    public void setMinVersionAge(String count) throws SCCException {
        if (count == null || count.equalsIgnoreCase("SYSTEM")) {
            this.minVersionAge = null;
        } else {
            try {
                minVersionAge = Integer.parseInt(count);
                if (minVersionAge <= 0) {
                    EngineMessage msg = new EngineMessage("CCTR102E");
                    throw(new SCCException(msg));
                }
            } catch (NumberFormatException e) {
                throwInvalidElementException("/service/minVersionAge", e);
            }
        }
    }

    /**
     * Same as setVersionCount except that 0 is accepted; only negative numbers throw.
     */
    public void setCertificateExpiry(String days) throws SCCException {
        if (days == null || days.equalsIgnoreCase("SYSTEM")) {
            this.certificateExpiry = null;
        } else {
            try {
                certificateExpiry = Integer.parseInt(days);
                if (certificateExpiry < 0) {
                    EngineMessage msg = new EngineMessage("CCTR114E");
                    throw(new SCCException(msg));
                }
            } catch (NumberFormatException e) {
                throwInvalidElementException("certificateExpiry", e);
            }
        }
    }

    public String getSynchObjectTime(){
        return synchObjectTime;
    }

    /**
     * null is stored as "SYSTEM". The text, including that replacement, must pass
     * SCCAgent.validSynchObjectTime; otherwise the field is left unchanged and an SCCException
     * names the rejected value.
     */
    public void setSynchObjectTime( String synchObjectTime ) throws SCCException{
        if (synchObjectTime == null){
            synchObjectTime="SYSTEM";
        }
        if (!SCCAgent.validSynchObjectTime(synchObjectTime)){
            EngineMessage msg = new EngineMessage("CCTR104E", synchObjectTime);
            throw(new SCCException(msg));
        }
        else{
            this.synchObjectTime=synchObjectTime;
        }
    }


    public String getGISNodeType() {
        return gisNodeType;
    }

    public void setGISNodeType(String gisNodeType) {
        this.gisNodeType = gisNodeType;
    }

    /**
     * Returns the live list filled by the constructor, so changes made through it affect this
     * object.
     */
    public List<MonitoredQueueInfo> getMonitoredQueueList() {
        return monitoredQueueList;
    }

    /**
     * Returns its argument exactly as given, including null.
     */
    public String getNormalizedQueueName(String queueName) {
        return queueName;
    }

    /**
     * A single static list shared by every instance. It starts empty and nothing in this class
     * adds to it, so getQueueNames returns the same list to all callers, and any change made
     * through it is seen everywhere.
     */
    private static final List<String> VALID_QUEUES = new ArrayList<String>();
    public List<String> getQueueNames() {
        return VALID_QUEUES;
    }

}
