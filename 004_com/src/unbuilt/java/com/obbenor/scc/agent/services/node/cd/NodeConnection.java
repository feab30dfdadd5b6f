/*
 * Manages one signed-on session with a Connect:Direct node and runs license and command operations
 * over it. signOn() releases any throttle permit it holds, calls connect() to build the SDK Node,
 * and reacquires the permit. It then rethrows any failure that connect() stored in the shared
 * NodeAttributes, checks the user's functional authority and minimum versions, and records which
 * management areas the user may handle. Later calls read the node's OS type and version to choose
 * behaviour: pushing, reading or validating the APKey license, running commands, and counting plex
 * servers. Outcomes of license pushes and validations are written back to NodeAttributes rather
 * than returned, and signoff() closes the node and clears the reference.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.cd.sdk.CDNcmd;
import com.obbenor.cd.sdk.CDUnk;
import com.obbenor.cd.sdk.KQVException;
import com.obbenor.cd.sdk.KQVString;
import com.obbenor.cd.sdk.LogonException;
import com.obbenor.cd.sdk.MediatorEnum;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.cd.sdk.Node;
import com.obbenor.cd.sdk.NodeParms;
import com.obbenor.cd.sdk.SCIConnectionInfo;
import com.obbenor.cd.sdk.Version;
import com.obbenor.cd.sdk.parser.ParseException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.agent.services.node.Task;
import com.obbenor.scc.agent.services.node.license.License;
import com.obbenor.scc.agent.services.node.license.LicenseService;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.ConnectServerLicense;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.security.auth.login.FailedLoginException;

/**
 * Holds at most one open Node at a time: the node field is null before signOn() and after
 * signoff(), and most node-facing methods expect it to be set.
 */
@SuppressWarnings("deprecation")
public class NodeConnection
{
    /**
     * Replaced in the constructor by the logger carried on the attributes, so this default only
     * matters if a subclass reads it before construction finishes.
     */
    protected Logger logger = Logger.Factory.getLogger(NodeConnection.class);
    
    /**
     * Shared, named logger for low-level SDK call tracing (construction, execute, closeNode), so
     * those traces can be turned on apart from the per-node logger.
     */
    private static final Logger xLogger = Logger.Factory.getLogger("NodeServiceLogger");

    /**
     * SDK handle for the signed-on node; assigned in connect() and set back to null only by
     * signoff().
     */
    protected Node node = null;

    protected NodeAttributes nodeAttrs;

    /**
     * Prefix text appended to sign-on and sign-off debug lines to identify the host, API port,
     * source port and protocol.
     */
    protected final String nodeAttrDetails;

    /**
     * Last known node version, with -1 meaning never read; getNodeVersion() refreshes it while
     * signed on and keeps the last value after signoff.
     */
    protected int version = -1;

    /**
     * OS type as reported by the node at connect(); null until the first successful connection,
     * and not cleared by signoff().
     */
    protected String osType = null;
    
    /**
     * Each manage flag is copied from NodeAuthority at sign-on and stays false when the authority
     * check is skipped for older OS390 or UNIX nodes.
     */
    protected boolean manageFuncAuth = false;
    
    protected boolean manageNetmap = false;
    
    protected boolean manageSecurePlus = false;
    
    protected boolean manageProxy = false;
    
    protected boolean manageInitparm = false;

    /**
     * Creates a new NodeConnection object. Node SignOn isn't attempted until
     * the signOn() method is invoked.
     * 
     * @param nodeAttributes
     *            The Node Connection/Attributes with which to attempt a signOn.
     */
    public NodeConnection(NodeAttributes nodeAttributes)
    {
        this.nodeAttrs = nodeAttributes;
        // Built once from the constructor's attributes; because the field is final, it keeps these
        // values even if setNodeAttributes later swaps the attributes.
        this.nodeAttrDetails = "  Host: " + nodeAttrs.getHostName() + "  Apiport: " + nodeAttrs.getApiPort() + "  Sourceport: " + nodeAttrs.getSourcePort() + "  Protocol: " + nodeAttrs.getProtocol();

        // Uses the attributes' logger so the connection and its attributes log to the same place;
        // when none is set, a class logger is created and stored back on the attributes for later
        // users.
        this.logger = nodeAttrs.getLogger();
        if (logger == null) {
            logger = Logger.Factory.getLogger(NodeConnection.class);
            nodeAttrs.setLogger(logger);
        }
    }


    /**
     *Getter/Setter for nodeAttrs
     * */
    public NodeAttributes getNodeAttributes()
    {
        return this.nodeAttrs;
    }

    public void setNodeAttributes(NodeAttributes nodeAttrs)
    {
        this.nodeAttrs  = nodeAttrs;

        // Same logger rule as the constructor: the new attributes' logger is used, or a class
        // logger is created and stored on them.
        this.logger = nodeAttrs.getLogger();
        if (logger == null) {
            logger = Logger.Factory.getLogger(NodeConnection.class);
            nodeAttrs.setLogger(logger);
        }
    }

    /**
     * Gets where the boolean flag of getAPKeySetSupport of Node's ConnectionInfo.
     * 
     * @return True if Node supports Set APKey, false if not.  A false may also come back if an Exception is hit getting the ConnectionInfo.
     */
    public boolean isAPKeySetSupport() {
        boolean retValue = false;
        try {
            // Any failure, including a NullPointerException when there is no signed-on node, is
            // caught and turns into false.
            retValue = node.getConnectionInfo().getAPKeySetSupport();
        }
        catch (Exception ex) {
            // The catch works out which step failed so the log line says whether the node, its
            // connection info, or the call itself was at fault.
            if (node == null) {
                logger.error("Got exception invoking getAPKeySetSupport() because node was null!", ex);
            }
            else if (node.getConnectionInfo() == null) {
                logger.error("Got exception invoking getAPKeySetSupport() because node.getConnectionInfo() was null!", ex);
            }
            else {
                logger.error("Got exception invoking getAPKeySetSupport()", ex);
            }
        }

        return retValue;
    }

