/*
 * Base for services that listen for SNMP traps on a configured address and port and hand them to a
 * TrapListener. A subclass calls initializeServer, which starts a task server and resolves the
 * listener address. It then sets trapListener and calls start, which opens an
 * SnmpEventReportDispatcher on its own daemon thread. stop closes the dispatcher and shuts down
 * the task server. The dispatcher, task server, address and port are shared across these calls, so
 * this order is required.
 */
package com.obbenor.scc.agent.services.node.ce.os390.snmp;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.ConfigurationException;
import com.obbenor.scc.agent.services.node.ce.os390.CE_OS390NodeAttributes;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.jdmk.tasks.DaemonTaskServer;
import com.sun.management.snmp.SnmpEventReportDispatcher;
import com.sun.management.snmp.manager.SnmpTrapListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public abstract class SnmpTrapReceivingService {

    private Logger logger = Logger.Factory.getLogger(SnmpTrapReceivingService.class);

    private SnmpEventReportDispatcher dispatcher;

    private Thread dispatcherThread;

    private InetAddress inetAddress;

    private int port;

    protected TrapListener trapListener;

    private DaemonTaskServer taskServer;

    protected void initializeServer(CE_OS390NodeAttributes configuration) throws ConfigurationException {
        
        this.logger = configuration.getLogger();

        taskServer = new DaemonTaskServer();
        // This task server is handed to the dispatcher in startSmtpTrapDispatcher and shut down in
        // stop.
        taskServer.start(5);

        port = configuration.getListenerPort();
        String inetAddressStr = configuration.getListenerHostName();
        // A missing listener host fails with CNCE056E. A name that does not resolve fails
        // separately, below, with CNCE057E carrying the name.
        if (inetAddressStr == null) {
            throw new ConfigurationException(new EngineMessage("CNCE056E"));
        }

        try {
            inetAddress = InetAddress.getByName(inetAddressStr);
        }
        catch (UnknownHostException ex) {
            throw new ConfigurationException(new EngineMessage("CNCE057E", inetAddressStr), ex);
        }
    }

    protected void start() throws SnmpStartupException {
        assert taskServer != null;
        // These checks run only when the JVM has assertions enabled.
        assert trapListener != null && trapListener instanceof SnmpTrapListener;

        startSmtpTrapDispatcher();
    }

    public void stop() {
        stopSnmpTrapDispatcher();
        try {
            // The dispatcher is closed first, then the task server it was given is terminated and
            // stopped. An interrupt while waiting is swallowed.
            taskServer.terminate();
            taskServer.stop();
        }
        catch (InterruptedException ignored){}
    }

    private void startSmtpTrapDispatcher() throws SnmpStartupException {
        try {
            if (logger.isDebug()) {
              logger.debug("Starting SnmpEventReportDispatcher Port: " + port + " Listener Address: "
                      + inetAddress);  
            }
            

            // Listens on port at inetAddress and runs trap handling through taskServer. An
            // IOException here is reported as CNCE058E and an IllegalArgumentException as
            // CNCE059E, each keeping the cause.
            dispatcher = new SnmpEventReportDispatcher(port, inetAddress, taskServer, null);
            dispatcher.addTrapListener(trapListener);

            dispatcherThread = new Thread(dispatcher);

            // As a daemon thread, the running dispatcher does not by itself keep the JVM alive.
            dispatcherThread.setDaemon(true);
            dispatcherThread.start();
            
            if (logger.isDebug()) {
                logger.info("SnmpEventReportDispatcher Started @ Port: " + port + " Listener Address: "
                        + inetAddress);    
              }
            

        }
        catch (IOException ex) {
            throw new SnmpStartupException(new EngineMessage("CNCE058E"), ex);
        }
        catch (IllegalArgumentException ex) {
            throw new SnmpStartupException(new EngineMessage("CNCE059E"), ex);
        }
    }

    /**
     * Being synchronized and null-checked, repeated or concurrent calls close the dispatcher at
     * most once. A close failure is logged and both references are still cleared.
     */
    private synchronized void stopSnmpTrapDispatcher() {
        if (dispatcher != null) {
            try {
                dispatcher.close();
            }
            catch (IOException e) {
                logger.error(new EngineMessage("CNCE060E"), e);
            }

            dispatcher = null;
            dispatcherThread = null;
        }
    }
}
