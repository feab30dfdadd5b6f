/*
 * Adapts the node service to OS/400 systems by overriding factory methods: connections come from
 * NodeConnection400, process selection from SelectProcess400Task, configuration from
 * CDOS400NodeAttributes, and @Stop handling from DoStopCommandTask400. Features the platform lacks
 * are switched off rather than attempted: file agents are never allowed or monitored, generic
 * commands always throw, and both URL methods return null. Process, statistics and stop calls
 * delegate to the connection object, cast to NodeConnection400.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.agent.services.node.cd.os400.DoStopCommandTask400;
import com.obbenor.scc.agent.services.node.cd.os400.NodeConnection400;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.List;

public class CDOS400NodeService extends CDNodeService implements CDNodeServiceMBean {
    @Override
    public boolean isCanHaveFileAgents() {
    	return false;
    }
    
    @Override
    public boolean isMonitorAssociatedFileAgents() {
    	// Returns false whatever the configuration says, overriding any file agent monitoring flag
    	// read from the XML.
    	return false;
    }
    
    @Override
    protected NodeConnection getNodeConnection(NodeAttributes nodeAttr){
    	return new NodeConnection400(nodeAttr);
	}
    
    @Override
    protected SelectProcessTask getSelectProcessTask(){
        return new SelectProcess400Task(this);
    }
    
    /**
     * Returns an empty string whatever the XML holds, so no host name is taken from configuration
     * at this level.
     */
    protected String getHostNameConfigValue(CachedXPathHelper xpathHelper, String xml) throws NodeServiceException{
        return "";
    }
    
    @Override
    protected NodeAttributes parseConfigXML(String xml) throws AclException,IllegalArgumentException
    ,NodeServiceException,SCCException {
        NodeAttributes nodeAttrs = new CDOS400NodeAttributes(xml);
        return nodeAttrs;
    }
    
    /*
     *  Method that retrieves the implementation CDTask that handles @Stop for AS400 systems.
     */
    @Override
    protected CDTask createStopCommandTask( Command cdCommand, String user)  {
       return new DoStopCommandTask400(this, cdCommand);
    }

    public AS400Message[] executeStop(String cmd) throws PropertyVetoException, AS400SecurityException, ErrorCompletingRequestException, IOException, InterruptedException
    {  
        // The cast assumes cdNode was built by getNodeConnection, which creates a
        // NodeConnection400; the returned messages are whatever the system reports for the
        // command.
        return  ((com.obbenor.scc.agent.services.node.cd.os400.NodeConnection400 )cdNode).runAS400Command(cmd);
    }

    @Override
    protected List<Object> doCDCommand(String cmd, String msgKey) throws NodeServiceException {
        // Every command routed here fails, and the NodeServiceException carries the message key,
        // node ID, command text and "Unsupported function".
        EngineMessage msg = new EngineMessage(msgKey, getNodeId(), cmd, "Unsupported function");
        throw new NodeServiceException(msg);
    }
    // Standard NServiceTableAdapter required values
    public String getDBOS400Name() {
        return na.getDbName();
    }
    public String getDBOS400Host() {
        // No separate database host is stored, so the node host name is reported instead.
        return na.getHostName();
    }
    public String getDBOS400Port() {
        return na.getDbPort();
    }
    public String getDBOS400Library() {
        return na.getDbLibrary();
    }
    
    /**
     * Get the active process queues.
     */
    public Results selectProcess() throws Exception{
        return ((NodeConnection400)cdNode).selectProcess();
    }
    
    /**
     * Get Connect:Direct statistic records from the database.
     */
    public Results selectStatistics(final Date startTime, final Date stopTime, final int limit, final String recordIds) throws Exception {
    	// The connection, not this method, applies the filters for time range, record limit and
    	// record IDs.
    	return ((NodeConnection400)cdNode).selectStatistics(startTime, stopTime, limit, recordIds);
    }
    
    /**
     * Not supported for OS/400 nodes.
     *
     * @return null
     */
    @Override
    public URL getUrl(final String key,  final String hostName)  {
    	// Callers must handle null, since these nodes have no web URL whatever the key or host.
    	URL url = null;
    	return url;
    }
    
    /**
     * Not supported for OS/400 nodes.
     *
     * @return null
     */
    @Override
    public URL getAutoLoginUrl(final String key,  final String hostName)  {
    	URL url = null;
    	return url;
    }
}