    /**
     * Does the getApKey request.  The license is fixed up by removing enclosing quotes
     * and trailing carriage returns.  Then the result is wrapped as a ConnectServerLicense.
     * 
     * @return The license as a ConnectServerLicense, or null if the node does not support getting the APKey.
     */
    @SuppressWarnings("null")
    public ServerLicense getServerLicense() throws NodeServiceException {
        if (logger.isDebug()) {
            logger.debug(nodeAttrs.getServiceId() + ": getServerLicense invoked.");
        }

        ServerLicense license = null;
        // Expects a signed-on node; when the node reports no APKey support, the method returns
        // null instead of a license.
        if (node.getConnectionInfo().getAPKeySupport()) {
            if (logger.isDebug()) {
                logger.debug(nodeAttrs.getServiceId() + ": getServerLicense found getAPKeySupport() was true.");
            }

            try {
                // Runs the apkey command through JaiResults and walks the returned records in
                // order, concatenating one cleaned line per record.
                Results apkeyResults = new JaiResults(this, APKEY);
                StringBuffer sb = new StringBuffer("");
                if (apkeyResults == null) {
                    logger.error(nodeAttrs.getServiceId() + ": getServerLicense couldn't because node.getAPKey() returned null!");
                }
                else {
                    while (apkeyResults.hasNext()) {
                        // Each record's text is re-encoded as a KQVString and decoded through
                        // CDUnk against this connection's info to get the raw line data.
                        KQVString kqvs = new KQVString(apkeyResults.next().toString().getBytes());
                        CDUnk cdu = new CDUnk(node.getConnectionInfo(), kqvs);
                        String x = cdu.getData();
                        // remove leading and trailing quotes
                        if (x.startsWith(DOUBLE_QUOTE)) {
                            // Drops the first and the last character when the line starts with a
                            // quote; for example "\"ABC\"" becomes "ABC".
                            x = x.substring(1, x.length() - 1);
                        }
                        // drop a trailing carriage return
                        if (x.endsWith(LINE_FEED)) {
                            // A single trailing carriage return is then removed, so "XYZ\r"
                            // becomes "XYZ".
                            x = x.substring(0, x.length() - 1);
                        }    
                        sb.append(x);
                        // A newline is added only if the line lacks one, so every record ends on
                        // its own line; "ABC" is appended as "ABC\n".
                        if (!(x.endsWith(NEW_LINE))) {
                            sb.append(NEW_LINE);
                        }
                    }
                }
                // The license OS string (OS390, UNIX, WINDOWS, NONSTOP or Unknown) is passed with
                // the raw key so ConnectServerLicense can interpret it for that platform.
                String os = this.getLicenseOSType();
                license = new ConnectServerLicense();
                license.setRawKey(sb.toString(), os);
                
                if (logger.isDebug()) {
                    logger.debug(nodeAttrs.getServiceId() + ": getServerLicense got the license from the CD Server.");
                }
            }
            catch (Exception ex) {
                // Any failure while reading or decoding is wrapped as CNCD050E with the host,
                // port, user, service and source port, and rethrown to the caller.
                String msg = Util.extractExceptionText(ex);
                EngineMessage em = new EngineMessage(
                    "CNCD050E",
                    nodeAttrs.getHostName(),
                    nodeAttrs.getApiPort(),
                    nodeAttrs.getUserId(),
                    nodeAttrs.getServiceId(),
                    msg,
                    nodeAttrs.getSourcePort()
                    );
                throw new NodeServiceException(em, ex);
            }
        }
        else {
            if (logger.isDebug()) {
                logger.debug(nodeAttrs.getServiceId() + ": getServerLicense found getAPKeySupport() was false.");
            }
        }

        return license;
    }
    
