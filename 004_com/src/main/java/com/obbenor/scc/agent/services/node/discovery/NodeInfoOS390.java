/*
 * Finds the address and port a node listens on and turns its netmap entries into Node values.
 * getDtfAddressAndPort clears the inherited dtfAddress and dtfPort and fills them from the node's
 * initialization parameters through getFromInitParms. Only when either value is still missing or
 * empty does getFromNetmap take them from the first netmap record for the connection's own node
 * name. Both helpers open a JaiResults query on the given NodeConnection and call drain on it when
 * done. getStatCommand builds a statistics selection text for a time window, using the inherited
 * sdf formatter.
 */
package com.obbenor.scc.agent.services.node.discovery;

import com.obbenor.cd.sdk.CDInit;
import com.obbenor.cd.sdk.CDNode;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.cd.JaiResults;
import com.obbenor.scc.agent.services.node.cd.NodeConnection;
import com.obbenor.scc.agent.services.node.cd.Results;
import com.obbenor.scc.common.DiscoveryServiceException;

import java.util.Arrays;
import java.util.Date;

public class NodeInfoOS390 extends NodeInfo{
    
    /**
     * Value of the first ADJN field that makes processNetmapEntry return null instead of a Node.
     */
    private final static String TCP_IP_DEFAULT = "TCP.IP.DEFAULT";
    private final static String ANY_ADDR = "ANYADDR";
    private final static String TCP = "TCP";
    private final static String CTCA = "CTCA";
    /**
     * Default address and port in processNetmapEntry, kept wherever the transport gives no value
     * for them.
     */
    public static final String NOT_AVAILABLE = "N/A";

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.obbenor.scc.agent.services.node.discovery.NodeInfo#getDtfAddressAndPort
     * (com.obbenor.scc.agent.services.node.cd.NodeConnection,
     * com.obbenor.component.common.logging.Logger)
     */
    @Override
    public void getDtfAddressAndPort(NodeConnection nc, Logger logger) throws DiscoveryServiceException {
        // Cleared first so that values from an earlier call on this object cannot survive when
        // neither source yields a value.
        dtfAddress = null;
        dtfPort = null;
        try {
            getFromInitParms(nc, logger);
            // True only when the init parameters gave both a non-empty address and a non-empty
            // port. The netmap query then still runs but cannot overwrite them.
            boolean alreadyHaveDtf = true;
            if (dtfAddress == null || dtfAddress.length() == 0 || dtfPort == null || dtfPort.length() == 0) {
                alreadyHaveDtf = false;
            }
            getFromNetmap(nc, logger, alreadyHaveDtf);
        } catch (Exception ex) {
            // Any failure, including one from the result iteration, reaches the caller as a
            // DiscoveryServiceException wrapping the cause.
            throw new DiscoveryServiceException(ex);
        }
    }
    
