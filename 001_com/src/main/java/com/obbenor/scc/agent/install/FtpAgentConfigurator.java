/*
 * Runs the agent's configuration from the command line. main creates the configurator, and install
 * logs the arguments and the version, then runs the JMXMP connector configuration. On success it
 * prints a completion message, and main exits with status 0. A failure in the JMXMP step ends the
 * JVM with InstallErrorCodeList.JMXMP_INSTALL. Any other failure is wrapped in a RuntimeException.
 * The static block creates the ConfigMgr singleton when the class is loaded, before install runs.
 */
package com.obbenor.scc.agent.install;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.FtpAgentVersion;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.services.jmx.JMXMPConnectorInstaller;
import com.obbenor.scc.common.Constants;

public class FtpAgentConfigurator {

	private final static Logger logger = Logger.Factory.getLogger("FtpAgentConfigurator");
    public static final String LINE_SEP = Constants.LINE_SEP;

    static {
    	ConfigMgr.getInstance();
    }

    public void install(String[] newArgs)
    {
        try
        {

        	logger.info("");
        	logger.info("");
        	logger.info("=====================================================================");
        	logger.info("================= Begin Configuration process =======================");
        	logger.info("=====================================================================");

            // Log installation parameters:
            logParms(newArgs);
            
        	logger.info("");
        	String versionInfo = "Version " + FtpAgentVersion.getFullVersion();
        	logger.info(versionInfo);
        	
        	// The inner catch exits the process, so a JMXMP failure never reaches the outer catch.
        	try
        	{
        		InstallUtil.displayTitle(InstallerConstants.JMXMP_CONFIG_TITLE);
				JMXMPConnectorInstaller jmxmp = new JMXMPConnectorInstaller();
				jmxmp.configure(newArgs);
				
        	}
        	catch(Throwable t)
        	{
            	logger.error("Error while configuring JMXMP connector ..." + t.toString());
            	logger.error(t);
            	System.exit(InstallErrorCodeList.JMXMP_INSTALL);
        	}	
        	
        	logger.info("");
        	logger.info("");

        	logger.info("---------------------------------------------------------------------");
        	logger.info("               ***  End of configuration process  *** ");
        	logger.info("---------------------------------------------------------------------");

        	logger.info("");

      
        } catch (Throwable ex) {

        	logger.error("Error while configuring SCCFTPAgent ..." + ex.toString());
            ex.printStackTrace();
            // Rethrowing skips the completion message printed below.
            throw new RuntimeException(ex);

        }
        InstallUtil.BL();
        InstallUtil.p("SCCFTPAgent configuration complete.");
        InstallUtil.BL();
    }


    /**
     * Logs each argument by index, except indexes 5 and 18, which are never logged. A null array
     * logs nothing.
     */
    private void logParms(String[] args) {

        if (null != args) {
        	logger.info("Provided values for configuration ...");
            for (int i = 0; i < args.length; i++) {
                try {
                    if(i != 5 && i != 18 ) {
                        String value = args[i];
                        logger.info("args[" + i + "] = " + value);
                    }
                } catch (Throwable e) { // Ignore
                }
            }
        }
    }
        
	
	public static void main(String[] args) {

		
        FtpAgentConfigurator installer = new FtpAgentConfigurator();
        installer.install(args);
	    // Reached only when install returns normally. An exception from install leaves main
	    // without this explicit exit.
	    System.exit(0);
	}
}
