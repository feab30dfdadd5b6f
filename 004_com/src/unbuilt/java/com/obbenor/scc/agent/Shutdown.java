/*
 * Registers a JVM shutdown hook that, when the runtime exits, stops the given agent and then backs
 * up its configuration folder, reporting each stage to the console and the startup log.
 */
package com.obbenor.scc.agent;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.SCCException;

public class Shutdown {
    private static final Logger logger = Logger.Factory.getLogger(Shutdown.class);
    private static final Logger startupLogger = Logger.Factory.getLogger("EngineStartup");
    private SCCAgent sccAgent = null;
    
    public Shutdown(SCCAgent agent) throws SCCException
    {
       this.sccAgent = agent;
       
       // Add in the shutdown hook that will shutdown the sccagent.
       try {
           Runtime.getRuntime()
                  .addShutdownHook(new Thread() {
                       public void run() {
                           System.out.println("Shutting down");
                           startupLogger.info("Shutting down");
                           // Stop runs before the backup; an exception from either ends the hook
                           // without the completion messages.
                           Shutdown.this.sccAgent.stopBasicService();
                           Shutdown.this.sccAgent.backupConfFolder();
                           System.out.println("Shutdown complete");
                           startupLogger.info("Shutdown complete");
                       }
       });
       logger.info("Shutdown hook added");
      }catch (Throwable e) {
         logger.error("Could not add shutdown hook", e);
         throw new SCCException(e);
      }
    }
}