    /**
     * Scans the CDInit records in order, and later TCP.ADDR and TCP.PORTNUM records overwrite
     * earlier ones. The scan stops at a TCP setting of NO, or once a TCP.LISTEN value has been
     * read.
     */
    private void getFromInitParms(NodeConnection nc, Logger logger) throws Exception {
        logger.debug("NodeInfoOS390.getFromInitParms initiating 'select initparms' command to node");
        Results results = new JaiResults(nc, "select initparms");
        while (results.hasNext()) {
            CDInit o = (CDInit) results.next();
            String s = o.getInitparmData();
            logger.debug("NodeInfoOS390.getFromInitParms got CDInit: " + o + ", InitparmData: " + s);
            if (s == null)
                continue;
            // The trailing space keeps this from matching TCP.LISTEN, TCP.ADDR or TCP.PORTNUM. The
            // value is whatever follows the first '>'; if there is no '>', indexOf gives -1 and
            // the whole trimmed line is compared.
            int index = s.indexOf("TCP ");
            if (index >= 0) {
                index = s.indexOf(">");
                String value = s.substring(index + 1).trim();
                if (value.equalsIgnoreCase("NO")) {
                    logger.debug("NodeInfoOS390.getFromInitParms ascertained that TCP was NO so node doesn't support TCP/IP connections so info we want isn't in initparms");
                    // Only the address is cleared, so the caller sees missing data and falls back
                    // to the netmap; any port already found is left in place.
                    dtfAddress = null;
                    break;
                }
            }

            index = s.indexOf("TCP.LISTEN");
            if (index >= 0) {
                // The TCP.LISTEN value sits in the record after its name, so that record is
                // consumed here and never goes through the checks below.
                if (results.hasNext()) {

                    o = (CDInit) results.next();
                    s = o.getInitparmData();
                    logger.debug("NodeInfoOS390.getFromInitParms got CDInit: " + o + ", InitparmData: " + s);
                    String[] values = s.split(",");
                    logger.debug("NodeInfoOS390.getFromInitParms parsed out: " + Arrays.toString(values));
                    if (values.length == 2) {

                        String addr = values[0].trim();
                        if (addr.length() > 1 && addr.startsWith("(")) {
                            dtfAddress = addr.substring(1);
                        } else {
                            logger.error("NodeInfoOS390.getFromInitparms was processing TCP.LISTEN and "
                                            + "could not get address and port because the following line looked like this(1): "
                                            + s);
                        }

                        String port = values[1].trim();
                        int endIndex = port.indexOf(")");
                        // endIndex must be above zero, so a bare ")" leaves dtfPort unchanged
                        // instead of setting it to an empty string.
                        if (endIndex > 0) {
                            dtfPort = port.substring(0, endIndex);
                        } else {
                            logger.error("NodeInfoOS390.getFromInitparms was processing TCP.LISTEN and "
                                            + "could not get port because the following line looked like this(2): " + s);
                        }
                        break;
                    } else if (values.length == 1) {

                        String addr = values[0];
                        if (addr.length() > 1 && addr.startsWith("(")) {
                            dtfAddress = addr.substring(1).trim();
                            int endIndex = dtfAddress.indexOf(")");
                            if (endIndex > 0) {
                                dtfAddress = dtfAddress.substring(0, endIndex);
                            }
                            dtfPort = null;
                            logger.error("NodeInfoOS390.getFromInitparms was processing TCP.LISTEN and "
                                            + "could not get port because the following line looked like this(3): " + s);
                        } else {
                            logger.error("NodeInfoOS390.getFromInitparms was processing TCP.LISTEN and "
                                            + "could not get address and port because the following line "
                                            + "looked like this(4): " + s);
                        }
                        break;
                    } else {
                        logger.error("NodeInfoOS390.getFromInitparms was processing TCP.LISTEN and "
                                        + "could not get address and port because the following line looked like this(5): "
                                        + s);
                        break;
                    }
                } else {
                    // With no following record, the loop goes on testing this same line for
                    // TCP.ADDR and TCP.PORTNUM, then ends because hasNext is false.
                    logger.warn("NodeInfoOS390.getFromInitParms was processing TCP.LISTEN and there wasn't "
                                    + "another result record to get the dtf address and port from");
                }
            } else {
                logger.debug("NodeInfoOS390.getFromInitParms found NO value for TCP.LISTEN");
            }

            index = s.indexOf("TCP.ADDR");
            if (index >= 0) {
                index = s.indexOf(">");
                String value = s.substring(index + 1).trim();
                logger.debug("NodeInfoOS390.getFromInitParms found value for TCP.ADDR: " + value);
                // ANYADDR is replaced by "0.0.0.0"
                if (ANY_ADDR.equalsIgnoreCase(value)) {
                    value = "0.0.0.0";
                    logger.debug("NodeInfoOS390.getFromInitParms found value for TCP.ADDR of ANYADDR "
                                    + "so setting value to: " + value);
                }
                dtfAddress = value;
                // The continue skips the TCP.PORTNUM test, so a single record supplies at most one
                // of the address or the port.
                continue;
            } else {
                logger.debug("NodeInfoOS390.getFromInitParms found NO value for TCP.ADDR");
            }

            index = s.indexOf("TCP.PORTNUM");
            if (index >= 0) {
                index = s.indexOf(">");
                String value = s.substring(index + 1).trim();
                dtfPort = value;
                logger.debug("NodeInfoOS390.getFromInitParms found value for TCP.PORTNUM: " + value);
                continue;
            } else {
                logger.debug("NodeInfoOS390.getFromInitParms found NO value for TCP.PORTNUM");
            }

        } // end while
        // Reached both when the records run out and after any break.
        results.drain();
    }

