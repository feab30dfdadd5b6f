/*
 * Maps netmap entries to Node values according to each entry's communication transport. The
 * listening address and port are read from the connection object rather than queried from the
 * node. The statistics command text is a plain description of the time window.
 */
package com.obbenor.scc.agent.services.node.discovery;

import com.obbenor.cd.sdk.CDNode;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.cd.NodeConnection;
import com.obbenor.scc.agent.services.node.cd.os400.NodeConnection400;
import com.obbenor.scc.common.DiscoveryServiceException;

import java.util.Date;

public class NodeInfoOS400 extends NodeInfo{

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.node.discovery.NodeInfo#processNetmapEntry(com.obbenor.cd.sdk.CDNode, com.obbenor.component.common.logging.Logger)
     */
    @Override
    public Node processNetmapEntry(CDNode netmapEntry, Logger logger) {
        logger.debug("NodeInfoOS400 Process netmap entry: " + netmapEntry.kqv.toString());
        String tcpAddress = null;
        String tcpPort = null;
        // The transport is trimmed with the inherited trim before the exact, case-sensitive
        // comparisons below.
        String commTransport = trim(netmapEntry.getCommTransport());
        logger.debug("NodeInfoOS400 found commTransport: " + commTransport);
        if ("SNUF".equals(commTransport)) {
            // SNUF entries use the LU name as the address and leave the port null.
            tcpAddress = trim(netmapEntry.getLuname());
        } else if ("TCPIP".equals(commTransport)) {
            tcpAddress = trim(netmapEntry.getTcpAddress());
            tcpPort = trim(netmapEntry.getTcpPort());
        } else if ("LU62".equals(commTransport)) {
            // LU62 entries get an address of four values joined with ", ": the LU name, the LLNM
            // and RLNM keys of the entry, and the network name. The port stays null.
            tcpAddress = trim(netmapEntry.getLuname()) + ", " + trim(netmapEntry.kqv.stringFromKey("LLNM")) 
                            + ", " + trim(netmapEntry.kqv.stringFromKey("RLNM")) + ", " + trim(netmapEntry.getNetworkName());
        } else {
            // Unrecognised transports are logged, the first line through the inherited static
            // logger and the second through the passed one. Both address and port stay null.
            NodeInfoOS400.logger.error("Unknown comm transport value found: " + commTransport);
            logger.error("Netmap entry: " + netmapEntry);
        }
        
        logger.debug("NodeInfoOS400.processNetmapEntry() found for nodeName: " + netmapEntry.getNodeName() + ", tcpAddress: " 
                        + tcpAddress + ", tcpPort: " + tcpPort);
        return new Node(netmapEntry.getNodeName(), tcpAddress, tcpPort);
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.node.discovery.NodeInfo#getStatCommand(java.util.Date, java.util.Date)
     */
    @Override
    public String getStatCommand(Date startTime, Date stopTime) {
        // This is not a select command. Date.toString renders each date, with two spaces before
        // stoptime.
        return "starttime=" + startTime + "  stoptime=" + stopTime;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.node.discovery.NodeInfo#getDtfAddressAndPort(com.obbenor.scc.agent.services.node.cd.NodeConnection, com.obbenor.component.common.logging.Logger)
     */
    @Override
    public void getDtfAddressAndPort(NodeConnection nc, Logger logger) throws DiscoveryServiceException {
        // The connection must be a NodeConnection400; otherwise the cast throws
        // ClassCastException, which is not wrapped in DiscoveryServiceException.
        this.dtfAddress = ((NodeConnection400)nc).getDtfAddress();
        this.dtfPort = ((NodeConnection400)nc).getDtfPort();
    }

}
