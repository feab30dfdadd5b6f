package com.obbenor.scc.agent.services.node.discovery;

import com.obbenor.cd.sdk.CDNode;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.cd.NodeConnection;
import com.obbenor.scc.common.DiscoveryServiceException;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.ServerLicense;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * What discovery needs to know of one kind of server: how its DTF address and port are found,
 * how a netmap entry becomes a Node and how statistics are selected. One subclass per license
 * operating system type (NodeInfoUNIX, NodeInfoWINDOWS, NodeInfoOS390, NodeInfoOS400,
 * NodeInfoNONSTOP); each instance keeps the DTF values of one connection.
 */
public abstract class NodeInfo {

    protected static final Logger logger = Logger.Factory.getLogger(NodeInfo.class);

    /** The date and time form of the select statistics command. */
    protected SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy, HH:mm:ss");

    protected String dtfAddress;
    protected String dtfPort;

    /** A new instance for the operating system type that the connection reports. */
    public static NodeInfo getInstance(NodeConnection nc) throws DiscoveryServiceException {
        return getInstance(nc.getLicenseOSType());
    }

    /** A new instance for a license operating system type: UNIX, WINDOWS, OS390, OS400 or NONSTOP. */
    public static NodeInfo getInstance(String os) throws DiscoveryServiceException {
        if ("UNIX".equals(os)) {
            return new NodeInfoUNIX();
        } else if ("WINDOWS".equals(os)) {
            return new NodeInfoWINDOWS();
        } else if ("OS390".equals(os)) {
            return new NodeInfoOS390();
        } else if ("OS400".equals(os)) {
            return new NodeInfoOS400();
        } else if ("NONSTOP".equals(os)) {
            return new NodeInfoNONSTOP();
        }
        throw new DiscoveryServiceException("Unsupported operating system for discovery: " + os);
    }

    /** Sets dtfAddress and dtfPort from the server behind the signed-on connection. */
    public abstract void getDtfAddressAndPort(NodeConnection nc, Logger logger) throws DiscoveryServiceException;

    /** The select statistics command for the records between the two times. */
    public abstract String getStatCommand(Date startTime, Date stopTime);

    /** The select statistics command with a record limit. */
    public String getStatCommand(Date startTime, Date stopTime, long limit) {
        return getStatCommand(startTime, stopTime).trim() + " limit=" + limit;
    }

    /** A Node for a netmap entry, addressed by its TCP address and port. */
    public Node processNetmapEntry(CDNode netmapEntry, Logger logger) {
        String tcpAddress = trim(netmapEntry.getTcpAddress());
        String tcpPort = trim(netmapEntry.getTcpPort());
        logger.debug("NodeInfo.processNetmapEntry() found for nodeName: " + netmapEntry.getNodeName()
                + ", tcpAddress: " + tcpAddress + ", tcpPort: " + tcpPort);
        return new Node(netmapEntry.getNodeName(), tcpAddress, tcpPort);
    }

    /**
     * Copies onto the node what the signed-on connection tells of its server: node name, operating
     * system, license and its expiration date, DTF address and port.
     */
    public void setBasicNodeInformation(NodeConnection nc, Node node, Logger logger)
            throws DiscoveryServiceException, NodeServiceException {
        node.setNodeName(nc.getNodeName());
        node.setOperatingSystem(nc.getLicenseOSType());
        ServerLicense license = nc.getServerLicense();
        if (license != null) {
            node.setServerLicense(license.getRawKey());
            node.setServerLicenseExpirationDate(license.getExpirationDate());
        }
        getDtfAddressAndPort(nc, logger);
        node.setDtfAddress(dtfAddress);
        node.setDtfPort(dtfPort);
        logger.debug("NodeInfo.setBasicNodeInformation() set node: " + node);
    }

    /** The value without surrounding blanks; null stays null. */
    protected String trim(String value) {
        return value == null ? null : value.trim();
    }
}