    /**
     * Pushes the configured license to the node via changeAPKey, after fixing up
     * its line endings for the node's OS.  The last attempt time is recorded first.
     * 
     *  Note: This method can't return a result code because details of the failure are cached in the
     *  NodeAttributes object.
     */
    public void pushServerLicense() {
        if (logger.isDebug()) {
            logger.debug(nodeAttrs.getServiceId() + ": pushServerLicense invoked.");
        }

        // The attempt time is recorded before anything else, so it is set even when the push
        // fails; on success it is also copied as the last successful push time.
        nodeAttrs.setLastLicensePushAttempt(new Date());

        String licenseId = nodeAttrs.getLicenseId();
        String licenseVersion = nodeAttrs.getLicenseVersion();
        if (logger.isDebug()) {
            logger.debug(nodeAttrs.getServiceId() + ": pushServerLicense ID: " + licenseId + VERSION + licenseVersion);
        }

        try {
            // The license is fetched by the configured ID and version from the agent's license
            // service before the node's support flag is checked.
            LicenseService licenseService = SCCAgentContext.getLicenseService();
            License license = licenseService.getLicense(licenseId, licenseVersion);

            // Checks run in this order: a node without APKey set support yields CCNS012E, and a
            // missing repository license yields CCNS011E; both set return code 8.
            if (!node.getConnectionInfo().getAPKeySetSupport()) {
                setPushResults(new EngineMessage("CCNS012E").getMessage(), 8);
                if (logger.isDebug()) {
                    logger.debug(nodeAttrs.getServiceId() + ": pushServerLicense found getAPKeySetSupport() was false.");
                }
            }
            else if (license == null) {
                setPushResults(new EngineMessage("CCNS011E", licenseId, licenseVersion).getMessage(), 8);
                if (logger.isDebug()) {
                    logger.debug(nodeAttrs.getServiceId() + ": pushServerLicense got null back from license repository.");
                }
            }
            else {
                String licenseKey = license.getText();
                // Line endings are adapted to the node's OS before sending; see fixCarriageReturns
                // for the per-OS rule.
                licenseKey = fixCarriageReturns(licenseKey);

                MediatorEnum apkeyResults = node.changeAPKey(licenseKey);
                if (apkeyResults != null) {
                    // drain the results
                    while (apkeyResults.hasMoreElements()) {
                        apkeyResults.getNextElement();
                    }
                }

                // Return code 0 with CCNS021I marks success; the pushed ID and version are then
                // recorded, so later reads of the attributes show what is on the node.
                setPushResults(new EngineMessage("CCNS021I").getMessage(), 0);
                nodeAttrs.setLastLicenseSuccessfulPush(nodeAttrs.getLastLicensePushAttempt());
                nodeAttrs.setLastLicenseIdSuccessfullyPushed(licenseId);
                nodeAttrs.setLastLicenseVersionSuccessfullyPushed(licenseVersion);

                if (logger.isDebug()) {
                    logger.debug(nodeAttrs.getServiceId() + ": pushServerLicense was successful.");
                }
            }
        }
        catch (MsgException me) {
            // SDK message exceptions have their text pulled out with Util.extractExceptionText,
            // while other exceptions use getMessage(); both become CLIC011E with return code 8.
            String msg = new EngineMessage("CLIC011E", Util.extractExceptionText(me)).getMessage();
            setPushResults(msg, 8);

            if (logger.isDebug()) {
                logger.debug(nodeAttrs.getServiceId() + ": pushServerLicense was failed, " + nodeAttrs.getLastLicensePushResults());
            }
        }
        catch (Exception e) {
            String msg = new EngineMessage("CLIC011E", e.getMessage()).getMessage();
            setPushResults(msg, 8);

            if (logger.isDebug()) {
                logger.debug(nodeAttrs.getServiceId() + ": pushServerLicense was failed, " + nodeAttrs.getLastLicensePushResults());
            }
        }
    }
    
    /**
     * Fixes the carriage returns on license key: UNIX and OS390 get them removed,
     * Windows gets bare line feeds turned into CR LF.
     * 
     * @param licensekeytobeFixed
     * @return the fixed license key
     */
    private String fixCarriageReturns(String licensekeytobeFixed) {
        // Works on the raw OS type string from the node, not the license form, so it compares
        // against "Windows" rather than "WINDOWS".
        String osType = getOSType();
        String CR = LINE_FEED;
        String LF = NEW_LINE;
        if (UNIX.equals(osType)
            || OS390.equals(osType)) {
            // For UNIX and OS390 every carriage return is removed, so "A\r\nB" becomes "A\nB".
            licensekeytobeFixed = licensekeytobeFixed.replaceAll(
                    "\\r",
                    "");
        }
        else if (Windows.equals(osType)) {
            int cr = licensekeytobeFixed.indexOf(CR);
            int lf = licensekeytobeFixed.indexOf(LF);
            // Windows keys are converted only when they contain no carriage return at all and have
            // a line feed after the first character; a key that already has CR LF is left
            // untouched.
            if (cr < 0 && lf > 0) {
                // The replacement text escapes each control character for the regex engine, so
                // each "\n" becomes "\r\n"; for example "A\nB" becomes "A\r\nB".
                licensekeytobeFixed = licensekeytobeFixed.replaceAll(
                        "\\n",
                        "\\\r\\\n");
            }
        }
        return licensekeytobeFixed;
    }

    /**
     * Convenience to set the last license push results after a server license push attempt.
     * 
     * @param result The result to log 
     * @param returnCode Return code of the pushServerLicense
     */
    private void setPushResults(String result, int returnCode) {
        // Stores the message text and the return code (0 success, 8 failure) on the shared
        // attributes for callers to read after the push.
        nodeAttrs.setLastLicensePushResults(result);
        nodeAttrs.setLastLicensePushRC(returnCode);
    }

    /**
     * Validate the license for the node.
     * 
     * Note: This method can't return a result code because details of the failure are cached in the
     *  NodeAttributes object.
     */
    public void validateServerLicense() {
        if (logger.isDebug()) {
            logger.debug(nodeAttrs.getServiceId() + ": validateServerLicense invoked.");
        }

        // As with the push, the attempt time is stored first, so it shows even when validation
        // fails.
        nodeAttrs.setLastLicenseValidateAttempt(new Date());

        String licenseId = nodeAttrs.getLicenseId();
        String licenseVersion = nodeAttrs.getLicenseVersion();
        if (logger.isDebug()) {
            logger.debug(nodeAttrs.getServiceId() + ": validateServerLicense ID: " + licenseId + VERSION + licenseVersion);
        }

        try {
            LicenseService licenseService = SCCAgentContext.getLicenseService();
            License license = licenseService.getLicense(licenseId, licenseVersion);
            // Checks the same node support flag and repository lookup as pushServerLicense and
            // reports the same CCNS012E and CCNS011E messages with return code 8.
            if (!node.getConnectionInfo().getAPKeySetSupport()) {
                setValidateResults(new EngineMessage("CCNS012E").getMessage(), 8);
                if (logger.isDebug()) {
                    logger.debug(nodeAttrs.getServiceId() + ": validateServerLicense found getAPKeySetSupport() was false.");
                }
            }
            else if (license == null) {
                setValidateResults(new EngineMessage("CCNS011E", licenseId, licenseVersion).getMessage(), 8);
                if (logger.isDebug()) {
                    logger.debug(nodeAttrs.getServiceId() + ": validateServerLicense got null back from license repository.");
                }
            }
            else {
                // The license text is sent to validateAPKey as stored, without the per-OS line
                // ending adjustment used for a push.
                MediatorEnum apkeyResults = node.validateAPKey(license.getText());
                if (apkeyResults != null) {
                    // drain the results
                    while (apkeyResults.hasMoreElements()) {
                        apkeyResults.getNextElement();
                    }
                }
                
                // Success sets only the validate results and return code 0; no last-successful
                // fields are updated here, unlike the push.
                setValidateResults(new EngineMessage("CCNS021I").getMessage(), 0);

                if (logger.isDebug()) {
                    logger.debug(nodeAttrs.getServiceId() + ": validateServerLicense was successful.");
                }
            }
        }
        catch (MsgException me) {
            String msg = new EngineMessage("CLIC011E", Util.extractExceptionText(me)).getMessage();
            setValidateResults(msg, 8);

            if (logger.isDebug()) {
                logger.debug(nodeAttrs.getServiceId() + ": validateServerLicense was failed, " + nodeAttrs.getLastLicenseValidateResults());
            }
        }
        catch (Exception e) {
            String msg = new EngineMessage("CLIC011E", e.getMessage()).getMessage();
            setValidateResults(msg, 8);

            if (logger.isDebug()) {
                logger.debug(nodeAttrs.getServiceId() + ": validateServerLicense was failed, " + nodeAttrs.getLastLicenseValidateResults());
            }
        }
    }
    