    /**
     * Runs a detailed netmap select for the connection's own node name. Only the first record is
     * used, and only when alreadyHaveDtf is false. The remaining records are read and discarded
     * before drain.
     */
    private void getFromNetmap(NodeConnection nc, Logger logger, boolean alreadyHaveDtf) throws Exception {
        String command = "select netmap type=node name=" + nc.getNodeName() + " detail=yes";
        logger.debug("NodeInfoOS390.getFromNetmap initiating '" + command + "'");
        Results results = new JaiResults(nc, command);
        if (results.hasNext() && !alreadyHaveDtf) {
            // The first record is cast to CDNode and turned into a Node. Its address and port
            // replace both fields, including any part the init parameters did provide.
            Node aNode = processNetmapEntry((CDNode)results.next(), logger);
            logger.debug("NodeInfoOS390.getFromNetmap got Node: " + aNode);
            dtfAddress = aNode.getDtfAddress();
            dtfPort = aNode.getDtfPort();
            logger.debug("NodeInfoOS390.getFromNetmap set dtfAddress: " + dtfAddress + "  dtfPort: " + dtfPort);
        }
        while (results.hasNext()) {
            results.next();
        }
        results.drain();
    }
    
    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.node.discovery.NodeInfo#processNetmapEntry(com.obbenor.cd.sdk.CDNode, com.obbenor.component.common.logging.Logger)
     */
    @Override
    public Node processNetmapEntry(CDNode netmapEntry, Logger logger) {
        // Parses the comma-separated ADJN value of the netmap entry. Fields 0 to 3 are read, so
        // the value needs at least four fields.
        logger.debug("NodeInfoOS390.processNetmapEntry invoked with " + netmapEntry.kqv.toString());
        String tcpAddress = NodeInfoOS390.NOT_AVAILABLE;
        String tcpPort = NodeInfoOS390.NOT_AVAILABLE;
        
        String[] adjNodeValues = netmapEntry.kqv.stringFromKey("ADJN").split(",");
        logger.debug("NodeInfoOS390.processNetmapEntry adjNodeValues: " + Arrays.toString(adjNodeValues));
        // Each field is trimmed so the equals tests below match despite spaces after the commas.
        for (int i=0; i<adjNodeValues.length; i++) {
            if (adjNodeValues[i] != null) {
                adjNodeValues[i] = adjNodeValues[i].trim();
            }
        }
        if (adjNodeValues[0].equals(NodeInfoOS390.TCP_IP_DEFAULT)) {
            return null;
        }
        if (adjNodeValues[3].equals(NodeInfoOS390.TCP)) {
            tcpAddress = adjNodeValues[2];
            tcpPort = adjNodeValues[1];
        } else if (adjNodeValues[3].equals(NodeInfoOS390.CTCA)) {
            tcpAddress = adjNodeValues[1] + ", " + adjNodeValues[2];
        } else {
            tcpAddress = adjNodeValues[1];
        }
        
        logger.debug("NodeInfoOS390.processNetmapEntry() found for nodeName: " + netmapEntry.getNodeName() + ", tcpAddress: " 
                        + tcpAddress + ", tcpPort: " + tcpPort);
        
        // The node name comes from the first ADJN field, not from netmapEntry.getNodeName().
        return new Node(adjNodeValues[0], tcpAddress, tcpPort);
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.node.discovery.NodeInfo#getStatCommand(java.util.Date, java.util.Date)
     */
    @Override
    public String getStatCommand(Date startTime, Date stopTime) {
        // Builds, for example, select statistics recids="ZI, PI" startt=(A) stopt=(B), where A and
        // B are the two dates formatted by the inherited sdf; a trailing space is kept.
        return new StringBuilder()
        				.append("select statistics recids=\"ZI, PI\" ")
        				.append("startt=(").append(sdf.format(startTime)).append(") ")
        				.append("stopt=(").append(sdf.format(stopTime)).append(") ")
        				.toString( );
    }
}
