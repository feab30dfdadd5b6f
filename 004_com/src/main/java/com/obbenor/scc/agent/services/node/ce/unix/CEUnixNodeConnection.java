package com.obbenor.scc.agent.services.node.ce.unix;

import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.beans.DirContents;
import com.cybetra.ceuadmin.beans.LogoffBean;
import com.cybetra.ceuadmin.beans.LogonBean;
import com.cybetra.ceuadmin.beans.SysInfoBean;
import com.cybetra.ceuadmin.common.CommonAttributes;
import com.cybetra.ceuadmin.common.CommonUtils;
import com.cybetra.ceuadmin.connections.CommunicationHandler;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.ConnectServerLicense;
import com.obbenor.scc.common.MessageUtil;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

import javax.security.auth.login.FailedLoginException;

/**
 * One connection to a CE node. connect() must run before signOn(). A null comH means not connected
 * or already signed off.
 */
public class CEUnixNodeConnection implements CommonAttributes {
    private Logger logger = Logger.Factory.getLogger(CEUnixNodeConnection.class);

    /**
     * The node attributes the connection uses to connect to ce.
     */
    private NodeAttributes nodeAttrs;

    /** A pretty printed repesentation of the nodeAttrs variable. */
    private final String nodeAttrDetails;

    /**
     * The communication handler used to communication with ce.
     */
    private CommunicationHandler comH;

    /**
     * The current session id. Set after a successful logon.
     */
    private String sessionId = null;

    /**
     * ce server license.
     */
    private ConnectServerLicense serverLicense = null;

    /**
     * Build version reported by the server at logon.
     */
    private String build = "";

    /**
     * OS type of the node.
     */
    private String osType = "UNIX";

    private CEUnixNodeService ce = null;

    /**
     * CE node constructor form a node attributes instance.
     * 
     * @param nodeAttributes the attributes used to connect.
     * @param ceNode the owning node service.
     */
    public CEUnixNodeConnection(NodeAttributes nodeAttributes, CEUnixNodeService ceNode) {
        ce = ceNode;
        nodeAttrs = nodeAttributes;
        nodeAttrDetails = "  Host: " + nodeAttrs.getHostName() + "  Apiport: " + nodeAttrs.getApiPort() + "  Sourceport: "
                + nodeAttrs.getSourcePort() + " Account list: " + nodeAttrs.getAccountList() + "  Protocol: " + nodeAttrs.getProtocol();
        logger = ceNode.getLogger();
    }

    /**
     * Do the signon sequence: log on, count the accounts and request the daemon status.
     * 
     * @throws FailedLoginException
     * @throws NodeServiceException
     */
    public boolean signOn() throws NodeServiceException, FailedLoginException {
        // The order matters: logon sets sessionId and serverLicense, and getAccounts and the
        // daemon status request both use them.
        logon();
        getAccounts();
        ce.getDaemonStatus();
        return true;
    }

    /**
     * If we are/were connected, sign off.
     */
    public void signOff() {
        // Calling this again after a sign-off, or without a connect, only logs.
        if (null == comH) {
            if (logger.isDebug()) {
                logger.debug(nodeAttrs.getServiceId() + "<<<< Signoff requested, but node is null so ignoring request. " + nodeAttrDetails);
            }
            return;
        }
        if (logger.isDebug()) {
            logger.debug(nodeAttrs.getServiceId() + "<<<< SignOff requested - Closing node setting reference null. " + nodeAttrDetails);
        }
        // A failed logoff is logged at debug level only. The handler is dropped either way.
        try {
            LogoffBean logoffB = new LogoffBean();
            logoffB.setHdrSessionID(sessionId);
            String logoffXML = "UserLogoff" + logoffB.beanToXML();
            comH.sendXMLRequest(logoffXML);
        } catch (Exception e) {
            logger.debug(new EngineMessage("CNCE023E", nodeAttrs.getHostName(), nodeAttrs.getApiPort(), nodeAttrs.getUserId(), nodeAttrs
                    .getServiceId()), e);
        }
        comH = null;
    }

    String getNodeName() {
        return nodeAttrs.getHostName();
    }