    /**
     * Convenience to set the last license valid results after a server license validate attempt.
     * 
     * @param result The result to log 
     * @param returnCode Return code of the validateAPKey
     */
    private void setValidateResults(String result, int returnCode) {
        // Mirror of setPushResults for the validate fields on the shared attributes.
        nodeAttrs.setLastLicenseValidateResults(result);
        nodeAttrs.setLastLicenseValidateRC(returnCode);
    }
    
    /**
     * Tests the signed on node's version against the version ranges that support
     * setting a limit for its OS type.
     * 
     * @return  True if the signed on Node can support it, false if not.
     */
    public boolean isLimitSupported() {
        // Versions are compared as plain strings.
        String nodeOS = getOSType();
        // Compared with String.compareTo, character by character; for example "4210" on OS390 is
        // at least "4204" and below "4300", so it falls in the first supported range.
        String nodeVersion = getNodeVersion();
        
        // OS390 supports it from 4204 up to but not including 4300, and again from 4304 on; UNIX
        // uses the 3402 to 3500 range and 3501 onward; Windows needs 4200 or later.
        if (OS390.equals(nodeOS)) {
            return
                (VERSION_4204.compareTo(nodeVersion) <= 0 && VERSION_4300.compareTo(nodeVersion) > 0)
                || (VERSION_4304.compareTo(nodeVersion) <= 0);
        }
        else if (UNIX.equals(nodeOS)) {
            return
                (VERSION_3402.compareTo(nodeVersion) <= 0 && VERSION_3500.compareTo(nodeVersion) > 0)
                || (VERSION_3501.compareTo(nodeVersion) <= 0);
        }
        else if (Windows.equals(nodeOS)) {
            return VERSION_4200.compareTo(nodeVersion) <= 0;
        }
        else if (NONSTOP.equalsIgnoreCase(getLicenseOSType())) {
            return true;
        }

        return false;
    }
    
    /**
     * Beautifies and returns the OS Type as to match the license file.
     */
    public String getLicenseOSType() {
        // Maps the node-reported OS type to the spelling used in license files; any type not
        // matched, including null before connect(), gives "Unknown".
        String nodeOS = getOSType();
        String os = Unknown;
        if (OS390.equals(nodeOS)) {
            os = OS390;
        }
        else if (UNIX.equals(nodeOS)) {
            os = UNIX;
        }
        else if (Windows.equals(nodeOS)) {
            os = WINDOWS;
        }
        else if (HP_NONSTOP.equalsIgnoreCase(nodeOS)
            || TANDEM.equalsIgnoreCase(nodeOS)) {
            os = NONSTOP;
        }
        return os;
    }

    /**
     * Signs on to the node and checks the user's functional authority and the node version.
     * 
     * @return True if signed on now, false if already signed on.
     */
    public boolean signOn(boolean acquiredThrottle) throws NodeServiceException, FailedLoginException, InterruptedException {

        // A second signOn() on an open connection does nothing and returns false, so callers can
        // tell a fresh sign-on from a reused one.
        if (null != node) {
            if (logger.isDebug()) {
                logger.debug(nodeAttrs.getServiceId() + ": >>>> Signon requested, but already signed on." + nodeAttrDetails);
            }
            return false;
        }
        else {
            if (logger.isDebug()) {
                logger.debug(nodeAttrs.getServiceId() + ": >>>> Signing on. " + nodeAttrDetails);
            }
        }

        // Hand back the throttle permit while connecting and take it again afterwards.
        if (acquiredThrottle) {
            Task.throttle.release();
        }
        connect();
        if (acquiredThrottle) {
            Task.throttle.acquire();
        }
        
        try {
            // connect() never throws; it leaves its failure on the attributes, and this rethrows
            // it as either FailedLoginException or NodeServiceException.
            if (nodeAttrs.getException() != null) {
                if (nodeAttrs.getException() instanceof FailedLoginException) {
                    throw (FailedLoginException) nodeAttrs.getException();
                }

                throw (NodeServiceException) nodeAttrs.getException();
            }
            
            NodeAuthority authority=null;
            // The functional authority check runs for every node except OS390 below 4300 and UNIX
            // below 3600; for those older nodes authority stays null and the manage flags keep
            // their previous values.
            if (!(this.getLicenseOSType().equals(OS390)) || VERSION_4300.compareTo(getNodeVersion()) <= 0) {
            	if (!(this.getLicenseOSType().equals(UNIX)) || VERSION_3600.compareTo(getNodeVersion()) <= 0) {
                    // Check the required CD functional authority.
                	authority = NodeAuthority.getInstance(this);
                    // The user ID from the attributes must pass NodeAuthority's check, otherwise
                    // sign-on fails as a login failure.
                    if (!authority.isOkay(this, nodeAttrs.getUserId())) {
                        throw new FailedLoginException(ID_SPECIFIED_DOES_NOT_HAVE_REQUIRED_FUNCTIONAL_AUTHORITY);
                    }            	
            	}
            }

            // Nonstop nodes below 30401 and Windows nodes below 4135 are refused as unmanageable;
            // the comparison is by string, like isLimitSupported.
            if ((NONSTOP).equals(getLicenseOSType())
                && VERSION_30401.compareTo(getNodeVersion()) > 0) {
                throw new FailedLoginException("Version of Connect:Direct not manageable.  CD HP Nonstop must be 30401 or later.");
            }

            if ((WINDOWS).equals(getLicenseOSType())
                && VERSION_4135.compareTo(getNodeVersion()) > 0) {
                throw new FailedLoginException("Version of Connect:Direct not manageable.  CD Windows must be 4135 or later.");
            }
            
            // The manage flags are copied only once every check has passed, so a refused sign-on
            // does not change them.
            if (null != authority) {
            	this.manageFuncAuth = authority.isManageFuncAuth();
            	this.manageNetmap = authority.isManageNetmap();
            	this.manageSecurePlus = authority.isManageSecurePlus();
            	this.manageProxy = authority.isManageProxy();
            	this.manageInitparm = authority.isManageInitparm();
            }

        }
        catch (FailedLoginException e) {
            // Any refusal after connect() closes the just-opened node before rethrowing, so a
            // failed signOn() leaves no open connection behind.
            signoff();
            throw e;
        }
        catch (NodeServiceException e) {
            signoff();
            throw e;
        }
        
        return true;
    }

