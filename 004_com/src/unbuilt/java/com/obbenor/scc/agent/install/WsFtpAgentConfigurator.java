/*
 * Runs the agent's FTP SNMP connector configuration from the command line and logs the progress
 * around it. install logs a banner, the given arguments and the version, then passes the full
 * argument array to FtpSnmpConnectorInstaller.configure. A failure inside that step ends the
 * process with the FTP_SNMP_INSTALL exit code, and any other failure is rethrown as a
 * RuntimeException. main exits with 0 only when install returns normally.
 */
package com.obbenor.scc.agent.install;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.WsFtpAgentVersion;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.services.jmx.FtpSnmpConnectorInstaller;
import com.obbenor.scc.common.Constants;

public class WsFtpAgentConfigurator
{
	private static final Logger logger = Logger.Factory.getLogger("WsFtpAgentConfigurator");
	
    public static final String LINE_SEP = Constants.LINE_SEP;

    public WsFtpAgentConfigurator()
    {
    }

    static
    {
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
			logParms(newArgs);

			logger.info("");
			
			String versionInfo = "Version "+ WsFtpAgentVersion.getFullVersion();
			logger.info(versionInfo);
			
			try 
			{
				InstallUtil.displayTitle(InstallerConstants.FTP_SNMP_CONFIG_TITLE);
				FtpSnmpConnectorInstaller snmp = new FtpSnmpConnectorInstaller();
				snmp.configure(newArgs);
			} 
			catch (Throwable t) 
			{
				logger.error("Error while configuring FTP SNMP connector ..." + t.toString());
				logger.error(t);		
				
				// Ends the process here, so neither the outer catch nor the completion message is
				// reached after a connector failure.
				System.exit(InstallErrorCodeList.FTP_SNMP_INSTALL);
			}  
    		
			logger.info("");
			logger.info("");
			logger.info("---------------------------------------------------------------------");
			logger.info("               ***  End of configuration process  *** ");
			logger.info("---------------------------------------------------------------------");
			logger.info("");
		
    	} 
    	catch (Throwable ex)
    	{
			logger.error("Error while configuring SCCWsFTPAgent ..." + ex.toString());
			ex.printStackTrace();		
    		// Wraps the failure so it reaches main unchanged in meaning, which then never reaches
    		// its System.exit(0).
    		throw new RuntimeException(ex);
    	}
    	InstallUtil.BL();
		InstallUtil.p("SCCWsFTPAgent configuration complete.");
		InstallUtil.BL();
    }
    
    private void logParms(String[] args)
    {
		if(null != args)
		{
			logger.info("Provided values for configuration ...");
			
			 for (int i = 0; i< args.length; i++)
			 {
				 // Arguments at positions 5 and 18 are never written to the log; all other
				 // positions are logged as given.
				 if (i == 5 || i == 18)
				 {
					 continue;
				 }
				 try 
				 
				 {
					String value = args[i]; 
					logger.info("args["+i+"] = " + value);
				 } 
				 catch (Throwable t) 
				 {
				 }
			 }
		}	
    }
    
    public static void main(String[] args) 
    {
    	WsFtpAgentConfigurator installer = new WsFtpAgentConfigurator();
    	installer.install(args);
    	System.exit(0);
    }
}
