/*
 * Parses a node's service XML into connection and monitoring settings, rejecting out-of-range
 * values through throwInvalidElementException. The constructor lets the superclass parse first. It
 * then reads host, port, protocol, user and password, checks the inherited monitoredQueueList
 * against the four queue constants, and sets file agent monitoring. getNormalizedQueueName maps
 * free-form queue names onto the same constants.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.scc.agent.services.node.MonitoredQueueInfo;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.common.SCCException;

import java.util.Arrays;
import java.util.List;

public class CDNodeAttributes extends NodeAttributes
{
    private static final long serialVersionUID = 7028868837887611535L;
    
    public static final String WAIT = "WAIT";
    public static final String TIMER = "TIMER";
    public static final String HOLD = "HOLD";
    public static final String EXEC = "EXEC";
    
    public CDNodeAttributes() {
    }
   
    public static final List<String> VALID_QUEUES = Arrays.asList(WAIT, TIMER, HOLD, EXEC);
    
    public CDNodeAttributes(String xml) throws SCCException{
        super(xml);
        String value = getStringValue("/service/dbOS400Host", "");

        // An empty or missing dbOS400Host falls back to the generic hostName element, so a
        // host-specific value wins when present.
        if("".equals(value)){
            value = getStringValue("/service/hostName", null);
        }
        
        setHostName(value);
        value = getStringValue("/service/apiPort", "1363");
        setApiPort(value);
        value = getStringValue("/service/protocol", "TCPIP");
        // Protocol defaults to TCPIP when absent, and any value outside the five listed fails the
        // whole parse.
        if (!value.equals("TCPIP")&&!value.equals("SSL")&&!value.equals("TLS")&&!value.equals("TLS11")&&!value.equals("TLS12"))
        	this.throwInvalidElementException("/service/protocol");    
        setProtocol(value);
        
        // Under certificate authentication the user ID may be absent; otherwise it is read with no
        // default.
        if(configuredForCertAuth()){
            value = getStringValueNullOk("/service/userId"); 
        }else{
            value = getStringValue("/service/userId", null);
        }
        
        setUserId(value);
        setPassword(getDecryptedPassword());
        
        if(monitoredQueueList.size() > 0){
        	for (MonitoredQueueInfo mqi:monitoredQueueList){
        		// Membership is exact and case-sensitive, so a queue named "wait" fails here even
        		// though getNormalizedQueueName would map it to WAIT.
        		if (!VALID_QUEUES.contains(mqi.getQueueName()))
        			this.throwInvalidElementException("/service/monitoredQueueList/queue");

        	}
        }
        
        //Are associated file agents monitored - default is to monitor them
        value = getStringValue("/service/notMonitorFileAgents", Boolean.toString(false));
        // The element is negative, so it is inverted: when it is absent, monitoring is on, and
        // only a case-insensitive "true" turns it off.
        setMonitorAssociatedFileAgents(!Boolean.parseBoolean(value));

    }
    
    /**
     * Returns a normalized name for the monitored queues.
     * 
     * @see WAIT, TIMER, HOLD, EXEC
     */
    @Override
    public String getNormalizedQueueName(String queueName){
        // Matching is by upper-cased prefix, so "Timer_Q" gives TIMER through the shorter "TIM"
        // test; unmatched names come back unchanged, in their original case.
        if(queueName.toUpperCase().startsWith(WAIT)){
            return WAIT;
        }
        if(queueName.toUpperCase().startsWith("TIM")){
            return TIMER;
        }
        if(queueName.toUpperCase().startsWith(HOLD)){
            return HOLD;
        }
        if(queueName.toUpperCase().startsWith(EXEC)){
            return EXEC;
        }
        
        return queueName;
    }
    
    /**
     * Returns the valid queues.
     * 
     * @return List<String>
     */
    @Override
    public List<String> getQueueNames(){
        return VALID_QUEUES;
    }
}
