/*
 * Stops the agent's basic service and then backs up its conf folder, either from a JVM shutdown
 * hook registered by the constructor or directly through shutItDown, which then exits the process.
 * Both paths report progress to the console and to the EngineStartup logger.
 */
package com.obbenor.scc.agent;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.SCCException;

public class Shutdown {

  private static final Logger logger = Logger.Factory.getLogger(Shutdown.class);
  private static final Logger startupLogger = Logger.Factory.getLogger("EngineStartup");
  private SCCAgent sccAgent = null;

  /**
   * Registers one hook per instance; if registration fails, the error is logged and rethrown
   * wrapped in SCCException.
   */
  public Shutdown(SCCAgent agent) throws SCCException {

    this.sccAgent = agent;
    try {
      Runtime.getRuntime().addShutdownHook(new Thread() {
        public void run() {
          System.out.println("");
          System.out.println("Shutting down...");
          startupLogger.info("Shutting down...");
          // The service is stopped before the backup, so the conf folder is copied after the
          // service has stopped.
          sccAgent.stopBasicService();
          sccAgent.backupConfFolder();
          System.out.println("Shutdown complete");
          startupLogger.info("Shutdown complete");
        }
      });
      logger.info("Shutdown hook added");
    } catch (Throwable e) {
      logger.error("Could not add shutdown hook", e);
      throw new SCCException(e);
    }
  }

  /**
   * Uses the SCCAgent singleton rather than an instance passed in; System.exit also runs any hook
   * the constructor registered.
   */
  public static void shutItDown() {
    SCCAgent sccAgent = SCCAgent.getInstance();
    System.out.println("Shutting down");
    startupLogger.info("Shutting down");
    sccAgent.stopBasicService();
    sccAgent.backupConfFolder();
    System.out.println("Shutdown complete");
    startupLogger.info("Shutdown complete");
    System.exit(0);
  }

}