    /**
     * Send a closeNode() command to the Node.
     */
    public void signoff() {

        // Calling signoff() with no node is a no-op, so it can be called repeatedly or after a
        // failed connect().
        if (null == node) {
            if (logger.isDebug()) {
                logger.debug(nodeAttrs.getServiceId() + ": <<<< Signoff requested, but node is null so ignoring request. " + nodeAttrDetails);
            }
            return;
        }
        else {
            if (logger.isDebug()) {
                logger.debug(nodeAttrs.getServiceId() + ": <<<< SignOff requested - Closing node setting reference null. " + nodeAttrDetails);
            }
        }

        try {
            if (xLogger.isDebug()) {
                xLogger.debug(">> node.closeNode() started");
            }

            // Close errors are only logged (CNCD023E at debug), and the reference is cleared
            // regardless, so the connection always counts as signed off afterwards.
            node.closeNode();

            if (xLogger.isDebug()) {
                xLogger.debug("<< node.closeNode() complete");
            }
        }
        catch (Exception e) {
            logger.info("node.closeNode() complete w/exception: " + e);
            if (logger.isDebug()) {
                logger.debug(new EngineMessage("CNCD023E",nodeAttrs.getHostName(), nodeAttrs.getApiPort(), nodeAttrs.getUserId(), nodeAttrs.getServiceId()), e);
            }
        }
        node = null;
    }

    // Offsets of exactly -1 or 1 seconds are ignored.
    private void setUtcDeltaSecs(int offsetSeconds) {
        if (offsetSeconds < -1 || 0 == offsetSeconds || 1 < offsetSeconds) {
            nodeAttrs.setTimeZoneByOffset(offsetSeconds*1000);
        }
    }

    public int getUtcDeltaSecs() {
        // Returns -1 when there is no node, otherwise the GMT offset in seconds as reported by the
        // server.
        return null==node ? -1 : node.getConnectionInfo().getGmtOffset();
    }

    public String getNodeName() {
        return null==node ? null : node.getName();
    }

    public boolean isPlex() {
        // The plex flag from the connection info is compared with "Y" ignoring case; with no node
        // the answer is false.
        return null==node ? false : node.getConnectionInfo().getNodePlex().equalsIgnoreCase(Y);
    }

    protected boolean isAnOS400() {
        return nodeAttrs.isAnOS400();
    }

    /**
     * Returns 0 when signed off and 1 for a signed-on node that is not a plex; only plex nodes are
     * queried with INQ CDPLEX.
     */
    int getActiveServers() {
        if (null==node)
            return 0;

        int activeServers = 1;
        if (isPlex()) {
            final String command = NATIVE_COMMAND_DATA_INQ_CDPLEX;
            try {
                Results commandResults = new JaiResults(this, command);
                while (commandResults.hasNext()) {
                    CDNcmd data = (com.obbenor.cd.sdk.CDNcmd) commandResults.next();
                    String s = data.toString();
                    // On a line with "Active Servers", the number is read between the first colon
                    // and the character before "Maximum"; for example "Active Servers: 3 Maximum
                    // Servers: 4" gives substring " 3", trimmed to 3.
                    if (s.indexOf(ACTIVE_SERVERS) >= 0) {
                        int startIndex = s.indexOf(COLON) + 1;
                        // Each bound is checked before cutting, so a line without a colon or
                        // without "Maximum" after it leaves the count unchanged.
                        if (startIndex > 0) {
                            int endIndex = s.indexOf(MAXIMUM, startIndex) - 1;
                            if (endIndex > startIndex) {
                                String activeServersString = s.substring(startIndex, endIndex);
                                activeServers = Integer.parseInt(activeServersString.trim());
                            }
                        }
                    }
                }
            }
            catch (Exception ex) {
                String msg = Util.extractExceptionText(ex);
                logger.error(new EngineMessage("CNCD039E",nodeAttrs.getServiceId(),msg));
            }
        }
        return activeServers;
    }

    Node getNode() {
        return node;
    }

