/*
 * Listens for SNMP traps on a configured port and address and passes them to a
 * FileAgentTrapListener, which queues v2 traps on the File Agent service. Create the service, then
 * call start() to bring up a task server and a dispatcher bound to the resolved address, and call
 * stop() to close the dispatcher and end the task server.
 */
package com.obbenor.scc.agent.services.node.cd.fileAgent;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.jdmk.tasks.DaemonTaskServer;
import com.sun.management.snmp.SnmpEventReportDispatcher;
import com.sun.management.snmp.manager.SnmpTrapListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class SnmpTrapReceivingService
{
	private Logger logger;

    private FileAgentService fileAgentService;
    public SnmpEventReportDispatcher dispatcher;
    public Thread dispatcherThread;
    public String listenerHost;
    public int port;
    public SnmpTrapListener trapListener;
    public DaemonTaskServer taskServer;

    /**
     * Port and host are read only once, here, so changes to the service's SNMP settings made after
     * construction are not seen by this instance.
     */
    public SnmpTrapReceivingService(FileAgentService fileAgentService)
    {
        this.fileAgentService = fileAgentService;
        taskServer = new DaemonTaskServer();
        port = fileAgentService.getSnmpListenerPort();
        listenerHost = fileAgentService.getSnmpListenerAddress();
        trapListener = new FileAgentTrapListener(fileAgentService);
		this.logger = fileAgentService.getLogger();
    }
    /**
     * A null or empty listener host falls back to the service's own address; a host name that
     * cannot be resolved throws UnknownHostException, which start() wraps.
     */
    private InetAddress getSnmpListenerHostAddress() throws UnknownHostException, NodeServiceException
    {
        // If 'listenerHost' exists then it takes precedence over 
        // the InetAddress value returned from 'myAddress'
        if(listenerHost != null && listenerHost.length() != 0 )
        {
            InetAddress snmpListenerHostAddress = InetAddress.getByName(listenerHost);
            return snmpListenerHostAddress;
        }
        else 
        {
            // the InetAddress value returned from 'myAddress' will be used
            return fileAgentService.getMyAddress();
        }
    }
    
    public void start() throws SCCException
    {
        // The task server is started before the dispatcher is created, because the dispatcher is
        // built to use it.
        try
        {
            // Start taskServer
            taskServer.start(5);

            // Get internet address to use
            InetAddress snmpListenerHostAddress = getSnmpListenerHostAddress();

            // Create a new dispatcher
            dispatcher = new SnmpEventReportDispatcher(port, snmpListenerHostAddress, taskServer, null);

            // Add trap listener
            dispatcher.addTrapListener(trapListener);

            // Start snmp service in thread
            dispatcherThread =  new Thread(dispatcher);
            // A daemon thread, so a running dispatcher does not keep the JVM alive.
            dispatcherThread.setDaemon(true);
            if(logger.isDebug())
            {
            	logger.debug("Starting SnmpEventReportDispatcher Port: " + port + " Listener Address: " + listenerHost);
            }
            dispatcherThread.start();
        }
        catch(Exception ex)
        {
        	// Any failure, including address resolution, is logged and rethrown as an SCCException
        	// with CCFA014E; a dispatcher created before the failure stays in the field for stop()
        	// to close.
        	EngineMessage msg = new EngineMessage("CCFA014E", ex.getLocalizedMessage());
        	logger.error(msg);
            throw new SCCException(msg);
        }
    }

    public void stop()
    {
        if(dispatcher != null)
        {
            try
            {
            	dispatcher.close();
            }
            catch (IOException e){
            	logger.error(new EngineMessage("CCFA032E", e.getMessage()), e);
            }
            // Clearing the references makes a later stop() skip the close.
            dispatcher = null;
            dispatcherThread = null;
        }
        if (taskServer != null)
        {
            try
            {
                taskServer.terminate();
                taskServer.stop();
            }
            catch(InterruptedException ignored){}
        }
    }
}