    public ServerLicense getServerLicense() {
        return serverLicense;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Connect to the CE node. Do not authenticate connection or anything, just connect.
     * 
     * @throws NodeServiceException If the communication handler throws an exception (Bad connect, for example) the main exception will be
     *         set as the cause of a NodeServiceException.
     */
    public void connect() throws NodeServiceException {
        comH = new CommunicationHandler();
        comH.setHost(nodeAttrs.getHostName());
        // Assumption is that the port comes in as a String version
        // of a number and not with spaces or other garbage.
        comH.setPort(new Integer(nodeAttrs.getApiPort()));
        comH.setUser(nodeAttrs.getUserId());

        String pw = new String(nodeAttrs.getPassword());
        comH.setPassword(pw);
        try {
            comH.connect();
        } catch (Exception e) {
            // The handler is cleared on failure so that a later signOff does nothing.
            comH = null;
            throw new NodeServiceException(new EngineMessage("CNCE022E", nodeAttrs.getHostName(), nodeAttrs.getApiPort(), nodeAttrs
                    .getUserId(), nodeAttrs.getServiceId(), nodeAttrs.getSourcePort()), e);
        }
    }

    /**
     * Authenticate userid/password.
     * 
     * @throws NodeServiceException If the communication handler throws an exception; Bad connect, for example.
     * @throws FailedLoginException
     */
    private void logon() throws NodeServiceException, FailedLoginException {
        logger.debug(nodeAttrs.getServiceId() + ">>>> Signing on. " + nodeAttrDetails);
        String pw = new String(nodeAttrs.getPassword());
        LogonBean lb = new LogonBean();
        lb.setPassword(pw);
        lb.setLogonUserID(nodeAttrs.getUserId());
        // The source port range goes through static CommonUtils fields, so it is shared by every
        // connection in the process.
        if (nodeAttrs.getSourcePort() != null && !nodeAttrs.getSourcePort().equals("")) {
            CommonUtils.portRange = nodeAttrs.getSourcePort();
            CommonUtils.parsePortRange();
            comH.setPortFinder(CommonUtils.getPortFinder());
        }
        String logonRequestXML = lb.beanToXML();
        logonRequestXML = "UserLogon" + logonRequestXML;
        String logonResponseXML = null;
        try {
            logonResponseXML = comH.sendXMLRequest(logonRequestXML);
            // Only a reply containing "<ResponseType>000" counts as success. A null reply or any
            // other code is a failed login.
            if (logonResponseXML == null || logonResponseXML.indexOf("<ResponseType>000") < 0) {
                logger.info("Logon failure " + logonResponseXML);
                throw new FailedLoginException(new EngineMessage("CNCE022E", nodeAttrs.getHostName(), nodeAttrs.getApiPort(), nodeAttrs.getUserId(), nodeAttrs.getServiceId(), nodeAttrs.getSourcePort()).getMessage());
            }
            LogonBean lBean = new LogonBean();
            lBean.XMLToBean(logonResponseXML);
            sessionId = lBean.getHdrSessionID();
        } catch (FailedLoginException e) {
        	// rethrow any login failure with the standard message
            throw new FailedLoginException(new EngineMessage("CNCE022E", nodeAttrs.getHostName(), nodeAttrs.getApiPort(), nodeAttrs.getUserId(), nodeAttrs.getServiceId(), nodeAttrs.getSourcePort()).getMessage());
        } catch (Exception e) {
            // Other failures keep the original exception as the cause.
            throw new NodeServiceException(new EngineMessage("CNCE022E", nodeAttrs.getHostName(), nodeAttrs.getApiPort(), nodeAttrs.getUserId(), nodeAttrs.getServiceId(), nodeAttrs.getSourcePort()), e);
        }
        logger.info("Logon successful");
        //Check CE Node license using UNIX license key
        serverLicense = new ConnectServerLicense();
        // The license is built from the server's initial response and handed to the service before
        // the SHUNNED check reads the node status.
        SysInfoBean sib = comH.getServerInitialResponseMessage();
        serverLicense.setRawKey(sib, "UNIX");
        
        // Set Session License Key
		ce.setServerLicense(serverLicense);
		
		// If Stopped by license
		if (ce.getNodeStatus().equals(NodeStatus.SHUNNED)) {
            throw new FailedLoginException(MessageUtil.formatMessage("CCNS007E"));
		}

        /*
         * Set other values from security server returned information
         */
        TimeZone tz = CCTimeZones.getTimeZone(sib.getTimeZone());
        // Servers may report UTC as a delta of 0 or -1, so a zero
        // delta is not passed on.
        int utcDeltaSecs = tz.getRawOffset()/1000;
        // For example, a zone 5h30 ahead gives 19800 seconds, which setUtcDeltaSecs passes on as
        // 19800000 ms.
        if (utcDeltaSecs != 0)
            this.setUtcDeltaSecs(utcDeltaSecs);
        build = sib.getVersion();
        // Versions compare part by part as numbers: "2.1.99" is rejected and "2.3.00" and "2.10.00"
        // are accepted. The session is signed off before the failure is thrown.
        if (compareVersions(build, "2.2.00") < 0) {
            signOff();
            throw new FailedLoginException(new EngineMessage("CNCE022E", nodeAttrs.getHostName(), nodeAttrs.getApiPort(), nodeAttrs.getUserId(), nodeAttrs.getServiceId(), nodeAttrs.getSourcePort()).getMessage());
        }
    }
    
    /**
     * Counts the entries listed under "rsd" and records the count, as a string, as the license's
     * session accounts. An empty listing gives "0".
     */
    private void getAccounts() throws NodeServiceException {
        DirContents dc = new DirContents();
        dc.setHdrOperation("DirContents");
        dc.setHdrSessionID(sessionId);
        dc.setHdrFileName("rsd");
        dc.setDirName("rsd");
        String dcRequest = "DirContents" + dc.beanToXML();    
        String dcResponseXML = null;
        try {
            dcResponseXML = comH.sendXMLRequest(dcRequest);
        } catch (Exception e) {
            throw new NodeServiceException(new EngineMessage("CNCE022E", nodeAttrs.getHostName(), nodeAttrs.getApiPort(), nodeAttrs.getUserId(), nodeAttrs.getServiceId(), nodeAttrs.getSourcePort()), e);
        }
        CollectionBean clb1 = new CollectionBean();
        clb1.XMLToBean(dcResponseXML);
        Vector lv1 = new Vector();
        Enumeration enum1 = clb1.elementContents();
        while (enum1.hasMoreElements()) {
            Object ele = enum1.nextElement();
            lv1.add(ele);
        }
        serverLicense.setSessionsAccounts(lv1.size() + "");
    }

    public String getOSType() {
        return osType;
    }

    public String getBuild() {
        return build;
    }

    public String getApiPort() {
        return nodeAttrs.getApiPort();
    }

    public String getAccountList() {
        return nodeAttrs.getAccountList();
    }

    public String getUserId() {
        return nodeAttrs.getUserId();
    }

    public char[] getPassword() {
        return nodeAttrs.getPassword();
    }

    public String getStatistics(String request) {
        return null;
    }

    public CommunicationHandler getCommunicationHandler() {
        return comH;
    }
    
    // ------- Helper methods

    /**
     * Compare two dotted version strings part by part, using the leading digits of each part as a
     * number. Missing parts count as 0.
     */
    private static int compareVersions(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? leadingNumber(a[i]) : 0;
            long y = i < b.length ? leadingNumber(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        String digits = part.trim().replaceFirst("^(\\d*).*$", "$1");
        return digits.length() == 0 ? 0 : Long.parseLong(digits);
    }

    /**
     * Set the node's time zone from the UTC delta in seconds.
     * 
     * Deltas of -1 and 1 are ignored.
     * 
     * @param offsetSeconds the UTC delta in seconds.
     */
    private void setUtcDeltaSecs(int offsetSeconds) {
        // Deltas of -1 and 1 are never applied.
        if ((offsetSeconds < -1) || (0 == offsetSeconds) || (1 < offsetSeconds))
            nodeAttrs.setTimeZoneByOffset(offsetSeconds * 1000);
    }

}