    /**
     * Gets the CD Node OS type as determined at sign on to the node.
     */
    public String getOSType() {
        // Value cached at connect(); it stays null until the first successful connection.
        return osType;
    }
    
    public void setLimit(long limit) {
        // Passes the limit straight to the SDK node, so a node must be signed on.
        this.node.setLimit(limit);
    }

    /**
     * Gets the node version, or an empty string if it has never been known.
     */
    public String getNodeVersion() {
        // Refreshes the cached version while signed on; after signoff the last read value is still
        // returned, so version checks keep working offline.
        if (node!=null) {
            version = node.getConnectionInfo().getNodeVersion();
        }
        // The -1 sentinel becomes an empty string, which sorts below every version string in the
        // string comparisons used by the version checks.
        return version == -1 ? "" : "" + version;
    }

    /**
     * Executes a command on the node using the connection timeout.
     * 
     * @param cmd
     * @return the command results
     */
    public MediatorEnum execute(String cmd) throws InterruptedException, IOException, MsgException, ParseException  {

        try {
            if (xLogger.isDebug()) {
                xLogger.debug(NODE_EXECUTE_CMD + cmd);
            }
            // Runs the command on the open node with the configured connection timeout; the four
            // catches below only add debug tracing and rethrow the same exception.
            MediatorEnum results = node.execute(cmd, nodeAttrs.getConnectionTimeout());
            if (xLogger.isDebug()) {
                xLogger.debug(NODE_EXECUTE_COMPLETE);
            }
            return results;
        }
        catch (ParseException e) {
            if (xLogger.isDebug()) {
                xLogger.debug(NODE_EXECUTE_COMPLETE_WITH_EXCEPTION + e);
                e.printStackTrace();
            }
            throw e;
        }
        catch (MsgException e) {
            if (xLogger.isDebug()) {
                xLogger.debug(NODE_EXECUTE_COMPLETE_WITH_EXCEPTION + e);
                e.printStackTrace();
            }
            throw e;
        }
        catch (IOException e) {
            if (xLogger.isDebug()) {
                xLogger.debug(NODE_EXECUTE_COMPLETE_WITH_EXCEPTION + e);
                e.printStackTrace();
            }
            throw e;
        }
        catch (InterruptedException e) {
            if (xLogger.isDebug()) {
                xLogger.debug(NODE_EXECUTE_COMPLETE_WITH_EXCEPTION + e);
                e.printStackTrace();
            }
            throw e;
        }
    }

    /**
     * Signs onto the node. A failure is not thrown but saved in the node attributes.
     */
    private void connect() {

        // The stored failure and return code are reset first, so signOn() never sees a failure
        // left over from an earlier attempt.
        nodeAttrs.setException(null);
        nodeAttrs.setReturnCode(0);

        try {
            NodeParms np = new NodeParms();
            // The SDK node name is formed as host and API port joined by a semicolon, for example
            // "host1;1363".
            np.setNodeName(nodeAttrs.getHostName() + ";" + nodeAttrs.getApiPort());
            np.setUserid(nodeAttrs.getUserId());
            np.setPassword(nodeAttrs.getPassword());
            np.setProtocol(nodeAttrs.getProtocol());
            np.setLocale(Locale.getDefault());
            np.setPortRange(nodeAttrs.getSourcePort());
            np.setAppName(NodeTypesCatalog.nodeTypes[0]);
            np.setTimeoutSeconds(nodeAttrs.getConnectionTimeout());
            // When the server's time zone is to be ignored, the configured zone is passed to the
            // SDK here; otherwise the server's offset is applied after the connection is made.
            if (nodeAttrs.isIgnoreServerProvidedTZ()) {
                TimeZone tz = CCTimeZones.getTimeZone(nodeAttrs.getTimeZoneId());
                np.setUserTimeZone(tz);
            }

            char[] appId = { '3' };
            SCIConnectionInfo ci = new SCIConnectionInfo(nodeAttrs.getHostName(), nodeAttrs.getUserId(), nodeAttrs.getPassword(), nodeAttrs
                    .getProtocol(), appId);

            if (xLogger.isDebug()) {
                xLogger.debug(NODE_CONSTRUCTION_FOR_SIGNON_STARTED);
            }
            // Constructing the Node performs the actual sign-on; once it returns, node stays set
            // even if a later step in this block throws, and signOn() then signs off.
            node = new Node(np, ci);
            if (xLogger.isDebug()) {
                xLogger.debug(NODE_CONSTRUCTION_FOR_SIGNON_COMPLETE);
            }
            if (logger.isDebug()) {
                logger.debug(SIGNED_ON);
            }

            if (!nodeAttrs.isIgnoreServerProvidedTZ()) {
                int utcDeltaSecs = this.node.getConnectionInfo().getGmtOffset();
                setUtcDeltaSecs(utcDeltaSecs);
            }
            // Cached here so getOSType(), getLicenseOSType() and the version checks work without
            // further calls to the node.
            osType = node.getConnectionInfo().getOSType();

            String securePlusVersion = Unknown;
            // The Secure+ version is best effort: any Throwable leaves "Unknown" in the log line
            // and the attributes unchanged.
            try {
                int spv = node.getConnectionInfo().getSecurePlusVersion();
                securePlusVersion = Integer.toString(spv);
                nodeAttrs.setSecurePlusVersion(spv);
            } catch (Throwable ignored) {
                // the Secure+ version stays unknown
            }

            logger.info(new StringBuilder().append(CONNECTION_ESTABLISHED_WITH_CONNECT_DIRECT_FOR).append(node.getConnectionInfo().getOSType()).append(COMMA_BLANK).append(
                VERSION_EQUALS).append(node.getConnectionInfo().getNodeVersion()).append(COMMA_BLANK).append(SERVER_NAME)
                .append(node.getConnectionInfo().getNodeName()).append(COMMA_BLANK).append(UTC_DELTA).append(node.getConnectionInfo().getGmtOffset())
                .append(COMMA_BLANK).append(NODE_SUPPORTS_SET_APKEY).append(node.getConnectionInfo().getAPKeySetSupport()).append(
                    COMMA_BLANK).append(JAI_VERSION_USED).append(Version.getBuildInfo())
                    .append(COMMA_BLANK).append("SecurePlusVersion - ").append(securePlusVersion).toString());
            // Turns on SDK tracing for the connection only when this node's logger is at debug
            // level.
            if (logger.isDebug()) {
                node.getConnectionInfo().setTraceOn();
            }

            // The record limit is not set on Windows nodes
            if (!getOSType().equals(Windows)) {
                node.setLimit(nodeAttrs.getRecordLimit());
            }

        }
        catch (LogonException badLogon) {
            if (xLogger.isDebug()) {
                xLogger.debug(NODE_CONSTRUCTION_FOR_SIGNON_COMPLETE_W_LOGON_EXCEPTION + badLogon);
            }
            String msg = Util.extractExceptionText(badLogon);
            nodeAttrs.setException(new FailedLoginException(msg));
        }
        catch (KQVException kqv) {
            if (xLogger.isDebug()) {
                xLogger.debug(NODE_CONSTRUCTION_FOR_SIGNON_COMPLETE_W_KQVEXCEPTION + kqv);
            }

            String msg = Util.extractExceptionText(kqv);
            nodeAttrs.setException(new FailedLoginException(msg));
        }
        catch (Exception e) {
            if (xLogger.isDebug()) {
                xLogger.debug(NODE_CONSTRUCTION_FOR_SIGNON_COMPLETE_W_EXCEPTION + e);
            }

            String msg = Util.extractExceptionText(e);
            nodeAttrs.setException(new NodeServiceException(
                new EngineMessage(
                    "CNCD022E", 
                    nodeAttrs.getHostName(),
                    nodeAttrs.getApiPort(), 
                    nodeAttrs.getUserId(),
                    nodeAttrs.getServiceId(),
                    msg,
                    nodeAttrs.getSourcePort())));
        }
    }


