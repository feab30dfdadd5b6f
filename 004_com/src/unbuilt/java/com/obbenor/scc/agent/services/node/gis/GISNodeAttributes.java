/*
 * Reads a GIS node's settings from its XML configuration, on top of what the base class parses,
 * and stores each value through a setter. Most values come from /service child elements, some with
 * defaults. Malformed numbers and process data entries are reported through
 * throwInvalidElementException. Monitored queue names are checked last against the ten names "0"
 * to "9".
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.node.MonitoredQueueInfo;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.common.SCCException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GISNodeAttributes extends NodeAttributes {

    /**
     * The XML constructor fills this in document order. It starts empty, so the no-argument
     * constructor and configurations without entries leave it empty.
     */
    private List<ProcessDataInfo> processDataInfoList = new ArrayList<ProcessDataInfo>();
    public static final String Q0  = "0";
    public static final String Q1  = "1";
    public static final String Q2  = "2";
    public static final String Q3  = "3";
    public static final String Q4  = "4";
    public static final String Q5  = "5";
    public static final String Q6  = "6";
    public static final String Q7  = "7";
    public static final String Q8  = "8";
    public static final String Q9  = "9";
	/**
	 * This is a fixed-size list from Arrays.asList, and getQueueNames hands out this same
	 * instance.
	 */
	public static final List<String> VALID_QUEUES = Arrays.asList(
            Q0, Q1, Q2, Q3, Q4, Q5, Q6, Q7, Q8, Q9);

	public GISNodeAttributes() {
        super();
    }

    public GISNodeAttributes(String xml) throws SCCException {
        super(xml);

        // Need to set GIS-specific attributes
        String s = getStringValue("/service/hostName", null);
        setHostName(s);

        // A missing port or dashboardPort becomes an empty string, while a missing hostName stays
        // null.
        s = getStringValue("/service/port", "");
        setGisPort(s);

        s = getStringValue("/service/dashboardPort", "");
        setDashBoardPort(s);
        
        s = xpathHelper.getStringVal("/service/protocolList");
        setProtocolList(s);
        
        Boolean b = getBooleanValue("/service/monitorBPs", false);
        setMonitorBPs(b);

        b = getBooleanValue("/service/monitorFG", false);
        setMonitorFG(b);
        
        s = getStringValue("/service/protocol", "HTTP");
        setProtocol(s);
        
        // The default exclusion list applies only when the excludedBPs element is absent; if the
        // element exists but yields null, null is passed on.
        s = xpathHelper.getStringVal("/service/excludedBPs");
        if ( s == null ) {
            boolean elementPresent = xpathHelper.isNode("/service/excludedBPs", configuration);
            if ( !elementPresent ) {
                s = "SOA_RequestHandler,SOA_MessageHandler";
            }
        }
        setBpsExcluded(s);

        NodeList processDataInfoNodes = xpathHelper.getNodeList("/service/processDataInfoList/processDataInfo", configuration);
        if ( processDataInfoNodes != null ) {
            try {
                // A helper rooted at each processDataInfo node reads bpName and dataPath relative
                // to that node. Any failure while building entries is reported as an invalid
                // processDataInfoList.
                for ( int i=0; i< processDataInfoNodes.getLength(); i++ ) {
                    Node processDataInfo = processDataInfoNodes.item(i);
                    CachedXPathHelper helper = new CachedXPathHelper(processDataInfo);
                    String bpName = helper.getStringVal("bpName");
                    String dataPath = helper.getStringVal("dataPath");
                    ProcessDataInfo pdi = new ProcessDataInfo(bpName, dataPath);
                    processDataInfoList.add(pdi);
                }
            } catch (Exception e) {
                throwInvalidElementException("processDataInfoList", e);
            }
        }
        // Long running BPs on GIS node polling rate
        s = xpathHelper.getStringVal("/service/statusPollingRate");
        if (s != null) {
            if (0 == s.trim().length()) {
            }
            try {
                // The text is parsed as given, so a blank or non-integer value raises
                // NumberFormatException and is reported as an invalid statusPollingRate.
                setStatusPollingRate(Integer.parseInt(s));
            } catch (NumberFormatException e) {
                throwInvalidElementException("statusPollingRate", e);
            }
        }

        // Batch Statistic Queue Depth
        s = xpathHelper.getStringVal("/service/batchEventQueueDepth");
        if (s != null) {
            if (0 == s.trim().length()) {
            }
            try {
                setBatchEventQueueDepth(Integer.parseInt(s));
            } catch (NumberFormatException e) {
                throwInvalidElementException("batchEventQueueDepth", e);
            }
        } else {  //default to Agent settings if not specified on Node config itself
            if (SCCAgentContext.getSCCAgent() != null) {
                  setBatchEventQueueDepth(SCCAgentContext.getSCCAgent().getBatchEventQueueDepth());
            }
        }

        s = getStringValue("/service/userId", null);
        setUserId(s);
        
        // The password comes from the base class's getDecryptedPassword and is stored after
        // userId.
        setPassword(getDecryptedPassword());

        s = xpathHelper.getStringVal("/service/gisNodeType");
        setGISNodeType(s);
        
        // validate monitored queue names are valid
        if (monitoredQueueList.size() > 0) {
	        // Each monitored queue must be one of "0" to "9"; a queue named "10", for example, is
	        // reported as an invalid queue element.
	        for (MonitoredQueueInfo mqi : monitoredQueueList) {
	        	if (!VALID_QUEUES.contains(mqi.getQueueName())) {
	        		throwInvalidElementException("/service/monitoredQueueList/queue");
	        	}
	        }
        } 
    }

    public List<ProcessDataInfo> getProcessDataInfoList() {
        return processDataInfoList;
    }

	@Override
	public List<String> getQueueNames() {
		return VALID_QUEUES;
	}
}
