/*
 * Command-line utility that asks the local FTP agent to shut down over JMX and then waits until
 * its connector port is free. stop gets the connection through FtpAgentConnection, invokes
 * shutdownAgent on the agent MBean and closes the connector. It then polls the port that the same
 * FtpAgentConnection recorded. Any error other than the connection dropping during shutdown ends
 * the process through FtpAgentConnection.exit.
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
 * Responsible for stopping the SCCFTPAgent.
 * <p>
 * The utility can be run only on the same machine on which the
 * SCCFTPAgent is running.
 * </p>
 *
 **/


public class FtpAgentStopper {

    private String EXITING = "Exiting ...";

    private boolean securePort = false;

    private void stop()  {

        // The flag is a static field of SCCFtpAgent in this JVM, so it only guards against a
        // second attempt within the same process.
        if (!SCCFtpAgent.isShutdownInProgress) {
            System.out.println("Preparing SCC FTP Agent shutdown process...");

            // Set before connecting, so the flag stays true even if a later step exits.
            SCCFtpAgent.isShutdownInProgress = true;

            FtpAgentConnection ftpAgentConnection = new FtpAgentConnection();

            // Returns only with an open connector; otherwise the process has already ended.
            JMXConnector jmxc = ftpAgentConnection.getConnection();

            MBeanServerConnection ftpAgent = null;
            try {
                ftpAgent = jmxc.getMBeanServerConnection();
            } catch (IOException e1) {
                ftpAgentConnection.exit("Error while getting connection to agent: " + e1.toString());
            }
            ObjectName agentObjectName = null;

            try {
                agentObjectName = new ObjectName("Agent:Name=SCCFtpAgent,Type=0");
            } catch  (MalformedObjectNameException ex) {
                ftpAgentConnection.exit(ex.toString());
            }

            String op = "shutdownAgent";
            String[] params = null;
            String[] sig = null;
            
            System.out.println("Initiating SCCFTPAgent shutdown ...");
            
            try {
            	// Null params and a null signature invoke the no-argument shutdownAgent operation.
            	ftpAgent.invoke(agentObjectName, op, params, sig);
            } catch (MBeanException e2){
                // A cause of type SCCException is reported through its own text, and any other
                // MBeanException is reported as is; both end the utility.
                if(e2.getTargetException() instanceof SCCException) {
                    SCCException scc = (SCCException)e2.getTargetException();
                    ftpAgentConnection.exit("Error while initiating SCCFTPAgent shutdown. Error : " + scc.toString());
                } else {
                    ftpAgentConnection.exit("Error while initiating SCCFTPAgent shutdown. Error : " + e2.toString());
                }
            } catch (IOException e2) {
            	//expected while the agent shuts down; ignored
			} catch (Throwable t) {
                ftpAgentConnection.exit("Error while initiating SCCFTPAgent shutdown. Error : " + t.toString());
            } finally {
                // The connector is closed whether invoke returns or throws.
                try {
                    jmxc.close();
                } catch (IOException e3) {
                    // expected while the agent shuts down; ignored
                }
            }

            boolean first = true;
            // getPort returns the port found during getConnection; the loop spins without sleeping
            // until nothing is using that port.
            while (Util.isPortInUse(ftpAgentConnection.getPort())) {
                if (first) {
                    System.out.println("Waiting for SCCFTPAgent to shutdown ...");
                    first = false;
                }
            }

            System.out.println("SCCFTPAgent shutdown complete.");
        }
        else {
            System.out.println("SCCFTPAgent shutdown is already in progress ...");
        }
    }


    public static void main(java.lang.String[] args) {
        // Command-line arguments are ignored; no credentials are needed for this connection.
        FtpAgentStopper ftpAgentStopper = new FtpAgentStopper();
        ftpAgentStopper.stop();
    }
}