    public boolean isManageFuncAuth() {
		return manageFuncAuth;
	}


	public boolean isManageNetmap() {
		return manageNetmap;
	}


	public boolean isManageSecurePlus() {
		return manageSecurePlus;
	}


	public boolean isManageProxy() {
		return manageProxy;
	}


	public boolean isManageInitparm() {
		return manageInitparm;
	}


    private static final char THREE = '3';
    /**
     * Value of the plex flag that marks a node as part of a plex.
     */
    private static final String Y = "Y";
    /**
     * NEW_LINE is "\n" and LINE_FEED is "\r"; the license cleanup uses them by these names.
     */
    private static final String NEW_LINE = "\n";
    private static final String LINE_FEED = "\r";
    private static final String DOUBLE_QUOTE = "\"";
    
    private static final String APKEY = "apkey";

    // Verbose xLogger strings
    private static final String NODE_CONSTRUCTION_FOR_SIGNON_COMPLETE_W_EXCEPTION = "<< node construction for signon complete w/Exception: ";
    private static final String NODE_CONSTRUCTION_FOR_SIGNON_COMPLETE_W_KQVEXCEPTION = "<< node construction for signon complete w/KQVException: ";
    private static final String NODE_CONSTRUCTION_FOR_SIGNON_COMPLETE_W_LOGON_EXCEPTION = "<< node construction for signon complete w/LogonException: ";
    
    private static final String JAI_VERSION_USED = "JAI version used - ";
    private static final String NODE_SUPPORTS_SET_APKEY = "Node supports Set APKey = ";
    private static final String UTC_DELTA = "UTC delta = ";
    private static final String SERVER_NAME = "Server name = ";
    private static final String VERSION_EQUALS = "Version = ";
    private static final String COMMA_BLANK = ", ";
    private static final String CONNECTION_ESTABLISHED_WITH_CONNECT_DIRECT_FOR = "Connection established with Connect:Direct for ";

    private static final String SIGNED_ON = ": >>>> Signed on.";
    private static final String NODE_CONSTRUCTION_FOR_SIGNON_COMPLETE = "<< node construction for signon complete";
    private static final String NODE_CONSTRUCTION_FOR_SIGNON_STARTED = ">> node construction for signon started";
    private static final String SEMICOLON = ";";
    
    private static final String NODE_EXECUTE_COMPLETE_WITH_EXCEPTION = "-- node.execute() complete with exception: ";
    private static final String NODE_EXECUTE_COMPLETE = "-- node.execute() complete";
    private static final String NODE_EXECUTE_CMD = "++ node.execute() cmd-";
    private static final String QUOTED_COLON = "";
    private static final String COLON = ":";
    private static final String MAXIMUM = "Maximum";
    private static final String ACTIVE_SERVERS = "Active Servers";
    /**
     * Native command used by getActiveServers(); its output lines are scanned for the Active
     * Servers and Maximum labels defined above.
     */
    private static final String NATIVE_COMMAND_DATA_INQ_CDPLEX = "native command data=\"INQ CDPLEX\"";
    
    private static final String NODE_CLOSE_NODE_COMPLETE_W_EXCEPTION = "node.closeNode() complete w/exception: ";
    private static final String NODE_CLOSE_NODE_COMPLETE = "<< node.closeNode() complete";
    private static final String NODE_CLOSE_NODE_STARTED = ">> node.closeNode() started";
    
    private static final String SIGN_OFF_REQUESTED_CLOSING_NODE_SETTING_REFERENCE_NULL = ": <<<< SignOff requested - Closing node setting reference null. ";
    private static final String SIGNOFF_REQUESTED_BUT_NODE_IS_NULL_SO_IGNORING_REQUEST = ": <<<< Signoff requested, but node is null so ignoring request. ";

