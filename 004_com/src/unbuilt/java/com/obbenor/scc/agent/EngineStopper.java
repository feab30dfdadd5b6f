package com.obbenor.scc.agent;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jmx.Util;
import com.obbenor.scc.common.SCCException;
import com.sun.jdmk.comm.CommunicationException;
import com.sun.jdmk.comm.RemoteMBeanServer;

import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Responsible for stopping the SCC Engine.
 * <p>
 * The utility can be run only on the same machine on which the Engine is running.
 * </p>
 * <p>
 * There are two ways to shutdown the engine <br>
 * a. Without command line arguments <br>
 * b. With command line arguments <br>
 * <p>When no command line arguments are specified, the user will be prompted
 * for the user name and password interactively.</p>
 * <p>In order to pass in the user name and password as command line arguments,
 * use the following arguments.</p>
 * <blockquote><code>-u &lt;user name&gt; -p &lt;password&gt;</code></blockquote>
 * <p>
 * The point to note is that the prefix is '-u' for user and '-p' for password.
 * </p>
 *
 **/


public class EngineStopper {

    private static boolean isShutdownInProgress = false;

    private static final Logger logger =
    Logger.Factory.getLogger(EngineStopper.class);


    private String EXITING = "Exiting ...";

    private boolean securePort = false;

    static{
        // Loads the configuration before any stop runs, so EngineConnection can locate the service
        // files.
        ConfigMgr.getInstance();

    }

    private void stop(String[] args)  {

        if (!EngineStopper.isShutdownInProgress) {
            System.out.println("Preparing Sterling Control Center Engine shutdown process...");

            EngineConnection engineConnection = new EngineConnection();

            RemoteMBeanServer connectorClient = null;

            // Needs exactly four arguments as -u user -p password; flags match by prefix ignoring
            // case, so "-User" also works. Any other shape falls back to prompting.
            if (args != null && args.length == 4 &&
                args[0].toLowerCase().startsWith("-u") && args[2].toLowerCase().startsWith("-p")) {
                String userId = args[1];
                String password = args[3];
                connectorClient = engineConnection.getConnection(userId, password);
            }
            else {
                connectorClient = engineConnection.getConnection();
            }

            ObjectName engineService = null;

            try {
                engineService = new ObjectName("Agent:Name=CCEngineService,Type=0");
            } catch  (MalformedObjectNameException ex) {
                engineConnection.exit(ex.toString());
            }

            String op = "shutdownAgent";
            String[] params = null;
            String[] sig = null;
            try {
                // The connector may go down while the shutdown command is
                // processed, so a CommunicationException is ignored.
                System.out.println("Initiating Engine shutdown ...");
                connectorClient.invoke(engineService, op, params, sig);
            } catch (MBeanException ex) {
                // An SCCException cause is reported through its own text; any other
                // MBeanException is reported as is. Both stop the utility.
                if (ex.getTargetException() instanceof SCCException) {
                    SCCException scc = (SCCException)ex.getTargetException();
                    engineConnection.exit("Error while initiating engine shutdown. Error : " + scc.toString());
                }
                else {
                    engineConnection.exit("Error while initiating engine shutdown. Error : " + ex.toString());
                }
            }
            catch (CommunicationException ex) {
            }
            catch (Throwable t) {
                engineConnection.exit("Error while initiating engine shutdown. Error : " + t.toString());
            }

            boolean first = true;
            // Busy-waits with no sleep until the engine frees its port; getPort holds the port
            // found while connecting.
            while (Util.isPortInUse(engineConnection.getPort())) {
                if (first) {
                    System.out.println("Waiting for engine to shutdown ...");
                    first = false;
                }
            }

            System.out.println("Engine shutdown complete.");
            // Disconnects only after the port is released.
            connectorClient.disconnect();
        }
        else {
            System.out.println("Engine shutdown is already in progress ...");
        }
    }


    public static void main(java.lang.String[] args) {
        EngineStopper engineStopper = new EngineStopper();
        engineStopper.stop(args);
    }
}
