/*
 * Turns a service configuration XML into GIS node settings. The superclass constructor receives
 * the XML, and this constructor then reads each element by XPath into inherited setters, applying
 * defaults where an element is missing. It also builds a list of process-data entries and parses
 * the numeric settings. Finally it checks every monitored queue name against the fixed queue names
 * "0" to "9", which getQueueNames also returns. The no-argument constructor only sets the record
 * limit.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.node.MonitoredQueueInfo;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.common.SCCException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents the attributes for an Agent Configuration
 * on the GIS instance side.
 */
public class GISNodeAttributes extends NodeAttributes {

    /**
     * Filled only by the XML constructor, one entry per processDataInfo element in document order;
     * it stays empty for the no-argument constructor and when no entries are configured.
     */
    private List<ProcessDataInfo> pDataInfoList = new ArrayList<ProcessDataInfo>();
    
    public static final String Q0 = "0";
    public static final String Q1 = "1";
    public static final String Q2 = "2";
    public static final String Q3 = "3";
    public static final String Q4 = "4";
    public static final String Q5 = "5";
    public static final String Q6 = "6";
    public static final String Q7 = "7";
    public static final String Q8 = "8";
    public static final String Q9 = "9";
    
    /**
     * Fixed-size list over the ten constants; the XML constructor rejects any monitored queue name
     * not in it, and getQueueNames hands it out directly.
     */
    public static final List<String> VALID_QUEUES = Arrays.asList(Q0, Q1, Q2, Q3, Q4, Q5, 
            Q6, Q7, Q8, Q9);

    public GISNodeAttributes () {
        // 4999 is the cap on records per poll for instances built without XML; the XML constructor
        // instead takes the agent's limit when an agent is present.
        this.recordLimit = 4999;
    }

    public GISNodeAttributes ( String xml ) throws SCCException {

        // The fields used below (configuration, xpathHelper, monitoredQueueList) and the get*Value
        // helpers are inherited, so the superclass constructor must run before any of them is
        // read.
        super ( xml );
        
        // Set the initial setting for max number of records to process from polling
        if ( null != SCCAgentContext.getSCCAgent() ) {
            this.recordLimit = SCCAgentContext.getSCCAgent().getSiRecordLimit();             
        }

        String s = getStringValue("/service/hostName", null);
        setHostName(s);
       
        s = getStringValue("/service/port", "");
        setGisPort(s);

        s = getStringValue("/service/dashboardPort", "");
        setDashBoardPort(s);

        // Read through xpathHelper rather than getStringValue, so no default value is applied.
        s = xpathHelper.getStringVal ( "/service/protocolList" );
        setProtocolList(s); 
        
        Boolean b = getBooleanValue("/service/monitorBPs", false);
        setMonitorBPs(b);

        b = getBooleanValue("/service/monitorFG", false);
        setMonitorFG(b);

        s = getStringValue("/service/protocol", "HTTP");
        setProtocol(s);

        s = xpathHelper.getStringVal ( "/service/excludedBPs" );
        // A null value only gets the two-name default list when the element is entirely absent; if
        // the element is present, null is passed to the setter unchanged.
        if ( s == null ) {  // if this property isn't set at all, then figure out the right default value...
            boolean elementPresent = xpathHelper.isNode("/service/excludedBPs", configuration );
            if ( !elementPresent )  // if this element isn't present in the configuration
            {
                s = "SOA_RequestHandler,SOA_MessageHandler";
            }
        }
        setBpsExcluded(s);

        b = getBooleanValue("/service/blackList", SCCAgent.BP_BLACK_LIST);
        setBlackList(b);

        // Each match gets its own helper rooted at that node, so the relative paths bpName and
        // dataPath resolve inside it; any exception in the loop is reported as an invalid
        // processDataInfoList.
        NodeList processDataInfoNodes = xpathHelper.getNodeList("/service/processDataInfoList/processDataInfo", configuration);
        
        if (processDataInfoNodes != null) {
            try {
                for (int i = 0; i < processDataInfoNodes.getLength(); ++i ) {
                    Node processDataInfo = processDataInfoNodes.item(i);
                    CachedXPathHelper helper = new CachedXPathHelper(processDataInfo);
                    String bpName = helper.getStringVal("bpName");
                    String dataPath = helper.getStringVal("dataPath");
                    ProcessDataInfo pdi = new ProcessDataInfo(bpName, dataPath);
                    pDataInfoList.add(pdi);
                }
            } catch (Exception e) {
                throwInvalidElementException("processDataInfoList", e);
            }
        }
        
        s = xpathHelper.getStringVal ( "/service/excludedAdapters" );
        setAdaptersExcluded(s);
        
        // A present value must parse as an int: "30" sets 30, while "abc", "" or " 30 " throw
        // NumberFormatException, which is reported as an invalid statusPollingRate.
        s = xpathHelper.getStringVal ( "/service/statusPollingRate" );
        if (s != null) {
            if (0 == s.trim().length()) {
            }
            try {
                setStatusPollingRate(Integer.parseInt(s));
            } 
            catch (NumberFormatException e) {
                throwInvalidElementException("statusPollingRate", e);
            }
        }

        s = xpathHelper.getStringVal ( "/service/batchEventQueueDepth" );
        if (s != null ) {
            if ( 0 == s.trim().length() ) {
            }
            try {
                setBatchEventQueueDepth( Integer.parseInt ( s ) );
            } catch ( NumberFormatException e ) {
                throwInvalidElementException ( "batchEventQueueDepth", e );
            }
        } else if ( SCCAgentContext.getSCCAgent() != null ) {
            setBatchEventQueueDepth ( SCCAgentContext.getSCCAgent().getBatchEventQueueDepth() );
        }

        s = getStringValue("/service/userId", null);
        setUserId(s);

        setPassword(getDecryptedPassword());

        s = xpathHelper.getStringVal ( "/service/gisNodeType" );
        setGISNodeType(s);

        // Runs after all other settings are read; a queue name such as "10" or "Q1" is reported
        // through throwInvalidElementException for the queue path.
        if ( monitoredQueueList.size() > 0 ) {

            for ( MonitoredQueueInfo mqi : monitoredQueueList ) {
                if ( !VALID_QUEUES.contains ( mqi.getQueueName() ) ) {
                    throwInvalidElementException("/service/monitoredQueueList/queue");
                }
            }

        }


    }

    /**
     * Returns a list of processDataInfo
     * @return a list of process data info objects
     */
    public List<ProcessDataInfo> getProcessDataInfoList() {
        return pDataInfoList;
    }

    @Override
    public List<String> getQueueNames () {
        return VALID_QUEUES;
    }

}