    private static final String VERSION_OF_CONNECT_DIRECT_NOT_MANAGEABLE_CD_WINDOWS_MUST_BE_4135_OR_LATER = "Version of Connect:Direct not manageable.  CD Windows must be 4135 or later.";
    private static final String VERSION_OF_CONNECT_DIRECT_NOT_MANAGEABLE_CD_HP_NONSTOP_MUST_BE_30401_OR_LATER = "Version of Connect:Direct not manageable.  CD HP Nonstop must be 30401 or later.";
    private static final String ID_SPECIFIED_DOES_NOT_HAVE_REQUIRED_FUNCTIONAL_AUTHORITY = "ID specified does not have required functional authority";
    private static final String SIGNING_ON = ": >>>> Signing on. ";
    private static final String SIGNON_REQUESTED_BUT_ALREADY_SIGNED_ON = ": >>>> Signon requested, but already signed on.";
    
    private static final String TANDEM = "Tandem";
    private static final String HP_NONSTOP = "HP Nonstop";
    private static final String UNKNOWN = "Unknown";

    // Version related numbers & strings

    private static final String VERSION_30401 = "30401";
    /**
     * Version thresholds are kept as strings and compared with String.compareTo, not as numbers,
     * in signOn() and isLimitSupported().
     */
    private static final String VERSION_3402 = "3402";
    private static final String VERSION_3501 = "3501";
    private static final String VERSION_3500 = "3500";
    private static final String VERSION_3600 = "3600";
    private static final String VERSION_4135 = "4135";
    private static final String VERSION_4200 = "4200";
    private static final String VERSION_4304 = "4304";
    private static final String VERSION_4300 = "4300";
    private static final String VERSION_4204 = "4204";

    // License related messages

    private static final String VALIDATE_SERVER_LICENSE_WAS_FAILED = ": validateServerLicense was failed, ";
    private static final String VALIDATE_SERVER_LICENSE_WAS_SUCCESSFUL = ": validateServerLicense was successful.";
    private static final String VALIDATE_SERVER_LICENSE_GOT_NULL_BACK_FROM_LICENSE_REPOSITORY = ": validateServerLicense got null back from license repository.";
    private static final String VALIDATE_SERVER_LICENSE_FOUND_GET_A_P_KEY_SET_SUPPORT_WAS_FALSE = ": validateServerLicense found getAPKeySetSupport() was false.";
    private static final String VALIDATE_SERVER_LICENSE_ID = ": validateServerLicense ID: ";
    private static final String VALIDATE_SERVER_LICENSE_INVOKED = ": validateServerLicense invoked.";
    
    private static final String PUSH_SERVER_LICENSE_WAS_FAILED = ": pushServerLicense was failed, ";
    private static final String PUSH_SERVER_LICENSE_WAS_SUCCESSFUL = ": pushServerLicense was successful.";
    private static final String PUSH_SERVER_LICENSE_GOT_NULL_BACK_FROM_LICENSE_REPOSITORY = ": pushServerLicense got null back from license repository.";
    private static final String PUSH_SERVER_LICENSE_FOUND_GET_A_P_KEY_SET_SUPPORT_WAS_FALSE = ": pushServerLicense found getAPKeySetSupport() was false.";
    private static final String VERSION = "  Version: ";
    private static final String PUSH_SERVER_LICENSE_ID = ": pushServerLicense ID: ";
    private static final String PUSH_SERVER_LICENSE_INVOKED = ": pushServerLicense invoked.";
    
    private static final String GET_SERVER_LICENSE_FOUND_GET_A_P_KEY_SUPPORT_WAS_FALSE = ": getServerLicense found getAPKeySupport() was false.";
    private static final String GET_SERVER_LICENSE_GOT_THE_LICENSE_FROM_THE_CD_SERVER = ": getServerLicense got the license from the CD Server.";
    private static final String GET_SERVER_LICENSE_COULDN_T_BECAUSE_NODE_GET_A_P_KEY_RETURNED_NULL = ": getServerLicense couldn't because node.getAPKey() returned null!";
    private static final String GET_SERVER_LICENSE_FOUND_GET_A_P_KEY_SUPPORT_WAS_TRUE = ": getServerLicense found getAPKeySupport() was true.";
    private static final String GET_SERVER_LICENSE_INVOKED = ": getServerLicense invoked.";
    
    private static final String GOT_EXCEPTION_INVOKING_GET_A_P_KEY_SET_SUPPORT = "Got exception invoking getAPKeySetSupport()";
    private static final String GOT_EXCEPTION_INVOKING_GET_A_P_KEY_SET_SUPPORT_BECAUSE_NODE_GET_CONNECTION_INFO_WAS_NULL = "Got exception invoking getAPKeySetSupport() because node.getConnectionInfo() was null!";
    private static final String GOT_EXCEPTION_INVOKING_GET_A_P_KEY_SET_SUPPORT_BECAUSE_NODE_WAS_NULL = "Got exception invoking getAPKeySetSupport() because node was null!";
    
    private static final String PROTOCOL = "  Protocol: ";
    private static final String SOURCEPORT = "  Sourceport: ";
    private static final String APIPORT = "  Apiport: ";
    private static final String HOST = "  Host: ";
    
    /**
     * UNIX, OS390 and "Windows" match the OS types reported by the node; "WINDOWS", NONSTOP and
     * Unknown are the license-file forms returned by getLicenseOSType().
     */
    private static final String UNIX = "UNIX";
    private static final String OS390 = "OS390";
    private static final String Windows = "Windows";
    private static final String WINDOWS = "WINDOWS";
    private static final String NONSTOP = "NONSTOP";
    private static final String Unknown = "Unknown";
    
}
