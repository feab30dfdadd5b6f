/*
 * Runs the node service controller's startup on its own thread and logs the start and completion
 * messages. After a successful start, it marks all node services as started on the agent
 * singleton, unless the FTP agent system property is set or no agent instance exists.
 */
package com.obbenor.scc.agent;

import com.obbenor.component.common.logging.Logger;

public class NodeServicesStarter extends Thread
{
   private static Logger logger = Logger.Factory.getLogger(NodeServicesStarter.class);
   private static final Logger startupLogger = Logger.Factory.getLogger("EngineStartup");
   

   //reference to service controller
   NodeServiceController nodeServiceController=null;

   public NodeServicesStarter(NodeServiceController nsc){
       nodeServiceController = nsc;
   }

    @Override
    public void run()
    {
        String startupMessage = "Starting Managed Servers' Services ...";
        System.out.println(startupMessage);
        logger.info(startupMessage);
        startupLogger.info(startupMessage);

        try
        {
            // Any failure here, Errors included, goes to the catch below, so the agent's
            // all-started flag is left unset.
            nodeServiceController.startServices();
            String startupCompletionMsg = "Managed Servers' Services startup...Completed.";
            logger.info(startupCompletionMsg);
            startupLogger.info(startupCompletionMsg);
            System.out.println( startupCompletionMsg );
            if(System.getProperty(SCCFtpAgent.SCC_FTP_AGENT) == null && SCCAgent.getInstance() != null)
            	SCCAgent.getInstance().setAllNodeServicesStarted();
            
        }
        catch(Throwable e)
        {
            String msg = "Error while starting all managed servers' services. ";
            logger.error(msg,e);
            startupLogger.info(msg,e);
        }
    }
}
