/*
 * Command-line stopper for the FTP agent. It raises the shared SCCFtpAgent.isShutdownInProgress
 * flag, gets a JMX connector from FtpAgentConnection, invokes the no-argument shutdownAgent
 * operation on the agent MBean and closes the connector. It then waits until the port reported by
 * FtpAgentConnection.getPort is no longer in use before printing completion.
 */
package com.obbenor.scc.agent;

import com.obbenor.scc.agent.services.jmx.Util;
import com.obbenor.scc.common.SCCException;

import java.io.IOException;

import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;

/**
 * Stops the SCC FTP agent through its JMX connection.
 */

public class FtpAgentStopper {

    private String EXITING = "Exiting ...";
    private boolean securePort = false;

    private void stop() {
        // The flag is static on SCCFtpAgent and set before connecting, so a second call in this
        // JVM only prints the in-progress message.
        if(!SCCFtpAgent.isShutdownInProgress) {
            System.out.println("Preparing IBM Control Center FTP Agent shutdown process...");
            SCCFtpAgent.isShutdownInProgress = true;
            FtpAgentConnection ftpAgentConnection = new FtpAgentConnection();
            final JMXConnector jmxc = ftpAgentConnection.getConnection();
            MBeanServerConnection ftpAgent = null;
            try {
                // On failure exit ends the process, so the invoke below never runs with a null
                // connection.
                ftpAgent = jmxc.getMBeanServerConnection();
            } catch (IOException e1) {
                ftpAgentConnection.exit("Error while getting connection to agent: " + e1.toString());
            }
            ObjectName agentObjectName = null;

            try {
                agentObjectName = new ObjectName("Agent:Name=SCCFtpAgent,Type=0");
            } catch (MalformedObjectNameException ex) {
                ftpAgentConnection.exit(ex.toString());
            }

            System.out.println("Initiating SCCFTPAgent shutdown ...");

            try{
                // Null parameter and signature arrays call shutdownAgent with no arguments; MBean
                // errors and any other Throwable end the process with a message.
                ftpAgent.invoke(agentObjectName, "shutdownAgent", null, null);

                // The connector is also closed in the finally block, whatever the outcome.
                jmxc.close();
            } catch(MBeanException ex ) {
                if (ex.getTargetException() instanceof SCCException ) {
                    SCCException scc = (SCCException)ex.getTargetException();
                    ftpAgentConnection.exit("Error while initiating SCCFTPAgent shutdown. Error : " + scc.toString());
                } else {
                    ftpAgentConnection.exit("Error while initiating SCCFTPAgent shutdown. Error : " + ex.toString());
                }
            } catch(IOException ex ) {
                // ignored: the connection may drop while the agent stops

            } catch (Throwable t) {
                ftpAgentConnection.exit("Error while initiating SCCFTPAgent shutdown. Error : " + t.toString());
            } finally {
                try {
                    jmxc.close();
                } catch (IOException ignored) {
                    // the connection may already be gone
                }
            }

            boolean first = true;
            // Checks again with no pause between checks; the waiting message prints only on the
            // first pass.
            while(Util.isPortInUse(ftpAgentConnection.getPort())) {
                if(first) {
                    System.out.println("Waiting for SCCFTPAgent to shutdown ...");
                    first = false;
                }
            }

            System.out.println("SCCFTPAgent shutdown complete.");
        } else {
            System.out.println("SCCFTPAgent shutdown is already in progress ...");
        }
    }

    public static void main(String args[]){
        FtpAgentStopper ftpAgentStopper = new FtpAgentStopper();
        ftpAgentStopper.stop();
    }
}
