/*
 * Finds the DTF address and port of a NONSTOP node and turns its netmap entries into Node objects.
 * getDtfAddressAndPort clears the inherited dtfAddress and dtfPort, then runs getFromInitParms and
 * getFromNetmap in that order on the same NodeConnection. Any exception from either step is
 * wrapped in a DiscoveryServiceException. processNetmapEntry is separate: it maps one CDNode entry
 * to a DISCOVERED Node, or to null.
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

/**
 * Node information for NONSTOP systems. 
 *
 */
public class NodeInfoNONSTOP extends NodeInfo {
    /**
     * Each init parm string is searched for this marker; the value is read from just after the
     * next "=" that follows it.
     */
    private static final String TCP_HOST_PORT = "DTF_IP ";

    public NodeInfoNONSTOP() {
    }

    public String getStatCommand(Date startTime, Date stopTime) {
		// The PROCSTART statistics query is limited to the window between the two times, each
		// formatted with the inherited sdf.
		return "select statistics recids=(PROCSTART) startt=(" +
			sdf.format(startTime) + ") stopt=(" + sdf.format(stopTime) + ") ";	        	
    }

    public void getDtfAddressAndPort( final NodeConnection nc, final Logger logger ) throws DiscoveryServiceException {
    	// The fields are cleared first because the parsing loop runs only while dtfAddress is
    	// null, and a value from an earlier call must not survive.
    	dtfAddress = null;
    	dtfPort = null;
    	try {
    		getFromInitParms( nc, logger );
    		getFromNetmap( nc, logger );
    	} catch (Exception e) {
    		throw new DiscoveryServiceException(e);
    	} 

    }


    private void getFromInitParms(final NodeConnection nc, final Logger logger) throws Exception {
		logger.debug("NodeInfoNONSTOP.getFromInitParms initiating 'select initparms' command to node");
    	Results results = new JaiResults(nc, "select initparms");

		logger.debug("NodeInfoNONSTOP.getFromInitParms about to process 'select initparms' command results...");
    	// The loop stops at the first record that yields an address; any records left unread are
    	// handled by drain below.
    	while(dtfAddress == null && results.hasNext()) {
    		CDInit o = (CDInit)results.next();
    		String s = o.getInitparmData();
    		logger.debug("NodeInfoNONSTOP.getFromInitParms got CDInit: " + o + ", InitparmData: |" + s + "|");
    		if (s == null) 
    			continue;

    		int index = s.indexOf(TCP_HOST_PORT);
    		logger.debug("NodeInfoNONSTOP.getFromInitParms 'found' " + TCP_HOST_PORT + " at index " + index);
    		if (index < 0)
    			continue;

    		index += TCP_HOST_PORT.length();
    		// skip to just past next "="
    		index = s.indexOf("=", index);
    		if (index < 0)
    			continue;
    		// This moves past the "=", so the value starts directly after it.
    		index ++;

    		StringBuffer sb = new StringBuffer();
    		while (index < s.length()) {
    			char ch = s.charAt(index++);
    			if (Character.isWhitespace(ch)) // the value ends at the first whitespace
    				break;
    			sb.append(ch);
    		}
    		logger.debug("NodeInfoNONSTOP.getFromInitParms parsed value from input: |" + sb.toString() + "|");
    		// The value is empty when "=" is followed by whitespace or ends the string; that
    		// record is then skipped.
    		if (sb.length() <= 0)
    			continue;


    		s = sb.toString();
    		String[] values = s.split(",");
    		logger.debug("NodeInfoNONSTOP.getFromInitParms set values[]: " + Arrays.toString(values));
    		if (values.length <= 0)
    			continue;

    		// Only the first comma-separated item is used. For "host1:1364,host2:1364" this gives
    		// dtfAddress "host1" and dtfPort "1364". Without a colon, dtfPort stays null.
    		String[] aValue = values[0].split(":");
    		dtfAddress = aValue[0].trim();
    		if (aValue.length > 1) {
    			dtfPort = aValue[1].trim();
    		}
    	}
    	results.drain();
		logger.debug("NodeInfoNONSTOP.getFromInitParms set dtfAddress: " + dtfAddress + " and dtfPort: " + dtfPort);
    }

    public Node processNetmapEntry( CDNode netmapEntry, final Logger logger) {
		logger.debug("NodeInfoNONSTOP.processNetmapEntry invoked with " + netmapEntry.kqv.toString());
		String sessionMgr = trim(netmapEntry.kqv.stringFromKey("SMGR"));
		logger.debug("NodeInfoNONSTOP.processNetmapEntry SMGR=" + sessionMgr);
		// Entries with no session manager produce no Node, and the caller receives null.
		if (sessionMgr == null || sessionMgr.length() == 0) {
			logger.debug("SMGR not set, ignoring netmap entry");
			return null;
		}
		String tcpPort = null;
		String tcpAddress = trim(netmapEntry.kqv.stringFromKey("IPAD"));
		logger.debug("IPAD=" + tcpAddress);
		// The address is taken from IPAD, then APID, then NETX. Only the IPAD case reads a port
		// (PRTN); otherwise the port stays null.
		if (tcpAddress == null || tcpAddress.length() == 0) 
		{
			tcpAddress = trim(netmapEntry.kqv.stringFromKey("APID"));
			logger.debug("Not a TCP node.  APID=" + tcpAddress);
			if (tcpAddress == null || tcpAddress.length() == 0) 
			{
				tcpAddress = trim(netmapEntry.kqv.stringFromKey("NETX"));
				logger.debug("Not an SNA node.  Treating as Netex node.  NETX=" + tcpAddress);
			}
		}
		else
		{
			tcpPort = trim(netmapEntry.kqv.stringFromKey("PRTN"));
			logger.debug("Treating as TCP node.  PRTN=" + tcpPort);
		}

		
		logger.debug("NodeInfoNONSTOP.processNetmapEntry() found for nodeName: " + 
				netmapEntry.getNodeName() + ", tcpAddress: " + tcpAddress +
				", tcpPort: " + tcpPort);
		// The Node constructor uppercases the name and address, sets fromNetmap, sets the type to
		// DISCOVERED and stamps the discovered time.
		return new Node(
				netmapEntry.getNodeName(),
				tcpAddress,
				tcpPort
				);
    }

    private void getFromNetmap(NodeConnection nc, final Logger logger) throws Exception {
		logger.debug("NodeInfoNONSTOP.getFromNetmap initiating 'select netmap type=node name=xyz detail=yes' command to node");

    	Results results = new JaiResults(nc, "select netmap type=node name=xyz detail=yes");
    	// the entries are read but not used
    	while(results.hasNext()) { 
    		results.next();
    	}
    	results.drain();
    }
}
